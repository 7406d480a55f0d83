package com.vallano.eai.adapter.socket2.common;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This object attempts to create a new Socket object in a separate Thread.  The
 * parent thread can then do a wait with timeout.  If the handshake has not occured
 * in the specified time the parent can continue with alternate logic and ignore the
 * instance of this object.  If the handshaking succeeds before the timeout, the 
 * parent can then access the Socket object and proceed in the normal manner.
 */
public class StoppableSocket extends Thread {

	private String host;
	private int port;
	private Thread parent;
	public boolean timeout = false;
	public Object sync;
	public Object result;	//either exception or connected socket		
	
	/**
	 * Creates a new socket 
	 * 
	 * @param host Server to connect to
	 * @param port Port to connect to 
	 * @param parent Calling thread
	 */
	private StoppableSocket(String host, int port, Thread parent) {
		super("StoppableSocket");
		this.host = host;
		this.port = port;
		this.parent = parent;		
		this.result = null;
		this.sync = new Object();
	}

	public void run() {
		try {
			// The connect runs unbounded here; the caller's wait is what bounds it.
			Socket socket = new Socket(host, port);
			synchronized(sync) {
				// timeout is only read and written under sync, so the caller cannot give up
				// between this check and publishing the result.
				if (timeout) {
					// Closing here keeps a late connection from leaking, since nobody reads result
					// after the caller has timed out.
					socket.close();	//we are too late no one needs us
					return;			
				}
				result = socket;	//everything is ok
				sync.notify();		
			}
		} catch (Throwable t) {
			// Catches every Throwable so the waiting caller always gets either a socket or the
			// cause of failure.
			synchronized(sync) {
				if (timeout) return;	//we dont care we dont need the result
				result = t;				//ops we have an exception to deliviring
				sync.notify();				
			}
		}
	}

	/**
	 * Creates a new connected socket. Blocks on wait until a connection handshake
	 * is established, the timeout expires or the thread is interrupted. 
	 * @param timeout Max time to block
	 * @return Connected socket
	 * @throws InterruptedIOException on timeout or timeout and interrupt on same razon
	 * @throws UnknownHostException propagates unknownHost exception if cant find host
	 * @throws IOException any other socket creation problem 
	 */
	public static Socket getConnection(String host, int port, int timeout)
			throws UnknownHostException, IOException, InterruptedIOException {
		Socket result=null;
		Thread parent =Thread.currentThread();
		// Clears any pending interrupt first, so a stale flag does not cut the wait short.
		Thread.interrupted();	//only to clear the interrupt flag

		StoppableSocket trier = new StoppableSocket(host, port, parent);
		trier.start();
		synchronized(trier.sync) {
			// Skips the wait when the worker already finished, because its notify may have fired
			// before this thread held the lock.
			if (trier.result==null)
				try {
					// A timeout of 0 means wait with no limit. An interrupt or an early return
					// ends up in the same checks below.
					trier.sync.wait(timeout);
				} catch (Throwable t) {
					//either timeout or interrupted same wahtever
				}
			// Set while still holding the lock, so a worker that finishes later sees it and
			// discards its socket.
			trier.timeout = true;
			if (trier.result instanceof Socket) {
				result = (Socket)trier.result;
			} else {
				if (trier.result instanceof UnknownHostException)
					throw (UnknownHostException)trier.result;
				if (trier.result instanceof IOException)
					throw (IOException)trier.result;
				// Reached when result is still null or is a Throwable other than IOException.
				throw new InterruptedIOException("a timeout");
			}
		}
		return result;
	}
 
}

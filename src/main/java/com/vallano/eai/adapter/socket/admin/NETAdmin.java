/*
 * Sends one admin request to a socket admin server over a non-blocking channel and returns the
 * reply as a Response. execute checks the address and request, then doRequest opens a selector and
 * frames the request as a two-byte length followed by the body. It writes the frame when the
 * channel becomes writable, switches to read interest, and reads a length-prefixed reply. The
 * Response and the buffers are fields shared by these steps, and the Response is never reset
 * between calls.
 */
package com.vallano.eai.adapter.socket.admin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class NETAdmin {
	
	private String host;
	private int port;
	private ByteBuffer dataBuffer;
	private ByteBuffer headerBuffer;
	private Selector selector;
	private Response response = new Response();
	private byte[] requestBytes;
	
	public NETAdmin() {
		host = "";
		// Host is empty until setAddress runs, so execute fails validation if it is skipped.
		port = 20158;
	}
	public void setAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	public Response execute(Request request) {
		if (!validateCommand(request))
			return response;
		doRequest();
		return response;
	}
	private boolean validateCommand(Request request) {
		// Address and request problems set return code "01" with a message, and nothing is sent.
		if (host.length() < 1 || port < 0
				|| port > 65536) {
			response.setReturnCode("01");
			response.setReturnMessage("Socket Admin Server의 호스트명 또는 포트번호가 적절하지 않습니다.");
			return false;
		} else if (request == null || request.getCommand().trim().length() < 1
				|| request.getParams().length < 1) {
			response.setReturnCode("01");
			response.setReturnMessage("Socket Admin 명령 또는 파라미터를 설정하지 않았습니다.");
			return false;
		} else {
			// The encoded request is kept in a field, where doRequest reads it.
			requestBytes = request.getCommandRequest();
			return true;
		}
	}
	private void setResponse(String returnCode,
	        						String returnMessage,
	        						String logMessage) {
		response.setReturnCode(returnCode);
		response.setReturnMessage(returnMessage);
		response.setLogMessage(logMessage);
	}
	private void setResponse(String returnCode, String returnMessage) {
		setResponse(returnCode, returnMessage, "");
	}
	/**
	 * This one-argument form marks success with code "00".
	 */
	private void setResponse(String returnMessage) {
		setResponse("00", returnMessage, "");
	}
	private void doRequest() {
		boolean running = true;
		boolean syncFlag = true;
		int selectResult = 0;
		// The reply header is two bytes holding the body length.
		headerBuffer = ByteBuffer.allocate(2);
		headerBuffer.clear();
		try {
			openSelector();
		} 
		catch (IOException e) {
			running = false;
			setResponse("01",e.getMessage());
		}

		// The frame is built only if the connection opened; otherwise the loop below does not run.
		if (running)
			makeFormat(requestBytes);
		
		while (running) {
			try {
				// Waits up to 10 seconds. No ready key counts as a timeout, which sets code "01"
				// and ends the loop.
				selectResult = selector.select(10000);
				if (selectResult == 0) {
					throw new Exception("명령 수행결과 수신 중 타임아웃발생이 발생하였습니다.");
				}
			} catch (Exception e) {
				running = false;
				setResponse("01",e.getMessage());
			}

			Iterator iterator = selector.selectedKeys().iterator();
			while (iterator.hasNext()) {
				try {
					SelectionKey key = (SelectionKey) iterator.next();
					iterator.remove();
					SocketChannel channel = (SocketChannel) key.channel();
					
					// The channel first listens for both read and write. After the whole frame is
					// written, registering with OP_READ alone replaces that interest, so the frame
					// is sent only once.
					if (key.isWritable() && writeData(channel)) {
							if (syncFlag)
								channel.register(selector,SelectionKey.OP_READ);
							
							dataBuffer.clear();
							headerBuffer.clear();
					}

					// readData returns false for a partial reply. Buffer positions are kept, so
					// the next select round resumes the read.
					if (key.isReadable() && readData(channel)) {
						// The body is decoded with the platform default charset.
						String resultMsg = new String(dataBuffer.array());
						setResponse(resultMsg);
						
						running = false;

						dataBuffer.clear();
						headerBuffer.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
					setResponse("01",e.getMessage());
					running = false;
				}
			}
		}
		try {
			closeSelector();
		} catch (Exception e) {
			running = false;
			setResponse("01",e.getMessage());
		}
	}

	/**
	 * The connect happens in blocking mode; only after it completes is the channel switched to
	 * non-blocking and registered.
	 */
	private void openSelector() throws IOException {
		selector = Selector.open();
		SocketChannel channel = SocketChannel.open(new InetSocketAddress(host,port));
		channel.socket().setTcpNoDelay(true);
		channel.configureBlocking(false);
		channel.register(selector,SelectionKey.OP_READ | SelectionKey.OP_WRITE);
		channel.socket().setSoLinger(true, 2);
		
	}
	/**
	 * Each key is cancelled and its socket and channel closed. Linger is turned off first so close
	 * does not wait. Per-key IOExceptions are ignored so every channel is still attempted before
	 * the selector closes.
	 */
	private void closeSelector() throws IOException {
		if (selector != null) {
			Iterator iterator = selector.keys().iterator();
			while (iterator.hasNext()) {
				try {
					SelectionKey key = (SelectionKey) iterator.next();
					SocketChannel channel = (SocketChannel) key.channel();
					key.cancel();
					if (channel != null) {
						
						Socket socket = channel.socket();
						if(socket != null) {
							socket.setSoLinger(false, 0);
						    socket.close();
						}
							
						channel.close();
					}
				} catch (IOException ex) {
				}
			}
			selector.close();
		}
	}

	private boolean readData(SocketChannel channel) throws Exception {
		int readByte = 0;
		boolean headFlg = false;

		// A read of 0 means nothing is available yet and -1 means the peer closed. Either one ends
		// the header loop.
		while (headerBuffer.position() < headerBuffer.capacity()) {
			readByte = channel.read(headerBuffer);

			if (readByte < 1)
				break;
			else
				headFlg = true;
		}

		if (readByte == -1)
			throw new Exception("Connection Closed:" + channel);

		if (headerBuffer.position() != headerBuffer.capacity())
			return false;

		int bodySize = 0;

		try {
			// headFlg is true only when this call read header bytes. If the header was completed
			// earlier, the body buffer that already exists is reused and filling continues.
			if (headFlg)
				bodySize = checkSize(headerBuffer);
		} catch (BufferUnderflowException be) {
			throw new Exception("명령수행 결과를 수신중 오류가 발생하였습니다.");
		}

		if (headFlg) {
			dataBuffer = ByteBuffer.allocate(bodySize);
			dataBuffer.clear();
		}

		readByte = 0;
		// Only a negative read ends this loop, so it keeps polling through zero-byte reads until
		// the body is complete.
		while (dataBuffer.position() < dataBuffer.capacity()) {
			readByte = channel.read(dataBuffer);
			if (readByte < 0)
				break;
		}
		if (readByte == -1)
			throw new Exception("Connection Closed : " + channel);

		if (dataBuffer.position() != dataBuffer.capacity())
			return false;

		return true;
	}

	/**
	 * Flips the prepared frame and writes until nothing remains; it returns true whenever it does
	 * not throw.
	 */
	private boolean writeData(SocketChannel channel) throws Exception {
		dataBuffer.flip();
		while (dataBuffer.hasRemaining()) {
			channel.write(dataBuffer);
		}
		return true;
	}
	/**
	 * Each byte becomes two uppercase hex digits; {0x0A, 0xFF} gives "0AFF".
	 */
	private String bytes2Hex(byte[] bytes) {
		String hex = "";
		for (int i = 0; i < bytes.length; i++) {
			hex = hex + Integer.toHexString((bytes[i] & 0xf0) >> 4) + Integer.toHexString(bytes[i] & 0xf);
		}
		return hex.toUpperCase();
	}
	/**
	 * Reads the first two bytes as a big-endian unsigned value; bytes 0x01 0x2C give 300, so
	 * bodies can be up to 65535 bytes.
	 */
	private int checkSize(ByteBuffer buffer) throws BufferUnderflowException {
		int length = 0;
		length = buffer.getShort(0) & 0xFFFF;
		return length;
	}

	// Frames the request as a 2-byte unsigned length header followed by the payload
	private void makeFormat(byte[] data) {
		// A 5-byte payload needs a 7-byte buffer holding header 0x0005 and then the payload. A
		// buffer of matching capacity is reused.
		int length = data.length + 2;
		if (dataBuffer == null) {
			dataBuffer = ByteBuffer.allocate(length);
		} else {
			if (length != dataBuffer.capacity())
				dataBuffer = ByteBuffer.allocate(length);
		}
		dataBuffer.clear();
		dataBuffer.putShort((short) (data.length & 0xFFFF));
		dataBuffer.put(data);
	}
}

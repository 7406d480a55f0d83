/*
 * Wraps a non-blocking SocketChannel as a ByteChannel with timed reads and writes. Separate
 * selectors wait for readability and writability, each for at most timeout milliseconds.
 * pendingMessage caches bytes consumed while isConnected probes the connection, and read hands
 * those bytes out before reading the socket, so probing loses no data. wakeup releases a thread
 * blocked in either selector.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * NBChannel은 NonBlocking IO 방식으로 bytes 를 읽는다.
 *
 */
public class  NBChannel implements ByteChannel  {
	SocketChannel channel;
	long timeout;
	
	ByteBuffer pendingMessage;
	
	Selector selector;
	
	Selector writeSelector ;
	
	Logger logger ;
	
	/**
	 * SocketChannel, Timeout
	 * NBChannel 객체를 생성 
	 */
	public NBChannel(SocketChannel channel, long timeout) throws IOException {
		super();
		this.channel = channel;
		this.selector = Selector.open();
		this.writeSelector = Selector.open() ;
		// Registration throws IllegalBlockingModeException unless the channel is already in
		// non-blocking mode.
		this.channel.register(selector, SelectionKey.OP_READ);
		this.channel.register(writeSelector, SelectionKey.OP_WRITE);
		this.timeout = timeout;
		pendingMessage = ByteBuffer.allocate(4096);
		pendingMessage.clear();
		logger = SocketLogManager.getInstance().getLogger() ;
	}
	/**
	 * bytes 데이터 읽어오기
	 * @see java.nio.channels.ReadableByteChannel#read(java.nio.ByteBuffer)
	 */
	public int read(ByteBuffer dst) throws IOException {
		if(dst.capacity() == 0 || !dst.hasRemaining()) return 0;
		
		int selected = 0 ;
		int count = 0 ;
		boolean isDone = false ;
		
		// The cache's position counts its bytes. When they fit in dst, all of them are moved and
		// the socket is then read too; otherwise dst is filled from the cache alone and the socket
		// is not touched.
		if (pendingMessage.position() > 0) { // 이전에 읽어 남은 데이터가 있는 경우
			//캐시의 내용이 버퍼보다 적을 경우
			if (pendingMessage.position() <= dst.remaining()) {
				count += pendingMessage.position();
				byte[] data = new byte[pendingMessage.position()] ;

				pendingMessage.flip();
				pendingMessage.get(data);
				dst.put(data, 0, data.length) ;
				pendingMessage.clear();
			}else{
                int shiftCount = dst.remaining();
                count += shiftCount;
                byte[] data = new byte[shiftCount];
                pendingMessage.flip();
                pendingMessage.get(data);
                // Puts position back at the end of the cached bytes, because shiftBuffer measures
                // the cache by position; with 10 cached and 4 free in dst, 4 are copied and 6
                // remain.
                pendingMessage.position(pendingMessage.limit());
                dst.put(data, 0, data.length);
                
                shiftBuffer(pendingMessage, shiftCount);
                isDone = true ;
            }
		}
		
		if(isDone) return count ;
		// timeout 동안 읽을 데이터를 select로 기다린다
		selected = this.selector.select(timeout);
		count += this.channel.read(dst);
		
		return count;
	}
	
    /**
     * Drops the first shiftBytes bytes and moves the rest to the front, leaving position at the
     * count kept; a shift at least as large as the content empties the buffer.
     */
    private void shiftBuffer(ByteBuffer buffer, int shiftBytes) {
        int pos = buffer.position();
        if(pos <= shiftBytes) {
            buffer.clear();
            return;
        }            
        byte[] tmpBuff = new byte[pos];
        
        buffer.flip();
        buffer.get(tmpBuff);
        buffer.clear();
        buffer.put(tmpBuff, shiftBytes, tmpBuff.length - shiftBytes);
    }

	/**
	 * bytes 데이터 쓰기
	 * @see java.nio.channels.WritableByteChannel#write(java.nio.ByteBuffer)
	 */
	public int write(ByteBuffer src) throws IOException {
		int selected = 0 ;
		try{
			selected = writeSelector.select(timeout);
		}catch(Exception e){
			throw new IOException("Write Select Error") ;
		}
		Iterator it = writeSelector.selectedKeys().iterator() ;
		int writtenBytes = 0 ;
		SelectionKey key = null ;
		// Removing each key lets the next select report it again. If nothing becomes writable
		// within the timeout, no write is made and 0 is returned; one write may send only part of
		// src.
		while(it.hasNext()){
			key = (SelectionKey)it.next() ;
			it.remove() ;
			if (key.isWritable()){
				writtenBytes = channel.write(src) ;
			}
		}
		return writtenBytes ;
	}
	/**
	 * 연결 상태 확인
	 * 확인 중에 읽힌 1바이트는 pendingMessage에 보관한다
	 */
	
    public boolean isConnected() throws IOException {
        if (!isOpen()) {
            logger.info("NBChannel의 isOpen", CommonLib.getMessage("RICEAIONA003", new String[]{"", getSocketInfo()}));
            return false;
        }
        
        boolean flag = false;

        if (channel.isConnected() && channel.socket().isBound()) {
			ByteBuffer tmpBuffer = ByteBuffer.allocate(1); 
			tmpBuffer.clear();
			
			// The probe reads at most one byte: a byte that arrives is kept in the cache for the
			// next read, and -1 means the peer closed the stream.
			int bytesRead = channel.read(tmpBuffer);
			
			if ( bytesRead > 0 ) {
				try {
					pendingMessage.put(tmpBuffer.array());
				} catch ( BufferOverflowException be ) {
					throw new IOException( "Socket 어플리케이션 프로토콜 에러 발생 : " + be.getMessage() );
				}
			}
			flag = true;
			if ( bytesRead == -1 ) {
				flag = false;
			}
		} else {
			flag = false;
		}

        return flag;
    }
    /**
	 * 대기 중인 Selector 깨우기
	 */
	public void wakeup(){
		try{
			if(this.selector != null && this.selector.isOpen()){
				this.selector.wakeup();
				writeSelector.wakeup() ;
			}
		}catch(Throwable t){}
	}
	/**
	 * 자원 반환
	 * Socket, Channel, Selector를 닫는다
	 */
	public void close(){
		if(channel != null && channel.isOpen()) {
			try {
				if(this.selector != null && this.selector.isOpen()){
					this.selector.wakeup();
					writeSelector.close() ;
				}
				
				channel.socket().close();
				channel.close();
				this.selector.close() ;
				writeSelector.close() ;
				
			}catch (Throwable e) {}
		}
	}

	public Socket getSocket() {
		return channel.socket();
	}
	
	public boolean isOpen() {
		if(channel == null || !channel.isOpen() ) { 
			return false; 
		}
		
		return channel.socket().isConnected();
	}
	
	private String getSocketInfo(){
		StringBuffer connInfo = new StringBuffer();
		connInfo.append("Local Address=") ;
		connInfo.append(getSocket().getLocalAddress().getHostAddress()).append(":").append(getSocket().getLocalPort()).append(", ");
		connInfo.append( "Remote Address=") ;
		connInfo.append(getSocket().getInetAddress().getHostAddress()).append(":").append(getSocket().getPort());
		return connInfo.toString() ;
	}
}

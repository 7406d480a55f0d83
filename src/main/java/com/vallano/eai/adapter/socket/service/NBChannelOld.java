/*
 * Offers the same ByteChannel operations over a plain Socket, using its blocking streams and
 * SO_TIMEOUT. A read first probes for one byte with a 10 ms timeout, keeps it in the
 * pendingMessage cache, hands out cached bytes, and only then reads the stream. isConnected probes
 * the same way with a 1 ms timeout. Writes copy the pending bytes and push them in chunks no
 * larger than the socket's send buffer size.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * NBChannelOld 클래스는 Socket 스트림으로 bytes 를 읽는다.
 *
 */
public class  NBChannelOld implements ByteChannel  {
	Socket socket ;
	
	InputStream inputStream ;
	OutputStream outputStream ;
	
	ReadableByteChannel readChannel ;
	WritableByteChannel writeChannel ;
	
	ByteBuffer pendingMessage;
	
	Logger logger ;
	
	/**
	 * Socket
	 * NBChannelOld 객체를 생성 
	 */
	public NBChannelOld(Socket socket) throws IOException {
		super();
		this.socket = socket ;
		
		this.inputStream = this.socket.getInputStream() ;
		this.outputStream = this.socket.getOutputStream() ;
		
		this.readChannel = Channels.newChannel(inputStream) ;
        this.writeChannel = Channels.newChannel(outputStream) ;
        
		pendingMessage = ByteBuffer.allocate(4096);
		pendingMessage.clear();
		logger = SocketLogManager.getInstance().getLogger() ;
	}
	/**
	 * bytes : Bytes
	 * bytes 데이터 읽어오기
	 * @see java.nio.channels.ReadableByteChannel#read(java.nio.ByteBuffer)
	 */
	public int read(ByteBuffer dst) throws IOException {
		
		if(dst.capacity() == 0 || !dst.hasRemaining()) return 0;
		
		int count = 0 ;
		
		byte[] oneByte = new byte[1] ;
		
		// The probe gives -1 on end of stream or I/O error, which is returned as is, 0 when
		// nothing arrived within 10 ms, or 1.
		count = checkConnection(oneByte) ;
		
		if(count < 0) return count ;
		
		byte[] shiftByte = (byte[])null;
		boolean flag = false ;
		
		// With no new byte and an empty cache there is nothing to hand out.
		if(count == 0 && pendingMessage.position() == 0 ){
			return count ;
		}
		
		
		if(count == 1){
			flag = true ;
			try{
				pendingMessage.put(oneByte);
			}catch(Exception e){ // 캐시가 가득 찬 경우 맨 앞 1바이트를 먼저 넘긴다
				// When the 4096-byte cache is full, its first byte is taken out here and placed in
				// dst ahead of the rest of the cache.
				shiftByte = new byte[1] ;
				shiftByte[0] = pendingMessage.get(0);
				shiftBuffer(pendingMessage, 1) ;
			}
		}
		
		count = 0 ;
		if(shiftByte != null){
			++count ;
			dst.put(shiftByte) ;
		}
		
		
		// A cache that fits is emptied into dst; a larger one fills dst and keeps the rest at its
		// front.
		if (pendingMessage.position() > 0 && dst.hasRemaining()) { // 이전에 읽어 남은 데이터가 있는 경우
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
                pendingMessage.position(pendingMessage.limit());
                dst.put(data, 0, data.length);
                
                shiftBuffer(pendingMessage, shiftCount);
            }
		}
		
		// The stream is read only when this call's probe received a byte, so data is known to be
		// waiting; calls served from the cache alone return without touching the stream.
		if(!dst.hasRemaining() || !flag){
			return count ;
		}
		// 새로 1바이트를 읽은 경우에만 스트림에서 나머지를 읽는다
		count += this.readChannel.read(dst);
		
		return count;
	}
	
	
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
     * Sets SO_TIMEOUT to 10 ms for the one-byte read and restores the earlier value unless the
     * result is -1, in which case the 10 ms timeout stays on the socket.
     */
    protected int checkConnection(byte[] buffer) throws IOException{
    	int timeout = this.socket.getSoTimeout() ;
    	int readResult = -1 ;
    	socket.setSoTimeout(10) ;
    	try{
    		readResult = inputStream.read(buffer) ;
    	}catch(SocketTimeoutException ste){
    		readResult = 0 ;
    	}catch(IOException ioe){
    		readResult = -1 ;
    	}
    	
    	if(readResult != -1){
    		socket.setSoTimeout(timeout) ;
    	}
    	
    	return readResult ;
    	
    }

	/**
	 * bytes : Bytes
	 * 전송중 bytes 데이터 써넘기기
	 * @see java.nio.channels.WritableByteChannel#write(java.nio.ByteBuffer)
	 */
	public int write(ByteBuffer src) throws IOException {
		
		int sendBufferSize = socket.getSendBufferSize() ;
		int written = 0  ;
		int expectedWrite = 0 ;
		
		byte[] data = new byte[src.remaining()] ;
		// Reading from the duplicate leaves src's position unchanged until the outcome is known.
		src.duplicate().get(data) ;
		
		if(src.remaining() == 0) return 0 ;
		
		ByteBuffer buf = ByteBuffer.allocateDirect(sendBufferSize) ;
		
		outputStream.flush() ;
		
		int i ;
		// With 10000 bytes and a 4096-byte send buffer the chunks are 4096, 4096 and 1808, each
		// flushed after writing; the direct buffer is sized to the send buffer, so every chunk
		// fits.
		for(i = 0 ; i < data.length ; i += sendBufferSize){
			if((data.length - i) < sendBufferSize){
				buf.put(data,i,(data.length - i))  ;
				expectedWrite = (data.length - i) ;
			}else{
				buf.put(data,i,sendBufferSize)  ;
				expectedWrite = sendBufferSize ;
			}
			buf.flip() ;
			written = writeChannel.write(buf) ;
			outputStream.flush() ;
			if(written < expectedWrite) break  ;
			buf.clear() ;	
		}
		
		if(i >= data.length) {
			src.position(src.limit()) ;
			return data.length ;
		}
		
		// After a short write, the position advances past the full chunks before it plus what the
		// short chunk wrote: i 4096 and written 100 give 4196.
		src.position(src.position() + i + written) ;
		return i+written ;
	}
	
    public boolean isConnected() throws IOException {
        if (!isOpen()) {
            if(logger.isInfo()){
            	logger.info("NBChannel의 isOpen", CommonLib.getMessage("RICEAIONA003", new String[]{"", getSocketInfo()}));
            }
            return false;
        }
        
        boolean flag = false;

        int readResult = -1 ;
        byte[] oneByte = new byte[1] ;
        
		// Uses a 1 ms timeout. A timeout counts as connected; only -1 from the stream or an
		// IOException returns false, and then SO_TIMEOUT stays at 1 ms.
		int timeout = this.socket.getSoTimeout() ;
    	socket.setSoTimeout(1) ;
        
        try{
        	readResult = inputStream.read(oneByte) ;
        	// A probed byte goes to the cache so the next read delivers it; more than 4096 unread
        	// probe bytes raise an IOException.
        	if(readResult > 0){
        		try {
        			pendingMessage.put(oneByte);
        		} catch ( BufferOverflowException be ) {
        			throw new IOException( "Socket 어플리케이션 프로토콜에러 발생 : " + be.getMessage() );
        		}    		
        	}else if(readResult == -1){
        		if(logger.isInfo()){
                	logger.info("NBChannel의 is.read", CommonLib.getMessage("RICEAIONA003", new String[]{"", getSocketInfo()}));
                }
        	}
        }catch(SocketTimeoutException ste){
        	readResult = 0 ;
        }catch(IOException ioe){
        	if(logger.isInfo()){
            	logger.info("NBChannel의 isConnected", CommonLib.getMessage("RICEAIONA003", new String[]{"", getSocketInfo()}));
            }
        	readResult = -1 ;
        }
        
        if(readResult != -1){
        	socket.setSoTimeout(timeout) ;
        	return true ;
        }
        
        return flag;
    }
    /**
	 * 소켓을 닫는다
	 */
	public void close(){
		// Closing the socket also closes its input and output streams.
		try {
			socket.close() ;
			socket.close() ;
		} catch (Exception e) {}
	}

	public Socket getSocket() {
		return socket;
	}
	
	public boolean isOpen() {
		return socket.isConnected() ;
	}
	
	private String getSocketInfo(){
		StringBuffer connInfo = new StringBuffer();
		connInfo.append("Local Address=") ;
		connInfo.append(socket.getLocalAddress().getHostAddress()).append(":").append(socket.getLocalPort()).append(", ");
		connInfo.append( "Remote Address=") ;
		connInfo.append(socket.getInetAddress().getHostAddress()).append(":").append(socket.getPort());
		return connInfo.toString() ;
	}
}

/*
 * Serves one accepted client on its own thread: it reads length-prefixed frames, passes each
 * payload to a KBXCServer or XCPkcs7Util call chosen by the frame's type byte, and writes the
 * result back in a frame with the same type byte. The constructor runs first and creates the
 * library object and the streams that run, xmTokenRead and xmTokenWrite share. run repeats read,
 * dispatch, write until an exception ends the loop, and then closes both streams.
 */
package com.vallano.eai.adapter.socket2.xecure2;

import com.sf.xc.KBXCServer;
import com.sf.xc3.XCDebug;
import com.sf.xc3.XCException;
import com.sf.xc3.XCPkcs7Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

public class EchoServer implements Runnable {
	
	KBXCServer xs;
	
	static final int KEY_V20__				= 3;
	static final int MESSAGE_V20__			= 4;
	static final int MESSAGE_ENV			= 21;

	  private Socket cs = null;
	  /**
	   * Timeout in milliseconds (300 seconds), set on the socket before each read and each write.
	   */
	  private static final int TIMEOUT = 300000;
	  DataOutputStream outBound;
	  DataInputStream inBound;

	  /**
	   * Errors while creating the library object or the streams are printed, not thrown, so
	   * construction always returns.
	   */
	  public EchoServer(Socket cs)
	  {
	    this.cs = cs;
	    try
	    {
	      xs = new KBXCServer();
	      
	      outBound = new DataOutputStream(cs.getOutputStream());
	      inBound = new DataInputStream(cs.getInputStream());
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	  }

	  public void run()
	  {
	    try
	    {
	      byte[] messageType = new byte[1];
	      byte[] xmMessage = null;
	      
	      byte[] xmResponse = null;
	      byte[] decryptedData = null;
	      
	      while (true){
		        
	        try {
	        	xmMessage = xmTokenRead(messageType);
	        } catch(EOFException eofe){
	        	throw eofe;
	        } catch(IOException e) {
	          System.out.println("클라이언트 메시지 수신 중 에러가 발생하였습니다.");
	          throw e;
	        }
	        
	        
	        switch (messageType[0])
	        {
	          case KEY_V20__:
	            xmResponse = xs.keyFinal(xmMessage, null, 1);
	            XCDebug.printHex("keyfianl",xmResponse);
	            break;
	          case MESSAGE_V20__:
	            // Data frame: the payload is decrypted, and the same plaintext is encrypted again
	            // as the reply payload.
	            decryptedData = xs.decrypt(xmMessage);
	            XCDebug.printHex("Decrypted",decryptedData);
	            
	            xmResponse = xs.encrypt(decryptedData);
	            break;
	          case MESSAGE_ENV:
	            // Envelope frame: a new XCPkcs7Util is built for each message, the opened content
	            // is only printed, and the client gets a fixed text reply.
	            XCPkcs7Util p7 = new XCPkcs7Util("cert/testuser", "5");
	            decryptedData = p7.envelopeVerify(xmMessage);
	            XCDebug.printHex("Decrypted",decryptedData);
	            
	            xmResponse = "Enveope Message Decrypt Success.".getBytes();
	            break;
	          default: 
	            // Any type byte other than the three constants reaches the last catch of run, so
	            // the connection ends.
	            throw new Exception("Invalid Message Type");
	        }
	        
	        try {
	          xmTokenWrite(messageType, xmResponse);
	        } catch(IOException e) {
	          System.out.println(" 서버 메시지 송신 중 에러가 발생하였습니다.");
	          throw e;
	        }

	      }//while
	    } catch (XCException xce) {
	      System.out.println(xce.getMessage());
	      xce.printStackTrace();
	    }catch(EOFException e){
		  System.out.println("클라이언트 소켓이 종료되었습니다.");
	    } catch(IOException e) {
	      e.printStackTrace();
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally{
	    	try{
		    	System.out.println("sock close");
		    	inBound.close();
		        outBound.close();
	    	}catch(IOException e1) { 
		    	System.out.println("Socket Close Error : " + e1.getMessage()); 
	    	}
	    }
	  }

	  /**
	   * Reads one frame: a type byte, which is stored into messageType[0] for the caller, then a
	   * two-byte big-endian length, then exactly that many payload bytes.
	   */
	  byte[] xmTokenRead(byte[] messageType) throws EOFException, IOException, Exception
	  {
	    int messageLen = 0;
	    byte[] inMessage = null;
	    
	    try
	    {
	      cs.setSoTimeout(TIMEOUT);
	      
	      messageType[0] = inBound.readByte();
	      
	      // High byte first: bytes 0x01 0x2C give 256 + 44 = 300. readUnsignedByte keeps each byte
	      // in 0..255, so the length stays in 0..65535; xmTokenWrite writes it back in the same
	      // order.
	      messageLen = inBound.readUnsignedByte() << 8;
	      messageLen += inBound.readUnsignedByte();

	      if(messageLen <= 0) { throw new Exception("FATAL : readFully read invalid data " + messageLen); }

	      inMessage = new byte[messageLen];
	      
	      inBound.readFully(inMessage);
	      XCDebug.printHex("From Client",inMessage);
	      
	    } catch(EOFException e) {
	    	// End of stream, even in the middle of a frame, goes up as a fresh EOFException, which
	    	// run treats as the client closing.
	    	throw new EOFException();
	    } catch(IOException e) {
	    	// Other read errors, including a socket read timeout, are printed here and rethrown as
	    	// a plain IOException.
	    	System.out.println("Read Failed : "+e.getMessage());
	    	throw new IOException();
	    }

	    return inMessage;
	  }

	  void xmTokenWrite(byte[] messageType, byte[] outMessage) throws IOException
	  {
	    byte[] sndData = new byte[outMessage.length+3];
	    
	    try {
	      cs.setSoTimeout(TIMEOUT);
	      
	      sndData[0] = messageType[0];
	      sndData[1] = (byte)((outMessage.length >> 8) & 0xff);
	      sndData[2] = (byte)(outMessage.length & 0xff);
	      
	      System.arraycopy(outMessage, 0, sndData, 3, outMessage.length);
	      
	      outBound.write(sndData);
	      XCDebug.printHex("To Client",sndData);
	      
	    } catch(IOException e) {
	    	System.out.println("Write failed : "+e.getMessage());
	    	throw new IOException();
	    }
	  }
}

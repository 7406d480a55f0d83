/*
 * Fetches a confirmation number or a certificate from a server over a new TCP socket per call,
 * using the superclass's encode and decode steps for each message. Each call connects, handshakes,
 * exchanges framed requests and replies, then closes. Socket and streams are static fields, so the
 * class lock serializes calls across instances.
 */
package com.sf.xc3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 *
 network으로 연결하여 전자서명 생성 준비요청을 처리하여 
 이용자의 인증서를 가져오고 전자서명을 생성하기 위한 별도의 키를 생성합니다.

 XCHsaNet xnet = new XCHsaNet("127.0.0.1",12000,60,"KICA","id","password");
 byte[] cert = xnet.GetCert();
 byte[] key = xnet.GetKey();
*/
public class XCHsaNet extends XCHsa
{
	/**
	 * Read timeout in milliseconds; the default is five minutes, and the second constructor takes
	 * its timeout in seconds.
	 */
	public int mTimeout = 1000 * 60 * 5;

	public XCHsaNet(String ip, int port, String org, String id, String pwd)
	{
		super(org, id,pwd );
		host = new String( ip );
		this.port = port;
	}

	public XCHsaNet(String ip, int port, int timeout, String org, String id,String pwd)
	{
		super(org, id,pwd);
		host = new String( ip );
		this.port = port;
		mTimeout = timeout * 1000;
	}

	static byte[] receive() throws EOFException, IOException, XCException
	{
		in.readByte(); //no use
		int le = 0;
		byte[] b = null;
		// The length is little-endian and counts the five header bytes; the first header byte, the
		// channel, is discarded.
		le = in.readUnsignedByte() + (in.readUnsignedByte() << 8) + (in.readUnsignedByte() << 16);
		le += in.readUnsignedByte() << 24;

		if (le < 0 || le > 32768)
			throw new XCException("Invalid data length : " + le);

		// Only the body is read, e.g. a length of 25 yields a 20-byte array.
		b = new byte[le -5 ];
		in.readFully(b);
		return b;
	}

	static void send(byte[] b, int ch) throws IOException, XCException
	{
		byte[] data1 = null;

		data1 = new byte[b.length + 5];
		data1[0] = (byte)ch;

		// A frame is the channel byte, then the total length b.length+5 in little-endian order,
		// then the body; e.g. a 20-byte body gives length bytes 25,0,0,0.
		data1[1] = (byte) ((b.length + 5) & 0xff);
		data1[2] = (byte) ((b.length + 5 >>> 8) & 0xff);
		data1[3] = (byte) ((b.length + 5 >>> 16) & 0xff);
		data1[4] = (byte) ((b.length + 5 >>> 24) & 0xff);
		System.arraycopy(b, 0, data1, 5, b.length);
		out.write(data1);
	}

	public int handshake() throws IOException, XCException
	{
		send(Encode0(), 0);
		return Decode0(receive());
	}

	String host = null;
	int port;
	/**
	 * Socket and streams are static, so all instances share them; GetConfirmNum and GetCert
	 * hold the class lock while using them.
	 */
	static Socket s = null;
	static java.io.DataOutputStream out;
	static java.io.DataInputStream in;

	public String GetConfirmNum() throws IOException,XCException
	{
		int result;
		synchronized (XCHsaNet.class)
		{
		s = new Socket(host, port);
		out = new java.io.DataOutputStream(s.getOutputStream());
		in = new java.io.DataInputStream(s.getInputStream());
		s.setSoTimeout(mTimeout);

		try
		{
			result = handshake();
			// A handshake result of -100 triggers exactly one repeat handshake before the request
			// is sent.
			if (result == -100)
				handshake();
			send(Encode1(), 1);
			Decode1(receive());
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			in.close();
			out.close();
			s.close();
		}

		}
		return this.getCnum();
	}

	public byte[] GetCert() throws IOException, XCException
	{
		int result;
		synchronized (XCHsaNet.class)
		{
		s = new Socket(host, port);
		out = new java.io.DataOutputStream(s.getOutputStream());
		in = new java.io.DataInputStream(s.getInputStream());
		s.setSoTimeout(mTimeout);

		try
		{
			result = handshake();
			if (result == -100)
				handshake();
			// Channel 2 and then channel 5 are exchanged on the same connection, and each reply
			// goes to its own superclass handler.
			send(Encode2(), 2);
			a(receive());

			send(Encode5(), 5);
			b(receive());
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			in.close();
			out.close();
			s.close();
		}
		
		}
		return getCert();
	}

	public byte[] GetKey()throws IOException, XCException
	{
		// Performs no network exchange; it returns the superclass's key value.
		return getKey();
	}
}

package com.vallano.eai.adapter.ims;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * IMS 레코드 클래스. <br>
 * 레코드 구조의 데이터를 사용자가 쉽게 사용할수 있는 형태로 읽고 쓰는 역할을 함.
 */
public class IMSRecord {
 	
 	private String recordName = "IMSRecord";
 	
 	private String recordShortDescription = "IMSRecord";
 	
 	private byte[] bytes;
 	
 	private String codepage = "cp933";
 	
 	private int recordSize = 0;
 	
 	public IMSRecord() {
 		// The default holds 255 data bytes plus one spare byte.
 		this.bytes = new byte[256];
 		this.recordSize = 255;
 	}
 	
 	public IMSRecord(int size) {
 		// The buffer is one byte longer than recordSize; writes cover only recordSize bytes.
 		this.bytes = new byte[size+1];
 		this.recordSize = size;
 	}
 	
	@Override
	public Object clone() {
		// Returns a plain Object, not a copy of this record.
		return new Object();
	}

	public String getRecordName() {
		return this.recordName;
	}

	public String getRecordShortDescription() {
		return this.recordShortDescription;
	}

	public void	read(InputStream in) {
		try {
			// Reads to the end of the stream, the buffer growing for a reply longer than it;
			// recordSize becomes the count read. An IO error raises an unchecked exception.
			int n = 0, r;
			while ((r = in.read(this.bytes, n, this.bytes.length - n)) > 0)
				if ((n += r) == this.bytes.length) this.bytes = Arrays.copyOf(this.bytes, n * 2);
			this.recordSize = n;
		} catch (IOException ie) {
			throw new RuntimeException("IMS record read failed", ie);
		}
	}

	public String readString(int position, int length) {
		try {
			// An unsupported codepage yields an empty string instead of an error.
			return new String(this.bytes, position, length, codepage);
		} catch (UnsupportedEncodingException exc) {
			// ignore
		} 
		return "";
	}
	
	public byte[] readBytes() {
		return this.bytes;	
	}
	
	public byte[] readBytes(int position) {
		// Copies the record from position to its end (recordSize).
		byte[] returnBytes = new byte[this.recordSize - position];
		System.arraycopy(bytes, position, returnBytes, 0, returnBytes.length);
		return returnBytes;	
	}
	
	public byte[] readBytes(int position, int length) {
		byte[] returnBytes = new byte[length];
		System.arraycopy(bytes, position, returnBytes, 0, returnBytes.length);
		return returnBytes;	
	}
	
	public void setRecordName(String aString) {
		this.recordName = aString;
	}

	public void	setRecordShortDescription(String aString) {
		this.recordShortDescription = aString;
	}

	public void	write(OutputStream out) {
		try {
			DataOutputStream dos = new DataOutputStream(out);
			// The LL length prefix counts the data plus the 4-byte LL and ZZ header, e.g. 255 data
			// bytes give 259.
			dos.writeShort(recordSize + 4); 	// LL
			dos.writeShort(0); 					// ZZ
			dos.write(this.bytes, 0, recordSize);
		} catch (IOException ie) {
			throw new RuntimeException("IMS record write failed", ie);
		}
	}
	
	public void	writeString(String aString, int position) {
		try {
			// Copies every encoded byte of aString in the codepage.
			byte[] dummy   = aString.getBytes(codepage);
			int aLength    = dummy.length;
			for (int i = 0, k = position; i < aLength; i++, k++) {
				this.bytes[k] = dummy[i];
			}
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
	}
	
	public void writeBytes(byte[] bytes) {
		// Replaces the buffer by reference without changing recordSize.
		this.bytes = bytes;
	}
}

package com.vallano.eai.adapter.ims;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.resource.cci.Record;
import javax.resource.cci.Streamable;

/**
 * CCI record whose write emits a 4-byte length and zero header before the payload. Text helpers
 * use the cp933 code page.
 */
public class IMSRecord implements Streamable, Record {
	private String recordName = "IMSRecord";
	private String recordShortDescription = "IMSRecord";

	private byte[] bytes;
	private String codepage = "cp933";
	private int recordSize = 0;

	/**
	 * The default record starts as 255 bytes in a 256-byte buffer; read grows it to the reply.
	 */
	public IMSRecord() {
		bytes = new byte[256];
		recordSize = 255;
	}

	/**
	 * The buffer is one byte larger than size, while only size bytes are written.
	 */
	public IMSRecord(int size) {
		bytes = new byte[size + 1];
		recordSize = size;
	}

	@Override
	public Object clone() {
		// Returns a plain Object, not a copy of this record.
		return new Object();
	}

	public String getRecordName() {
		return recordName;
	}

	public String getRecordShortDescription() {
		return recordShortDescription;
	}

	public void read(InputStream in) {
		try {
			// Reads to the end of the stream, the buffer growing for a reply longer than it;
			// recordSize becomes the count read. An IO error raises an unchecked exception.
			int n = 0, r;
			while ((r = in.read(bytes, n, bytes.length - n)) > 0)
				if ((n += r) == bytes.length) bytes = Arrays.copyOf(bytes, n * 2);
			recordSize = n;
		} catch (IOException e) {
			throw new RuntimeException("IMS record read failed", e);
		}
	}

	public String readString(int position, int length) {
		try {
			return new String(bytes, position, length, codepage);
		} catch (UnsupportedEncodingException exc) {
			return "";
		}
	}

	public byte[] readBytes() {
		return bytes;
	}

	public byte[] readBytes(int position) {
		// The result holds the record from position to its end (recordSize).
		byte[] returnBytes = new byte[recordSize - position];
		System.arraycopy(bytes, position, returnBytes, 0, returnBytes.length);
		return returnBytes;
	}

	public byte[] readBytes(int position, int length) {
		byte[] returnBytes = new byte[length];
		System.arraycopy(bytes, position, returnBytes, 0, returnBytes.length);
		return returnBytes;

	}

	public void setRecordName(String name) {
		recordName = name;
	}

	public void setRecordShortDescription(String description) {
		recordShortDescription = description;
	}

	public void write(OutputStream out) {

		try {
			// LL (record length including the 4-byte header), ZZ, then the data
			DataOutputStream dos = new DataOutputStream(out);
			// LL counts the header as well, e.g. 100 data bytes give LL 104. ZZ is always 0.
			dos.writeShort(recordSize + 4);
			dos.writeShort(0);
			dos.write(bytes, 0, recordSize);
			
		} catch (IOException e) {
			throw new RuntimeException("IMS record write failed", e);
		}
	}

	public void writeString(String aString, int position) {

		try {
			byte[] dummy = aString.getBytes(codepage);
			int aLength = dummy.length;
			// Writes in place without bounds checks; text running past the buffer throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0, k = position; i < aLength; i++, k++) {
				bytes[k] = dummy[i];
			}

		} catch (UnsupportedEncodingException e) {
		}
	}

	public void writeBytes(byte[] bytes) {
		// Replaces the buffer by reference without touching recordSize, so the new array should be
		// at least recordSize long for write.
		this.bytes = bytes;
	}

}

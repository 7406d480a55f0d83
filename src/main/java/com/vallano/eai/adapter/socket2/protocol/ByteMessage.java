/*
 * Wraps a byte array that append, padding and the setters replace with a new array, returning this
 * for chaining. getBytes() returns the held array itself, while the offset forms return copies.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;

import org.apache.mina.common.ByteBuffer;

/**
 * byte type 메시지.
 * client | protocol - byte -> message
 * 
 */
public class ByteMessage {
	protected byte[] value;
	
	public ByteMessage() {
		// An empty array makes size 0 without relying on the null check.
		this.value = new byte[]{};
	}
	
	public ByteMessage(byte[] value) {
		// The caller's array is kept as is, so later writes to it change this message.
		this.value = value;
	}
	
	public ByteMessage(String value) {
		// String.getBytes uses the platform default charset, as getString does when decoding.
		this.value = value.getBytes();
	}
	
	public ByteMessage(ByteBuffer buffer) {
		setByteBuffer(buffer);
	}
	
	public byte getByte(int offset) {
		return value[offset];
	}
	
	public byte[] getBytes() {
		return value;
	}
	
	public byte[] getBytes(int offset, int length) throws EAIException{
		// With size 10 and offset 6, length 4 gives 0 and passes, while length 5 gives -1 and
		// throws.
		if(size() - offset - length < 0) {
			throw new EAIException("ByteMessage | cannot make negative array size bytes| size="+size()+", offset="+offset+", length="+length+" - "+CommonLib.hexDump(value));
		}
		byte[] bytes = new byte[length];
		System.arraycopy(value, offset, bytes, 0, length);
		return bytes;
	}	
	
	public byte[] getBytes(int offset) {
		// offset equal to size yields an empty array.
		if(size() - offset < 0) {
			throw new RuntimeException("ByteMessage | cannot make negative array size bytes| size="+size()+", offset="+offset+" - "+CommonLib.hexDump(value));
		}
		byte[] bytes = new byte[size()-offset];
		System.arraycopy(value, offset, bytes, 0, size()-offset);
		return bytes;
	}
	
	public ByteMessage exclude(int offset, int length) throws EAIException {
		// With size 10, offset 2 and length 3, the result has 7 bytes: bytes 0 to 1 and bytes 5 to
		// 9. The original message is left unchanged.
		byte[] messageWithoutLl = new byte[size() - length];
		System.arraycopy(getBytes(0, offset), 0, messageWithoutLl, 0, offset);
		System.arraycopy(getBytes(offset+length), 0, messageWithoutLl, offset, size()-length-offset);
		return new ByteMessage(messageWithoutLl);
	}
	
	public ByteMessage append(byte b) {
		// Each call copies the whole array into a new one a byte longer.
		byte[] sum = new byte[size()+1];
		System.arraycopy(value, 0, sum, 0, size());
		sum[size()] = b;
		this.value = sum;
		return this;
	}
	
	public ByteMessage append(byte[] bytes) {
		byte[] sum = new byte[size()+bytes.length];
		System.arraycopy(value, 0, sum, 0, size());
		System.arraycopy(bytes, 0, sum, size(), bytes.length);
		this.value = sum;
		return this;
	}
	
	public ByteMessage append(String str) {
		return append(str.getBytes());
	}

	public ByteMessage padding(int length, byte padChar) throws EAIException {
		// With size 3 and length 5, two padChar bytes are added; with length 2 the value is cut to
		// its first two bytes. The loop can use size() because value is replaced only after it.
		if(length >= size()) {
			byte[] sum = new byte[length];
			System.arraycopy(value, 0, sum, 0, size());
			for(int i=0; i<(length-size()); i++) sum[size()+i] = padChar; 
			this.value = sum;
		}
		else {
			this.value = this.getBytes(0, length);
		}
		return this;
	}
	
	public String getString() {
		return new String(value);
	}
	
	public void setBytes(byte[] value) {
		this.value = value;
	}
	
	public void setString(String value) {
		this.value = value.getBytes();
	}
	
	public void setByteBuffer(ByteBuffer buffer) {
		// Restoring the position leaves the buffer's bytes unread, so later code can still consume
		// them.
		int mark = buffer.position();
		this.value = new byte[buffer.remaining()];
		buffer.get(this.value);
        buffer.position(mark);
	}

	public ByteBuffer getByteBuffer() {
		// flip sets position 0 and limit to the length so the buffer reads from its start.
		ByteBuffer buffer = ByteBuffer.allocate(value.length);
		buffer.put(value);
		buffer.flip();
		return buffer;
	}

	public int size() {
		// setBytes(null) is allowed, and size then reports 0.
		if(value == null) return 0;
		return value.length;
	}

	public String hexDump() {
		// An empty message returns an empty string without calling CommonLib.hexDump.
		if(size() == 0) return "";
		return CommonLib.hexDump(value);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ByteMessage"+"["+"size="+size()+"]");
		sb.append(CommonLib.hexDump(value, false));
		return sb.toString();
	}
}

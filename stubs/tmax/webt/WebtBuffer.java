// Stand-in for tmax.webt.WebtBuffer (TmaxSoft WebT CARRAY buffer), which no Maven registry serves.
// Holds the bytes of one request or reply.
package tmax.webt;

public class WebtBuffer {
	private byte[] bytes = new byte[0];

	public void setBytes(byte[] bytes) {
		this.bytes = bytes == null ? new byte[0] : bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}

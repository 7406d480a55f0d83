package com.sf.xc3;

import java.io.Serializable;

/**
 * SHA-1 fed four bytes at a time: buffer gathers one word, w holds the 80-word schedule and
 * wordIdx counts words of the current 64-byte block.
 */
public class XCSha1 implements Serializable
{
	private byte[] buffer;
	private int bufOff;

	private long byteCount;

	private int h0;
	private int h1;
	private int h2;
	private int h3;
	private int h4;

	private int[] w = new int[80];

	private int wordIdx;

	/***
	 * {@code XCSha1} 객체를 생성하기 위한 생성자
	 */
	public XCSha1()
	{
		buffer = new byte[4];
		bufOff = 0;

		this.reset();
	}

	protected void processWord(
		byte[]	in,
		int		inOff)
	{
		w[wordIdx++] = (in[inOff] & 0xff) << 24 | (in[inOff + 1] & 0xff) << 16
				| (in[inOff + 2] & 0xff) << 8 | (in[inOff + 3] & 0xff);

		// 16 words make one 64-byte block.
		if (wordIdx == 16)
		{
			processBlock();
		}
	}

	private static void writeBigEndian(
		int v,
		byte[] out,
		int off)
	{
		out[off] = (byte)(v >>> 24);
		out[off + 1] = (byte)(v >>> 16);
		out[off + 2] = (byte)(v >>> 8);
		out[off + 3] = (byte)(v);
	}

	protected void processLength(
		long length)
	{
		// Words 14 and 15 hold the 64-bit bit count; if padding already reached word 15, that
		// block is processed first and the count goes into a fresh zeroed block.
		if (wordIdx > 14)
		{
			processBlock();
		}

		w[14] = (int) (length >>> 32);
		w[15] = (int) (length & 0xffffffffL);
	}

	/***
	 * 데이터를 SHA-1으로 생성된 해시값을 "out" 배열에 저장한다.
	 * @param out 해시값을 저장할 바이트 배열
	 * @param outOff "out" 배열에서 시작될 오프셋
	 * @return 해쉬 값의 바이트 사이즈
	 */
	public int doFinal(
		byte[]	out,
		int		outOff)
	{
		finish();

		writeBigEndian(h0, out, outOff);
		writeBigEndian(h1, out, outOff + 4);
		writeBigEndian(h2, out, outOff + 8);
		writeBigEndian(h3, out, outOff + 12);
		writeBigEndian(h4, out, outOff + 16);

		// Reset so the same instance can hash the next message.
		reset();

		return 20;
	}

	/***
	 * 해시값 생성을 위해 사용된 값들을 초기화한다.
	 */
	public void reset()
	{
		byteCount = 0;

		bufOff = 0;
		for (int i = 0; i < buffer.length; i++)
		{
			buffer[i] = 0;
		}

		h0 = 0x67452301;
		h1 = 0xefcdab89;
		h2 = 0x98badcfe;
		h3 = 0x10325476;
		h4 = 0xc3d2e1f0;

		wordIdx = 0;
		for (int i = 0; i != w.length; i++)
		{
			w[i] = 0;
		}
	}

	//
	// Additive constants
	//
	private static final int Y1 = 0x5a827999;
	private static final int Y2 = 0x6ed9eba1;
	private static final int Y3 = 0x8f1bbcdc;
	private static final int Y4 = 0xca62c1d6;

	private static int ch(int x, int y, int z)
	{
		return (x & y) | ((~x) & z);
	}

	private static int parity(int x, int y, int z)
	{
		return x ^ y ^ z;
	}

	private static int maj(int x, int y, int z)
	{
		return (x & y) | (x & z) | (y & z);
	}

	private static int rotl(int x, int n)
	{
		return (x << n) | (x >>> (32 - n));
	}

	protected void processBlock()
	{
		int a = h0;
		int b = h1;
		int c = h2;
		int d = h3;
		int e = h4;

		//
		// mix
		//
		for (int j = 16; j <= 79; j++)
		{
			// Expands the 16 loaded words into 80.
			w[j] = rotl(w[j-3] ^ w[j-8] ^ w[j-14] ^ w[j-16], 1);
		}

		//
		// for t = 0 to 79
		//   A = ROTL(A,5) + ft(B,C,D) + E + Wt + Kt
		//   E = D
		//   D = C
		//   C = ROTL(B,30)
		//   B = A
		//
		int t;
		for (t = 0; t <= 19; t++)
		{
			int tmp = rotl(a, 5) + ch(b, c, d) + e + w[t] + Y1;
			e = d;
			d = c;
			c = rotl(b, 30);
			b = a;
			a = tmp;
		}

		for (t = 20; t <= 39; t++)
		{
			int tmp = rotl(a, 5) + parity(b, c, d) + e + w[t] + Y2;
			e = d;
			d = c;
			c = rotl(b, 30);
			b = a;
			a = tmp;
		}

		for (t = 40; t <= 59; t++)
		{
			int tmp = rotl(a, 5) + maj(b, c, d) + e + w[t] + Y3;
			e = d;
			d = c;
			c = rotl(b, 30);
			b = a;
			a = tmp;
		}

		for (t = 60; t <= 79; t++)
		{
			int tmp = rotl(a, 5) + parity(b, c, d) + e + w[t] + Y4;
			e = d;
			d = c;
			c = rotl(b, 30);
			b = a;
			a = tmp;
		}

		h0 += a;
		h1 += b;
		h2 += c;
		h3 += d;
		h4 += e;

		//
		// reset the offset and clean out the word buffer.
		//
		wordIdx = 0;
		// Zeroing matters: processLength relies on unused words being 0.
		for (int i = 0; i != w.length; i++)
		{
			w[i] = 0;
		}
	}

	/***
	 * 해시값 계산에 바이트 값을 이용하여 갱신한다.
	 * @param in Digest를 생성할 데이터의 한 바이트 값
	 */
	public void update(
		byte in)
	{
		buffer[bufOff++] = in;

		if (bufOff == buffer.length)
		{
			processWord(buffer, 0);
			bufOff = 0;
		}

		byteCount++;
	}

	/***
	 * 해시값 계산에 바이트 배열 "in"을 이용하여 갱신한다.
	 * @param in Digest를 생성할 데이터의 바이트 배열
	 * @param inOff "in" 에서 read 시작 오프셋
	 * @param len "in" 배열에서 read할 길이
	 */
	public void update(
		byte[] in,
		int inOff,
		int len)
	{
		//
		// fill the current word
		//
		while ((bufOff != 0) && (len > 0))
		{
			update(in[inOff]);

			inOff++;
			len--;
		}

		//
		// process whole words.
		//
		while (len > buffer.length)
		{
			// Whole words go straight from the input; processWord does not count bytes, so
			// byteCount is raised here.
			processWord(in, inOff);

			inOff += buffer.length;
			len -= buffer.length;
			byteCount += buffer.length;
		}

		//
		// load in the remainder.
		//
		while (len > 0)
		{
			update(in[inOff]);

			inOff++;
			len--;
		}
	}

	public void finish()
	{
		// Bit count is taken before padding, since the pad bytes below also raise byteCount.
		// Example: 3 bytes give 24; 0x80 completes word 0 and the count lands in words 14 and 15
		// of the same block.
		long           bitLength = (byteCount << 3);

		//
		// add the pad bytes.
		//
		update((byte) 128);

		while (bufOff != 0)
		{
			update((byte) 0);
		}

		processLength(bitLength);

		processBlock();
	}
	
	/***
	 * 데이터의 SHA-1 해시값을 계산하여 리턴한다.
	 * @param in 해시값을 계산할 데이터의 바이트 배열
	 * @return 20 바이트 SHA-1 해시값
	 */
	public byte[] digest(
		byte[] in)
	{
		// Output is always 20 bytes and the instance is reset afterwards.
		byte[] out = new byte[20];
		
		update(in, 0, in.length);
		doFinal(out, 0);
		
		return out;
	}
	
	/*
	 * Full Name : digestOut
	 * 
	 * @param byte[] out : Digest결과가 저장될 Digest 데이터 byte배열
	 * @param byte[] in : Digest 계산을 위해 Update할 데이터 byte배열
	 * 
	 * @Input
	 * 기능 : Update계산후 Digest 를 생성하여 out에 저장
	 * 입력값 : in( Update데이터 ), out( Update후 결과를 Digest후 저장할 데이터 배열 )
	 * 
	 * @return ret : void
	 */
	public void digestOut(byte[] out, byte[] in)
	{
		update(in, 0, in.length);
		doFinal(out, 0);
	}
}

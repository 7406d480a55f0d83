/*
 * Turns bytes into hex text and back. encode works in rows of 16 bytes but joins them with no
 * separator, so the output is one continuous string; the four wrappers fix the case and spacing
 * flags.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCHex implements Serializable
{
	public static String encode(byte[] src, int isUpper, int isSpace)
	{
		int size=src.length;
		int num=size/16;
		int n;
		StringBuffer line;
		StringBuffer buf = new StringBuffer(256);
		
		for (int i=0; i<=num; i++)
		{
			line = new StringBuffer(83);
			// The last row takes the remainder; when the size is a multiple of 16 it is empty and
			// adds nothing.
			n=16*(i+1)>size?size-16*i:16;
			for (int j=0; j<n; j++)
			{
				char ch1, ch2;
				ch1=Character.forDigit((src[i*16+j]>>4)&0xf, 16);
				ch2=Character.forDigit(src[i*16+j]&0xf, 16);
				if (isUpper==0)
				{
					line.append(Character.toLowerCase(ch1));
					line.append(Character.toLowerCase(ch2));
				}
				else
				{
					line.append(Character.toUpperCase(ch1));
					line.append(Character.toUpperCase(ch2));
				}
				
				// Only isSpace equal to 1 adds spaces, placed between bytes but not after the
				// final byte.
				if (isSpace==1 && (i!=num||j!=n-1))
				{
					line.append(" ");
				}
			}
			buf.append(line.toString());
		}
		return buf.toString();
	}

	public static String encodeUpper(byte[] src)
	{
		return encode(src, 1, 0);
	}
	
	public static String encodeLower(byte[] src)
	{
		return encode(src, 0, 0);
	}

	public static String encodeUpperSpace(byte[] src)
	{
		return encode(src, 1, 1);
	}

	public static String encodeLowerSpace(byte[] src)
	{
		return encode(src, 0, 1);
	}

	public static byte[] decode(byte[] src)
	{
		// Odd-length input returns null rather than throwing.
		if ((src.length%2)==1)
		{
			return null;
		}
		byte[] dest = new byte[src.length/2];
		int temp = 0;

		for (int i=0; i<src.length; i+=2)
		{
			// Each character is classed only by comparison: at least 'a' is lowercase, at least
			// 'A' is uppercase, anything else is a digit; "1F" gives 0x1F.
			if (src[i]>=(byte)'a')
			{
				temp = ((src[i]-'a'+10)<<4);
			}
			else if (src[i]>=(byte)'A')
			{
				temp = ((src[i]-'A'+10)<<4);
			}
			else
			{
				temp = ((src[i]-'0')<<4);
			}
			if (src[i+1]>=(byte)'a')
			{
				temp += (src[i+1]-'a'+10);
			}
			else if (src[i+1]>=(byte)'A')
			{
				temp += (src[i+1]-'A'+10);
			}
			else
			{
				temp += (src[i+1]-'0');
			}
			dest[i/2] = (byte)temp;
		}
		return dest;
	}

	public static byte[] decode(String src)
	{
		// Uses the platform default charset to get the bytes.
		return decode(src.getBytes());
	}
}

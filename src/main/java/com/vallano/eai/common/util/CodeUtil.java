/*
 * Converts hex text to bytes, strips selected control bytes from byte arrays while keeping ASCII
 * bytes and two-byte pairs aligned, builds uppercase hex strings, and maps ASCII to and from
 * Unicode full-width forms. The methods are static and share only the invalid-byte table and the
 * debug flag that scanBytes reads. The main method runs sample hex strings through getHex and
 * scanBytes and prints dumps of each result.
 */
package com.vallano.eai.common.util;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CodeUtil {
	/**
	 * Bytes that scanBytes replaces with DEF_B, whether they stand alone or are the second byte of
	 * a pair.
	 */
	private static final byte[] invalidBytes = { 0x0E, 0x0F, (byte)0xFF} ;
	private static final byte SO    = 0x0E;
	private static final byte SI    = 0x0F;
	private static final byte FF    = (byte)0xFF; // 255
	private static final byte ASC_S = 0x00;
	private static final byte ASC_E = 0x7F; // 127
	private static final byte DEF_B = 0x20;
	private static boolean debug = false;
	
	public static void main(String[] args) {
		String line2 = "";
        ArrayList<String> al = new ArrayList<String>();
        al.add("0E20C8A83E2053204320C1FDB1DDB40F");
        al.add("BFA9A1A1A3B1C0CEB4E7FFFFC3D6");
        al.add("C8A83E2053204320C1FDB1DDB4");
        
        while(!al.isEmpty()) {
        	line2 = al.remove(0);
        	byte[] src = CodeUtil.getHex(line2);
        	System.out.println("byte   length="+CommonLib.getDumpMessage(src));
        	System.out.println("String length="+CommonLib.getDumpMessage(new String(src).getBytes()));
        	System.out.println("scan   length="+CommonLib.getDumpMessage(scanBytes(src).getBytes()));
        	System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        }
	}
	
	/**
	 * Each "0x" plus the two hex digits after it becomes one byte, and other text is copied as
	 * default-charset bytes, so "ab0x7Fc" gives four bytes. A buffer sized to the whole input is
	 * always large enough, and only the part up to position() is returned.
	 */
	public static byte[] getHexIn0x(String line) {
		ByteBuffer bb = ByteBuffer.allocate(line.getBytes().length);
        
        while(line.indexOf("0x") != -1) {
        	bb.put( line.substring(0, line.indexOf("0x")).getBytes());
        	String hex = line.substring(line.indexOf("0x"),line.indexOf("0x")+4);        	
        	bb.put((byte)Integer.parseInt(hex.substring(2), 16));
        	line = line.substring(line.indexOf("0x")+4);
        	
        }
        bb.put( line.getBytes());
        byte[] dst = new byte[bb.position()];
        bb.position(0);
        bb.get(dst);
        return dst;
	}
	
	/**
	 * Reads two hex digits per byte, so "C8A8" gives two bytes. The input must have even length,
	 * and an empty string gives an empty array.
	 */
	public static byte[] getHex(String line) {
		ByteBuffer bb = ByteBuffer.allocate(line.getBytes().length/2);
        
        while(line.length() > 0) {
        	bb.put((byte)Integer.parseInt(line.substring(0, 2),16));
        	line = line.substring(2);
        }
        
        byte[] dst = new byte[bb.limit()];
        bb.position(0);
        bb.get(dst);
        return dst;
	}
	
	public static boolean checkInvalid(byte cbyte) {
		for(int i=0;i<invalidBytes.length;i++) {
			if(invalidBytes[i] == cbyte)
				return true;
		}
		return false;
	}
	
	/**
	 * Java bytes are signed, so bytes from 0x80 up fail the range test and are treated as the
	 * first byte of a pair. The pair is kept whole unless its second byte is invalid. Example: 31
	 * C8 A8 FF becomes 31, the pair C8 A8, then a space, and C8 0F becomes two spaces. The
	 * converted array keeps the source length until it is decoded with the default charset.
	 */
	public static String scanBytes(byte[] source) {
		int index = 0;
		if(debug)
			System.out.println("Source : ["+new String(source)+"]");
		byte[] convertedBytes = new byte[source.length];
		while(index < source.length) {
			if(checkInvalid(source[index])) {
				if(debug)
					System.out.println("invalid : "+byte2Hex(source[index]));
				convertedBytes[index] = DEF_B;
				index++;
				continue;
			}
			if(source[index] >= ASC_S && source[index] <= ASC_E){
				if(debug)
					System.out.println("Single : "+byte2Hex(source[index]));
				convertedBytes[index] = source[index];
				index++;
				continue;
			}
			// A lead byte in the last position has no partner, so it becomes a space and the scan
			// ends.
			if(index+1 > source.length-1) {
				
				convertedBytes[index] = DEF_B;
				break;
			}
			if(checkInvalid(source[index+1])){
				if(debug)
					System.out.println("Multi, but broken");
				convertedBytes[index]     = DEF_B;
				convertedBytes[index + 1] = DEF_B;				
			}else {
				byte[] multiBytes = new byte[]{source[index],source[index+1]};
				if(debug)
					System.out.println("Multi  : "+bytes2Hex(multiBytes));				
				convertedBytes[index]     = source[index];
				convertedBytes[index + 1] = source[index + 1];
			}
			index++;index++;
		}
		if(debug)
			System.out.println("Converted bytes2Hex  : "+convertedBytes.length+"["+CodeUtil.bytes2Hex(convertedBytes)+"]");
		if(debug)
			System.out.println("Converted new String : "+new String(convertedBytes).getBytes().length+"["+new String(convertedBytes)+"]");
		return new String(convertedBytes);
	}
	
	/**
	 * Masking each nibble keeps a negative byte to two digits, so (byte)0xC8 gives "C8".
	 */
	public static String byte2Hex(byte inByte) {
		String s = "";
		s += Integer.toHexString((inByte&0xF0)>>4) + Integer.toHexString(inByte&0x0F);
		return s.toUpperCase();
	}
	
    public static String bytes2Hex(byte[] inBytes) {
        String s = "";
        for(int i=0;i<inBytes.length;i++) {
            s += Integer.toHexString((inBytes[i]&0xF0)>>4) + Integer.toHexString(inBytes[i]&0x0F);
        }
        return s.toUpperCase();
    }
    
	public static String str2Hex(String inStr) {
		if (inStr==null || inStr.equals(""))
			return "";
		String retStr;
		retStr = bytes2Hex(inStr.getBytes() );
		return retStr;		
	}
	
	/**
	 * Maps U+FF01 to U+FF5E down by 0xFEE0 and turns U+3000 into a space, then trims trailing
	 * U+3000 or ASCII spaces found in the original text. The lengths match, so the indexes line up
	 * across both passes. Full-width A, B, U+3000 gives "AB", and a string of only spaces gives
	 * "".
	 */
	public static String fullToHalf(String full) {
		String answer = null;
		int fullLength = full.length();
		char[] ch1 = new char[fullLength];
		full.getChars(0, fullLength, ch1, 0);
		for (int i = 0; i < fullLength; i++) {
			if (ch1[i] > 0xff00 && ch1[i] <= 0xff5e) {// full width
				ch1[i] -= 0xfee0;	// half width
			} else if (ch1[i] == 0x3000) {	// full width space
				ch1[i] = 0x0020;		
			}
		} // end of for
		answer = new String(ch1);
		
		char[] ch2 = new char[fullLength];
		full.getChars(0, fullLength, ch2, 0);
		for (int i = fullLength - 1; i >= 0; i--) {
			if (ch2[i] == 0x3000 || ch2[i] == 0x0020) {
				if (i == 0) {	
					answer = ""; 
				}
			} else {	
				answer = answer.substring(0, i + 1); 
				break;
			}
		} // end of for
		
		return answer;
	}
	
	/**
	 * Reverse mapping with no trimming: U+0021 to U+007E move up by 0xFEE0 and a space becomes
	 * U+3000, while other characters pass through unchanged.
	 */
	public static String halfToFull(String half) {
		String answer = null;
		int halfLength = half.length();
		char[] ch = new char[halfLength];
		half.getChars(0, halfLength, ch, 0);
		for (int i = 0; i < halfLength; i++) {
			 if (ch[i] > 0x0020 && ch[i] <= 0x007e) {
				 ch[i] += 0xfee0;
			 } else if (ch[i] == 0x0020) {
				 ch[i] = 0x3000;
			 }
			 
		 } // end of for
		 answer = new String(ch);

		return answer;
	}
}

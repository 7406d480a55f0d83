/*
 * Converts values between local ASCII text and mainframe field formats. It handles binary COMP
 * integers, packed-decimal COMP3 with a trailing sign nibble, EBCDIC text padded or cut to fixed
 * widths, and double-byte fullwidth text framed by SO/SI bytes. Every method is static, and the
 * only state shared is the constant bytes and nibble tables set up in the static block. Text
 * conversions pass through IConv for the EBCDIC step, with width folding and padding applied
 * before or after it. toHostDecimalFormat removes the decimal point into a fixed-width field, and
 * toUnixDecimalFormat puts it back.
 */
package com.vallano.eai.transformer.function.util;

import com.vallano.eai.transformer.util.IConv;

import java.math.BigInteger;

public class CodeConversion {

	/**
	 * ASCII space and ASCII '0'. The Unix/ASCII padding helpers use them as fill bytes.
	 */
	public static byte U_SPACE  = 0x20;
	public static byte U_ZERO   = 0x30;	
	/**
	 * EBCDIC shift-out and shift-in bytes, which bracket double-byte runs, followed by EBCDIC
	 * space (0x40) and EBCDIC '0' (0xF0) used for host-side padding.
	 */
	public static byte H_SO  = 0x0E;
	public static byte H_SI  = 0x0F;
	public static byte H_SPACE  = 0x40;
	public static byte H_ZERO   = (byte)0xF0;

	/**
	 * Lookup tables indexed by digit 0-9. UBYTES holds the digit in the high nibble (7 -> 0x70)
	 * and LBYTES holds it in the low nibble (7 -> 0x07), so ascToComp3 can OR either one into a
	 * packed byte.
	 */
	static public byte[] COMP3_UBYTES = new byte[10];
	static public byte[] COMP3_LBYTES = new byte[10];
	/**
	 * Sign nibbles ORed into the low half of the last COMP3 byte: C for '+', D for '-', F when the
	 * input has no sign.
	 */
	static public byte COMP3_PLUS = 0x0C;
	static public byte COMP3_MINUS = 0x0D;
	// 부호가 없는 경우 부호 니블에 F를 붙인다.
	static public byte COMP3_UNSIGN = 0x0F;
	static {
		COMP3_UBYTES[0] = 0x00;
		COMP3_UBYTES[1] = 0x10;
		COMP3_UBYTES[2] = 0x20;
		COMP3_UBYTES[3] = 0x30;
		COMP3_UBYTES[4] = 0x40;
		COMP3_UBYTES[5] = 0x50;
		COMP3_UBYTES[6] = 0x60;
		COMP3_UBYTES[7] = 0x70;
		COMP3_UBYTES[8] = (byte) 0x80;
		COMP3_UBYTES[9] = (byte) 0x90;
		
		COMP3_LBYTES[0] = 0x00;
		COMP3_LBYTES[1] = 0x01;
		COMP3_LBYTES[2] = 0x02;
		COMP3_LBYTES[3] = 0x03;
		COMP3_LBYTES[4] = 0x04;
		COMP3_LBYTES[5] = 0x05;
		COMP3_LBYTES[6] = 0x06;
		COMP3_LBYTES[7] = 0x07;
		COMP3_LBYTES[8] = 0x08;
		COMP3_LBYTES[9] = 0x09;
	}
	
	/**
	 * Round-trips args[0] through the conversion named by args[1], prints both results, then
	 * prints the bits of the source bytes and the converted bytes. Any exception is printed, not
	 * thrown.
	 */
	public static void main(String[] args) {
		byte[] bytes = null;
		
		if(args.length < 2) {
			System.out.println("Usage : java CodeConversion [data] [cmd] ");
			System.out.println("COMMAND : COMP, COMP3, SE, GE ");
			System.out.println("Example : java CodeConversion 123 COMP ");
			
			return;
		}
		
		try{
			if("COMP".equals(args[1])) {
				bytes = ascToComp(args[0]);
				System.out.println("HOST COMP[" + new String(bytes) + "]");
				System.out.println("UNIX COMP[" + compToAsc(bytes) + "]");
			}else if("COMP3".equals(args[1])) {
				bytes = ascToComp3(args[0]);
				System.out.println("HOST COMP3[" + new String(bytes) + "]");
				System.out.println("UNIX COMP3[" + comp3ToAsc(bytes) + "]");
			}else if("SE".equals(args[1])) {
				bytes = ascToSE(args[0].getBytes());
				System.out.println("HOST SE[" + new String(bytes) + "]");
				System.out.println("UNIX ASC[" + new String(seToAsc(bytes)) + "]");
			}else if("GE".equals(args[1])) {
				bytes = ascToGE(args[0].getBytes());
				System.out.println("HOST GE[" + new String(bytes) + "]");
				System.out.println("UNIX ASC[" + new String(geToAsc(bytes)) + "]");
			}else if("ME".equals(args[1])) {
				bytes = ascToSE(args[0].getBytes());
				System.out.println("HOST ME[" + new String(bytes) + "]");
				System.out.println("UNIX ASC[" + new String(meToAsc(bytes)) + "]");
			}
			
			byte[] sByte = args[0].getBytes();
			
			System.out.println("[ Source Bytes ]");
			
			for(int i=0; i < sByte.length; i++){
				System.out.println("Byte["+i+"] = " + printBit(sByte[i]));
			}
			
			System.out.println("[ Converted Bytes ]");
			
			for(int i=0; i < bytes.length; i++){
				System.out.println("Byte["+i+"] = " + printBit(bytes[i]));
			}
				
		}catch (Exception e) {
			System.out.println(e.toString());
		}
		
	}
	
	/**
	 * Tests the bits from the most significant down, so 5 gives "00000101" and (byte)0xF0 gives
	 * "11110000". The mask only looks at bits 7..0, so sign extension of negative bytes has no
	 * effect.
	 */
	public static String printBit(byte bt) {
		String bitStr = "";
	
		for(int i=0; i < 8; i++) {
			if((bt & (0b10000000 >> i)) != 0) {
				bitStr += "1";
			}else {
				bitStr += "0";
			}
		}
		return bitStr;
	}
	

	public static byte[] ascToComp(byte[] src) throws Exception	{
		return ascToComp(new String(src));
	}
	
	/**
	 * Input is a decimal string with an optional '-' or '+'. The '+' is stripped and the rest is
	 * parsed as an int. An empty string fails in substring and is rethrown as a plain Exception
	 * that keeps only the message.
	 */
	public static byte[] ascToComp(String src) throws Exception
	{
		byte[] comp = null;
		
		try{
			
			if("+".equals(src.substring(0,1))) {
				src = src.substring(1);
			}
			// The limit of 9 characters keeps the value within int range. For "-" inputs the sign
			// counts toward this length.
			int sLen = src.length();
			if(sLen > 9) {
				throw new Exception("Maximun COMP Length Over[" + src + "]");
			}
			
			int iKey = new Integer(src).intValue();
			
			// Short inputs give a 2-byte big-endian halfword from the low 16 bits. For example,
			// "1234" = 0x04D2 gives {0x04, 0xD2}, and "-1" gives {0xFF, 0xFF}. Five or more
			// characters, including a sign, give a 4-byte fullword.
			if(sLen < 5)
			{
				int lower =  iKey      & 0x00ff;
				int upper = (iKey>> 8) & 0x00ff;
				comp = new byte[2];
				comp[0] = new Integer(upper).byteValue();
				comp[1] = new Integer(lower).byteValue();
			}
			else
			{
				// byteValue keeps only the low 8 bits, so the wider 0xffff mask does not leak into
				// the result. For example, 100000 = 0x000186A0 gives {0x00, 0x01, 0x86, 0xA0}.
				int byte1 = (iKey>>24) & 0x0ffff;
				int byte2 = (iKey>>16) & 0x0ffff;				
				int byte3 = (iKey>> 8) & 0x0ffff;
				int byte4 =  iKey      & 0x0ffff;
				
				comp = new byte[4];
				comp[0] = new Integer(byte1).byteValue();
				comp[1] = new Integer(byte2).byteValue();
				comp[2] = new Integer(byte3).byteValue();
				comp[3] = new Integer(byte4).byteValue();
				
			}
			return comp;
			
		}catch(Exception e){
			throw new Exception(e.getMessage());
		}
	}
	
	
	/**
	 * BigInteger reads the bytes as big-endian two's complement, which matches ascToComp's layout.
	 * {0xFF, 0xFF} decodes to "-1" and {0x04, 0xD2} decodes to "1234".
	 */
	public static String compToAsc(byte[] data) {
		BigInteger bint = new BigInteger(data);
		return bint.toString();
	}
	
	public static byte[] compToAscB(byte[] data) {
		return compToAsc(data).getBytes();
	}
	
	/**
	 * Each byte before the last yields two digits, high nibble first. The last byte yields one
	 * digit plus the sign, and leading zeros are kept. For example, {0x12, 0x3D} gives "-123" and
	 * {0x01, 0x2C} gives "+012".
	 */
	public static String comp3ToAsc(byte[] src) {
		
		boolean isMinus = false;
		
		StringBuffer sf = new StringBuffer();
				
        int end = src.length; 
                    
        for (int i = 0; i < end; i++) {
            byte b = src[i];
            int lower =  b       & 0x0f;
            int upper = (b >> 4) & 0x0f;
            // 마지막 바이트의 하위 니블은 부호
            if (i == end-1) {
                sf.append(upper);                
                // Only nibble D marks a negative value. C, F and any other value all produce a
                // leading '+'.
                if(lower == COMP3_MINUS) {
                	isMinus = true; 
                }                 
            } else {
            	sf.append(upper+""+lower);                
            }
        }
        
        String str = sf.toString();
        if(isMinus) {
        	str = "-" + str;
        }else {
        	str = "+" + str;
        }
        return str;
	}
	
	public static byte[] comp3ToAscB(byte[] src) {	
		return comp3ToAsc(src).getBytes();
	}
	
	public static byte[] ascToComp3(byte[] src) throws Exception	{
		return ascToComp3(new String(src));
	}
	
	/**
	 * The first character decides the sign nibble. A non-digit elsewhere makes Integer.parseInt
	 * throw NumberFormatException, and an empty string throws from substring.
	 */
	public static byte[] ascToComp3(String src) throws Exception	{

		int srcSize = src.length();
		int byteSize = 0;
		int pos = 0;
		String bit = "";
		byte sByte = COMP3_UNSIGN;
		
		// 부호 판별
		bit = src.substring(0,1);
		if("-".equals(bit)) {
			sByte = COMP3_MINUS;
			// For a signed input the digit count is srcSize-1, and for an unsigned one it is
			// srcSize. Both cases reduce to digits/2 + 1 bytes. For example, "-123" has 3 digits
			// and needs 2 bytes, while "1234" needs 3 bytes, giving {0x01, 0x23, 0x4F}.
			byteSize = ((srcSize-1) / 2) + 1;
		}else if("+".equals(bit)) {
			sByte = COMP3_PLUS;
			byteSize = ((srcSize-1) / 2) + 1;
		}else {
			byteSize = (srcSize / 2) + 1;
		}
		
		byte[] comp3bytes = new byte[byteSize];
		for(int i=0; i < byteSize-1; i++) {
			comp3bytes[i] = 0x00;
		}
		
		// 최하위 바이트: 마지막 숫자 + 부호설정
		bit = src.substring(srcSize-1);
		// The last digit goes into the high nibble of the final byte and the sign fills its low
		// nibble. For "-123" this gives 0x30 | 0x0D = 0x3D.
		pos = Integer.parseInt(bit);
		comp3bytes[byteSize-1] = COMP3_UBYTES[pos];
		comp3bytes[byteSize-1] |= sByte;
		
		
		// Strips the last digit, which is already placed, and the sign character if there was one,
		// so only the digits still to pack remain.
		if(sByte == COMP3_UNSIGN) {
			src = src.substring(0, srcSize-1);
		}else {
			src = src.substring(1, srcSize-1);
		}
		srcSize = src.length();
		
		// 나머지 숫자를 뒤에서부터 하위/상위 니블 순으로 채운다.
		int bPos = 0;
		int cPos = byteSize-2;
		// Walks the remaining digits from right to left. Even steps fill the low nibble of cPos,
		// and odd steps fill the high nibble and then move cPos one byte left. For "-123", the
		// rest is "12": '2' gives 0x02, then '1' makes it 0x12.
		for(int i=0; i < srcSize; i++) {
			bPos = srcSize - i;
			bit = src.substring(bPos-1,bPos);
			try {
				pos = Integer.parseInt(bit);
			}catch(Exception e) {
				throw e;
			}
			if(((i % 2) == 0 )) {
				
				comp3bytes[cPos] |= COMP3_LBYTES[pos];
			}else {
				comp3bytes[cPos] |= COMP3_UBYTES[pos];
				cPos--;
			}
		}
		
		return comp3bytes;
	}
	/**
	 * Left-pads with EBCDIC '0' up to fixedLength. A longer source keeps only its rightmost
	 * fixedLength bytes. For example, 3 bytes padded to 5 gives {F0, F0, b0, b1, b2}.
	 */
	public static byte[] appendHostZero(byte[] source, int fixedLength) throws Exception  {
		byte[] sBytes = new byte[fixedLength];
		
		int spaces = fixedLength - source.length;
		
		if(spaces > 0) {
			for(int i = 0; i < spaces; i++ ) {
				sBytes[i] = H_ZERO;
			}
			System.arraycopy(source, 0, sBytes, spaces, source.length);
		}else if(spaces < 0){
			System.arraycopy(source, -spaces, sBytes, 0, fixedLength);
		}else{
			// When the lengths already match, the source array itself is returned rather than the
			// new buffer.
			sBytes = source;
		}
		
		return sBytes;
	}
	
	/**
	 * Same rules as appendHostZero, but the fill byte is ASCII '0'.
	 */
	public static byte[] appendUnixZero(byte[] source, int fixedLength) throws Exception  {
		byte[] sBytes = new byte[fixedLength];
		
		int spaces = fixedLength - source.length;
		
		if(spaces > 0) {
			for(int i = 0; i < spaces; i++ ) {
				sBytes[i] = U_ZERO;
			}
			System.arraycopy(source, 0, sBytes, spaces, source.length);
		}else if(spaces < 0){
			System.arraycopy(source, -spaces, sBytes, 0, fixedLength);
		}else{
			sBytes = source;
		}
		
		return sBytes;
	}
	
	/**
	 * Right-pads with ASCII space, or keeps the leftmost fixedLength bytes if the source is
	 * longer. A new array is returned even when the lengths are equal.
	 */
	public static byte[] appendUnixSpace(byte[] source, int fixedLength) throws Exception  {
		byte[] sBytes = new byte[fixedLength];
		
		if(source.length <= fixedLength) {
			System.arraycopy(source, 0, sBytes, 0, source.length);
			
			for(int i = source.length; i < fixedLength; i++ ) {
				sBytes[i] = U_SPACE;
			}
		}else{
			System.arraycopy(source, 0, sBytes, 0, fixedLength);
		}
		
		return sBytes;
	}
	
	
	/**
	 * Same as appendUnixSpace, but pads with EBCDIC space (0x40).
	 */
	public static byte[] appendHostSpace(byte[] source, int fixedLength) throws Exception {
		byte[] sBytes = new byte[fixedLength];
		
		if(source.length <= fixedLength) {
			System.arraycopy(source, 0, sBytes, 0, source.length);
			
			for(int i = source.length; i < fixedLength; i++ ) {
				sBytes[i] = H_SPACE;
			}
		}else{
			System.arraycopy(source, 0, sBytes, 0, fixedLength);
		}
		
		return sBytes;
	}
	
	public static byte[] appendAsciiSpace(byte[] source, int fixedLength) throws Exception {
		byte[] sBytes = new byte[fixedLength];
		
		if(source.length <= fixedLength) {
			System.arraycopy(source, 0, sBytes, 0, source.length);
			
			for(int i = source.length; i < fixedLength; i++ ) {
				sBytes[i] = U_SPACE;
			}
		}else{
			System.arraycopy(source, 0, sBytes, 0, fixedLength);
		}
		
		return sBytes;
	}
	
	/**
	 * Decodes the bytes with the platform default charset and hands the string to
	 * IConv.asciiToEBCDIC. Exceptions pass through unchanged.
	 */
	public static byte[] ascToSE(byte[] source) throws Exception {
		String sStr = new String( source );
		byte[] sBytes = null;
		
		try {
			sBytes = IConv.asciiToEBCDIC( sStr );
		}
		catch ( Exception e ) {
			throw e;
		}
		
		return sBytes;
	}
	
	/**
	 * Converts to EBCDIC first, then pads on the right with EBCDIC spaces or cuts to fixedLength,
	 * so the width is measured in EBCDIC bytes.
	 */
	public static byte[] ascToSE(byte[] source, int fixedLength) throws Exception {
		byte[] tmpBytes;
		tmpBytes = ascToSE( source );
		return appendHostSpace( tmpBytes, fixedLength );
	}
	
	/**
	 * Numeric variant: after conversion the field is left-padded with EBCDIC '0', or trimmed from
	 * the left, keeping the rightmost digits.
	 */
	public static byte[] ascToSE9(byte[] source, int fixedLength) throws Exception {
		byte[] tmpBytes;
		tmpBytes = ascToSE( source );
		return appendHostZero( tmpBytes, fixedLength ); 
	}
	
	/**
	 * The text from IConv.ebcdicToASCII is encoded with the platform default charset.
	 */
	public static byte[] seToAsc(byte[] source) throws Exception {
		String sStr = "";
		try {
			sStr = IConv.ebcdicToASCII( source );
			return sStr.getBytes();
		}
		catch ( Exception e ) {
			throw e;
		}
	}
	
	public static byte[] seToAsc(byte[] source, int fixedLength) throws Exception {
		byte[] tmpBytes;
		tmpBytes = seToAsc( source );
		return appendAsciiSpace( tmpBytes, fixedLength );
	}
	
	/**
	 * Folds every printable character and space to its fullwidth form before encoding, so the
	 * EBCDIC result is one double-byte run.
	 */
	public static byte[] ascToGE(byte[] source) throws Exception {
		String sealSource = simpleToSeal( new String(source) );
		byte[] sealBytes = sealSource.getBytes();
		
		byte[] seBytes = ascToSE(sealBytes);
		
		// 앞뒤의 SO/SI 바이트를 제외한다.
		byte[] gBytes = new byte[seBytes.length - 2];
		
		// Copies everything except the first and last byte. A conversion result shorter than two
		// bytes makes the new array size negative and throws.
		System.arraycopy(seBytes, 1, gBytes, 0, gBytes.length);
		
		return gBytes;
	}
	
	/**
	 * Inverse of ascToGE. It rebuilds the SO ... SI frame around the bare double-byte data,
	 * converts it, then folds fullwidth characters back to ASCII. For example, 4 input bytes
	 * become a 6-byte frame with 0x0E at index 0 and 0x0F at index 5.
	 */
	public static byte[] geToAsc(byte[] source) throws Exception {
		byte[] seBytes = new byte[source.length+2];
		seBytes[0]= H_SO;
		seBytes[seBytes.length-1]=H_SI;
		
		System.arraycopy(source, 0, seBytes, 1, seBytes.length-2);
		String sealString = new String( seToAsc(seBytes) );
		
		String simpSource = sealToSimple(sealString);
		
		return simpSource.getBytes();
	}
	
	/**
	 * Handles mixed single- and double-byte EBCDIC. An EBCDIC space is inserted before each SO and
	 * after each SI, then the bytes are converted and fullwidth characters are folded to ASCII.
	 * For example, {A, SO, x, y, SI} becomes {A, 40, SO, x, y, SI, 40}, with sPos ending at 7.
	 */
	public static byte[] meToAsc(byte[] source) {
		int sPos = 0;
		try {
			// Each input byte writes at most two output bytes, so twice the input length always
			// holds the result, and sPos tracks the used length.
			byte[] seBytes = new byte[source.length*2];
						
			for(int i = 0; i < source.length; i++) {
				if(source[i] == H_SO) {
					seBytes[sPos] = H_SPACE;
					sPos++;
					seBytes[sPos] = source[i];
				}else if(source[i] == H_SI) {
					seBytes[sPos] = source[i];
					sPos++;
					seBytes[sPos] = H_SPACE;
				}else {
					seBytes[sPos] = source[i];
				}
				sPos++;
			}
			
			byte[] newBytes = new byte[sPos];
			System.arraycopy(seBytes, 0, newBytes, 0, newBytes.length);
			
			String sealString = new String( seToAsc(newBytes) );
			
			String simpSource = sealToSimple(sealString);
			
			return simpSource.getBytes();
			
		}catch (Exception e) {}
		
		// Any exception during conversion ends here, and the input bytes are returned unchanged.
		return source;
	}
	
	/**
	 * Delegates the SO/SI handling to IConv.ebcdicToASCIIWithSOSI. On any exception it returns the
	 * input array as is.
	 */
	public static byte[] meToAsc2(byte[] source) {
		String ascWithSOSI;
		try {
			ascWithSOSI = IConv.ebcdicToASCIIWithSOSI(source);
			return ascWithSOSI.getBytes();
		} catch (Exception e) {}
		return source;
	}
	
	/**
	 * Uses the same SO/SI space insertion as meToAsc, but leaves fullwidth characters unfolded and
	 * lets exceptions propagate to the caller.
	 */
	public static byte[] meToMixedAsc(byte[] source) throws Exception {
		int sPos = 0;

		byte[] seBytes = new byte[source.length*2];
					
		for(int i = 0; i < source.length; i++) {
			if(source[i] == H_SO) {
				seBytes[sPos] = H_SPACE;
				sPos++;
				seBytes[sPos] = source[i];
			}else if(source[i] == H_SI) {
				seBytes[sPos] = source[i];
				sPos++;
				seBytes[sPos] = H_SPACE;
			}else {
				seBytes[sPos] = source[i];
			}
			sPos++;
		}
		
		byte[] newBytes = new byte[sPos];
		System.arraycopy(seBytes, 0, newBytes, 0, newBytes.length);
		
		String sealString = new String( seToAsc(newBytes) );
		
		return sealString.getBytes();
	}
	
	public static String sealToSimple(String seal) {
		String single = null;
		
		int sLength = seal.length();
		char[] cArray = new char[sLength];
		
		seal.getChars(0, sLength, cArray, 0);
		
		// 전각 문자를 반각 문자로 바꾼다.
		for(int i=0; i < sLength; i++) {
			// The range U+FF01..U+FF5E maps to U+0021..U+007E by subtracting 0xFEE0. For example,
			// U+FF21 becomes 'A' (0x41). U+FF00 itself is excluded by the strict '>'.
			if(cArray[i] > 0xFF00 && cArray[i] <= 0xFF5E) {
				cArray[i] -= 0xFF00 - 0x20;
			}else if(cArray[i] == 0x3000) {
				// The ideographic space U+3000 becomes an ASCII space.
				cArray[i] = 0x20;
			}
		}
		single = new String(cArray);
		
		return single;
	}
	
	/**
	 * Produces an implied-decimal field: the integer part is zero-padded to its width, followed by
	 * exactly decimalLength fraction digits, with no point. For example, "12.5" with total 6 and
	 * decimal 2 gives "001250", and "-12.5" gives "-01250".
	 */
	public static byte[] toHostDecimalFormat(byte[] decimalNumber, int totalLength, int decimalLength) throws Exception {
		String formatString = "";
		
        String s = new String(decimalNumber).trim();
        boolean isMinus = false;
        String ascNum = "";
       
  		// 부호 체크
    	if( s.startsWith("-")) {
    		ascNum = s.substring(1);
    		isMinus = true;
    	} else if( s.startsWith("+")) {
    		ascNum = s.substring(1);
    	} else {
    		ascNum = s;
    	}
    
    	// 정수부 길이 : 전체길이 - 소수점이하길이 
    	int intLength = totalLength - decimalLength;
    	// A minus sign takes one position of totalLength, so one fewer integer digit fits. A '+'
    	// is dropped and takes no position.
    	if (isMinus) 
    		intLength --;
    	
    	// 소수점이 있으면 정수부와 소수부로 쪼갠다.
    	String[] splitedNumber = ascNum.split("\\.");
    	
    	// 자리수 오버면 에러
  		if (decimalNumber.length > totalLength+1) {
  			// This check uses the untrimmed input length, which allows one extra byte for the
  			// point.
  			throw new Exception("문자길이가  정의한 포맷길이("+totalLength+")보다  큽니다.");
  		}

  		if (intLength < splitedNumber[0].length()) {
  			throw new Exception("정수부("+splitedNumber[0]+")의 길이가 정의한 포맷길이("+intLength+")보다  큽니다.");
  		}

    	
    	// split drops trailing empty pieces, so "12." lands here as an integer. ".5" splits into
    	// an empty integer part, which is padded entirely with zeros.
    	if (splitedNumber.length == 1) {  // 정수부만 존재
      		// With no point, this also compares the raw byte count, sign and padding included,
      		// with intLength plus any sign. Surrounding blanks can therefore fail here even when the digits fit.
      		if (intLength + (isMinus ? 1 : 0) < decimalNumber.length) {
      			throw new Exception("정수부의 길이가 정의한 포맷길이("+intLength+")보다 큽니다.");
      		}
      		
      		// 정수부의 잉여자릿수 만큼 0 을 채운다.
      		for(int i = 0; i < intLength - splitedNumber[0].length(); i++) {
      			formatString += "0";
      		}
      		// 문자열붙이기
      		formatString += splitedNumber[0];
      		
      		// 소수부자릿수 만큼 0 을 채운다.
      		for(int i = 0; i < decimalLength; i++) {
      			formatString += "0";
      		}
      		
      	// 정수부와 소수부 존재
      	} else if (splitedNumber.length == 2) {
      		// 소수부가 정의된 길이보다 길다면 에러
      		if (decimalLength < splitedNumber[1].length()) {
  				throw new Exception("소수부("+splitedNumber[1]+")의 길이가 정의한 포맷길이("+decimalLength+")보다 큽니다.");
      		}
      		
      		// 정수부의 잉여자릿수 만큼 0 을 채운다.
      		for(int i = 0; i < intLength - splitedNumber[0].length(); i++) {
      			formatString += "0";
      		}
      		
      		// 문자열붙이기
      		formatString += splitedNumber[0];
      		formatString += splitedNumber[1];
      		
      		// 소수부 잉여부분 0 채운다.
          	for(int i = 0; i < decimalLength - splitedNumber[1].length(); i ++) {
          		formatString += "0";
          	}
      	} else {
      		throw new Exception("숫자에 소수점이 하나이상 존재합니다.");
      	}
      		

    	// 음수면 - 붙이기
    	if (isMinus)
    		formatString = "-"+formatString;
    	
	    return IConv.asciiToEBCDIC(formatString);
	}
	
	/**
	 * Reverses toHostDecimalFormat. The EBCDIC field is decoded, a point is inserted after the
	 * integer positions, and surrounding zeros are trimmed. For example, "-01250" with total 6 and
	 * decimal 2 gives "012.50", then "12.50", then "-12.5".
	 */
	public static byte[] toUnixDecimalFormat(byte[] ebcdicNumber, int totalLength, int decimalLength) throws Exception {
		String formatString = "";
		
        String s = IConv.ebcdicToASCII(ebcdicNumber);
        boolean isMinus = false;
        String ascNum = "";
       
     	// 부호 체크
    	if( s.startsWith("-")) {
    		ascNum = s.substring(1);
    		isMinus = true;
    	} else if( s.startsWith("+")) {
    		ascNum = s.substring(1);
    	} else {
    		ascNum = s;
    	}
    
    	// 정수부 길이 : 전체길이 - 소수점이하길이
    	int intLength = totalLength - decimalLength;
    	if (isMinus) 
    		intLength --;

    	
    	// The integer width is fixed by the format, so the decoded text must be at least intLength
    	// characters long or substring throws.
    	formatString = ascNum.substring(0, intLength);
    	formatString += ".";
    	formatString += ascNum.substring(intLength);
    	
    	
    	// 앞부분에 있는 0 삭제
    	int pos =0;
    	// The scan stops at intLength, so it never reaches the point. For example, "0001.00" has
    	// pos stop at 3 and becomes "1.00".
    	for (pos =0;pos < intLength; pos++)
    		if (formatString.charAt(pos) != '0')
    			break;
    	
    	if (pos > 0)
    		formatString = formatString.substring(pos);
    	
    	
    	// 소수부에 있는 0 과 소수점 삭제
    	for(pos=formatString.length()-1; pos>0; pos--) {
    		// Moving back from the end, the scan stops at the first non-zero digit. If it reaches
    		// the point first, it steps past it so the point is cut as well. For example, "1.00"
    		// becomes "1".
    		if (formatString.charAt(pos) == '.') {
    			pos--;
    			break;
    		}
    		if (formatString.charAt(pos) != '0')
    			break;
    	}

    	if (pos < formatString.length())
    		formatString = formatString.substring(0,pos+1);
    	
    	// An all-zero field trims down to a bare point: "0000.00" gives ".00" and then ".". This
    	// line turns that case into "0".
    	if (".".equals(formatString))
    		formatString = "0";
    	
    	
    	
    	// 음수면 - 붙이기
    	if (isMinus)
    		formatString = "-"+formatString;
    	
	    return formatString.getBytes();
	}
	
	
	/**
	 * Decodes and re-encodes with the platform default charset around the String version.
	 */
	public static byte[] sealToSimple(byte[] seal) {
		return sealToSimple(new String(seal)).getBytes();
	}
	
	/**
	 * Inverse of sealToSimple. The range 0x21..0x7E gains 0xFEE0, so 'A' (0x41) becomes U+FF21,
	 * and an ASCII space becomes U+3000.
	 */
	public static String simpleToSeal(String simple) {
		String seal = null;
		
		int sLength = simple.length();
		char[] cArray = new char[sLength];
		
		simple.getChars(0, sLength, cArray, 0);
		
		// 반각 문자를 전각 문자로 바꾼다.
		for(int i=0; i < sLength; i++) {
			if(cArray[i] > 0x20 && cArray[i] <= 0x7E) {
				cArray[i] += 0xFF00 - 0x20;
			}
			// This check runs after the first one. A character already shifted is at least U+FF01,
			// so only an original space matches here.
			if(cArray[i] == 0x20) {
				cArray[i] = 0x3000;
			}
		}
		seal = new String(cArray);
		
		return seal;
	}
	
	public static byte[] simpleToSeal(byte[] seal) {
		return simpleToSeal( new String(seal) ).getBytes();
	}
	
	/**
	 * The length counts bytes at two per fullwidth character, so the text is cut or space-padded
	 * to length/2 characters before folding. For example, length 7 gives 3 characters, and the pad
	 * spaces become U+3000.
	 */
	public static String simpleToSeal(String simple, int length) {
		int sLength = simple.length();
		int slenfix = length / 2;
		int diff = slenfix - sLength;
		
		if(diff < 0) {
			simple = simple.substring(0, slenfix);
		}else if(diff > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(simple);
			for(int i=0; i < diff; i++) {
				sb.append(" ");	
			}
			simple = sb.toString();
		}
		
		return simpleToSeal(simple);
	}
	
	/**
	 * Decodes with the platform default charset, applies the fixed-length fold, then encodes the
	 * result with the default charset.
	 */
	public static byte[] simpleToSeal(byte[] seal, int length) {
		return simpleToSeal( new String(seal), length ).getBytes();
	}

}

package com.vallano.eai.outbound.cap;

/**
 * 가변 길이 전문(Content-Length가 수시로 변하는 전문)을 처리하기 위한 전문 Cap생성 클래스.<br>
 *      METHOD NAME : makeCap(byte[])<br>
 *      					전문 재구성 메소드(개별 전문별)
 * 
 */
public class CapActionSupport implements CapAction {

    /**
     * 전문을 재 구성 합니다.
     * @param req byte[] 요청(또는 응답)전문.
     * @exception java.lang.Exception 발생된 예외사항
     * @return byte[]
     */
    public byte[] makeCap( byte[] req ) throws Exception {
        // Default that returns null, so subclasses override it for each message layout.
        byte[] cap = null;
        return cap;
    }

    /**
     * a의 길이가 n 이상이고 b로 시작하면 0, 아니면 -1을 반환한다.
     * @param a java.lang.String value.
     * @param b java.lang.String value.
     * @param n int 최소 길이.
     * @return int
     */
    public int strncmp( String a, String b, int n ) {
    	int result = -1;
    	if ( a != null && b != null ) {
    		// Unlike C strncmp this checks only the length of a and a prefix match on b, and n
    		// does not limit the compared length.
    		if ( a.length() < n ) return -1;
    		else if ( a.startsWith( b ) ) result = 0;
    		return result;
    	} else {
    		return -1;
    	}
    }
    
    /**
     * base의 pos 위치부터 buffer로 덮어쓴다.
     * @param base java.lang.String 기준문자열
     * @param buffer java.lang.String 덮어쓸 문자열
     * @param pos int 위치
     * @return java.lang.String 
     */
    public String strncpy( String base, String buffer, int pos ) {
    	String value = "";
    	if ( buffer == null || buffer.length() < 1 ) return base;
    	StringBuffer sb = new StringBuffer();
        // Needs pos <= base.length(); if pos plus buffer length passes the end of base, substring
        // throws StringIndexOutOfBoundsException.
        sb.append( base.substring( 0, pos ) );
    	sb.append( buffer );
    	sb.append( base.substring( pos + buffer.length() ) );
    	value = sb.toString();
    	return value;
    }
    
    /**
     * Byte배열의 startPos 위치부터 비교문자열의 Byte길이만큼을 비교문자열과 비교한다.
     * @param base byte[] 기준문자Bytes.
     * @param startPos int 기준문자Bytes에서 비교할 시작 위치.
     * @param compareStr java.lang.String 비교문자열.
     * @return boolean
     */
    public boolean bytesncmp(byte[] base, int startPos, String compareStr ) {
    	if ( compareStr == null || compareStr.length() < 1 ) return false;
    	byte[] compareBytes = compareStr.getBytes();
        int compareLen = compareBytes.length; 
    	// The compared length is in bytes of the default charset, so a multibyte string such as
    	// two Korean characters may need 4 or 6 bytes.
    	if ( base == null || base.length < startPos + compareLen ) return false;
    	
        byte[] tempStrBytes = new byte[compareLen];
    	System.arraycopy(base, startPos, tempStrBytes, 0,tempStrBytes.length);
		if ( compareStr.equals(new String(tempStrBytes)) ) return true;
		else return false;

    }

}

package com.vallano.eai.flowcontrol.action;

import com.vallano.eai.common.util.Logger;

import weblogic.wtc.jatmi.TypedFML32;

/**
 * @brief Route 시에 필요한 바이트/문자열 점검, 변환을 구현하기 위한 유틸리티 메소드를 포함 제공한다. 
 */
public class RouteActionSupport implements RouteAction
{
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Base default returns null for both buffer kinds; subclasses override the overload they
	 * handle.
	 */
	public String[] getRouteKeys(TypedFML32 fml) throws Exception
	{
		String[] keys = null;
		return keys;
	}
	
	public String[] getRouteKeys(byte[] s) throws Exception {
		String[] keys = null;
		return keys;
	}	
	
    /**
     * Route Key 를 처리할때, Payload에 있는 값이 Test 와 같은지 확인하기 위한 메소드
     * @param src
     * @param test
     * @param size
     * @return
     */
    public int strncmp(String src, String test, int size) { 
    	// Returns 0 on a match and -1 otherwise; size only sets a minimum length for src and does
    	// not limit the compare.
    	int i = -1; 
    	
    	if (src == null || test == null) { 
    		return -1; 
    	} 
    	
    	if (src.length() < size) { 
    		return -1; 
    	} 
    	
    	if (src.startsWith(test)) { 
    		i = 0; 
    	}
    	
    	return i; 
    }     
    
    /** 
     * sourceStr 의 offset 위치부터 valueStr 길이만큼을 valueStr 로 치환하여 리턴 
     * @param sourceStr
     * @param valueStr
     * @param offset
     * @return
     */ 
    public String strncpy(String sourceStr, String valueStr, int offset) { 
        
    	if (valueStr==null || valueStr.length() < 1) { 
        	return sourceStr; 
        } 

    	StringBuffer sb = new StringBuffer();
    	// offset plus valueStr length must not exceed sourceStr length or substring throws; e.g.
    	// "ABCDEF", "xy", 2 gives "ABxyEF".
    	sb.append(sourceStr.substring(0,offset));
    	sb.append(valueStr);
    	sb.append(sourceStr.substring(offset+valueStr.length()));
    	
        return sb.toString(); 
    } 
    
    public String strncpy(byte[] source, int offset, int len) { 
    	
        // Returns an empty string instead of throwing when the range falls outside the array; e.g.
        // length 10 with offset 8 and len 3 fails.
        if (source == null || source.length < offset+len) { 
        	return ""; 
        } 

        byte[] target = new byte[len];
        System.arraycopy(source,offset, target,0, target.length);
        
        return new String(target); 
    } 
    
    
    public boolean bytesncmp(byte[] source, int offset, String valueStr) { 
    	if (valueStr == null || valueStr.length() < 1) { 
    		return false; 
    	} 
    	
        // valueStr is encoded with the default charset, so its byte length, not its char length,
        // sets the compared width.
        byte[] alias = valueStr.getBytes(); 
        
        int alias_len = alias.length; 
        
        if (source == null || source.length < offset+alias_len) { 
            return false; 
        } 

        byte[] target = new byte[alias_len];
        System.arraycopy(source,offset, target,0, target.length);
        
        if (valueStr.equals(new String(target))) { 
            return true; 
        } else { 
            return false; 
        } 
    } 
    
}

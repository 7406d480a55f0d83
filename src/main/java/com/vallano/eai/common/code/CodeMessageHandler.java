package com.vallano.eai.common.code;

/**
 * EAI Code Message를 가져오는 유틸리지 성격 클래스
 * CodeMessageManager가 최초로 로딩되어 있는 상태이어야 한다.
 *
 */
public class CodeMessageHandler {

    private CodeMessageHandler() {
    }
    
    /** 
     * 매개변수에 해당하는 code에 해당하는 메시지를 찾는다.
     * 로딩시에 HashMap에서 Key에 해당하는 EAI Code 메시지를 가져오기 때문에 검색에 필요한 시간이 아주 빠르다.
     * 
     * @param code 메시지를 찾기 위한 키값
     * @return 메시지 값
     */
    public static String getMessage(String code) {
    	return CodeMessageManager.getInstance().getMessage(code);
    }
    
    /** 
     * 매개변수에 해당하는 code에 해당하는 메시지를 찾는다.
     * 로딩시에 HashMap에서 Key에 해당하는 EAI Code 메시지를 가져오기 때문에 검색에 필요한 시간이 아주 빠르다.
     * 
     * @param code 메시지를 찾기 위한 키값
     * @param args 메시지 포맷 변경에 필요한 값들
     * @return 메시지 값
     */
    public static String getMessage(String code, String[] args) {
    	// Placeholders in the text are written {1}, {2} and so on, and are filled from args in
    	// order.
    	String msg = CodeMessageManager.getInstance().getMessage(code);
    	return makeMessage(msg, args);
    }
    
    /**
     * 메시지 포맷을 변경하여 String으로 만든다.
     *
     * @param msg 변경전 메시지
     * @param args 변경될 값들
     * @return 변경후 메시지
     */
    private static String makeMessage(String msg, String[] args) {
    	
    	String keyword = null;
    	String head = null;
    	String tail = null;
    	int idx = -1;
    	
    	// Only the first occurrence of each placeholder is replaced. A null message or null args
    	// throws here. Example: "{1} of {2}" with ["3","5"] gives "3 of 5".
    	for ( int i = 0; i < args.length; i++ ) {
    		keyword = "{" + (i+1) + "}";
    		idx = msg.indexOf(keyword);
    		if ( idx != -1 ) {
    			head = msg.substring(0,idx);
    			tail = msg.substring(idx+keyword.length());
    			msg = head + args[i] + tail;
    		}
    	}
    	
    	return msg;
    }
    
}

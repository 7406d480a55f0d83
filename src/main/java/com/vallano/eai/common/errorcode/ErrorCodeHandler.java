package com.vallano.eai.common.errorcode;

/**
 * 에러코드에 해당되는 메세지를 관리한다.
 *
 */
public class ErrorCodeHandler {

	private ErrorCodeHandler() {
	}
	
	/**
	 * 메세지 코드에 해당하는 메세지를 조회한다.
	 * @param code
	 * @return String 메세지
	 */
	public static String getMessage(String code) {
		return ErrorCodeManager.getInstance().getMessage(code);
	}

	/**
	 * 메세지 코드에 해당하는 메세지를 조회한다.
	 * 조회된 메세지 내부에 변수가 있을 시에 대체하여 리턴한다.
	 * @param code 조회할 메세지 코드
	 * @param args 대체할 변수 배열
	 * @return String 조회된 메세지
	 */
	public static String getMessage(String code, String[] args){
		String msg = ErrorCodeManager.getInstance().getMessage(code);
		
		return makeMessage(msg, args);
	}

	private static String makeMessage(String msg, String[] args){
		
		String keyword = null;
		String head = null;
		String tail = null;

		int idx = -1;

		// Each placeholder {n} is replaced by args[n-1], and only its first occurrence. For
		// example, "{1} of {2}" with ["a","b"] gives "a of b". A null msg throws
		// NullPointerException as soon as args is non-empty.
		for (int i = 0; i < args.length; i++) {
			// make message string replace parameter{1..n} to user input parameters
			keyword = "{" + (i + 1) + "}";
			idx = msg.indexOf(keyword);

			if (idx != -1) {
				head = msg.substring(0, idx);
				tail = msg.substring(idx + keyword.length());

				msg = head + args[i] + tail;					
			}
		}
		
		return msg;
	}

}

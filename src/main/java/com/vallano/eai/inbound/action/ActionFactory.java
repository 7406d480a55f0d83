package com.vallano.eai.inbound.action;

/**
 * <pre>
 * 
 * RequestAction객체를 생성하는 factory 객체
 * 
 * </pre>
 */
public class ActionFactory {
	private ActionFactory() {}
	
	/**
	  * <pre>
	  * [ActionFactory.java]
	  * </pre>
	  * 클래스명으로 RequestAction 객체를 생성한다.
	  * @param actionName Action 명
	  * @return 생성된 RequestAction 객체
	  * @throws ActionException Action 입력 객체 생성 실패 시 발생
	  */		
	public static RequestAction createAction(String actionName) throws ActionException
	{
		RequestAction action = null;
		try {
			// The name must be fully qualified, and the class needs a public no-arg constructor
			// for newInstance to succeed.
			Class cl = Class.forName(actionName);
			action = (RequestAction) cl.newInstance();
		} catch (Exception e) {
			// The cause is dropped, so a missing class, a failing no-arg constructor and a class
			// that is not a RequestAction all give this same message.
			throw new ActionException("Cannot create a RequestAction. - " + actionName);
		} 
		return action;
	}
}

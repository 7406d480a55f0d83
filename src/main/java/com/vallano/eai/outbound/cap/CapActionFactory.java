package com.vallano.eai.outbound.cap;

import com.vallano.eai.common.util.Logger;

/**
 * 가변 길이 전문(Content-Length가 수시로 변하는 전문)을 처리하기 위한 공장 클래스<br>
 *      METHOD NAME : createAction(String action)<br>
 *      					요청 또는 응답 전문의 재구성을 담당하는 클래스를 생성 
 * 
 */
public class CapActionFactory {

    static Logger logger = Logger.getLogger( Logger.LOGGER_DEFAULT );



    /**
     * Action을 생성한다. 처리할 수 없으면 예외발생.
     * @param action java.lang.String 액션 클래스명.
     * @exception CapActionException 생성할 수 없는 경우
     * @return CapAction
     */
    public static CapAction createAction( String action ) throws CapActionException {
        CapAction result = null;
        try {
            // The class needs a public no-argument constructor and must implement CapAction, or
            // else the cast fails and is reported as CapActionException.
            Class cl = Class.forName(action);
            result = (CapAction)cl.newInstance();
        } catch ( Exception e ) {
        	if ( logger.isError() ) logger.error( e.getMessage(), e );
        	// The original cause is only logged and is not chained to the thrown exception.
        	throw new CapActionException( "Cannot create a CapAction. - " + action );
        }
        return result;
    }
    
}

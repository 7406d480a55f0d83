package com.vallano.eai.common.header;

/**
 * HeaderAction 객체를 생성하는 Factory 클래스
 */
public class HeaderActionFactory
{
    /**
     * 생성자가 사용되지 못하게 한다.
     */
    private HeaderActionFactory(){}


    /**
     * Application 별 HeaderAction 오브젝트를 생성한다.
     * @param actionName 생성하고자 하는 HeaderAction의 Class Name
     * @return HeaderAction
     * @throws HeaderActionException
     */
    public static HeaderAction createAction(String actionName) throws HeaderActionException
	{
        HeaderAction action = null;
        try
        {
            // Any load, access, cast or constructor failure is reported as a HeaderActionException
            // naming the class; the original cause is not kept.
            Class cl = Class.forName(actionName);
            action = (HeaderAction)cl.newInstance();
            
        } catch (Exception e)
        {
            throw new HeaderActionException("Cannot create a HeaderAction. - "+actionName);
        }
		return action;
	}
}

/*
 * Runs a call through an adapter group and leaves the transport to subclasses, which override
 * execute. callService finds the group in AdapterManager and writes its name into prop. It builds
 * the group's optional filter and raises the group's counter while the call runs. With pattern K
 * it filters the request before execute and the response after it. The default execute always
 * throws, so this class is used through subclasses.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.inbound.filter.AdapterFilter;
import com.vallano.eai.inbound.filter.AdapterFilterFactory;

import java.net.SocketTimeoutException;
import java.util.Properties;

/**
 * 
 * 
 * <p>어댑터 그룹 필터 적용 후 execute 를 호출하는 기본 WLIAdapter 구현</p>
 * execute 는 하위 클래스에서 구현한다.
 */
public class WLIDefaultAdapter implements WLIAdapter, ElinkAdapter
{
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    /**
     * The AdapterManager instance is taken once, when each adapter object is created.
     */
    private AdapterManager manager = AdapterManager.getInstance();

    public WLIDefaultAdapter()
    {
    }

    /**
     * 
     * @param adapterGroupName
     * @param prop
     * @param message
     * @return
     * @throws Exception
     */
    public Object callService(String adapterGroupName, Properties prop, Object message)
        throws Exception
    {
        AdapterGroupVO group = null;
        
        group = manager.getAdapterGroupVO(adapterGroupName);
        if (group == null)
        {
        	String code = "RECEAIAAC027";
        	String[] msgArgs = new String[1];
        	msgArgs[0] =adapterGroupName;

            String errText = ExceptionUtil.make(code, msgArgs);

            if(logger.isError())
            	logger.error(errText);

            throw new Exception(errText);
        }

		// prop must not be null, because it is written to directly here.
		prop.put("AdapterGroupName", adapterGroupName);

        AdapterFilter filter = null;
        if (group.getFilterClass() != null && !"".equals(group.getFilterClass()))
        {
            try
            {
                filter = AdapterFilterFactory.createFilter(group.getFilterClass());
                filter.setAdapterInfo(adapterGroupName, "");
            } catch (Exception e)
            {
                // A filter that cannot be created is only logged, and the call goes on unfiltered.
                filter = null;
            	if(logger.isError())
            		logger.error("Adapter Filter create error",e);
            }
        }

        if (group != null)
        {
            // The finally block below lowers the count again, so the counter is still balanced
            // when filtering or execute throws.
            group.increase();
        }

        Object obj = null;

        try
        {
            // 표준 메시지인 경우에만 필터를 적용한다.
            if (filter != null && message != null)
            {
                if (Keys.IF_STANDARD.equals(group.getAdptrMsgPtrnCd()))
                    message = filter.requestPerform(message);
            }
            obj = execute(prop, message);

            // The request filter's output is what is tested here, so a null filtered request skips
            // the response filter.
            if (filter != null && message != null)
            {
                if (Keys.IF_STANDARD.equals(group.getAdptrMsgPtrnCd()))
                    obj = filter.responsePerform(obj);
            }
        }
        catch(SocketTimeoutException ste)
        {
        	throw ste;
        	
        }
        catch (Exception e)
        {
        	// Exceptions are rethrown unchanged, so callers see the transport's own types, such as
        	// SocketTimeoutException.
        	throw e;
        }
        finally
        {

            if (group != null)
            {
                group.decrease();
            }
        }

        return obj;
    }

    public Object execute(Properties prop, Object message) throws Exception
    {
        // Subclasses must override this; the error code is passed as the exception message.
        throw new UnsupportedOperationException("RECEAIAAC029");
    }
}

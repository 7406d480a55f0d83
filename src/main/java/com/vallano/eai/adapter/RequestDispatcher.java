/*
 * Routes an inbound request to a named adapter of one adapter group and runs it through that
 * group's Processor. getRequestDispatcher caches one dispatcher, and so one Processor, per group
 * name. handle looks up the group and the adapter in AdapterManager and adds routing keys to the
 * properties. It builds the group's optional filter and counts the call on the group while the
 * processor runs. When the message pattern is K, it filters the request before the processor and
 * the response after it. It never returns null: an empty result becomes an empty byte array or a
 * plain Object.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.inbound.filter.AdapterFilter;
import com.vallano.eai.inbound.filter.AdapterFilterFactory;
import com.vallano.eai.inbound.processor.Processor;
import com.vallano.eai.inbound.processor.ProcessorFactory;

import java.util.HashMap;
import java.util.Properties;

/**
 * 
 *
 * <p>
 * Adapter 그룹에서 어댑터명으로 Dispatch 하여 주는 클래스
 * 
 */
public class RequestDispatcher
{
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    /**
     * One dispatcher per group name, cached forever; getRequestDispatcher reads and fills the map
     * under the class lock, so only one dispatcher is built per name.
     */
    private static HashMap dispatchers = new HashMap();

    /**
     * Looked up again in AdapterManager on every call, so group changes made after the dispatcher
     * is cached are still seen.
     */
    private String adapterGroupName;

    /**
     * Created once per dispatcher and shared by every handle call for this group, so it is used by
     * concurrent callers.
     */
    private Processor processor;

    private static HashMap DEFAULT_VALUES = new HashMap();

    /**
     * @param adapterGroupName
     */
    private RequestDispatcher(String adapterGroupName)
    {
        this.adapterGroupName = adapterGroupName;

        // Processor 생성
        processor = ProcessorFactory.newInstance();
    }

    /**
     * @param adapterGroupName
     * @return
     */
    public static synchronized RequestDispatcher getRequestDispatcher(String adapterGroupName)
    {
        // The class lock covers both the lookup and the insert, so two threads asking for the same
        // new name get the same instance.
        RequestDispatcher dispatcher = (RequestDispatcher) dispatchers.get(adapterGroupName);
        if (dispatcher == null)
        {
            dispatcher = new RequestDispatcher(adapterGroupName);
            dispatchers.put(adapterGroupName, dispatcher);
        }
        return dispatcher;
    }

    /**
     * @param adapterName
     * @param message
     * @param prop
     * @return
     * @throws Exception
     */
    public Object handle(String adapterName, Object message, Properties prop) throws Exception
    {

        // 1. adapterManager 로부터 정보 가져오기
        AdapterManager manager = AdapterManager.getInstance();
        // The group must be registered in AdapterManager; otherwise the error names both the group
        // and the adapter.
        AdapterGroupVO group = manager.getAdapterGroupVO(adapterGroupName);
        if (group == null)
        {
        	String code = "RECEAIAAC042";
        	String[] msgArgs = new String[2];
        	msgArgs[0] =adapterGroupName;
        	msgArgs[1] = adapterName;

            String errText = ExceptionUtil.make(code, msgArgs);

            if(logger.isError())
            	logger.error(errText);
            throw new Exception(errText);
        }

        // The adapter only has to exist in the group; its started or status flags are not checked
        // before dispatch.
        AdapterVO adapter = group.getAdapterVO(adapterName);

        if (adapter == null)
        {
        	String code = "RECEAIAAC022";
        	String[] msgArgs = new String[3];
        	msgArgs[0] =adapterGroupName;
        	msgArgs[1] = adapterName;
        	msgArgs[2] = group.toString();

            String errText = ExceptionUtil.make(code, msgArgs);

            if(logger.isError())
            	logger.error(errText);
            throw new Exception(errText);
        }

        if (prop == null)
        {
            // A null prop is replaced, so the routing keys below always have somewhere to go; the
            // caller's object is changed in place when one is passed in.
            prop = new Properties();
        }

        try
        {
            prop.put("ADAPTER_GROUP_NAME", adapterGroupName);
            prop.put("ADAPTER_NAME", adapterName);
            // Properties is a Hashtable and rejects null values, so a group with no pattern code
            // or no ref class fails here and ends up as a RECEAIAAC024 error.
            prop.put("STD_MESSAGE", group.getAdptrMsgPtrnCd());
            prop.put("REQUEST_ACTION", group.getRefClass());

        } catch (Exception e)
        {
            if(logger.isError())
            	logger.error("property set error", e);
            throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAIAAC024"));
        }

        AdapterFilter filter = null;
        if (group.getFilterClass() != null && !"".equals(group.getFilterClass()))
        {
            try
            {
                filter = AdapterFilterFactory.createFilter(group.getFilterClass());
                filter.setAdapterInfo(adapterGroupName, adapterName);
            } catch (Exception e)
            {
                // A filter that cannot be created is only logged; the request goes on without
                // filtering.
                filter = null;
                if(logger.isError())
                	logger.error("Adapter Filter create error", e);
            }
        }

        Object obj = null;
        try
        {
            // The count goes up inside the try, so the finally lowers it again even when filtering
            // or the processor throws.
            group.increase();

            // 표준 메시지인 경우에만 필터를 적용한다.
            if (filter != null && message != null)
            {
                if (Keys.IF_STANDARD.equals(group.getAdptrMsgPtrnCd()))
                    message = filter.requestPerform(message);
            }
            obj = processor.execute(message, prop);

            // The message tested here is the one returned by the request filter. Example: if
            // requestPerform returns null, the response filter is skipped for this call.
            if (filter != null && message != null)
            {
                if (Keys.IF_STANDARD.equals(group.getAdptrMsgPtrnCd()))
                    obj = filter.responsePerform(obj);
            }

        } catch (Exception e)
        {
            if(logger.isError())
            	logger.error("processor.execute error", e);
            // The original exception is only logged; the caller gets a new Exception carrying the
            // error code from ExceptionUtil, with RECEAIAAC025 as the default.
            throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAIAAC025"));
        } finally
        {
            group.decrease();
        }

        if (obj != null)
            return obj;

        // A null result becomes an empty byte array when the final message was a byte array, and a
        // new plain Object otherwise.
        if (message instanceof byte[])
        {
            return "".getBytes();
        }

        return new Object();
    }
}

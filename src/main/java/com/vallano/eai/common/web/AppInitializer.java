/*
 * Spring calls the setters, then afterPropertiesSet, which runs init. init copies injected values
 * into system properties only where no -D value exists, registers the data source with
 * ServiceLocator and checks the table owner and system mode. It then starts PropManager, the
 * Logger, an optional monitoring agent and LifecycleManager, in that order. destroy stops
 * LifecycleManager, PropManager and SocketAdapterManager, in that order. Configuration and
 * lifecycle failures surface as RuntimeException, which aborts the bean's creation or destruction.
 */
package com.vallano.eai.common.web;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleManager;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ServiceLocator;
import com.vallano.eai.common.util.ServiceLocatorException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

import javax.sql.DataSource;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * <pre>
 * system을 초기화 시켜주는 클래스를 로딩시 JVM Property를 기체크한 후 logger 설정 및 초기화를 진행
 *
 * </pre>
 */
public class AppInitializer implements InitializingBean, DisposableBean {

    private DataSource dataSource;
    private String instName;
    private String tableOwner;
    /**
     * Used only when -Deai.systemmode is absent.
     */
    private String systemMode = "D";
    
    public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
    
    public void setInstName(String instName) {
		this.instName = instName;
	}
    
    public void setTableOwner(String tableOwner) {
		this.tableOwner = tableOwner;
	}
    
    public void setSystemMode(String systemMode) {
		this.systemMode = systemMode;
	}

    /**
     * logger를 초기화한 후 Manager를 로딩 및 관리한다.
     *
     */
    @SuppressWarnings("rawtypes")
    private void init() {

        // A -D value always wins over the injected one. If inst.Name is absent and instName was
        // not injected, System.setProperty throws NullPointerException on the null value; the same
        // holds for tableOwner.
        String serverName = System.getProperty("inst.Name");
        if(serverName == null) {
        	System.setProperty("inst.Name", this.instName);
        }
        String tOwner = System.getProperty("eai.tableowner");
        if(tOwner == null) {
        	System.setProperty("eai.tableowner", this.tableOwner);
        }
        String sMode = System.getProperty("eai.systemmode");
        if(sMode == null) {
        	System.setProperty("eai.systemmode", this.systemMode);
        }
        
        /** SPRING DI를 이용해서 인젝션을 시켜 SERVICE LOCATOR 를 이용하도록 하기 위해 APPINITIALIZER 인스턴스를 이용하도록 함.*/
        try {
			// A ServiceLocatorException here is only printed, so startup goes on without the data
			// source registered.
			ServiceLocator sl = ServiceLocator.getInstance();
			
			// Stored under Keys.EAI_DATASOURCE. The value is whatever was injected, including null
			// if setDataSource was never called.
			sl.putDataSource(Keys.EAI_DATASOURCE, this.dataSource);
			System.out.println("\n@@ " + Keys.EAI_DATASOURCE + " = " + dataSource );
		} catch (ServiceLocatorException e1) {
			e1.printStackTrace();
		}

        System.out.println("\n@@ ElinkESB Framework =====================================================");
        System.out.println("@ EAI System Config Initializing -----------------------");
        
        /** Rule Table Owner 및 System Mode 설정 여부 체크 */
    	try {			
			String tableOwner = System.getProperty("eai.tableowner");
			String systemMode = System.getProperty("eai.systemmode");	
			
	    	// Checks the effective property, not the field. Starting with -Deai.tableowner= leaves
	    	// an empty, non-null value that init never replaced, and this branch rejects it.
	    	if(tableOwner == null || tableOwner.trim().length() == 0) {
	    		System.out.println("==========================================================================");
	    		System.out.println("# E R R O R : EAI System Configuration");
	    		System.out.println("#  Check Start Script Rule table Owner : -Deai.tableowner=");
	    		System.out.println("#  Check Start Script EAI System Mode  : -Deai.systemmode=");
	    		System.out.println("#  EAI System Mode : [P/T/D/S]");
	    		System.out.println("==========================================================================");
	    		throw new Exception(" Rule Table Owner Not Configured ");    		
	    	} 			
	    	
	    	if(systemMode == null || systemMode.trim().length() == 0) {
	    		System.out.println("==========================================================================");
	    		System.out.println("# E R R O R : EAI System Configuration");
	    		System.out.println("#  Check Start Script Rule table Owner : -Deai.tableowner=");
	    		System.out.println("#  Check Start Script EAI System Mode  : -Deai.systemmode=");
	    		System.out.println("#  EAI System Mode : [P/T/D/S]");
	    		System.out.println("==========================================================================");
	    		throw new Exception(" EAI System Mode Not Configured ");    		
	    	} 	    		    	
	    	
			System.out.println("==========================================================================");
	    	System.out.println("# S U C C E S S : EAI System Configuration");
	    	System.out.println("#  Rule table Owner : " +tableOwner);
	    	System.out.println("#  EAI System Mode  : " +systemMode);
	    	System.out.println("#  EAI System Mode : [P(Product)/T(Test)/D(Develop)/S(Simulator)]");
			System.out.println("==========================================================================");

    	} catch(Exception e) {
    		// Both exceptions above land here and are rethrown unchecked, so Spring fails this
    		// bean and none of the later managers start.
    		throw new RuntimeException("EAI System Configuration Error - " + e.getMessage());
    	}
    	
        

        try {
            // PropManager starts before Logger.doConfigure. A failure here stops init with code
            // RFCEAICWB001.
            PropManager.getInstance().start();
        } catch (LifecycleException e1) {
            e1.printStackTrace();
            throw new RuntimeException(ExceptionUtil.getErrorCode(e1, "RFCEAICWB001"));
        }
        
    	try {
    		// A logging configuration failure is printed and ignored, and init continues.
    		Logger.doConfigure();
    	} catch (Exception e) {
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            String err = error.toString();
            System.out.println("############ " + err);
    	}
        Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
        // Obtains each named logger once after configuration, without keeping the result.
        Logger.getLogger(Logger.LOGGER_ADAPTER);
        Logger.getLogger(Logger.LOGGER_NET);
        Logger.getLogger(Logger.LOGGER_TRAN);
        Logger.getLogger(Logger.LOGGER_ELINKESBFW);
        Logger.getLogger(Logger.LOGGER_SMS);
	    
	    // 모니터링 에이전트는 선택 사항이므로 리플렉션으로 기동
	    try {
	    	// Catching Throwable means a missing class or a failing create call is logged and
	    	// startup continues.
	    	Class clazz     = Class.forName("com.vallano.eai.rms.client.context.MonitoringContextFactory");
			Object factory  = clazz.newInstance();
			Method method   = clazz.getMethod("create");
			method.invoke(factory);
	    	logger.info("RMSCLIENT AGENT STARTED ~~ !!!!");
		} catch (Throwable e) {
			logger.error("RMSCLIENT AGENT CANNOT START ~~ !!!!", e);
		}

        logger.banner("@ ElinkESB Application Initializing -------------------------");

        LifecycleManager manager = LifecycleManager.getInstance();
        // A null instance fails this test, so the start is skipped.
        if (manager instanceof Lifecycle) {
            try {
                // A start failure is wrapped with code RECEAICWB002 and aborts init.
                manager.start();
            } catch (LifecycleException ex) {
                throw new RuntimeException(ExceptionUtil.getErrorCode(ex, "RECEAICWB002"));
            }
        }

    }

    /**
     * 애플리케이션 destoy시 관련 Manager를 종료한다.
     *
     */
    public void destroy() {
        Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
        if(logger.isDebug()) logger.debug("@ ElinkESB Application destroying.");

        LifecycleManager manager = LifecycleManager.getInstance();
        if (manager instanceof Lifecycle) {
            // LifecycleManager stops before PropManager, the reverse of their start order. Each
            // step throws on failure, so an error here leaves PropManager and the socket adapters
            // unstopped.
            try { manager.stop(); }
            catch (LifecycleException ex) { throw new RuntimeException(ExceptionUtil.getErrorCode(ex, "RECEAICWB003")); }
        }
        try { PropManager.getInstance().stop();
        } catch (LifecycleException ex) { throw new RuntimeException(ExceptionUtil.getErrorCode(ex, "RECEAICWB004")); }
        
		/** Socket Adapter 중지 */
		try {
			SocketAdapterManager socketManager = SocketAdapterManager.getInstance();
			socketManager.stop();
		} catch (Exception e) { throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICWB005")); }

    }
    
    /**
     * Runs after all setters have been applied, so init sees the injected values.
     */
    public void afterPropertiesSet() throws Exception {
		this.init();	
	}
}

/*
 * Checks start-up configuration and brings the EAI application up and down with the web
 * application. On start it requires two JVM system properties. It then starts the property
 * manager, configures logging, tries to launch an optional monitoring agent by reflection, starts
 * the lifecycle manager and loads a Spring XML context from the classpath, in that order. A
 * failure in the configuration check, the property manager or the lifecycle manager is rethrown as
 * a RuntimeException, which ends start-up there. Logging and monitoring failures are only printed.
 * On shutdown it stops the lifecycle manager, then the property manager, then two socket adapter
 * managers located by class name.
 */
package com.vallano.eai.common.web;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleManager;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.Logger;

import java.lang.reflect.Method;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 
 * 애플리케이션 시작에 따른 초기설정을 해준다.
 * web.xml 에서 설정한 clss로 웹 애플리케이션 시작시 시작한다.
 * 
 */
public class AppInitializer implements ServletContextListener {

	public void contextInitialized(ServletContextEvent evt) {

		System.out.println("\n@@ ElinkESB Framework =====================================================");
		System.out.println("@ EAI System Config Initializing -----------------------");

		try {
			// Both values come from -D options on the JVM command line, and a missing or
			// whitespace-only value counts as not configured; for example -Deai.tableowner="  "
			// trims to length 0 and fails.
			String tableOwner = System.getProperty("eai.tableowner");
			String systemMode = System.getProperty("eai.systemmode");
			// The owner is checked first, so when both are missing only the owner message reaches
			// the exception, though the same console banner is printed in either case.
			if (tableOwner == null || tableOwner.trim().length() == 0) { 
				System.out.println("==========================================================================");
				System.out.println("# E R R O R : EAI System Configuration");
				System.out.println("#  Check Start Script Rule table Owner : -Deai.tableowner=");
				System.out.println("#  Check Start Script EAI System Mode  : -Deai.systemmode=");
				System.out.println("#  EAI System Mode : [P/T/D/S]");
				System.out.println("==========================================================================");
				throw new Exception(" Rule Table Owner Not Configured ");
			}
			else if (systemMode == null || systemMode.trim().length() == 0) {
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
			System.out.println("#  Rule table Owner : " + tableOwner);
			System.out.println("#  EAI System Mode  : " + systemMode);
			System.out.println("#  EAI System Mode : [P(Product)/T(Test)/D(Develop)/S(Simulator)]");			
			System.out.println("==========================================================================");
		} catch (Exception e) {
			// Wraps the checked exception so the listener can abort start-up; only the message
			// text is carried over, not the original exception as cause.
			throw new RuntimeException("EAI System Configuration Error - " + e.getMessage());
		}
		
		
		try {
			// The property manager is started before logging is configured and before anything
			// that uses the logger.
			PropManager.getInstance().start();
		} catch (LifecycleException e) {			 
			throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RFCEAICWB001"));
		}
		
		// A logging configuration failure is printed but does not stop start-up.
		try {
			Logger.doConfigure();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		// 모니터링 클라이언트 에이전트가 있으면 reflection으로 시작한다.
		try {
			// The agent class is loaded by name, so start-up works whether or not it is on the
			// classpath; any Throwable from loading, the no-argument constructor or the public
			// no-argument create method is printed and start-up continues.
			Class nysMonitoringClass =  Class.forName("com.vallano.eai.rms.client.context.MonitoringContextFactory");
			Object nysMonitoringFactory = nysMonitoringClass.newInstance();
			Method createMethod = nysMonitoringClass.getMethod("create");
			createMethod.invoke(nysMonitoringFactory);
			System.out.println("RMSCLIENT AGENT STARTED ~~ !!!!");
		
		} catch (Throwable th) {
			System.out.println("RMSCLIENT AGENT CANNOT START ~~ !!!!");
			th.printStackTrace();
		}
		logger.banner("@ ElinkESB Application Initializing -------------------------");

		LifecycleManager manager = LifecycleManager.getInstance();
		if (manager instanceof Lifecycle) {
			try {
				manager.start();
			} catch (LifecycleException e) {
				throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICWB002"));
			}
		}

		// 스프링 컨텍스트 로드
		new ClassPathXmlApplicationContext("com/vallano/eai/common/util/springconfig.xml");
	}

	/**
	 * Stops components in reverse of start-up order; any failure is rethrown as a RuntimeException
	 * and skips the steps after it.
	 */
	public void contextDestroyed(ServletContextEvent evt) {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isDebug()) {
			logger.debug("@ ElinkESB Application destroying.");
		}
		LifecycleManager manager = LifecycleManager.getInstance();
		if (manager instanceof Lifecycle) {
			try {
				manager.stop();
			} catch (LifecycleException e) {
				throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICWB003"));
			}
		}

		try {
			PropManager.getInstance().stop();
		} catch (LifecycleException e) {
			throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICWB004"));
		}
		
		try {
			// The class is loaded by name; if it cannot be found, the exception is rethrown with
			// an error code and the second adapter is not stopped.
			Class cls = Class.forName("com.vallano.eai.adapter.socket.config.SocketAdapterManager");
			Class[] partypes = new Class[]{};
			Method method = cls.getMethod("getInstance", null);
			// getInstance is static, so it is invoked with a null target, and the returned
			// singleton is cast to Lifecycle.
			Lifecycle lc = (Lifecycle)method.invoke(null, null);
			
			Class cls2 = Class.forName("com.vallano.eai.common.lifecycle.Lifecycle");
			// stop is looked up on the Lifecycle interface rather than on the adapter class and
			// invoked on the instance.
			Method method2 = cls2.getMethod("stop", null);
			method2.invoke(lc, null);
			
		} catch (Exception e) {
			throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICWB005"));
		}
		
		try {
			// This is the same reflective stop as above for the second socket adapter package, and
			// it uses the same error code.
			Class cls = Class.forName("com.vallano.eai.adapter.socket2.config.SocketAdapterManager");
			Class[] partypes = new Class[]{};
			Method method = cls.getMethod("getInstance", null);
			Lifecycle lc = (Lifecycle)method.invoke(null, null);
			
			Class cls2 = Class.forName("com.vallano.eai.common.lifecycle.Lifecycle");
			Method method2 = cls2.getMethod("stop", null);
			method2.invoke(lc, null);
			
		} catch (Exception e) {
			throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICWB005"));
		}		
		
		System.out.println("\n\n");		
	}
}

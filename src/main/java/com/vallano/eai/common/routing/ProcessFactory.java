package com.vallano.eai.common.routing;

/**
 * <pre>
 * 업무 Routing Process를 생성하는 factory역할을 한다. 
 * </pre>
 */
public class ProcessFactory {
	/**
	 * Fully qualified class names of the known process implementations; getProcess does not refer
	 * to them.
	 */
	private static final String BaseFCProcess = "com.vallano.eai.flowcontroller.BaseFCProcess";	//BaseFCProcess
	private static final String B2BFCProcess = "com.vallano.eai.flowcontroller.B2BFCProcess";	//B2BFCProcess
	private static final String C2RFCProcess = "com.vallano.eai.flowcontroller.C2RFCProcess";	//C2RFCProcess
	private static final String SocketProcess = "com.vallano.eai.outbound.SocketProcess";				//SocketProcess
	private static final String HTTPProcess = "com.vallano.eai.outbound.HTTPProcess";						//HTTPProcess
	private static final String SIMHTTPProcess = "com.vallano.eai.outbound.SIMHTTPProcess";			//SIMHTTPProcess
	private static final String LoopBackProcess = "com.vallano.eai.outbound.LoopBackProcess";			//LoopBackProcess
	/**
	 * 싱글톤
	 */
	private static final ProcessFactory factory = new ProcessFactory();
	
	/**
	 * 기본생성자
	 */
	private ProcessFactory(){
		super();
	}
	
	/**
	 * 싱글톤 인스턴스를 반환한다.
	 * @return
	 */
	public static ProcessFactory newInstance(){
		return factory;
	}
	
	/**
	 * Routing Process를 생성한다.
	 * @param serviceURI
	 * @return
	 * @throws Exception
	 */
	public Process getProcess(String serviceURI) throws Exception{
		// A null URI yields null rather than an exception.
		if(serviceURI==null){
			return null;
		}
		
		// process is never assigned, so every non-null URI ends in the RuntimeException below.
		Process process = null;

		if (process==null)
			throw new RuntimeException("Process not found. - "+serviceURI);

		return process;
	}
}

/*
 * Forwards a coded request telegram to a remote EJB method through HttpProxyHdr and returns the
 * response telegram as bytes. execute accepts a byte[] or String message and passes it to
 * parseData. parseData maps the three-character operation code (W01 to W07) to a method name and
 * rebuilds the telegram as "code|body". That telegram goes under "REQTELEGRAM" in a Hashtable, the
 * single argument of the remote call, which also takes the URL, JNDI_NAME, USER_NAME and PASSWORD
 * properties. The Hashtable returned by the call must carry the reply string under "RESTELEGRAM".
 * Failures inside the call path are logged and rethrown as an Exception whose message is only an
 * error code.
 */
package com.vallano.eai.adapter.http;

import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

import java.util.Hashtable;
import java.util.Properties;

import quics.frm.ejb.HttpProxyHdr;

/**
 * EJB Session Bean Client
 *
 */
public class HttpQuicsClientAdapter extends WLIDefaultAdapter {

    public static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
    
    /**
     * Keys looked up in the Properties passed to execute to address and authenticate the remote
     * call.
     */
    public static final String URL = "URL";
    public static final String JNDI_NAME = "JNDI_NAME";
    public static final String USER_NAME = "USER_NAME";
    public static final String PASSWORD = "PASSWORD";

    HttpProxyHdr httpProxy = null;

    /**
     * Constructor for HttpQuicsClientAdapter.
     */
    public HttpQuicsClientAdapter() {
        // The proxy is fetched once per adapter instance and reused by every execute call on it.
        httpProxy = HttpProxyHdr.getInstance();
    }
    
    /**
     * 전문코드에 따라 EJB 메소드를 호출하고 RESTELEGRAM 응답을 byte[]로 돌려준다.
     * 
     */
    @Override
    public Object execute(Properties prop, Object message) throws Exception {
        String[] result = null;
        String data = null;
        
        if (message instanceof byte[]) {
            // Bytes are decoded with the platform default charset, matching the default-charset
            // encoding of the reply at the end of execute.
            data = new String((byte[]) message);
        } else if (message instanceof String) {
            data = (String) message;
        } else {
            // This check sits outside the try, so the code RECEAIAHA011 reaches the caller
            // unchanged rather than being remapped below.
            throw new Exception("RECEAIAHA011");
        }
        
        try{
            String url = prop.getProperty(URL);
            String jndiName = prop.getProperty(JNDI_NAME);
            String user = prop.getProperty(USER_NAME);
            String passwd = prop.getProperty(PASSWORD);

            if (logger.isDebug()) {
                logger.debug("HttpQuicsClientAdapter ] execute - message : [" + message + "]");
                logger.debug("HttpQuicsClientAdapter ] execute - url : [" + url + "]");
                logger.debug("HttpQuicsClientAdapter ] execute - jndiName : [" + jndiName + "]");
                logger.debug("HttpQuicsClientAdapter ] execute - user : [" + user + "]");
                // Only whether a password is set is logged; its value is masked.
                logger.debug("HttpQuicsClientAdapter ] execute - passwd : [" + (passwd == null ? null : "****") + "]");
            }
            
            // An unknown operation code makes parseData throw a RuntimeException, which the catch
            // below converts like any other failure.
            result = parseData(data); 
            if(result == null){
                throw new Exception("HttpQuicsClientAdapter ] execute - input message parse fail");
            }
            String methodName = result[0];
            String reqData = result[1];
            
            Hashtable htParam = new Hashtable();

            htParam.put("REQTELEGRAM", reqData);
            
            if (logger.isDebug()) {
                logger.debug("HttpQuicsClientAdapter ] execute - methodName ["+methodName+"]");
                logger.debug("HttpQuicsClientAdapter ] execute - reqData["+reqData+"]");
            }
            
            // The parameter types array declares one Hashtable argument, so the remote method is
            // looked up by name with that single signature.
            Object object = httpProxy.invokeEjbMethod(url, jndiName,
                    user, passwd, methodName, new Class[]{Hashtable.class},
                    new Object[]{htParam});

            byte[] resbytes = null;

            if (object == null) {
                throw new Exception(
                        "HttpQuicsClientAdapter ] execute - retun data is null.");
            }
            
            if(logger.isDebug()) {
                logger.debug("HttpQuicsClientAdapter ] execute - return data [" + object + "]");
            }
            if(!(object instanceof Hashtable)){
                throw new Exception(
                        "HttpQuicsClientAdapter ] execute - retun data is not Hashtable. - " + object.getClass().toString());
            }
            
            Hashtable resHash = (Hashtable)object;
            // The reply must be a String under "RESTELEGRAM"; a missing entry or another type
            // fails on the next steps and ends in the catch below.
            String resStr = (String)resHash.get("RESTELEGRAM");
            
            if(logger.isDebug()){
                logger.debug("HttpQuicsClientAdapter ] execute - RESTELEGRAM DATA ["+resStr+"]");
            }
            
            resbytes = resStr.getBytes();
            return resbytes;
            
        } catch (Exception e) {
            logger.error("HttpQuicsClientAdapter >>" + e.getMessage(), e);
            // The original exception is only logged; the new Exception carries the code from
            // ExceptionUtil.getErrorCode, given RECEAIAHA003 as well, and does not chain the
            // cause.
            String errCode = ExceptionUtil.getErrorCode(e, "RECEAIAHA003");
            throw new Exception(errCode);
        }
    }

    /**
     * 
     * @param message String
     * @return String[] { 메소드명, "전문코드|요청전문" }
     */
    private String[] parseData(String message) {
        // Characters 0 to 2 are the code, character 3 is skipped and the body starts at index 4;
        // "W012000" gives code "W01", body "000" and telegram "W01|000". Messages shorter than 4
        // characters throw StringIndexOutOfBoundsException.
        String opCode = message.substring(0, 3);

        String reqTelegram = message.substring(4);
        String methodName = "";
        String[] parseData = new String[2];

        if (logger.isInfo()) {
            logger.info(opCode + "=[" + reqTelegram + "]");
        }

        // Matching is exact and case-sensitive, so "w01" falls through to the error branch.
        if ("W01".equals(opCode)) {
            methodName = "buyTickets";
        } else if ("W02".equals(opCode)) {
            methodName = "cancelTickets";
        } else if ("W03".equals(opCode)) {
            methodName = "processPaymentPrize";
        } else if ("W04".equals(opCode)) {
            methodName = "drawingResultProcess";
        } else if ("W05".equals(opCode)) {
            methodName = "timesIndexProcess";
        } else if ("W06".equals(opCode)) {
            methodName = "prizeInfoFinish";
        } else if ("W07".equals(opCode)) {
            methodName = "buyTicketsFinish";
        } else {
            if (logger.isInfo()) {
                // The bad message is written at error level, but only when info logging is
                // enabled.
                logger.error("비정상적인 전문코드 수신 : " + message);
            }
            String errMsg = "HttpQuicsClientAdapter - 비정상적인 전문코드 수신 : [" + message + "]";
            throw new RuntimeException(errMsg);
        }
        // The separator is always rewritten as '|', whatever character stood at index 3.
        reqTelegram = opCode + "|" + reqTelegram;
        
        parseData[0] = methodName;
        parseData[1] = reqTelegram;
        return parseData;
    }
    
    /**
     * Runs execute with empty Properties, so url, JNDI name, user and password are all null in the
     * remote call.
     */
    public static void main(String[] args) throws Exception{
        HttpQuicsClientAdapter instance = new HttpQuicsClientAdapter();
        
        String reqData = "W012000";
        instance.execute(new Properties(), reqData);
    }
    

}

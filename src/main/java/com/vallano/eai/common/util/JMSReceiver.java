/*
 * Waits for one reply on a JMS topic, picked by correlation ID, and returns its payload. Each
 * receive call looks up the factory and topic through ServiceLocator, opens a connection and
 * session into instance fields, subscribes with a selector, and waits up to the timeout. It then
 * unpacks an object, text or bytes message and always closes the subscriber, session and
 * connection. The topic name gets a suffix built once from the local server name, and failures
 * surface as exceptions whose message is one of three codes.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.common.server.EAIServerManager;

import java.io.ByteArrayOutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;

public class JMSReceiver {
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    /**
     * These codes travel as exception messages. Receive rethrows the timeout and connection codes
     * unchanged and wraps every other failure inside its try block under the control error code.
     */
    final static String JMSRES_CONTROL_ERROR   = "RECEAIORC001"; // JMS RESPONSE CONTROL EXCEPTION
    final static String JMSRES_CONNNECTION_FAIL= "RECEAIORC100"; // JMS CONNECTION FAIL
    final static String JMSRES_TIME_OUT        = "RECEAIORC200"; // JMS RESPONSE TIME OUT
    private TopicConnectionFactory factory;
    private TopicConnection con = null;
    private TopicSession ses = null;
    private Topic topic = null;
       
    private String jms_connectionfactory;
    private String topic_name;
    private static String topic_surfix;
    
    static {
 	   EAIServerManager eaiServerManager = EAIServerManager.getInstance();
 	   String serverName = eaiServerManager.getLocalServerName();
 	   topic_surfix = "_"+serverName.substring(serverName.length()-4);
    }
    
    /**
     * JMS Receiver 생성자
     */
    public JMSReceiver() {
    }
    
    /**
     * 지정된 토픽에서 JMSCorrelationID가 일치하는 메시지를 수신하여 그 내용을 반환한다.
     * 
     * @param topicConnectionFactory
     * @param topicName
     * @param traceNumber
     * @param timeout
     * @return
     * @throws Exception
     */
    public Object receive(String topicConnectionFactory, String topicName, String traceNumber, int timeout) throws Exception {
        jms_connectionfactory = topicConnectionFactory;
        topic_name = topicName + topic_surfix;
        
        // Setup failures are swallowed and the connection is closed, so a failed start shows up as
        // con being null in the check below.
        startTopicConnection();

        TopicSubscriber subscriber = null;
        try {
            if(con == null) {
                if(logger.isError()) logger.error("Topic Connection Failed [" + topicConnectionFactory + "]");
                throw new JMSException(JMSRES_CONNNECTION_FAIL);
            }
            
            // The selector matches only messages whose correlation ID equals traceNumber, and
            // noLocal set to true skips messages published on this same connection.
            subscriber = ses.createSubscriber(topic, "JMSCorrelationID = '" + traceNumber + "'", true);
            // Waits up to timeout milliseconds; under JMS, zero means wait with no limit.
            Message message = subscriber.receive(timeout);
            if(message == null){
                if(logger.isError()) logger.error("JmsResponseControl]요청에 대한 응답을 수신하지 못했습니다. JMSCorrelationID[" + traceNumber +"]");
                throw new Exception(JMSRES_TIME_OUT);
            }
            else if (message instanceof ObjectMessage) {
                return ((ObjectMessage) message).getObject();
            }else if(message instanceof TextMessage) {
                return ((TextMessage)message).getText();
            }else if(message instanceof BytesMessage) {
                
                return getBytesMessage((BytesMessage)message);
            }

        } catch(Exception e) {
            if(JMSRES_TIME_OUT.equals(e.getMessage()) || JMSRES_CONNNECTION_FAIL.equals(e.getMessage())) throw e;
            throw new Exception(JMSRES_CONTROL_ERROR, e);
        } finally {

            if (subscriber != null){
                    try{
                            subscriber.close();
                            subscriber = null;
                    } catch(Throwable e){
                    }
            }
            // Closes the session and connection even after a timeout or an error.
            close();
        }
        // Reached when the message is of any other type, so the caller gets null.
        return null;
    }
 
    private byte[] getBytesMessage(BytesMessage message) throws Exception{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Reads in 100-byte chunks until readBytes reports the end, so a payload of any size is
        // copied whole.
        byte[]    buff  = new byte[100];
        int       getSize = -1;
        try{
            while(true){
                getSize = message.readBytes(buff);
                if(getSize <= 0 ) break;
                bos.write(buff,0,getSize);
            }
            return bos.toByteArray();
        }
        catch(Exception e){
            throw new Exception("Read ByteMessage Error : "+e.getMessage());
        }
        finally{
            try{
                if(bos != null) bos.close();
            }catch(Exception e){
            }
        }
    }
    /**
     * 접속한 JMS Topic을 종료한다.
     */
    public void close() {
        closeTopicConnection();
    }

    /**
     * Start comes last, after the topic lookup; a connection delivers no messages until it is
     * started.
     */
    private void startTopicConnection() {
        Context ctx = null;
        try {
            ServiceLocator locator = ServiceLocator.getInstance();
            factory = locator.getTopicConnectionFactory(jms_connectionfactory);
            con = factory.createTopicConnection();
            ses = con.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
            
            topic = locator.getTopic(topic_name);
            con.start();
        } catch(Throwable e) {
            e.printStackTrace();
        	closeTopicConnection();
        }
    }

    /**
     * The session closes before the connection. Each step catches its own error so later steps
     * still run, and a field is nulled only when its close succeeds.
     */
    private void closeTopicConnection() {
        if (ses != null){
                try{
                        ses.close();
                        ses = null;
                } catch(Throwable e){
                }
        }

        if (con != null){
                try{
                        con.stop();
                }
                catch(Throwable e){
                }
        }

        if (con != null){
                try{
                        con.close();
                        con = null;                        
                } catch(Throwable e){
                }
        }
    }
}

package com.vallano.eai.flowcontrol.rabbitmq;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.routing.ElinkESBProcessProxy;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.routing.RoutingVO;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ObjectUtil;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class DefaultQueueConsumer extends DefaultConsumer {  
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    Channel channel;

    public DefaultQueueConsumer(Channel channel) {
		super(channel);
		this.channel = channel;
	}

	@Override
    public void handleDelivery(String consumeTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body)
	                               throws IOException
    {
		try {
	       long deliveryTag = envelope.getDeliveryTag();
	       EAIMessage eaiMessage = (EAIMessage)ObjectUtil.readProgramObject(body);
	       
	       //서비스 호출
	       RoutingVO routingVO = RoutingManager.getInstance().getRoutingVO(eaiMessage.getFlwCntlRtnNm());
	       String serviceURI = routingVO.getSyncRoutingPath();
	       boolean isLocal = true;
	       
	       //서비스 호출을 위해 EAI Header properties를 구성함
	       HashMap<String,Object> headers = (HashMap<String,Object>)properties.getHeaders();
	       Properties prop = new Properties();
	       if(headers != null) {
	    	   Iterator<String> it = headers.keySet().iterator();
	    	   while(it.hasNext()) {
	    		   String propName = it.next();
	    		   String propValue = headers.get(propName).toString(); // a string header arrives as a LongString
	    		   prop.setProperty(propName, propValue);
	    	   }
	       }
	       ElinkESBProcessProxy.callElinkESBProcess(serviceURI, eaiMessage, isLocal, prop);
	       
	       //메세지 처리 후 message ack 리턴
	       channel.basicAck(deliveryTag, false);
		} catch(Exception e) {
			logger.error("handleDelivery error = " + e.getMessage(), e);
			e.printStackTrace();
			channel.basicReject(envelope.getDeliveryTag(), false);
		}
    }
}

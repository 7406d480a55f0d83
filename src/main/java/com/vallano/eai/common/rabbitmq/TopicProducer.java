/*
 * Publishes Java-serialized objects to the exchange and routing key held by TopicEndPoint, with an
 * optional per-message expiry.
 */
package com.vallano.eai.common.rabbitmq;

import com.rabbitmq.client.AMQP;

import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;

public class TopicProducer extends TopicEndPoint{


	public TopicProducer(String rabbitMqURI, String exchangeName, String routingKey) throws Exception {
		super(rabbitMqURI, exchangeName, routingKey);
	}

	public void sendMessage(Serializable message, long ttl) throws IOException {
		AMQP.BasicProperties.Builder builder =new AMQP.BasicProperties.Builder();
		if(ttl > 0)
		{
			// The AMQP expiration is a string of milliseconds, so ttl 5000 becomes "5000"; a ttl
			// of zero or less sets no expiry.
			builder.expiration(ttl+"");
		}
		if(routingKey != null)
		{
			// The routing key is also copied into correlationId.
			builder.correlationId(routingKey);
		}
		AMQP.BasicProperties properties = builder.build();
		

		channel.basicPublish(endPointName, routingKey, properties, SerializationUtils.serialize(message));
	}

}

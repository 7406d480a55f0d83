package com.vallano.eai.common.rabbitmq;

import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

/**
 * A RabbitMQ topic exchange end point: the connection and channel to the broker at an amqp: URI,
 * the exchange (declared as a topic exchange, as JMSListenerAction declares it) and the routing key.
 */
public abstract class TopicEndPoint {

	protected Connection connection;
	protected Channel channel;
	protected String endPointName;
	protected String routingKey;

	public TopicEndPoint(String rabbitMqURI, String exchangeName, String routingKey) throws Exception {
		this.endPointName = exchangeName;
		this.routingKey = routingKey;

		ConnectionFactory factory = new ConnectionFactory();
		factory.setUri(rabbitMqURI);
		connection = factory.newConnection();
		channel = connection.createChannel();
		// Declaring an exchange that already exists with another type fails the channel, so every
		// end point for one exchange name must use the topic type.
		channel.exchangeDeclare(exchangeName, BuiltinExchangeType.TOPIC);
	}

	public void close() throws Exception {
		// The channel is closed before its connection; each step runs only while open, so a second
		// close() does nothing.
		if (channel != null && channel.isOpen()) channel.close();
		if (connection != null && connection.isOpen()) connection.close();
	}
}

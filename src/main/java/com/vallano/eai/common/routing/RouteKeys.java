/*
 * Names of property groups, property keys and routing types shared by the routing code. `IFRouter`
 * and `RemoteProxyClient` use the REMOTE_CALL and SIM entries to read configuration and to pass
 * values between each other.
 */
package com.vallano.eai.common.routing;

/**
 * <pre>
 * 원격호출 및 Routing시 사용하는 KEY
 * </pre>
 */
public interface RouteKeys {
    /**
     * Property group name under which `RemoteProxyClient` finds its connect and read timeouts.
     */
    String REMOTE_CALL               = "REMOTE_CALL";
    String REMOTE_CALL_URL           = "REMOTE_CALL_URL";
    String REMOTE_CALL_USER          = "REMOTE_CALL_USER";
    String REMOTE_CALL_PWD           = "REMOTE_CALL_PWD";
    String REMOTE_CALL_CONNECTION_TIMEOUT  = "REMOTE_CALL_CONNECTION_TIMEOUT";
    String REMOTE_CALL_READ_TIMEOUT_ASYNC  = "REMOTE_CALL_READ_TIMEOUT_ASYNC";
    String REMOTE_CALL_READ_TIMEOUT_SYNC   = "REMOTE_CALL_READ_TIMEOUT_SYNC";
    
    String GROUP_NAME               = "FlowRouter";
	String ROUTING_CONNECTION_FACTORY     = "routing.connection.factory";
    String ROUTING_QUEUE                  = "routing.queue";
	String ROUTING_RESQUEUE               = "routing.resqueue";
    String ROUTING_TOPIC                  = "routing.topic";
    String ROUTING_TOPIC_TTL              = "routing.topic.ttl";
	String ROUTING_BID_TOPIC              = "routing.bid.topic";
	String ROUTING_BID_TOPIC_TTL          = "routing.bid.topic.ttl";
    
	String ROUTING_TYPE   = "ROUTING_TYPE";
    String ROUT_QUEUE    = "ROUT_QUEUE";
	String ROUT_TOPIC     = "ROUT_TOPIC";
	String ROUT_JPD       = "ROUT_JPD";
	String ROUT_BID_TOPIC = "ROUT_BID_TOPIC";
   
    String TRACE_KEY   = "TRACE_KEY";
    
    /**
     * Property group holding the simulation routing name and adapter group names.
     */
    String SIM	= "SIM";
    String SIM_ROUTING = "sim.routing";
    String SIM_ADAPTER_SYNC = "sim.adapter.sync";
    String SIM_ADAPTER_ASYNC = "sim.adapter.async";
}

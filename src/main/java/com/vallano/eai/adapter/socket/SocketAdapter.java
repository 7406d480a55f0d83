/*
 * Forwards a byte-array message to the outbound socket adapter registered for the group named in
 * the caller's properties, and returns that adapter's reply. The constructor is private, so the
 * one instance created when the class loads is reached through getInstance.
 */
package com.vallano.eai.adapter.socket;

import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.util.Properties;

public class SocketAdapter extends WLIDefaultAdapter 
{
    public static final String ADAPTER_GORUP_NAME = "ADAPTER_GROUP_NAME";
    static SocketAdapter socketAdapter = new SocketAdapter();
    
    private SocketAdapter()
    {}
    
    public static SocketAdapter getInstance()
    {
        return socketAdapter;
    }

    public Object execute(Properties prop, Object message) throws Exception
    {
    	// The group name is read under the key text "ADAPTER_GROUP_NAME". It both selects the
    	// adapter and prefixes the error message.
    	String adapterGroupName = prop.getProperty(ADAPTER_GORUP_NAME);
        byte[] request = null;
        
        byte[] response = null;

        // Any payload that is not a byte array is rejected before an adapter is looked up.
        if (!(message instanceof byte[])) 
        {
        	throw new Exception(adapterGroupName + " | [SocketAdapterFacade] cannot send object type : " + message.getClass().getName());
        }
        request = (byte[])message;
        
        ISocketAdapter adapter= SocketAdapterManager.getInstance().getOutboundSocketAdapter(adapterGroupName);
        
        
        // The reply is cast to a byte array, so the adapter must answer with bytes.
        response = (byte[])adapter.sendMessage(request);
        
        return response;
    }
}

/*
 * Starts and stops one socket adapter described by the inherited info value. start builds a fresh
 * adapter from info through the factory, sets its status from the permanent setting and starts it.
 * stop finds the running adapter in the manager by group and name, clears its status, and waits
 * for the thread returned by its stop to finish. Any failure in either method is logged and
 * rethrown as an AdapterException that carries the adapter name.
 */
package com.vallano.eai.adapter.socket;

import com.vallano.eai.adapter.listener.AdapterException;
import com.vallano.eai.adapter.listener.AdapterListenerSupport;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class SocketAdapterListener extends AdapterListenerSupport
{

	public void start() throws AdapterException
	{
	    try 
	    {
            ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(info);
            // The adapter's context gets the same description it was built from, so later lookups
            // see these settings.
            adapter.getContext().setAdapterVO(info);

            // Status is false only when permanent is exactly "Y". Any other value, including null,
            // sets it to true.
            if("Y".equals(adapter.getContext().getPermanent()))
            {                       
                adapter.setAdapterStatus(false);
            }
            else
            {
                adapter.setAdapterStatus(true);
            }
            
            adapter.start();
	    }
	    catch(Exception e) 
	    {
            logger.error(info.getName() + " | cannot start : " + e.getMessage(), e);
            throw new AdapterException(info.getName() + " | cannot start : " + e.getMessage());
	    }
	}

	public void stop() throws AdapterException
	{
		try 
		{
		    if (this.info == null) throw new Exception(this.info.getName() + " | AdapterVO가 NULL입니다.");
		    
            SocketAdapterManager manager = SocketAdapterManager.getInstance();

            ISocketAdapter adapter = manager.getSocketAdapter(this.info.getAdapterGroupName(), this.info.getName());
            
            if(adapter == null) throw new Exception(this.info.getName() + " | SocketAdapterListener | AdapterVO가 NULL입니다.");
            adapter.setAdapterStatus(false);
            // The join blocks until the adapter's stop thread ends, so this method returns only
            // after shutdown has finished.
            adapter.stop().join();
		}
		catch(Exception e) 
		{
		    logger.error(info.getName() + " | cannot stop : " + e.getMessage(), e);
			throw new AdapterException(info.getName() + " | stop Error. - " + e.getMessage());
		}
	}

}

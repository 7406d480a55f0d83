/*
 * Returns the WLIAdapter for a type code from Keys and keeps each one in a map for later calls.
 * The single factory instance starts with an HTTP adapter already in the map. On a miss,
 * getWLIAdapter calls the synchronized createAdapter, which builds or fetches the adapter for the
 * code and stores it. Codes with no branch, and null, lead to a RuntimeException.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.adapter.db.DBAdapter;
import com.vallano.eai.adapter.http.HttpExtOrgClientAdapter;
import com.vallano.eai.adapter.http.HttpQuicsClientAdapter;
import com.vallano.eai.adapter.http.client.HttpClientAdapterMain;
import com.vallano.eai.adapter.ims.IMSAdapter;
import com.vallano.eai.adapter.socket2.SocketAdapterFacade;
import com.vallano.eai.adapter.wca.SNAAdapterClient;
import com.vallano.eai.adapter.websocket.WebSocketAdapterFacade;
import com.vallano.eai.adapter.webt.WebTClientAdapter;

import java.util.HashMap;

/**
 * 
 *
 * <p>WLIAdapter factory class</p>
 */
public class WLIAdapterFactory
{
    private static final WLIAdapterFactory factory = new WLIAdapterFactory();
    /**
     * Maps a type code to its adapter and is filled lazily. getWLIAdapter reads it without a lock,
     * while createAdapter writes it under the factory's lock.
     */
    private HashMap adapterMap = new HashMap();

    private WLIAdapterFactory()
    {
        adapterMap.put(Keys.TYPE_HTTP, new HttpClientAdapterMain());
    }

    /**
     * Every call returns the same instance, despite the method name.
     */
    public static WLIAdapterFactory newInstance()
    {
        return factory;
    }

    /**
     * Gets the WLIAdapter object according to adapterName
     * @param adapterName
     * @return
     */
    public WLIAdapter getWLIAdapter(String adapterName) throws Exception
    {
        // Later calls for a code get the stored adapter, so each adapter serves all callers of its
        // code.
        WLIAdapter adapter = (WLIAdapter)adapterMap.get(adapterName);

        if(adapter == null)
        {
            adapter = createAdapter(adapterName);
        }
        
        // For example, getWLIAdapter("JMS") finds no entry, and createAdapter has no JMS branch,
        // so it returns null and the call throws.
        if(adapter == null) throw new RuntimeException("Adapter not found. adapter name - " + adapterName);
        return adapter;
    }

    /**
     * @param adapterName
     * @return
     * @throws Exception
     */
    private synchronized WLIAdapter createAdapter(String adapterName) throws Exception
    {
        // A null code returns null, which getWLIAdapter turns into the RuntimeException.
        if(adapterName == null)
        {
            return null;
        }

        WLIAdapter adapter = null;

        if (adapterName.equals(Keys.TYPE_HTTP))
        {
            adapter = new HttpClientAdapterMain();
            adapterMap.put(Keys.TYPE_HTTP,adapter);
        }
        else if (adapterName.equals(Keys.TYPE_SNA))
        {
            adapter = new SNAAdapterClient();
            adapterMap.put(Keys.TYPE_SNA,adapter);
        }
        else if (adapterName.equals(Keys.TYPE_NET))
        {
            // SOC and NET each get their own map entry, both filled from
            // SocketAdapterFacade.getInstance().
            adapter = SocketAdapterFacade.getInstance();
            adapterMap.put(Keys.TYPE_NET,adapter);
        }
        else if (adapterName.equals(Keys.TYPE_NET2))
        {
            adapter = SocketAdapterFacade.getInstance();
            adapterMap.put(Keys.TYPE_NET2,adapter);
        }
        else if (adapterName.equals(Keys.TYPE_IMS))
        {
            adapter = IMSAdapter.getInstance();
            adapterMap.put(Keys.TYPE_IMS,adapter);
        }
        else if (adapterName.equals(Keys.TYPE_HQS))
        {
            adapter = new HttpQuicsClientAdapter();
            adapterMap.put(Keys.TYPE_HQS,adapter);
        }
        else if (adapterName.equals(Keys.TYPE_EXT))
        {
            adapter = new HttpExtOrgClientAdapter();
            adapterMap.put(Keys.TYPE_EXT,adapter);
        }
        else if (adapterName.equals(Keys.TYPE_WSK))
        {
            adapter = WebSocketAdapterFacade.getInstance();
            adapterMap.put(Keys.TYPE_WSK, adapter);
        }
        else if (adapterName.equals(Keys.TYPE_WBT))
        {
        	adapter = new WebTClientAdapter();
            adapterMap.put(Keys.TYPE_WBT,adapter);
        }
        else if (adapterName.equals(Keys.TYPE_ODB))
        {
            adapter = new DBAdapter();
            adapterMap.put(Keys.TYPE_ODB,adapter);
        }

        // Null when no branch matched; nothing is stored for that code, so the next lookup misses
        // again.
        return adapter;
    }

}

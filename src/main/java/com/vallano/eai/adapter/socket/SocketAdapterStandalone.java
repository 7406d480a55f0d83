/*
 * Runs the socket adapters as a standalone process without the surrounding server. start loads
 * properties, reads every adapter group and its adapters through the DAO, and keeps only groups
 * whose names match an OS-dependent prefix. On Windows, client adapters are turned into local
 * servers. Each kept group is stored by name, receives this object's lifecycle listeners, and is
 * started if it is a Lifecycle. The started flag controls start and stop, and a shutdown hook
 * calls stop when the JVM exits.
 */
package com.vallano.eai.adapter.socket;

import com.vallano.eai.adapter.AdapterDAO;
import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket.service.SocketLogManager;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.springframework.context.ApplicationContext;

public class SocketAdapterStandalone implements Lifecycle 
{
	Logger logger = SocketLogManager.getInstance().getLogger("ROOT");
    ApplicationContext ctx;
	private boolean started;
	/**
	 * Groups are keyed by their own name, so two groups with the same name keep only the one added
	 * last.
	 */
	private HashMap adapterGroups = new HashMap();
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
    private boolean stopFlag = false;    
    public void start() throws LifecycleException 
    {
        // A second start without a stop in between is refused.
        if (started) 
        {
            throw new LifecycleException("AdapterManager is already started.");
        }

        // Both property managers are started before any adapter properties are read below.
        PropManager.getInstance().start();
        AdapterPropManager.getInstance().start();
        
        lifecycle.fireLifecycleEvent("starting", this);
    
        // The map is emptied so that a restart reloads groups from the DAO instead of mixing them
        // with old entries.
        adapterGroups.clear();

        ArrayList groups = null;
        AdapterDAO dao = null;
        try 
        {
            dao = (AdapterDAO)DAOFactory.newInstance().create(AdapterDAO.class);

            groups = dao.getAllAdapterGroups();
        }
        catch (DAOException e) 
        {
            throw new LifecycleException("AdapterManager] Get All AdapterGroups Error. - " + e.getMessage());
        }

        AdapterGroupVO gvo = null;
        AdapterVO avo = null;
        
        for(int i=0; i<groups.size(); i++)
        {
            gvo = (AdapterGroupVO)groups.get(i);
            System.out.println("### processing : " + gvo.getName() + " - " + gvo.isUsedFlag());
            // If os.name is unset, the default "Windows" chooses the Windows branch.
            if(System.getProperty("os.name", "Windows").startsWith("Windows"))
            {
                // On Windows every group starting with "SOCKET_" is kept and forced into use.
                // Elsewhere only "SOCKET_CISCO" groups are kept and their used flag is left as it
                // is.
                if(!gvo.getName().startsWith("SOCKET_")) continue;

                gvo.setUsedFlag(true);
                System.out.println(">>> starting : " + gvo.getName());
            }
            else
            {
                if(!gvo.getName().startsWith("SOCKET_CISCO")) continue;
                System.out.println("### starting : " + gvo.getName());
            }
            
            ArrayList all = null;
            
            try
            {
                all = dao.getAllAdapters(gvo.getName());
                for(int j=0; j<all.size(); j++)
                {
                    avo = (AdapterVO)all.get(j);

                    try
                    {
                        System.out.println("vo : " + avo);
                        // If loading properties throws, or returns null so that getProperty fails,
                        // the stack trace is printed and that adapter is left out of the group.
                        Properties prop = PropManager.getInstance().getProperties(avo.getName());
                        // Client adapters are turned into local servers when run standalone
                        if("CLIENT".equals(prop.getProperty("socket.type")))
                        {
                            prop.setProperty("host.name", "localhost");
                            prop.setProperty("socket.type", "SERVER");
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        continue;
                    }
                    
                    gvo.addAdapterVO(avo);
                }
            }
            catch (DAOException e) 
            {
                // A DAO failure for any group stops the groups already started and aborts. started
                // stays false, so no shutdown hook is added.
                stopGroups();
                throw new LifecycleException("AdapterManager] Get All Adapters Error. - " + e.getMessage());
            }

            System.out.println("AdapterManager] Add AdapterGroupVO object >> " + gvo);
            // The group is registered before it is started, so it stays in the map even if its
            // start fails below.
            addAdapterGroupVO(gvo);


            if (gvo instanceof Lifecycle) 
            {
                try 
                {
                    // Listeners are copied to the group before it starts, so they also receive the
                    // group's own start events.
                    LifecycleListener[] listeners = lifecycle.findLifecycleListeners();
                    if (listeners != null) 
                    {
                        for (int j = 0; j < listeners.length; j++) 
                        {
                            gvo.addLifecycleListener(listeners[j]);
                        }
                    }
                    ((Lifecycle)gvo).start();
                }
                catch (Exception e) 
                {
                    // A failed group start is only printed; the remaining groups are still
                    // processed.
                    e.printStackTrace();
                }
            }
        }

        started = true;

        lifecycle.fireLifecycleEvent("started", this);
        
        // Each successful start adds another hook. After a restart, the extra hooks reach stop
        // when it is already stopped, and the resulting exception is logged.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    stop();
                } catch (Exception e) {
                    logger.error("[Main] Shutdown Hook Failed.", e);
                }
            }
        });
    }

    
    /**
     * stop throws if the instance is not started, so a second call fails instead of stopping
     * groups twice.
     */
    public void stop() throws LifecycleException 
    {
    	if (!started) 
    	{
    		throw new LifecycleException("AdapterManager is already stopped.");
    	}

    	lifecycle.fireLifecycleEvent("stoping", this);

    	// Groups stay in the map after stopping; only the next start clears them.
    	stopGroups();

    	started = false;
    	lifecycle.fireLifecycleEvent("stopped", this);
    }

    /**
     * Only groups reporting isStarted are stopped. A group that fails to stop is printed, and the
     * loop continues with the others.
     */
    private void stopGroups()
    {
    	Iterator iter = adapterGroups.values().iterator();
    	AdapterGroupVO gvo = null;
    	while (iter.hasNext()) 
    	{
    		gvo = (AdapterGroupVO)iter.next();
    	    try 
    	    {
    	    	if (gvo.isStarted()) 
    	    	{
    	    		if (gvo instanceof Lifecycle) 
    	    		{
    	    			((Lifecycle)gvo).stop();
    	    		}
    	    	}
    	    } 
    	    catch (LifecycleException e) 
    	    {
    	    	System.err.println("AdapterManager] Cannot stop the AdapterGroupVO. - " + gvo);
    	    	e.printStackTrace(System.err);
    	    }
    	}
    }

    public boolean isStarted() 
    {
    	return started;
    }

    public void addLifecycleListener(LifecycleListener listener) 
    {
    	lifecycle.addLifecycleListener(listener);
    }

    public LifecycleListener[] findLifecycleListeners() 
    {
    	return lifecycle.findLifecycleListeners();
    }

    public void removeLifecycleListener(LifecycleListener listener) 
    {
    	lifecycle.removeLifecycleListener(listener);
    }

    
    public AdapterVO getAdapterVO(String adapterGroupName, String adapterName) 
    {
        AdapterGroupVO gvo = (AdapterGroupVO)adapterGroups.get(adapterGroupName);
        if(gvo == null)
            return null;
            
        return gvo.getAdapterVO(adapterName);
    }
    
    public AdapterGroupVO getAdapterGroupVO(String adapterGroupName) 
    {
        return (AdapterGroupVO)adapterGroups.get(adapterGroupName);
    }
    
    public void addAdapterGroupVO(AdapterGroupVO vo) 
    {
        if (vo != null) 
            adapterGroups.put(vo.getName(), vo);
    }

    /**
     * Returns the live internal map, so changes made by callers affect this instance.
     */
    public HashMap getAllAdapterGroupVO()
    {
    	return adapterGroups;
    }    
    
    /**
     * Copies the group names and sorts them, so callers get a snapshot in alphabetical order.
     */
    public List getAllAdapterGroupNames()
    {
    	ArrayList al = new ArrayList();
    	
        for(Iterator iter=adapterGroups.keySet().iterator(); iter.hasNext(); )
        {
            al.add(iter.next());
        }        
        Collections.sort(al);
        
        return(al);
    } 
    /**
     * Behaves the same as addAdapterGroupVO: the entry under the group's name is replaced.
     */
    public void updateAdapterGroupVO(AdapterGroupVO vo) 
    {
        if (vo != null) 
            adapterGroups.put(vo.getName(), vo);
    }
    

    public void removeAdapterGroupVO(String adapterGroupName) 
    {
        adapterGroups.remove(adapterGroupName);
    }

    public void print() 
    {
    	System.out.println(new StringBuilder("AdapterManager] All Adapter List>> ").append(adapterGroups).toString());
    }

    /**
     * Lists each group followed by its adapters, then appends the adapter manager's own dump.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("[Standalone] ---------------------------------------------------------------");
        sb.append("\n■ adapterGroups");
        
        for(Iterator iter=adapterGroups.keySet().iterator(); iter.hasNext(); )
        {
            Object key = iter.next();
            sb.append("\n    ▣ " + key + " : " + adapterGroups.get(key));

            for(Iterator iter2=((AdapterGroupVO)adapterGroups.get(key)).getAdapters(); iter2.hasNext(); )
            {
                sb.append("\n        ● " + iter2.next());
            }
        }        

        
        sb.append("\n" + SocketAdapterManager.getInstance().toString()); 
        
        
        return sb.toString(); 
    }

    /**
     * Starting is enough to run the process; the adapters keep it alive, and the shutdown hook
     * stops them on exit.
     */
    public static void main(String[] args) throws Exception
    {
        
        SocketAdapterStandalone standalone = new SocketAdapterStandalone();
        standalone.start();
    }


}

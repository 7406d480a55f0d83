/*
 * Loads adapter groups from the database through AdapterDAO and keeps those whose name starts with
 * SOCKET2_. Each kept group is filled with its adapters, stored in a map keyed by group name, and
 * started with this object's lifecycle listeners copied onto it. start() and stop() follow
 * Lifecycle: a started flag guards both, and each fires events through LifecycleSupport.
 * stopGroups() stops every stored group that reports started, either at stop() or when start()
 * aborts on a DAO error. The remaining public methods read and edit the group map, and toString()
 * lists groups, their adapters and the SocketAdapterManager singleton.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.AdapterDAO;
import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.ApplicationContext;

public class StandaloneXecure implements Lifecycle {

	Logger logger = SocketLoggerManager.getInstance().getLogger( "ROOT" );
	
	ApplicationContext ctx;
	
	private boolean started;
	
    /**
     * Keyed by AdapterGroupVO name, so a group added with an existing name replaces the earlier
     * entry.
     */
    private HashMap adapterGroups = new HashMap();
    
    /**
     * Holds listeners registered on this object; they are copied onto each group only during
     * start(), so a listener added afterwards does not reach groups that have already started.
     */
    private LifecycleSupport lifecycle = new LifecycleSupport(this);

	private boolean stopFlag = false;
    
    public StandaloneXecure() {
    }

	public void start() throws LifecycleException {
		
		// A second start() throws before any state changes.
		if (started)
			throw new LifecycleException("AdapterManager is already started.");
		
		AdapterPropManager.getInstance().start();
		
		lifecycle.fireLifecycleEvent("starting", this);
		
		// stop() leaves the map filled, so this clear keeps groups from an earlier run out of a
		// restart.
		adapterGroups.clear();
		
		////////////////////////////////////////////////////////////////////////////
		// DB로 부터 AdapterGroupVO 가져온다. 
		////////////////////////////////////////////////////////////////////////////
		ArrayList groups = null;
		ArrayList<AdapterVO> list = null;
		AdapterGroupVO gvo = null;
		
		AdapterDAO dao = null;
		
		try {
			
			dao =  (AdapterDAO)DAOFactory.newInstance().create(AdapterDAO.class);
			// On a DAO failure the exception carries only the message, started stays false, and
			// the starting event has already fired with no started event after it.
			groups = dao.getAllAdapterGroups(); 
		}
		catch( DAOException e ) {
			throw new LifecycleException( "[Standalone] Get All AdapterGroups Error. - " + e.getMessage() );
		}

		for( int i=0; i < groups.size(); i++ ) {
			
			gvo = (AdapterGroupVO)groups.get(i);
			
			// The prefix test is case-sensitive; groups without the SOCKET2_ prefix are neither
			// marked as used nor put in the map.
			if( gvo.getName().startsWith( "SOCKET2_" ) ) {
				gvo.setUsedFlag( true );
	    
			    //********************************************************************
			    // 1. Starting Adapter Group 
			    // - Lifecycle lifecycle Listener add.
			    //********************************************************************
				System.out.println( ">>> starting : " + gvo.getName()  );
				
				try {
					// A DAO failure here aborts start() partway, after stopping the groups already
					// started.
					list = dao.getAllAdapters( gvo.getName() );
					for( AdapterVO avo : list ) {
						gvo.addAdapterVO( avo );
					}
				} 
				catch (DAOException e) {
					stopGroups();
					throw new LifecycleException("AdapterManager] Get All Adapters Error. - " + e.getMessage());
				}
				
                //********************************************************************
                // 4. Put AdapterGroup VO into the Map.
                //********************************************************************
                System.out.println( "[Main] " + "Add AdapterGroupVO object >> " + gvo );
				// The group goes into the map before it is started, so it stays registered even
				// when its start fails; stopGroups() only stops entries that report isStarted().
				this.addAdapterGroupVO( gvo );
	
			    //********************************************************************
			    // 5. AdapterGroupVO 를 시작한다. 
				//********************************************************************
				if( gvo instanceof Lifecycle ) {
					// A failed group start is printed and the loop moves on to the next group, so
					// start() can still complete and report started.
					try {

					    //******************************************************
					    // a. 등록된 Lifecycle Listener 를 AdapterGroupVO 에 추가한다.
					    //******************************************************
						LifecycleListener[] listeners = lifecycle.findLifecycleListeners();					
						if( listeners != null ) {
							for( int j=0; j < listeners.length; j++ ) {
								gvo.addLifecycleListener( listeners[j] );
							}
						}
						
					    //******************************************************
					    // b. AdapterGroupVO 를 실행한다. 
					    //******************************************************
						gvo.start();
	
	                }
					catch(Exception e) {
						e.printStackTrace();
						System.err.println( e.getMessage() );
	                }

				}
			}
		}
		
		
		// Set even when some groups failed to start, because those failures were caught above.
		started = true;
		
		lifecycle.fireLifecycleEvent("started", this);
		
        // A new hook is added on every successful start(); a hook that runs when started is
        // already false gets the LifecycleException from stop(), which it logs.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    StandaloneXecure.this.stop();
                }
                catch( Exception e) {
                	logger.error("[Main] Shutdown Hook Failed.", e);
                }
            }
        });
        
	}
	
	public void stop() throws LifecycleException {
		
		// stop() on an object that is not started throws before any event fires.
		if (!started)
			throw new LifecycleException("AdapterManager is already stopped.");
		
		// Listeners that match on event names must use the spelling "stoping" as written here.
		lifecycle.fireLifecycleEvent("stoping", this);
		
		stopGroups();
		
		started = false;
		
		lifecycle.fireLifecycleEvent("stopped", this);

	}

	/**
	 * A LifecycleException from one group is printed and the remaining groups are still stopped;
	 * entries stay in the map afterwards.
	 */
	private void stopGroups() {
        AdapterGroupVO vo =  null;
        
        Iterator it = adapterGroups.values().iterator();
        while( it.hasNext() ) {
            vo = (AdapterGroupVO)it.next();
            
            try {
                
                if( vo.isStarted() ) {
					
                    if( vo instanceof Lifecycle ) {
						vo.stop();
                    }
						
                }
                
            }
            catch( LifecycleException e ) {
                System.err.println( "AdapterManager] Cannot stop the AdapterGroupVO. - " + vo );
                e.printStackTrace( System.err );
            }
        }
	}
	
	public boolean isStarted() {
		return started;
	}

	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener( listener );
	}

	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener( listener );
	}
	
	
    /**
     * Returns null when the group is unknown; otherwise the adapter lookup is left to the group.
     */
    public AdapterVO getAdapterVO( String adapterGroupName, String adapterName ) {
        
        AdapterGroupVO gvo = (AdapterGroupVO)adapterGroups.get( adapterGroupName );
        
        if( gvo == null ) {
            return null;
        }
        
        return gvo.getAdapterVO( adapterName );
    }
    
    public AdapterGroupVO getAdapterGroupVO( String adapterGroupName ) {
        return (AdapterGroupVO)adapterGroups.get( adapterGroupName );
    }
    
    
    public void addAdapterGroupVO( AdapterGroupVO vo ) {
        if( vo != null ) {
            adapterGroups.put( vo.getName(), vo );
        }
    }

    /**
     * Returns the map itself rather than a copy, so a caller's changes alter the groups that
     * stopGroups() and toString() see.
     */
    public HashMap getAllAdapterGroupVO() {
        return adapterGroups;
    }
    
    /**
     * Returns a new list of the group names sorted in natural String order; later map changes do
     * not affect it.
     */
    public List getAllAdapterGroupNames() {
        ArrayList al = new ArrayList();
        
        Iterator it = adapterGroups.keySet().iterator();
        while( it.hasNext() ) {
            al.add( it.next() );
        }
        Collections.sort( al );
        return al;
    }

    /**
     * Behaves exactly like addAdapterGroupVO: a put under the group's name, ignored for null.
     */
    public void updateAdapterGroupVO( AdapterGroupVO vo ) {
        
        if( vo != null ) {
            adapterGroups.put( vo.getName(), vo );
        }
        
    }
    
    /**
     * Only drops the entry; a started group removed here is no longer stopped by stop().
     */
    public void removeAdapterGroupVO( String name ) {
        
        adapterGroups.remove( name );
        
    }
    
    public void print() {
        
        System.out.println( "AdapterManager] All Adapter List>> " + adapterGroups );
    }

	public String toString() {
		StringBuffer sb = new StringBuffer();
		
        sb.append( "[Standalone] ---------------------------------------------------------------" );

        sb.append( "\n\u25a0 adapterGroups" );
        Iterator iter = adapterGroups.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            sb.append( "\n    \u25a3 " + key + " : " + (adapterGroups.get(key)) );

            // Each group's adapters are listed on indented lines under the group's own entry.
            Iterator iter2 = ( (AdapterGroupVO)adapterGroups.get(key) ).getAdapters();

            while( iter2.hasNext() ) {
                sb.append( "\n        \u25cf " + iter2.next() );
            }
        }					

        sb.append( "\n" + SocketAdapterManager.getInstance().toString() );
        
		return sb.toString();
	}    
    
	/**
	 * The admin adapter (port 23), the 9900 server and the client are started and awaited before
	 * "hello" is sent through the client.
	 */
	public static void main(String[] args) throws Exception {
    	
		// Here the admin adapter's socket type is ADMIN, while StandaloneFromSpring uses SERVER
		// for the same group and port.
		SocketAdapterContext context = new SocketAdapterContext();
        context.setAdapterGroupName( "AdminAdapterGroup" );
        context.setAdapterName( "AdminAdapter" );
        context.setBoundUsage( "IOBOUND" );
        context.setSocketType( "ADMIN" );
        context.setHostName( "localhost" );
        context.setPortNumber( 23);
        
        // The ack, length-field, response-type and timeout settings are identical on all three
        // contexts in main.
        context.setAckSupport( "Y" );
        context.setLlFieldType( "BIN" );
        context.setLlFieldLength( 2 );
        context.setResponseType( "SYNC" );
        context.setTimeout( 60 );
        
        
        ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter( context );
        SimpleFuture future = adapter.start();
        future.join();

        // A new context object is built for each adapter instead of changing the one already
        // passed to the factory.
        context = new SocketAdapterContext();
        context.setAdapterGroupName( "BinServerAdapterGroup" );
        context.setAdapterName( "BinServerAdapter" );
        context.setBoundUsage( "IOBOUND" );
        context.setSocketType( "SERVER" );
        context.setHostName( "localhost" );
        context.setPortNumber( 9900);
        
        context.setAckSupport( "Y" );
        context.setLlFieldType( "BIN" );
        context.setLlFieldLength( 2 );
        context.setResponseType( "SYNC" );
        context.setTimeout( 60 );
        
        
        adapter = SocketAdapterFactory.createSocketAdapter( context );
        adapter.start().join();
        context = new SocketAdapterContext();
        context.setAdapterGroupName( "BinClientAdapterGroup" );
        context.setAdapterName( "BinClientAdapter" );
        context.setBoundUsage( "IOBOUND" );
        context.setSocketType( "CLIENT" );
        context.setHostName( "localhost" );
        // The client targets port 9900, the server adapter started just above; its local host and
        // port are set to localhost and 9000.
        context.setPortNumber( 9900);

        context.setLocalHostName( "localhost" );
        context.setLocalPortNumber( 9000);
        
        
        context.setAckSupport( "Y" );
        context.setLlFieldType( "BIN" );
        context.setLlFieldLength( 2 );
        context.setResponseType( "SYNC" );
        context.setTimeout( 60 );
        
        
        adapter = SocketAdapterFactory.createSocketAdapter( context );
        adapter.start().join();
        // The one-second pause comes after the client's start future has completed and before the
        // message is sent.
        Thread.sleep( 1000);
        // adapter now refers to the client adapter, the last one assigned, so the message goes out
        // through the client.
        adapter.sendMessage( "hello" );
        
        
        // The database-driven groups are started only after the three adapters above are running.
        StandaloneXecure s = new StandaloneXecure();
    	
		s.start();
		
        processCommand();
	}
	
    /**
     * Same loop as the other launchers: two lines are read per round, and a null line at end of
     * input ends the loop.
     */
    private static void processCommand() {
        for( int i=0; i < 1000; i++ ) {
            try {
	            String userInput = new BufferedReader(
	                    new InputStreamReader(System.in))
	                    .readLine();
	            
	            System.out.print( "cmd> " );
	            userInput = new BufferedReader(
	                    new InputStreamReader(System.in))
	                    .readLine();

	            if( userInput == null ) break;
	            // Only an empty line produces output: a separator followed by the
	            // SocketAdapterManager singleton.
	            if( userInput.equals( "" ) ) {
		            System.out.println( "----------" );
	            	System.out.println( SocketAdapterManager.getInstance() );
	            }
            }
            catch( Exception e ) {
            	e.printStackTrace();
            }
        }    	
    }
    
}

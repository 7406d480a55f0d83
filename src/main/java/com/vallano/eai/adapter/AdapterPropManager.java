/*
 * Keeps a single shared map of property group name to AdapterPropGroupVO, filled from the database
 * by AdapterPropGroupDAO. start or reload must run before any accessor, because the map is null
 * until init assigns it. Reads and writes of the map are synchronized on the manager. setProperty
 * notifies the registered PropertyChangeListeners, but only when a value actually changes.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * AdpaterPropManager.java
 * 
 * Adapter configuration 통합 관리자 모듈이다.
 * 
 */
public class AdapterPropManager implements Lifecycle {
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private static AdapterPropManager instance = new AdapterPropManager();
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private PropertyChangeSupport property = new PropertyChangeSupport(this);
	/**
	 * init swaps in a whole new map instead of editing this one; volatile makes the new reference
	 * visible to other threads, since start calls init without holding the lock.
	 */
	private volatile HashMap groups;
	private boolean started;
	
	private AdapterPropManager( ) 
	{
	}
	
	public static AdapterPropManager getInstance() {
		return instance;
	}
	
	// property change event listener add / remove
	public void addPropertyChangeListener( PropertyChangeListener listener ) {
		property.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener( PropertyChangeListener listener ) {
		property.removePropertyChangeListener(listener);
	}
	
	private PropertyChangeEvent createEvent( AdapterPropGroupVO source, String propertyName, Object oldValue, Object newValue ) {
	    return new PropertyChangeEvent( source, propertyName, oldValue, newValue );
	}    

	
	public boolean isStarted() {
		return started;
	}
	
	public void start() throws LifecycleException {
		if( started ) {
			throw new LifecycleException("RECEAICPM201"); // AdapterPropManager is invalid.  Started already.
		} else {
			lifecycle.fireLifecycleEvent("starting", null);
		}

		// When init fails, started stays false, so start can be called again; "starting" has then
		// been fired but "started" has not.
		try {
			init();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICPM201"));
		}

		started = true;
		if( logger.isWarn() )
			logger.warn("AdapterPropManager] It is started.");

		lifecycle.fireLifecycleEvent("started", null);
	}
	
	/**
	 * groups is assigned only after getAllProperties returns, so a failed load leaves the previous
	 * map in place.
	 */
	private void init() throws Exception{
			
			// from db data
			DAOFactory factory = DAOFactory.newInstance();
			AdapterPropGroupDAO dao = null;
			try {
				dao = (AdapterPropGroupDAO) factory.create(AdapterPropGroupDAO.class);
				groups = dao.getAllProperties();
			} catch (Exception e) {
				throw e;	
			}
			
	}

	
	/**
	 * Synchronized against the other reload and the accessors, which read and write groups under
	 * the same lock.
	 */
	public synchronized void reload() throws Exception {
		if( logger.isWarn() )
			logger.warn("AdapterPropManager] reload all Started ...");
		
		// Replaces the whole map with database content, discarding any changes made in memory
		// through setProperty or addAdapterPropGroupVO; no property change events are fired.
		init();
		
		if( logger.isWarn() )
			logger.warn("AdapterPropManager] reload all finished ...");
	}
	
	public synchronized void reload( String keyName ) throws Exception {
		
		DAOFactory factory = DAOFactory.newInstance();
		AdapterPropGroupDAO dao = null;
		try {
			dao = (AdapterPropGroupDAO) factory.create(AdapterPropGroupDAO.class);
			// Only this one group is replaced. The VO comes from the DAO's no-argument
			// constructor, and the map must already exist.
			AdapterPropGroupVO vo = dao.getProperties(keyName);
			if( vo != null )
				groups.put( keyName, vo );
			else
				throw new Exception("AdapterPropManager not found in Database : key[" + keyName + "]");
		} catch( Exception e ) {
			throw e;
		}

	}

	/**
	 * Only the flag changes and the events are fired; the map is kept, so the getters still work
	 * after stop.
	 */
	public void stop() throws LifecycleException {
		if( !started )
			throw new LifecycleException("RECEAICPM203"); // AdapterPropManager is invalid.
		else
			lifecycle.fireLifecycleEvent("stoping", null);

		started = false;
		if( logger.isWarn() )
			logger.warn("AdapterPropManager] It is stopped.");

		lifecycle.fireLifecycleEvent("stopped", null);
	}

	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}
	

	/**
	 * Creates an empty group, replacing any existing group of the same name.
	 */
	public synchronized void addAdapterPropGroupVO( String name, String description ) {
		groups.put(name, new AdapterPropGroupVO( name, description ) );
	}

	public synchronized AdapterPropGroupVO getAdapterPropGroupVO( String name ) {
		return (AdapterPropGroupVO)groups.get(name);
	}

	public String getProperty( String key ) {
		// The one-argument form always looks in the group named "ALL".
		return getProperty( "ALL", key );
	}

	public synchronized String getProperty( String group, String key ) {
		// Returns null when the group is unknown, whereas getProperties throws in that case.
		AdapterPropGroupVO vo = (AdapterPropGroupVO) groups.get(group);
		if( vo == null ) 
			return null;

		return vo.getProperty(key);
	}

	
	public synchronized Properties getProperties( String group ) {
		AdapterPropGroupVO vo = (AdapterPropGroupVO) groups.get(group);
		if( vo == null ) {
			throw new RuntimeException("Cannot find the Property Group in AdapterPropManager. - " + group );
		}
		return vo.getProperties();
	}

	
	/**
	 * Adapter 속성정보를 설정한다.
	 * 
	 * @param group 속성 그룹명
	 * @param key 속성명
	 * @param value 속성 value
	 */
	public void setProperty( String group, String key, String value ) {
		AdapterPropGroupVO gvo = getAdapterPropGroupVO(group);
		// The group must exist: for an unknown name gvo is null and this line throws
		// NullPointerException. Unlike the other accessors, this method does not hold the manager
		// lock.
		String oldValue = gvo.getProperty( key );
		gvo.setProperty( key, value );
		// The comparison is null-safe: old "10" with new "10" fires nothing, while old null with
		// new "x" fires an event whose source is the group VO and whose property name is the key.
		if( oldValue == null ? value != null : !oldValue.equals(value) )
			property.firePropertyChange( createEvent( gvo, key, oldValue, value) );
	}
	
	
	public synchronized void setAdapterPropGroupVO( String group, AdapterPropGroupVO vo ) {
		// The key is stored as given and need not match the VO's own name.
		groups.put( group, vo );
	}
	
	public synchronized void removeAdapterPropGroupVO( String name) {
		groups.remove(name);
	}

	public synchronized String[] getAllPropGroupNames() {
		Iterator it = groups.keySet().iterator();
		String name[] = new String[groups.size()];
		int i = 0;
		while( it.hasNext() ) {
			name[i++] = (String) it.next();
		}
		// Returns a new sorted array, so callers can change it without touching the map; keys B
		// and A come back as A, B.
		java.util.Arrays.sort(name);
		return name;
	}


}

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
* Holds the adapter property groups and implements Lifecycle.
*/
public class AdapterPropManager implements Lifecycle {

    static Logger  logger     = Logger.getLogger(Logger.LOGGER_DEFAULT);
	/**
	 * An eagerly created singleton. groups stays null until start() or reload() runs init(), so
	 * any lookup before that throws NullPointerException.
	 */
	private static AdapterPropManager instance   = new AdapterPropManager();
    private LifecycleSupport lifecycle  = new LifecycleSupport(this);
    private PropertyChangeSupport property = new PropertyChangeSupport(this);
    private volatile HashMap groups; 
    private boolean started         = false;

    private AdapterPropManager() {
    }
    
	public static AdapterPropManager getInstance() {
		return instance;
	}

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        property.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        property.removePropertyChangeListener(listener);
    }

    private PropertyChangeEvent createEvent(AdapterPropGroupVO source, String propertyName, Object oldValue, Object newValue) {
        return new PropertyChangeEvent(source, propertyName, oldValue, newValue);
    }

    public boolean isStarted() {
        return (started);
    }


    /**
     * Loads all property groups and marks this manager as started.
     */
    public void start() throws LifecycleException {
        // Calling start() twice fails. If init() fails, started remains false and start() can be
        // retried.
        if (started) throw new LifecycleException("RECEAICPM201");                
        lifecycle.fireLifecycleEvent("starting", null);        
        try {
            init();
        }  catch (Exception e) {
            throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICPM201"));    
        }
        started = true;
        System.out.println("AdapterPropManager] It is started.");
        lifecycle.fireLifecycleEvent("started", null);
    }

    private void init() throws Exception {
        DAOFactory dFactory = DAOFactory.newInstance();
        AdapterPropGroupDAO dao = null;
        dao   = (AdapterPropGroupDAO)dFactory.create(AdapterPropGroupDAO.class);
        // The whole map is replaced in one assignment. Readers see either the old map or the new
        // one.
        groups = dao.getAllProperties();
    }
    
    /**
     * Synchronized against the other reload and the accessors, which read and write groups under
     * the same lock.
     */
    public synchronized void reload() throws Exception {
        if(logger.isWarn()) logger.warn("AdapterPropManager] reload all Started ...");
        init();
        if(logger.isWarn()) logger.warn("AdapterPropManager] reload all finished ...");
    }

    public synchronized void reload(String keyName) throws Exception {
        DAOFactory dFactory = DAOFactory.newInstance();
        AdapterPropGroupDAO dao = null;
        dao   = (AdapterPropGroupDAO)dFactory.create(AdapterPropGroupDAO.class);
        AdapterPropGroupVO vo = dao.getProperties(keyName);
        // getProperties never returns null, so an unknown key stores an empty group instead of
        // throwing.
        if (vo != null) 
            groups.put(keyName, vo);
        else {
            throw new Exception("AdapterPropManager not found in Database : key["+ keyName +"]");
        }
    }

    /**
     * Marks this manager as stopped.
     */
    public void stop() throws LifecycleException {
        if (!started) {
            throw new LifecycleException("RECEAICPM203");
        }
        lifecycle.fireLifecycleEvent("stoping", null);
        // Stopping does not clear the groups, so lookups still work after stop().
        started = false;
        System.out.println("AdapterPropManager] It is stopped.");
        lifecycle.fireLifecycleEvent("stopped", null);
    }
    
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycle.addLifecycleListener(listener);
    }
    
    /**
     * Get the lifecycle listeners associated with this lifecycle.
     */
    public LifecycleListener[] findLifecycleListeners() {
        return lifecycle.findLifecycleListeners();
    }

    /**
     * Remove a lifecycle event listener from this component.
     * 
     * @param listener The listener to remove
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycle.removeLifecycleListener(listener);
    }    
    
	/**
	 * Adds an empty property group with the given description.
	 */
    public synchronized void addAdapterPropGroupVO(String name, String description) {
        groups.put(name, new AdapterPropGroupVO(name, description));
    }

    /**
     * Returns the VO of a property group.
     * 
     * @param name
     * @return the group, or null
     */
    public synchronized AdapterPropGroupVO getAdapterPropGroupVO(String name) {
    	return (AdapterPropGroupVO) groups.get(name);    	
    }
    
    /**
     * Returns a property of the ALL group.
     * 
     * @param key
     * @return the value, or null
     */
    public String getProperty(String key) {
        // Reads from the group literally named "ALL".
        return getProperty("ALL", key);
    }
    
    /**
     * Returns a property of the given group.
     * 
     * @param group 
     * @param key
     * @return the value, or null if the group is unknown
     */
    public synchronized String getProperty(String group, String key) {
        AdapterPropGroupVO vo = (AdapterPropGroupVO) groups.get(group);
        if (vo == null) return null;
        return vo.getProperty(key);
    }

    /**
     * Returns the Properties of a group.
     * 
     * @param group
     * @return the properties
     */
    public synchronized Properties getProperties(String group) {
        AdapterPropGroupVO vo = (AdapterPropGroupVO) groups.get(group);
        // Unlike getProperty, an unknown group here throws instead of returning null.
        if (vo == null) throw new RuntimeException("Cannot find the Property Group in PropManager. - "+group);
        return vo.getProperties();
    }
    
    /**
     * Sets a property and fires a change event when the value changed.
     * 
     * @param group
     * @param key
     * @param value
     */
    public void setProperty(String group, String key, String value) {
        AdapterPropGroupVO gvo = getAdapterPropGroupVO(group);
        
        // An unknown group throws NullPointerException on gvo. A key that was previously absent
        // makes oldValue null, which counts as a change when the new value is not null.
        String oldValue = gvo.getProperty(key);
        gvo.setProperty(key, value);
        // A change event is fired only when the value actually changes. The event source is the
        // group VO, and the property name is the key.
        if (oldValue == null ? value != null : !oldValue.equals(value)) {            
            property.firePropertyChange(createEvent(gvo, key, oldValue, value));
        }
    }
    
    /**
	 * Stores a property group under the given name.
	 * 
	 * @param group
	 * @param vo
	 */
    public synchronized void setAdapterPropGroupVO(String group, AdapterPropGroupVO vo) {
        groups.put(group, vo);
    }
    
    /**
	 * Removes the property group with the given name.
	 * 
	 * @param name
	 */
    public synchronized void removeAdapterPropGroupVO(String name) {
        groups.remove(name);
    }

    
    /**
     * Returns the names of all property groups, sorted.
     */
    public synchronized String[] getAllPropGroupNames() {
    	Iterator it = groups.keySet().iterator();
    	// The array is sized from the map before iteration; the lock keeps puts and removes out
    	// during the fill.
    	String[] name = new String[groups.size()];
    	int i=0;
    	while (it.hasNext()) {
    		name[i] = (String) it.next();
    		i++;
    	}
    	Arrays.sort(name);
    	return name;
    }
    
}

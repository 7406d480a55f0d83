/*
 * Keeps one shared in-memory map of property groups, each an AdapterPropGroupVO loaded from the
 * database through AdapterPropGroupDAO. start() fills the map through init(), reload() replaces
 * the whole map and reload(String) replaces one group. Lookups and setters take the manager's lock
 * only to read or change the map, then work on the group object outside the lock. setProperty
 * notifies registered PropertyChangeListeners when an existing value changes. The map stays null
 * until start() or reload() has run, so any map access before that throws NullPointerException.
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

public class AdapterPropManager implements Lifecycle {
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
    /**
     * Created eagerly when the class loads; with the private constructor below, getInstance()
     * always returns this one object.
     */
    private static AdapterPropManager instance = new AdapterPropManager();
    private LifecycleSupport lifecycle = new LifecycleSupport(this);
    /**
     * Listeners registered here receive the events that setProperty builds through createEvent.
     */
    private PropertyChangeSupport property = new PropertyChangeSupport(this);
    
    /**
     * Raw map from group name to AdapterPropGroupVO. The reload methods, getters and setters all
     * lock on this manager when touching the map.
     */
    private HashMap groups;
    
    /**
     * Only start() and stop() read or change this flag; getters, setters and both reload methods
     * work whether or not the manager is started.
     */
    private boolean started;
    
    private AdapterPropManager() {
        
    }
    
    public static AdapterPropManager getInstance() {
        return instance;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.property.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.property.removePropertyChangeListener(listener);
    }
    /**
     * The event source is the group object rather than the manager, so a listener can tell from
     * getSource() which group the changed key belongs to.
     */
    private PropertyChangeEvent createEvent(AdapterPropGroupVO source, String propertyName, Object oldValue, Object newValue) {
        return new PropertyChangeEvent(source, propertyName, oldValue, newValue);
    }
    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#isStarted()
     */
    public boolean isStarted() {
        return started;
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#start()
     */
    public void start() throws LifecycleException {
        if (started)
            throw new LifecycleException("RECEAICPM201");
        
        // The starting event fires before loading; if init() fails, started stays false and no
        // started event fires, so start() can be called again.
        lifecycle.fireLifecycleEvent("starting", this);
        try {
            init();
        } catch (Exception e) {
            // A load failure leaves the map as it was and surfaces as a LifecycleException built
            // with RECEAICPM201 as the default code.
            throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICPM201"));
        }
        started = true;
        if (logger.isWarn()) 
            logger.warn("AdapterPropManager] It is started.");
        
        lifecycle.fireLifecycleEvent("started", this);
    }

    /**
     * A new DAO is created on each call, and the map it returns replaces the field wholesale,
     * dropping groups added or values changed in memory since the last load.
     */
    private void init() throws Exception {
        
        DAOFactory factory = DAOFactory.newInstance();
        AdapterPropGroupDAO dao = null;
        
        dao = (AdapterPropGroupDAO) factory.create(AdapterPropGroupDAO.class);
        this.groups = dao.getAllProperties();
    }
    
    /**
     * Holds the manager's lock while the database is read, so lookups, setters and the other
     * reload wait until the new map is in place; start() runs the same init() without the lock.
     */
    public synchronized void reload() throws Exception {
        if (logger.isWarn())
            logger.warn("AdapterPropManager] reload all Started ...");
        init();
        if (logger.isWarn())
            logger.warn("AdapterPropManager] reload all finished ...");
    }
    
    public synchronized void reload(String keyName) throws Exception {
        DAOFactory factory = DAOFactory.newInstance();
        AdapterPropGroupDAO dao = null;
        
        dao = (AdapterPropGroupDAO) factory.create(AdapterPropGroupDAO.class);
        AdapterPropGroupVO vo = dao.getProperties(keyName);
        // A missing group throws and leaves any entry under keyName untouched; a found group
        // replaces the old object, so callers still holding the old AdapterPropGroupVO keep its
        // earlier values.
        if (vo != null)
            groups.put(keyName, vo);
        else
            throw new Exception("AdapterPropManager not found in Database : key["+keyName+"]");
    }
    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#stop()
     */
    public void stop() throws LifecycleException {
        // Stopping does not clear the map, so values stay readable after stop(); stopping twice
        // throws RECEAICPM203.
        if (!started)
            throw new LifecycleException("RECEAICPM203");
        
        lifecycle.fireLifecycleEvent("stoping", this);
        
        started = false;
        if (logger.isWarn())
            logger.warn("AdapterPropManager] It is stopped.");
        
        lifecycle.fireLifecycleEvent("stopped", this);
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#addLifecycleListener(com.vallano.eai.common.lifecycle.LifecycleListener)
     */
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycle.addLifecycleListener(listener);
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#findLifecycleListeners()
     */
    public LifecycleListener[] findLifecycleListeners() {
        return lifecycle.findLifecycleListeners();
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#removeLifecycleListener(com.vallano.eai.common.lifecycle.LifecycleListener)
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycle.removeLifecycleListener(listener);
    }
    
    /**
     * Replaces any group already stored under name.
     */
    public synchronized void addAdapterPropGroupVO(String name, String description) {
        this.groups.put(name, new AdapterPropGroupVO(name, description));
    }
    
    public synchronized AdapterPropGroupVO getAdapterPropGroupVO(String name) {
        return (AdapterPropGroupVO) this.groups.get(name);
    }
    
    /**
     * Reads from the group named "ALL"; returns null when that group is absent.
     */
    public String getProperty(String key) {
        return getProperty("ALL", key);
    }
    
    public String getProperty(String group, String key) {
        AdapterPropGroupVO vo;
        // Only the map lookup is locked; the value is read from the group object after the lock is
        // released.
        synchronized (this) {
            vo = (AdapterPropGroupVO) this.groups.get(group);
        }
        
        if (vo == null)
            return null;
        else
            return vo.getProperty(key);
    }
    
    public Properties getProperties(String group) {
        AdapterPropGroupVO vo;
        synchronized (this) {
            vo = (AdapterPropGroupVO) this.groups.get(group);
        }
        // Unlike getProperty, a missing group throws RuntimeException instead of returning null.
        if (vo == null)
            throw new RuntimeException("Cannot find the Property Group in AdapterPropManager. - "+group);
        else
            return vo.getProperties();
    }
    
    public void setProperty(String group, String key, String value) {
        AdapterPropGroupVO gvo;
        synchronized (this) {
            gvo = (AdapterPropGroupVO) this.groups.get(group);
        }
        // A group absent from the map leaves gvo null, so this line throws NullPointerException.
        String oldValue = gvo.getProperty(key);
        gvo.setProperty(key, value);
        
        // An event fires only when an earlier value existed and differs: "10" to "20" fires, "10"
        // to "10" does not, "10" to null fires, and a first-time key with oldValue null never
        // fires.
        if (oldValue != null && !oldValue.equals(value))
            property.firePropertyChange(this.createEvent(gvo, key, oldValue, value));
    }
    
    /**
     * Stores vo under the given key even if the object carries a different name.
     */
    public synchronized void setAdapterPropGroupVO(String group, AdapterPropGroupVO vo) {
        this.groups.put(group, vo);
    }
    
    public synchronized void removeAdapterPropGroupVO(String name) {
        this.groups.remove(name);
    }
    
    /**
     * Copies the keys under the lock so size and iteration agree, then sorts them; keys "B",
     * "ALL", "A" give ["A", "ALL", "B"], and an empty map gives an empty array.
     */
    public synchronized String[] getAllPropGroupNames() {
    		Iterator it = this.groups.keySet().iterator();
    		
    		String[] name = new String[this.groups.size()];
    		int i = 0;
    		while(it.hasNext()) {
    			name[i] = (String) it.next();
    			i++;
    		}
    		
    		Arrays.sort(name);		
    		return name;
    }
}

/*
 * Holds one adapter's configuration and runs its listener under the Lifecycle contract. start()
 * instantiates the configured listener class by reflection, gives it this object, starts it and
 * then, depending on the listener type, marks the adapter active in its AdapterGroupVO. stop()
 * stops the listener, clears status and disables the adapter in the group. setStatus changes
 * availability later and, when switching off an adapter that has a test-call class, registers it
 * with TestCallManager. adapterGroupVO must be set before stop() or setStatus(), and before
 * start() in the cases that call active().
 */
package com.vallano.eai.adapter;

import com.vallano.eai.adapter.listener.AdapterException;
import com.vallano.eai.adapter.listener.AdapterListener;
import com.vallano.eai.adapter.socket2.SocketAdapterListener;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.testcall.TestCallManager;
import com.vallano.eai.common.util.Logger;

import java.io.Serializable;

public class AdapterVO implements Serializable, Lifecycle {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
    /**
     * Owning group; stop() and setStatus() always call it, so a null here makes them throw
     * NullPointerException.
     */
    private AdapterGroupVO adapterGroupVO;
    private String adapterGroupName;
    private String name;
    private String eaiSevrInstncName;
    private String listenerClass;
    private String testCallClass;
    private String propGroupName;
    private String description;
    private String propGroupDesc;
    
    /**
     * Availability flag kept apart from started: an adapter can be started yet have status false,
     * for example after setStatus(false).
     */
    private boolean status;
    
    /**
     * Transient, so a serialized copy carries no listener; only start() creates one.
     */
    private transient AdapterListener adapterListener;
    
    private boolean started;
    
    private LifecycleSupport lifecycle = new LifecycleSupport(this);
    
    public AdapterVO() {
        super();
    }

    /**
     * @param name
     */
    public AdapterVO(String name) {
        super();
        this.name = name;
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#isStarted()
     */
    public boolean isStarted() {
        return started;
    }

	/**
	 * @param adapterGroupName The adapterGroupName to set.
	 */
	public void setAdapterGroupName(String adapterGroupName) {
		this.adapterGroupName = adapterGroupName;
	}
	
	/**
	 * @return Returns the adapterGroupName.
	 */
	public String getAdapterGroupName() {
		return this.adapterGroupName;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param listenerClass The listenerClass to set.
	 */
	public void setListenerClass(String listenerClass) {
		this.listenerClass = listenerClass;
	}
	
	/**
	 * @return Returns the listenerClass.
	 */
	public String getListenerClass() {
		return this.listenerClass;
	}

	/**
	 * @param testCallClass The testCallClass to set.
	 */
	public void setTestCallClass(String testCallClass) {
		this.testCallClass = testCallClass;
	}
	
	/**
	 * @return Returns the testCallClass.
	 */
	public String getTestCallClass() {
		return this.testCallClass;
	}

	/**
	 * @param propGroupName The propGroupName to set.
	 */
	public void setPropGroupName(String propGroupName) {
		this.propGroupName = propGroupName;
	}
	
	/**
	 * @return Returns the propGroupName.
	 */
	public String getPropGroupName() {
		return this.propGroupName;
	}
	
	/**
	 * @param group The adapterGroupVO to set.
	 */
	public void setAdapterGroupVO(AdapterGroupVO group) {
		this.adapterGroupVO = group;
	}
	
	/**
	 * @return Returns the adapterGroupVO.
	 */
	public AdapterGroupVO getAdapterGroupVO() {
		return this.adapterGroupVO;
	}

    /**
     * @param status The status to set.
     */
    public synchronized void setStatus(boolean status) {
        // The field is set first; then a false status with a non-empty test-call class registers
        // this adapter with TestCallManager, and if that fails a RuntimeException is thrown with
        // status already false and the group not yet told.
        this.status = status;
        if (!this.status) {
        	if (getTestCallClass() != null && !getTestCallClass().equals("")) {
				TestCallManager tmanager = TestCallManager.getInstance();
				try {
					tmanager.addTester(this);
					if (logger.isInfo()) 
						logger.info(ExceptionUtil.make("RICEAIAAC034", new String[] { this.toString() }));
				} catch (Exception e) {
					throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RICEAIAAC035"));
				}
        	}
        }
        
        // The group is told on every call, even when the value has not changed.
        if (this.status) {
        	adapterGroupVO.active(this);
        } else {
        	adapterGroupVO.disable(this);        	
        }
    }
    
    /**
     * @return Returns the status.
     */
    public boolean isStatus() {
        return this.status;
    }
    
    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#start()
     */
    public void start() throws LifecycleException {
        if (started)
            throw new LifecycleException("RECEAIAAC036");
        
        // The starting event fires before the listener is built; on any failure started stays
        // false and no started event fires.
        lifecycle.fireLifecycleEvent("starting", this);
        // A null or empty listenerClass builds no listener, and the last branch below is then
        // taken.
        if (this.listenerClass != null && !"".equals(this.listenerClass)) {
	        try {
	            // The class needs a public no-argument constructor and must implement
	            // AdapterListener or the cast fails; any such error becomes a LifecycleException
	            // with RECEAIAAC037 as the default code.
	            adapterListener = (AdapterListener) Class.forName(this.listenerClass).newInstance();
	            // The listener receives this object before its own start() runs.
	            adapterListener.setAdapterInfo(this);
	            adapterListener.start();
	        } catch (Exception e) {
	            throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAIAAC037"));
	        }
		}
        started = true;
        // Three outcomes: a SocketAdapterListener only marks the adapter active in the group and
        // leaves status unchanged, any other listener sets status true without telling the group,
        // and no listener does both.
        if (this.adapterListener != null && !"".equals(this.adapterListener)) {
            if (!(this.adapterListener instanceof SocketAdapterListener)) {
                status = true;        	
            } else {
                adapterGroupVO.active(this);
            }
        } else {
            status = true;
            adapterGroupVO.active(this);
        }
        lifecycle.fireLifecycleEvent("started", this);
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#stop()
     */
    public void stop() throws LifecycleException {
        if (!started)
            throw new LifecycleException("RECEAIAAC038");
        
        lifecycle.fireLifecycleEvent("stoping", this);
        
        try {
            // adapterListener is null when no listener class was configured.
            if (adapterListener != null)
                adapterListener.stop();
        } catch (AdapterException e) {
            // If the listener fails to stop, started stays true and the group is not told, so
            // stop() may be called again.
            throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAIAAC039"));
        }
        
        // Status is cleared and the group told to disable even if status was already false.
        started = false;
        status = false;
        adapterGroupVO.disable(this);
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
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return this.description;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Omits propGroupDesc and the group object; setStatus puts this text into its log message.
        StringBuffer sb = new StringBuffer();
        sb.append("AdapterVO[ name=").append(name);
        sb.append(", adapterGroupName=").append(adapterGroupName);
        sb.append(", eaiSevrInstncName=").append(eaiSevrInstncName);
        sb.append(", listenerClass=").append(listenerClass);
        sb.append(", testCallClass=").append(testCallClass);
        sb.append(", propGroupName=").append(propGroupName);
        sb.append(", description=").append(description);
        sb.append(", status=").append(status);
        sb.append(" ]");
        
        return sb.toString();
    }

    /**
     * @param eaiSevrInstncName The eaiSevrInstncName to set.
     */
    public void setEaiSevrInstncName(String eaiSevrInstncName) {
        this.eaiSevrInstncName = eaiSevrInstncName;
    }
    /**
     * @return Returns the eaiSevrInstncName.
     */
    public String getEaiSevrInstncName() {
        return this.eaiSevrInstncName;
    }

    /**
     * @param propGroupDesc The propGroupDesc to set.
     */
    public void setPropGroupDesc(String propGroupDesc) {
        this.propGroupDesc = propGroupDesc;
    }
    /**
     * @return Returns the propGroupDesc.
     */
    public String getPropGroupDesc() {
        return this.propGroupDesc;
    }
}

/*
 * Holds the configuration of one adapter in a group and drives its start and stop. start() loads
 * the listener class named in listenerClass by reflection, hands it this object and starts it. It
 * then sets the initial status and tells the owning AdapterGroupVO about it. The status rules
 * differ for the HTTP test-call class, for the two socket listener classes, for other listeners
 * and for no listener. stop() stops the listener, clears started and status, and disables the
 * adapter in its group. Both fire lifecycle events through the shared LifecycleSupport. Both
 * start() and stop(), and setStatus, need adapterGroupVO set first.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.adapter.listener.AdapterException;
import com.vallano.eai.adapter.listener.AdapterListener;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.testcall.TestCallManager;
import com.vallano.eai.common.util.Logger;

import java.io.Serializable;

/**
 *
 *
 * <p>어댑터 값객체</p>
 * @see com.vallano.eai.common.lifecycle.Lifecycle
 */
public class AdapterVO implements Serializable, Lifecycle
{
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    /**
     * Owning group; start, stop and setStatus call active or disable on it without a null check,
     * so it must be set beforehand.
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
     * Active flag: setStatus reports it to the group, but start() sometimes writes the field
     * directly without telling the group.
     */
    private boolean status;

    /**
     * Transient, so it is not serialized; a deserialized copy has no listener until start() builds
     * one again.
     */
    private transient AdapterListener adapterListener;

    /**
     * Lifecycle 에 사용되는 변수
     */
    private boolean started;

    /**
     * Keeps the registered LifecycleListeners and sends them the starting, started, stopping and
     * stopped events with this adapter as the source.
     */
    private LifecycleSupport lifecycle = new LifecycleSupport(this);

    public AdapterVO()
	{
		super();
	}

	public AdapterVO(String name)
	{
		this.name = name;
	}

    /**
     * @return Returns the started.
     */
    public boolean isStarted()
	{
        return started;
    }

    /**
     * @param adapterGroupName
     *            The adapterGroupName to set.
     */
    public void setAdapterGroupName(String adapterGroupName)
	{
        this.adapterGroupName = adapterGroupName;
    }

    /**
     * @return Returns the adapterGroupName.
     */
    public String getAdapterGroupName()
	{
        return adapterGroupName;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name)
	{
        this.name = name;
    }

    /**
     * @return Returns the name.
     */
    public String getName()
	{
        return name;
    }

    /**
     * @param listenerClass
     *            The listenerClass to set.
     */
    public void setListenerClass(String listenerClass)
	{
        this.listenerClass = listenerClass;
    }

    /**
     * @return Returns the listenerClass.
     */
    public String getListenerClass()
	{
        return listenerClass;
    }

    /**
     * @param testCallClass
     *            The testCallClass to set.
     */
    public void setTestCallClass(String testCallClass)
	{
        this.testCallClass = testCallClass;
    }

    /**
     * @return Returns the testCallClass.
     */
    public String getTestCallClass()
	{
        return testCallClass;
    }

    /**
     * @param propGroupName
     *            The propGroupName to set.
     */
    public void setPropGroupName(String propGroupName)
	{
        this.propGroupName = propGroupName;
    }

    /**
     * @return Returns the propGroupName.
     */
    public String getPropGroupName()
	{
        return propGroupName;
    }

    /**
     * @param group
     *            The adapterGroup to set.
     */
    public void setAdapterGroupVO(AdapterGroupVO group)
	{
        this.adapterGroupVO = group;
    }

    /**
     * @return Returns the adapterGroup.
     */
    public AdapterGroupVO getAdapterGroupVO()
	{
        return adapterGroupVO;
    }

    /**
     * @param status
     *            The status to set.
     */
    public synchronized void setStatus(boolean status)
	{
        // The field is written before the group is told, so the group sees the new value if it
        // reads it back during active or disable.
        this.status = status;

        if (this.status)
        {
            adapterGroupVO.active(this); // Adapter ACTIVE를 갱신한다.
        }
        else
        {
            adapterGroupVO.disable(this); // Adapter DISABLE를 갱신한다.
        }
    }

    /**
     * @return Returns the status.
     */
    public boolean isStatus()
	{
        return status;
    }

    /*----------------------
    Lifecycle Interface
    -----------------------*/
    /**
     *
     * Lifecycle.start() 어탭터 Startup 을 위한 인터페이스
     *
     * @throws LifecycleException
     * @see com.vallano.eai.common.lifecycle.Lifecycle#start()
     */

    public void start() throws LifecycleException
	{
        // A second start without a stop in between is rejected with an error code, so the listener
        // is never created twice.
        if (started)
        {
        	throw new LifecycleException("RECEAIAAC036");
        }

        // This fires before the listener is built; if the listener fails, "started" is never fired
        // and started stays false, so start() can be called again.
        lifecycle.fireLifecycleEvent("starting", this);

        if (listenerClass != null && !"".equals(listenerClass))
        {
            try
            {
                // The class must have a public no-argument constructor and implement
                // AdapterListener; the listener gets this VO before its own start so it can read
                // the adapter settings.
                adapterListener = (AdapterListener) Class.forName(listenerClass).newInstance();
                adapterListener.setAdapterInfo(this);
                adapterListener.start();
            }
            catch (Exception e)
            {
            	logger.error("AdapterVO]start "+e.getMessage(), e);
                // Any failure while loading, casting or starting the listener becomes a
                // LifecycleException; ExceptionUtil picks the error code, with RECEAIAAC037 as the
                // default.
                throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAIAAC037"));
            }
        }

        // This is set before the status branch, so started is already true when the test-call
        // manager or the group sees this adapter.
        started = true;

        // Only an exact match on this one test-call class name takes this path; a null or other
        // test-call class goes to the listener-based branch below.
        if (this.testCallClass != null && "com.vallano.eai.adapter.http.HttpAdapterTestCall".equals(this.testCallClass))
        {
            status = true;

            // HTTP 어댑터인 경우 TestCallManager 에 등록하고, 등록되면 Status 는 점검 결과에 따라 갱신된다.
            try
            {
                TestCallManager tc = TestCallManager.getInstance();
                // Status is false while the adapter is handed to the tester. Example: addTester
                // succeeds, so status stays false until a check changes it; getInstance or
                // addTester throws, so the catch sets status back to true.
                status = false;
                tc.addTester(this);
            }
            catch (Exception e)
            {
                status = true;
            }
        }
        else
        {
            if (adapterListener != null && !"".equals(adapterListener))
            {
                // The class name is compared exactly, so only these two socket listener classes
                // get this branch. They notify the group as active but leave the status field as
                // it already was.
                if(	"com.vallano.eai.adapter.socket2.SocketAdapterListener".equals(adapterListener.getClass().getName())
                		|| "com.vallano.eai.adapter.socket.SocketAdapterListener".equals(adapterListener.getClass().getName())
                	)
                {
                    adapterGroupVO.active(this);
                }
                else
                {
                    // Any other listener gets status true here, but the group is not notified.
                    status = true;
                }
            }
            else
            {
                // 리스너가 없는 Adapter는 Status가 바로 Active 된다.
                status = true;
                // Without a listener, status is set directly instead of through setStatus, so the
                // group is notified explicitly here.
                adapterGroupVO.active(this);
            }
        }

        lifecycle.fireLifecycleEvent("started", this);
    }

    /**
     *
     * Lifecycle.stop() 어댑터 Shutdown 을 위한 인터페이스
     *
     * @throws LifecycleException
     * @see com.vallano.eai.common.lifecycle.Lifecycle#stop()
     */

    public void stop() throws LifecycleException
	{
        // stop() without a prior successful start is rejected with an error code.
        if (!started)
        {
        	throw new LifecycleException("RECEAIAAC038");
        }
        lifecycle.fireLifecycleEvent("stoping", this);

        try
        {
            // adapterListener is null when no listener class was configured, so only the flags and
            // the group are updated.
            if (adapterListener != null)
            {
                adapterListener.stop();
            }
        }
        catch (AdapterException e)
        {
            // If the listener fails to stop, the method leaves here: started stays true, status
            // and the group are untouched, and the stopped event is not fired.
            throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAIAAC039"));
        }

        started = false;
        status = false;

        // This runs after status is cleared, so the group sees status false when it is disabled.
        adapterGroupVO.disable(this); // Adapter DISABLE를 갱신한다.

        lifecycle.fireLifecycleEvent("stopped", this);

    }

    /**
     * @see com.vallano.eai.common.lifecycle.Lifecycle#addLifecycleListener(LifecycleListener)
     */

    public void addLifecycleListener(LifecycleListener listener)
	{
        lifecycle.addLifecycleListener(listener);
    }

    /**
     * @see com.vallano.eai.common.lifecycle.Lifecycle#findLifecycleListeners()
     */

    public LifecycleListener[] findLifecycleListeners()
	{
        return lifecycle.findLifecycleListeners();
    }

    /**
     * @see com.vallano.eai.common.lifecycle.Lifecycle#removeLifecycleListener(LifecycleListener)
     */

    public void removeLifecycleListener(LifecycleListener listener)
	{
        lifecycle.removeLifecycleListener(listener);
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description)
	{
        this.description = description;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription()
	{
        return description;
    }

    /**
     * The output covers the configuration fields and status only; the group object, propGroupDesc
     * and the started flag are not included.
     */
    public String toString()
	{
        StringBuffer sb = new StringBuffer();
        sb.append("AdapterVO[ ");
        sb.append("name=").append(name);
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
     * @param eaiSevrInstncName
     *            The eaiSevrInstncName to set.
     */
    public void setEaiSevrInstncName(String eaiSevrInstncName)
	{
        this.eaiSevrInstncName = eaiSevrInstncName;
    }

    /**
     * @return Returns the eaiSevrInstncName.
     */
    public String getEaiSevrInstncName()
	{
        return eaiSevrInstncName;
    }

	public void setPropGroupDesc(String propGroupDesc) {
		this.propGroupDesc = propGroupDesc;
	}

	public String getPropGroupDesc() {
		return propGroupDesc;
	}

}

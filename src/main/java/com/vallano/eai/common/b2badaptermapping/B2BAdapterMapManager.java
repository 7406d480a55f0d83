/*
 * Keeps an in-memory cache of B2BAdapterMapVO objects keyed by service name for the local server
 * instance, held by one eagerly created singleton. start fills the cache through init, which
 * replaces the whole map with a fresh DAO load, and stop clears it. reload either refreshes all
 * mappings or merges one. The set, update and two-argument remove methods change cached VOs in
 * place and skip any VO whose instance differs from the local server name. The cache accessors and
 * reload are synchronized; start, init and stop are not.
 */
package com.vallano.eai.common.b2badaptermapping;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class B2BAdapterMapManager  implements Lifecycle{
	
	private static B2BAdapterMapManager instance = new B2BAdapterMapManager();
	/**
	 * init assigns a new map here, while every other method changes the current map in place.
	 */
	@SuppressWarnings("unchecked")
	private HashMap messages = null;
	  
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	/**
	 * Set only after init succeeds, so a failed start can be retried.
	 */
	private boolean started;
	 
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	@SuppressWarnings("unchecked")
	private B2BAdapterMapManager() {
		 messages = new HashMap();
	}
	  
	public static B2BAdapterMapManager getInstance() {
		return instance;
	}

	public void start() throws LifecycleException {

		if (started)
		{
			throw new LifecycleException ("RECEAICBA201");
		}
		
		lifecycle.fireLifecycleEvent("starting", this);
		
		try {
			init ();
		}
		catch (Exception e)
		{
			// Listeners have already seen "starting", but on failure started stays false and
			// "started" is not fired.
			throw new LifecycleException(ExceptionUtil.getErrorCode(e,"RECEAICBA202"));
		}
		
		started = true;
		
		lifecycle.fireLifecycleEvent("started", this);

	}
	
	public void init() throws Exception {
    	
		// messages is replaced only once the DAO returns, so a failed load keeps the old
		// contents.
        B2BAdapterMapDAO dao = null;
 
        dao = (B2BAdapterMapDAO) DAOFactory.newInstance().create(B2BAdapterMapDAO.class);
        messages = dao.getAllB2BAdapterMaps();
		
	}

	
	@SuppressWarnings("unchecked")
	public synchronized void reload() throws Exception {
		if (logger.isWarn()) logger.warn("B2BAdapterMapManager] reload all Started ...");
		
		init ();
		
		if (logger.isWarn()) logger.warn("B2BAdapterMapManager] reload all finished ...");		
	}

	/**
	 * Loads the local instance's rows for one key and merges them: an existing service VO gets
	 * each field appended, and a new service has the loaded VO stored. Nothing is removed, so a
	 * row deleted in the database stays cached until a full reload.
	 */
	public synchronized void reload(String eaiInstCd, String eaiSvcCd, String b2bExtnlInstiCd, String bzwkVal) throws Exception {
		
		if (logger.isWarn()) logger.warn("B2BExtractManager] reload Started ...");
		B2BAdapterMapDAO dao = null;
		dao = (B2BAdapterMapDAO) DAOFactory.newInstance().create(B2BAdapterMapDAO.class);
	    HashMap<String, B2BAdapterMapVO> map = dao.getB2BAdapterMap(EAIServerManager.getInstance().getLocalServerName(), eaiSvcCd, b2bExtnlInstiCd, bzwkVal);
	    
	    if (map != null) {
			Iterator<String> it = map.keySet().iterator();
	
			String key = "";			
			int i = 0;

	        
			while (it.hasNext()) {
				key = it.next();
        		
        		B2BAdapterMapVO previousMapVo = (B2BAdapterMapVO) messages.get(key);
        		B2BAdapterMapVO appendMapVO = map.get(key);
        		
        		// 기존항목에 append 함.        		
        		if (previousMapVo != null)
				{
					// 기존데이터에 추가함.
					String allKeyNames[] ;
					// Fields go into the cached VO rather than replacing it, so VOs already
					// returned by getB2BAdapterMap see them.
					for (String currentKey : (allKeyNames = appendMapVO.getAllKeyNames())) {	   			      
				    	B2BAdapterMapFldVO fldVo = appendMapVO.getB2BAdapterMapFld(currentKey);
						previousMapVo.addB2BAdapterMapFld(fldVo.getB2bExtnlInstiCd(), fldVo.getBzwkVal(), fldVo.getAdapterGroupName(), fldVo.getAdapterName());				
				    }
				}
	        	else
	        	{
	        		// 신규로 추가함.
				    messages.put(key, appendMapVO);
	        	}
	        	i++;				
			}
		}
	    
		if (logger.isWarn()) logger.warn("B2BExtractManager] reload finished ...");
	}
	
	

	@SuppressWarnings("unchecked")
	public void stop() throws LifecycleException {

		if (!started)
		{
			throw new LifecycleException("RECEAICBA203");
		}
		
		// Listeners receive the event names "stoping" and "stopped" exactly as written.
		lifecycle.fireLifecycleEvent("stoping", this);
		 
		messages.clear();
		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);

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

	
	public boolean isStarted() {
		return started;
	}
	
	/**
	 * Returns the cached VO itself, or null when the service is not cached.
	 */
	@SuppressWarnings("unchecked")
	public synchronized B2BAdapterMapVO getB2BAdapterMap(String eaiSvcCd)
	{
		B2BAdapterMapVO B2BAdapterMap  = (B2BAdapterMapVO) messages.get(eaiSvcCd);
        return B2BAdapterMap;
	}
	
	/**
	 * Applies msg only when it belongs to this server instance. An existing entry gets msg's
	 * fields appended; otherwise msg itself is stored, so later changes to msg change the cache.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void setB2BAdapterMap (String eaiSvcCd, B2BAdapterMapVO msg)
	{
	 String current_instCd = EAIServerManager.getInstance().getLocalServerName();
	 
	 // 나의 서버인스턴스 일 경우에만 할당된다.
	 if (current_instCd.equals(msg.getEaiInstCd()))
	 {
		 B2BAdapterMapVO current  = (B2BAdapterMapVO) messages.get(eaiSvcCd);
			if (current != null) {
				String keys[] = msg.getAllKeyNames();
				for (int i = 0; i < keys.length; i++) {
					B2BAdapterMapFldVO fvo = msg.getB2BAdapterMapFld(keys[i]);
				    current.addB2BAdapterMapFld(fvo.getB2bExtnlInstiCd(), fvo.getBzwkVal(), fvo.getAdapterGroupName(), fvo.getAdapterName());
				}
			} else {
				messages.put(eaiSvcCd, msg);
			}
	 }
	}

	/**
	 * Same merge and instance check as setB2BAdapterMap: the cached VO is kept and msg's fields go
	 * through its addB2BAdapterMapFld.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void updateB2BAdapterMap (String eaiSvcCd, B2BAdapterMapVO msg)
	{
	   String current_instCd = EAIServerManager.getInstance().getLocalServerName();
	   if (current_instCd.equals(msg.getEaiInstCd()))
	   {
	   B2BAdapterMapVO current  = (B2BAdapterMapVO) messages.get(eaiSvcCd);
	   if (current != null) {
			String keys[] = msg.getAllKeyNames();
			for (int i = 0; i < keys.length; i++) {
				B2BAdapterMapFldVO fvo = msg.getB2BAdapterMapFld(keys[i]);
			    current.addB2BAdapterMapFld(fvo.getB2bExtnlInstiCd(), fvo.getBzwkVal(), fvo.getAdapterGroupName(), fvo.getAdapterName());
			}
	   } else {
		messages.put(eaiSvcCd, msg);
	   }
	}
	}
	
	/**
	 * Drops the whole entry with no instance check; an absent key is ignored.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void removeB2BAdapterMap (String eaiSvcCd)
	{
		messages.remove(eaiSvcCd);
	}

	/** 서비스의 매핑 필드를 제거하고, 남은 필드가 없으면 서비스 항목도 제거한다. */
	public synchronized void removeB2BAdapterMap (String eaiSvcCd, B2BAdapterMapVO msg)
	{
		String current_instCd = EAIServerManager.getInstance().getLocalServerName();
		// Only a msg from this instance is applied, and each field is matched for deletion by
		// external institution code and business value alone.
		if (current_instCd.equals(msg.getEaiInstCd()))
		{
		 B2BAdapterMapVO current  = (B2BAdapterMapVO) messages.get(eaiSvcCd);

		 if (current != null) {
				String keys[] = msg.getAllKeyNames();
				for (int i = 0; i < keys.length; i++) {
					B2BAdapterMapFldVO fvo = msg.getB2BAdapterMapFld(keys[i]);
				    current.deleteB2BAdapterMapFld(fvo.getB2bExtnlInstiCd(), fvo.getBzwkVal());
				}
				if (current.getB2BAdapterMapFldLength() == 0) {
					messages.remove(eaiSvcCd);					
				} 
		 } 
		}
	}

	
	@SuppressWarnings("unchecked")
	public synchronized String[] getAllKeyNames()
    {
        // Snapshot of the service keys in sorted order.
        Iterator it = messages.keySet().iterator();
        String[] name = new String[messages.size()];
        int i = 0;

        while (it.hasNext())
        {
            name [i] = (String) it.next();
            i ++;
        }
        // Uses natural String order, so "SVC10" sorts before "SVC2".
        Arrays.sort(name);
        return name;	}
}

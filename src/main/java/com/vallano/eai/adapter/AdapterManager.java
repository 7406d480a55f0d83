package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.testcall.TestCall;
import com.vallano.eai.common.testcall.TestCallManager;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton holding adapter groups keyed by group name. The map is a plain HashMap
 * with no synchronization, so start, add, update and remove are expected to run from one thread at
 * a time.
 */
public class AdapterManager implements Lifecycle {

	static Logger						logger	= Logger.getLogger(Logger.LOGGER_DEFAULT);
	private static AdapterManager	instance	= new AdapterManager();
	private boolean					started;
	private HashMap						adapterGroups	= new HashMap();
	private LifecycleSupport			lifecycle		= new LifecycleSupport(this);

	private AdapterManager() {
	}

	public static AdapterManager getInstance() {
		return instance;
	}
	
	/**
	 * 관리자 Lifecycle 함수
	 * 
	 * Adapter 그룹 정보를 DB로부터 읽어와 start된 상태로 유지한다.
	 */
	public void start() throws LifecycleException {
		// A second start without a stop is rejected, so groups are never loaded twice over a
		// running set.
		if (started)
			throw new LifecycleException("RECEAIAAC015"); //Adapter Manager is invalid.  Started status.

		lifecycle.fireLifecycleEvent("starting", this);

		// Clears the map before reloading; groups that fail to load below stay absent rather than
		// keeping stale entries.
		getInstance().adapterGroups.clear();
		ArrayList groups = null;
		AdapterDAO dao = null;
		AdapterGroupVO gvo = null;
		try {
			DAOFactory factory = DAOFactory.newInstance();
			dao = (AdapterDAO) factory.create(AdapterDAO.class);
			groups = dao.getAllAdapterGroups();
		} catch (DAOException e) {
			// If the group list cannot be read, start fails and started stays false, so the
			// manager can be started again.
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAIAAC016")); //getAllAdapterGroups() was failed.
		}

		ArrayList all = null;
		AdapterVO vo = null;
		// A failure loading one group's adapters is logged and that group is skipped; the
		// remaining groups still load and the manager still ends up started.
		for( int i=0; i<groups.size(); i++ ) {
			gvo = (AdapterGroupVO) groups.get(i);
			all = null;
			try {
				all = dao.getAllAdapters(gvo.getName());
				for( int j=0 ; j<all.size(); j++ ) {
					vo = (AdapterVO)all.get(j);
					gvo.addAdapterVO(vo);
				}
			} catch (DAOException e) {
				if (logger.isError())
					logger.error(ExceptionUtil.getErrorCode(e, "RECEAIAAC017")); //getAllAdapters() was failed.
				continue;
			}

			if( logger.isDebug() )
				logger.debug(ExceptionUtil.make("RDCEAIAAC018",new String[] {gvo.toString()})); //Adapter Group Info>>#

			// add adapter group info in hashmap
			addAdapterGroupVO(gvo);

			if( gvo instanceof Lifecycle ) {
				try {
					// Listeners registered on this manager are copied onto each group before it
					// starts, so they also receive that group's own lifecycle events.
					LifecycleListener[] listeners = lifecycle.findLifecycleListeners();
					if (listeners!=null) {
						for(int j=0;j<listeners.length;j++)
							gvo.addLifecycleListener(listeners[j]);
					}
					if(!gvo.isUsedFlag()){
						if(logger.isDebug()) logger.debug("Not Used Adapter>> " +gvo);
						continue;
					}
					gvo.start();

				} catch( Exception e ) {
					if ( logger.isError() )
						logger.error(ExceptionUtil.getErrorCode(e, "RECEAIAAC019")); //Adapter Group Manager failed to start.>>#
				}
			}
		}

		started = true;

		lifecycle.fireLifecycleEvent("started", this);
	}

	public void stop() throws LifecycleException {
		if( !started )
			throw new LifecycleException("RECEAIAAC020"); //Adapter Manager is invalid.  Stopped status.

		lifecycle.fireLifecycleEvent("stoping", this);

		AdapterGroupVO vo = null;
		// Only groups that report started are stopped. A group that fails to stop is logged and
		// the others are still stopped.
		Iterator it = adapterGroups.values().iterator();

		while( it.hasNext() ) {
			vo = (AdapterGroupVO) it.next();
			try {
				if( !vo.isStarted() )
					continue;
				if( vo instanceof Lifecycle )
					vo.stop();
			} catch( LifecycleException e ) {
				String errText = ExceptionUtil.make("RECEAIAAC021",new String[] {vo.toString()});
				if (logger.isError())
					logger.error(ExceptionUtil.getErrorCode(e, errText), e);
			}
		}

		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}
	
	/**
	 * 관리자 기동 상태를 반환한다.
	 *
	 * @return boolean
	 */
	public boolean isStarted() {
		return started;
	}

	/**
	 * 기동/정지 Event Listener를 추가한다.
	 * 그러므로 등록된 Listener는 별도의 lifecycle start 함수 없이 관리자가 start될 때 같이 실행된다.
	 * 
	 * @param listener LifecycleListener
	 */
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
	 * Adapter VO를 찾는다.
	 *
	 * @param adapterGroupName Adapter 그룹명
	 * @param adapterName Adapter명
	 * @return AdapterVO
	 */
	public AdapterVO getAdapterVO(String adapterGroupName, String adapterName) {
		AdapterGroupVO gvo = (AdapterGroupVO) adapterGroups.get(adapterGroupName);
		if (gvo == null)
			return null;
		return gvo.getAdapterVO(adapterName);
	}

	/**
	 * Adapter 그룹 VO를 반환한다.
	 *
	 * @param adapterGroupName Adapter 그룹명
	 * @return AdapterGroupVO
	 */
	public AdapterGroupVO getAdapterGroupVO(String adapterGroupName) {
		return (AdapterGroupVO) adapterGroups.get(adapterGroupName);
	}

	/**
	 * Adapter Group VO를 추가한다.
	 *
	 * @param vo AdapterGroupVO
	 */
	public void addAdapterGroupVO(AdapterGroupVO vo) {
		if( vo == null ) return;

		adapterGroups.put(vo.getName(), vo);
		AdapterVO v = null;
		// For each adapter, drops any registered test call when no test-call class is set and sets
		// the adapter's status to true; otherwise registers a tester. The test-call key is
		// "<groupName>-<adapterName>", e.g. "G1-A1". A null adapter entry passes the first test
		// and is then dereferenced in the key.
		for (String adapterName : vo.getAdapterNames()) {
			v = vo.getAdapterVO(adapterName);
			// add adapter test call
			// test call class가 없는 경우 맵에서 제거, test call class가 있을 경우 추가
			if (v == null || v.getTestCallClass() == null || v.getTestCallClass().trim().length() <= 0) {
				TestCall tc = TestCallManager.getInstance().getTestCall(v.getAdapterGroupName() + "-" + v.getName());
				if (tc != null) {
					TestCallManager.getInstance().removeTestCall(v.getAdapterGroupName() + "-" + v.getName());
					v.setStatus(true);
				}
			} else {
				// A tester registration failure is swallowed, so the adapter stays in the map
				// without a test call.
				try {
					TestCallManager.getInstance().addTester(v);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 모든 Adapter Group VO를 반환한다.
	 * 특별히 동기화를 시키지 않았으며, 객체를 별도로 복제해서 반환하지도 않으므로
	 * 얻어온 Map 객체에 대해서 map 자체를 변경하거나, Element 객체를 지우는 등의
	 * 작업을 해서는 안된다.
	 *
	 * @return HashMap Adapter 그룹명별 Adapter Group VO
	 */
	public HashMap getAllAdapterGroupVO() {
		// Returns the live internal map, not a copy; callers must not modify it.
		return adapterGroups;
	}

	/**
	 * 모든 Adapter Group Name 리스트를 반환한다.
	 * 이름순으로 정렬된 새 리스트를 반환한다.
	 *
	 * @return List Adapter 그룹명 리스트
	 */
	public List getAllAdapterGroupNames() {
		// Returns a new sorted copy of the keys, so callers may modify it freely.
		ArrayList al = new ArrayList();
		Iterator it = adapterGroups.keySet().iterator();
		while( it.hasNext() )
			al.add(it.next());
		Collections.sort(al);
		return al;
	}

	/**
	 * Adapter Group VO를 변경한다.
	 * 이름이 동일하면 내용만 update한다.
	 *
	 * @param vo AdapterGroupVO
	 */

	public void updateAdapterGroupVO(AdapterGroupVO vo) {
		if( vo == null ) return;

		// Replaces any group with the same name. The old object is not stopped, and its listeners
		// are not carried over.
		adapterGroups.put(vo.getName(), vo);

		AdapterVO v = null;

		for (String adapterName : vo.getAdapterNames()) {
			v = vo.getAdapterVO(adapterName);
			// add adapter test call
			// test call class가 없는 경우 맵에서 제거, test call class가 있을 경우 추가
			if (v == null || v.getTestCallClass() == null || v.getTestCallClass().trim().length() <= 0) {
				TestCall tc = TestCallManager.getInstance().getTestCall(v.getAdapterGroupName() + "-" + v.getName());
				if (tc != null) {
					TestCallManager.getInstance().removeTestCall(v.getAdapterGroupName() + "-" + v.getName());
					v.setStatus(true);
				}
			} else {
				try {
					TestCallManager.getInstance().addTester(v);
				} catch (Exception e) {
				}
			}
		}
	}


	/**
	 * Adapter Group VO를 삭제한다.
	 *
	 * @param name Adapter Group Name
	 */				   
	public void removeAdapterGroupVO(String name) {
		// Assumes the name exists; an unknown name makes vo null and the loop throws before
		// anything is removed.
		AdapterGroupVO vo  = ((AdapterGroupVO) adapterGroups.get(name));
		AdapterVO v = null;

		// Test-call handling runs before the map removal, removing each adapter's test call. The group
		// itself is not stopped here.
		for (String adapterName : vo.getAdapterNames()) {
			v = vo.getAdapterVO(adapterName);
			// remove adapter test call
			// test call class 유무와 관계없이 맵에서 제거
			if (v == null || v.getTestCallClass() == null || v.getTestCallClass().trim().length() <= 0) {
				TestCall tc = TestCallManager.getInstance().getTestCall(v.getAdapterGroupName() + "-" + v.getName());
				if (tc != null) {
					TestCallManager.getInstance().removeTestCall(v.getAdapterGroupName() + "-" + v.getName());
					v.setStatus(true);
				}
			} else {
				try {
					TestCallManager.getInstance().removeTestCall(v.getAdapterGroupName() + "-" + v.getName());
				} catch (Exception e) {
				}
			}
		}

		adapterGroups.remove(name);
	}

	public void print() {
		if (logger.isDebug()) {
			logger.debug("AdapterManager] All Adapter List>> " +adapterGroups );
		}
	}
}

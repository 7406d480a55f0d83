package com.vallano.eai.transformer.layout;

import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.transformer.dao.DaoFactory;
import com.vallano.eai.transformer.dao.LayoutDao;
import com.vallano.eai.transformer.message.MessageException;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.MemoryLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 레이아웃 정보를 관리하는 매니저.
 */
public class LayoutManager implements Lifecycle {
	/** 로거 */
	private static Logger                logger = Logger.getLogger("transformer");

	/** 매니저 */
	private static LayoutManager         manager;
	
	/** 초기화 */
	static {
		manager = new LayoutManager();
	}
	

	/** 보관 컬렉션 */
	private Map                          layoutMap;

	/**레이아웃 dependency 보관 컬렉션 */
	private Map                          dependencyMap;

	/** 라이프싸이클 Support */
	private LifecycleSupport             lifecycleSupport      = null;

	/** 구동 여부 */
	private boolean             started;
	
	/**
	 * 생성자.
	 * layoutMap과 dependencyMap 을 생성합니다.
	 */
	private LayoutManager() {
		layoutMap = Collections.synchronizedMap(new HashMap());
		dependencyMap = new HashMap();
		this.lifecycleSupport = new LifecycleSupport(this);
	}

	/**
	 * LayoutManager 객체를 반환합니다.
	 *
	 * @return LayoutManager
	 */
	public static LayoutManager getManager() {
		return manager;
	}

	/**
	 * <p>모든 레이아웃 정보를 재로딩합니다.</p>
	 * <p>LayoutDao의 load()로 전체 레이아웃을 조회한 후
	 * 각 Layout의 init()메서드를 사용해 초기화합니다. </p>
	 *
	 * @exception Exception reload faild
	 */
	public synchronized void reload() throws Exception {
		logger.info("LayoutManager | start reloading all layouts");
		MemoryLogger.txlog( "LayoutManager | start reloading all layouts");
		this.init(false);
		logger.info("LayoutManager | end reloading all layouts");
		MemoryLogger.txlog( "LayoutManager | end reloading all layouts");
	}

	/**
	 *
	 * <p>layoutName의 이름을 가진 layout을 재로딩합니다.</p>
	 * <p>(layoutName)layout을 출력하고, layout의 이름과 입력된 이름을 비교해
	 * 일치하지 않으면 예외를 발생합니다.
	 * </p>
	 *
	 * @param layoutName 레이아웃명
	 * @exception MessageException 레이아웃명이 다름
	 * @see com.vallano.eai.transformer.message.MessageFactory#removeCache(String)
	 */
	public synchronized void reload(String layoutName) throws MessageException {
		reload(layoutName, 0, Keys.OWNER);
	}

	/**
	 *
	 * <p>layoutName의 이름을 가진 layout을 재로딩합니다.</p>
	 * <p>(layoutName)layout을 출력하고, layout의 이름과 입력된 이름을 비교해
	 * 일치하지 않으면 예외를 발생합니다.
	 * </p>
	 *
	 * @param layoutName 레이아웃명
	 * @param schema 스키마명
	 * @exception MessageException 레이아웃명이 다름
	 * @see com.vallano.eai.transformer.message.MessageFactory#removeCache(String)
	 */
	public synchronized void reload(String layoutName, String schema) throws MessageException {
		reload(layoutName, 0, schema);
	}

	/**
	 *
	 * <p>layoutName의 이름을 가진 layout을 재로딩합니다.</p>
	 * <p>(layoutName)layout을 출력하고, layout의 이름과 입력된 이름을 비교해
	 * 일치하지 않으면 예외를 발생합니다. 이 layout 을 include 하는 layout 들도 재로딩합니다.
	 * </p>
	 *
	 * @param layoutName 레이아웃명
	 * @param level dependency 재로딩 깊이
	 * @param schema 스키마명
	 * @exception MessageException 레이아웃명이 다름
	 * @see com.vallano.eai.transformer.message.MessageFactory#removeCache(String)
	 */
	private void reload(String layoutName, int level, String schema) throws MessageException {
		// Each dependency hop adds one to level. Past 10 nested reloads the chain is treated as an
		// include cycle.
		if(level > 10) {
			throw new MessageException("cannot reload. check if message dependency (include) has cycle");
		}
		try {
			LayoutDao dao = DaoFactory.createLayoutDao(schema);
			Layout layout = dao.findLayoutByName(layoutName);
			// A layout with an empty name counts as not found, the same as a null one.
			if(layout == null || "".equals(layout.getName())) {
				throw new MessageException("layout("+layoutName+") not found");
			}
			Item root = dao.findItemByName(layoutName);
			if(root == null) {
				throw new MessageException("layout("+layoutName+")'s root item not found");
			}
			layout.setRootItem(root);
			layout.init();
			// The layout is stored under its own name before the name check below. On a mismatch
			// the catch block then removes only the requested key, so the entry under the other
			// name stays in the map.
			this.putLayout(layout);
			// The cached message for this layout is dropped so the next lookup rebuilds it from
			// the new definition.
			boolean cacheDeleted = MessageFactory.getFactory().removeCache(layoutName);
			if(logger.isWarnEnabled()) logger.warn("LayoutManager] reload - MessageFactory Remove Cache ["+layoutName+"] - "+cacheDeleted);

			// PUT LAYOUT을 하면서 기존의 것과 상관없이 무조건 추가된다.
			if(!layoutName.equals(layout.getName())) {
				throw new MessageException("layout name is different. '"+layoutName+"' != '"+layout.getName()+"'");
			}
			logger.info("LayoutManager | reloaded - " + layoutName + ((level > 0)?" - dependency(+"+level+")":""));
			MemoryLogger.txlog( "LayoutManager | layout reloaded - " + layoutName + ((level > 0)?" - dependency(+"+level+")":"")+"\n"+layout.getRootItem());

		} catch (Exception e) {
			// On any failure the layout is removed from the map rather than kept in its old state,
			// and the parents that include it are not reloaded.
			layoutMap.remove(layoutName);
			logger.error("LayoutManager | reload faild - '" + layoutName + "'", e);
			MemoryLogger.error("LayoutManager | reload faild - '" + layoutName + "'", e);
			throw new MessageException("layout reload faild - " + layoutName, e);
		}

		// dependencyMap holds every child registered for a parent, so each parent that includes
		// this layout is reloaded.
		Iterator iter = dependencyMap.keySet().iterator();
		while (iter.hasNext()) {
			String parent = (String) iter.next();
			Set children  = (Set) dependencyMap.get(parent);
			if(children.contains(layoutName)) {
				reload(parent, level + 1, schema);
			}
		}
	}

	/**
	 * <p>해당 레이아웃과 MessageFactory 의 레이아웃 캐시를 삭제합니다.</p>
	 *
	 * @param layoutName 레이아웃명
	 */
	public synchronized void remove(String layoutName) throws MessageException {
		layoutMap.remove(layoutName);
		boolean cacheDeleted = MessageFactory.getFactory().removeCache(layoutName);
		if(logger.isWarnEnabled()) logger.warn("LayoutManager] remove - MessageFactory Remove Cache ["+layoutName+"] - "+cacheDeleted);
	}

	/** 
	 * Lifecycle 리스터를 추가합니다.
	 * 
	 * @param listener LifecycleListener
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		this.lifecycleSupport.addLifecycleListener(listener);
	}

	/** 
	 * Lifecycle 리스너를 반환합니다.
	 * 
	 * @return LifecycleListener[] 전체 리스너
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return this.lifecycleSupport.findLifecycleListeners();
	}

	/** 
	 * Lifecycle 리스너를 제거합니다.
	 * 
	 * @param listener LifecycleListener 리스너
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		this.lifecycleSupport.removeLifecycleListener(listener);
	}

	/**
	 * <p>매니저를 구동합니다.</p>
	 * <p>내부적으로 init()메서드를 이용해 레이아웃을 초기화합니다.</p>
	 */
	public synchronized void start() throws LifecycleException {
		try {
			init(true);
			this.started = true ;
		} catch(Exception e) {
			throw new LifecycleException(e);
		}		
	}

	/** 
	 * 매니저를 정지합니다.
	 * 내부적으로 clear()메서드를 호출하고 상태를 변경합니다.  
	 */
	public synchronized void stop() throws LifecycleException {
		try {
			clear();
			this.started = false ;
		} catch(Exception e) {
			logger.error(e.getMessage(), e);
			throw new LifecycleException(e);
		}		
	}

	/**
	 * 구동 여부를 반환합니다. 
	 *
	 * @return boolean 구동 여부
	 */
	public boolean isStarted() {
		return started ;
	}	

	/**
	 * 전체 layoutName 정보를 반환합니다. 
	 *
	 * @return String[] layoutName
	 */
	public String[] getAllLayoutName() {
		Iterator it = layoutMap.keySet().iterator() ;
		// The array is sized from the map before iterating, so a change to the map during this
		// call can break the copy.
		String keys[] = new String[layoutMap.size()];
		for(int i=0; i<keys.length; i++) {
			keys[i] = (String) it.next();
		}
		Arrays.sort(keys);
		return keys ;
	}

	/**
	 * layoutMap을 반환합니다. 
	 *
	 * @return Map layoutMap
	 */
	public Map getLayouts() {
		// This returns the live map, not a copy; callers share it with the reload threads.
		return layoutMap;
	}

	/**
	 * Name에 해당하는 레이아웃을 조회합니다. 
	 *
	 * @param layoutName 레이아웃명
	 * @return Layout 레이아웃 객체
	 */
	public Layout getLayoutByName(String layoutName) {
		return (Layout)layoutMap.get(layoutName);
	}

	/** 
	 * 전달받은 레이아웃을 저장합니다. 
	 * 
	 * @param layout Layout
	 */
	public void putLayout(Layout layout) {
		layoutMap.put(layout.getName(), layout);
	}

	/**
	 * 전달받은 레이아웃 dependency를 저장합니다. 
	 *
	 * @param parent 부모레이아웃명
	 * @param child 자식레이아웃명
	 */
	public void addDependency(String parent, String child){
		// Each parent keeps the set of all its children.
		Set children = (Set) dependencyMap.get(parent);
		if(children == null) {
			children = new HashSet();
			dependencyMap.put(parent, children);
		}
		children.add(child);
	}

	/** 
	 * LayoutManager 를 초기화 합니다.
	 * 
	 * @throws Exception
	 */
	private void init(boolean isFistTime) throws Exception {
		logger.info("LayoutManager | start init()");
		LayoutDao dao = DaoFactory.createLayoutDao();

		Map tempLayoutMap = dao.load();

		// On the first run the new map replaces layoutMap. On a reload, layouts enter the current
		// map only through putLayout below, so names missing from the database stay in the map.
		if(isFistTime){
			layoutMap = Collections.synchronizedMap(tempLayoutMap);
		}
		logger.info("LayoutManager | [1] load layouts completed - "+tempLayoutMap.size());
	
		dao = DaoFactory.createLayout2Dao();
		if (dao != null) {
			Map layout2Map = dao.load();
			// layout2 entries are added without init() and are not in tempLayoutMap, so the worker
			// threads never initialise them.
			layoutMap.putAll(layout2Map);
			logger.info("LayoutManager | [2] if excel, load layout2 completed");
		}
		// Ten threads initialise layouts in parallel. putLayout writes into the synchronized
		// layoutMap from all of them.
		ExecutorService executor = new ThreadPoolExecutor(10, 10, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		// The count equals the number of layouts submitted, and every task counts down in finally,
		// so await returns even when init fails.
		final CountDownLatch latch = new CountDownLatch(tempLayoutMap.size());
		Iterator it = tempLayoutMap.keySet().iterator() ;
		while(it.hasNext()) {
			final String layoutName = (String) it.next();
			executor.execute(new Runnable(){  
				public void run() {  
					try {
						Layout layout = (Layout) tempLayoutMap.get(layoutName);

						layout.init();
						// A layout whose init throws is not put. On the first run it is still in
						// the map, because the whole temporary map was adopted above.
						LayoutManager.this.putLayout(layout);
					} catch (Exception e) {
						logger.error("LayoutManager | initialization failed - " + layoutName, e);
						MemoryLogger.error("LayoutManager | initialization failed - " + layoutName, e);
					} finally {
						latch.countDown();
					}
				}
			});
		}
		latch.await();
		executor.shutdown();
		logger.info("LayoutManager | [3] init layouts completed");
		// Validation runs only after all init tasks have finished.
		LayoutValidator.validate(layoutMap);
		logger.info("LayoutManager | [4] validate layouts completed");

		logger.info("LayoutManager | all layouts initialized - layoutMap size["+layoutMap.size()+"]");
		MemoryLogger.txlog( "LayoutManager | all layouts initialized - layoutMap size["+layoutMap.size()+"]");
	}

	/** 
	 * LayoutManager를 Clear합니다.
	 * 
	 * @throws Exception
	 */
	private void clear() throws Exception {
		layoutMap.clear() ;
	}

	/** 
	 * LayoutManager를 문자열로 출력합니다.
	 *
	 * @return String String 치환
	 */
	public String toString () {
		StringBuffer sb = new StringBuffer();

		sb.append("[LayoutManager] toString()");
		Object[] keys = layoutMap.keySet().toArray();
		for(int i=0 ; i < layoutMap.size() ; i++)
			sb.append("\n    " + keys[i] + " : "+ layoutMap.get(keys[i]));

		return sb.toString() ;
	} 
}

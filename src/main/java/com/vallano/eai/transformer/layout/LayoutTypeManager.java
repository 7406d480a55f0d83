package com.vallano.eai.transformer.layout;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.transformer.dao.DaoFactory;
import com.vallano.eai.transformer.dao.LayoutTypeDao;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.MemoryLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 레이아웃 유형 정보를 관리하는 매니저.
 *
 */
public class LayoutTypeManager implements Lifecycle {
    /** 로거 */
    private static Logger logger = Logger.getLogger("transformer");
    
    /** 매니저 */
    private static LayoutTypeManager manager;
	
    /** 초기화 */
    static {
    	manager = new LayoutTypeManager();
    }
    
    /** 보관 컬렉션 */
    private Map                      layoutTypeMap;

    /** 라이프싸이클 Support */
    private LifecycleSupport         lifecycleSupport = null;

    /** 구동 여부 */
    private boolean                 started;

    /**
     * 생성자. 
     */
    private LayoutTypeManager() {
        layoutTypeMap = new HashMap();
        this.lifecycleSupport = new LifecycleSupport(this);
    }

    /**
     * LayoutTypeManager 객체를 반환합니다.
     *
     * @return LayoutTypeManager
     */
    public static LayoutTypeManager getInstance() {
        return manager;
    }

    /**
     * layout type 재로딩 합니다.
     *
     * @throws Exception Reload faild 시 예외 발생
     */
    public synchronized void reload() throws Exception {
        this.init();
        if (logger.isDebugEnabled()) logger.debug("LayoutTypeManager | reloaded...");
    }

    /**
     * type name 의 layout type 을 재로딩 합니다.
     *
     * @param typeName 레이아웃 유형명
     * @throws Exception Reload faild 시 예외 발생
     */
    public synchronized void reload(String typeName) throws Exception {
        LayoutTypeDao dao            = DaoFactory.createLayoutTypeDao();
        // Unlike getLayoutType, this looks up the name as given without the ASCII/VASCII aliasing,
        // and it stores the result even if it is null.
        LayoutType    layoutType     = dao.findLayoutTypeByName(typeName);

        layoutTypeMap.put(typeName, layoutType);
        if (logger.isDebugEnabled()) logger.debug("LayoutTypeManager | reloaded layout type - " + typeName);
    }

    /**
     * layout type 전체를 가져옵니다.
     *
     * @return String[] 레이아웃 유형 전체 [이름]
     */
    public String[] getAllLayoutTypeName() {
        Iterator it   = layoutTypeMap.keySet().iterator() ;
        String   keys[] = new String[layoutTypeMap.size()];

        for (int i = 0; i < keys.length; i++) {
            keys[i] = (String) it.next();
        }

        Arrays.sort(keys);

        return keys ;
    }
    
    /**
     * type name에 해당하는 레이아웃 유형을 삭제합니다.
     *
     * @param typeName 레이아웃 유형명
     * @throws Exception 예외 발생
     */
    public void remove(String typeName) throws Exception {
    	layoutTypeMap.remove(typeName);
    }

    /**
     * layoutTypeMap 을 Clear합니다.
     */
    private void clear() throws Exception {
    	layoutTypeMap.clear();
    }

    /**
     * layoutTypeMap을 반환합니다.
     *
     * @return Map layoutTypeMap
     */
    public Map getLayoutTypes() {
        return layoutTypeMap;
    }

    /**
     * 레이아웃 유형명에 해당하는 레이아웃 유형을 반환한다.
     * ASCII, VASCII 는 각각 BYTES, VBYTES 로 조회한다.
     * @param layoutTypeName 레이아웃 유형명
     * @return LayoutType 레이아웃 유형
     */
    public LayoutType getLayoutType(String layoutTypeName) {
        // ASCII and VASCII are aliases that are stored and looked up as BYTES and VBYTES.
        if ("ASCII".equals(layoutTypeName)) layoutTypeName = "BYTES";
        
        if ("VASCII".equals(layoutTypeName)) layoutTypeName = "VBYTES";
		
        return (LayoutType) layoutTypeMap.get(layoutTypeName);
    }

    /**
     * layout type 을 지정합니다.
     *
     * @param vo 레이아웃 유형 vo
     */
    public void setLayoutType(LayoutType vo) {
        // The name on the passed object is changed in place before storing, so the caller's object
        // ends up with the aliased name.
        if ("ASCII".equals(vo.getName())) vo.setName("BYTES");
        
        if ("VASCII".equals(vo.getName())) vo.setName("VBYTES");
        
        layoutTypeMap.put(vo.getName(), vo);
    }

    /**
     * LayoutTypeManager를 초기화합니다.
     *
     * @throws Exception 초기화 시 예외 발생
     */
    private void init() throws Exception {
        LayoutTypeDao dao = DaoFactory.createLayoutTypeDao();

        // The whole map is replaced rather than merged, so types removed from the database
        // disappear on reload.
        layoutTypeMap = dao.load();

        logger.info("LayoutTypeManager | all layout types initialized ...");
        
        MemoryLogger.txlog( "LayoutTypeManager | all layout types initialized ...");
    }

    /**
     * LayoutTypeManager를 Map 을 참조하여 초기화 합니다.
     * 
     * @param layoutTypeMap Layout Type Map
     */
    public void init(Map layoutTypeMap) {
        // The caller's map is used directly, not copied, so later changes to it show up here.
        this.layoutTypeMap = layoutTypeMap;
    }    
    
    /** 
     * 라이프 사이클 리스너를 추가합니다.
     * 
     * @param listener LifecycleListener 객체
     */
    public void addLifecycleListener(LifecycleListener listener) {
        this.lifecycleSupport.addLifecycleListener(listener);
    }
    
    /** 
     * 라이프 사이클 리스너를 반환합니다.
     * 
     * @return LifecycleListener[]
     */
    public LifecycleListener[] findLifecycleListeners() {
        return this.lifecycleSupport.findLifecycleListeners();
    }

    /** 
     * 라이프 사이클 리스너를 제거합니다.
     * 
     * @param listener LifecycleListener 객체
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        this.lifecycleSupport.removeLifecycleListener(listener);
    }

    /**
     * LayoutTypeManager를 구동합니다.
     *
     * @throws LifecycleException 초기화 시 예외 발생
     */
    public synchronized void start() throws LifecycleException {
    	try {
    		init();
    		this.started = true ;
    	} catch(Exception e) {
    		throw new LifecycleException(e);
    	}	    
    }

    /**
     * LayoutTypeManager 를 정지합니다.
     *
     * @throws LifecycleException 정지 시 예외 발생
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
     * LayoutTypeManager 의 구동여부를 반환합니다.
     *
     * @return boolean 구동 여부
     */
    public boolean isStarted() {
        return this.started ;
    }    

    /**
     * LayoutTypeManager를 문자열로 출력합니다.
     *
     * @return String id&value 치환 문자열
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("[LayoutTypeManager] toString()");

        Object[] keys = layoutTypeMap.keySet().toArray();

        for (int i = 0; i < layoutTypeMap.size(); i++) {
            sb.append("\n    " + keys[i] + " : " + layoutTypeMap.get(keys[i]));
        }

        return sb.toString();
    }
}

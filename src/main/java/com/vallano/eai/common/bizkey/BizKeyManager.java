package com.vallano.eai.common.bizkey;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Business Key 조회를 위한 매니저 클래스
 */
public class BizKeyManager implements Lifecycle {

    /**
     * Created eagerly once. All callers share the same cache map.
     */
    private static BizKeyManager      instance = new BizKeyManager();
    
    private HashMap                   messages;
    private LifecycleSupport          lifecycle = new LifecycleSupport(this);
    private boolean                   started;
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
    /**
     * 생성자
     */	
    private BizKeyManager() {
        messages = new HashMap();
    }
    
    /**
     * 싱글톤 인스턴스를 반환한다.
     */
    public static BizKeyManager getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#start()
     */
    public void start() throws LifecycleException {
        // A second start without a stop is refused with an error code. If init fails, started
        // stays false, so start can be called again.
        if (started) {
            throw new LifecycleException("RECEAICBM201");
        } else {
            lifecycle.fireLifecycleEvent("starting", this);
            try {
				init();
			} catch (Exception e) {
				throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICBM202"));
			}
            started = true;
            lifecycle.fireLifecycleEvent("started", this);
        }
    }

    /**
     * BizKeyManager를 초기화 한다.
     * @throws Exception
     */
    private synchronized void init() throws Exception {
        // The previous cache stays in place until the DAO returns. If the query fails, the
        // previous cache is kept.
        BizKeyDAO dao = null;
        dao = (BizKeyDAO)DAOFactory.newInstance().create(BizKeyDAO.class);
        this.messages = dao.getAllBizKeys();
    }

    /**
     * BizKeyManger를 다시 초기화 한다.
     * @throws Exception
     */
    public synchronized void reload() throws Exception {
		if (logger.isWarn()) logger.warn("BizKeyManager] reload all Started ...");
        this.init();
		if (logger.isWarn()) logger.warn("BizKeyManager] reload all finished ...");
    }

    /**
     * BizKeyManger의 전체 정보 중 keyName에 해당하는 EAI거래코드의 정보만 다시 초기화 한다.
     * @param keyName EAI거래코드
     * @throws Exception
     */
    public synchronized void reload(String keyName) throws Exception {
        // Refreshes only the "TR" and "AK" entries of one service code. Other transfer kinds stay
        // as cached.
        BizKeyDAO dao = null;
        dao = (BizKeyDAO)DAOFactory.newInstance().create(BizKeyDAO.class);

        HashMap map = dao.getBizKey(keyName, "TR");
		if (map != null) {
			// An empty result means the rows were deleted in the database, so the cached entry is
			// removed. Otherwise the returned entries replace it.
			if (map.size() == 0) {
			   this.messages.remove(keyName + "TR");
			}
			Iterator it = map.keySet().iterator();
			String          key = "";
			int     i = 0;
			while(it.hasNext()) {
				key = (String)it.next();
				this.messages.put(key, map.get(key));
				i++;
			}
		}
        
        map = dao.getBizKey(keyName, "AK");
		if (map != null) {
			if (map.size() == 0) {
               this.messages.remove(keyName + "AK");
			}
			Iterator it = map.keySet().iterator();
			String          key = "";
			int     i = 0;
			while(it.hasNext()) {
				key = (String)it.next();
				this.messages.put(key, map.get(key));
				i++;
			}
		}
    }
    
    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#stop()
     */
    public void stop() throws LifecycleException {
        if (!started) {
            throw new LifecycleException("RECEAICBM203");
        } else {
            lifecycle.fireLifecycleEvent("stoping", this);
            // The cache is cleared but kept, so lookups after stop return null instead of
            // throwing.
            synchronized (this) { this.messages.clear(); }
            started = false;
            lifecycle.fireLifecycleEvent("stopped", this);
        }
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

    /* (non-Javadoc)
     * @see com.vallano.eai.common.lifecycle.Lifecycle#isStarted()
     */
    public boolean isStarted() {
        return started;
    }

    /** 
     * 기본키로 Business Key 정보를 얻어온다.
     * @param code 기본키
     * @return BizKey 
     */
    public synchronized BizKeyVO getBizKey(String code) {
        // Returns null for an unknown code. The cache key is the service code joined directly to
        // the transfer kind, for example "SVC001"+"TR" gives "SVC001TR".
        BizKeyVO bizKey = (BizKeyVO)this.messages.get(code);
        return bizKey;
    }

    /**
     * 신청 EAI 거래코드와 전송구분 값으로  Business Key 정보를 얻어온다.
     * @param eaiSvcCd  EAI거래코드
     * @param exrClsNm  전송구분
     * @return BizKey
     */
    public synchronized BizKeyVO getBizKey(String eaiSvcCd, String exrClsNm) {
        BizKeyVO bizKey = (BizKeyVO)this.messages.get(eaiSvcCd + exrClsNm);
        return bizKey;
    }

    /**
     * 기본키와 Business Key 정보값을 새로 등록한다.
     * @param code 기본키
     * @param msg  BizKey VO
     */
    public synchronized void setBizKey(String code, BizKeyVO msg) {
        this.messages.put(code, msg);
    }

    /**
     * 신청 EAI 거래코드와 전송구분 값로  Business Key 정보를 새로 설정한다.
     * @param eaiSvcCd  EAI거래코드
     * @param exrClsNm  전송구분
     * @param msg       BizKey VO
     */
    public synchronized void setBizKey(String eaiSvcCd, String exrClsNm, BizKeyVO msg) {
        this.messages.put(eaiSvcCd + exrClsNm, msg);
    }

    /**
     * 신청 EAI 거래코드와 전송구분값로 Business Key 정보를 수정한다.
     * @param eaiSvcCd  EAI거래코드
     * @param exrClsNm  전송구분
     * @param msg       BizKey VO
     */
    public synchronized void updateBizKey(String eaiSvcCd, String exrClsNm, BizKeyVO msg)
    {
        // Same as setBizKey; put either adds or replaces the entry.
        this.messages.put(eaiSvcCd + exrClsNm, msg);
    }

    /**
     * 기본키로 BizKey 정보를 삭제한다.
     * @param code 기본키
     */
    public synchronized void removeBizKey(String code) {
        this.messages.remove(code);
    }
    
    /**
     * BizKey의 전체 키값 리스트를 멤버 변수에서 가져와서 Sorting하여 반환한다.
     * @return String[] 전체 BizKey 목록배열
     */
    public synchronized String[] getAllKeyNames() {
        // The array is sized from the map before copying; the lock keeps writers out meanwhile.
        Iterator it = this.messages.keySet().iterator();
        String[] name = new String[this.messages.size()];
        int i = 0;
        while(it.hasNext()) {
            name[i] = (String)it.next();
            i++;
        }
        Arrays.sort(name);
        return name;
    }

}

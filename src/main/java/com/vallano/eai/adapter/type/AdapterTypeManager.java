/*
 * Keeps an in-memory map from adapter type code to AdapterTypeVO: start fills it from
 * AdapterTypeDAO and stop empties it, and lifecycle listeners are notified around both steps.
 * start and stop must alternate; calling either one twice in a row throws. getAdapterType,
 * setAdapterType and removeAdapterType read or change only the map, never the database, so the
 * next stop and start replace their changes with database content.
 */
package com.vallano.eai.adapter.type;

import com.vallano.eai.adapter.AdapterTypeVO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * AdapterType Manager
 *
 */
public class AdapterTypeManager implements Lifecycle {
    
	/**
	 * AdapterTypeManager의 로거를 설정한다
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	

    /**
     * 유일한 인스턴스
     */
    private static AdapterTypeManager instance = new AdapterTypeManager();

    /**
     * 기동 여부
     */
    private boolean started = false;

    /**
     * AdapterType map <ADPT_CODE, AdapterTypeVO>.
     */
    private HashMap types = new HashMap();

    /**
     * Manager Lifecycle Listeners.
     */
    private LifecycleSupport lifecycle = new LifecycleSupport(this);

    /**
     * 현재 기동 상태면 에러를 발생시키고, 아니면 어댑터 타입 목록을 로드하고 시작시킨다.
     *
     * @exception LifecycleException
     *                기동 중 에러 상황.
     */
    public void start() throws LifecycleException {
        if (started) {
            throw new LifecycleException("RECEAIATP006");
        }
        lifecycle.fireLifecycleEvent("starting", this);

        // Adapter Code List 로드.
        ArrayList al = null;
        AdapterTypeDAO dao = null;

        try {
            // If loading throws a DAOException, the starting event has already fired, the map is
            // unchanged, and started stays false, so start can be called again.
            dao = (AdapterTypeDAO) DAOFactory.newInstance().create(AdapterTypeDAO.class);
            al = dao.getAllAdapterTypes();
        } catch (DAOException dao_ex) {
            throw new LifecycleException(ExceptionUtil.getErrorCode(dao_ex, "RECEAIATP007"));
        }

        // Types are keyed by code, so for a duplicate code the VO later in the list wins.
        for (int i = 0; i < al.size(); i++) {
            AdapterTypeVO vo = (AdapterTypeVO) al.get(i);
            types.put(vo.getCode(), vo);
        }

        // The flag is set only after the map is filled, so isStarted stays false while loading is
        // under way.
        started = true;
        lifecycle.fireLifecycleEvent("started", this);
    }

    /**
     * 현재 중지 상태면 에러를 발생시키고, 아니면 어댑터 타입 목록을 비우고 중지시킨다.
     *
     * @exception LifecycleException
     *                중지 중 에러 상황.
     */
    public void stop() throws LifecycleException {
        if (!started) {
            throw new LifecycleException("RECEAIATP008");
        }

        lifecycle.fireLifecycleEvent("stoping", this);

        types.clear();

        started = false;
        lifecycle.fireLifecycleEvent("stopped", this);

    }

    /***************************************************************************
     * 상태관리용 override 메소드 시작.
     **************************************************************************/
    public boolean isStarted() {
        return started;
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

    /***************************************************************************
     * 상태관리용 override 메소드 끝.
     **************************************************************************/

    /**
     * 주어진 Adapter Type에 대한 Name을 조회한다.
     *
     * @param str
     *            Adapter Type Code
     * @return name Adapter Type Name, 없으면 null
     */
    public String getAdapterName(String str) {
        AdapterTypeVO atv = (AdapterTypeVO) types.get(str);

        if (atv == null) {
            return null;
        }
        return atv.getName();
    }

    /**
     * Returns null for a code that is not in the map.
     */
    public AdapterTypeVO getAdapterType(String adtpCode) {
    	return (AdapterTypeVO)types.get(adtpCode);
    }

    /**
     * Adds or replaces the entry under the VO's own code.
     */
    public void setAdapterType(AdapterTypeVO adtp) {
    	types.put(adtp.getCode(), adtp);
    }
    
    public void removeAdapterType(String adtpCode) {
    	types.remove(adtpCode);
    }

    /**
     * Copies the current keys and sorts them. For example keys {"B", "A"} come back as ["A", "B"],
     * and an empty map gives an empty array.
     */
    public String[] getAllAdapterCodes() {
        String[] typeCodeList = new String[types.size()];

        Iterator it = types.keySet().iterator();

        int i = 0;
        while (it.hasNext()) {
            typeCodeList[i++] = (String) it.next();
        }

        Arrays.sort(typeCodeList);
        return typeCodeList;
    }

}

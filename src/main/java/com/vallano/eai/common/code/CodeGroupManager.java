package com.vallano.eai.common.code;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;

import java.util.HashMap;
import java.util.Iterator;

/**
 * CodeGroup 정의 테이블을 로딩 및 유지
 */
public class CodeGroupManager implements Lifecycle {

	/**
	 * Eagerly created singleton; the private constructor blocks other instances.
	 */
	private static CodeGroupManager instance = new CodeGroupManager();
	private HashMap<String, CodeGroupVO> codeGroups;
	
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;

	private CodeGroupManager() {
		codeGroups = new HashMap<String, CodeGroupVO>();
	}

	public static CodeGroupManager getInstance() {
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#start()
	 */
	public void start() throws LifecycleException {
		// Starting twice is rejected, so the table is loaded once per start/stop cycle.
		if (started) {
			throw new LifecycleException("RECEAICCM201");
		}

		lifecycle.fireLifecycleEvent("starting", this);

		try {
			// Load failures are rethrown as LifecycleException, so started stays false and no
			// "started" event fires.
			init();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e,"RECEAICCM202"));
		}
		

		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * Description : CodeGroup 정의 테이블을 DB로부터 로딩
	 */
	private void init() throws Exception {
		CodeGroupDAO dao = (CodeGroupDAO) DAOFactory.newInstance().create(CodeGroupDAO.class);
		// Replaces the whole map rather than merging, so groups added through setCodeGroupVO are
		// lost on reload.
		codeGroups = dao.getCodeGroups();
		
	}
	
	/* (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#stop()
	 */
	public void stop() throws LifecycleException {
		if (!started) {
			throw new LifecycleException("RECEAICCM203");
		}

		lifecycle.fireLifecycleEvent("stoping", this);

		// Clears the map in place; callers holding it from getAllCodeGroups see it empty too.
		codeGroups.clear();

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
	 * Description : codeGroup, code가 일치하는 Code의 codeName을 return
	 * @param codeGroup, code
	 * @return String
	 */
	public String getValue(String codeGroup, String code) {
		// A null argument returns null, while a known group with no matching code returns "", so
		// callers can tell these cases apart.
		if (codeGroup == null) {
			return null;
		}

		if (code == null) {
			return null;
		}

		CodeGroupVO vo = codeGroups.get(codeGroup);

		if (vo == null) {
			return "";
		} else {
			// Linear scan; the first code that matches wins if a code appears twice in a group.
			Iterator iterator = vo.getList().iterator();
			CodeVO v;
			while (iterator.hasNext()) {
				v = (CodeVO) iterator.next();

				if (code.equals(v.getCode())) {
					return v.getCodeName();
				}
			}
		}

		return "";
	}

	/**
	 * Description : codeGroup, code가 일치하는 Code가 존재하면 return
	 * @param codeGroup, code
	 * @return String
	 */
	public String getCode(String codeGroup, String code) {
		// Returns the code itself when it exists in the group, "" when it does not, and null for a
		// null argument.
		if (codeGroup == null) {
			return null;
		}

		if (code == null) {
			return null;
		}

		CodeGroupVO vo = codeGroups.get(codeGroup);

		if (vo == null) {
			return "";
		} else {
			Iterator iterator = vo.getList().iterator();
			CodeVO v;
			while (iterator.hasNext()) {
				v = (CodeVO) iterator.next();

				if (code.equals(v.getCode())) {
					return v.getCode();
				}
			}
		}

		return "";
	}

	/**
	 * Description : HashMap codeGroups에서 key가 일치하는 CodeGroupVO를 return
	 * @param codeGroup
	 * @return CodeGroupVO
	 */
	public CodeGroupVO getCodeGroupVO(String codeGroup) {
		if (codeGroup == null) {
			return null;
		}
		return codeGroups.get(codeGroup);
	}

	/**
	 * Description : HashMap codeGroups에서 key에 해당하는 CodeGroupVO를 설정
	 * @param codeGroup
	 * @param codeGroupVO
	 */	
	public void setCodeGroupVO(String codeGroup, CodeGroupVO codeGroupVO) {
		codeGroups.put(codeGroup, codeGroupVO);
	}

	/**
	 * Description : HashMap codeGroups에서 key에 해당하는 CodeGroupVO를 삭제
	 * @param codeGroup
	 */
	public void removeCodeGroup(String codeGroup) {
		codeGroups.remove(codeGroup);
	}

	/**
	 * Description : codeGroups를 return
	 * @return HashMap<String, CodeGroupVO>
	 */	
	public HashMap<String, CodeGroupVO> getAllCodeGroups() {
		// Returns the live map, not a copy; changes made through it affect every lookup.
		return codeGroups;
	}
	
	/**
	 * Description : CodeGroup 정의 테이블을 다시 로딩하기 위한 요구를 처리
	 */
	public synchronized void reload() throws Exception {
		init();
	}
	
	/**
	 * Description : CodeGroup 정의 테이블과 codeGroups의 일치하는 key의 데이터만 다시 로딩하기 위한 요구를 처리
	 * @param key
	 */
	public synchronized void reload(String key) throws Exception {
		// Reloads a single group with GET_MESSAGES, which reads TSEAIMS01, while a full load reads
		// TSEAICM20.
		CodeGroupDAO dao = (CodeGroupDAO) DAOFactory.newInstance().create(CodeGroupDAO.class);
		CodeGroupVO vo = dao.getCodeGroup(key);
		
		// getCodeGroup never returns null, so an unknown key stores an empty group instead of
		// reaching the exception.
		if(vo != null ) {
			codeGroups.put(key,vo);
		} else	
			throw new Exception("CodeGroupManager not found in Database : key["+key+"]");
	}		

}

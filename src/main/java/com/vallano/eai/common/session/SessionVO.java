/*
 * Serializable holder for one login session: user id, login inst id and a uuid, with a toString
 * that shows all three.
 */
package com.vallano.eai.common.session;

import java.io.Serializable;

public class SessionVO implements Serializable {

	/**
	 * Fixed, so serialized instances stay readable as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 8397247737238565420L;
	
	private String	loginUserId;
	private String	loginInstId;
	private String	uuid;
	
	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public SessionVO() {
		
	}
	
	public SessionVO(String loginUserId, String loginInstId, String uuid) {
		this.loginUserId = loginUserId;
		this.loginInstId = loginInstId;
		this.uuid = uuid;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}
	
	public String getLoginInstId() {
		return loginInstId;
	}

	public void setLoginInstId(String loginInstId) {
		this.loginInstId = loginInstId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		return "SessionVO [loginUserId=" + loginUserId + ", loginInstId="
				+ loginInstId + ", uuid=" + uuid + "]";
	}

}

package com.vallano.eai.common.routing;

import java.io.Serializable;

/**
 * Routing 정보 관련 VO Object
 */
public class RoutingVO implements Serializable {
	
	/**
	 * Plain holder with no checks; every field may be null, and the no-arg constructor leaves all
	 * four null.
	 */
	private String name;
	private String syncRoutingPath;
	private String asynRoutingPath;
	private String layerDstcd;

	public RoutingVO() {}
	
	/**
	 * 생성자 = RoutingVO
	 * @param name
	 * @param syncRoutingPath
	 * @param asynRoutingPath
	 * @param layerDstcd
	 */
	public RoutingVO(String name, String syncRoutingPath, String asynRoutingPath, String layerDstcd) {
		this.name = name;
		this.syncRoutingPath = syncRoutingPath;
		this.asynRoutingPath = asynRoutingPath;
		this.layerDstcd = layerDstcd;
	}

	/**
	 * 설정 = 이름 설정
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 값 읽기 = 이름 읽기
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 설정 = 동기 라우팅 경로 설정
	 * @param syncRoutingPath
	 */
	public void setSyncRoutingPath(String syncRoutingPath) {
		this.syncRoutingPath = syncRoutingPath;
	}
	/**
	 * 값 읽기 = 동기 라우팅 경로 읽기
	 * @return
	 */
	public String getSyncRoutingPath() {
		return syncRoutingPath;
	}

	/**
	 * 설정 = 비동기 라우팅 경로 설정
	 * @param asynRoutingPath
	 */
	public void setAsynRoutingPath(String asynRoutingPath) {
		this.asynRoutingPath = asynRoutingPath;
	}
	
	/**
	 * 값 읽기 = 비동기 라우팅 경로 읽기
	 * @return
	 */
	public String getAsynRoutingPath() {
		return asynRoutingPath;
	}
	
	

	/**
	 * @return the layerDstcd
	 */
	public String getLayerDstcd() {
		return layerDstcd;
	}

	/**
	 * @param layerDstcd the layerDstcd to set
	 */
	public void setLayerDstcd(String layerDstcd) {
		this.layerDstcd = layerDstcd;
	}

	/**
	 * 스트링 = RoutingVO를 스트링으로 변환 메소드
	 * @return
	 */
	public String toString() {
		// toString leaves out layerDstcd, so two VOs that differ only in layer print the same.
		StringBuffer sb = new StringBuffer();
		sb.append("RoutingVO[ name=").append(name);
		sb.append(", syncRoutingPath=").append(syncRoutingPath);
		sb.append(", asynRoutingPath=").append(asynRoutingPath);
		sb.append(" ]");
		return sb.toString();
	}
}

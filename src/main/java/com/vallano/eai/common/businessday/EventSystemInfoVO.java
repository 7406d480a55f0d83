package com.vallano.eai.common.businessday;

import java.io.Serializable;

/**
 * Holds one row of TSEAIDC02: receiving system name, adapter work group name and event processing
 * code.
 */
public class EventSystemInfoVO implements Serializable {
	/**
	 * Filled from the second column of GET_ALL_BDEVENT.
	 */
	private String adptrBzwkGroupName; 				//업무그룹명
	/**
	 * Filled from the third column of GET_ALL_BDEVENT.
	 */
	private String eAIEvntPrcssDstcd;				//이벤트처리구분코드
	/**
	 * Used as the map key in BusinessDayDAO.getEventSystemInfo, so it should be unique per row.
	 */
	private String evntRecvSysName;					//이벤트수신시스템명

	/**
	 * @return Returns the adptrBzwkGroupName.
	 */
	public String getAdptrBzwkGroupName() {
		return adptrBzwkGroupName;
	}
	/**
	 * @param adptrBzwkGroupName The adptrBzwkGroupName to set.
	 */
	public void setAdptrBzwkGroupName(String adptrBzwkGroupName) {
		this.adptrBzwkGroupName = adptrBzwkGroupName;
	}
	/**
	 * @return Returns the eAIEvntPrcssDstcd.
	 */
	public String getEAIEvntPrcssDstcd() {
		return eAIEvntPrcssDstcd;
	}
	/**
	 * @param evntPrcssDstcd The eAIEvntPrcssDstcd to set.
	 */
	public void setEAIEvntPrcssDstcd(String evntPrcssDstcd) {
		eAIEvntPrcssDstcd = evntPrcssDstcd;
	}
	/**
	 * @return Returns the evntRecvSysName.
	 */
	public String getEvntRecvSysName() {
		return evntRecvSysName;
	}
	/**
	 * @param evntRecvSysName The evntRecvSysName to set.
	 */
	public void setEvntRecvSysName(String evntRecvSysName) {
		this.evntRecvSysName = evntRecvSysName;
	}
}

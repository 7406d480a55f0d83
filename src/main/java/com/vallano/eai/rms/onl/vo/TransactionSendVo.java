/*
 * Monitoring message carrying a command, two keys, one MonitorVO and a two-level map from key1 to
 * key2 to MonitorVO. The map is created lazily by whichever map method runs first.
 */
package com.vallano.eai.rms.onl.vo;

import com.vallano.eai.common.monitor.MonitorVO;

import java.util.HashMap;

@SuppressWarnings("serial")
public class TransactionSendVo extends MonitorDataVo {
	private String cmd;
	private String key1;
	private String key2;
	private MonitorVO vo;
	private HashMap<String, HashMap<String, MonitorVO>> mapRepo;
	
	
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getKey1() {
		return key1;
	}
	public void setKey1(String key1) {
		this.key1 = key1;
	}
	public String getKey2() {
		return key2;
	}
	public void setKey2(String key2) {
		this.key2 = key2;
	}	
	public MonitorVO getVo() {
		return vo;
	}
	public void setVo(MonitorVO vo) {
		this.vo = vo;
	}
	/**
	 * Returns the live map, creating it on first use; changes made by the caller change this
	 * object's contents.
	 */
	public HashMap<String, HashMap<String, MonitorVO>> getMapRepo() {
		
		if(mapRepo == null){
			mapRepo = new HashMap<String, HashMap<String, MonitorVO>>();
		}
		return mapRepo;
	}
	/**
	 * The parameters shadow the fields of the same names, so this fills only the map and leaves
	 * cmd, key1, key2 and vo unchanged. An existing entry under the same key1 and key2 is
	 * replaced.
	 */
	public void setMapRepo(String key1, String key2, MonitorVO vo) {
		if(mapRepo == null){
			mapRepo = new HashMap<String, HashMap<String, MonitorVO>>();
		}
		HashMap<String, MonitorVO> map = mapRepo.get(key1);
		
		// The first vo under a new key1 creates the inner map. Later calls with the same key1 add
		// to that inner map in place.
		if(map == null){
			map = new HashMap<String, MonitorVO>();
			map.put(key2, vo);
			mapRepo.put(key1, map);
		}else{
			map.put(key2, vo);
		}
		
	}
	
	@Override
	public String toString() {
		return "TransactionSendVo [cmd=" + cmd + ", key1=" + key1 + ", key2="
				+ key2 + ", vo=" + vo + ", mapRepo=" + mapRepo + "]";
	}	
	
	
}

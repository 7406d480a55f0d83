/*
 * Holds four int slots per adapter kind for one service, plus a total row and a free-form
 * disconAdaptersGroup string; the indexed getters and setters read and write slot t of each array.
 * The static getColor methods turn a host's position in a host list and a status code into a hex
 * color, picking one of up to three color steps so that neighbouring hosts alternate.
 */
package com.vallano.eai.rms.onl.vo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdaptersVO extends MonitorDataVo {
	
	private static final long serialVersionUID = 7923019414430933138L;
	
	private String service = "";
	/**
	 * Each array has exactly four slots, so any t outside 0 to 3 in the indexed accessors throws
	 * ArrayIndexOutOfBoundsException; the arrays are also public and can be written directly.
	 */
	public int[] sna = new int[4];
	public int[] socket = new int[4];
	public int[] socket2 = new int[4];
	public int[] tuxedo = new int[4];
	public int[] mq = new int[4];
	public int[] http = new int[4];
	public int[] ejb = new int[4];
	public int[] total = new int[4];
	public String disconAdaptersGroup = null;
	
	public AdaptersVO() {}
	
	public static String getColor(List hostList, String hostName, int status) {
		
		//--------------------------------------------------------------------
		// 호스트 index를 매친다.
		//--------------------------------------------------------------------
		int i = 0;
		// If no entry's HOSTNAME matches, the loop ends with i equal to the list size, and that
		// position is still used to pick the color.
		for (i=0; i< hostList.size(); i++) {
			Map map = (Map)hostList.get(i);
			if (hostName.equals((String) map.get("HOSTNAME"))) {
				break;
			}
		}
		
		//--------------------------------------------------------------------
		// 컬러 index를 계산한다.
		//--------------------------------------------------------------------
		int step = 0;
		// Even-sized lists cycle through two steps and odd-sized lists through three; for example,
		// 4 hosts with a match at index 3 give step 3 % 2 = 1, and status 0 then yields #FF6633.
		int size = hostList.size() % 2;
		if (size == 0) {
			step = i % 2;
		} else {
			step = i % 3;
		}
		
		return getColor(step, status);
	}
	
	public static String getColor(int step, int status) {
		
		String color = "";
		// Folds larger steps back into 0 to 2, so step 4 becomes 1; a negative step matches no
		// branch below.
		if (step > 2) step = step%3;
		
		if (step == 0) {
			if (status == 0)
				color = "#FFA500";
			else if (status == 1)
				color = "#999999";
			else if (status == 2)
				color = "#6666FF";
		} else if (step == 1) {
			if (status == 0)
				color = "#FF6633";
			else if (status == 1)
				color = "#999999";
			else if (status == 2)
				color = "#4488FF";
		} else if (step == 2) {
			if (status == 0)
				color = "#FF4566";
			else if (status == 1)
				color = "#CCCCCC";
			else if (status == 2)
				color = "#9999FF";
		}
		
		// An empty string comes back for a status outside 0 to 2 or for a negative step.
		return color;
	}
	
	/**
	 * Maps 0, 1 and 2 to r, g and b, and any other value falls back to r.
	 */
	public String getColor(int v) {
		
		String ret = "r";
		
		if (v == 0) {
			ret = "r";
		} else if (v == 1) {
			ret = "g";
		} else if (v == 2) {
			ret = "b";
		}
		
		return ret;
	}
	
	public int getSna(int t) {
		return	sna[t];
	}

	public void setSna(int t, int v) {
		this.sna[t] = v;
	}

	public int getSocket(int t) {
		return	socket[t];
	}

	public void setSocket(int t, int v) {
		this.socket[t] = v;
	}
	
	public int getSocket2(int t) {
		return socket2[t];
	}

	public void setSocket2(int t, int v) {
		this.socket2[t] = v;
	}
	
	public int getTuxedo(int t) {
		return tuxedo[t];
	}

	public void setTuxedo(int t, int v) {
		this.tuxedo[t] = v;;
	}
	
	public int getMq(int t) {
		return mq[t];
	}

	public void setMq(int t, int v) {
		this.mq[t] = v;
	}

	public int getHttp(int t) {
		return http[t];
	}

	public void setHttp(int t,int v) {
		this.http[t] = v;
	}

	public int getEjb(int t) {
		return ejb[t];
	}

	public void setEjb(int t,int v) {
		this.ejb[t] = v;
	}

	public int getTotal(int t) {
		return total[t];
	}

	public void setTotal(int t, int v) {
		this.total[t] = v;
	}

	/**
	 * @return the service
	 */
	public String getService() {
		return service;
	}
	
	public String getDisconAdaptersGroup() {
		return disconAdaptersGroup;
	}

	public void setDisconAdaptersGroup(String disconAdaptersGroup) {
		this.disconAdaptersGroup = disconAdaptersGroup;
	}

	/**
	 * @param service the service to set
	 */
	public void setService(String service) {
		this.service = service;
	}
	
	public String toString() {
		
		return "AdaptersVO [service=" + service + ", sna=" + Arrays.toString(sna) + ", socket=" + Arrays.toString(socket) + ", socket2="
				+ Arrays.toString(socket2) + ", tuxedo=" + Arrays.toString(tuxedo) + ", mq=" + Arrays.toString(mq) + ", http=" + Arrays.toString(http)
				+ ", ejb=" + Arrays.toString(ejb) + ", total=" + Arrays.toString(total) + ", disconAdaptersGroup=" + disconAdaptersGroup 
				+ "]";

	}

}

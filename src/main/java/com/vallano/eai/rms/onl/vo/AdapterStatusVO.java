package com.vallano.eai.rms.onl.vo;

/**
 * Plain holder for one adapter group's state. The serialVersionUID has no effect because the class
 * does not implement Serializable itself.
 */
public class AdapterStatusVO {
	
	private static final long serialVersionUID = 7923019414430933138L;
	
	private String adapterGroupName;
	private String customAdapterGroupName;
	private boolean status;
	/**
	 * Stored as an int, so it holds whatever the sender puts there, with no unit enforced here.
	 */
	private int sendTimestampe;
	
	public AdapterStatusVO() {
		
	}
	
	/**
	 * Fills every field at once. No null or range checks are made on the group names.
	 */
	public AdapterStatusVO(String adapterGroupName, String customAdapterGroupName, boolean status, int sendTimestampe){
		this.adapterGroupName = adapterGroupName;
		this.customAdapterGroupName = customAdapterGroupName;
		this.status =  status;
		this.sendTimestampe = sendTimestampe;
	}
	/**
	 * @return the adapterGroupName
	 */
	public String getAdapterGroupName() {
		return adapterGroupName;
	}

	/**
	 * @param adapterGroupName the adapterGroupName to set
	 */
	public void setAdapterGroupName(String adapterGroupName) {
		this.adapterGroupName = adapterGroupName;
	}
	
	/**
	 * @return the customAdapterGroupName
	 */
	public String getCustomAdapterGroupName() {
		return customAdapterGroupName;
	}

	/**
	 * @param customAdapterGroupName the customAdapterGroupName to set
	 */
	public void setCustomAdapterGroupName(String customAdapterGroupName) {
		this.customAdapterGroupName = customAdapterGroupName;
	}

	/**
	 * @return the status
	 */
	public boolean isStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	/**
	 * @return the sendTimestampe
	 */
	public int getSendTimestampe() {
		return sendTimestampe;
	}

	/**
	 * @param sendTimestampe the sendTimestampe to set
	 */
	public void setSendTimestampe(int sendTimestampe) {
		this.sendTimestampe = sendTimestampe;
	}
	
}

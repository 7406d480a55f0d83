package com.vallano.eai.adapter.http.dynamic;

/**
 * 동적 http(s) 수신어댑터 정보 
 * uri, 어댑터등록명, 어댑터타입
 *
 */
public class HttpDynamicInAdapterUri {

    /**
     * 어댑터그룹등록명
     */
    public String adptGrpName = null;
    /**
     * 어댑터등록명
     */
    public String adptName = null;
    /**
     * uri, /HTT/{업무지정URI}
     */
    public String uri = null;

    /**
     * 동적 http 어댑터 type, HTTP_TYPE
     */
    public String adptType = null;

    
    /**
     * 어댑터가 기동하고 있는 port번호
     */
    public Integer listenPort = 0;
    
    /**
     * Use this form when the listening port is known; the four-argument form sets the port to 0.
     */
    public HttpDynamicInAdapterUri(String adptGrpName, String adptName, Integer port, String uri, String adptType){
    	this.adptGrpName = adptGrpName;
    	this.adptName	= adptName;
    	this.uri = uri;
    	this.adptType = adptType;
    	this.listenPort = port;
    }
    
    public HttpDynamicInAdapterUri(String adptGrpName, String adptName, String uri, String adptType){
    	this.adptGrpName = adptGrpName;
    	this.adptName	= adptName;
    	this.uri = uri;
    	this.adptType = adptType;
    	this.listenPort = 0;
    }

    /**
     * 
     * @param other 비교할 어댑터 정보
     * @return
     */
    public boolean isEqualsAdpt(HttpDynamicInAdapterUri other) {
        // Throws NullPointerException when other is null.
        return isEqualsAdpt(other.getAdptGrpName(), other.getAdptName());
    }
    
    /**
     * 
     * @param adptGrpName 어댑터그룹 등록명
     * @param adptNamer 어댑터 등록명
     * @return
     */
    public boolean isEqualsAdpt(String adptGrpName, String adptNamer) {
    	// Null arguments never match, even when the stored names are null too.
    	if(adptGrpName != null && adptGrpName.equals(this.adptGrpName)) {
    		if(adptNamer != null && adptNamer.equals(this.adptName)) {
    			return true;
    		}
    	}
        return false;
    }    
    
    /**
     * 
     * @param adptGrpName 어댑터그룹 등록명
     * @return
     */
    public boolean isEqualsAdpt(String adptGrpName) {
    	// Matches on the group name alone, so any adapter in the group counts as equal.
    	if(adptGrpName != null && adptGrpName.equals(this.adptGrpName)) {
    			return true;
    	}
        return false;
    }    
    
    
    /**
     * @return adptGrpName
     */
    public String getAdptGrpName() {
        return adptGrpName;
    }
    /**
     * @param adptGrpName 설정하려는 adptGrpName
     */
    public void setAdptGrpName(String adptGrpName) {
        this.adptGrpName = adptGrpName;
    }
    /**
     * @return adptName
     */
    public String getAdptName() {
        return adptName;
    }
    /**
     * @param adptName 설정하려는 adptName
     */
    public void setAdptName(String adptName) {
        this.adptName = adptName;
    }
    /**
     * @return uri
     */
    public String getUri() {
        return uri;
    }
    /**
     * @param uri 설정하려는 uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }
    /**
     * @return adptType
     */
    public String getAdptType() {
        return adptType;
    }
    /**
     * @param adptType 설정하려는 adptType
     */
    public void setAdptType(String adptType) {
        this.adptType = adptType;
    }
    
    
	public Integer getListenPort() {
		return listenPort;
	}

	public void setListenPort(Integer listenPort) {
		this.listenPort = listenPort;
	}		
    
    @Override
    public String toString() {
        StringBuffer	sb = new StringBuffer();
        sb.append("HttpDynamicInAdapterUri[ adptGrpName=").append(adptGrpName);
        sb.append(", adptName=").append(adptName);
        // The port shows as 0 for entries built without one.
        sb.append(", port=").append(listenPort);
        sb.append(", uri=").append(uri);
        sb.append(", adptType=").append(adptType);
        sb.append(" ]");
        return sb.toString();
    }
    
    
}

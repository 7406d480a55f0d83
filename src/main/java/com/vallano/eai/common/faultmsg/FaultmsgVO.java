package com.vallano.eai.common.faultmsg;

import java.io.Serializable;

/**
 * 장애메세지 VO 
 */
public class FaultmsgVO implements Serializable
{
    /**
     * This is a plain serializable holder; none of the setters validate input, so any field may be
     * null.
     */
    private String id;
    private String data;
    /**
     * ioCode is meant to hold INBOUND or OUTBOUND, but the setter accepts any string.
     */
    private String ioCode;
    private String bizCode;
    private String description;
    private String psvIntfacDsticName;
    private String stndYN;
    
    /**
     * These constants are the expected values for the IO code field.
     */
    public final static String INBOUND = "INBOUND";     
    public final static String OUTBOUND = "OUTBOUND";
    
    /**
     * Id를 설정
     * @param id Id
     */
    public void setId(String id)
    {
        this.id = id;
    }
    /** 
     * Id를 얻음
     */
    public String getId()
    {
        return id;
    }

    /**
     * INOUT 구분을 설정
     * @param ioCode INOUT 구분
     */
    public void setIOCode(String ioCode)
    {
        this.ioCode = ioCode;
    }
    /** 
     * INOUT 구분을 얻음
     * @return io code IN/OUT 구분 
     */
    public String getIOCode()
    {
        return ioCode;
    }
    
    /**
     * 데이타(장애메세지)를 설정
     * @param data 데이타
     */
    public void setData(String data)
    {
        this.data = data;
    }
    
    /**
     * 장애메세지를 얻음
     * @return data 데이타
     */
    public String getData()
    {
        return data;
    }
    /**
     * TASK코드를 설정
     * @param bizCode TASK코드
     */
    public void setBizCode(String bizCode)
    {
        this.bizCode = bizCode;
    }
    
    /** 
     * TASK코드를 얻음
     * @return TASK code
     */
    public String getBizCode()
    {
        return bizCode;
    }
    /**
     * EAI TASK코드명을 설정
     * @param description EAI TASK코드명
     */
    public void setDescription(String description)
    {
        this.description = description;
    }
    /**
     * EAI TASK코드명을 얻음
     * @return string EAI TASK description
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * 프로토콜 이름을 설정
     * @param psvIntfacDsticName 프로토콜 이름
     */
    public void setPsvIntfacDsticName(String psvIntfacDsticName)
    {
        this.psvIntfacDsticName = psvIntfacDsticName;
    }
    /**
     *  프로토콜 이름을 얻음
     */
    public String getPsvIntfacDsticName()
    {
        return psvIntfacDsticName;
    }
    
    /**
     * 국제 표준 여부를 설정
     * @param stndYN 국제 표준 여부
     */
    public void setStndYN(String stndYN)
    {
        this.stndYN = stndYN;
    }
    /** 국제 표준 여부를 얻음
     */
    public String getStndYN()
    {
        return stndYN;
    }
}

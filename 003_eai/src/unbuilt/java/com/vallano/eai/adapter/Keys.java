package com.vallano.eai.adapter;

public interface Keys {

	
	public static final String GUBUN_IN = "INBOUND";
	public static final String GUBUN_OUT = "OUTBOUND";
	

    /** Adapter Type - HTTP */
    public static final String TYPE_HTTP = "HTT";
    public static final String TYPE_NET2 = "NET";
    public static final String TYPE_SNA = "SNA";
    
    /** I/F Type */
    public static final String IF_STANDARD = "S";
    public static final String IF_NONSTANDARD = "N";
    public static final String IF_CUSTOM = "C";
    public static final String IF_CUSTOM_IDV = "I";
    public static final String IF_KBSTANDARD = "K";
    
    /** TestMaster ::  '0' 라우팅조회용, '1' TAS(TestMaster)*/
    public static final String TESTMASTER_DEFAULT = "0";   
    public static final String TESTMASTER_TAS = "1";
    public static final String TESTMASTER_TAS_INFO = "2";
    
    /** 어댑터 입출력 구분 'I' 입력, 'O' 출력*/
    public static final String ADAPTRER_IN = "I";
    public static final String ADAPTER_OUT = "O";
    

    
    /** 인바운드 전전역수신메시지 로깅부분 : '0' 로깅안함, '1' KESA에 메시지로깅,'2' unix에 메시지로깅 ,'3' 카드서버의 메시지로깅*/
    public static final String NO_KESA = "0";   
    public static final String N_KESA = "1";
    public static final String U_KESA = "2";
    public static final String Z_KESA = "3";

    
    /** 아웃바운드시스템 구분 C(KESA카드)*/
    public static final String CARD_KESA = "C";	
	
}

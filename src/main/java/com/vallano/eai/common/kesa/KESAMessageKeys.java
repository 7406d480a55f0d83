/*
 * Defines the string constants KESAMessage relies on: two-letter header-type codes that select how
 * the individual part is rendered, and element names for the XML envelope and for the common,
 * B2BI, J2EE and Tuxedo field groups. KESAMessage implements this interface so it can use these
 * names unqualified. The values are local element names, not paths, so the same text appears in
 * several groups and is told apart only by its parent element.
 */
package com.vallano.eai.common.kesa;

public interface KESAMessageKeys {

	/**
	 * KESAMessage.toFixedStringWithIdv compares cHeadType with KJ, KB and KT using String.equals.
	 * The match is exact and case-sensitive, so a code with padding or different case matches none
	 * of them.
	 */
	public static final String KESA_J2EE          			= "KJ";
	public static final String KESA_B2BI          			= "KB";
	public static final String KESA_TUXEDO        			= "KT";
	public static final String KESA_SECURITY      			= "KS";
	
	public static final String KESA_J2EE_SECURITY     	= "JS";
	public static final String KESA_B2BI_SECURITY     	= "BS";
	
	/**
	 * The nesting toString writes: KB-Message contains KESA-HEADER, which holds COMMON and then
	 * INDIVIDUAL, followed by KESA-DATA. Renaming any of these changes the XML that every receiver
	 * parses.
	 */
	public static final String KESA_MESSAGE         		= "KB-Message";
	public static final String KESA_HEADER          		= "KESA-HEADER";
	public static final String KESA_COMMON          		= "COMMON";
	public static final String KESA_INDIVIDUAL      		= "INDIVIDUAL";
	public static final String KESA_DATA            		= "KESA-DATA";	
	
	/**
	 * Common-part element names, declared in the same order that toString writes them and that
	 * toFixedString lays out its fixed-width fields. Each one is paired with one header field of
	 * KESAMessage.
	 */
	public static final String KESA_COMMON_CTRANLEN			= "TotalSvcLen";
	public static final String KESA_COMMON_CVERINFO			= "Vsnno";
	public static final String KESA_COMMON_CBZWKINITCD		= "BzwkInitCd";
	public static final String KESA_COMMON_CKESASEQ			= "IntgraTelgmSerno";
	public static final String KESA_COMMON_CTRANCLASSIFY	= "SvcPertypCd";
	public static final String KESA_COMMON_CSERVICE			= "KESASvcName";
	public static final String KESA_COMMON_CDATETIME		= "FrstSvcOccurHMS";
	public static final String KESA_COMMON_CREQSERV			= "GstatSevrName";
	public static final String KESA_COMMON_CRESPSERV		= "PsvSevrName";
	public static final String KESA_COMMON_CRESPCODE		= "RspnsCd";
	public static final String KESA_COMMON_CCHANNEL			= "ChnlMdiaDstcd";
	public static final String KESA_COMMON_CSYSENV			= "SysOperEvirnCd";
	/**
	 * Carries cHeadType, the same value toFixedStringWithIdv matches against the header-type
	 * codes. After a KJ fixed-width render, it reads KB.
	 */
	public static final String KESA_COMMON_CHEADTYPE		= "KESAIdiviHdrDstcd";	
	public static final String KESA_COMMON_CTEMP			= "SpareInfo2Ctnt";	
	
	/**
	 * 	KESA B2BI SECURITY
	 */
	public static final String KESA_B2BI_BVERINFO			= "Vsnno";
	/**
	 * B2BI group; its version name repeats the common part's Vsnno, so a lookup keyed by element
	 * name alone, without the parent, would confuse the two.
	 */
	public static final String KESA_B2BI_BSYSID			= "SysIDCd";
	public static final String KESA_B2BI_BBIZCODE		= "B2BExtnlInstiCd";
	public static final String KESA_B2BI_BTRANSEQ		= "B2BTranSerno";
	public static final String KESA_B2BI_BTRANCODE		= "OsidTranDstcd";
	public static final String KESA_B2BI_BSECUCODE		= "ScurtyMdulCd";
	public static final String KESA_B2BI_BTEMP			= "SpareInfo1Ctnt";	
	
	/**
	 * 	KESA J2EE SECURITY
	 */
	public static final String KESA_J2EE_JVERINFO			= "Vsnno";
	/**
	 * J2EE group; like the B2BI group it starts with the shared Vsnno name, so its entries are
	 * distinguished by the element that contains them.
	 */
	public static final String KESA_J2EE_JTRANCODE			= "J2EETranName";
	public static final String KESA_J2EE_JACCOUNT			= "Acno";
	public static final String KESA_J2EE_JTERMNO			= "J2EETrmno";
	public static final String KESA_J2EE_JIPADDRESS			= "J2EETermlIP";
	public static final String KESA_J2EE_JTERMCODE			= "J2EETermlMdiaCd";
	public static final String KESA_J2EE_JBRANCH			= "HndlnBrncd";
	public static final String KESA_J2EE_JOPNBRNCD			= "OpnBrncd";
	
	/**
	 * Operator names come as a triple (No, Name, Empid), matching the supervisor triple below.
	 */
	public static final String KESA_J2EE_JUSERNO			= "TermlOprtrNo";
	public static final String KESA_J2EE_JUSERNAME			= "TermlOprtrName";
	public static final String KESA_J2EE_JUSEREMPNO			= "TermlOprtrEmpid";
	
	/**
	 * Supervisor triple, followed by two names whose values start with Snd rather than Terml.
	 */
	public static final String KESA_J2EE_JSUPERNO			= "TermlSpvsrNo";
	public static final String KESA_J2EE_JSUPERNAME			= "TermlSpvsrName";
	public static final String KESA_J2EE_JSUPEREMPNO		= "TermlSpvsrEmpid";
	public static final String KESA_J2EE_JSECSUPVRTMLBROD	= "SndSpvsrBrncd";
	public static final String KESA_J2EE_JSECSUPVRTRNOQ		= "SndSpvsrTrmno";
	
	public static final String KESA_J2EE_JTRANSEQ			= "J2EETranSerno";
	public static final String KESA_J2EE_JSCREENID			= "J2EEScrenNo";
	public static final String KESA_J2EE_JPKKEY	   		= "PFKey";
	
	public static final String KESA_J2EE_JTERMLTRFERTRANNOTACRD	   		= "TermlTrferTranNotAcrd";
	
	/**
	 * These values all begin with Stnd, although the constant names drop the KESA_J2EE_ prefix
	 * used by the group above.
	 */
	public static final String OGTRANRSTRYN		   		= "StndOgtranRstrYn";
	
	public static final String OGTRANGUIDNO		   		= "StndOgtranGuIdNo";
	public static final String N1STSPVSRBRNCD	   	 	= "StndN1StSpvsrBrncd";
	public static final String ATHORFNSHDSTCD	   	 	= "StndAthorFnshDstcd";
	public static final String SPVSRATHORDSTCD	   	 	= "StndSpvsrAthorDstcd";
	
	public static final String N1STSPVSREMPID		   	= "StndN1StSpvsrEmpid";
	public static final String SPVSRARESNNOITM		   	= "StndSpvsrAResnNoitm";
	/**
	 * Suffixes run from _1 to _10; no constant exists for an eleventh reason code.
	 */
	public static final String SPVSRATHORRESNCD_1		= "StndSpvsrAthorResnCd_1";
	public static final String SPVSRATHORRESNCD_2		= "StndSpvsrAthorResnCd_2";
	public static final String SPVSRATHORRESNCD_3		= "StndSpvsrAthorResnCd_3";
	public static final String SPVSRATHORRESNCD_4		= "StndSpvsrAthorResnCd_4";
	public static final String SPVSRATHORRESNCD_5		= "StndSpvsrAthorResnCd_5";
	public static final String SPVSRATHORRESNCD_6		= "StndSpvsrAthorResnCd_6";
	public static final String SPVSRATHORRESNCD_7		= "StndSpvsrAthorResnCd_7";
	public static final String SPVSRATHORRESNCD_8		= "StndSpvsrAthorResnCd_8";
	public static final String SPVSRATHORRESNCD_9		= "StndSpvsrAthorResnCd_9";
	public static final String SPVSRATHORRESNCD_10		= "StndSpvsrAthorResnCd_10";
	
	public static final String CNCLDSTCD		   		= "StndCnclDstcd";
	public static final String CNCLPTRNDSTCD	   		= "StndCnclPtrnDstcd";
	public static final String TRANCCRESNDSTCD	   		= "StndTranCcResnDstcd";
	public static final String TRANCCRESNCTNT	   		= "StndTranCcResnCtnt";
	
	public static final String V0DATA		   			= "V0Data";

	
	/**
	 * Tuxedo group, again beginning with the shared Vsnno name.
	 */
	public static final String KESA_TUXEDO_TVERINFO		= "Vsnno";
	public static final String KESA_TUXEDO_TBRNO		= "Brncd";
	public static final String KESA_TUXEDO_TTRANDATE	= "TranYmd";
	public static final String KESA_TUXEDO_TTRANTIME	= "TranHMS";
	public static final String KESA_TUXEDO_TEMPNO		= "Empid";
	public static final String KESA_TUXEDO_TTERMNO		= "TermlNo";
	public static final String KESA_TUXEDO_TIPADDRESS	= "TermlIPNo";
	
	/**
	 * Values here use the Sevr and EAI prefixes rather than the Terml prefix of the names above.
	 */
	public static final String KESA_TUXEDO_TSCREENNO	= "SevrScrenNo";
	public static final String KESA_TUXEDO_TSERVICE		= "EAISvcName";
	public static final String KESA_TUXEDO_TLOGTEXT		= "LogCtnt";
	
	/**
	 * 	KESA TUXEDO
	 */
	public static final String KESA_TUXEDO_TCUSTNO		= "Cuniqno";
	public static final String KESA_TUXEDO_TBIZNO		= "Bzno";			//업무코드
	public static final String KESA_TUXEDO_TCUSTCODE	= "CustDstcd";
	public static final String KESA_TUXEDO_TUSERNO		= "MgtOprtrNo";
	
	public static final String KESA_TUXEDO_TSBJCODE		= "SbjctCd";		//상담건명코드
	public static final String KESA_TUXEDO_TCSTRAN		= "CSTranDstcd";	/*거래종류 구분코드*/
	public static final String KESA_TUXEDO_TCSAST		= "CSTranAsis";		/* 거래자산*/
	public static final String KESA_TUXEDO_TCTERM		= "CmnInptTrmno";
	public static final String KESA_TUXEDO_TFUND    	= "FndsDstcd";		/* 원금구분코드*/
	public static final String KESA_TUXEDO_TMORTGAGE   	= "ScurtyDstcd";	/*	담보구분코드*/
	public static final String KESA_TUXEDO_TARBIT   	= "ApvofDstcd";		/*  중재구분코드*/
	public static final String KESA_TUXEDO_TCANVASSING 	= "SolicBrncd";		/* 모집지점코드*/
	public static final String KESA_TUXEDO_TLOGFLAG    	= "LogFlagNo";      /* 로깅원장번호 */
	public static final String KESA_TUXEDO_TCLOGACCT   	= "CmnLogAcno";     /* 공통로깅계정*/
	
	public static final String KESA_TUXEDO_TTRANSTATE	= "TranStusDstcd";		//거래상태구분코드
	/**
	 * Two more Tuxedo names declared without the column alignment used elsewhere; spacing does not
	 * affect their values.
	 */
	public static final String KESA_TUXEDO_TTACCT = "Acic"; 
	public static final String KESA_TUXEDO_TTSUBACCT = "Dacitm"; 
	
	/**
	 * The last Tuxedo names; their values begin with Mgt and Bwk, unlike the Tuxedo constants
	 * before them.
	 */
	public static final String KESA_TUXEDO_TBRANCH	= "MgtBrncd"; 			
	public static final String KESA_TUXEDO_TBIZCODE = "BwkClsNm"; 
	
}

package com.vallano.eai.common.util;

import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapFldVO;
import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapManager;
import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapVO;
import com.vallano.eai.common.b2bservice.B2BServiceManager;
import com.vallano.eai.common.b2bservice.B2BServiceVO;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;

import java.util.ArrayList;

/**
 * Static helpers that copy B2B service and adapter mapping values onto the service messages of an
 * EAIMessage.
 */
public final class B2BServiceMapper
{


    private B2BServiceMapper(){}


    /**
     * @param b2bExtnlInstiCd 외부기관코드
     * @param eaiMsg 매핑 대상 EAIMessage
     * @return 매핑 정보가 세팅된 EAIMessage, 매핑 정보가 없으면 null
     * @throws Exception 
     * @operation 외부기관코드의 B2B 서비스 매핑 정보를 조회해서 EAIMessage의 각 서비스 메시지에 세팅하여 반환한다.
     */
    public static EAIMessage setB2BService(String b2bExtnlInstiCd, EAIMessage eaiMsg) throws Exception
    {
    	try{
    		// The returned sequence is not used. A null eaiMsg still fails here, and the catch
    		// block wraps the error.
    		eaiMsg.getSvcPssSeq();
    		
    		ArrayList svcMsgs = eaiMsg.getSvcMsgs();
    		
            /** 보낼 전문이 서비스맵핑 대상인지 여부 */
    		boolean exitsB2BService = false;

            /** B2BServiceManager 로드 */
            B2BServiceManager manager = B2BServiceManager.getInstance();
            
            // The institution code is trimmed before the lookup so padded codes match. A null code
            // is passed to the lookup unchanged.
            if(b2bExtnlInstiCd != null){
            	b2bExtnlInstiCd = b2bExtnlInstiCd.trim();
            }
            
    		//서비스에 해당하는 Mapping 정보를 서비스 단위별로 가져와서 해당 정보로 serviceMsg 를 Set해준다. 
    		for(int i = 0; i < svcMsgs.size(); i++){
    			
    			/** 맵핑 정보 조회 */
    			B2BServiceVO b2bService = manager.getB2BServiceVO(b2bExtnlInstiCd, i+1);
    			if(b2bService == null)
    			{
    				// Service messages without a mapping keep their current values. A null mapping
    				// does not stop the loop.
    				continue;
    			}
    			/** vm에 등록된 정보 얻기 */
    			ServiceMessage serviceMsg = eaiMsg.getSvcMsg(i);

    			/** vm에 등록된 정보를 b2bService에서 얻은 값으로 세팅 */
    			if (b2bService.getPsvItfTp() != null)
    	            serviceMsg.setPsvItfTp(b2bService.getPsvItfTp());
    			if (b2bService.getPsvBwkSysNm() != null)
    				serviceMsg.setPsvBwkSysNm(b2bService.getPsvBwkSysNm());
    			if (b2bService.getPsvSysID() != null)
    				serviceMsg.setPsvSysID(b2bService.getPsvSysID());
    			if (b2bService.getPsvSysSvcCd() != null)
    				serviceMsg.setPsvSysSvcCd(b2bService.getPsvSysSvcCd());
    			if (b2bService.getPsvSysItfTp() != null)
    				serviceMsg.setPsvSysItfTp(b2bService.getPsvSysItfTp());
    			if (b2bService.getFlOvrCls() != null)
    				serviceMsg.setFlOvrCls(b2bService.getFlOvrCls());
    			// Unlike most fields, the next sequence and the timeout are always copied, whether
    			// or not the mapping sets them. Other fields are copied only when not null.
    			serviceMsg.setNxtSvcPssSeq(b2bService.getNxtSvcPssSeq());
    			if (b2bService.getOutbRtnNm() != null)
    				serviceMsg.setOutbRtnNm(b2bService.getOutbRtnNm());
    			serviceMsg.setTmoVl(b2bService.getTmoVl());
    			if (b2bService.getCpnsSvcPssCd() != null)
    				serviceMsg.setCpnsSvcPssCd(b2bService.getCpnsSvcPssCd());
    			if (b2bService.getSupplDelYn() != null)
    				serviceMsg.setSupplDelYn(b2bService.getSupplDelYn());
    			if (b2bService.getHdrCtrlDstcd() != null)
    				serviceMsg.setHdrCtrlDstcd(b2bService.getHdrCtrlDstcd());
    			if (b2bService.getHdrRefClsName() != null)
    				serviceMsg.setHdrRefClsName(b2bService.getHdrRefClsName());
    			
    			/** 최종적으로 세팅된 정보를 배열에 세팅 */
    			eaiMsg.setSvcMsgs(i, serviceMsg);
    			/** 맵핑정보가 정상적으로 세팅되면, true. */
    			exitsB2BService = true;
    		}

    		/** b2b 서비스에 대한 매핑 정보가 세팅되지 않을 경우 */
    		if(!exitsB2BService) 
    		{
    			// Returns null when not one service message had a mapping, even if the list was
    			// empty, so callers cannot tell "no mapping" from "nothing to map".
    			return null;
    		}
    		else 
    		{
    			return eaiMsg;
    		}
    	}

    	catch ( Exception e )
    	{
    		e.printStackTrace();
    		throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICBS001"));
    	}
    }
    

    /**
     * Builds a name such as TRANSFORM_<bwkCls>_<svcPrefix>_REQ. Codes longer than 3 characters
     * lose their last 3, so "ABCD001" becomes "ABCD". Index 1 gives REQ, 2 gives RES, and every
     * other index gives ERR.
     */
    private static String makeTramsformName(EAIMessage eaiMsg, int svcInx){
    	
    	String transFormName = "";
    	String transFrmNmFmt = "TRANSFORM_%s_%s_%s";
        String eaiSvcPrefix = eaiMsg.getEAISvcCd().trim();
        
        if(eaiSvcPrefix.length() > 3)
        	eaiSvcPrefix = eaiSvcPrefix.substring(0, eaiSvcPrefix.length()-3);
        
    	if(svcInx == 1)
    		transFormName = String.format(transFrmNmFmt, eaiMsg.getBwkCls().trim(), eaiSvcPrefix, "REQ");
    	else if(svcInx == 2)
    		transFormName = String.format(transFrmNmFmt, eaiMsg.getBwkCls().trim(), eaiSvcPrefix, "RES");    		
    	else
    		transFormName = String.format(transFrmNmFmt, eaiMsg.getBwkCls().trim(), eaiSvcPrefix, "ERR");            
    	
    	return transFormName;
    		
    }

    

    /**
     * Sets the interface type on the current service message from the adapter mapping for this
     * service code, institution and business value. Returns null when either lookup finds nothing.
     */
    public static EAIMessage setB2BAdapter(String b2bExtnlInstiCd, String bzwkVal, EAIMessage eaiMessage) throws Exception {
    	try{     		

    		/** EAI 서비스코드 */
    		String eaiSvcCd = eaiMessage.getEAISvcCd();
    		int svcSeq = eaiMessage.getSvcPssSeq();
    		/** B2BAdapterMapManager 로드 */
    		B2BAdapterMapManager manager = B2BAdapterMapManager.getInstance();

    		/** vm에서 맵핑 정보 조회 */
    		B2BAdapterMapVO b2bAdapterMap = manager.getB2BAdapterMap(eaiSvcCd);
    		
    		if ( b2bAdapterMap == null ) {
    			return null;
    		}

    		/** vm에서 가져온 정보로 필드데이터 조회 */
    		B2BAdapterMapFldVO ajcSvcFld = b2bAdapterMap.getB2BAdapterMapFld(b2bExtnlInstiCd, bzwkVal);
    		if ( ajcSvcFld == null ) {
    			return null;
    		}

    		/** 현재 처리 중인 service message */
    		ServiceMessage msg = eaiMessage.getCurrentSvcMsg();
    		/** 어댑터 그룹 */
    		String groupName = ajcSvcFld.getAdapterGroupName();
    		/** input(outbound)또는 output(inbound)에서 사용될 어댑터 명 */ 
    		String adapterName = ajcSvcFld.getAdapterName();

    		// A missing, empty or "DEFAULT" adapter name falls back to the group name alone.
    		// Otherwise the result is "group.adapter".
    		if (adapterName != null && adapterName.length() > 0 && !"DEFAULT".equals(adapterName)) {
    			/** LAYOUT명과 adaptername 포맷을 맞춤. */
    			msg.setPsvSysItfTp(groupName + "." + adapterName);
    		} else {
    			msg.setPsvSysItfTp(groupName);
    		}

    		// The sequence is 1-based, so the message is stored back at index svcSeq-1.
    		eaiMessage.setSvcMsgs( svcSeq-1, msg );

    		return eaiMessage;
    	}catch(Exception e){
    		// Failures are wrapped with RECEAICBS002. Unlike the other mappers, no stack trace is
    		// printed.
    		throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICBS002"));
    	}
    }


}

package com.vallano.eai.common.util;

import com.vallano.eai.common.c2rservice.C2RServiceManager;
import com.vallano.eai.common.c2rservice.C2RServiceVO;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;

import java.util.ArrayList;

/**
 * Static helper that copies C2R service mapping values onto the service messages of an EAIMessage.
 */
public final class C2RServiceMapper
{


    private C2RServiceMapper(){}


    /**
     * @param c2rExtnlInstiCd 외부기관코드
     * @param eaiMsg 매핑 대상 EAIMessage
     * @return 매핑 정보가 세팅된 EAIMessage, 매핑 정보가 없으면 null
     * @throws Exception 
     * @operation 외부기관코드의 C2R 서비스 매핑 정보를 조회해서 EAIMessage의 각 서비스 메시지에 세팅하여 반환한다.
     */
    public static EAIMessage setC2RService(String c2rExtnlInstiCd, EAIMessage eaiMsg) throws Exception
    {
    	try{
    		// The returned sequence is not used. A null eaiMsg still fails here, and the error is
    		// wrapped.
    		eaiMsg.getSvcPssSeq();
    		
    		ArrayList svcMsgs = eaiMsg.getSvcMsgs();
    		
            /** 보낼 전문이 서비스맵핑 대상인지 여부 */
    		boolean exitsC2RService = false;

            /** C2RServiceManager 로드 */
            C2RServiceManager manager = C2RServiceManager.getInstance();
            
            if(c2rExtnlInstiCd != null){
            	c2rExtnlInstiCd = c2rExtnlInstiCd.trim();
            }
            
    		//서비스에 해당하는 Mapping 정보를 서비스 단위별로 가져와서 해당 정보로 serviceMsg 를 Set해준다. 
    		for(int i = 0; i < svcMsgs.size(); i++){
    			
    			/** 맵핑 정보 조회 */
    			C2RServiceVO c2rService = manager.getC2RServiceVO(c2rExtnlInstiCd, i+1);
    			if(c2rService == null)
    			{
    				continue;
    			}
    			/** vm에 등록된 정보 얻기 */
    			ServiceMessage serviceMsg = eaiMsg.getSvcMsg(i);

    			/** vm에 등록된 정보를 c2rService에서 얻은 값으로 세팅 */
    			if (c2rService.getPsvItfTp() != null)
    	            serviceMsg.setPsvItfTp(c2rService.getPsvItfTp());
    			if (c2rService.getPsvBwkSysNm() != null)
    				serviceMsg.setPsvBwkSysNm(c2rService.getPsvBwkSysNm());
    			if (c2rService.getPsvSysID() != null)
    				serviceMsg.setPsvSysID(c2rService.getPsvSysID());
    			if (c2rService.getPsvSysSvcCd() != null)
    				serviceMsg.setPsvSysSvcCd(c2rService.getPsvSysSvcCd());
    			if (c2rService.getPsvSysItfTp() != null)
    				serviceMsg.setPsvSysItfTp(c2rService.getPsvSysItfTp());
    			if (c2rService.getFlOvrCls() != null)
    				serviceMsg.setFlOvrCls(c2rService.getFlOvrCls());
    			if (c2rService.getOutbRtnNm() != null)
    				serviceMsg.setOutbRtnNm(c2rService.getOutbRtnNm());
    			// The timeout is always copied. Other fields are copied only when the mapping sets
    			// them.
    			serviceMsg.setTmoVl(c2rService.getTmoVl());
    			if (c2rService.getCpnsSvcPssCd() != null)
    				serviceMsg.setCpnsSvcPssCd(c2rService.getCpnsSvcPssCd());
    			if (c2rService.getSupplDelYn() != null)
    				serviceMsg.setSupplDelYn(c2rService.getSupplDelYn());
    			if (c2rService.getHdrCtrlDstcd() != null)
    				serviceMsg.setHdrCtrlDstcd(c2rService.getHdrCtrlDstcd());
    			if (c2rService.getHdrRefClsName() != null)
    				serviceMsg.setHdrRefClsName(c2rService.getHdrRefClsName());
    			
    			/** 최종적으로 세팅된 정보를 배열에 세팅 */
    			eaiMsg.setSvcMsgs(i, serviceMsg);
    			/** 맵핑정보가 정상적으로 세팅되면, true. */
    			exitsC2RService = true;
    		}

    		/** c2r 서비스에 대한 매핑 정보가 세팅되지 않을 경우 */
    		if(!exitsC2RService) 
    		{
    			// Returns null when no service message had a mapping, including when the list is
    			// empty.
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
    		// Uses the same default error code, RECEAICBS001, as the B2B service mapping.
    		throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICBS001"));
    	}
    }
    

}

/*
 * Applies per-institution service settings to the service messages held in an EAIMessage, changing
 * that message in place and returning it. setB2BService walks every service message and copies the
 * non-null settings of the B2BServiceVO registered for the trimmed institution code and the
 * message's 1-based position. setB2BAdapter sets only the interface type of the current service
 * message, from an adapter mapping chosen by service code, institution and a header field name.
 * Both return null when no configuration matches and rethrow failures with an
 * ExceptionUtil.getErrorCode result.
 */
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

public final class B2BServiceMapper {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private B2BServiceMapper(){}
	public static EAIMessage setB2BService(
		String b2bExtnlInstiCd,
		EAIMessage eaiMsg)
		throws Exception {
			
		try {
			int curSvcSeq = eaiMsg.getSvcPssSeq();
			ArrayList svcMsgs = eaiMsg.getSvcMsgs();

			B2BServiceVO b2bService = null;
			boolean found = false;
			B2BServiceManager b2bServiceManager = B2BServiceManager.getInstance();
            // The code is trimmed before every lookup; a null code is passed on unchanged.
            if(b2bExtnlInstiCd != null)
                b2bExtnlInstiCd = b2bExtnlInstiCd.trim();
			for (int i = 0; i < svcMsgs.size(); i++) {
				// Configuration sequences are 1-based while list indexes are 0-based, so message
				// index 0 is looked up with sequence 1.
				b2bService = b2bServiceManager.getB2BServiceVO(b2bExtnlInstiCd, i+1);
				
				if (b2bService != null) {
					ServiceMessage svcMsg = eaiMsg.getSvcMsg(i);
						
					if(b2bService.getPsvItfTp() != null){
						svcMsg
							.setPsvItfTp(b2bService.getPsvItfTp());
					}
					if(b2bService.getPsvBwkSysNm() != null){
						svcMsg
							.setPsvBwkSysNm(b2bService.getPsvBwkSysNm());
					}
					if(b2bService.getPsvSysID() != null){
						svcMsg
							.setPsvSysID(b2bService.getPsvSysID());
					}
					if(b2bService.getPsvSysSvcCd() != null){
						svcMsg
							.setPsvSysSvcCd(b2bService.getPsvSysSvcCd());
					}
					if(b2bService.getPsvSysItfTp() != null){
						svcMsg
							.setPsvSysItfTp(b2bService.getPsvSysItfTp());
					}
					if(b2bService.getFlOvrCls() != null){
						svcMsg
							.setFlOvrCls(b2bService.getFlOvrCls());
					}
					// The next sequence and the timeout below are copied without a null check, so
					// they always overwrite the message's values when a configuration matches.
					svcMsg
						.setNxtSvcPssSeq(b2bService.getNxtSvcPssSeq());
					if(b2bService.getOutbRtnNm() != null){
						svcMsg
							.setOutbRtnNm(b2bService.getOutbRtnNm());
					}
					svcMsg
					    .setTmoVl(b2bService.getTmoVl());
					
					if(b2bService.getCpnsSvcPssCd() != null){
						svcMsg
							.setCpnsSvcPssCd(b2bService.getCpnsSvcPssCd());
					}

					if(b2bService.getSupplDelYn() != null){
						svcMsg
							.setSupplDelYn(b2bService.getSupplDelYn());
					}
					if(b2bService.getHdrCtrlDstcd() != null){
						svcMsg
							.setHdrCtrlDstcd(b2bService.getHdrCtrlDstcd());
					}
					if(b2bService.getHdrRefClsName() != null){
						svcMsg
							.setHdrRefClsName(b2bService.getHdrRefClsName());
					}
						
					eaiMsg.setSvcMsgs(i, svcMsg);
					found = true;
				}
			}
			
			// Null means no position had a configuration, in which case no service message was
			// changed.
			if(found)
				return eaiMsg;
			else
				return null;
		} catch (Exception e) {
			logger.error("B2ServiceMapper]"+e.getMessage(), e);
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICBS001"));
		}
	}
	
	/**
	 * Builds TRANSFORM_<bwkCls>_<service code>_<suffix>, dropping the last three characters of the
	 * trimmed service code when it is longer than three; index 1 gives REQ, 2 gives RES and any
	 * other index ERR. For example business class "FX", service code "ABCD001" and index 2 give
	 * "TRANSFORM_FX_ABCD_RES".
	 */
	private static String makeTramsformName(EAIMessage eaiMessage, int svcIdx){
		String transformNm = "";
		String transformNmFmt = "TRANSFORM_%s_%s_%s";
		String eaiSvcCd = eaiMessage.getEAISvcCd().trim();
		
		if(eaiSvcCd.length() > 3){
			eaiSvcCd = eaiSvcCd.substring(0, eaiSvcCd.length() - 3);
		}
		
		if(svcIdx == 1){
			transformNm = String.format(transformNmFmt, eaiMessage.getBwkCls().trim(), eaiSvcCd, "REQ");
		} else if(svcIdx == 2){
			transformNm = String.format(transformNmFmt, eaiMessage.getBwkCls().trim(), eaiSvcCd, "RES");
		} else{
			transformNm = String.format(transformNmFmt, eaiMessage.getBwkCls().trim(), eaiSvcCd, "ERR");
		}
		return transformNm;
	}
	
	public static EAIMessage setB2BAdapter(
		String b2bExtnlInstiCd,
		String hdrFldNm01,
		EAIMessage eaiMsg)
		throws Exception {
			
		try {
			String eaiSvcCd = eaiMsg.getEAISvcCd();
			int curSvcSeq = eaiMsg.getSvcPssSeq();
			B2BAdapterMapManager b2bAdapterMapManager = B2BAdapterMapManager.getInstance();
			B2BAdapterMapVO b2bAdapterMap = b2bAdapterMapManager.getB2BAdapterMap(eaiSvcCd);
						
			if(b2bAdapterMap == null) return null;

			B2BAdapterMapFldVO b2bAdapterMapFld = b2bAdapterMap.getB2BAdapterMapFld(b2bExtnlInstiCd, hdrFldNm01);
			
			if(b2bAdapterMapFld == null) return null;

			ServiceMessage svcMsg = eaiMsg.getCurrentSvcMsg();
			String adapterGroupName = b2bAdapterMapFld.getAdapterGroupName();
			String adapterName = b2bAdapterMapFld.getAdapterName();
			
			
			// A null, empty or "DEFAULT" adapter name leaves just the group, so group "G1" with
			// adapter "A2" gives "G1.A2", while adapter "DEFAULT" gives "G1".
			if(adapterName != null && adapterName.length() > 0 && !("DEFAULT".equals(adapterName)))
				svcMsg.setPsvSysItfTp(adapterGroupName+"."+adapterName);
			else
				svcMsg.setPsvSysItfTp(adapterGroupName);
				
			// The processing sequence is 1-based, hence the -1 when writing the message back into
			// the list.
			eaiMsg.setSvcMsgs(curSvcSeq-1, svcMsg);
			return eaiMsg;
			
		} catch (Exception e) {
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICBS002"));
		}
	}
}

/*
 * Copies per-institution service settings onto each service message of an EAIMessage, in place.
 * For every message position it looks up the C2RServiceVO registered for the trimmed institution
 * code and the 1-based position, then copies each non-null setting, plus the timeout without a
 * check. It returns the same message when any position matched and null otherwise. The
 * next-sequence setting is not copied here, and failures are logged and rethrown as a new
 * Exception with default code RECEAICBS001.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.common.c2rservice.C2RServiceManager;
import com.vallano.eai.common.c2rservice.C2RServiceVO;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;

import java.util.ArrayList;

public final class C2RServiceMapper {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private C2RServiceMapper(){}
	public static EAIMessage setC2RService(
		String c2rExtnlInstiCd,
		EAIMessage eaiMsg)
		throws Exception {
			
		try {
			int curSvcSeq = eaiMsg.getSvcPssSeq();
			ArrayList svcMsgs = eaiMsg.getSvcMsgs();

			C2RServiceVO c2rService = null;
			boolean found = false;
			C2RServiceManager c2rServiceManager = C2RServiceManager.getInstance();
            if(c2rExtnlInstiCd != null)
                c2rExtnlInstiCd = c2rExtnlInstiCd.trim();
			for (int i = 0; i < svcMsgs.size(); i++) {
				// Position i is looked up as sequence i+1, so the first service message uses
				// sequence 1.
				c2rService = c2rServiceManager.getC2RServiceVO(c2rExtnlInstiCd, i+1);
				
				if (c2rService != null) {
					ServiceMessage svcMsg = eaiMsg.getSvcMsg(i);
						
					if(c2rService.getPsvItfTp() != null){
						svcMsg
							.setPsvItfTp(c2rService.getPsvItfTp());
					}
					if(c2rService.getPsvBwkSysNm() != null){
						svcMsg
							.setPsvBwkSysNm(c2rService.getPsvBwkSysNm());
					}
					if(c2rService.getPsvSysID() != null){
						svcMsg
							.setPsvSysID(c2rService.getPsvSysID());
					}
					if(c2rService.getPsvSysSvcCd() != null){
						svcMsg
							.setPsvSysSvcCd(c2rService.getPsvSysSvcCd());
					}
					if(c2rService.getPsvSysItfTp() != null){
						svcMsg
							.setPsvSysItfTp(c2rService.getPsvSysItfTp());
					}
					if(c2rService.getFlOvrCls() != null){
						svcMsg
							.setFlOvrCls(c2rService.getFlOvrCls());
					}
					if(c2rService.getOutbRtnNm() != null){
						svcMsg
							.setOutbRtnNm(c2rService.getOutbRtnNm());
					}
					// The timeout is copied without a null check, so it always replaces the
					// message's value when a configuration matches.
					svcMsg
					    .setTmoVl(c2rService.getTmoVl());
					
					if(c2rService.getCpnsSvcPssCd() != null){
						svcMsg
							.setCpnsSvcPssCd(c2rService.getCpnsSvcPssCd());
					}

					if(c2rService.getSupplDelYn() != null){
						svcMsg
							.setSupplDelYn(c2rService.getSupplDelYn());
					}
					if(c2rService.getHdrCtrlDstcd() != null){
						svcMsg
							.setHdrCtrlDstcd(c2rService.getHdrCtrlDstcd());
					}
					if(c2rService.getHdrRefClsName() != null){
						svcMsg
							.setHdrRefClsName(c2rService.getHdrRefClsName());
					}
						
					eaiMsg.setSvcMsgs(i, svcMsg);
					found = true;
				}
			}
			
			// Null tells the caller that no position had a configuration and nothing was changed.
			if(found)
				return eaiMsg;
			else
				return null;
		} catch (Exception e) {
			logger.error("C2RServiceMapper]"+e.getMessage(), e);
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICBS001"));
		}
	}
}

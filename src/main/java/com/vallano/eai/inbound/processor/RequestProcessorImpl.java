/*
 * Turns one inbound adapter message into a routed EAI transaction and, for synchronous requests,
 * returns the reply to send back. Unless the adapter's STD_MESSAGE property is "K", a configured
 * RequestAction extracts candidate keys and a standard message is built from the first key with a
 * stored rule. For "K" it is parsed straight from the input by a parser chosen by the adapter
 * group's message type. The standard message is then validated, bound to an EAIMessage looked up
 * by service code, given a trace key, alternate log keys and a receive-restriction check, logged,
 * and passed to FlowRouter with a routing type chosen from the sync/async settings. Every
 * validation failure is logged through logUnknownMessage or EAILogSender before a
 * RequestProcessorException is thrown; later failures may instead return an error response built
 * by ExceptionHandler.
 */
package com.vallano.eai.inbound.processor;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.common.errorcode.ErrorCodeHandler;
import com.vallano.eai.common.exception.ExceptionHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.logger.EAILogSender;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.restrict.RestrictInfoDAO;
import com.vallano.eai.common.restrict.RestrictInfoManager;
import com.vallano.eai.common.restrict.RestrictInfoVO;
import com.vallano.eai.common.routing.FlowRouter;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.stdmessage.STDIOData;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageKeys;
import com.vallano.eai.common.stdmessage.STDMessageManager;
import com.vallano.eai.common.stdmessage.STDMessageMapper;
import com.vallano.eai.common.stdmessage.parser.STDMessageParser;
import com.vallano.eai.common.stdmessage.parser.STDMessageParserFactory;
import com.vallano.eai.common.util.BizKeyExtractor;
import com.vallano.eai.common.util.DatetimeUtil;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.common.util.UUIDGenerator;
import com.vallano.eai.inbound.action.ActionFactory;
import com.vallano.eai.inbound.action.RequestAction;
import com.vallano.eai.transformer.util.IConv;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoSession;

/**
 * Inherits logger, svrLogLevel and logUnknownMessage from RequestProcessor and supplies the hookup
 * step; it holds no state of its own beyond what hookup writes to svrLogLevel.
 */
public class RequestProcessorImpl extends RequestProcessor {
	
	/**
	 * Reads REQUEST_ACTION, ADAPTER_GROUP_NAME, ADAPTER_NAME, STD_MESSAGE and SOCKET_SESSION from
	 * prop, and removes SOCKET_SESSION after routing when one was present. It returns the
	 * converted reply for SYNC requests with request type "S", the possibly replaced message for
	 * AKON services, the restricted response for SYNC restricted services, or null otherwise;
	 * msgRcvTm is carried into every log record.
	 */
	@Override
	protected Object hookup(Object message, Properties prop, long msgRcvTm) throws RequestProcessorException {
		String actionName = prop.getProperty("REQUEST_ACTION");
		String adapterGroupName = prop.getProperty("ADAPTER_GROUP_NAME");
		String adapterName = prop.getProperty("ADAPTER_NAME");

		EAIMessage retEaiMsg = null;
		// Any value other than "K", including null, takes the rule-based path that builds the
		// standard message from extracted keys.
		String adptrMsgPtrnCd = prop.getProperty("STD_MESSAGE"); // 표준(S)/비표준(K) 구분값
		
		// Keeps the received object because message is replaced by the parser's data part in the
		// "K" path; error logs, extension rules and topic routing all use this original.
		Object orgMessage = message;			 
		
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
		// The group's message type selects the "K" parser and decides whether the raw bytes go
		// through IConv.ebcdicToASCII before being logged ("EBC"); that conversion casts the
		// original to byte[].
		String adptrMsgType = adptGrpVO.getMessageType();
		String inAdapterOsidInstiNo = adptGrpVO.getOsidInstiNo();
		String inAdapterUserEmpid = adptGrpVO.getUserEmpid();

		// Initial code that is stored into the EAIMessage as its response error code if no later
		// step changes it; every earlier failure throws before that point, so this value is what
		// reaches setRspErrCd on a normal run.
		String rspErrorCode = "ESBEAI111111";
		String rspErrorMsg = "";
		String[] msgArgs = null;

		String eAITranName = null;
		String procsRsltRcmsSrvcId = null;
		String mesgDmanDvcd = null;
		String hmabDvcd = null;

        // Only properties whose key starts with "INBOUND_" are passed on to FlowRouter, together
        // with the ROUTING_TYPE and TRACE_KEY entries added before routing.
        Properties callProp = new Properties();
        if (prop != null) {
            for (Object obj : prop.keySet()) {
                if (obj instanceof String) {
                    String key = (String)obj;
                    if (key.startsWith("INBOUND_")) {
                        callProp.put(key, prop.get(key));
                    }
                }
            }
        }

		String uuid = "";
		String guid = "";
		String instanceid1 = "";
		String instanceid2 = "";

		EAIServerManager eaiServerManager = EAIServerManager.getInstance();
		String serverName = eaiServerManager.getLocalServerName();

		// Without a local server name no UUID or node number can be formed, so the request is
		// rejected with RECEAIIRP030 in the final else.
		if (serverName != null) {

		    if (logger.isDebug()) logger.debug("RequestProcessor] LocalServerName ["+serverName+"]");

			// The instance id is the first two and last two characters of the server name, e.g.
			// "EAIS01" gives "EA" + "01" = "EA01"; the name must be at least two characters long.
			instanceid1 = serverName.substring(0, 2);
			instanceid2 = serverName.substring(serverName.length()-2, serverName.length());
			
			String instid = instanceid1 + instanceid2;
			// The UUID prefixed with the instance id becomes the service serial number and the id
			// used in every unknown-message log for this request.
			uuid = instid + UUIDGenerator.getUUID(); 
			
			if (logger.isDebug()) logger.debug("RequestProcessor] UUID ["+uuid+"]");
			
			String[] keys = null;
			//수신받은 메세지에서 추출하여 보관한 Unique Key값
			String selectedkey = null; 

			// The action is run only for the rule-based path; a "K" message, or a missing
			// REQUEST_ACTION, leaves keys null.
			if(actionName != null && (!"K".equals(adptrMsgPtrnCd))){ 
				try {
					RequestAction action = ActionFactory.createAction(actionName);
					action.setAdapterInfo(adapterGroupName, adapterName, prop); 
					// perform returns the candidate unique keys in priority order; the STDMessage
					// lookup below tries them in that order.
					keys = action.perform(message);  

				} catch(Exception e) {
					msgArgs = new String[1];
					msgArgs[0] = actionName;

					rspErrorCode = "RECEAIIRP001";
		            rspErrorMsg  = ExceptionUtil.make(e, rspErrorCode, msgArgs);

					if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
					
					// 메시지 수신 오류 강제 로깅
					if("EBC".equals(adptrMsgType)){
						logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",IConv.ebcdicToASCII((byte[])orgMessage));
					}else{
						logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",orgMessage);
					}
		            throw new RequestProcessorException(rspErrorMsg);
				} 
			}else{
				if(logger.isInfo()) logger.info("RequestProcessor] The RequestAction is null in Adapter properties. - "+adapterName);	
			}

			if(logger.isDebug()&&keys!=null){
				for(int i = 0;i<keys.length;i++){
					logger.debug("RequestProcessor] Message unique ID ["+i+"]["+keys[i]+"]");
				}
			}

			STDMessage stdmessage = null;
			// The STDMESSAGE property group supplies the version number and timeout values written
			// into built headers and also the version that received headers are checked against.
			Properties std = PropManager.getInstance().getProperties("STDMESSAGE");
			
			
			if(!"K".equals(adptrMsgPtrnCd)){
				if (logger.isDebug()) logger.debug("RequestProcessor] Get STDMessage from Rule");
				
				try {
					STDMessageManager stdheaderManager = STDMessageManager.getInstance();
					// The first key that has a stored STDMessage rule wins and the loop breaks; if
					// none matches, stdmessage stays null and selectedkey holds the last key
					// tried, which leads to RECEAIIRP010 below.
					for (int i = 0; i < keys.length; i++) {
						stdmessage = stdheaderManager.getSTDMessage(keys[i]);
						if (stdmessage != null) {
							selectedkey = keys[i];

							stdmessage.setBwkSvcKey(selectedkey);
				            stdmessage.getSTDHeader().setEncdCmpiDvcd("0"); //암호화구분

							// GUID값 생성
				            guid = UUIDGenerator.getGUID(stdmessage.getSTDCommon().getGroupCmpCd());
				            stdmessage.getSTDHeader().setGuid(guid);

				            // Adapter-group settings override the rule's outside channel
				            // institution code and teller number only when they are non-blank.
				            if(inAdapterOsidInstiNo!=null&&inAdapterOsidInstiNo.trim().length() > 0){
					            stdmessage.getSTDCommon().setOtsdChnlInstCd(inAdapterOsidInstiNo);
					            if (logger.isDebug()) logger.debug("RequestProcessor] SET STDMessage OtsdChnlInstCd [" + stdmessage.getSTDCommon().getOtsdChnlInstCd() +"]");
				            }
				            
				            if(inAdapterUserEmpid!=null&&inAdapterUserEmpid.trim().length() > 0){
					            stdmessage.getSTDCommon().setTlrno(inAdapterUserEmpid);
					            if (logger.isDebug()) logger.debug("RequestProcessor] SET STDMessage Tlrno [" + stdmessage.getSTDCommon().getTlrno() +"]");
				            }

							stdmessage.getSTDCommon().setMesgDmanDt(DatetimeUtil.getCurrentDate());
				            stdmessage.getSTDCommon().setMesgDmanTktm(DatetimeUtil.getTimeStampHHMMSSMS());
				            stdmessage.getSTDCommon().setLangDvcd("KOR");
				            
				            // 전송시스템코드가 없으면 스팩위반이므로 첫전송시스템코드를 자체 시스템코드로 대체...
				            if(stdmessage.getSTDHeader().getFrstTrnmSysCd()==null ||"".equals(stdmessage.getSTDHeader().getFrstTrnmSysCd())){
				            	stdmessage.getSTDHeader().setFrstTrnmSysCd(Keys.OWNER);
				            }
				            
				            // A fresh IO data part replaces whatever the rule held, so its header
				            // kind and length describe the current body.
				            stdmessage.setSTDData(new STDIOData());
				            stdmessage.getSTDData().setDataHedrKncd("IO");

							// The data length is the byte length of the body; the standard message
							// length adds the fixed header constant and STDIOData.DATA_MAX_LENGTH,
							// e.g. a 100-byte body gives 100 + STDMESSAGE_HEADER_LEN_ZZ_LENGTH +
							// DATA_MAX_LENGTH, formatted to 8 characters with '0' fill. A body of
							// any other type leaves both lengths as the rule had them.
							if(message instanceof byte[]){
				            	 String len = Integer.toString(((byte[])message).length);
				            	 stdmessage.getSTDData().setDataHedrLen(StringUtil.stringFormat(len, true, '0', 8));
				            	 if(logger.isDebug()) logger.debug("RequestProcessor] byte[] Set STDData Runtime Info\n" + stdmessage.getSTDData().toFixedString());
				            	 
				            	 len = Integer.toString(((byte[])message).length + STDMessageKeys.STDMESSAGE_HEADER_LEN_ZZ_LENGTH + STDIOData.DATA_MAX_LENGTH);
				            	 stdmessage.getSTDHeader().setStndMesgLen(StringUtil.stringFormat(len, true, '0', 8));
							}else if(message instanceof String){
				            	 // A String body is measured in bytes of the platform default
				            	 // charset, which can differ from its character count for
				            	 // non-ASCII text.
				            	 String len = Integer.toString(((String)message).getBytes().length);
				            	 stdmessage.getSTDData().setDataHedrLen(StringUtil.stringFormat(len, true, '0', 8));
				            	 if(logger.isDebug()) logger.debug("RequestProcessor] String Set STDData Runtime Info\n" + stdmessage.getSTDData().toFixedString());
				            	 
				            	 len = Integer.toString(((String)message).getBytes().length + STDMessageKeys.STDMESSAGE_HEADER_LEN_ZZ_LENGTH + STDIOData.DATA_MAX_LENGTH);
				            	 stdmessage.getSTDHeader().setStndMesgLen(StringUtil.stringFormat(len, true, '0', 8));
				            }
				            
				            stdmessage.getSTDCommon().setBzopDt(DatetimeUtil.getCurrentDate());
				            // The environment code comes from the server role through
				            // getSysOprtEnvDvcd, so rule-built messages carry "O", "D", "S" or ""
				            // depending on this server.
				            stdmessage.getSTDCommon().setSysOprtEnvDvcd(getSysOprtEnvDvcd(eaiServerManager));
				            
				            // Defaults "R10", "070" and "060" apply when the STDMESSAGE group
				            // lacks the key; the same version default is used again in the version
				            // check below.
				            String mesgVerNo = std.getProperty("MESG_VER_NO", "R10"); 
				            String gnrzTmotTktm = std.getProperty("GNRZ_TMOT_TKTM","070");
				            String txTmotTktm = std.getProperty("TX_TMOT_TKTM","060");
				            
				            stdmessage.getSTDHeader().setMesgVerNo(mesgVerNo);
				            stdmessage.getSTDHeader().setFrstTrnmIpad(InetAddress.getLocalHost().getHostAddress());
				            
				            stdmessage.getSTDHeader().setGnrzTmotTktm(gnrzTmotTktm);
				            stdmessage.getSTDHeader().setTxTmotTktm(txTmotTktm);
				            
				            // Each extension entry maps a NAME such as "COMMON_X" or "HEADER_X" to
				            // a VALUE of the form "[offset,length]" locating a field in the
				            // received bytes.
				            List<HashMap<String,String>> ext = stdmessage.getExt(); 
				            
				            for (HashMap<String, String> m: ext) {
				            	 String name = m.get("NAME");
								 String value = m.get("VALUE");
								 
								 // Extension rules are applied to the original received bytes, not
								 // the converted message; a String message is taken as bytes of
								 // the platform default charset.
								 String data = getExtractorData(orgMessage instanceof String ? ((String)orgMessage).getBytes() : (byte[])orgMessage, value);
								 
								 // An unmatched pattern or an out-of-range slice yields "", and
								 // the field is then left as the rule set it.
								 if("".equals(data))
									 continue;
								 
								 // Only the part after the first underscore is used as the field
								 // name, e.g. "HEADER_A_B" sets field "A"; entries with any other
								 // prefix are ignored.
								 String[] names = name.split("_");
								 
								 if ("COMMON".equals(names[0])) {
									 stdmessage.getSTDCommon().setData(names[1], data);
								 } else if ("HEADER".equals(names[0])) {
									 stdmessage.getSTDHeader().setData(names[1], data);
								 }
					         }
				            
				            if(logger.isDebug()) logger.debug("RequestProcessor] Set STDMessage Runtime Info\n" + stdmessage.toFixedString());
							break;
						}
						selectedkey = keys[i];
					}
				} catch (Exception khe) {
					msgArgs = new String[1];
					msgArgs[0] = Arrays.deepToString(keys);

					rspErrorCode = "RECEAIIRP010";
		            rspErrorMsg  = ExceptionUtil.make(khe, rspErrorCode, msgArgs);
		            
					if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
					 
					// 메시지 수신 오류 강제 로깅
					if("EBC".equals(adptrMsgType)){
						logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",IConv.ebcdicToASCII((byte[])orgMessage));
					}else{
						logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",orgMessage);
					}
		            throw new RequestProcessorException(rspErrorMsg);
				}
			}else{
				if (logger.isDebug()) logger.debug("RequestProcessor] Get STDMessage from INPUT MESSAGE");
				try {					
					// The parser is chosen by the adapter group's message type; a null parser
					// means that type has no parser.
					STDMessageParser parser = STDMessageParserFactory.createPaserFactory(adptrMsgType);
					if(parser!=null){
						stdmessage = parser.convert(message);
						//parser 비표준의 Data 부분 message byte[]를 넘겨준다.
						message = parser.getDataValue(message);
						
						// For parsed messages the EAI transaction name comes from the interface id
						// in the common part.
						stdmessage.setEAITranName(stdmessage.getSTDCommon().getIfId());
						
						String sGuid = stdmessage.getSTDHeader().getGuid();
						// A received GUID must be exactly 36 bytes after trimming; this throw,
						// like the no-parser case, is caught below and reported under
						// RECEAIIRP008.
						if(sGuid==null || sGuid.trim().getBytes().length!=36){
							if(logger.isError()){
								logger.error("RequestProcessor] Received STDMessage's GUID ["+sGuid+"] is INVALID GUID. -"+stdmessage.getSTDCommon().getIfId());
								logger.error("RequestProcessor] Check Request Server Message");
							}
							throw new RequestProcessorException("Invalid GUID Length");
						}
					}else{
						msgArgs = new String[1];
						msgArgs[0] = message.getClass().getName();

						rspErrorCode = "RECEAIIRP009";
			            rspErrorMsg  = ExceptionUtil.make(rspErrorCode, msgArgs);
			            
						if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);

			            throw new RequestProcessorException(rspErrorMsg);
					}
				} catch (Exception e) {
					msgArgs = new String[1];
					msgArgs[0] = e.getMessage();

					rspErrorCode = "RECEAIIRP008";
		            rspErrorMsg  = ExceptionUtil.make(e, rspErrorCode, msgArgs);
		            
					if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg, e);

					// 메시지 수신 오류 강제 로깅
					if("EBC".equals(adptrMsgType)){
						logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",IConv.ebcdicToASCII((byte[])orgMessage));
					}else{
						logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",orgMessage);
					}
		            throw new RequestProcessorException(rspErrorMsg);
				}
			}
			
			// Reached on the rule-based path when no key had a stored rule; the distinct exception
			// type lets callers tell a missing definition from other failures.
			if(stdmessage==null){
				msgArgs = new String[1];
				msgArgs[0] = Arrays.deepToString(keys);

				rspErrorCode = "RECEAIIRP010";
			    rspErrorMsg  = ExceptionUtil.make(rspErrorCode, msgArgs);
			    
			    if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
				
				// 메시지 수신 오류 강제 로깅
				if("EBC".equals(adptrMsgType)){
					logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",IConv.ebcdicToASCII((byte[])orgMessage));
				}else{
					logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",orgMessage);
				}
				throw new RequestProcessorNoEaiMessageException(rspErrorMsg);
			}
			
			// These four values are read before the version check so the invalid-header branch at
			// the end can still report them.
			eAITranName = stdmessage.getEAITranName();
			procsRsltRcmsSrvcId = stdmessage.getSTDCommon().getProcsRsltRcmsSrvcId();
			mesgDmanDvcd = stdmessage.getSTDHeader().getMesgDmanDvcd();
			hmabDvcd = stdmessage.getSTDCommon().getHmabDvcd();

			// 표준전문버전번호 확인
			if(!stdmessage.getSTDHeader().getMesgVerNo().equals(std.getProperty("MESG_VER_NO", "R10"))){
				msgArgs = new String[3];
				msgArgs[0] = stdmessage.getEAITranName();
				msgArgs[1] = std.getProperty("MESG_VER_NO", "R10");
				msgArgs[2] = stdmessage.getSTDHeader().getMesgVerNo();

				rspErrorCode = "RECEAIIRP021";
			    rspErrorMsg  = ExceptionUtil.make(rspErrorCode, msgArgs);

			    if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);

				// 메시지 수신 오류 강제 로깅
				if("EBC".equals(adptrMsgType)){
					logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",IConv.ebcdicToASCII((byte[])orgMessage));
				}else{
					logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",orgMessage);
				}
				throw new RequestProcessorException(rspErrorMsg);
			}

			// The transmission system code is set to this system for both paths, after validation
			// and before routing.
			stdmessage.getSTDHeader().setTrnmSysCd(Keys.OWNER);
			String eaiSvcCd = null;

			if (logger.isDebug()) logger.debug("RequestProcessor] procsRsltRcmsSrvcId["+procsRsltRcmsSrvcId+"]");

			// All three parts are required; if any is null the request falls to the invalid-header
			// branch at the end with RECEAIIRP009.
			if (eAITranName != null && mesgDmanDvcd != null && hmabDvcd != null) {
				// The service code concatenates the trimmed parts, e.g. "ABC12345" + "S" + "1"
				// gives "ABC12345S1"; its first three characters later serve as the channel code
				// for restriction lookup.
				eaiSvcCd = eAITranName.trim() + mesgDmanDvcd.trim()+ hmabDvcd.trim();
				
		        if (logger.isDebug()) logger.debug("RequestProcessor] EAISVCCD Value["+eaiSvcCd+"]");
				
		        EAIMessage eaiMsg = null;
		        
				try {
			        EAIMessageManager eaiMsgManager = EAIMessageManager.getInstance();
					eaiMsg = eaiMsgManager.getEAIMessage(eaiSvcCd);
				} catch(Exception e) {
					msgArgs = new String[1];
					msgArgs[0] = eaiSvcCd;

					rspErrorCode = "RECEAIIRP020";
			        rspErrorMsg  = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			        
			        if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
			        
					// 메시지 수신 오류 강제 로깅
					if("EBC".equals(adptrMsgType)){
						logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",IConv.ebcdicToASCII((byte[])orgMessage));
					}else{
						logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",orgMessage);
					}
			        throw new RequestProcessorException(rspErrorMsg);
				} 
				
				if(eaiMsg==null){					
					msgArgs = new String[1];
					msgArgs[0] = eaiSvcCd;

					rspErrorCode = "RECEAIIRP020";
			        rspErrorMsg  = ExceptionUtil.make(rspErrorCode, msgArgs);
			        
					if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
					
					// 메시지 수신 오류 강제 로깅
					if("EBC".equals(adptrMsgType)){
						logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",IConv.ebcdicToASCII((byte[])orgMessage));
					}else{
						logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",orgMessage);
					}
					throw new RequestProcessorNoEaiMessageException(rspErrorMsg);
				}
				
				/**
				 * SOCKET 타겟연계 처리
				 */
				IoSession session = (IoSession) prop.get("SOCKET_SESSION"); 
				//session 처리
				if(adptGrpVO.getTargetAdapterYn()!=null && "1".equals(adptGrpVO.getTargetAdapterYn())){
					AdapterVO adptrVO = adapterManager.getAdapterVO(adapterGroupName, adapterName);
					AdapterPropManager adptrPropManager = AdapterPropManager.getInstance();
					// The target adapter code is read from the adapter's property group and, for
					// the FEP owner, becomes the FEP session id.
					String targetAdapterCode = adptrPropManager.getProperty(adptrVO.getPropGroupName(), "target.adapter.code");					
					
					if("EAI".equals(Keys.OWNER)) {
						// The node number is the last two characters of the server name; which
						// header field receives it depends on Keys.OWNER being "EAI" or "FEP", and
						// any other owner sets nothing.
						stdmessage.getSTDHeader().setEaiNodeNo(instanceid2);
					} else if("FEP".equals(Keys.OWNER)) {
						stdmessage.getSTDHeader().setFepNodeNo(instanceid2);
						stdmessage.getSTDHeader().setFepSesnId(targetAdapterCode);
					}
				} else if(adptGrpVO.getSessionYn()!=null && "1".equals(adptGrpVO.getSessionYn()) && session!=null && "S".equals(mesgDmanDvcd)){
					 String g = stdmessage.getSTDHeader().getGuid();
					 // The session key is the first 0x21 (33) bytes of the GUID; the copy needs a
					 // GUID of at least 33 bytes, which holds for the 36-byte GUIDs checked or
					 // generated above.
					 byte[] gid = new byte[0x21];
					 System.arraycopy(g.getBytes(), 0, gid, 0, 0x21);
					
					 if("EAI".equals(Keys.OWNER)) {
						 stdmessage.getSTDHeader().setEaiNodeNo(instanceid2);
						 adptGrpVO.setSession(new String(gid), prop.get("SOCKET_SESSION"));
					 } else if("FEP".equals(Keys.OWNER)) {
						 stdmessage.getSTDHeader().setFepNodeNo(instanceid2);						
						 adptGrpVO.setSession(new String(gid), prop.get("SOCKET_SESSION"));
					 }
				}

				// The passive interface type of the current service decides how the trace key is
				// derived and whether a synchronous response is routed to a topic.
				String psvItfTp = eaiMsg.getCurrentSvcMsg().getPsvItfTp(); // 수동/능동 인터페이스구분
				//EAI SVR LEVEL INFO
				svrLogLevel = eaiMsg.getSvrLogLvl();
				// Captures the service's server log level into the inherited svrLogLevel field;
				// levels of 1 or more add this info line.
				if(svrLogLevel>=1) 	if(logger.isInfo()) logger.info("RequestProcessor]  started... - EAI Server Log Level is INFO");
				
				eaiMsg.setMsgRcvTm(msgRcvTm);
				eaiMsg.getStdMsgUsgCls();
				String svcTsmtUsgTp = eaiMsg.getSvcTsmtUsgTp();
				
				if(!"K".equals(adptrMsgPtrnCd)){
					// Only rule-built messages get the sync flag set here; parsed "K" messages
					// keep what the sender put in the header.
					if ("ASYN".equals(svcTsmtUsgTp)) {
						stdmessage.getSTDCommon().setTxSynzDvcd("A");

						//무응답거래 시 응답 일시시간 Setting
						if("R".equals(mesgDmanDvcd)){
							String procsRsltDvcd = stdmessage.getSTDCommon().getProcsRsltDvcd();
							if(procsRsltDvcd == null || "".equals(procsRsltDvcd.trim())){							
								stdmessage.getSTDCommon().setProcsRsltDvcd("NR");
							}
				            stdmessage.getSTDCommon().setMesgRspnDt(DatetimeUtil.getCurrentDate());
				            stdmessage.getSTDCommon().setMesgRspnTktm(DatetimeUtil.getTimeStampHHMMSSMS());
						}
					}else if ("SYNC".equals(svcTsmtUsgTp)) {
						stdmessage.getSTDCommon().setTxSynzDvcd("S");
					}
				}
				
				//국제표준공긍전문대외대내구분 Check
				//1:대내접속반대외호스트거래
				//2:대외접속반대내호스트거래
				if(!"K".equals(adptrMsgPtrnCd) && ("S".equals(mesgDmanDvcd)&& "1".equals(hmabDvcd))){
					String chnlTycd = stdmessage.getSTDCommon().getChnlTycd();
					String chnlDtlsClcd = stdmessage.getSTDCommon().getChnlDtlsClcd();
					try{
						if (chnlTycd == null || chnlTycd.trim().length()==0){
							msgArgs = new String[1];
							msgArgs[0] = chnlTycd;

							rspErrorCode = "RECEAIIRP016";
							throw new Exception();
						} else if (chnlDtlsClcd == null|| chnlDtlsClcd.trim().length()==0){
							msgArgs = new String[1];
							msgArgs[0] = chnlDtlsClcd;

							rspErrorCode = "RECEAIIRP017";
							throw new Exception();
						}
					} catch (Exception e) {
						//msgArgs Setting by Exception
						rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
						
						if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
						
						// 메시지 수신 오류 강제 로깅
						if("EBC".equals(adptrMsgType)){
							logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",IConv.ebcdicToASCII((byte[])orgMessage));
						}else{
							logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",orgMessage);
						}
						throw new RequestProcessorException(rspErrorMsg);
					}
				}
				
				String sysOprtEnvDvcd = stdmessage.getSTDCommon().getSysOprtEnvDvcd();
				if (logger.isDebug()) logger.debug("시스템운영환경구분코드 sysOprtEnvDvcd = [" + sysOprtEnvDvcd + "]");
				// Parsed "K" messages must match the server role: a production server accepts only
				// "O" or "R", and any other server rejects "O", "R" and blank; rule-built messages
				// skip this since their code was set from the server role.
				if("K".equals(adptrMsgPtrnCd)){
					if(eaiServerManager.isPEAIServer()){
						// 운영EAI 서버 일때
						if(!sysOprtEnvDvcd.equals("O") && !sysOprtEnvDvcd.equals("R")){
							msgArgs = new String[1];
							msgArgs[0] = eaiSvcCd;

							rspErrorCode = "RECEAIIRP012";
							rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
							
							if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
							
							// 메시지 수신 오류 강제 로깅
							if("EBC".equals(adptrMsgType)){
								logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",IConv.ebcdicToASCII((byte[])orgMessage));
							}else{
								logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",orgMessage);
							}
							throw new RequestProcessorException(rspErrorMsg);
						}
					}else{
						// 테스트 EAI 서버일때
						if(sysOprtEnvDvcd.equals("O") || sysOprtEnvDvcd.equals("R") 
								|| sysOprtEnvDvcd.trim().length()==0){
							msgArgs = new String[1];
							msgArgs[0] = eaiSvcCd;
	
							rspErrorCode = "RECEAIIRP015";
							rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
							
							if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
							
							// 메시지 수신 오류 강제 로깅
							if("EBC".equals(adptrMsgType)){
								logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",IConv.ebcdicToASCII((byte[])orgMessage));
							}else{
								logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",orgMessage);
							}
							throw new RequestProcessorException(rspErrorMsg);
						}
					}
				}
				
				String intgraTelgmUniqno = stdmessage.getSTDHeader().getGuid();
				// Parsed "K" messages must carry their own GUID; rule-built messages get the
				// generated GUID written again here, overriding any value an extension rule placed
				// in the header.
				if("K".equals(adptrMsgPtrnCd)){
			
					if(intgraTelgmUniqno == null || intgraTelgmUniqno.equals("")) {
						msgArgs = new String[1];
						msgArgs[0] = eaiSvcCd;
						
						rspErrorCode = "RECEAIIRP011";
						rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
						
						if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
						
						// 메시지 수신 오류 강제 로깅							
						if("EBC".equals(adptrMsgType)){
							logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",IConv.ebcdicToASCII((byte[])orgMessage));
						}else{
							logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IE",orgMessage);
						}
						throw new RequestProcessorException(rspErrorMsg);
					}					
				}else{
					stdmessage.getSTDHeader().setGuid(guid);
					if(logger.isDebug()) logger.debug("RequestProcessor] IF_NONSTANDARD MESSAGE UUID - "+uuid);
				}
				
				// These fields identify the receiving adapter group, this request's UUID and
				// server, and the S/K pattern for every later log record and the router.
				eaiMsg.setSngSysItfTp(adapterGroupName); // 수신된 메시지의 인터페이스 타입
				eaiMsg.setSvcOgNo(uuid); // UUID
				eaiMsg.setEAISvrInstNm(serverName); // EAI서버명
				eaiMsg.setSngSvcCls("ELINKESBFW");
				eaiMsg.setStdMsgUsgCls(adptrMsgPtrnCd); // 표준(S)/비표준(K)구분
				// The business message holds the current message object, which for "K" is the
				// parser's data part rather than the full input.
				Object[] obj = new Object[1];
				obj[0] = message;

				eaiMsg.setBizMsg(obj);				
			
				// Asynchronous responses of type "R" are logged under sequence 3; every other case
				// uses sequence 1.
				if ("ASYN".equals(svcTsmtUsgTp)) {
					if("R".equals(mesgDmanDvcd))
						eaiMsg.setLogPssSno(com.vallano.eai.common.logger.Keys.LOG_SEQ_3);
					else
						eaiMsg.setLogPssSno(com.vallano.eai.common.logger.Keys.LOG_SEQ_1);
				} else {
					eaiMsg.setLogPssSno(com.vallano.eai.common.logger.Keys.LOG_SEQ_1);
				}
			
				try {
					// 표준전문 정보를 전문 로깅후 요청처리를 위하여 EAI로그 정보변수에 넣음
					eaiMsg.setStdMsg(stdmessage); // 전문에서 파싱한 값						
						
					// 수신전문에 값을 입력한후 최정적으로 오류코드를 남겨서 실패시 EAI 로그에 쌓기
					eaiMsg.setRspErrCd(rspErrorCode);
					
				} catch (Exception e) {
					msgArgs = new String[1];
					msgArgs[0] = eaiSvcCd;
					
					rspErrorCode = "RECEAIIRP040";
					rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
					
					eaiMsg.setRspErrCd(rspErrorCode);
					eaiMsg.setRspErrMsg(rspErrorMsg);
					
					try {
						EAILogSender.send(eaiMsg, null);
						if(logger.isError()) logger.error("RequestProcessor] Log Success - "+ rspErrorMsg);
					} catch(Exception ex) {
						if(logger.isError()) logger.error("RequestProcessor] Log Fail - "+ rspErrorMsg);
					}
					
					throw new RequestProcessorException(rspErrorMsg);
				} 				
					
				// The trace key is stored as the current service's key management value; it drives
				// topic routing and the header restore below, and stays "" for FAIL_MSG_RECEIVER
				// messages on the non-"K" path.
				String traceKey = "";
				try {
					//Key Management Message는 전문의 GUID Field Max값 사용
					if("ASYN".equals(psvItfTp)) {
						if("K".equals(adptrMsgPtrnCd)){
							String messageID = "";
							String[] msgIDs = eaiMsg.getCurrentSvcMsg().getRefMsgIDs();

							// 1. 참조 메시지ID가 없으면 STDMessage Header에서 trace key 계산
							if(msgIDs==null){
								// A 36-character GUID is cut to its first 33 characters, e.g. a
								// GUID of length 36 gives substring(0, 33); any other length is
								// used whole, including null.
								if (stdmessage.getSTDHeader().getGuid() != null && stdmessage.getSTDHeader().getGuid().length() == 36) {
									if (logger.isDebug()) logger.debug("RequestProcessor] Standard - STDMessage HEADER"
			                                    + "TraceKey [" + traceKey	+ "]"+" prefix 33 use");
									//prefix 33자리 사용
									traceKey = stdmessage.getSTDHeader().getGuid().substring(0, 33);
					    		} else {
									traceKey = stdmessage.getSTDHeader().getGuid();
					    		} 
								
								if(logger.isDebug()) logger.debug("RequestProcessor] Standard - STDMessage HEADER TraceKey [" + traceKey + "]");
							}else{

								messageID = msgIDs[0];
								traceKey = BizKeyExtractor.getBizKeyValue(eaiMsg.getEAISvcCd(),messageID,message);								
								
								if(logger.isDebug()) logger.debug("RequestProcessor] Standard - Rule data TraceKey [" + traceKey + "]");
							}

				    		// 2. STDMessage Header에서 Trace key 추출
				    		if(traceKey == null || traceKey.length()==0) {
					    		if (stdmessage.getSTDHeader().getGuid() != null && stdmessage.getSTDHeader().getGuid().length() == 36) {

									//prefix 33자리 사용
									traceKey = stdmessage.getSTDHeader().getGuid().substring(0, 33);
					    		} else {
							  		traceKey = stdmessage.getSTDHeader().getGuid();
					    		}
				    		}
						}else{							
							String messageID = "";

							//비표준시 FAIL_MSG_RECEIVER(장애 재전송)에서 올라온거래는 다음과 같이 skip 한다.					   
							if("FAIL_MSG_RECEIVER".equals(adapterGroupName)){								
								if(logger.isDebug()) logger.debug("RequestProcessor] IF_NONSTANDARD Message SKIP TRACEKEY Extract - "+adapterGroupName);
							} else{
								String[] msgIDs = eaiMsg.getCurrentSvcMsg().getRefMsgIDs();

								// Without a reference message ID no business key can be extracted,
								// so the request fails with RECEAIIRP052, which the catch below
								// re-reports as RECEAIIRP050.
								if(msgIDs==null){
									msgArgs = new String[1];
									msgArgs[0] = eaiSvcCd;
	
									rspErrorCode = "RECEAIIRP052";
									rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
	
									eaiMsg.setRspErrCd(rspErrorCode);
									eaiMsg.setRspErrMsg(rspErrorMsg);
	
									throw new RequestProcessorException(rspErrorMsg);
								}	
								
								messageID = msgIDs[0];
								traceKey = BizKeyExtractor.getBizKeyValue(eaiMsg.getEAISvcCd(),messageID,message);
							}
							
							if(logger.isDebug()) logger.debug("RequestProcessor] IF_NONSTANDARD Message IntgraTelgmUniqno set to traceKey ["+traceKey+"]");
						}
						
						// Keys are trimmed unless BizKeyExtractor reports the service as hex, in
						// which case surrounding spaces are kept as part of the key.
						if(!BizKeyExtractor.isHex(eaiMsg.getEAISvcCd())) {
							if(traceKey != null) traceKey = traceKey.trim();
						}
					
						// For asynchronous sends the stored response code is switched from the
						// initial default to "ESBEAI000000" before logging.
						if ("ASYN".equals(svcTsmtUsgTp)) {
							eaiMsg.setRspErrCd("ESBEAI000000");
						}
						
						// by Default SA TimeOut defence
						if ("SYNC".equals(svcTsmtUsgTp) && eaiMsg.getCurrentSvcMsg().getTmoVl() <= 0){
							if(logger.isWarn()) logger.warn("RequestProcessor] Current SA TimeOut" + "[" + eaiMsg.getCurrentSvcMsg().getTmoVl() + "] - " + uuid);
							eaiMsg.getCurrentSvcMsg().setTmoVl(59);
							if(logger.isWarn()) logger.warn("RequestProcessor] RESET Default SA TimeOut" + "[" + eaiMsg.getCurrentSvcMsg().getTmoVl() + "] - " + uuid);
						}						
					} else {
						if (stdmessage.getSTDHeader().getGuid() != null && stdmessage.getSTDHeader().getGuid().length() == 36) {
							traceKey = stdmessage.getSTDHeader().getGuid().substring(0, 33);
						} else {
							traceKey = stdmessage.getSTDHeader().getGuid();
						}
						
						if(!BizKeyExtractor.isHex(eaiMsg.getEAISvcCd())) {
							if(traceKey != null) traceKey = traceKey.trim();
						}
					}
					
					if(logger.isDebug()) logger.debug("RequestProcessor] TraceKey ["+traceKey+"]");
					
					eaiMsg.getCurrentSvcMsg().setKeyMgtMsgVl(traceKey);
					
				} catch (Exception e) {
					msgArgs = new String[1];
					msgArgs[0] = eaiSvcCd;

					rspErrorCode = "RECEAIIRP050";
					rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);

					eaiMsg.setRspErrCd(rspErrorCode);
					eaiMsg.setRspErrMsg(rspErrorMsg);
					
					try {
						EAILogSender.send(eaiMsg, null);
						if(logger.isError()) logger.error("RequestProcessor] DB Log Success - "+ rspErrorMsg);						
					} catch(Exception ex) {
						if(logger.isError()) logger.error("RequestProcessor] DB Log Fail - "+ rspErrorMsg);
					}

					// 오류 응답 처리를 위한 ExceptionHandler 호출
					try {
						retEaiMsg = ExceptionHandler.handle(eaiMsg);
						Object retMsgObject = retEaiMsg.getBizMsg()[0];
						return getReturnObject(retEaiMsg,message,retMsgObject,adptrMsgPtrnCd,adptrMsgType,uuid);
					} catch(Exception ehe) {
						if(logger.isError()) 	logger.error("RequestProcessor] ExceptionHandler Call Error : " + e.getMessage());
					}						
					throw new RequestProcessorException(rspErrorMsg);
				}
				
				// 거래를 recover Header정보를 넣어 
				
				if (logger.isDebug()) logger.debug("RequestProcessor] STDMessage Recover Flag [" + stdmessage.getSTDCommon().getOrtrRestrYn()+"]");				
				
				// The stored request header is restored only for rule-built asynchronous responses
				// of type "R" that ask for it with "Y", and it needs a non-empty trace key to find
				// the stored header.
				if ("ASYN".equals(svcTsmtUsgTp) && !"K".equals(adptrMsgPtrnCd) &&  "Y".equals(stdmessage.getSTDCommon().getOrtrRestrYn()) 
						&& "R".equals(stdmessage.getSTDHeader().getMesgDmanDvcd())) {
						try {
							if(stdmessage.getSTDHeader().getGuid()==null) stdmessage.getSTDHeader().setGuid(guid);
							
							if(logger.isDebug()) logger.debug("RequestProcessor] STDMessage Recover KEY[" + traceKey + "]");
													
							if(traceKey == null || traceKey.length() == 0) 
								throw new Exception("Invalid traceKey Error[" + traceKey + "]");
							
							// A null result means no stored header matched the trace key; the
							// restored message replaces stdmessage and is rebound to eaiMsg so
							// later steps use it.
							STDMessage restoredSTDMessage = STDMessageMapper.getStoredSTDMessageHeader(traceKey, stdmessage);
							if(restoredSTDMessage == null)
								throw new Exception("Request STDMessage Field(STND-OGTRAN-RSTR-YN ) not set to \u2018Y\u2019 OR Response message KEY[" + traceKey  + "] value mismatch with DB");
							else{
								stdmessage  = restoredSTDMessage;
								eaiMsg.setStdMsg(stdmessage);
							}
						} catch (Exception e) {
							if(logger.isError()) logger.error("RequestProcessor] "+e.toString(),e);
							msgArgs = new String[1];
							msgArgs[0] = eaiSvcCd;

							rspErrorCode = "RECEAIIRP055";
							rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);

							eaiMsg.setRspErrCd(rspErrorCode);
							eaiMsg.setRspErrMsg(rspErrorMsg);
							
							try {
								EAILogSender.send(eaiMsg, null);
								if(logger.isError()) logger.error("RequestProcessor] DB Log Success - "+ rspErrorMsg);								
							} catch(Exception ex) {
								if(logger.isError()) logger.error("RequestProcessor] DB Log Fail - "+ rspErrorMsg);
							}
							
							// 오류 응답 처리를 위한 ExceptionHandler 호출
							try {
								retEaiMsg = ExceptionHandler.handle(eaiMsg);
								Object retMsgObject = retEaiMsg.getBizMsg()[0];
								return getReturnObject(retEaiMsg,message,retMsgObject,adptrMsgPtrnCd,adptrMsgType,uuid);
							} catch(Exception ehe) {
								if(logger.isError()) logger.error("RequestProcessor] ExceptionHandler Call Error : " + e.getMessage());
							}						
							throw new RequestProcessorException(rspErrorMsg);
						}
				}
				// The two-slot default stays all nulls when extraction is skipped for
				// FAIL_MSG_RECEIVER, and the nulls become "" below.
				String[] altKeys = new String[2];

				String messageID = null;
				
				try {
					
					String[] msgIDs = eaiMsg.getCurrentSvcMsg().getRefMsgIDs();
					if(msgIDs!=null){
						messageID = msgIDs[0];
					}

					if("FAIL_MSG_RECEIVER".equals(adapterGroupName)){
						if(logger.isDebug()) logger.debug("RequestProcessor] SKIP ALTKEY Extract - "+adapterGroupName);
					}else{
						// Alternate keys use the same first reference message ID as the trace key,
						// or null when the service has none.
						altKeys = BizKeyExtractor.getAltKeyValues(eaiMsg.getEAISvcCd(),messageID, message);
					}
				} catch (Exception e) {
					msgArgs = new String[1];
					msgArgs[0] = eaiSvcCd;

					rspErrorCode = "RECEAIIRP060";
					rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);

					eaiMsg.setRspErrCd(rspErrorCode);
					eaiMsg.setRspErrMsg(rspErrorMsg);
					
					try {
						EAILogSender.send(eaiMsg, null);
						if(logger.isError()) logger.error("RequestProcessor] DB Log Success - "+ rspErrorMsg, e);						
					} catch(Exception ex) {
						if(logger.isError()) logger.error("RequestProcessor] DB Log Fail - "+ rspErrorMsg, e);
					}

					// 오류 응답 처리를 위한 ExceptionHandler 호출
					try {
						retEaiMsg = ExceptionHandler.handle(eaiMsg);
						Object retMsgObject = retEaiMsg.getBizMsg()[0];
						return getReturnObject(retEaiMsg,message,retMsgObject,adptrMsgPtrnCd,adptrMsgType,uuid);
					} catch(Exception ehe) {
						if(logger.isError()) 	logger.error("RequestProcessor] ExceptionHandler Call Error : " + e.getMessage());
					}						
					throw new RequestProcessorException(rspErrorMsg);
				}
				if(logger.isDebug()) logger.debug("RequestProcessor] LOG_ALT_KEY1 ["+altKeys[0]+"]");
				if(logger.isDebug()) logger.debug("RequestProcessor] LOG_ALT_KEY2 ["+altKeys[1]+"]");
				Properties altKeyProp = new Properties();
				// Nulls are replaced with "" because Properties.setProperty rejects null values.
				if(altKeys!=null&&altKeys.length>0){
					if(altKeys[0]==null)altKeys[0] ="";
					if(altKeys[1]==null)altKeys[1] ="";
					altKeyProp.setProperty("LOG_ALT_KEY1", altKeys[0]);
					altKeyProp.setProperty("LOG_ALT_KEY2", altKeys[1]);
				}

				/**
				 * 전문의 수신 횟수 제한설정된 대외거래의 수신제한체크
				 */ 
				
				RestrictInfoManager rManager = RestrictInfoManager.getInstance();
				// Restriction is looked up by service code first, then by the outside channel
				// institution code, then by the first three characters of the service code; the
				// first match wins.
				RestrictInfoVO rVo = rManager.getRestrictInfoVOForService(eaiMsg.getEAISvcCd());
				String instCode = eaiMsg.getStdMsg().getSTDCommon().getOtsdChnlInstCd();				
				String chnlCd = eaiSvcCd.substring(0, 3);
				// "1" is kept when the service-level entry matched; the institution and channel
				// entries supply their own control name code.
				String ctrlNameDstcd = "1";
				if(rVo==null){
					rVo = rManager.getRestrictInfoVOForInst(instCode);
					if(rVo!=null){
						if(logger.isDebug()) logger.debug("RequestProcessor] TransactionLimit "+" instCode ["+instCode+"]"+" EAI ServiceCode ["+eaiMsg.getEAISvcCd()+"] GUID[" + eaiMsg.getStdMsg().getSTDHeader().getGuid() + "]");
						ctrlNameDstcd = rVo.getEAICtrlNameDstcd();
					}else{
						rVo = rManager.getRestrictInfoVOForChnl(chnlCd);
						if(rVo!=null){
							if(logger.isDebug()) logger.debug("RequestProcessor] TransactionLimit "+" ChannelCode ["+chnlCd+"]"+" EAI ServiceCode ["+eaiMsg.getEAISvcCd()+"] GUID[" + eaiMsg.getStdMsg().getSTDHeader().getGuid() + "]");
							ctrlNameDstcd = rVo.getEAICtrlNameDstcd();
						}
					}
				}else{
					if(logger.isDebug()) logger.debug("RequestProcessor] TransactionLimit "+" EAI ServiceCode ["+eaiMsg.getEAISvcCd()+"] GUID[" + eaiMsg.getStdMsg().getSTDHeader().getGuid() + "]");
				}					

				// A restricted request records a restriction count row and a log record with code
				// RECEAIIRP070 and is never routed.
				if(rVo!=null){
					eaiMsg.setSvcTmEn("1");	// 시간외거래가능여부
					msgArgs = new String[1];
					msgArgs[0] = eaiSvcCd;

					rspErrorCode = "RECEAIIRP070";
					rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
					eaiMsg.setRspErrCd(rspErrorCode);
					eaiMsg.setRspErrMsg(rspErrorMsg);

					
					// A failure to record the count is only logged with all field values, so the
					// restriction response still goes out.
					try{
						DAOFactory factory = DAOFactory.newInstance();
						RestrictInfoDAO restrictDao = (RestrictInfoDAO) factory.create(RestrictInfoDAO.class);
						restrictDao.addResrtictLog(eaiMsg.getBwkCls(),	
								DatetimeUtil.getCurrentTime(eaiMsg.getMsgRcvTm()),
								eaiMsg.getSvcOgNo(),
								EAIServerManager.getInstance().getLocalServerName(),
								eaiMsg.getEAISvcCd(),
								instCode,
								ctrlNameDstcd
						);
					
					}catch(Exception ex){
						if(logger.isError()){
							StringBuffer sb = new StringBuffer();
							sb.append("EAIBzwkDstcd      ["+ eaiMsg.getBwkCls() +"]\n");
							sb.append("MsgDpstYMS        ["+ DatetimeUtil.getCurrentTime(eaiMsg.getMsgRcvTm()) +"]\n");
							sb.append("EAISvcSerno       ["+ eaiMsg.getSvcOgNo() +"]\n");
							sb.append("EAISevrInstncName ["+ EAIServerManager.getInstance().getLocalServerName() +"]\n");
							sb.append("EAISvcName        ["+ eaiMsg.getEAISvcCd() +"]\n");
							sb.append("EAIOsidInstiCd    ["+ instCode +"]\n");
							sb.append("EAICtrlNameDstcd  ["+ ctrlNameDstcd +"]\n");

							logger.error("RequestProcessor] TransactionLimit count Log failed - " + ex.toString() + "\n"+sb.toString());
						}
					}
					
					try {
						EAILogSender.send(eaiMsg, altKeyProp);
						if(logger.isError()) logger.error("RequestProcessor] TransactionLimit Log Success - "+ rspErrorMsg);						
					} catch(Exception ex) {
						if(logger.isError()) logger.error("RequestProcessor] TransactionLimit Log Fail - "+ rspErrorMsg);
					}
					
					// SYNC requests get an immediate restricted response, logged under sequence 4
					// with type "R" so the log shows a reply; it is returned as the result.
					if ("SYNC".equals(svcTsmtUsgTp)) {
						
						// 동기일경우 전문 jpd전전달하지 않고 바로 수신제한 메시지 만들어 리턴.
						eaiMsg.setLogPssSno(com.vallano.eai.common.logger.Keys.LOG_SEQ_4);
						eaiMsg.getStdMsg().getSTDHeader().setMesgDmanDvcd("R");
						Object restrictResponse = getRestrictedResponse(eaiMsg,message,adptrMsgPtrnCd,adptrMsgType,uuid);
						
						//input 로깅 처리 후 프로세스 종료를 위하여 응답전문을 채우고, 로그 전송
						eaiMsg.getBizMsg()[0] = restrictResponse;
						try {
							EAILogSender.send(eaiMsg, null);
							if(logger.isError()) logger.error("RequestProcessor] TransactionLimit Log Success - "+ rspErrorMsg);						
						} catch(Exception ex) {
							if(logger.isError()) logger.error("RequestProcessor] TransactionLimit Log Fail - "+ rspErrorMsg);
						}
						
						return restrictResponse;
					}
					// Asynchronous requests get their error response through ExceptionHandler, and
					// hookup returns null whether or not that succeeds.
					try {
						ExceptionHandler.handle(eaiMsg);
					}catch(Exception ee){
						if(logger.isError()) logger.error("RequestProcessor] TransactionLimit Async Error response send fail - "+ ee.toString());
					}
					return null;
				}
				//전송실패 에러 수신일 경우 Skip Case
				if("FAIL_MSG_RECEIVER".equals(adapterGroupName)){
					if(logger.isDebug()) logger.debug("RequestProcessor] Fault Event message send : EAI ServiceCode ["+eaiMsg.getEAISvcCd()+"] GUID[" + eaiMsg.getStdMsg().getSTDHeader().getGuid() + "]");
					eaiMsg.getCurrentSvcMsg().setCnvEn("0");
					eaiMsg.getCurrentSvcMsg().setBsRspCnvEn("0");
					eaiMsg.getCurrentSvcMsg().setErrRspCnvEn("0");
					
					if(message instanceof byte[]){
					    Object[] bizObj = new Object[1];
					    byte[] sendMessage = new byte[((byte[])message).length - 30];
					    System.arraycopy((byte[])message, 30, sendMessage, 0, sendMessage.length);
					    bizObj[0] = sendMessage;
					    eaiMsg.setBizMsg(bizObj);
					}
				}
				// EAI Message Logging Call 									
				if (logger.isDebug()) logger.debug("RequestProcessor] LOG("+eaiMsg.getLogPssSno()+") EAIMessage : "+eaiMsg.toString());
					
				// A failure to send the log is reported as RECEAIIRP080 but does not stop routing.
				try {
					EAILogSender.send(eaiMsg, altKeyProp);	
				} catch (Exception e) {
					msgArgs = new String[1];
					msgArgs[0] = eaiSvcCd;

					rspErrorCode = "RECEAIIRP080";
					rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
					
					if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
				}
				
				try{
					if(logger.isDebug()) {
						logger.debug("RequestProcessor] Source ["+svcTsmtUsgTp+"]");
						logger.debug("RequestProcessor] Target ["+psvItfTp+"]");			
						logger.debug("RequestProcessor] RquestType ["+mesgDmanDvcd+"]");
					}
					// SYNC requests are routed to JPD, except SYNC responses of type "R" for an
					// asynchronous passive interface, which go to a topic with the original
					// message and the trace key; everything else is queued.
					if ("SYNC".equals(svcTsmtUsgTp)) {
						if ("ASYN".equals(psvItfTp) && "R".equals(mesgDmanDvcd)) {
							Object[] org = new Object[1];
							org[0] = orgMessage;
							eaiMsg.setBizMsg(org);
							callProp.setProperty("ROUTING_TYPE", "ROUT_TOPIC");
							callProp.setProperty("TRACE_KEY", eaiMsg.getCurrentSvcMsg().getKeyMgtMsgVl());
						} else {
							callProp.setProperty("ROUTING_TYPE", "ROUT_JPD");
						}
					} else {
						callProp.setProperty("ROUTING_TYPE", "ROUT_QUEUE");						
					}					
					retEaiMsg = FlowRouter.process(eaiMsg, callProp);

					if(retEaiMsg != null) {
						// When the router returns an error code, requests of type "S" get their
						// original business message back on the reply before ExceptionHandler
						// builds the error response.
						if (!MessageUtil.checkRspErrCd(retEaiMsg.getRspErrCd())) {
							if("S".equals(retEaiMsg.getStdMsg().getSTDHeader().getMesgDmanDvcd())) retEaiMsg.setBizMsg(eaiMsg.getBizMsg());
							retEaiMsg = ExceptionHandler.handle(retEaiMsg);							
						} 						
					}
				}catch(Exception e){
					msgArgs = new String[1];
					msgArgs[0] = eaiSvcCd;

					rspErrorCode = "RECEAIIRP090";
					rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);

					if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
					
					eaiMsg.setRspErrCd(rspErrorCode);
					eaiMsg.setRspErrMsg(rspErrorMsg);			
					
					try {
						retEaiMsg = ExceptionHandler.handle(eaiMsg);
					} catch(Exception ehe) {
						if(logger.isError()) logger.error("RequestProcessor] ExceptionHandler Call Error : " + e.getMessage());									
						throw new RequestProcessorException(rspErrorMsg);
					}	
				}
				
				// The session is taken out of the shared properties once routing has finished.
				if (session != null) {
					prop.remove("SOCKET_SESSION");
				}

				// The synchronous reply is logged under sequence 4; a failure here is only
				// reported as RECEAIIRP100.
				if("SYNC".equals(svcTsmtUsgTp)&&"S".equals(mesgDmanDvcd)){
						try {
							retEaiMsg.setLogPssSno(com.vallano.eai.common.logger.Keys.LOG_SEQ_4);
							EAILogSender.send(retEaiMsg, null); 
						} catch (Exception e) {
							msgArgs = new String[1];
							msgArgs[0] = eaiSvcCd;
		
							rspErrorCode = "RECEAIIRP100";
							rspErrorMsg = ExceptionUtil.make(e, rspErrorCode, msgArgs);
			
							if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg); 
						}
				}
				if(logger.isDebug()) logger.debug("RequestProcessor] Return svcTsmtUsgTp ["+svcTsmtUsgTp+"]");
			
				// Only synchronous requests of type "S" return a converted reply; AKON services
				// return message, which for "K" is the parser's data part, and all other cases end
				// with null.
				if ("SYNC".equals(svcTsmtUsgTp) && "S".equals(mesgDmanDvcd)) {
					Object retMsgObject = retEaiMsg.getBizMsg()[0];
					return getReturnObject(retEaiMsg,message,retMsgObject,adptrMsgPtrnCd,adptrMsgType,uuid);
				} else if ("AKON".equals(svcTsmtUsgTp)) {
					return message;
				}
			}else{
				if(logger.isError()){
					logger.error("RequestProcessor] Invalid STD HEADER");
					logger.error("EAI Tran Code["+eAITranName + "]");
					logger.error("Result Receive Service Code["+procsRsltRcmsSrvcId + "]");
					logger.error("Request Type["+mesgDmanDvcd+"]");
					logger.error("Internal/external ["+hmabDvcd+"]");
				} 

				msgArgs = new String[1];
				// The argument joins the raw parts, so a null part appears as "null" in the
				// message, e.g. "ABC12345" + null + "1" gives "ABC12345null1".
				msgArgs[0] = eaiSvcCd = eAITranName+ mesgDmanDvcd+ hmabDvcd;
				rspErrorCode = "RECEAIIRP009";//STD) Header 필수 항목 누락.
				rspErrorMsg = ExceptionUtil.make(rspErrorCode, msgArgs);
				
				if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
				
				// 메시지 수신 오류 강제 로깅
				if("EBC".equals(adptrMsgType)){
					logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",IConv.ebcdicToASCII((byte[])orgMessage));
				}else{
					logUnknownMessage(uuid,adapterGroupName,adapterName,rspErrorCode,rspErrorMsg,msgRcvTm,serverName,"IU",orgMessage);
				}
				
				throw new RequestProcessorException(rspErrorMsg);
			}
			
			return null;			
		} else {
			rspErrorCode = "RECEAIIRP030"; //'LocalServerName Get Fail
			rspErrorMsg = ErrorCodeHandler.getMessage(rspErrorCode);
			
			if(logger.isError()) logger.error("RequestProcessor] "+rspErrorMsg);
			
			throw new RequestProcessorException(rspErrorMsg);
		}		
	}
	
	/**
	 * 시스템운영환경구분코드(SYS_OPRT_ENV_DVCD) Setting
	 * @param eaiServerManager
	 */
	public static String getSysOprtEnvDvcd(EAIServerManager eaiServerManager) {
		// Maps the server role to the environment code: production gives "O", development "D",
		// test "S", and a server with none of these roles gets "".
		String result = "";
		
		if (eaiServerManager.isPEAIServer()) {
			result = "O";
		} else if (eaiServerManager.isDEAIServer()) {
			result = "D";
		} else if (eaiServerManager.isTEAIServer()) {
			result = "S";
		}
		
		return result;
	} 
	
	/**
	 * 전문에서 [offset,length] 형식으로 지정된 위치의 값을 추출한다.
	 * ex) [0,15]
	 */
	private static String getExtractorData(byte[] data, String value) {
		// Accepts "[offset,length]" with optional spaces around each number, e.g. " [ 10 , 4 ] ";
		// the first match anywhere in the trimmed value is used and anything else returns "".
		Pattern p = Pattern.compile("\\[([ ]*[0-9]+)[ ]*,([ ]*[0-9]+)[ ]*\\]");
		Matcher m = p.matcher(value.trim());
		
		if (m.find()) {
			int offset = Integer.parseInt(m.group(1).trim());
			int length = Integer.parseInt(m.group(2).trim());
			
			byte[] d = new byte[length];
			// A slice that runs past the end returns "", e.g. 12 bytes with "[10,4]" needs 14 and
			// fails, while "[0,4]" returns bytes 0 to 3 as a platform default charset string.
			if(data.length < offset + length) return "";
			System.arraycopy(data, offset, d, 0, length);
			return new String(d);
		} else {
			return "";
		}
	}
}

/*
 * Builds one pipe-delimited transaction log record for an EAI message at a given logging point and
 * writes it through the transaction logger. setLog first folds the log sequence number into a
 * canonical value and looks up the source and target adapter message types. When the message
 * layout contains masked items, setLog renders the payload through that layout so the masked
 * fields are hidden. The layout is found either through the conversion transform or through the
 * reference message IDs. Payloads that need no masking are rendered directly by their runtime
 * type, and isEBC decides whether raw bytes are EBCDIC. The loggers are shared statics, set up by
 * the private constructor that getInstance reaches.
 */
package com.vallano.eai.common.logger;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.stdmessage.STDHeader;
import com.vallano.eai.common.util.DatetimeUtil;
import com.vallano.eai.common.util.FMLLogUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.LayoutManager;
import com.vallano.eai.transformer.message.BytesMessage;
import com.vallano.eai.transformer.message.JSONMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.XMLMessage;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformManager;
import com.vallano.eai.transformer.util.IConv;

import java.util.Properties;

import org.apache.commons.beanutils.PropertyUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import weblogic.wtc.jatmi.FML;
import weblogic.wtc.jatmi.TypedFML32;

/**
 * EAI ロギングを担うモジュール
 */
public class EAIFileLogger{	
	/**
	 * Lazily created single instance returned by getInstance; the constructor is private, so
	 * callers must go through that method.
	 */
	private static EAIFileLogger instance;
	
	/**
	 * Default logger used for diagnostics and failure messages, while the transaction record
	 * itself goes to tranLogger. Both are static, so every instance shares them, and the
	 * constructor fills each one only while it is still null.
	 */
	static Logger logger = null;
	static Logger tranLogger = null;
	
	/**
	 * Separator written after each field; every appendAndDelimeter call adds one value followed by
	 * this string.
	 */
	private static String DELIMITER = "|";
	
	private EAIFileLogger(){
		if(logger == null)
			logger = Logger.getLogger(Logger.LOGGER_DEFAULT);		
		
		if(tranLogger == null)
			tranLogger = Logger.getLogger(Logger.LOGGER_TRAN);
	}
	
	/**
	 * シングルトンオブジェクト返却
	 */
	public static EAIFileLogger getInstance() {
		if(instance == null){
			instance = new EAIFileLogger();
		}
		return instance;		
	}
	
	/**
	 * Decides whether a byte payload at this log point is EBCDIC by choosing which adapter's
	 * message type counts. The source adapter counts at LOG_SEQ_1 and at any point not listed, and
	 * the target counts at LOG_SEQ_2. At LOG_SEQ_3 the source counts only when both interface
	 * types are ASYN, and at LOG_SEQ_4 only when the source type is SYNC; otherwise the target
	 * counts. Only the exact value "EBC" yields true, so a null type gives false.
	 */
	public boolean isEBC(String srcIfType, String tgtIfType, int logPssSno, String srcAdapterMsgType, String tgtAdapterMsgType){
		boolean isEBCDIC = false;
		if(logPssSno==Keys.LOG_SEQ_1){
			//1. Source Adapter
			if("EBC".equals(srcAdapterMsgType))
				isEBCDIC = true;
		}else if(logPssSno==Keys.LOG_SEQ_2){
			//1. Target Adapter
			if("EBC".equals(tgtAdapterMsgType))
				isEBCDIC = true;
		
		}else if(logPssSno==Keys.LOG_SEQ_3){
			//1. 非同期非同期の場合はSourceAdapter
			//2. それ以外ではTargetAdapter
			if("ASYN".equals(srcIfType) && "ASYN".equals(tgtIfType)){
				if("EBC".equals(srcAdapterMsgType))
					isEBCDIC = true;
			}else{
				if("EBC".equals(tgtAdapterMsgType))
					isEBCDIC = true;
			}
		}else if(logPssSno==Keys.LOG_SEQ_4){
			//1. 同期の場合はSourceAdapter
			//2. それ以外の場合はTargetAdapter
			if("SYNC".equals(srcIfType)){
				if("EBC".equals(srcAdapterMsgType))
					isEBCDIC = true;
			}else{
				if("EBC".equals(tgtAdapterMsgType))
					isEBCDIC = true;
			}
		
		}else{
			//1. Source Adapter
			if("EBC".equals(srcAdapterMsgType))
				isEBCDIC = true;
		}
		
		return isEBCDIC;
	}
	
	/**
	 * Renders the first business object of the message, masking it when its layout requires, then
	 * writes one record. Failures while assembling or writing the record become a DAOException.
	 * Failures during masking or payload conversion are logged and leave the payload empty or
	 * unchanged instead of stopping the record. prop supplies the two alternate key fields and may
	 * be null.
	 */
	public void setLog(EAIMessage message, Properties prop) throws Exception  {
		
		String apndBwkDataYn = "N";
		Object bizMsg = message.getBizMsg()[0];
		ServiceMessage svcMsg = message.getCurrentSvcMsg();
		String bizMsgStr = "";
		
		String svcTsmtUsgTp = message.getSvcTsmtUsgTp();
		String psvItfTp = svcMsg.getPsvItfTp();
		int logPssSno = message.getLogPssSno();
		String rspErrCd = message.getRspErrCd();
		// The received number is kept for the record's own column and for the failure message.
		// logPssSno below may be replaced by a canonical value, which then drives the layout and
		// header choices.
		int orglogPssSno = logPssSno;
		
		// Numbers strictly between LOG_SEQ_2 and LOG_SEQ_3 are folded by parity: odd ones are
		// handled as LOG_SEQ_2 and even ones as LOG_SEQ_3.
		if(logPssSno > Keys.LOG_SEQ_2 && logPssSno < Keys.LOG_SEQ_3){
			if(logPssSno % 2 == 1){
				logPssSno = Keys.LOG_SEQ_2;
			}else{
				logPssSno = Keys.LOG_SEQ_3;
			}
		}else if(logPssSno > Keys.LOG_SEQ_3 && logPssSno < Keys.LOG_SEQ_4){
			if(logPssSno % 2 == 1){
				logPssSno = Keys.LOG_SEQ_2;
			}else{
				logPssSno = Keys.LOG_SEQ_3;
			}
		}
		
		// Adapter Message Type
		String srcAdapterGroupName = message.getSngSysItfTp();
		String tgtAdapterGroupName = message.getCurrentSvcMsg().getPsvSysItfTp();
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO srcAdapterGrpVO = adapterManager.getAdapterGroupVO(srcAdapterGroupName);
		AdapterGroupVO tgtAdapterGrpVO = adapterManager.getAdapterGroupVO(tgtAdapterGroupName);
		
		String srcAdapterMsgType = null;
		String tgtAdapterMsgType = null;
		String tgtAdptrMsgPtrnCd = null;
		
		// Adapter message types come from the adapter groups only when the OS name lacks "Window".
		// On Windows both sides are taken as "ASC", so isEBC returns false and bytes are decoded
		// as plain text.
		String osName = System.getProperty("os.name");
		if (osName.indexOf("Window") < 0) {
			srcAdapterMsgType = srcAdapterGrpVO.getMessageType();
			
			// With no target adapter group, the target type falls back to "ASC" and
			// tgtAdptrMsgPtrnCd stays null, which rules out the 700-byte EBCDIC header split
			// further down.
			if(tgtAdapterGrpVO==null){
				tgtAdapterMsgType = "ASC";
				if(logger.isWarn()) logger.warn("EAILogDAO] target Adapter null. eai service code="+message.getEAISvcCd());
			}else{
				tgtAdapterMsgType = tgtAdapterGrpVO.getMessageType();
				tgtAdptrMsgPtrnCd = tgtAdapterGrpVO.getAdptrMsgPtrnCd();
			}
		}else{
			srcAdapterMsgType = "ASC";
			tgtAdapterMsgType = "ASC";
		}				
		 
		// Masking Log Message
		boolean isMasked = false;
		boolean isMasking = false;
		
		// With conversion enabled ("1") the layout comes from a transform; otherwise it comes from
		// the reference message IDs. isMasked ends true whenever masking was attempted, so the raw
		// payload is used only when no layout asks for masking.
		if("1".equals(svcMsg.getCnvEn())){
			TransformManager manager = TransformManager.getManager();
			Transform info = null;
			Layout layout = null;
			// The conversion transform is used for ASYN-to-ASYN flows and at LOG_SEQ_1 and
			// LOG_SEQ_2. At other points, the exact code ESBEAI000000 selects the error response
			// transform, falling back to the business response transform. A code accepted by
			// MessageUtil.checkRspErrCd selects the business response transform, and any other
			// code leaves info null, so no masking is done.
			if("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)){
				info = manager.getTransform(svcMsg.getCnvMsgID());
			}else if(logPssSno==Keys.LOG_SEQ_1 || logPssSno==Keys.LOG_SEQ_2){
				info = manager.getTransform(svcMsg.getCnvMsgID());
			}else{		
				if(rspErrCd.equals("ESBEAI000000")){
					info = manager.getTransform(svcMsg.getErrRspCnvMsgID());
					if(info==null)
						info = manager.getTransform(svcMsg.getBsRspCnvMsgID());
				}else if(MessageUtil.checkRspErrCd(rspErrCd)){
					info = manager.getTransform(svcMsg.getBsRspCnvMsgID());					
				}
			}
			
			if(info!=null){
				if(logger.isDebug()) logger.debug("EAILogDAO] Masking Log Message - "+message.getEAISvcCd());				
				
				// Check Masking Field
				try{
					// LOG_SEQ_1, LOG_SEQ_3 and LOG_SEQ_9 check the payload against the transform's
					// first source layout; other points use its target layout. A failure here is
					// swallowed and leaves layout null, which turns masking off.
					if(logPssSno==Keys.LOG_SEQ_1 || logPssSno==Keys.LOG_SEQ_3 || logPssSno==Keys.LOG_SEQ_9){
						layout=info.getSourceLayout(0);
					}else{
						layout=info.getTargetLayout();
					}
				}catch(Exception e){
				}
				
				// isMasking becomes true only when the root item reports a masked item. Any error
				// during this check is logged and treated as no masking.
				if (layout != null) {
					try{
						Item root = layout.getRootItem();
						isMasking= root.existMask();
					}catch(Exception e){
						if(logger.isWarn()) logger.warn("EAILogDAO] Check Masking field Error - "+e.getMessage());
						isMasking= false;
					}			
				}
				if(logger.isDebug()) logger.debug("EAILogDAO] Message has Masking field - "+isMasking);
				
				if(isMasking){
					int header_size = 0;
					try{
						// The message object is created from the layout name, and its toLogString
						// output becomes the logged text. The branches below only shape the raw
						// payload into what setData needs for each layout type.
						Message msg = MessageFactory.getFactory().getMessage(layout.getName());
						
						boolean hasHeader = false;
						
						// The layout type name selects the preparation: XML, JSON, EBCDIC and
						// BYTES are handled here, and any other type gets the payload unchanged.
						if(layout.getLayoutType().getName().equals("XML")){
							if(logger.isDebug()) logger.debug("EAILogDAO] XML Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
							
							String xmlString = "";
							if(bizMsg instanceof byte[]){ // Type Byte - Convert to String
								   xmlString = new String((byte[])bizMsg);
							}else{
								xmlString = (String)bizMsg;							
							}
							
							if(logger.isDebug()) logger.debug("EAILogDAO] XML Standard Header Exist = " +hasHeader);
							
							// Any XML declaration is removed first, because the body is about to
							// be wrapped in an outer element, and a declaration there would not be
							// well-formed.
							xmlString = MessageUtil.removeXMLHeader(xmlString);
							String rootItemName = ((XMLMessage)msg).getLayout().getRootItem().getName();
							

							// For example, root item Order and body <a/> give <Order><a/></Order>,
							// so the document root matches the layout's root item.
							xmlString = '<'+rootItemName+'>'+xmlString+"</"+rootItemName+'>';
							
							msg.setData(xmlString);
							bizMsgStr =msg.toLogString();
						}else if(layout.getLayoutType().getName().equals("JSON")){
							if(logger.isDebug()) logger.debug("EAILogDAO] Json Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
							
							String jsonString = "";
							if(bizMsg instanceof byte[]){ // Type Byte - Convert to String
								jsonString = new String((byte[])bizMsg);
							}else{
								jsonString = (String)bizMsg;							
							}
							
							String rootItemName = ((JSONMessage)msg).getLayout().getRootItem().getName();
							
							JSONObject value = (JSONObject)JSONValue.parse(jsonString);
							
							
							JSONObject root = new JSONObject();
							// The parsed body is nested under the layout's root item name,
							// mirroring the XML wrapping above. A body that is a JSON array or a
							// scalar fails this cast and the payload is left out of the log.
							root.put(rootItemName, value);
							
							// The wrapped object is serialized back to text, because setData
							// receives the JSON as a string.
							jsonString = root.toJSONString();
							msg.setData(jsonString);
							bizMsgStr = msg.toLogString();
						
						}else if(layout.getLayoutType().getName().equals("EBCDIC")){
							
							if(logger.isDebug()) logger.debug("EAILogDAO] EBCDIC Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
							
							byte[] orgBytes = (byte[])bizMsg;
							byte[] msgBytes = null;
							byte[] header = null;
							// The 700-byte header is split off only when the target adapter's
							// pattern code is "K". With a passive ASYN interface this happens at
							// LOG_SEQ_2 and LOG_SEQ_4, and otherwise at LOG_SEQ_2 and LOG_SEQ_3.
							if("ASYN".equals(psvItfTp)){
								if( (logPssSno==Keys.LOG_SEQ_2 || logPssSno==Keys.LOG_SEQ_4) && "K".equals(tgtAdptrMsgPtrnCd)){
									header_size = 700;
								}
							}else{
								if( (logPssSno==Keys.LOG_SEQ_2 || logPssSno==Keys.LOG_SEQ_3) && "K".equals(tgtAdptrMsgPtrnCd)){
									header_size = 700;
								}
							}	
							if(logger.isDebug()) logger.debug("EAILogDAO] EBCDIC Header Size = "+ message.getEAISvcCd() + " - " + header_size);
							
							if(header_size>0){
								header = new byte[header_size];
								// The body length is the total length minus the 700-byte header
								// minus 2 trailing bytes. For example, 1000 bytes give a 298-byte
								// body. The 2 trailing bytes are left out of the masked body and
								// written back as the literal "ZZ". An input shorter than 702
								// bytes makes the array size negative, and the outer catch turns
								// that into an empty payload in the log.
								msgBytes = new byte[orgBytes.length-(header.length+2)];
								
								System.arraycopy(orgBytes, 0, header, 0, header.length);
								System.arraycopy(orgBytes, header.length, msgBytes, 0, msgBytes.length);
								
								msg.setData(msgBytes);
								
								// The header is only converted from EBCDIC and is not masked,
								// while the body is rendered through the layout with
								// toLogString(true).
								bizMsgStr = IConv.ebcdicToASCIIWithSOSI(header) +  ((BytesMessage)msg).toLogString(true) + "ZZ";
							}else{
								msg.setData(bizMsg);
								bizMsgStr = ((BytesMessage)msg).toLogString(true);
							}
						}else if(layout.getLayoutType().getName().equals("BYTES")){
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Message Masking - " + logPssSno);
							
							byte[] orgBytes = (byte[])bizMsg;
							byte[] msgBytes = null;
							byte[] header = null;
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Standard Header Exist = " +hasHeader);
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Standard Header Type = " +tgtAdptrMsgPtrnCd);
							
							if(hasHeader){
								msg.setData(bizMsg);
								bizMsgStr = msg.toLogString();
							}else{
								if(logger.isDebug()) logger.debug("EAILogDAO] "+layout.getLayoutType().getName()+" Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
								msg.setData(bizMsg);
								bizMsgStr = msg.toLogString();
							}
						}else{
							msg.setData(bizMsg);
							bizMsgStr = msg.toLogString();
						}
						
						isMasked = true;
					}catch(Exception e){
						if(logger.isWarn()) logger.warn("EAILogDAO] LogMasking Error - "+e.getMessage());
						// After any masking failure the payload is logged as empty text while
						// isMasked stays true, so a payload whose layout asks for masking is never
						// written in raw form.
						bizMsgStr = "";
						isMasked = true;
					}
				}else{
					if(logger.isDebug()) logger.debug("EAILogDAO] Masking is unnecessary - Skip Masking ");
					isMasked = false;
				}
			}else{
				if(logger.isDebug()) logger.debug("EAILogDAO]  Transform Not Found - Masking Unable");
				isMasked = false;	
			}
		}else{			
			// Check Masking Field
			String layoutId = null;
			// Without conversion, the layout name is taken from the reference message IDs. Index 0
			// is used for ASYN-to-ASYN flows and at LOG_SEQ_1 and LOG_SEQ_2.
			if("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)){
				String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
				if(msgIDs!=null && msgIDs.length>0)		layoutId=msgIDs[0];
				
				if(logger.isDebug()) logger.debug("EAILogDAO] AA layoutId = "+layoutId);
			}else{				
				String logPssSnoA = new StringBuilder().append(logPssSno).toString();
				logger.debug("logPssSno = ["+logPssSnoA+"]");
				if(logPssSno==Keys.LOG_SEQ_1 || logPssSno==Keys.LOG_SEQ_2){
					String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
					if(msgIDs!=null && msgIDs.length>0)		layoutId=msgIDs[0];
					
					if(logger.isDebug()) logger.debug("EAILogDAO] request layoutId = "+layoutId);
				}else{		
					// At other points, the exact code ESBEAI000000 uses index 2 when there are at
					// least 3 IDs and falls back to index 1. For example, with IDs {A, B} index 2
					// is absent, so B is used. A code accepted by checkRspErrCd uses index 1, and
					// short arrays or other codes leave layoutId null, so no masking is done.
					if(rspErrCd.equals("ESBEAI000000")){
						String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
						if(msgIDs!=null && msgIDs.length>2){
							layoutId=msgIDs[2];
							
							if(logger.isDebug()) logger.debug("EAILogDAO] bussiness error layoutId = "+layoutId);
						}
						
						if(layoutId==null){
							if(msgIDs!=null && msgIDs.length>1)
								layoutId=msgIDs[1];
							
							if(logger.isDebug()) logger.debug("EAILogDAO] bussiness response layoutId = "+layoutId);
						}
					}else if(MessageUtil.checkRspErrCd(rspErrCd)){
						String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
						if(msgIDs!=null && msgIDs.length>1){
							layoutId=msgIDs[1];
							
							if(logger.isDebug()) logger.debug("EAILogDAO] response layoutId = "+layoutId);
						}
					}
				}
			}
			
			// A name that LayoutManager does not resolve leaves isMasking false, so the payload
			// falls through to the unmasked rendering below.
			if(layoutId!=null){
				LayoutManager lManager = LayoutManager.getManager();
				Layout layout = lManager.getLayoutByName(layoutId);
				
				if (layout != null) {
					try{
						Item root = layout.getRootItem();
						isMasking= root.existMask();
					}catch(Exception e){
						if(logger.isWarn()) logger.warn("EAILogDAO] Check Masking field Error - "+e.getMessage());
						isMasking= false;
					}	
					
				}
				// Renders the payload the same way as the transform-based branch, driven by the
				// layout found by name.
				if(isMasking){
					int header_size = 0;
					try{
						Message msg = MessageFactory.getFactory().getMessage(layout.getName());
						
						boolean hasHeader = false;
						
						if(layout.getLayoutType().getName().equals("XML")){
							if(logger.isDebug()) logger.debug("EAILogDAO] XML Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
							
							String xmlString = "";
							if(bizMsg instanceof byte[]){ // Type Byte - Convert to String
								xmlString = new String((byte[])bizMsg);
							}else{
								xmlString = (String)bizMsg;							
							}
							
							if(logger.isDebug()) logger.debug("EAILogDAO] XML Standard Header Exist = " +hasHeader);
							
							xmlString = MessageUtil.removeXMLHeader(xmlString);
							String rootItemName = ((XMLMessage)msg).getLayout().getRootItem().getName();
							

							xmlString = '<'+rootItemName+'>'+xmlString+"</"+rootItemName+'>';
							
							msg.setData(xmlString);
							bizMsgStr =msg.toLogString();
						}else if(layout.getLayoutType().getName().equals("JSON")){
							if(logger.isDebug()) logger.debug("EAILogDAO] JSON Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
							
							String jsonString = "";
							if(bizMsg instanceof byte[]){ // Type Byte - Convert to String							
								jsonString = new String((byte[])bizMsg);
							}else{
								jsonString = (String)bizMsg;							
							}
							String rootItemName = ((JSONMessage)msg).getLayout().getRootItem().getName();
							
							JSONObject value = (JSONObject)JSONValue.parse(jsonString);
							
							
							JSONObject root = new JSONObject();
							root.put(rootItemName, value);
							
							jsonString = root.toJSONString();
							msg.setData(jsonString);
							bizMsgStr = msg.toLogString();
						}else if(layout.getLayoutType().getName().equals("EBCDIC")){
							
							if(logger.isDebug()) logger.debug("EAILogDAO] EBCDIC Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
							
							byte[] orgBytes = (byte[])bizMsg;
							byte[] msgBytes = null;
							byte[] header = null;
							if("ASYN".equals(psvItfTp)){
								if((logPssSno==Keys.LOG_SEQ_2 || logPssSno==Keys.LOG_SEQ_4)  && "K".equals(tgtAdptrMsgPtrnCd)){
									header_size = 700;
								}
							}else{
								if((logPssSno==Keys.LOG_SEQ_2 || logPssSno==Keys.LOG_SEQ_3)  && "K".equals(tgtAdptrMsgPtrnCd)){
									header_size = 700;
								}
							}	
							if(logger.isDebug()) logger.debug("EAILogDAO] EBCDIC Header Size = "+ message.getEAISvcCd() + " - " + header_size);
							
							if(header_size>0){
								header = new byte[header_size];
								// Same split as in the transform branch: 700 header bytes, then
								// the body, then 2 trailing bytes that appear as "ZZ" in the text.
								msgBytes = new byte[orgBytes.length-(header.length+2)];
								
								System.arraycopy(orgBytes, 0, header, 0, header.length);
								System.arraycopy(orgBytes, header.length, msgBytes, 0, msgBytes.length);
								
								msg.setData(msgBytes);
								
								bizMsgStr = IConv.ebcdicToASCIIWithSOSI(header) +  ((BytesMessage)msg).toLogString(true) + "ZZ";
							}else{
								msg.setData(bizMsg);
								bizMsgStr = ((BytesMessage)msg).toLogString(true);
							}
						}else if(layout.getLayoutType().getName().equals("BYTES")){
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Message Masking - " + logPssSno);
							
							byte[] orgBytes = (byte[])bizMsg;
							byte[] msgBytes = null;
							byte[] header = null;
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Standard Header Exist = " +hasHeader);
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Standard Header Type = " +tgtAdptrMsgPtrnCd);
							
							if(hasHeader){
								msg.setData(bizMsg);
								bizMsgStr = msg.toLogString();
							}else{
								if(logger.isDebug()) logger.debug("EAILogDAO] "+layout.getLayoutType().getName()+" Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
								msg.setData(bizMsg);
								bizMsgStr = msg.toLogString();
							}
						}else{
							msg.setData(bizMsg);
							bizMsgStr = msg.toLogString();
						}
						
						isMasked = true;
					}catch(Exception e){
						if(logger.isWarn()) logger.warn("EAILogDAO] LogMasking Error - "+e.getMessage());
						bizMsgStr = "";
						isMasked = true;
					}
				}					
			}
		}
		
		// not masked case
		if(!isMasked){
			if (bizMsg == null) {
				if(logger.isDebug()) logger.debug("EAILogDAO] Message is NULL");
				bizMsgStr = "";
				
			} else if (bizMsg instanceof String) {
				if(logger.isDebug()) logger.debug("EAILogDAO] Message is String Type");
				bizMsgStr = (String)bizMsg;
				
			} else if (bizMsg instanceof byte[]) {
				// Bytes are decoded from EBCDIC when isEBC selects an adapter typed "EBC". If that
				// conversion throws, the bytes are read in the platform default charset instead.
				if(isEBC(svcTsmtUsgTp,psvItfTp,logPssSno,srcAdapterMsgType,tgtAdapterMsgType)){
                	if(logger.isDebug()) logger.debug("EAILogDAO] Message is EBCDIC bytes Type");
					try{
						bizMsgStr = IConv.ebcdicToASCIIWithSOSI((byte[]) bizMsg);
					}catch(Exception ex){
						if(logger.isWarn()) logger.warn("EAILogDAO] Type mismatch - "+ex.getMessage());
						bizMsgStr  = new String((byte[])bizMsg);
					}
				}else{
                	if(logger.isDebug()) logger.debug("EAILogDAO] Message is ASCII bytes Type");
					bizMsgStr  = new String((byte[])bizMsg);
                }
				
			}else if (bizMsg instanceof FML || bizMsg instanceof TypedFML32) {
				if(logger.isDebug()) {
					logger.debug("EAILogDAO] Message is FML Type");
				}
				
				// Both FML kinds go through FMLLogUtil as FML; a failure gives an empty payload
				// instead of aborting the record.
				try {
					bizMsgStr = FMLLogUtil.getFMLLogString((FML)bizMsg);
				} catch(Exception e) {
					if(logger.isWarn())		logger.warn("EAILogDAO] FMLLogUtil Error - "+e.getMessage());
					bizMsgStr = "";
				}
				

			} else {
				if(logger.isInfo()) logger.info("EAILogDAO] Message is Object or UNKNOWN Type");
				try{
					StringBuffer sbuff = new StringBuffer();
			
					// Any other object is logged as the string form of the property-name-to-value
					// map that PropertyUtils.describe returns.
					bizMsgStr =  sbuff.append(PropertyUtils.describe(bizMsg)).toString();
				}catch(Exception e){
					if(logger.isWarn()) logger.warn("EAILogDAO] Object Message Parsing Error - "+e.getMessage());
				}
			}
		}
		// The payload is split into pieces of size 4000. Only whether the second piece is
		// non-empty is used here, to set the append flag to Y.
		String[] bizMsgSplit = StringUtil.chunkString(bizMsgStr,4000);
		
		String bwkData = bizMsgSplit[0];
		String addBwkData = bizMsgSplit[1];
		if(!"".equals(addBwkData))
			apndBwkDataYn = "Y";
		
		//Reference ID
		String[] refMsgIDs = svcMsg.getRefMsgIDs();
		String refMsgID = "";
		
		// Reference IDs are joined with commas; for example, {A, B, C} gives "A,B,C". When the
		// joined text exceeds 200 bytes in the default charset, only the first chunkString piece
		// of size 200 is kept.
		if(refMsgIDs!=null && refMsgIDs.length>0){
			for(int i=0; i<refMsgIDs.length-1; i++){    		 
			 	refMsgID = refMsgID+refMsgIDs[i]+",";
			}    		    		
			refMsgID = refMsgID+refMsgIDs[refMsgIDs.length-1];
			
			if(refMsgID.getBytes().length > 200){
				String[] split = StringUtil.chunkString(refMsgID, 200);
				refMsgID = split[0];  // 최대 200byte만 저장
			}			
		}
		// Read before the try so that the catch below can report the GUID.
		STDHeader stdheader = message.getStdMsg().getSTDHeader();
		try{
			String msgPssTm = DatetimeUtil.getCurrentTime(message.getMsgPssTm());
			
			// The calls below build a positional record. Each call adds one value and a delimiter,
			// so adding, removing or reordering a call shifts every later column for whatever
			// reads the transaction log.
			CustomStringBuffer sb = new CustomStringBuffer(DELIMITER);	
			String serverName = EAIServerManager.getInstance().getLocalServerName();
			
			sb.appendAndDelimeter(NullControl.addSpace(message.getBwkCls()));
			sb.appendAndDelimeter(DatetimeUtil.getCurrentTime(message.getMsgRcvTm()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getSvcOgNo()));
			// The original, unfolded sequence number is written here, not the canonical value used
			// for the layout and header choices.
			sb.appendAndDelimeter(String.valueOf(orglogPssSno));
			sb.appendAndDelimeter(NullControl.addSpace(serverName));
			sb.appendAndDelimeter(NullControl.addSpace(message.getEAISvcCd()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getSvcTmEn()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getSvcTsmtUsgTp()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getSvcPssTp()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getFlwCntlRtnNm()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getUnifTp()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getSngSvcCls()));
			sb.appendAndDelimeter(String.valueOf(message.getSvcPssSeq()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getSvcWlColLogYn()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getStdMsgUsgCls()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getSngSysItfTp()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getLydMsgID()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getRspErrCd()));
			sb.appendAndDelimeter(msgPssTm);
			sb.appendAndDelimeter(String.valueOf(message.getSvrLogLvl()));
			sb.appendAndDelimeter(String.valueOf(message.getSvcLogLvl()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getErrEAISvcName()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getDmndErrChngIDName()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getDmndErrFldName()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getRspnsErrChngIDName()));
			sb.appendAndDelimeter(NullControl.addSpace(message.getRspnsErrFldName()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getPsvItfTp()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getPsvBwkSysNm()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getPsvSysID()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getPsvSysSvcCd()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getPsvSysItfTp()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getFlOvrCls()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getCnvEn()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getCnvMsgID()));
			sb.appendAndDelimeter(NullControl.addSpace(refMsgID));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getBsRspMsgCprVl()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getBsRspCnvEn()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getBsRspCnvMsgID()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getErrRspMsgCprVl()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getErrRspCnvEn()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getErrRspCnvMsgID()));
			sb.appendAndDelimeter(String.valueOf(svcMsg.getNxtSvcPssSeq()));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getOutbRtnNm()));
			sb.appendAndDelimeter(svcMsg.getTmoVl());
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getCpnsSvcPssCd()));
			sb.appendAndDelimeter(NullControl.addSpace(apndBwkDataYn));
			sb.appendAndDelimeter(NullControl.addSpace(svcMsg.getKeyMgtMsgVl()));
			
			
			String mesgDmanDvcd = stdheader.getMesgDmanDvcd();
			
			// LOG_ALT_KEY1 and LOG_ALT_KEY2 from prop are written only when prop is present and
			// one case holds. The cases are: SYNC transmission at LOG_SEQ_1; ASYN-to-ASYN with
			// header code R at LOG_SEQ_1 or LOG_SEQ_3; ASYN-to-ASYN with code S at LOG_SEQ_1; or
			// ASYN transmission to a SYNC passive interface at LOG_SEQ_1.
			if(prop != null
					&& (
							("SYNC".equals(svcTsmtUsgTp) && logPssSno==Keys.LOG_SEQ_1)
							||("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)
									&& "R".equals(mesgDmanDvcd)
									&& (logPssSno==Keys.LOG_SEQ_1 || logPssSno==Keys.LOG_SEQ_3))
									||("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)
											&& "S".equals(mesgDmanDvcd)
											&& (logPssSno==Keys.LOG_SEQ_1))
											||("ASYN".equals(svcTsmtUsgTp) && "SYNC".equals(psvItfTp)
													&& (logPssSno==Keys.LOG_SEQ_1))
					)){				
				sb.appendAndDelimeter(NullControl.addSpace(prop.getProperty("LOG_ALT_KEY1")));
				sb.appendAndDelimeter(NullControl.addSpace(prop.getProperty("LOG_ALT_KEY2")));
			}else{				
				// Two single spaces keep the column count fixed when the alternate keys are not
				// written.
				sb.appendAndDelimeter(" ");
				sb.appendAndDelimeter(" ");
			}
			
			// The error code and message are written only when the response code's second
			// character is E or F; for example, ESBEAI000000 has S there, so both columns are
			// blank. A code shorter than two characters throws at this point and ends in
			// DAOException.
			if("E".equals(message.getRspErrCd().substring(1,2)) || "F".equals(message.getRspErrCd().substring(1,2))){
				sb.appendAndDelimeter(NullControl.addSpace(message.getRspErrCd()).replaceAll("\n", " "));
				// Only the first 500-size piece of the message is kept, and newlines are replaced
				// with spaces so the record stays on one line.
				sb.appendAndDelimeter(StringUtil.chunkString(message.getRspErrMsg(), 500)[0].replaceAll("\n", " "));
			}else{				
				sb.appendAndDelimeter(" ");
				sb.appendAndDelimeter(" ");
			}
			
			// The server name is written a second time here, followed by the GUID, the simulation
			// flag, and Y/N from isCorrectTransform.
			sb.appendAndDelimeter(serverName);
			sb.appendAndDelimeter(stdheader.getGuid());
			sb.appendAndDelimeter(message.getSimYn());
			sb.appendAndDelimeter(message.isCorrectTransform() ? "Y" : "N");
			
			
			// The payload goes last, passed through the standard message's toFixedString, and gets
			// no trailing delimiter.
			sb.append(message.getStdMsg().toFixedString(bizMsgStr));
			
			// Only this call writes the record, so a failure in any earlier field means nothing is
			// written for this message.
			tranLogger.info(sb.toString());
		}catch(Exception e){
			// The failure is reported on the default logger with the service code, original
			// sequence number, origin number and GUID. It is then rethrown as DAOException,
			// carrying the code that ExceptionUtil.getErrorCode derives from the cause and
			// RECEAICLG001.
			logger.error("File Logging[MASTER] Failed - " + message.getEAISvcCd() + "|" + orglogPssSno + "|" + message.getSvcOgNo() + "|" + stdheader.getGuid());
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLG001"));
		}
	}
	
}

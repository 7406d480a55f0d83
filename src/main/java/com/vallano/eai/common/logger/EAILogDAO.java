/*
 * Builds and writes one EAI service log record per processing step into database tables whose
 * names carry a day suffix, and adds overflow and error rows when needed. The constructor resolves
 * vendor-specific SQL once into static fields that every instance shares. addEAISvcLog is the main
 * path. It maps the step number and picks a layout, either from a transform map or from the
 * service's reference message IDs. It renders the first business message as masked or plain text,
 * passes it through Seed.encryptForLog, splits it, and inserts the master row. Text beyond the
 * first chunk goes to addBwkDataSub, and codes that MessageUtil.checkRspErrCd rejects also go to
 * addErrorLog. Each insert opens its own connection through connect and releases it in a finally
 * block. getCheck probes the connection with a trivial select.
 */
package com.vallano.eai.common.logger;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.seed.Seed;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.stdmessage.STDCommon;
import com.vallano.eai.common.stdmessage.STDHeader;
import com.vallano.eai.common.stdmessage.STDIOData;
import com.vallano.eai.common.stdmessage.STDMsg;
import com.vallano.eai.common.stdmessage.STDMsgError;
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
import com.vallano.eai.transformer.message.UJSONMessage;
import com.vallano.eai.transformer.message.XMLMessage;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformManager;
import com.vallano.eai.transformer.util.IConv;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import weblogic.wtc.jatmi.FML;
import weblogic.wtc.jatmi.TypedFML32;

/**
 * Implements both query interfaces to reach their SQL constants. The static fields below reuse the
 * same names and hide the inherited constants, so the constructor has to qualify each constant
 * with its interface name to get the vendor-specific text.
 */
public class EAILogDAO extends BaseDAO implements EAILogQueryForMariadb, EAILogQueryForOracle {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * These four statements are static, so every instance shares them. The first successful
	 * constructor run fills them, and all later instances use the SQL chosen for the vendor
	 * reported at that moment.
	 */
	private static String ADD_BWK_DATA_SUB;
	private static String ADD_EAI_SVC_LOG;
	private static String ERROR_LOG;
	private static String CHECK_DB;


	/**
	 * Builds every vendor's statements in a temporary map and keeps only the ones whose key
	 * matches the current vendor. The null check on ADD_BWK_DATA_SUB limits this to one run. If
	 * the vendor name matches none of the keys, every lookup yields null, the field stays null,
	 * and the next construction tries again.
	 */
	public EAILogDAO() {
		
		if (ADD_BWK_DATA_SUB == null) {
			logger.info(getClass().getName() + "] DAO initalized : DB [" + getVendorName() + "]");
			
			HashMap<String, String> sqlMap = new HashMap<String, String>();
			
			sqlMap.put("ADD_BWK_DATA_SUB_ORACLE", EAILogQueryForOracle.ADD_BWK_DATA_SUB);	
			sqlMap.put("ADD_EAI_SVC_LOG_ORACLE", EAILogQueryForOracle.ADD_EAI_SVC_LOG);	
			sqlMap.put("ERROR_LOG_ORACLE", EAILogQueryForOracle.ERROR_LOG);	
			// Oracle needs a FROM clause, hence dual. The MariaDB and PostgreSQL probes are a bare
			// select.
			sqlMap.put("CHECK_DB_ORACLE", "select 1 from dual");
		
			sqlMap.put("ADD_BWK_DATA_SUB_MARIADB", EAILogQueryForMariadb.ADD_BWK_DATA_SUB);	
			sqlMap.put("ADD_EAI_SVC_LOG_MARIADB", EAILogQueryForMariadb.ADD_EAI_SVC_LOG);	
			sqlMap.put("ERROR_LOG_MARIADB", EAILogQueryForMariadb.ERROR_LOG);	
			sqlMap.put("CHECK_DB_MARIADB", "select 1 ");	

			// PostgreSQL gets the MariaDB text for all three inserts, so a change to the MariaDB
			// queries changes PostgreSQL logging too.
			sqlMap.put("ADD_BWK_DATA_SUB_POSTGRESQL", EAILogQueryForMariadb.ADD_BWK_DATA_SUB);	
			sqlMap.put("ADD_EAI_SVC_LOG_POSTGRESQL", EAILogQueryForMariadb.ADD_EAI_SVC_LOG);	
			sqlMap.put("ERROR_LOG_POSTGRESQL", EAILogQueryForMariadb.ERROR_LOG);	
			sqlMap.put("CHECK_DB_POSTGRESQL", "select 1 ");	
						
			// Lookups are exact and case-sensitive on the composed key. A vendor name of MARIADB
			// selects the MariaDB text, and any other spelling yields null.
			ADD_BWK_DATA_SUB = sqlMap.get(getSqlString("ADD_BWK_DATA_SUB"));	
			ADD_EAI_SVC_LOG = sqlMap.get(getSqlString("ADD_EAI_SVC_LOG"));
			ERROR_LOG = sqlMap.get(getSqlString("ERROR_LOG"));	
			CHECK_DB = sqlMap.get(getSqlString("CHECK_DB"));
		
			sqlMap.clear();
			sqlMap = null;
		}
			    
	}
	
	/**
	 * Composes the map key from the statement name and getVendorName(), joined by an underscore.
	 * For example, CHECK_DB with vendor ORACLE gives CHECK_DB_ORACLE.
	 */
	private String getSqlString(String sqlName) {
		String vendorName = getVendorName();
		return sqlName + "_" + vendorName;
	}
	
	/** 
	 * EBC 메세지 인지 확인
	 * 
	 * @param srcIfType
	 * @param tgtIfType
	 * @param logPssSno
	 * @param srcAdapterMsgType
	 * @param tgtAdapterMsgType
	 * @return
	 */
	public boolean isEBC(String srcIfType, String tgtIfType, int logPssSno, String srcAdapterMsgType, String tgtAdapterMsgType) {

		// Chooses which side's adapter message type governs the step. LOG_SEQ_1 uses the source
		// and LOG_SEQ_2 the target. LOG_SEQ_3 uses the source only when both interface types are
		// ASYN, and LOG_SEQ_4 uses the source only when the source type is SYNC. Any other step
		// uses the source. The result is true only when the chosen type equals EBC.
		boolean isEBCDIC = false;
		
		if (logPssSno == Keys.LOG_SEQ_1){
			if("EBC".equals(srcAdapterMsgType)) {
				isEBCDIC = true;
			}
		} else if (logPssSno == Keys.LOG_SEQ_2){
			if("EBC".equals(tgtAdapterMsgType)) {
				isEBCDIC = true;
			}
		} else if (logPssSno == Keys.LOG_SEQ_3){
			if("ASYN".equals(srcIfType) && "ASYN".equals(tgtIfType)) {
				
				if("EBC".equals(srcAdapterMsgType)) {
					isEBCDIC = true;
				}
				
			} else {
				
				if("EBC".equals(tgtAdapterMsgType)) {
					isEBCDIC = true;
				}				
				
			}
		} else if(logPssSno == Keys.LOG_SEQ_4) {
			if("SYNC".equals(srcIfType)) {
			
				if("EBC".equals(srcAdapterMsgType)) {
					isEBCDIC = true;
				}
				
			} else {
				
				if("EBC".equals(tgtAdapterMsgType)) {
					isEBCDIC = true;
				}				
				
			}			
			
		} else {
			// Steps that match none of the four named values fall back to the source type.
			// addEAISvcLog passes its mapped step, so intermediate numbers arrive here already
			// folded into LOG_SEQ_2 or LOG_SEQ_3.
			if("EBC".equals(srcAdapterMsgType)) {
				isEBCDIC = true;
			}
		}
				
		return isEBCDIC;
	}
	
	/** 
	 * UTF8 메세지 인지 확인
	 * 
	 * @param srcIfType
	 * @param tgtIfType
	 * @param logPssSno
	 * @param srcAdapterMsgType
	 * @param tgtAdapterMsgType
	 * @return
	 */
	public boolean isUTF8(String srcIfType, String tgtIfType, int logPssSno, String srcAdapterMsgType, String tgtAdapterMsgType) {

		boolean isUtf8 = false;

		if(logger.isInfo()) logger.info(String.format("EAILogDAO isUTF8 %s %s %s %s %s", srcIfType, tgtIfType, logPssSno, srcAdapterMsgType, tgtAdapterMsgType));
		
		// Uses the same side selection as isEBC but hands the chosen type to MessageUtil.isUTF8
		// instead of comparing it with EBC. Keep the two selections in step when changing either
		// one, or byte decoding will disagree with the EBCDIC test.
		String adapterMsgType = "";
		
		if (logPssSno == Keys.LOG_SEQ_1){
			adapterMsgType = srcAdapterMsgType;
		} else if (logPssSno == Keys.LOG_SEQ_2){
			adapterMsgType = tgtAdapterMsgType;
		} else if (logPssSno == Keys.LOG_SEQ_3){
			if("ASYN".equals(srcIfType) && "ASYN".equals(tgtIfType)) {
				adapterMsgType = srcAdapterMsgType;
			} else {
				adapterMsgType = tgtAdapterMsgType;
			}
		} else if (logPssSno == Keys.LOG_SEQ_4){
			if("SYNC".equals(srcIfType) ) {
				adapterMsgType = srcAdapterMsgType;
			} else {
				adapterMsgType = tgtAdapterMsgType;
			}
		} else {
			adapterMsgType = srcAdapterMsgType;
		}
		
		isUtf8 = MessageUtil.isUTF8(adapterMsgType);
			
		return isUtf8;

	}


    /**
     * EAI SVC LOG 정보 입력
     *
     * @param message
     * @param prop 로그 대체키 속성
     * @throws com.vallano.eai.common.dao.DAOException
     */
    public void addEAISvcLog(EAIMessage message, Properties prop) throws DAOException {
    	// Becomes Y when the encrypted text does not fit in the first 4000-unit chunk. The flag is
    	// stored in the master row and also decides whether addBwkDataSub runs after the insert.
    	String apndBwkDataYn = "N";

		// Only the first element of the business message array is logged. It may be null, a
		// String, a byte array, an FML buffer or any other bean, and the code below renders each
		// of these differently.
		Object bizMsg = message.getBizMsg()[0];
		ServiceMessage svcMsg = message.getCurrentSvcMsg();
		String bizMsgStr = "";

		String svcTsmtUsgTp = message.getSvcTsmtUsgTp(); // 원장 거래 구분자 
		String psvItfTp = svcMsg.getPsvItfTp(); // 내부 연동 구분자
		int logPssSno = message.getLogPssSno(); // 로그 처리 단계Sequence
		String rspErrCd = message.getRspErrCd(); // 응답에러코드
				
		// Keeps the unmapped step for the master row's step column and for the failure log line.
		// Every other decision in this method uses the mapped value.
		int orglogPssSno = logPssSno;		

		// 중간 단계 번호는 홀수면 200, 짝수면 300 단계로 취급
		if (logPssSno > Keys.LOG_SEQ_2 && logPssSno < Keys.LOG_SEQ_3){
			if (logPssSno % 2 == 1) {
				logPssSno = Keys.LOG_SEQ_2;
			} else {
				logPssSno = Keys.LOG_SEQ_3;
			}
		} else if (logPssSno > Keys.LOG_SEQ_3 && logPssSno < Keys.LOG_SEQ_4) {			
			if(logPssSno % 2 == 1){
				logPssSno = Keys.LOG_SEQ_2;
			} else {
				logPssSno = Keys.LOG_SEQ_3;
			}	
		} 

		// The channel's interface type names the source adapter group, and the current service's
		// partner interface type names the target group. Their message types steer byte decoding,
		// and the target pattern code steers the EBCDIC header split.
		String srcAdapterGroupName = message.getSngSysItfTp();
	
		String tgtAdapterGroupName = message.getCurrentSvcMsg().getPsvSysItfTp();

		AdapterManager adapterManager  = AdapterManager.getInstance();
		AdapterGroupVO srcAdapterGrpVO = adapterManager.getAdapterGroupVO(srcAdapterGroupName);
		AdapterGroupVO tgtAdapterGrpVO = adapterManager.getAdapterGroupVO(tgtAdapterGroupName);
		
		String srcAdapterMsgType = null;
		String tgtAdapterMsgType = null;
		String tgtAdptrMsgPtrnCd = null;

		srcAdapterMsgType = srcAdapterGrpVO.getMessageType();
		
		// Without a target group, the target message type defaults to ASC and the pattern code
		// stays null. The 700-byte header split below then never applies.
		if(tgtAdapterGrpVO == null ) {
			tgtAdapterMsgType = "ASC";
			if(logger.isWarn()) logger.warn("EAILogDAO] target Adapter null. eai service code="+message.getEAISvcCd());
		} else {
			tgtAdapterMsgType = tgtAdapterGrpVO.getMessageType();
			tgtAdptrMsgPtrnCd = tgtAdapterGrpVO.getAdptrMsgPtrnCd();
		}

		// isMasking records whether the chosen layout has any masked field. isMasked records that
		// a masking branch already produced bizMsgStr, including the empty string left after a
		// masking failure, and it makes the plain rendering further down be skipped.
		boolean isMasked = false;
		boolean isMasking = false;
    	
		// With conversion enabled (CnvEn equal to 1), the layout to check for masked fields comes
		// from a transform map. Otherwise it is looked up by name from the service's reference
		// message IDs.
		if ("1".equals(svcMsg.getCnvEn())) {
		    // 운영 Transform Map  거래(msgID)로 로깅 메세지의 Masking 대상 검토
	 		TransformManager manager = TransformManager.getManager();
			Transform info = null;
			Layout l = null;
				
			// An all-asynchronous flow or a LOG_SEQ_1/LOG_SEQ_2 step uses the conversion map ID.
			// Other steps use the error-response map when the code is ESBEAI000000, falling back
			// to the business-response map. They use the business-response map when checkRspErrCd
			// accepts the code. Any other code leaves info null, and the message is logged
			// unmasked.
			if ("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)) {
				info = manager.getTransform(svcMsg.getCnvMsgID());				
			} else if ((logPssSno == Keys.LOG_SEQ_1) || (logPssSno == Keys.LOG_SEQ_2)) {
				info = manager.getTransform(svcMsg.getCnvMsgID());				

			} else {
				if (rspErrCd.equals("ESBEAI000000")) {
					info = manager.getTransform(svcMsg.getErrRspCnvMsgID());
					if (info == null) {
					    info = manager.getTransform(svcMsg.getBsRspCnvMsgID());
				    }				
				} else if (MessageUtil.checkRspErrCd(rspErrCd)) {
					info = manager.getTransform(svcMsg.getBsRspCnvMsgID());
				} 			
			}
						
			if (info != null) {
				
				if(logger.isDebug()) logger.debug("EAILogDAO] Masking Log Message - " + message.getEAISvcCd());
				
				try {
					// Steps LOG_SEQ_1, LOG_SEQ_3 and LOG_SEQ_9 are checked against the first
					// source layout, and the rest against the target layout. A lookup exception is
					// swallowed and leaves l null, which turns masking off.
					if ((logPssSno == Keys.LOG_SEQ_1) || (logPssSno == Keys.LOG_SEQ_3) || (logPssSno == Keys.LOG_SEQ_9)) {
						l = info.getSourceLayout(0);
					} else {
						l = info.getTargetLayout();
					}
				} catch(Exception ex) {
				}
				
				if (l!=null) {
					try {
						// existMask is asked of the root item. Any exception there counts as no
						// masked field, so the message is then logged unmasked rather than
						// dropped.
						Item root = l.getRootItem();					
						isMasking = root.existMask();	
					} catch(Exception ex) {
					    if(logger.isWarn()) logger.warn("EAILogDAO] Check Masking field Error - " + ex.getMessage());
						isMasking = false;
					}					
				}
		
				if(logger.isDebug()) logger.debug("EAILogDAO] Message has Masking field - " + isMasking);

				if (isMasking) {
					int header_size = 0;
					try {
						// The message object is created from the layout name, and each layout-type
						// branch below casts it to the matching message class before filling it.
						Message msg = MessageFactory.getFactory().getMessage(l.getName());
						boolean hasHeader = false;
						
						if (l.getLayoutType().getName().equals("XML")) {			

							if(logger.isDebug()) logger.debug("EAILogDAO] XML Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);							
							
							String xmlString = "";		
							if (bizMsg instanceof byte[]) {
								xmlString = new String((byte[])bizMsg);
							} else {
								xmlString = (String)bizMsg;
							}

							if(logger.isDebug()) logger.debug("EAILogDAO] XML Standard Header Exist = " + hasHeader);
							
							// Strips the XML declaration and wraps the body in an element named
							// after the layout root, so its structure lines up with the layout.
							// For example, root Req and body <a>1</a> give <Req><a>1</a></Req>.
							// Byte input here is decoded with the platform default charset, unlike
							// the JSON branches.
							xmlString = MessageUtil.removeXMLHeader(xmlString);							
							String rootItemName = ((XMLMessage)msg).getLayout().getRootItem().getName();
							xmlString = "<"+rootItemName+">" + xmlString + "</"+rootItemName+">";
							
							msg.setData(xmlString);
							bizMsgStr = msg.toLogString();							
							
						} else if (l.getLayoutType().getName().equals("JSON")) {								
	
							if(logger.isDebug()) logger.debug("EAILogDAO] Json Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
								
							String jsonString = "";
							if (bizMsg instanceof byte[]) {
								jsonString = new String((byte[])bizMsg,JSONMessage.encode);
							} else {
								jsonString = (String)bizMsg;
							}
														
							String rootItemName = ((JSONMessage)msg).getLayout().getRootItem().getName();
							// The parsed JSON is nested under the layout's root item name so that
							// its structure matches the layout. A body that is not a JSON object
							// causes a cast exception, which falls to the catch and leaves the
							// payload out of the log.
							JSONObject value = (JSONObject)JSONValue.parse(jsonString);
							JSONObject root = new JSONObject();
							root.put(rootItemName, value);
							jsonString = root.toJSONString();
							msg.setData(jsonString);
							bizMsgStr = msg.toLogString();

						} else if ("UJSON".equals(l.getLayoutType().getName())) {								
							
							if(logger.isDebug()) logger.debug("EAILogDAO] UJson Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
								
							String jsonString = "";
							if (bizMsg instanceof byte[]) {
								jsonString = new String((byte[])bizMsg,UJSONMessage.encode);
							} else {
								jsonString = (String)bizMsg;
							}
														
							String rootItemName = ((UJSONMessage)msg).getLayout().getRootItem().getName();
                            // Same nesting as the JSON branch, but byte input is decoded with
                            // UJSONMessage.encode.
                            JSONObject value = (JSONObject)JSONValue.parse(jsonString);
                            JSONObject root = new JSONObject();
                            root.put(rootItemName, value);
							jsonString = root.toJSONString();
							msg.setData(jsonString);
							bizMsgStr = msg.toLogString();

						} else if (l.getLayoutType().getName().equals("EBCDIC")) {

							if(logger.isDebug()) logger.debug("EAILogDAO] EBCDIC Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
							
							// An EBCDIC layout expects the payload as bytes. A String here fails
							// the cast, and the catch below logs an empty payload.
							byte[] orgBytes = (byte[])bizMsg;
							byte[] msgBytes = null;
							byte[] header = null;							

							// K 패턴은 700 byte 헤더를 가진다
							if ("ASYN".equals(psvItfTp)) {								
								if (((logPssSno == Keys.LOG_SEQ_2) || (logPssSno == Keys.LOG_SEQ_4)) && "K".equals(tgtAdptrMsgPtrnCd)) {									
									header_size = 700;
								}
							} else {
								if (((logPssSno == Keys.LOG_SEQ_2) || (logPssSno == Keys.LOG_SEQ_3)) && "K".equals(tgtAdptrMsgPtrnCd)) {									
									header_size = 700;
								}								
							}
							
							if(logger.isDebug()) logger.debug("EAILogDAO] EBCDIC Header Size = " + message.getEAISvcCd() + " - " + header_size);
							
							if (header_size > 0) {
								
								header = new byte[header_size];
								
								// 끝의 2 byte("ZZ")는 본문에서 제외
								msgBytes = new byte[orgBytes.length - (header.length+2)];
								
								// For a 1000-byte message, the first 700 bytes are converted by
								// ebcdicToASCIIWithSOSI and the next 298 go through the masking
								// log string. The last two bytes are replaced in the output by the
								// literal ZZ. A message shorter than 702 bytes gives a negative
								// array size, and the catch then logs an empty payload.
								System.arraycopy(orgBytes, 0, header, 0, header.length);
								System.arraycopy(orgBytes, header.length, msgBytes, 0, msgBytes.length);

								msg.setData(msgBytes);						
								bizMsgStr = IConv.ebcdicToASCIIWithSOSI(header); 
								bizMsgStr += ((BytesMessage)msg).toLogString(true);
								bizMsgStr += "ZZ" ;
								
							} else {

								msg.setData(bizMsg);
								bizMsgStr = ((BytesMessage)msg).toLogString(true);
								
							}

						} else if (l.getLayoutType().getName().equals("BYTES")) {

						    if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Message Masking - " + logPssSno);
							
							byte[] orgBytes = (byte[])bizMsg;
							byte[] msgBytes = null;
							byte[] header = null;
							
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Standard Header Exist = " + hasHeader);
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Standard Header Type = " + tgtAdptrMsgPtrnCd);
							
							if (hasHeader) {
								msg.setData(bizMsg);						
								bizMsgStr = msg.toLogString();
								
							} else {
								if(logger.isDebug()) logger.debug("EAILogDAO] " + l.getLayoutType().getName() + " Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
								msg.setData(bizMsg);						
								bizMsgStr = msg.toLogString();
							}
							
						} else {

							// Any other layout type receives the payload unchanged and contributes
							// its default log string.
							msg.setData(bizMsg);
							bizMsgStr = msg.toLogString();
							
						}
						isMasked = true;
					} catch(Exception e) {
					    if(logger.isWarn()) logger.warn("EAILogDAO] LogMasking Error - " + e.getMessage());
						// Clearing the text while still marking it masked means a masking failure
						// stores an empty payload instead of the unmasked original.
						bizMsgStr = "";
						isMasked = true;
					}
				} else {
					if(logger.isDebug()) logger.debug("EAILogDAO] Masking is unnecessary - Skip Masking ");
					isMasked = false;
				}
				
			} else {				
				if(logger.isDebug()) logger.debug("EAILogDAO]  Transform Not Found - Masking Unable");
				isMasked = false;
			}
			
		} else { //전문 Transform 미사용 - layout만 사용
			
			// On the layout-only path, an all-asynchronous flow or a LOG_SEQ_1/LOG_SEQ_2 step
			// takes ID 0. For ESBEAI000000, ID 2 is preferred and ID 1 is used when there are
			// fewer than three IDs. A code accepted by checkRspErrCd takes ID 1. Any other code
			// leaves layoutId null, and the message is logged unmasked.
			String layoutId = null; 
			
			if ("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)) {
				String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
				if (msgIDs != null && msgIDs.length > 0) {
					layoutId = msgIDs[0];
				}
				
				if (logger.isDebug()) logger.debug("EAILogDAO] AA layoutId = " + layoutId);
			} else {	
	       		
				String logPssSnoA = "" + logPssSno;
				logger.debug("logPssSno = ["+logPssSnoA+"]");
				if (logPssSno == Keys.LOG_SEQ_1 || logPssSno == Keys.LOG_SEQ_2) {
					String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
					if (msgIDs != null && msgIDs.length > 0) {
						layoutId = msgIDs[0]; //요청메시지의 request
					}
					
					if (logger.isDebug()) logger.debug("EAILogDAO] request layoutId = " + layoutId);
					
				} else {	
			        if (rspErrCd.equals("ESBEAI000000")) {
			    		String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
			    		if (msgIDs != null && msgIDs.length > 2) {
			    			layoutId = msgIDs[2]; //비지니스 오류시 :  응답메시지의 업무 오류응답
			    			if (logger.isDebug()) logger.debug("EAILogDAO] bussiness error layoutId = " + layoutId);
			    		}
			    		if (layoutId == null) {
					        if (msgIDs != null && msgIDs.length > 1) {
					            layoutId = msgIDs[1]; //응답메시지의 응답
					        }
					        
					        if (logger.isDebug()) logger.debug("EAILogDAO] bussiness response layoutId = " + layoutId);
			            }
			        	
			        } else if (MessageUtil.checkRspErrCd(rspErrCd)) {
			    		String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
			    		if (msgIDs != null && msgIDs.length > 1) {
			    			layoutId = msgIDs[1]; //응답메시지의 응답
			    			if (logger.isDebug()) logger.debug("EAILogDAO] response layoutId = " + layoutId);
			    		}
			        }
		        }
			}
			
			if (layoutId != null) {
				LayoutManager lManager = LayoutManager.getManager();
				Layout l = lManager.getLayoutByName(layoutId);
					
				// A null layout leaves isMasking false, so the message falls through to the plain
				// rendering below.
				if (l!=null) {
					try {
						Item root = l.getRootItem();					
						isMasking = root.existMask();	
					} catch(Exception ex) {
					    if(logger.isWarn()) logger.warn("EAILogDAO] Check Masking field Error - " + ex.getMessage());
						isMasking = false;
					}					
				}
				
				// These branches repeat the rendering of the transform-map path one for one. A
				// change to how any layout type is masked has to be made in both places to keep
				// the two paths consistent.
				if (isMasking) {
					int header_size = 0;
					try {
						Message msg = MessageFactory.getFactory().getMessage(l.getName());
						boolean hasHeader = false;
						
						if (l.getLayoutType().getName().equals("XML")) {	
							
							if(logger.isDebug()) logger.debug("EAILogDAO] XML Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);							
							
							String xmlString = "";		
							if (bizMsg instanceof byte[]) {
								xmlString = new String((byte[])bizMsg);
							} else {
								xmlString = (String)bizMsg;
							}
							
							if(logger.isDebug()) logger.debug("EAILogDAO] XML Standard Header Exist = " + hasHeader);
							
							xmlString = MessageUtil.removeXMLHeader(xmlString);
							String rootItemName = ((XMLMessage)msg).getLayout().getRootItem().getName();
							xmlString = "<"+rootItemName+">" + xmlString + "</"+rootItemName+">";
							
							msg.setData(xmlString);
							bizMsgStr = msg.toLogString();
							
						} else if (l.getLayoutType().getName().equals("JSON")) {								
	
							if(logger.isDebug()) logger.debug("EAILogDAO] JSON Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
							
							String jsonString = "";
							if (bizMsg instanceof byte[]) {
								jsonString = new String((byte[])bizMsg,JSONMessage.encode);
							} else {
								jsonString = (String)bizMsg;
							}
							String rootItemName = ((JSONMessage)msg).getLayout().getRootItem().getName();
							JSONObject value = (JSONObject)JSONValue.parse(jsonString);
	                        JSONObject root = new JSONObject();
	                        root.put(rootItemName, value);
							jsonString = root.toJSONString();
							msg.setData(jsonString);
							bizMsgStr = msg.toLogString();
							
						} else if ("UJSON".equals(l.getLayoutType().getName())) {								
							
							if(logger.isDebug()) logger.debug("EAILogDAO] UJSON Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
						
							String jsonString = "";
							if (bizMsg instanceof byte[]) {
								jsonString = new String((byte[])bizMsg,UJSONMessage.encode);
							} else {
								jsonString = (String)bizMsg;
							}
							String rootItemName = ((UJSONMessage)msg).getLayout().getRootItem().getName();
                            JSONObject value = (JSONObject)JSONValue.parse(jsonString);
                            JSONObject root = new JSONObject();
                            root.put(rootItemName, value);
                            jsonString = root.toJSONString();
							msg.setData(jsonString);
							bizMsgStr = msg.toLogString();
							
						} else if (l.getLayoutType().getName().equals("EBCDIC")) {
							
							if(logger.isDebug()) logger.debug("EAILogDAO] EBCDIC Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
	
							byte[] orgBytes = (byte[])bizMsg;
							byte[] msgBytes = null;
							byte[] header = null;							

							// K 패턴은 700 byte 헤더를 가진다
							if ("ASYN".equals(psvItfTp)) {								
								if (((logPssSno == Keys.LOG_SEQ_2) || (logPssSno == Keys.LOG_SEQ_4)) && "K".equals(tgtAdptrMsgPtrnCd)) {									
									header_size = 700;
								}
							} else {
								if (((logPssSno == Keys.LOG_SEQ_2) || (logPssSno == Keys.LOG_SEQ_3)) && "K".equals(tgtAdptrMsgPtrnCd)) {									
									header_size = 700;
								}								
							}
							
							if(logger.isDebug()) logger.debug("EAILogDAO] EBCDIC Header Size = " + message.getEAISvcCd() + " - " + header_size);
							
							if (header_size > 0) {
								
								header = new byte[header_size];
								
								// 끝의 2 byte("ZZ")는 본문에서 제외
								msgBytes = new byte[orgBytes.length - (header.length+2)];
								
								System.arraycopy(orgBytes, 0, header, 0, header.length);
								System.arraycopy(orgBytes, header.length, msgBytes, 0, msgBytes.length);

								msg.setData(msgBytes);						
								bizMsgStr = IConv.ebcdicToASCIIWithSOSI(header); 
								bizMsgStr += ((BytesMessage)msg).toLogString(true);
								bizMsgStr += "ZZ" ;
								
							} else {

								msg.setData(bizMsg);
								bizMsgStr = ((BytesMessage)msg).toLogString(true);
								
							}

						} else if (l.getLayoutType().getName().equals("BYTES")) {
							
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Message Masking - " + logPssSno);
							
							byte[] orgBytes = (byte[])bizMsg;
							byte[] msgBytes = null;
							byte[] header = null;
							
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Standard Header Exist = " + hasHeader);
							if(logger.isDebug()) logger.debug("EAILogDAO] BYTES Standard Header Type = " + tgtAdptrMsgPtrnCd);
							
							if (hasHeader) {
								msg.setData(bizMsg);						
								bizMsgStr = msg.toLogString();
								
							} else {
								if(logger.isDebug()) logger.debug("EAILogDAO] " + l.getLayoutType().getName() + " Message Masking - " + message.getEAISvcCd() + " - " + logPssSno);
								msg.setData(bizMsg);						
								bizMsgStr = msg.toLogString();
							}
							
						} else {
							msg.setData(bizMsg);
							bizMsgStr = msg.toLogString();
						}
						isMasked = true;
					} catch(Exception e) {
					    if(logger.isWarn()) logger.warn("EAILogDAO] LogMasking Error - " + e.getMessage());
						bizMsgStr = "";
						isMasked = true;
					}
				} 
			}
		}

		// Computed from the mapped step. Only the plain byte-array branch below uses it.
		boolean isUtf8 = isUTF8(svcTsmtUsgTp, psvItfTp, logPssSno, srcAdapterMsgType, tgtAdapterMsgType);
				
		// Plain rendering runs only when no masking branch produced text, that is when the layout
		// had no masked field or no layout was found.
		if(!isMasked) {
			
			if ( bizMsg == null) {
				if (logger.isDebug()) logger.debug("EAILogDAO] Message is NULL");
				bizMsgStr = "";
			} else if (bizMsg instanceof String) {
				if (logger.isDebug()) logger.debug("EAILogDAO] Message is String Type");
				bizMsgStr = (String)bizMsg;
			} else if (bizMsg instanceof byte[]) {
				// If EBCDIC conversion throws, the bytes are decoded with the platform default
				// charset instead, so some text is always logged.
				if(isEBC(svcTsmtUsgTp, psvItfTp, logPssSno, srcAdapterMsgType, tgtAdapterMsgType)){	
					if(logger.isDebug()) logger.debug("EAILogDAO] Message is EBCDIC bytes Type");
					// Typecast Error Case Check
					try {
						bizMsgStr = IConv.ebcdicToASCIIWithSOSI((byte[])bizMsg);
					} catch(Exception ex) {
					    if(logger.isWarn()) logger.warn("EAILogDAO] Type mismatch - " + ex.getMessage());
					    bizMsgStr = new String((byte[])bizMsg);
					}
		
				} else {
	
					// Non-EBCDIC bytes use UJSONMessage.encode when MessageUtil.isUTF8 accepts the
					// chosen adapter type, and the platform default charset otherwise. An
					// unsupported encoding also falls back to the default charset.
					if (isUtf8) {
						if (logger.isDebug()) logger.debug("EAILogDAO] Message is ASCII-UTF8 bytes Type");
						try {
							bizMsgStr = new String((byte[])bizMsg, UJSONMessage.encode);
						} catch (UnsupportedEncodingException e) {
						    logger.error("EAILogDAO] encode error",e);
							bizMsgStr = new String((byte[])bizMsg);
						}
					} else {
						if (logger.isDebug()) logger.debug("EAILogDAO] Message is ASCII-EUCKR bytes Type");
						bizMsgStr = new String((byte[])bizMsg);
					}	
				}
	
			} else if (bizMsg instanceof FML || bizMsg instanceof TypedFML32) {
				if (logger.isDebug()) logger.debug("EAILogDAO] Message is FML Type");
				try{
					bizMsgStr = FMLLogUtil.getFMLLogString((FML)bizMsg);
				} catch(Exception e){
					if(logger.isWarn()) logger.warn("EAILogDAO] FMLLogUtil Error - " + e.getMessage());
					bizMsgStr = "";
				}
			} else {
			    // Other objects are rendered through the string form of the property map that
			    // PropertyUtils.describe returns. On failure, bizMsgStr keeps its empty initial
			    // value.
			    if(logger.isInfo()) logger.info("EAILogDAO] Message is Object or UNKNOWN Type");
				try{
					StringBuffer sbuff = new StringBuffer();
					bizMsgStr = sbuff.append(PropertyUtils.describe(bizMsg)).toString();
				}catch(Exception e){
					if(logger.isWarn())logger.warn("EAILogDAO] Object Message Parsing Error - " + e.getMessage());
				}
			}
		}
	
		try {
			// Encryption runs before splitting, so the 4000-unit limit and the overflow rows apply
			// to its output. If it throws, the error is logged and the text keeps its value from
			// before the call.
			bizMsgStr = Seed.encryptForLog(bizMsgStr); // 로그 데이터 암호화
		} catch(Exception e1){
			logger.error("Seed encrypt error"+e1.getMessage(),e1);
		}
		// Element 0 is treated as the part stored in the master row and element 1 as the
		// remainder. An empty remainder means everything fit.
		String[] bizMsgSplit = StringUtil.chunkString(bizMsgStr,4000);
		String bwkData = bizMsgSplit[0];
		String addBwkData = bizMsgSplit[1];
		
		if(!"".equals(addBwkData)) {
			apndBwkDataYn = "Y";
		}

		String[] refMsgIDs  = svcMsg.getRefMsgIDs();
		String refMsgID = "";
		// Joins the IDs with commas, so [A, B, C] becomes A,B,C. The result is cut to its first
		// 200-unit chunk when its byte length exceeds 200. A null or empty array leaves an empty
		// string.
		if (refMsgIDs != null && refMsgIDs.length > 0) {
			for (int i=0; i<refMsgIDs.length-1; i++) {
				refMsgID += refMsgIDs[i] + ",";
			}
			refMsgID += refMsgIDs[refMsgIDs.length-1];
			if(refMsgID.getBytes().length > 200) {
				String[] split = StringUtil.chunkString(refMsgID,200);
				refMsgID = split[0];
			}
		}
		
		//표준헤더 셋
		STDHeader stdheader = message.getStdMsg().getSTDHeader();
		STDCommon stdcommon = message.getStdMsg().getSTDCommon();
		STDIOData dataheader = message.getStdMsg().getSTDData();
		STDMsg msg = message.getStdMsg().getSTDMsg();
		
		// The day parsed from the receive time, using pattern yyyyMMddHHmmssSSS, picks the table
		// suffix for the master, overflow and error inserts alike. All rows for one record
		// therefore share a suffix.
		int day = DatetimeUtil.getDay("yyyyMMddHHmmssSSS", String.valueOf(message.getMsgRcvTm()));

		try {
			String msgPssTm = DatetimeUtil.getCurrentTime(message.getMsgPssTm());
			
			// The table placeholder is replaced by TSEAILM plus the day padded to two digits, so
			// day 7 gives TSEAILM07. connect receives the finished SQL, and the binds that follow
			// fill the inherited preparedStatement.
			connect(ADD_EAI_SVC_LOG.replace("#{LOG_MASTER_TABLE}", "TSEAILM" + StringUtils.leftPad(String.valueOf(day), 2, "0")));
			String serverName = EAIServerManager.getInstance().getLocalServerName();
	
			preparedStatement.setString( 1, NullControl.addSpace(message.getBwkCls()));		// 업무구분
			preparedStatement.setString( 2, DatetimeUtil.getCurrentTime(message.getMsgRcvTm()));		// 메시지수신시간
			preparedStatement.setString( 3, NullControl.addSpace(message.getSvcOgNo()));// 서비스관리번호
			preparedStatement.setString( 4, String.valueOf(orglogPssSno));                 			// 로그처리단계
			preparedStatement.setString( 5, NullControl.addSpace(serverName)); // 사용서버명
			preparedStatement.setString( 6, NullControl.addSpace(message.getEAISvcCd())); 	// EAI서비스코드
			preparedStatement.setString( 7, NullControl.addSpace(message.getSvcTmEn()));// 유효시간여부
			preparedStatement.setString( 8, NullControl.addSpace(message.getSvcTsmtUsgTp()));// 원장거래구분자
			preparedStatement.setString( 9, NullControl.addSpace(message.getSvcPssTp()));// 서비스처리유형
			preparedStatement.setString(10, NullControl.addSpace(message.getFlwCntlRtnNm()));// 흐름제어루틴명
			preparedStatement.setString(11, NullControl.addSpace(message.getUnifTp()));// 거래유형
			preparedStatement.setString(12, NullControl.addSpace(message.getSngSvcCls()));// 단일서비스구분
			preparedStatement.setString(13, String.valueOf(message.getSvcPssSeq())); // 서비스처리순서
			preparedStatement.setString(14, NullControl.addSpace(message.getSvcWlColLogYn()));// 서비스수집로그여부
			preparedStatement.setString(15, NullControl.addSpace(message.getStdMsgUsgCls()));// 표준전문사용구분
			preparedStatement.setString(16, NullControl.addSpace(message.getSngSysItfTp()));// 단일시스템인터페이스유형
			preparedStatement.setString(17, NullControl.addSpace(message.getLydMsgID()));// 계층메시지아이디
			preparedStatement.setString(18, NullControl.addSpace(message.getRspErrCd()));// 응답에러코드
			preparedStatement.setString(19, msgPssTm);// 메시지처리시간
			preparedStatement.setString(20, String.valueOf(message.getSvrLogLvl())); 		// 로그출력레벨
			preparedStatement.setString(21, String.valueOf(message.getSvcLogLvl()));  	// 사용로그출력레벨
			preparedStatement.setString(22, NullControl.addSpace(message.getErrEAISvcName()));// 특정에러시EAI서비스
			preparedStatement.setString(23, NullControl.addSpace(message.getDmndErrChngIDName()));// 요청오류변환ID
			preparedStatement.setString(24, NullControl.addSpace(message.getDmndErrFldName()));// 요청오류필드
			preparedStatement.setString(25, NullControl.addSpace(message.getRspnsErrChngIDName()));// 응답오류변환ID
			preparedStatement.setString(26, NullControl.addSpace(message.getRspnsErrFldName()));// 응답오류필드
			preparedStatement.setString(27, NullControl.addSpace(svcMsg.getPsvItfTp()));// 대외계인터페이스유형 구분자 
			preparedStatement.setString(28, NullControl.addSpace(svcMsg.getPsvBwkSysNm())); 					// 대외계시스템명
			preparedStatement.setString(29, NullControl.addSpace(svcMsg.getPsvSysID()));						// 대외계시스템ID
			preparedStatement.setString(30, NullControl.addSpace(svcMsg.getPsvSysSvcCd()));					// 대외계시스템서비스코드
			preparedStatement.setString(31, NullControl.addSpace(svcMsg.getPsvSysItfTp()));					// 대외계시스템인터페이스유형
			preparedStatement.setString(32, NullControl.addSpace(svcMsg.getFlOvrCls()));					// 대외계Fail-Over구분값
			preparedStatement.setString(33, NullControl.addSpace(svcMsg.getCnvEn()));						// 대외계전문변환여부
			preparedStatement.setString(34, NullControl.addSpace(svcMsg.getCnvMsgID()));					// 대외계변환메시지아이디
			preparedStatement.setString(35, NullControl.addSpace(refMsgID));// 대외계참조메시지아이디
			preparedStatement.setString(36, NullControl.addSpace(svcMsg.getBsRspMsgCprVl()));				// 업무응답메시지양식값
			preparedStatement.setString(37, NullControl.addSpace(svcMsg.getBsRspCnvEn()));					// 업무응답메시지변환여부
			preparedStatement.setString(38, NullControl.addSpace(svcMsg.getBsRspCnvMsgID()));				// 업무응답메시지변환메시지ID
			preparedStatement.setString(39, NullControl.addSpace(svcMsg.getErrRspMsgCprVl()));				// 오류응답메시지양식값
			preparedStatement.setString(40, NullControl.addSpace(svcMsg.getErrRspCnvEn()));					// 오류응답메시지변환여부
			preparedStatement.setString(41, NullControl.addSpace(svcMsg.getErrRspCnvMsgID()));				// 오류응답메시지변환메시지ID
			preparedStatement.setString(42, String.valueOf(svcMsg.getNxtSvcPssSeq()));						// 다음서비스처리순서
			preparedStatement.setString(43, NullControl.addSpace(svcMsg.getOutbRtnNm())); 					// 아웃바운드루틴명
			preparedStatement.setInt(   44, svcMsg.getTmoVl());								// TIME-OUT 값
			preparedStatement.setString(45, NullControl.addSpace(svcMsg.getCpnsSvcPssCd()));				// 보상서비스처리구분자
			preparedStatement.setString(46, NullControl.addSpace(apndBwkDataYn));							// 부가원장데이터여부
			preparedStatement.setString(47, NullControl.addSpace(svcMsg.getKeyMgtMsgVl()));					// KEY관리메시지값
			
			String mesgDmanDvcd = stdheader.getMesgDmanDvcd();			
			
			// Alternate keys from prop are stored only in these cases: SYNC at LOG_SEQ_1, ASYN to
			// SYNC at LOG_SEQ_1, ASYN to ASYN at LOG_SEQ_1 with demand code S or R, and ASYN to
			// ASYN at LOG_SEQ_3 with code R. Every other case, and a null prop, binds single
			// spaces.
			if(prop != null) {
				if( ("SYNC".equals(svcTsmtUsgTp) && (logPssSno == Keys.LOG_SEQ_1))  ||
						("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp) && ("R".equals(mesgDmanDvcd)) && ((logPssSno == Keys.LOG_SEQ_1) || (logPssSno == Keys.LOG_SEQ_3))  ) || 
						("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp) && ("S".equals(mesgDmanDvcd))  && (logPssSno == Keys.LOG_SEQ_1) )  ||
						("ASYN".equals(svcTsmtUsgTp) && "SYNC".equals(psvItfTp) && (logPssSno == Keys.LOG_SEQ_1))  ) {
					preparedStatement.setString(48, NullControl.addSpace(prop.getProperty("LOG_ALT_KEY1"))); // 로그 대체키1
					preparedStatement.setString(49, NullControl.addSpace(prop.getProperty("LOG_ALT_KEY2"))); // 로그 대체키2
				} else {
					preparedStatement.setString(48, " ");
					preparedStatement.setString(49, " ");
				}
			} else {
				preparedStatement.setString(48, " ");
				preparedStatement.setString(49, " ");
			}
			// The error code and the first 500-unit chunk of the error message are stored only
			// when the code's second character is E or F. Otherwise both columns get a single
			// space.
			if("E".equals(message.getRspErrCd().substring(1,2)) || "F".equals(message.getRspErrCd().substring(1,2))){
				preparedStatement.setString(50, NullControl.addSpace(message.getRspErrCd()));
				preparedStatement.setString(51,StringUtil.chunkString(message.getRspErrMsg(),500)[0]);
			}else {				
				preparedStatement.setString(50, " ");
				preparedStatement.setString(51, " ");
			}
			preparedStatement.setString(52, serverName);
			// An empty or null head is replaced by a single space before splitting, so the first
			// data column is never empty.
			if(bwkData == null || bwkData.equals("")){
				bwkData = " ";
			}
			// Spreads the head over four 1000-unit columns, binds 53 to 56. Any index the split
			// does not return is bound as an empty string. For example, three returned pieces
			// leave bind 56 empty.
			String[] bwkDataSplit = StringUtil.chunkStringTotal(bwkData,1000);
			for(int x =0;x<4;x++) {
				if(bwkDataSplit.length > x) {
					preparedStatement.setString(53+x, bwkDataSplit[x]);
				}else {
					preparedStatement.setString(53+x, "");
				}
			}
			
			preparedStatement.setString(57, stdheader.getGuid());
			// The standard header and the common part are stored in their fixed-length string
			// forms.
			preparedStatement.setString(58,stdheader.toFixedString());
			preparedStatement.setString(59,stdcommon.toFixedString());
			// 데이터헤더가 없으면 공백으로 저장
			if(dataheader == null) {
				// Ten spaces stand in for an absent data header.
				preparedStatement.setString(60, "          ");
			}else {	
				preparedStatement.setString(60,dataheader.toFixedString());
			}
			preparedStatement.setString(61,message.getSimYn());
			
			preparedStatement.setString(62, message.isCorrectTransform() ? "Y" : "N"); 
			if(msg == null) {
				preparedStatement.setString(63,"");
			}else if (msg.toFixedString().getBytes().length > 4000) {
				// 4000 byte 초과 시 앞의 3건만 저장
				STDMsg newMsg = new STDMsg();
				newMsg.setSTDMsgs(msg.toFixedString());
				ArrayList<STDMsgError> newMsgError = new ArrayList<STDMsgError>();
				newMsgError.add(msg.getMsgList().get(0));
				newMsgError.add(msg.getMsgList().get(1));
				newMsgError.add(msg.getMsgList().get(2));
				newMsg.setOutputMsgNcnt("0003");
				newMsg.setMsgList(newMsgError);
				preparedStatement.setString(63, newMsg.toFixedString());
			}else {
				preparedStatement.setString(63, msg.toFixedString());
			}
			// A failure in any bind or in the update is logged with the unmapped step. It is
			// rethrown as a DAOException built by ExceptionUtil.getErrorCode with RECEAICLG001
			// passed alongside the cause. disconnect runs on both paths.
			executeUpdate();
		} catch(Exception e) {
		    logger.error("DB Logging[MASTER] Failed - " + message.getEAISvcCd() + "|" + orglogPssSno + "|" + message.getSvcOgNo() + "|" + stdheader.getGuid(), e);
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLG001"));
		} finally {
			disconnect();
		}
		
		// Overflow rows are written only after the master row's connection is released. A
		// DAOException from them propagates to the caller, and the error-log step below is then
		// not reached.
		if("Y".equals(apndBwkDataYn)){
			addBwkDataSub(message, addBwkData, day);	
		}
		
		// Codes that MessageUtil.checkRspErrCd rejects also get an error-table row. A failure
		// there is only logged as a warning, so it never fails this call.
		if(!MessageUtil.checkRspErrCd(message.getRspErrCd()))  {
			try {
				addErrorLog(message, day);
			}catch(Exception ex) {
			  logger.warn("에러로그테이블 저장 SKIP 에러발생 - "+ex.getMessage());
			}
		}
		
    }

	/**
	 * 부가원장 데이터 입력
	 *
	 * @param message
	 * @param subBizMsgStr
	 * @param day
	 * @throws com.vallano.eai.common.dao.DAOException
	 */
	public void addBwkDataSub(EAIMessage message, String subBizMsgStr, int day) throws DAOException {
		// Writes the overflow text as numbered rows of up to 4000 units each, all through one
		// prepared statement. Sequence numbers start at 1.
		String subMsgStr = subBizMsgStr;	
		try {
		    // Uses the same day suffix as the master row, with prefix TSEAILD. For example, day 15
		    // gives TSEAILD15.
		    connect(ADD_BWK_DATA_SUB.replace("#{LOG_SLAVE_TABLE}", "TSEAILD" + StringUtils.leftPad(String.valueOf(day), 2, "0")));
		    int seq = 0;
		    // The loop ends when nothing remains or after 99 rows, so text beyond 99 pieces is not
		    // stored. A 9000-unit remainder gives rows 1 and 2 of 4000 units and row 3 of 1000.
		    // The step column uses the message's unmapped step.
		    do {
		    	String[] subMsgSplit = StringUtil.chunkString(subMsgStr, 4000);
		    	String bwkData = subMsgSplit[0];
		    	subMsgStr = subMsgSplit[1];
				preparedStatement.setString( 1, message.getBwkCls());				// 업무구분
				preparedStatement.setString( 2, DatetimeUtil.getCurrentTime(message.getMsgRcvTm()));			// 메시지수신시간
				preparedStatement.setString( 3, message.getSvcOgNo());				// 서비스관리번호
				preparedStatement.setInt(    4, ++seq);								// 업무처리순번
				preparedStatement.setString( 5, String.valueOf(message.getLogPssSno())); 			// 로그처리단계Sequence
				preparedStatement.setString( 6, bwkData);								// 원장데이터
				executeUpdate();
		    } while(!"".equals(subMsgStr) && seq < 99);
	    } catch(Exception e) {
	        // Any failure stops the remaining pieces and surfaces as a DAOException carrying
	        // RECEAICLG003.
	        logger.error("DB Logging[SLAVE] Failed - " + message.getEAISvcCd() + "|" + message.getLogPssSno() + "|" + message.getSvcOgNo());
	        throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLG003"));
	    } finally {
	        disconnect();
	    }
	}

	/**
	 * 에러로그 테이블 적재
	 *
	 * @param message
	 * @param day
	 * @throws com.vallano.eai.common.dao.DAOException
	 */
	public void addErrorLog(EAIMessage message, int day) throws DAOException {

	    try {
	    	// Uses the shared day suffix with prefix TSEAILE, matching the master row written for
	    	// the same message.
	    	connect(ERROR_LOG.replace("#{LOG_SLAVE_TABLE}", "TSEAILE" + StringUtils.leftPad(String.valueOf(day), 2, "0")));
	    	int seq = 0;
			String serverName = EAIServerManager.getInstance().getLocalServerName();	
			
			preparedStatement.setString( 1, message.getBwkCls());					// 업무구분
			preparedStatement.setString( 2, DatetimeUtil.getCurrentTime(message.getMsgRcvTm()));				// 메시지수신시간
			preparedStatement.setString( 3, message.getSvcOgNo());					// 서비스관리번호
			preparedStatement.setString( 4, String.valueOf(message.getLogPssSno()));					// 로그처리단계
			preparedStatement.setString( 5, message.getEAISvcCd());					// EAI서비스코드
			preparedStatement.setString( 6, message.getRspErrCd());					// 응답에러코드
			preparedStatement.setString( 7, message.getSngSysItfTp());   								   // 채널 시스템 인터페이스유형
			preparedStatement.setString( 8, message.getCurrentSvcMsg().getPsvSysItfTp());   // 대외계시스템 인터페이스유형
			// Same E/F rule as the master row for storing the code and the first 500-unit chunk of
			// the message.
			if("E".equals(message.getRspErrCd().substring(1,2)) || "F".equals(message.getRspErrCd().substring(1,2))){
				preparedStatement.setString( 9, NullControl.addSpace(message.getRspErrCd()));
				String[] chunkString = StringUtil.chunkString(message.getRspErrMsg(),500);
				preparedStatement.setString(10, chunkString[0]);
			}else {				
				preparedStatement.setString(9, " ");
				preparedStatement.setString(10, " ");
			}
			preparedStatement.setString(11, NullControl.addSpace(serverName));  // 사용서버명
			logger.debug("EAIServerManager.getInstance().getEAIServer(serverName).getHostName()) >>>>> ["+EAIServerManager.getInstance().getEAIServer(serverName).getHostName()+"]");
			// The host name comes from the server entry registered under the local server name.
			preparedStatement.setString(12, NullControl.addSpace(EAIServerManager.getInstance().getEAIServer(serverName).getHostName())); // 서버 호스트명
			preparedStatement.setString(13, DatetimeUtil.getCurrentTime(message.getMsgPssTm()));   							 // 메시지처리시간
			executeUpdate();
	    } catch(Exception e) {
	        // addEAISvcLog catches this exception and only logs a warning, so an error-table
	        // failure does not undo the master row.
	        logger.error("DB Logging[ERROR_LOG] Failed - " + message.getEAISvcCd() + "|" + message.getLogPssSno() + "|" + message.getSvcOgNo(), e);
	        throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLG003"));
	    } finally {
	        disconnect();
	    }

	}

	
	/*
	 * DB connection 살아 있는지 확인하기 위하여 select query 를 던진다.
	 */
	
	public boolean getCheck() throws DAOException {
		// Runs the vendor's constant select without examining its result. Any exception, including
		// one from connect, counts as an inactive connection and returns false. The connection is
		// released in every case.
		try {
			connect(CHECK_DB);
			executeQuery();
		} catch (Exception e) {
			return false; //비활성화로 판정
		} finally {
			disconnect();
		}
		return true;
	}

}

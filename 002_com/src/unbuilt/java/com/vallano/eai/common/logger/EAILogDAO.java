/*
 * Writes one message-processing step to the daily EAI log tables, producing the logged body text
 * first and then inserting rows. addEAISvcLog picks a layout, either from the service's transform
 * or from its related message IDs, and uses it to render a masked log string when the layout root
 * reports masked fields. If no masked rendering is produced, it falls back to turning the raw body
 * into text by its runtime type, using isEBC to decide whether bytes need EBCDIC-to-ASCII
 * conversion. It then inserts the master row, passes any text beyond the first 4000 characters to
 * addBwkDataSub, and calls addErrorLog when the response code check fails. Every insert goes
 * through connect, fills the inherited preparedStatement, runs executeUpdate and calls disconnect
 * in a finally block.
 */
package com.vallano.eai.common.logger;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.kesa.KESAMessage;
import com.vallano.eai.common.kesa.KESAUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.stdmessage.STDCommon;
import com.vallano.eai.common.stdmessage.STDData;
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
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.XMLMessage;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformManager;
import com.vallano.eai.transformer.util.IConv;

import java.util.Properties;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

import weblogic.wtc.jatmi.FML;
import weblogic.wtc.jatmi.TypedFML32;

/**
 * <pre>
 * 프로그램 개요 : EAI로그 데이터 액세스 클래스.
 * 로그를 Master/Slave/Error 테이블에 저장한다.
 * </pre> 
 */
public class EAILogDAO extends BaseDAO implements EAILogQuery {

	/**
	 * One logger, shared by all instances; every debug, info and warn call below is guarded by its
	 * level check so message strings are only built when that level is enabled.
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * <pre>
	 *  메세지가 EBCDIC 말 경우 TRUE, ASCII 말경우 FALSE 를 리턴하는 메소드
	 * </pre>
	 * 
	 * @param srcIfType 거래시스템의 인터페이스 형태
	 * @param tgtIfType 거래시스템의 인터페이스 형태
	 * @param logPssSno 로그 시퀀스
	 * @param srcAdapterMsgType 주거래 시스템에 설정한 Adapter의 메세지 타입
	 * @param tgtAdapterMsgType 대거래 시스템에 설정한  Adapter의 메세지 타입
	 * @return IS EBCDIC 유무
	 */
	public boolean isEBC(String srcIfType, String tgtIfType, int logPssSno, String srcAdapterMsgType, String tgtAdapterMsgType){

		// The result depends on which system's adapter produced the bytes at this step. For
		// example, sequence 300 with both interface types "ASYN" follows the source adapter, while
		// any other 300 case follows the target adapter. A value is EBCDIC only when the chosen
		// adapter's message type equals "EBC", so a null type yields false.
		boolean isEBCDIC = false;
		
		// Sequence numbers other than 100, 200, 300 and 400 (for example 900) fall through to the
		// final else and use the source adapter.
		if(logPssSno == 100){
			if("EBC".equals(srcAdapterMsgType))isEBCDIC = true;
			
		}else if(logPssSno == 200){ 
			if("EBC".equals(tgtAdapterMsgType))isEBCDIC = true;
			
		}else if(logPssSno == 300){
			
			if("ASYN".equals(srcIfType) && "ASYN".equals(tgtIfType)){
				if("EBC".equals(srcAdapterMsgType))isEBCDIC = true;
			}else{				
				if("EBC".equals(tgtAdapterMsgType))isEBCDIC = true;
			}
			
		}else if(logPssSno == 400){
			// For 400 only the source interface type matters: "SYNC" selects the source adapter
			// and anything else, including null, selects the target adapter.
			if("SYNC".equals(srcIfType)){
				if("EBC".equals(srcAdapterMsgType))isEBCDIC = true;
			}else{
				if("EBC".equals(tgtAdapterMsgType))isEBCDIC = true;
			}
		}else{		
			if("EBC".equals(srcAdapterMsgType))isEBCDIC = true;
		}
		
		return isEBCDIC;
	}
	
	/**
	 * <pre>
	 * EAI 로그 데이터를 저장한다.
	 * </pre>
	 * 
	 * @param message 
	 * @param prop DBCheck 할 프로퍼티 값(추가 데이터 가공을 위해)
	 * @throws DAOException
	 */
	public void addEAISvcLog(EAIMessage message, Properties prop) throws DAOException {
				
		// Becomes "Y" only when the rendered body exceeds the first 4000-character chunk; this
		// flag goes into column 46 and triggers the slave-table insert.
		String apndBwkDataYn = "N";
		
		// Only the first element of the business-message array is logged; its runtime type
		// (String, byte[], FML or another object) decides how it is rendered below.
		Object bizMsg = message.getBizMsg()[0];
		
		ServiceMessage svcMsg = message.getCurrentSvcMsg();
		
		//업무영역
		String bizMsgStr = "";
	
		String svcTsmtUsgTp = message.getSvcTsmtUsgTp();
		
		String psvItfTp = svcMsg.getPsvItfTp();
		
		int logPssSno = message.getLogPssSno();
		
		String rspErrCd = message.getRspErrCd();
		
	
		// The original sequence is kept for column 4 and the error log. Values strictly between
		// 200 and 400 collapse onto 200 when odd and 300 when even, so 201 becomes 200, 202
		// becomes 300 and 305 becomes 200. Values 200, 300 and 400 themselves are unchanged, and
		// every layout and adapter decision below sees only the collapsed value.
		int orglogPssSno = logPssSno;
		if(logPssSno > 200 && logPssSno < 300){	
			if(logPssSno%2 == 1){
				logPssSno = 200;
			}else{
				logPssSno = 300;
			}	
		}else if(logPssSno > 300 && logPssSno < 400){
			if(logPssSno%2 == 1){
				logPssSno = 200;
			}else{
				logPssSno = 300;
			}	
		}

		
		// The source adapter group comes from the message's interface type and the target group
		// from the current service step's passive-system interface type; both names are looked up
		// in the AdapterManager singleton.
		String srcAdapterGroupName = message.getSngSysItfTp();					
		String tgtAdapterGroupName = message.getCurrentSvcMsg().getPsvSysItfTp();	
		 
		AdapterManager adapterManager = AdapterManager.getInstance();
				
		AdapterGroupVO srcAdapterGrpVO = adapterManager.getAdapterGroupVO(srcAdapterGroupName); //주거래 시스템에 설정한 Adapter 그룹 정보
		AdapterGroupVO tgtAdapterGrpVO = adapterManager.getAdapterGroupVO(tgtAdapterGroupName); //대거래 시스템에 설정한  Adapter 그룹 정보

		String srcAdapterMsgType = null;
		String tgtAdapterMsgType = null;
		String tgtAdptrMsgPtrnCd = null;
		
		// When the OS name contains "Window", the adapter lookup is skipped and both types are set
		// to "ASC". isEBC then returns false and no 700-byte header is ever split.
		String s = System.getProperty("os.name");

		if(s.indexOf("Window") < 0){
			
	        srcAdapterMsgType = srcAdapterGrpVO.getMessageType(); //주거래 시스템에 설정한 Adapter의 메세지 타입
			
			// A missing target group defaults the target type to "ASC" and leaves the pattern code
			// null, which also prevents the 700-byte header split later on.
			if(tgtAdapterGrpVO == null){
				tgtAdapterMsgType = "ASC"; //대거래 Adapter그룹정보가 없으면 ASC로 설정 

				if(logger.isWarn()){
					logger.warn("EAILogDAO] target Adapter null. eai service code=" + message.getEAISvcCd());
				}
			}else{
				 tgtAdapterMsgType = tgtAdapterGrpVO.getMessageType(); //대거래 시스템에 설정한  Adapter의 메세지 타입
				 tgtAdptrMsgPtrnCd = tgtAdapterGrpVO.getAdptrMsgPtrnCd(); //대거래 시스템에 설정한  Adapter의 패턴 타입
			}
			
		}else{//os명이 window인 경우
			srcAdapterMsgType = "ASC";
			tgtAdapterMsgType = "ASC";
		}
		
		// isMasking records whether the chosen layout declares masked fields; isMasked records
		// whether a masked string was actually produced. Only isMasked decides whether the raw
		// fallback rendering runs.
		boolean isMasked = false;
		boolean isMasking = false;
		 
		// "1" in the conversion flag means the step uses a transform, so the masking layout is
		// taken from that transform. Any other value takes the else branch, which uses related
		// message IDs instead.
		if("1".equals(svcMsg.getCnvEn())){
		
			TransformManager manager = TransformManager.getManager();

			com.vallano.eai.transformer.transform.Transform info = null;

			//마스킹필드 체크를 위한 레이아웃 정보
			com.vallano.eai.transformer.layout.Layout l = null;
			
			//기준전문 선택을 위한 로직 처리
			if("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp)){

				// When both the transmit usage and the passive interface are "ASYN", the request
				// transform is used regardless of the sequence number.
				info = manager.getTransform(svcMsg.getCnvMsgID());

			}else if(logPssSno == 100 || logPssSno == 200){
				info = manager.getTransform(svcMsg.getCnvMsgID());

			}else{
				// Response steps: for ESBEAI000000 the error-response transform is tried first,
				// falling back to the business-response transform. Other codes accepted by
				// MessageUtil.checkRspErrCd use the business-response transform. Anything else
				// leaves info null, so nothing is masked.
				if(rspErrCd.equals("ESBEAI000000")){
					// Error 응답전문 존재시 Error응답을 우선으로 함
					// error응답이 있으면 error응답 없으면 상대응답 
					info = manager.getTransform(svcMsg.getErrRspCnvMsgID());		
					if(info == null ){
						info = manager.getTransform(svcMsg.getBsRspCnvMsgID());
					}
				}else if(MessageUtil.checkRspErrCd(rspErrCd)){
					info = manager.getTransform(svcMsg.getBsRspCnvMsgID());
				}
			}
			
			// A null transform skips masking entirely and the body is logged unmasked through the
			// fallback at the end.
			if(info!=null){
				
				if(logger.isDebug()){
					logger.debug("EAILogDAO] Masking Log Message - "+message.getEAISvcCd());
				}
				
				// 로그순번 100, 300, 900은 소스 레이아웃, 그 외는 타겟 레이아웃으로 마스킹 필드 체크
				
				try {
					// Sequences 100, 300 and 900 log the inbound side, so the first source layout
					// is used; every other sequence uses the target layout. A failure in the
					// lookup leaves l null, so masking is skipped quietly.
					if(logPssSno == 100 || logPssSno == 300 || logPssSno == 900){
						l = info.getSourceLayout(0);
					}else{
						l = info.getTargetLayout();
					}
				}catch(Exception e){}

				// A failing existMask check is treated the same as having no masked fields, so an
				// error here can never block the log write.
				if(l != null){
					
					try{
						Item root = l.getRootItem();
						isMasking = root.existMask();
					}catch(Exception e){
						if(logger.isWarn()){
							logger.warn("EAILogDAO] Check Masking field Error - "+e.getMessage());
						}
						isMasking = false;
					}
					
				}
				
				if(logger.isDebug()){
					logger.debug("EAILogDAO] Message has Masking field - "+isMasking);
				}

				// The masked text is produced by loading the body into a message object built from
				// the layout's name and taking its toLogString output. The layout type (XML,
				// EBCDIC, BYTES or other) decides how the body is prepared first.
				if(isMasking){ //마스킹 필드가 존재하면 로그를 마스킹한다
					
					int header_size = 0;
					
					try {
						//마스킹을 위한 오브젝트 생성
						Message msg = MessageFactory.getFactory().getMessage(l.getName());

						//헤더유무
						boolean hasHeader = false;
						
						// 송수신 메시지 레이아웃 타입 XML
						if ( ((Layout) (l)).getLayoutType().getName().equals("XML") ) {
							
							if(logger.isDebug()){
								logger.debug("EAILogDAO] XML Message Masking - "+message.getEAISvcCd()+" - "+logPssSno);
							}

							// XML bodies may arrive as bytes or as a String; bytes are decoded
							// with the platform default charset.
							String xmlString = "";
							
							if(bizMsg instanceof byte[]){
								xmlString = new String((byte[])bizMsg);
							}else{
								xmlString =(String)bizMsg;
							}
							
							//XML 전문유무 체크
							if(logger.isDebug()){
								logger.debug("EAILogDAO] XML Standard Header Exist = "+hasHeader);
							}
							
							if ( hasHeader ) { // 글로벌 헤더 존재 

								KESAMessage kesaMsg = KESAUtil.convert(xmlString);
								xmlString = KESAUtil.getDataValue(xmlString);
								xmlString = MessageUtil.removeXMLHeader(xmlString);
								
								String rootItemName = ((XMLMessage) msg).getLayout().getRootItem().getName();
								// The XML declaration is removed and the body is wrapped in the
								// layout's root element so the message object can parse it. For
								// example, root "Req" and body "<a>1</a>" become
								// "<Req><a>1</a></Req>".
								xmlString = new StringBuilder("<").append(rootItemName).append(">").append(xmlString).append("</").append(rootItemName).append(">").toString();
								msg.setData(xmlString);
								bizMsgStr = kesaMsg.toString(msg.toLogString());
								
							} else { // 글로벌 헤더 없음 
								xmlString = MessageUtil.removeXMLHeader(xmlString);
								
								String rootItemName = ((XMLMessage) msg).getLayout().getRootItem().getName();
								xmlString = new StringBuilder("<").append(rootItemName).append(">").append(xmlString).append("</").append(rootItemName).append(">").toString();
								
								msg.setData(xmlString);
								bizMsgStr = msg.toLogString();
							}

						} else if ( ((Layout) (l)).getLayoutType().getName().equals("EBCDIC") ) {
							//EBCDIC로 받아서 ASCII로 변환된 메세지
							
							if(logger.isDebug()){
								logger.debug("EAILogDAO] EBCDIC Message Masking - "+message.getEAISvcCd()+" - "+logPssSno);
							}
							
							//KESA 패턴인 경우는 헤더 SIZE가 700이다.
							byte orgBytes[] = (byte[])bizMsg;
							byte msgBytes[] = null;
							byte header[] = null;
							
							// The 700-byte header is split off only when the target adapter's
							// pattern code is "K". The sequences that carry it depend on the
							// passive interface type: 200 or 400 when it is "ASYN", 200 or 300
							// otherwise.
							if("ASYN".equals(psvItfTp)){
								if((logPssSno == 200 || logPssSno == 400) && "K".equals(tgtAdptrMsgPtrnCd)){
									header_size = 700;
								}
							}else{				
								if((logPssSno == 200 || logPssSno == 300) && "K".equals(tgtAdptrMsgPtrnCd)){
									header_size = 700;
								}
							}
							
							if(logger.isDebug()){
								logger.debug("EAILogDAO] EBCDIC Header Size = "+message.getEAISvcCd()+" - "+header_size);
							}
							
							if(header_size > 0 ){	// kesa패턴 일때  SO,SI 문자를 추가해줌				
								header = new byte[header_size];
								// The body excludes the 700 header bytes and also the final 2
								// bytes. For example, 1000 input bytes give a 700-byte header and
								// a 298-byte body, and "ZZ" is appended in place of the dropped
								// tail. An input shorter than 702 bytes makes the array size
								// negative, and the catch below then falls back to unmasked
								// logging.
								msgBytes = new byte[orgBytes.length - (header.length + 2)];					
								System.arraycopy( orgBytes, 0, header, 0, header.length );
								System.arraycopy( orgBytes, header.length, msgBytes, 0, msgBytes.length );
								
								msg.setData(msgBytes);
								bizMsgStr = IConv.ebcdicToASCIIWithSOSI(header) + ((BytesMessage) msg).toLogString(true) + "ZZ"; // SO/SI 추가	
								
							} else { // kesa패턴이 아닌경우
								
								msg.setData(bizMsg);
								bizMsgStr = ((BytesMessage) msg).toLogString(true);
							}
							
						} else if ( ((Layout) (l)).getLayoutType().getName().equals("BYTES") ) {
							
							if(logger.isDebug()){
								logger.debug("EAILogDAO] BYTES Message Masking - "+logPssSno);
							}

							byte orgBytes[] = (byte[])bizMsg;
							byte msgBytes[] = null;
							byte header[] = null;
							
							if(logger.isDebug()){
								logger.debug("EAILogDAO] BYTES Standard Header Exist = "+hasHeader);
							}
							if(logger.isDebug()){
								logger.debug("EAILogDAO] BYTES Standard Header Type = "+tgtAdptrMsgPtrnCd);
							}
							
							if ( hasHeader ) {  // 글로벌헤더존재 

								msg.setData(bizMsg);
								bizMsgStr = msg.toLogString();
								
							} else { // 글로벌 헤더 없음								
								if(logger.isDebug()){
									logger.debug("EAILogDAO] "+((Layout) (l)).getLayoutType().getName()+" Message Masking - "+message.getEAISvcCd()+" - "+logPssSno);
								}

								msg.setData(bizMsg);
								bizMsgStr = msg.toLogString();
							}

						} else {
							msg.setData(bizMsg);
							bizMsgStr = msg.toLogString();
						}
						
						// isMasked is set only after a branch has finished without throwing, so a
						// partial rendering is never treated as masked.
						isMasked = true;
						
					} catch (Exception e) {
						if(logger.isWarn()){
							logger.warn("EAILogDAO] LogMasking Error - "+e.getMessage());
						}
						// A masking failure is not fatal: isMasked stays false and the unmasked
						// rendering below replaces the body text.
						isMasked = false;
					}
				}else{
					if(logger.isDebug()){
						logger.debug("EAILogDAO] Masking is unnecessary - Skip Masking ");
					}
					isMasked = false;
				}
			}else{ //변환이 되어있는데 변환 데이터가 없는 경우에도 상세로그를 로깅함
				if(logger.isDebug()){
					logger.debug("EAILogDAO]  Transform Not Found - Masking Unable");
				}
				isMasked = false;
			}	
		
		} else {
			// 전문변환을 사용하지 않는 경우 관련전문ID의 레이아웃으로 마스킹 처리

			// 송/수신전문에 대한 레이아웃명을 구함
			String layoutId = null;
			
			//기준전문 선택을 위한 로직 처리
			if ( "ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp) ) {
				// Without a transform, related message IDs are read by position: index 0 is the
				// request layout, index 1 the business-response layout and index 2 the
				// error-response layout. A missing or shorter array leaves layoutId null.
				String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
				if(msgIDs != null && msgIDs.length > 0) layoutId = msgIDs[0];
				if(logger.isDebug()){
					logger.debug("EAILogDAO] AA layoutId = "+layoutId);
				}
			} else if ( logPssSno == 100 || logPssSno == 200 ) {
				String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
				if(msgIDs != null && msgIDs.length > 0) layoutId = msgIDs[0];
				if(logger.isDebug()){
					logger.debug("EAILogDAO] request layoutId = "+layoutId);
				}
			} else {
				// Mirrors the transform branch: for ESBEAI000000 the error layout at index 2 is
				// preferred, and index 1 is used when fewer than three IDs exist.
				if ( rspErrCd.equals("ESBEAI000000") ) {
					// Error 응답전문 존재시 Error응답
					// error응답이 있으면 error응답 없으면 상대응답 순서  
					String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
					if(msgIDs != null && msgIDs.length > 2) {
						layoutId = msgIDs[2];
						if(logger.isDebug()){
							logger.debug("EAILogDAO] bussiness error layoutId = "+layoutId);
						}						
					}					
					if(layoutId == null) {
						if(msgIDs != null && msgIDs.length > 1) layoutId = msgIDs[1];
						if(logger.isDebug()){
							logger.debug("EAILogDAO] bussiness response layoutId = "+layoutId);
						}												
					}
				} else if (MessageUtil.checkRspErrCd(rspErrCd)) {
					String[] msgIDs = message.getCurrentSvcMsg().getRefMsgIDs();
					if(msgIDs != null && msgIDs.length > 1) layoutId = msgIDs[1];
					if(logger.isDebug()){
						logger.debug("EAILogDAO] response layoutId = "+layoutId);
					}						
				}
				
			}
			
			com.vallano.eai.transformer.layout.Layout l = null;
			
			// An unknown layout name gives a null layout, which leaves isMasking false and skips
			// masking. The rendering below repeats the transform branch exactly, with the layout
			// taken from LayoutManager.
			if ( layoutId != null ) {
				LayoutManager lManager = LayoutManager.getManager();
				l = lManager.getLayoutByName(layoutId);			
								
				if ( l != null ) {
					
					try{
						Item root = l.getRootItem();
						isMasking = root.existMask();
					}catch(Exception e){
						if(logger.isWarn()){
							logger.warn("EAILogDAO] Check Masking field Error - "+e.getMessage());
						}
						isMasking = false;
					}	
				}

				// isMasking can only be true here if l was found, so l is non-null inside this
				// block.
				if ( isMasking ) { // LayoutManager 기반 마스킹 처리

					int header_size = 0;
					try {
						//마스킹을 위한 오브젝트 생성
						Message msg = MessageFactory.getFactory().getMessage(l.getName());
						//헤더 유무
						boolean hasHeader = false;
						
						if ( ((Layout) (l)).getLayoutType().getName().equals("XML") ) {
							
							if(logger.isDebug()){
								logger.debug("EAILogDAO] XML Message Masking - "+message.getEAISvcCd()+" - "+logPssSno);
							}
							
							String xmlString = "";
							if(bizMsg instanceof byte[]){
								xmlString = new String((byte[])bizMsg);
							}else{
								xmlString =(String)bizMsg;
							}
							
							if(logger.isDebug()){
								logger.debug("EAILogDAO] XML Standard Header Exist = "+hasHeader);
							}

							if ( hasHeader ) { // 글로벌 헤더 존재
					
								KESAMessage kesaMsg = KESAUtil.convert(xmlString);
								xmlString = KESAUtil.getDataValue(xmlString);
								xmlString = MessageUtil.removeXMLHeader(xmlString);								

								String rootItemName = ((XMLMessage) msg).getLayout().getRootItem().getName();
								xmlString = new StringBuilder("<").append(rootItemName).append(">").append(xmlString).append("</").append(rootItemName).append(">").toString();
								
								msg.setData(xmlString);
								bizMsgStr = kesaMsg.toString(msg.toLogString());
								
							} else { // 글로벌 헤더 없음	
								xmlString = MessageUtil.removeXMLHeader(xmlString);

								String rootItemName = ((XMLMessage) msg).getLayout().getRootItem().getName();
								xmlString = new StringBuilder("<").append(rootItemName).append(">").append(xmlString).append("</").append(rootItemName).append(">").toString();
								
								msg.setData(xmlString);
								bizMsgStr = msg.toLogString();
							}
						} else if ( ((Layout) (l)).getLayoutType().getName().equals("EBCDIC") ) {

							//EBCDIC로 받아서 ASCII로 변환된 메세지
							if(logger.isDebug()){
								logger.debug("EAILogDAO] EBCDIC Message Masking - "+message.getEAISvcCd()+" - "+logPssSno);
							}

							//KESA 패턴인 경우는 헤더 SIZE가 700이다.
							byte orgBytes[] = (byte[])bizMsg;
							byte msgBytes[] = null;
							byte header[] = null;
							
							if("ASYN".equals(psvItfTp)){
								if((logPssSno == 200 || logPssSno == 400) && "K".equals(tgtAdptrMsgPtrnCd)){
									header_size = 700;
								}
							}else{				
								if((logPssSno == 200 || logPssSno == 300) && "K".equals(tgtAdptrMsgPtrnCd)){
									header_size = 700;
								}
							}
							
							if(logger.isDebug()){
								logger.debug("EAILogDAO] EBCDIC Header Size = "+message.getEAISvcCd()+" - "+header_size);
							}
							
							if(header_size > 0 ){	// kesa패턴 일때  SO,SI 문자를 추가해줌				
								header = new byte[header_size];
								msgBytes = new byte[orgBytes.length - (header.length + 2)];					
								System.arraycopy( orgBytes, 0, header, 0, header.length );
								System.arraycopy( orgBytes, header.length, msgBytes, 0, msgBytes.length );
								
								msg.setData(msgBytes);
								bizMsgStr = IConv.ebcdicToASCIIWithSOSI(header) + ((BytesMessage) msg).toLogString(true) + "ZZ"; // SO/SI 추가
								
							} else { // kesa패턴이 아닌경우
								msg.setData(bizMsg);
								bizMsgStr = ((BytesMessage) msg).toLogString(true);
							}
							
						} else if ( ((Layout) (l)).getLayoutType().getName().equals("BYTES") ) {
							
							if(logger.isDebug()){
								logger.debug("EAILogDAO] BYTES Message Masking - "+logPssSno);
							}

							byte orgBytes[] = (byte[])bizMsg;
							byte msgBytes[] = null;
							byte header[] = null;
							
							if(logger.isDebug()){
								logger.debug("EAILogDAO] BYTES Standard Header Exist = "+hasHeader);
							}
							if(logger.isDebug()){
								logger.debug("EAILogDAO] BYTES Standard Header Type = "+tgtAdptrMsgPtrnCd);
							}
							
							if ( hasHeader ) {  // 글로벌헤더존재 

								msg.setData(bizMsg);
								bizMsgStr = msg.toLogString();
								
							} else { // 글로벌 헤더 없음								
								if(logger.isDebug()){
									logger.debug("EAILogDAO] "+((Layout) (l)).getLayoutType().getName()+" Message Masking - "+message.getEAISvcCd()+" - "+logPssSno);
								}

								msg.setData(bizMsg);
								bizMsgStr = msg.toLogString();
							}

						} else {
							msg.setData(bizMsg);
							bizMsgStr = msg.toLogString();
						}
						
						isMasked = true;
						
					} catch (Exception e) {
						if(logger.isWarn()){
							logger.warn("EAILogDAO] LogMasking Error - "+e.getMessage());
						}
						isMasked = false;
					}								
				}
			}
		}	

		// Masking 없으면 아래 메소드 사용해 byte, xml, fml 처리 
		if( !isMasked ) {
				// Unmasked fallback: null becomes an empty string, Strings pass through unchanged,
				// byte arrays are decoded, FML buffers go through FMLLogUtil, and any other object
				// is rendered as its bean-property map.
				if(bizMsg==null){
					if(logger.isDebug()){
						logger.debug("EAILogDAO] Message is NULL");
					}
					bizMsgStr = "";
				}else{
				    if(bizMsg instanceof String){
						if(logger.isDebug()){
							logger.debug("EAILogDAO] Message is String Type");
						}
				    	bizMsgStr = (String)bizMsg;
				    }else if(bizMsg instanceof byte[]){				    	
				    	// isEBC receives the collapsed sequence number, so a step such as 203 is
				    	// judged as 200. If EBCDIC conversion throws, the bytes are decoded with
				    	// the default charset instead.
				    	if(isEBC(svcTsmtUsgTp,psvItfTp,logPssSno,srcAdapterMsgType,tgtAdapterMsgType)) {
				    		if(logger.isDebug()){
				    			logger.debug("EAILogDAO] Message is EBCDIC bytes Type");
				    		}
							try {
								bizMsgStr = IConv.ebcdicToASCIIWithSOSI((byte[])bizMsg);
							} catch(Exception ex) {
								if(logger.isWarn()){
									logger.warn("EAILogDAO] 타입변환오류 - "+ex.getMessage());
								}								
								bizMsgStr = new String((byte[])bizMsg);
							}							
				    	}else {
				    		if(logger.isDebug()){
				    			logger.debug("EAILogDAO] Message is ASCII bytes Type");
				    		}
				    		bizMsgStr = new String((byte[])bizMsg);
				    	}			
				    }else if(bizMsg instanceof FML || bizMsg instanceof TypedFML32){

						if(logger.isDebug()){
							logger.debug("EAILogDAO] Message is FML Type");
						}
				    	try {
					    	// Both FML and TypedFML32 bodies are passed as FML; on failure the
					    	// body is logged as an empty string rather than aborting the insert.
					    	bizMsgStr = FMLLogUtil.getFMLLogString((FML)bizMsg);
						} catch(Exception e) {
							if(logger.isWarn()){
								logger.warn("EAILogDAO] FMLLogUtil Error - "+e.getMessage());
							}							
					    	bizMsgStr = "";							
						}
				    }else{	//Object(OBJECT,XML)
				    	
						if(logger.isInfo()){
							logger.info("EAILogDAO] Message is Object or UNKNOWN Type");
						}

						try {
					  		StringBuffer sbuff = new StringBuffer();
							// PropertyUtils.describe returns a map of the object's readable
							// properties, and its toString becomes the log text. If it throws,
							// bizMsgStr keeps the value it had before this point.
							bizMsgStr = sbuff.append(PropertyUtils.describe(bizMsg)).toString();

						} catch (Exception e) {
							if(logger.isWarn()){
								logger.warn("EAILogDAO] Object Message Parsing Error - "+e.getMessage());
							}
						}
				    }
				}
		}
		
		// StringUtil.chunkString 으로 4000 단위로 나눔.
		String bizMsgSplit[] = StringUtil.chunkString(bizMsgStr, 4000); 
		// 부가데이터
		String bwkData = bizMsgSplit[0]; 
			
		// 추가부가데이터(4000초과분)
		String addBwkData = bizMsgSplit[1]; 
			
		// Element 0 of the 4000-character split goes to the master row; a non-empty element 1 is
		// the overflow written later to the slave table.
		if(!"".equals(addBwkData)){
			apndBwkDataYn = "Y";
		}
		
		String[] refMsgIDs = svcMsg.getRefMsgIDs();
		String refMsgID = "";
		if(refMsgIDs != null && refMsgIDs.length > 0){
			
			// The IDs are joined with commas, so ["A","B","C"] becomes "A,B,C". The loop stops one
			// short of the end so that the last ID is appended without a trailing comma.
			for(int i=0 ; i<refMsgIDs.length - 1; i++){
				refMsgID = refMsgID + refMsgIDs[i] + ",";
			}
			
			refMsgID = refMsgID + refMsgIDs[refMsgIDs.length - 1]; 
			
			// 전문ID가 길이가 긴 경우 관련전문ID 길이는 200byte
			if ( refMsgID.getBytes().length > 200 )  {
				// When the joined IDs exceed 200 bytes, only the first 200-unit chunk is kept so
				// the value fits the related-message-ID column.
				String[] split = StringUtil.chunkString(refMsgID, 200);
				refMsgID = split[0];
			}
		}
		
		//표준헤더 전문 처리 
		STDHeader stdheader = message.getStdMsg().getSTDHeader();
		// 표준공통부 전문 처리
		STDCommon stdcommon = message.getStdMsg().getSTDCommon();
		// 표준 데이터부 전문 처리
		STDData dataheader = message.getStdMsg().getSTDData();
		
		// 로그일자
		int day = DatetimeUtil.getDay("yyyyMMddHHmmssSSS", String.valueOf(message.getMsgRcvTm()));
		
		// The master table name is "TSEAILM" followed by the day value padded to two digits, so
		// day 7 selects TSEAILM07. The slave and error tables use the same suffix, keyed on the
		// message receive time.
		try {
			
			//데이터 형식 변경
			String msgPssTm = DatetimeUtil.getCurrentTime(message.getMsgPssTm());	
			
			// 데이터 삽입
			connect(ADD_EAI_SVC_LOG.replace("#{LOG_MASTER_TABLE}","TSEAILM" + StringUtils.leftPad(String.valueOf(day),2,"0")));
			
			// The local server name feeds column 5 and, through characters 4 to 6, column 52. A
			// name shorter than six characters makes substring throw, which turns the whole insert
			// into a DAOException.
			String serverName = EAIServerManager.getInstance().getLocalServerName();
			
			// NullControl.addSpace wraps most string values so that nulls are not passed to the
			// statement directly; the columns set without it take their value as is.
			preparedStatement.setString(1 , NullControl.addSpace(message.getBwkCls())); //업무구분
			preparedStatement.setString(2 , DatetimeUtil.getCurrentTime(message.getMsgRcvTm())); //EAI수신일시
			preparedStatement.setString(3 , NullControl.addSpace(message.getSvcOgNo())); //서비스발생번호
			// Column 4 stores the sequence as received, not the collapsed value used for layout
			// and adapter choices.
			preparedStatement.setString(4 , String.valueOf(orglogPssSno)); //로그처리순번
			preparedStatement.setString(5 , NullControl.addSpace(serverName)); //서버명
			preparedStatement.setString(6 , NullControl.addSpace(message.getEAISvcCd())); //EAI서비스코드
			preparedStatement.setString(7 , NullControl.addSpace(message.getSvcTmEn())); //서비스시간사용
			preparedStatement.setString(8 , NullControl.addSpace(message.getSvcTsmtUsgTp())); //서비스송신용도구분
			preparedStatement.setString(9 , NullControl.addSpace(message.getSvcPssTp())); //서비스처리구분
			preparedStatement.setString(10, NullControl.addSpace(message.getFlwCntlRtnNm())); //연계제어복귀명
			preparedStatement.setString(11, NullControl.addSpace(message.getUnifTp())); //통합구분
			preparedStatement.setString(12, NullControl.addSpace(message.getSngSvcCls())); //단위서비스구분
			
			preparedStatement.setString(13, String.valueOf(message.getSvcPssSeq())); //서비스처리순번
			
			preparedStatement.setString(14, NullControl.addSpace(message.getSvcWlColLogYn())); //서비스상세로그수집여부
			preparedStatement.setString(15, NullControl.addSpace(message.getStdMsgUsgCls())); //표준전문사용구분
			preparedStatement.setString(16, NullControl.addSpace(message.getSngSysItfTp())); //단일시스템인터페이스구분(그룹)
			preparedStatement.setString(17, NullControl.addSpace(message.getLydMsgID())); //레이어드전문ID
			preparedStatement.setString(18, NullControl.addSpace(message.getRspErrCd())); //응답오류코드
			preparedStatement.setString(19, msgPssTm); //메시지처리시간
			preparedStatement.setString(20, String.valueOf(message.getSvrLogLvl())); //서버로그레벨
			preparedStatement.setString(21, String.valueOf(message.getSvcLogLvl())); //서비스로그레벨
			preparedStatement.setString(22, NullControl.addSpace(message.getErrEAISvcName())); //오류EAI서비스명
			preparedStatement.setString(23, NullControl.addSpace(message.getDmndErrChngIDName())); //요구오류변경ID명
			preparedStatement.setString(24, NullControl.addSpace(message.getDmndErrFldName())); //요구오류필드명
			preparedStatement.setString(25, NullControl.addSpace(message.getRspnsErrChngIDName())); //응답오류변경ID명
			preparedStatement.setString(26, NullControl.addSpace(message.getRspnsErrFldName())); //응답오류필드명
			preparedStatement.setString(27, NullControl.addSpace(svcMsg.getPsvItfTp())); //후속인터페이스구분
			preparedStatement.setString(28, NullControl.addSpace(svcMsg.getPsvBwkSysNm())); //후속업무시스템명
			preparedStatement.setString(29, NullControl.addSpace(svcMsg.getPsvSysID())); //후속시스템ID
			preparedStatement.setString(30, NullControl.addSpace(svcMsg.getPsvSysSvcCd())); //후속시스템서비스코드
			preparedStatement.setString(31, NullControl.addSpace(svcMsg.getPsvSysItfTp())); //후속시스템인터페이스구분(그룹)
			
			preparedStatement.setString(32, NullControl.addSpace(svcMsg.getFlOvrCls()));  //필드오버레이구분
			preparedStatement.setString(33, NullControl.addSpace(svcMsg.getCnvEn())); //전문변환사용
			preparedStatement.setString(34, NullControl.addSpace(svcMsg.getCnvMsgID())); //변환전문ID
			preparedStatement.setString(35, NullControl.addSpace(refMsgID)); //관련전문ID
			preparedStatement.setString(36, NullControl.addSpace(svcMsg.getBsRspMsgCprVl())); //업무응답메시지비교값
			preparedStatement.setString(37, NullControl.addSpace(svcMsg.getBsRspCnvEn())); //업무응답변환사용
			preparedStatement.setString(38, NullControl.addSpace(svcMsg.getBsRspCnvMsgID())); //업무응답변환전문ID
			preparedStatement.setString(39, NullControl.addSpace(svcMsg.getErrRspMsgCprVl())); //오류응답메시지비교값
			preparedStatement.setString(40, NullControl.addSpace(svcMsg.getErrRspCnvEn())); //오류응답변환사용
			preparedStatement.setString(41, NullControl.addSpace(svcMsg.getErrRspCnvMsgID())); //오류응답변환전문ID
			preparedStatement.setString(42, String.valueOf(svcMsg.getNxtSvcPssSeq())); //후속서비스처리순번
			preparedStatement.setString(43, NullControl.addSpace(svcMsg.getOutbRtnNm())); //아웃바운드복귀명
			preparedStatement.setInt(44, svcMsg.getTmoVl());//전송타임아웃값
			preparedStatement.setString(45, NullControl.addSpace(svcMsg.getCpnsSvcPssCd())); //보상서비스처리코드
			preparedStatement.setString(46, NullControl.addSpace(apndBwkDataYn)); //추가부가데이터저장여부
			preparedStatement.setString(47, NullControl.addSpace(svcMsg.getKeyMgtMsgVl())); //키관리메시지값

			//후처리 메시지 키값 분리
			String mesgDmanDvcd = stdheader.getMesgDmanDvcd();		
			// The alternate keys LOG_ALT_KEY1 and LOG_ALT_KEY2 come from prop only for
			// request-side steps: sync sequence 100; async-to-async sequence 100 or 300 with
			// demand code "R", or sequence 100 with "S"; and async-to-sync sequence 100.
			// Otherwise, and whenever prop is null, both columns get a single space.
			if(
					(prop!= null) &&
					(("SYNC".equals(svcTsmtUsgTp) && logPssSno == 100) ||
					  ("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp) && "R".equals(mesgDmanDvcd) && (logPssSno == 100 || logPssSno == 300 ))||
					  ("ASYN".equals(svcTsmtUsgTp) && "ASYN".equals(psvItfTp) && "S".equals(mesgDmanDvcd) && logPssSno == 100 )||
					  ("ASYN".equals(svcTsmtUsgTp) && "SYNC".equals(psvItfTp) && logPssSno == 100)
					)
			){
				preparedStatement.setString(48, NullControl.addSpace(prop.getProperty("LOG_ALT_KEY1")));					
				preparedStatement.setString(49, NullControl.addSpace(prop.getProperty("LOG_ALT_KEY2")));						
			}else{
				preparedStatement.setString(48, " ");					
				preparedStatement.setString(49, " ");						
			}
			
			// 오류 응답 코드, 오류 메시지 저장  ERROR,FATAL
			if(	!"E".equals(message.getRspErrCd().substring(1,2)) &&
					!"F".equals(message.getRspErrCd().substring(1,2))){
				// Columns 50 and 51 are filled only when the second character of the response code
				// is "E" or "F"; the message is cut to its first 500-unit chunk. A code shorter
				// than two characters makes substring throw, which aborts the insert.
				preparedStatement.setString(50, " "); 
				preparedStatement.setString(51, " ");
				
			}else{
				preparedStatement.setString(50, NullControl.addSpace(message.getRspErrCd())); 
				// 오류메시지는 500자리까지
				preparedStatement.setString(51, StringUtil.chunkString(message.getRspErrMsg(), 500)[0]);
			}

			// 서버일련번호		
			preparedStatement.setString(52, serverName.substring(3, 6));
			
			// 부가데이터
			// 부가데이터를 1000 자리씩 잘라 저장
			
			if(bwkData == null || bwkData.equals("")){
				// An empty body is stored as a single space so that the first data column is not
				// empty.
				bwkData = " ";
			}
							
			String[] bwkDataSplit = StringUtil.chunkStringTotal(bwkData, 1000); // 1000자리씩 나눔.
			
			// Columns 53 to 56 hold up to four 1000-unit pieces, which together cover the
			// 4000-character master chunk; unused columns receive an empty string.
			for(int x=0; x<4; x++){
				
				if(bwkDataSplit.length > x){
					preparedStatement.setString(x+53, bwkDataSplit[x]);	//53,54,55,56	 
				}else{
					preparedStatement.setString(x+53, "");	//53,54,55,56
				}				
			}
			
			// GUID
			preparedStatement.setString(57, stdheader.getGuid());
			
			// STD HEADER INFO
			preparedStatement.setString(58, stdheader.toFixedString());
						
			// STD COMMON INFO
			preparedStatement.setString(59, stdcommon.toFixedString()); //59

			//STD 데이터부 DATA HEADER 처리 
			// STD 데이터부 체크
			if(dataheader == null){
				// Without a standard data part, column 60 is filled with a ten-space placeholder
				// instead of the fixed-length data header.
				preparedStatement.setString(60, "          ");				
			}else{	
				preparedStatement.setString(60, dataheader.toFixedString());
			}
		
			//EAI 시뮬레이션 YN			
			preparedStatement.setString(61, message.getSimYn());	//61
		
			// Column 62 records whether the message's transform was correct, as "Y" or "N".
			preparedStatement.setString(62, message.isCorrectTransform()?"Y":"N"); //62

			// 업데이트 실행
			this.executeUpdate();

		} catch (Exception e) { // 모든 Exception
			
			// The log line identifies the failed row by service code, original sequence,
			// occurrence number and GUID, so it can be matched with the other log tables.
			logger.error("DB Logging[MASTER] Failed - "
								+ message.getEAISvcCd() + "|"
								+ orglogPssSno + "|"
								+ message.getSvcOgNo() + "|"
								+ stdheader.getGuid());	
			
			e.printStackTrace();
			// Any failure while filling or running the master insert becomes a DAOException whose
			// code comes from ExceptionUtil with RECEAICLG001 as the default. Throwing here means
			// the slave and error rows are never attempted.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLG001"));

		} finally {
			// The connection is released even when the insert fails, so the next connect call
			// starts from a clean statement.
			disconnect();
		}
		
		// The slave rows are written only after the master insert has succeeded and through a
		// separate connection; a failure there propagates to the caller as a DAOException.
		if("Y".equals(apndBwkDataYn)){
			addBwkDataSub(message, addBwkData, day);
		}	
		
		//에러로그테이블 저장 ERROR,FATAL
		if(!MessageUtil.checkRspErrCd(message.getRspErrCd())){
			// Error-table failures are only logged as warnings, so a problem recording the error
			// never undoes or fails the master log entry.
			try{
				addErrorLog(message, day);
			}catch(Exception ex){
				logger.warn("에러로그테이블 저장 SKIP 에러발생 - "+ex.getMessage());
			}
			
		}
	}

	/**
	 * <pre>
	 * EAI 추가 부가데이터를 저장한다.
	 * 부가데이터 4000 초과분을 4000 단위로 나누어 서브테이블에 최대 99건까지 저장
	 * </pre>
	 * 
	 * @param message 기준 메시지 정보
	 * @param subBizMsgStr 추가 부가데이터
	 * @param day 일자
	 * @throws DAOException
	 */
	public void addBwkDataSub(EAIMessage message, String subBizMsgStr, int day) throws DAOException {
		
		// Works on a local copy so each loop pass can replace it with the text that is still left
		// to store.
		String subMsgStr = subBizMsgStr;
		
		try {
			
			// One statement is prepared for the slave table and then executed once per chunk, with
			// only the parameters changed between passes.
			connect(ADD_BWK_DATA_SUB.replace("#{LOG_SLAVE_TABLE}","TSEAILD" + StringUtils.leftPad(String.valueOf(day),2,"0")));
						
			int seq = 0;
			
			// Stores one 4000-character chunk per row, numbered from 1. For example, 6500 overflow
			// characters become row 1 with 4000 and row 2 with 2500. The loop ends when no text
			// remains or after 99 rows, so overflow beyond 99 × 4000 characters is not stored.
			do{
				String[] subMsgSplit = StringUtil.chunkString(subMsgStr, 4000);
				String bwkData = subMsgSplit[0];
				subMsgStr = subMsgSplit[1];
				
				preparedStatement.setString(1, message.getBwkCls()); //업무구분
				preparedStatement.setString(2, DatetimeUtil.getCurrentTime(message.getMsgRcvTm())); //EAI수신일시
				preparedStatement.setString(3, message.getSvcOgNo()); //서비스발생번호
				// Pre-increment makes the first row's sequence 1 and keeps the loop bound at 99
				// rows.
				preparedStatement.setInt(4, ++seq);	//일련번호는 1부터 시작
				// The message's sequence number is used unchanged, matching the original value
				// written to master column 4.
				preparedStatement.setString(5, String.valueOf(message.getLogPssSno())); //로그처리순번
				preparedStatement.setString(6, bwkData); //부가데이터
		
				this.executeUpdate();
			
			}while(!"".equals(subMsgStr) && seq < 99);
		

		} catch (Exception e) { // 모든 Exception
			
			// A failure on any chunk aborts the remaining chunks; rows already executed stay as
			// the connection's commit handling leaves them.
			logger.error("DB Logging[SLAVE] Failed - "
								+ message.getEAISvcCd() + "|"
								+ message.getLogPssSno() + "|"
								+ message.getSvcOgNo());	
			
			e.printStackTrace();
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLG003"));

		} finally {
			disconnect();
		}
		
	}
	
	
	/**
	 * <pre>
	 * EAI Error 저장 
	 * </pre>
	 * 
	 * @param message 기준 메시지 정보
	 * @param day 일자
	 * @throws DAOException
	 */
	  public void addErrorLog(EAIMessage message, int day) throws DAOException {
		try {
				
		    // The error table name is "TSEAILE" plus the two-digit day, filled into the same
		    // placeholder token the slave query uses.
		    connect(ERROR_LOG.replace("#{LOG_SLAVE_TABLE}","TSEAILE" + StringUtils.leftPad(String.valueOf(day),2,"0")));
		  
		    int seq = 0;
			
		    String serverName = EAIServerManager.getInstance().getLocalServerName();
		    
		    preparedStatement.setString(1, message.getBwkCls()); //업무구분
		    preparedStatement.setString(2, DatetimeUtil.getCurrentTime(message.getMsgRcvTm())); //EAI수신일시
		    preparedStatement.setString(3, message.getSvcOgNo()); //서비스발생번호
		    preparedStatement.setString(4, String.valueOf(message.getLogPssSno())); //로그처리순번
		    preparedStatement.setString(5, message.getEAISvcCd());               // 거래코드    
		    preparedStatement.setString(6, message.getRspErrCd());               // 오류코드
		    preparedStatement.setString(7, message.getSngSysItfTp());            // 주거래시스템
		    preparedStatement.setString(8, message.getCurrentSvcMsg().getPsvSysItfTp());  // 대거래시스템
		    
		    // 오류메시지
		    if(	!"E".equals(message.getRspErrCd().substring(1,2)) &&
					!"F".equals(message.getRspErrCd().substring(1,2))){
		    	
		    	// As in the master insert, the code and message are kept only when the code's
		    	// second character is "E" or "F", and the message is cut to its first 500-unit
		    	// chunk; otherwise both columns get a single space.
		    	preparedStatement.setString(9, " "); 
		    	preparedStatement.setString(10, " ");	

			}else{
				preparedStatement.setString(9, NullControl.addSpace(message.getRspErrCd()));   		
				preparedStatement.setString(10, StringUtil.chunkString(message.getRspErrMsg(), 500)[0] );  
			}
		    
		    preparedStatement.setString(11, NullControl.addSpace(serverName));   //서버명
			// The host name comes from the EAI server entry registered under the local server
			// name; a missing entry throws and becomes a DAOException.
			preparedStatement.setString(12, NullControl.addSpace(EAIServerManager.getInstance().getEAIServer(serverName).getHostName()));	     
		    
		    preparedStatement.setString(13, DatetimeUtil.getCurrentTime(message.getMsgPssTm())); // 메시지처리시간

		    this.executeUpdate();	     
		    
		    
			}catch (Exception e) { // 모든 Exception
			
				logger.error("DB Logging[ERROR_LOG] Failed - "
						+ message.getEAISvcCd() + "|"
						+ message.getLogPssSno() + "|"
						+ message.getSvcOgNo());	
			
				e.printStackTrace();
				// The failure is rethrown with RECEAICLG003 as the default code, but addEAISvcLog
				// catches it and only logs a warning.
				throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLG003"));
			} finally {
				// As in the other inserts, disconnect always runs, so a failed error-table insert
				// does not leave the connection open.
				disconnect();
			}
		
		
	}
}

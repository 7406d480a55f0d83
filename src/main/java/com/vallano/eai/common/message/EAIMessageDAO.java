package com.vallano.eai.common.message;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * This is a JDBC DAO for EAI service definitions. It covers the header, the per-step service
 * messages, the reference message IDs and the conditional routing rules. Every public method opens
 * its statement with connect(...) and always releases it in finally through disconnect().
 */
public class EAIMessageDAO extends BaseDAO implements EAIMessageQueryForOracle {
	
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	
	/**
	 * 모든 유형의 EAI서비스를 읽어 들인다.
	 * @return String key : EAI 서비스 코드, Object EAIMessage, ServiceMessage
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public HashMap getAllEAIMessages() throws DAOException {
		HashMap	allMsgs = new HashMap();
		ResultSet rs = null;
		ServiceMessage sMsg;
		String eaiSvcCd = null;
		EAIMessage aMsg = null;		
		try {
			// 전사인터페이스 서비스 정보 쿼리.
			connect(SELECT_EAI_COMM_HEADER);
			rs = executeQuery();
			
			while (rs.next()) {
				aMsg = new EAIMessage();
				aMsg.setEAISvcCd(rs.getString(1));
				aMsg.setBwkCls(rs.getString(2));
				aMsg.setSvcTmEn(rs.getString(3));
				aMsg.setSvcTsmtUsgTp(rs.getString(4));
				aMsg.setSvcPssTp(rs.getString(5));
				aMsg.setFlwCntlRtnNm(rs.getString(6));
				aMsg.setUnifTp(rs.getString(7));
				aMsg.setSvcWlColLogYn(rs.getString(8));
				aMsg.setSngSysItfTp(rs.getString(9));
				aMsg.setSvrLogLvl(rs.getInt(10));
				aMsg.setSvcLogLvl(rs.getInt(11));
				aMsg.setErrEAISvcName(NullControl.trimSpace(rs.getString(12)));
				aMsg.setDmndErrChngIDName(NullControl.trimSpace(rs.getString(13)));
				aMsg.setDmndErrFldName(NullControl.trimSpace(rs.getString(14)));
				aMsg.setRspnsErrChngIDName(NullControl.trimSpace(rs.getString(15)));
				aMsg.setRspnsErrFldName(NullControl.trimSpace(rs.getString(16)));
				aMsg.setEAISvcDesc(NullControl.trimSpace(rs.getString(17)));
				aMsg.setSimYn(NullControl.trimSpace(rs.getString(18)));
				// TAG 서비스에 대한 첫번째 서비스 수행번호 입력
				aMsg.setSvcPssSeq(1);
				// If two header rows share a code, the later row replaces the earlier one in the
				// map.
				allMsgs.put(aMsg.getEAISvcCd(),aMsg);
			}			
			// 내부 서비스에 대한 정보 쿼리.
			prepareStatement(SELECT_EAI_IDV_HEADER);
			sMsg = null;
			rs = executeQuery();
			while (rs.next()) {
				sMsg = new ServiceMessage();
				sMsg.setPsvItfTp(rs.getString(3));
				sMsg.setPsvBwkSysNm(rs.getString(4));
				sMsg.setPsvSysID(rs.getString(5));
				sMsg.setPsvSysSvcCd(NullControl.trimSpace(rs.getString(6)));
				sMsg.setPsvSysItfTp(rs.getString(7));
				sMsg.setFlOvrCls(rs.getString(8));
				sMsg.setCnvEn(rs.getString(9));
				sMsg.setCnvMsgID(rs.getString(10));
				sMsg.setBsRspMsgCprVl(rs.getString(11));
				sMsg.setBsRspCnvEn(rs.getString(12));
				sMsg.setBsRspCnvMsgID(rs.getString(13));
				sMsg.setErrRspMsgCprVl(NullControl.trimSpace(rs.getString(14)));
				sMsg.setErrRspCnvEn(rs.getString(15));
				sMsg.setErrRspCnvMsgID(NullControl.trimSpace(rs.getString(16)));
				sMsg.setNxtSvcPssSeq(rs.getInt(17));
				sMsg.setOutbRtnNm(rs.getString(18));
				sMsg.setTmoVl(rs.getInt(19));
				sMsg.setCpnsSvcPssCd(NullControl.trimSpace(rs.getString(20)));

				sMsg.setEAISvcCd(rs.getString(1));
				sMsg.setSvcPssSeq(rs.getInt(2));
				sMsg.setSupplDelYn(rs.getString(21));
				// 분할전문 헤더 제어 정보
				sMsg.setHdrCtrlDstcd(rs.getString(22));
				sMsg.setHdrRefClsName(rs.getString(23));
				sMsg.setRestOption(rs.getString(24));
				
				// Parent가 존재하지 않는 Child Service Message 가 존재할 경우 현재 Parsing을 Skip한다.
				try {
					aMsg = (EAIMessage)allMsgs.get(rs.getString(1));
					
					aMsg.getSvcMsgs().add(sMsg);
				} catch (Exception ex) {
					logger.warn("EAIMessageDAO - Not Found IN TSEAIHE01[" + rs.getString(1) + "]");
				}
			}
			ArrayList rMsgIDs;
			prepareStatement(SELECT_EAI_REF_MSGS);
			rMsgIDs = null;	
			
			String[] msgids;
			String current = null, previous = null;
			
			// prevSeq starts at -1 and previous starts at null, so the first row always counts as
			// a new group. At that point nothing is flushed yet, because rMsgIDs is still null.
			int currSeq = 0, prevSeq = -1,i;
			
			rs = executeQuery();
			while (rs.next()) {
				current = rs.getString(1);
				currSeq = rs.getInt(2);
				// Rows are grouped by the pair of service code and sequence. When either value
				// changes, the IDs collected for the previous pair are copied into that step, and
				// a new list is started. The query must return rows sorted by both columns, or one
				// step's IDs will be split across several flushes and only the last flush is kept.
				if (!current.equals(previous) || currSeq != prevSeq) {
					if (rMsgIDs != null) {
						aMsg = (EAIMessage)allMsgs.get(previous);
						
						try{ 
							// The position in getSvcMsgs() is taken as seq minus one, so this
							// relies on the earlier query returning each service's steps in
							// sequence order starting at 1 with no gaps. For example, seq 3 maps
							// to list index 2.
							sMsg = (ServiceMessage)aMsg.getSvcMsgs().get(prevSeq - 1);
							msgids = new String[rMsgIDs.size()];
							
							for (i = 0; i < msgids.length; i++)
								msgids[i] = (String)rMsgIDs.get(i);
						
							sMsg.setRefMsgIDs(msgids);
						} catch (Exception e) {
							logger.warn("EAIMessageDAO] getAllEAIMessages - EAI ServiceMessage Not Found - " + previous+":"+prevSeq );
						}
					}
					rMsgIDs = new ArrayList();
					previous = current;
					prevSeq = currSeq;
				}
				rMsgIDs.add(rs.getString(4));
			}
			// The loop only writes out a group when the next group begins, so the group from the
			// last row is written here. If the query returned no rows, rMsgIDs stays null and this
			// block is skipped.
			if (rMsgIDs != null && rMsgIDs.size() > 0) {
				aMsg = (EAIMessage)allMsgs.get(current);
				sMsg = (ServiceMessage)aMsg.getSvcMsgs().get(currSeq - 1);
				
				msgids = new String[rMsgIDs.size()];
				for (i = 0; i < msgids.length; i++)
					msgids[i] = (String)rMsgIDs.get(i);
				
				sMsg.setRefMsgIDs(msgids);
			}

			prepareStatement(SELECT_EAI_COND_RULES);
			ArrayList cRule = null;
			current = previous = null;
			currSeq = 0; prevSeq = -1;
			int nxtSeq = 0;
			rs = executeQuery();
			while (rs.next()) {
				current = rs.getString(1);
				currSeq = rs.getInt(2);
				// This uses the same grouping by code and sequence as the reference-ID pass. Each
				// completed group replaces the step's routing rules and also its next sequence.
				if (!current.equals(previous) || currSeq != prevSeq) {
					if (cRule != null) {
						aMsg = (EAIMessage)allMsgs.get(previous);
						sMsg = (ServiceMessage)aMsg.getSvcMsgs().get(prevSeq - 1);
						sMsg.setCondPerRtgInfo(cRule); 
						sMsg.setNxtSvcPssSeq(nxtSeq);
					}
					cRule = new ArrayList();
					previous = current;
					prevSeq = currSeq;
					// 다음 서비스 진행 정보를 얻는다.
					nxtSeq = rs.getInt(4);
				}
				cRule.add(new CondPerRtgInfo(rs.getString(4), NullControl.trimSpace(rs.getString(5)), rs.getString(6), rs.getString(7)));
			}
			// This writes the final group's rules. Like the flush inside the loop, it also sets
			// the next sequence.
			if (cRule != null && cRule.size() > 0) {
				aMsg = (EAIMessage)allMsgs.get(current);
				sMsg = (ServiceMessage)aMsg.getSvcMsgs().get(currSeq - 1);
				sMsg.setNxtSvcPssSeq(nxtSeq);
				sMsg.setCondPerRtgInfo(cRule); 
			}		

		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM101"));
		} finally {
			disconnect();
		}
		return allMsgs;
	}

	/**
	 * 지정한 코드에 해당하는 EAI 메시지를 추출한다.
	 * @param code - EAI서비스 코드
	 * @return EAIMessage : EAI 서비스 코드에 해당하는 EAI 서비스 정보 
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public EAIMessage getEAIMessagesByCode(String code) throws DAOException {
		ResultSet rs = null;
		ServiceMessage sMsg;
		String eaiSvcCd = null;
		EAIMessage aMsg = null;
		ArrayList rMsgIDs;
		try {
			// 전사인터페이스 서비스 정보 쿼리.
			connect(SELECT_EAI_COMM_HEADER_BY_CODE);
			preparedStatement.setString(1, code);
			rs = executeQuery();
			// If more than one header row matched, only the last one is kept, and steps are
			// attached to that object.
			while (rs.next()) {
				aMsg = new EAIMessage();
				aMsg.setEAISvcCd(rs.getString(1));
				aMsg.setBwkCls(rs.getString(2));
				aMsg.setSvcTmEn(rs.getString(3));
				aMsg.setSvcTsmtUsgTp(rs.getString(4));
				aMsg.setSvcPssTp(rs.getString(5));
				aMsg.setFlwCntlRtnNm(rs.getString(6));
				aMsg.setUnifTp(rs.getString(7));
				aMsg.setSvcWlColLogYn(rs.getString(8));
				aMsg.setSngSysItfTp(rs.getString(9));
				aMsg.setSvrLogLvl(rs.getInt(10));
				aMsg.setSvcLogLvl(rs.getInt(11));
				aMsg.setErrEAISvcName(NullControl.trimSpace(rs.getString(12)));
				aMsg.setDmndErrChngIDName(NullControl.trimSpace(rs.getString(13)));
				aMsg.setDmndErrFldName(NullControl.trimSpace(rs.getString(14)));
				aMsg.setRspnsErrChngIDName(NullControl.trimSpace(rs.getString(15)));
				aMsg.setRspnsErrFldName(NullControl.trimSpace(rs.getString(16)));
				aMsg.setEAISvcDesc(NullControl.trimSpace(rs.getString(17)));
				aMsg.setSimYn(NullControl.trimSpace(rs.getString(18)));
				// TAG 서비스에 대한 첫번째 서비스 수행번호 입력
				aMsg.setSvcPssSeq(1);
			}
			// 내부 서비스에 대한 정보 쿼리.
			prepareStatement(SELECT_EAI_IDV_HEADER_BY_CODE);
			preparedStatement.setString(1, code);
			sMsg = null;
			rs = executeQuery();
			while (rs.next()) {
				sMsg = new ServiceMessage();
				sMsg.setPsvItfTp(rs.getString(3));
				sMsg.setPsvBwkSysNm(rs.getString(4));
				sMsg.setPsvSysID(rs.getString(5));
				sMsg.setPsvSysSvcCd(NullControl.trimSpace(rs.getString(6)));
				sMsg.setPsvSysItfTp(rs.getString(7));
				sMsg.setFlOvrCls(rs.getString(8));
				sMsg.setCnvEn(rs.getString(9));
				sMsg.setCnvMsgID(rs.getString(10));
				sMsg.setBsRspMsgCprVl(rs.getString(11));
				sMsg.setBsRspCnvEn(rs.getString(12));
				sMsg.setBsRspCnvMsgID(rs.getString(13));
				sMsg.setErrRspMsgCprVl(NullControl.trimSpace(rs.getString(14)));
				sMsg.setErrRspCnvEn(rs.getString(15));
				sMsg.setErrRspCnvMsgID(NullControl.trimSpace(rs.getString(16)));
				sMsg.setNxtSvcPssSeq(rs.getInt(17));
				sMsg.setOutbRtnNm(rs.getString(18));
				sMsg.setTmoVl(rs.getInt(19));
				sMsg.setCpnsSvcPssCd(NullControl.trimSpace(rs.getString(20)));

				sMsg.setEAISvcCd(rs.getString(1));
				sMsg.setSvcPssSeq(rs.getInt(2));
				sMsg.setSupplDelYn(rs.getString(21));
				// 분할전문 헤더 제어 정보
				sMsg.setHdrCtrlDstcd(rs.getString(22));
				sMsg.setHdrRefClsName(rs.getString(23));
				sMsg.setRestOption(rs.getString(24));
				
				aMsg.getSvcMsgs().add(sMsg);
			}
			String[] msgids;
			prepareStatement(SELECT_EAI_REF_MSGS_BY_CODE);
			preparedStatement.setString(1, code);
			rMsgIDs = null;
			String current = null, previous = null;
			int currSeq = 0, prevSeq = -1, i;
			
			rs = executeQuery();
			while (rs.next()) {
				current = rs.getString(1);
				currSeq = rs.getInt(2);
				// Rows are grouped by code and sequence, the same way as in getAllEAIMessages.
				// Here there is no per-group catch, so a missing step index aborts the whole load.
				if (!current.equals(previous) || currSeq != prevSeq) {
					if (rMsgIDs != null) {
						sMsg = (ServiceMessage)aMsg.getSvcMsgs().get(prevSeq - 1);
						msgids = new String[rMsgIDs.size()];
						for (i = 0; i < msgids.length; i++)
							msgids[i] = (String)rMsgIDs.get(i);
							sMsg.setRefMsgIDs(msgids);
						}
						rMsgIDs = new ArrayList();
						previous = current;
						prevSeq = currSeq;
				}
				rMsgIDs.add(rs.getString(4));
			}
			// Flushes the IDs of the final group.
			if (rMsgIDs != null && rMsgIDs.size() > 0) {
				sMsg = (ServiceMessage)aMsg.getSvcMsgs().get(currSeq - 1);
				msgids = new String[rMsgIDs.size()];
				for (i = 0; i < msgids.length; i++)
					msgids[i] = (String)rMsgIDs.get(i);
				sMsg.setRefMsgIDs(msgids);
				}

			prepareStatement(SELECT_EAI_COND_RULES_BY_CODE);
			preparedStatement.setString(1, code);
			ArrayList cRule = null;
			current = previous = null;
			currSeq = 0; prevSeq = -1;
			int nxtSeq = 0;		
			rs = executeQuery();
			while (rs.next()) {
				current = rs.getString(1);
				currSeq = rs.getInt(2);
				// Each group's rules replace the step's rules, and the group's first row supplies
				// the next sequence.
				if (!current.equals(previous) || currSeq != prevSeq) {
					if (cRule != null) {
						sMsg = (ServiceMessage)aMsg.getSvcMsgs().get(prevSeq - 1);
						sMsg.setCondPerRtgInfo(cRule); 
						sMsg.setNxtSvcPssSeq(nxtSeq);
					}
					cRule = new ArrayList(); 
					previous = current;
					prevSeq = currSeq;
					// 다음 서비스 진행 정보를 얻는다.
						nxtSeq = rs.getInt(4);
				}
				cRule.add(new CondPerRtgInfo(rs.getString(4), NullControl.trimSpace(rs.getString(5)), rs.getString(6), rs.getString(7)));
			}
			// The final group gets its rules and its next sequence here.
			if (cRule != null && cRule.size() > 0) { 
				sMsg = (ServiceMessage)aMsg.getSvcMsgs().get(currSeq - 1);
				sMsg.setNxtSvcPssSeq(nxtSeq);
				sMsg.setCondPerRtgInfo(cRule); 		
			}	
			
		} catch (Exception e) {
			// The requested code goes into the error text, and the cause is logged before the
			// exception is rethrown.
			String[] msgArgs = new String[1];
			msgArgs[0] = code;
			String errorText = ExceptionUtil.make("RECEAICMM102",msgArgs);
			
			if (logger.isError()) logger.error(errorText,e);
			throw new DAOException(errorText);
		} finally {
			disconnect();
		}
		return aMsg;
	}
	
	/**
	 * PageInfo형태의 EAI서비스를 추출한다.
	 * @param page - PageInfo 
	 * @return HashMap : TOTCNT - 전체 건수, LIST - EAI 서비스 코드별 EAI 서비스 정보
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public  HashMap getEAIMessagePageList(PageInfo page) throws DAOException {
		ResultSet rs = null;
		HashMap returnMsg = new HashMap(); 
		try {
			//전사인터페이스 서비스 정보 쿼리.
			
			Vector whereVt = page.getWhereItem();
			String eCode = "";
			// A non-String first item or a null element is ignored here, and the search then falls
			// back to matching everything.
			try{
				if(whereVt != null && whereVt.size() > 0) {
					eCode = ((String)whereVt.get(0)).toUpperCase();
				}
			} catch(Exception e) {}

			connect(SELECT_EAI_COMM_HEADER_TOTALCOUNT);
			preparedStatement.setString(1,"%" + eCode + "%");
			
			rs = executeQuery();
			
			// A count query always returns one row, so the result of next() is not checked.
			rs.next();
			int totalCount = rs.getInt(1);
			
			rs.close();
			
			// The count and the page are read with the same pattern, but in two separate
			// statements. Rows added between the two queries can make TOTCNT differ from what the
			// page shows.
			prepareStatement(SELECT_EAI_COMM_HEADER_PAGELIST);
			
			preparedStatement.setString(1, "%" + eCode + "%");
			// Page bounds come from PageInfo as row numbers, and they are passed as the second and
			// third parameters.
			preparedStatement.setInt(2, page.startrow());
			preparedStatement.setInt(3, page.endrow());
			
			rs = executeQuery();
			
			returnMsg = setEAICommHeader(rs);
			HashMap map = new HashMap();
			map.put("TOTCNT",new Integer(totalCount));
			map.put("LIST", returnMsg);
			return map;
		} catch(Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM103"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * 전문헤더 정보를 입력한다.
	 * @param eAISvcCd -----> EAI 서비스 코드 
	 * @param svcTmEn ------> EAI 송신 시간
	 * @param svcTsmtUsgTp -> 송신여부
	 * @param svcPssTp -----> 서비스 처리 유형
	 * @param flwCntlRtnNm -> Flow 제어 Return 이름
	 * @param unifTp -------> UnifTp
	 * @param svcWlColLogYn -> 요청료그 여부
	 * @param bwkCls -------> HOST,OPEN 매개변수 값 
	 * @param sngSysItfTp -> Single 인터페이스 여부
	 * @param svrLogLvl ----> Server Log Level
	 * @param svcLogLvl ----> Service Log Level
	 * @param errEAISvcName -> 에러 시 EAI name
	 * @param dmndErrChngIDName -> 데이터 요청내 에러 치환 ID 명
	 * @param dmndErrFldName ---> 데이터 필드 에러 명
	 * @param rspnsErrChngIDName -> 데이터 응답 내 에러 치환 이름
	 * @param rspnsErrFldName --> 데이터 응답 내 필드 이름
	 * @param eAISvcDesc ------> 설명
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void addEAIMessage(String eAISvcCd, String svcTmEn, String svcTsmtUsgTp,
				String svcPssTp, String flwCntlRtnNm, String unifTp, String svcWlColLogYn, 
				String bwkCls, String sngSysItfTp, int svrLogLvl, int svcLogLvl,
				String errEAISvcName, String dmndErrChngIDName, String dmndErrFldName,
				String rspnsErrChngIDName, String rspnsErrFldName, String eAISvcDesc) throws DAOException {
		try {	
			connect(INSERT_EAI_MESSAGE);
			preparedStatement.setString(1, eAISvcCd);
			preparedStatement.setString(2, bwkCls);
			preparedStatement.setString(3, svcTmEn);
			preparedStatement.setString(4, svcTsmtUsgTp);
			preparedStatement.setString(5, svcPssTp);
			preparedStatement.setString(6, flwCntlRtnNm);
			preparedStatement.setString(7, unifTp);
			preparedStatement.setString(8, svcWlColLogYn);			
			preparedStatement.setString(9, sngSysItfTp);
			preparedStatement.setInt(10, svrLogLvl);
			preparedStatement.setInt(11, svcLogLvl);
			preparedStatement.setString(12, NullControl.addSpace(errEAISvcName));
			preparedStatement.setString(13, NullControl.addSpace(dmndErrChngIDName));
			preparedStatement.setString(14, NullControl.addSpace(dmndErrFldName));
			preparedStatement.setString(15, NullControl.addSpace(rspnsErrChngIDName));
			preparedStatement.setString(16, NullControl.addSpace(rspnsErrFldName));
			preparedStatement.setString(17, NullControl.addSpace(eAISvcDesc));

			// The DAOException thrown for a bad count is caught by the catch below and wrapped
			// through getErrorCode with the same code.
			int result = executeUpdate();
			if (result != 1)
				throw new DAOException("RECEAICMM104");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM104"));
		} finally {
			disconnect();
		}
	}
 
	/**
	 * 시스템 인터페이스 내에 정보를 입력한다.
	 * @param eAISvcCd -----> EAI 서비스 코드 
	 * @param svcPssSeq ----> 서비스 처리 시퀀스
	 * @param psvItfTp -----> 인터페이서 유형
	 * @param psvBwkSysNm --> 업무명
	 * @param psvSysID -----> 시스템 ID
	 * @param psvSysSvcCd --> 시스템 -> 서비스 코드
	 * @param psvSysItfTp --> 시스템 -> 인터페이스 유형
	 * @param flOvrCls -----> 전문 오버라이딩 유형
	 * @param cnvEn --------> 변환 EN
	 * @param cnvMsgID -----> SMS COls ID
	 * @param bsRspMsgCprVl -> BS 응답 메시지 문자열
	 * @param bsRspCnvEn ----> BS 응답 변환 EN
	 * @param bsRspCnvMsgID -> BS 응답 변환 메시지 ID
	 * @param errRspMsgCprVl -> Error 응답 메시지 문자열
	 * @param errRspCnvEn -----> Error 응답 변환 EN
	 * @param errRspCnvMsgID --> Error 응답 변환 메시지 명
	 * @param nxtSvcPssSeq ---> 다음 서비스 수행 번호
	 * @param outbRtnNm ------> 전송 시퀀스 명
	 * @param tmoVl ----------> Timeout Value
	 * @param cpnsSvcPssCd --> 보상 처리 코드
	 * @param tmRefMsgID -----> TM 참조 메시지 ID (저장하지 않음)
	 * @param supplDelYn -----> 전문 삭제 여부
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void addServiceMessage(String eAISvcCd, int svcPssSeq, String psvItfTp,
				String psvBwkSysNm, String psvSysID, String psvSysSvcCd, String psvSysItfTp,
				String flOvrCls, String cnvEn, String cnvMsgID, String bsRspMsgCprVl, 
				String bsRspCnvEn, String bsRspCnvMsgID, String errRspMsgCprVl, String errRspCnvEn,
				String errRspCnvMsgID, int nxtSvcPssSeq, String outbRtnNm, int tmoVl,
				String cpnsSvcPssCd, String tmRefMsgID, String supplDelYn, String hdrCtrlDstcd, String hdrRefClsName) throws DAOException {
		try {	
			connect(INSERT_EAI_IDV_HEADER);
			preparedStatement.setString(1, eAISvcCd);
			preparedStatement.setInt(2, svcPssSeq);
			preparedStatement.setString(3, psvItfTp);
			preparedStatement.setString(4, psvBwkSysNm);
			preparedStatement.setString(5, psvSysID);
			preparedStatement.setString(6, NullControl.addSpace(psvSysSvcCd));
			preparedStatement.setString(7, psvSysItfTp);
			preparedStatement.setString(8, flOvrCls);
			preparedStatement.setString(9, cnvEn);
			preparedStatement.setString(10, cnvMsgID);			
			preparedStatement.setString(11, bsRspMsgCprVl);
			preparedStatement.setString(12, bsRspCnvEn);
			preparedStatement.setString(13, bsRspCnvMsgID);
			preparedStatement.setString(14, NullControl.addSpace(errRspMsgCprVl));
			preparedStatement.setString(15, errRspCnvEn);
			preparedStatement.setString(16, NullControl.addSpace(errRspCnvMsgID));
			preparedStatement.setInt(17, nxtSvcPssSeq);
			preparedStatement.setString(18, outbRtnNm);
			preparedStatement.setInt(19,tmoVl);
			preparedStatement.setString(20,NullControl.addSpace(cpnsSvcPssCd));
			preparedStatement.setString(21, supplDelYn);
			preparedStatement.setString(22, hdrCtrlDstcd);
			preparedStatement.setString(23, hdrRefClsName);
			
			int result = executeUpdate();
			if (result != 1)
				throw new DAOException("RECEAICMM105");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICMM105"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * 수신 참조 메시지 정보를 입력한다.
	 * @param eAISvcCd ----> EAI 서비스 코드
	 * @param svcPssSeq ---> 서비스 처리 시퀀스
	 * @param refMsgIDSeq --> 메시지 ID
	 * @param refMsgID ----->참조 메시지 ID
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void addRefMsg(String eAISvcCd, int svcPssSeq, int refMsgIDSeq, String refMsgID) throws DAOException {
		
		try {	
			connect(INSERT_EAI_REF_MSGS);
			preparedStatement.setString(1, eAISvcCd);
			preparedStatement.setInt(2, svcPssSeq);
			preparedStatement.setInt(3, refMsgIDSeq);
			preparedStatement.setString(4, refMsgID);			
			
			int result = executeUpdate();
			if (result != 1)
				throw new DAOException("RECEAICMM106");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICMM106"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * 조건부 등급 정보를 추가한다.
	 * @param eaiSvcCd --> EAI 서비스 코드
	 * @param svcPssSeq -> 서비스 처리 시퀀스
	 * @param ruleSNo ---> 조건 부 경로 레벨
	 * @param rsltPssSeq -> 결과 처리 시퀀스
	 * @param ruleGrpNm --> Rule Group 이름
	 * @param ruleColNm --> Rule 컬럼 명
	 * @param ruleCprVl --> Rule 비교 값 
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void addCondPerRtg(String eaiSvcCd, int svcPssSeq, int ruleSNo, String rsltPssSeq, 
				String ruleGrpNm,String ruleColNm, String ruleCprVl) throws DAOException {
		try {
			connect(INSERT_EAI_COND_RULES);
			preparedStatement.setString(1, eaiSvcCd);
			preparedStatement.setInt(2,svcPssSeq);
			preparedStatement.setInt(3,ruleSNo);
			// rsltPssSeq arrives as text. A non-numeric value throws NumberFormatException before
			// any statement runs, and that error is reported as RECEAICMM107.
			preparedStatement.setInt(4,Integer.parseInt(rsltPssSeq));			
			preparedStatement.setString(5,NullControl.addSpace(ruleGrpNm));
			preparedStatement.setString(6,ruleColNm);			
			preparedStatement.setString(7,ruleCprVl);

			int result = executeUpdate();
			if (result != 1)
				throw new DAOException("RECEAICMM107");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICMM107"));
		} finally {
			disconnect();
		}		
	}
	
	/**
	 * 수신 참조 메시지 정보를 Update 한다.
	 * @param eAISvcCd ----> EAI 서비스 코드
	 * @param svcPssSeq ---> 서비스 처리 시퀀스
	 * @param refMsgIDSeq --> 메시지 ID
	 * @param refMsgID -----> Update된 메시지 
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void updateRefMsg(String eAISvcCd, int svcPssSeq, int refMsgIDSeq, String refMsgID) throws DAOException {
		
		try {	
			connect(UPDATE_EAI_REF_MSGS);
			
			preparedStatement.setString(1, refMsgID);
			preparedStatement.setString(2, eAISvcCd);
			preparedStatement.setInt(3, svcPssSeq);
			preparedStatement.setInt(4, refMsgIDSeq);
			
			int result = executeUpdate();
			if (result != 1)
				throw new DAOException("RECEAICMM108");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICMM108"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * 조건부 등급 정보를 수정한다.
	 * @param eaiSvcCd --> EAI 서비스 코드
	 * @param svcPssSeq -> 서비스 처리 시퀀스
	 * @param ruleSNo ---> 조건 부 경로 레벨
	 * @param rsltPssSeq -> 결과 처리 시퀀스
	 * @param ruleGrpNm --> Rule Group 이름
	 * @param ruleColNm --> Rule 컬럼 명
	 * @param ruleCprVl --> Rule 비교 값 
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void updateCondPerRtg(String eaiSvcCd, int svcPssSeq, int ruleSNo, String rsltPssSeq, 
			String ruleGrpNm,String ruleColNm, String ruleCprVl) throws DAOException {
		
		try {
			connect(UPDATE_EAI_COND_RULES);
			preparedStatement.setString(1,NullControl.addSpace(ruleGrpNm));
			preparedStatement.setString(2,ruleColNm);			
			preparedStatement.setString(3,ruleCprVl);
			preparedStatement.setString(4, eaiSvcCd);
			preparedStatement.setInt(5,Integer.parseInt(rsltPssSeq));
			preparedStatement.setInt(6,ruleSNo);
			preparedStatement.setInt(7,svcPssSeq);
			
			int result = executeUpdate();
			if (result != 1)
				throw new DAOException("RECEAICMM109");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICMM109"));
		} finally {
			disconnect();
		}		
	}
	
	/**
	 * 전송대상 정보를 Update 한다.
	 * @param eAISvcCd ----> EAI 서비스 코드
	 * @param svcPssSeq ---> 서비스 처리 시퀀스
	 * @param psvItfTp -----> 인터페이서 유형
	 * @param psvBwkSysNm --> 업무명
	 * @param psvSysID -----> 시스템 ID
	 * @param psvSysSvcCd --> 시스템 -> 서비스 코드
	 * @param psvSysItfTp --> 시스템 -> 인터페이스 유형
	 * @param flOvrCls -----> 전문 오버라이딩 유형
	 * @param cnvEn --------> 변환 EN
	 * @param cnvMsgID -----> SMS COls ID
	 * @param bsRspMsgCprVl -> BS 응답 메시지 문자열
	 * @param bsRspCnvEn ----> BS 응답 변환 EN
	 * @param bsRspCnvMsgID -> BS 응답 변환 메시지 ID
	 * @param errRspMsgCprVl -> Error 응답 메시지 문자열
	 * @param errRspCnvEn -----> Error 응답 변환 EN
	 * @param errRspCnvMsgID --> Error 응답 변환 메시지 명
	 * @param nxtSvcPssSeq ---> 다음 서비스 수행 번호
	 * @param outbRtnNm ------> 전송 시퀀스 명
	 * @param tmoVl ----------> Timeout Value
	 * @param cpnsSvcPssCd --> 보상 처리 코드
	 * @param tmRefMsgID -----> TM 참조 메시지 ID (저장하지 않음)
	 * @param supplDelYn -----> 전문 삭제 여부
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void updateServiceMessage(String eAISvcCd, int svcPssSeq, String psvItfTp,
			String psvBwkSysNm, String psvSysID, String psvSysSvcCd, String psvSysItfTp,
			String flOvrCls, String cnvEn, String cnvMsgID, String bsRspMsgCprVl, 
			String bsRspCnvEn, String bsRspCnvMsgID, String errRspMsgCprVl, String errRspCnvEn,
			String errRspCnvMsgID, int nxtSvcPssSeq, String outbRtnNm, int tmoVl,
			String cpnsSvcPssCd, String tmRefMsgID, String supplDelYn, String hdrCtrlDstcd, String hdrRefClsName
		) throws DAOException {
		// The SET columns are bound first, and the key (code, then sequence) is bound last as
		// parameters 22 and 23. This order must match UPDATE_EAI_IDV_HEADER.
		try {	
			connect(UPDATE_EAI_IDV_HEADER);
			preparedStatement.setString(1, psvItfTp);
			preparedStatement.setString(2, psvBwkSysNm);
			preparedStatement.setString(3, psvSysID);
			preparedStatement.setString(4, NullControl.addSpace(psvSysSvcCd));
			preparedStatement.setString(5, psvSysItfTp);
			preparedStatement.setString(6, flOvrCls);
			preparedStatement.setString(7, cnvEn);
			preparedStatement.setString(8, cnvMsgID);			
			preparedStatement.setString(9, bsRspMsgCprVl);
			preparedStatement.setString(10, bsRspCnvEn);
			preparedStatement.setString(11, bsRspCnvMsgID);
			preparedStatement.setString(12, NullControl.addSpace(errRspMsgCprVl));
			preparedStatement.setString(13, errRspCnvEn);
			preparedStatement.setString(14, NullControl.addSpace(errRspCnvMsgID));
			preparedStatement.setInt(15, nxtSvcPssSeq);
			preparedStatement.setString(16, outbRtnNm);
			preparedStatement.setInt(17, tmoVl);
			preparedStatement.setString(18, NullControl.addSpace(cpnsSvcPssCd));
			preparedStatement.setString(19, supplDelYn);
			preparedStatement.setString(20, hdrCtrlDstcd);
			preparedStatement.setString(21, hdrRefClsName);

			preparedStatement.setString(22, eAISvcCd);
			preparedStatement.setInt(23, svcPssSeq);
			
			int result = executeUpdate();
			if (result != 1)
				throw new DAOException("RECEAICMM110");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM110"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * EAI 전송정보 값을 수정한다.
	 * @param eAISvcCd ----> EAI 서비스 코드 
	 * @param svcTmEn ------> EAI 송신 시간
	 * @param svcTsmtUsgTp -> 송신여부
	 * @param svcPssTp -----> 서비스 처리 유형
	 * @param flwCntlRtnNm -> Flow 제어 Return 이름
	 * @param unifTp -------> UnifTp
	 * @param svcWlColLogYn -> 요청료그 여부
	 * @param bwkCls -------> HOST,OPEN 매개변수 값 
	 * @param sngSysItfTp -> Single 인터페이스 여부
	 * @param svrLogLvl ----> Server Log Level
	 * @param svcLogLvl ----> Service Log Level
	 * @param errEAISvcName -> 에러 시 EAI name
	 * @param dmndErrChngIDName -> 데이터 요청내 에러 치환 ID 명
	 * @param dmndErrFldName ---> 데이터 필드 에러 명
	 * @param rspnsErrChngIDName -> 데이터 응답 내 에러 치환 이름
	 * @param rspnsErrFldName --> 데이터 응답 내 필드 이름
	 * @param eAISvcDesc ------> 설명
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void updateEAIMessage(String eAISvcCd, String svcTmEn, String svcTsmtUsgTp,
					String svcPssTp, String flwCntlRtnNm, String unifTp, String svcWlColLogYn, 
					String bwkCls, String sngSysItfTp, int svrLogLvl, int svcLogLvl,
					String errEAISvcName, String dmndErrChngIDName, String dmndErrFldName,
					String rspnsErrChngIDName, String rspnsErrFldName, String eAISvcDesc) throws DAOException {
		try {	
			connect(UPDATE_EAI_MESSAGE);
			preparedStatement.setString(1, svcTmEn);
			preparedStatement.setString(2, svcTsmtUsgTp);
			preparedStatement.setString(3, svcPssTp);
			preparedStatement.setString(4, flwCntlRtnNm);
			preparedStatement.setString(5, unifTp);
			preparedStatement.setString(6, svcWlColLogYn);			
			preparedStatement.setString(7, bwkCls);
			preparedStatement.setString(8, sngSysItfTp);			
			preparedStatement.setInt(9, svrLogLvl);
			preparedStatement.setInt(10, svcLogLvl);
			preparedStatement.setString(11, NullControl.addSpace(errEAISvcName));
			preparedStatement.setString(12, NullControl.addSpace(dmndErrChngIDName));
			preparedStatement.setString(13, NullControl.addSpace(dmndErrFldName));
			preparedStatement.setString(14, NullControl.addSpace(rspnsErrChngIDName));
			preparedStatement.setString(15, NullControl.addSpace(rspnsErrFldName));
			preparedStatement.setString(16, NullControl.addSpace(eAISvcDesc));

			// The service code is the WHERE key and is bound last, after the 16 SET values.
			preparedStatement.setString(17, eAISvcCd);
			int result = executeUpdate();
			if (result != 1)
				throw new DAOException("RECEAICMM111");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM111"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * EAI 전송 정보 값을 삭제 한다.
	 * @param eAISvcCd --> EAI 서비스 코드
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void removeEAIMessage(String eAISvcCd) throws DAOException {
		try {	
			connect(DELETE_EAI_REF_MSGS_ALL);
			preparedStatement.setString(1, eAISvcCd);
			int result = executeUpdate();

			prepareStatement(DELETE_EAI_COND_RULES_ALL);
			preparedStatement.setString(1, eAISvcCd);
			result = executeUpdate();
			
			prepareStatement(DELETE_EAI_IDV_HEADER_ALL);
			preparedStatement.setString(1, eAISvcCd);			
			result = executeUpdate();
			
			prepareStatement(DELETE_EAI_MESSAGE);
			preparedStatement.setString(1, eAISvcCd);			
			result = executeUpdate();

			if (result <= 0)
				throw new DAOException("RECEAICMM112");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM112"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * 전송대상정보  값을 삭제 한다.(조건부 병행 전송 정보 삭제)
	 * @param eAISvcCd --------> EAI 서비스 코드
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void removeServiceMessage(String eAISvcCd) throws DAOException {
		try {	
			connect(DELETE_EAI_REF_MSGS_ALL);
			preparedStatement.setString(1, eAISvcCd);
			int result = executeUpdate();

			prepareStatement(DELETE_EAI_COND_RULES_ALL);
			preparedStatement.setString(1, eAISvcCd);
			result = executeUpdate();
			
			prepareStatement(DELETE_EAI_IDV_HEADER_ALL);
			preparedStatement.setString(1, eAISvcCd);			
			result = executeUpdate();

			if (result <= 0)
				throw new DAOException("RECEAICMM113");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM113"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * 수신참조메시지ID 값 을 삭제 한다.
	 * @param eAISvcCd --------> EAI 서비스 코드
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void removeRefMsgIDMessage(String eAISvcCd) throws DAOException {
		try {	
			connect(DELETE_EAI_REF_MSGS_ALL);
			preparedStatement.setString(1, eAISvcCd);
			int result = executeUpdate();
			if (result <= 0)
				throw new DAOException("ERECEAICMM114");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "ERECEAICMM114"));
		} finally {
			disconnect();
		}
	}
	
	/**
	 * 조건부 등급 정보 값을 삭제 한다.
	 * @param eAISvcCd --------> EAI 서비스 코드
	 * @throws DAOException DB 처리 유형의 예외 처리
	 */
	public void removeCondPerRtg(String eAISvcCd) throws DAOException {
		try {	
			connect(DELETE_EAI_COND_RULES_ALL);
			preparedStatement.setString(1, eAISvcCd);
			int result = executeUpdate();
			if (result <= 0)
				throw new DAOException("RECEAICMM115");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM115"));
		} finally {
			disconnect();
		}
	}
	
	
	/**
	 * EAI 전문 Header 를 조회
	 * @param rs
	 * 
	 * @return HashMap 전문 Header
	 * @throws DAOException
	 */
	private HashMap setEAICommHeader(ResultSet rs) throws DAOException {
		HashMap allMsgs = new HashMap();
		String eaiSvcCd = null;
		EAIMessage aMsg = null;
		try {
			while (rs.next()) {
				aMsg = new EAIMessage();
				aMsg.setEAISvcCd(rs.getString(2));
				aMsg.setBwkCls(rs.getString(3));
				aMsg.setSvcTmEn(rs.getString(4));
				aMsg.setSvcTsmtUsgTp(rs.getString(5));
				aMsg.setSvcPssTp(rs.getString(6));
				aMsg.setFlwCntlRtnNm(rs.getString(7));
				aMsg.setUnifTp(rs.getString(8));
				aMsg.setSvcWlColLogYn(rs.getString(9));
				aMsg.setSngSysItfTp(rs.getString(10));
				aMsg.setSvrLogLvl(rs.getInt(11));
				aMsg.setSvcLogLvl(rs.getInt(12));
				aMsg.setErrEAISvcName(NullControl.trimSpace(rs.getString(13)));
				aMsg.setDmndErrChngIDName(NullControl.trimSpace(rs.getString(14)));
				aMsg.setDmndErrFldName(NullControl.trimSpace(rs.getString(15)));
				aMsg.setRspnsErrChngIDName(NullControl.trimSpace(rs.getString(16)));
				aMsg.setRspnsErrFldName(NullControl.trimSpace(rs.getString(17)));	
				aMsg.setEAISvcDesc(NullControl.trimSpace(rs.getString(18)));	
				// TAG 서비스에 대한 첫번째 서비스 수행번호 입력
				aMsg.setSvcPssSeq(1);
				allMsgs.put(aMsg.getEAISvcCd(),aMsg);
			}
			
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM116"));
		}
		
		return allMsgs;
	}
	
	
}

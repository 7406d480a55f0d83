/*
 * Turns a JSON-encoded standard message, given as a String or as bytes, into an STDMessage whose
 * header, common, message and data parts are filled from the objects under the top-level
 * "STDMessage" key. convert does the main work: it parses the text once, passes the HEDR object to
 * makeSTDHeader and the COM object to makeSTDCommon, and decodes the optional MSG and DATA headers
 * itself. getDataValue parses the text again on its own and returns only the DATA_BODY object,
 * re-serialized as JSON bytes. The two static helpers copy only string fields that are present in
 * the input. Apart from the static logger, no state is shared between calls.
 */
package com.vallano.eai.common.stdmessage.parser;

import com.vallano.eai.common.stdmessage.STDCommon;
import com.vallano.eai.common.stdmessage.STDHeader;
import com.vallano.eai.common.stdmessage.STDIOData;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageKeys;
import com.vallano.eai.common.stdmessage.STDMsg;
import com.vallano.eai.common.stdmessage.STDMsgError;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * STDMessage문자열을 받아서 STDMessage객체로 변환하는 JSON 변환 파서 클래스.
 *
 */
/**
 * @subpackage com.vallano.eai.common.stdmessage.parser
 * , STDMessage 파싱+JSON 형태의 파서
 *
 */
public class STDMessageParserJSN implements STDMessageParser, STDMessageKeys {

    /**
     * Shared by every instance: convert logs failures at error level when that level is enabled,
     * and getDataValue logs unparseable input and a missing body at debug level.
     */
    static Logger       logger            = Logger.getLogger(Logger.LOGGER_DEFAULT);

    /* (non-Javadoc)
     * @see com.vallano.eai.common.stdmessage.parser.STDMessageParser#convert(java.lang.Object)
     */
    @Override
    public STDMessage convert(Object stdMsg)
    {
        // Only byte[] and String inputs are recognized; bytes are decoded with the platform
        // default charset, and any other input type leaves message null.
        String message = null;
        if(stdMsg instanceof byte[]){
            message = new String((byte[])stdMsg);
        }else if(stdMsg instanceof String){
            message = (String) stdMsg;
        }
        STDMessage stdmessage = new STDMessage();

        STDHeader stdheader = null;
        STDCommon stdcommon = null;
        STDIOData stddata = null;
        STDMsg stdmsg = null;

        JSONObject obj = null;
        // This first stage only turns the text into a JSON object: if the top-level value is not
        // an object the cast fails and convert returns null instead of throwing, unlike the
        // structural errors handled below.
        try{
            obj = (JSONObject)JSONValue.parse(message);
        }catch(Exception e){
            return null;
        }
        // Every failure from here on, including a null parse result, a missing STDMessage key or a
        // value of the wrong JSON type, ends in the catch below and is rethrown as a
        // RuntimeException.
        try{
            JSONObject std = (JSONObject)obj.get("STDMessage");
            JSONObject header = (JSONObject)std.get("HEDR");
            // HEDR and COM may be absent: both helpers return a new, unpopulated object for a null
            // or empty section, so the header and common parts are set on every successful parse.
            stdheader = makeSTDHeader(header);
            stdmessage.setSTDHeader(stdheader);
            JSONObject common = (JSONObject)std.get("COM");
            stdcommon = makeSTDCommon(common);
            stdmessage.setSTDCommon(stdcommon);
            JSONObject msg = (JSONObject)std.get("MSG");
            // MSG is optional, but when it is present and non-empty its kind code must be NM or
            // EM; any other value, including a missing code, aborts parsing.
            if( msg != null && !msg.isEmpty()){
                String type = (String) msg.get("MSG_HEDR_KNCD");
                if(type != null && (type.equals("NM") || type.equals("EM"))){
                    stdmsg = new STDMsg();
                    stdmsg.setMsgHedrKncd(type);
                    stdmsg.setMsgHedrLen((String) msg.get("MSG_HEDR_LEN"));
                    // Only EM messages carry an error list; for NM a MSGERROR array in the input
                    // is ignored.
                    if(type.equals("EM")){
                        JSONArray err = (JSONArray)msg.get("MSGERROR");
                        if(err != null && !err.isEmpty()){
                            ArrayList<STDMsgError> msgList = new ArrayList<STDMsgError>();
                            for(int i=0 ; i<err.size() ; i++){
                                // Elements are read as HashMap, which works because json-simple's
                                // JSONObject extends HashMap; null or empty elements are skipped,
                                // so the list can be shorter than the array, and a non-object
                                // element throws ClassCastException.
                                HashMap map = (HashMap)err.get(i);
                                if(map!=null && !map.isEmpty()){
                                    STDMsgError merror = new STDMsgError();
                                    merror.setOutputMsgCd((String) map.get("OUTPUT_MSG_CD"));
                                    merror.setOutputMsgCtnt((String) map.get("OUTPUT_MSG_CTNT"));
                                    merror.setOutputMsgDesc((String) map.get("OUTPUT_MSG_DESC"));
                                    merror.setErrMngmCtnt((String) map.get("ERR_MNGM_CTNT"));
                                    merror.setErrLoctCtnt((String) map.get("ERR_LOCT_CTNT"));
                                    merror.setErrOccuItemNm((String) map.get("ERR_OCCU_ITEM_NM"));
                                    msgList.add(merror);
                                }
                            }
                            // When MSGERROR is absent or empty, setMsgList is not called at all.
                            stdmsg.setMsgList(msgList);
                        }
                    }
                }else{
                    throw new Exception("unknown Header Kind Code ");
                }
            }
            // DATA is optional, but once it is non-empty it must contain DATA_HEDR, otherwise
            // reading the kind code throws a NullPointerException that ends as a parse error; the
            // only accepted kind code is IO.
            JSONObject data = (JSONObject)std.get("DATA");
            if(data != null && !data.isEmpty()){
                JSONObject dataHedr = (JSONObject)data.get("DATA_HEDR");
                String type = (String) dataHedr.get("DATA_HEDR_KNCD");
                if(type != null && (type.equals("IO"))){
                    stddata = new STDIOData();
                    stddata.setDataHedrKncd(type);
                    // The length is read from the DATA_HEDR_LENM key; DATA_BODY is not read here
                    // and is returned separately by getDataValue.
                    stddata.setDataHedrLen((String)dataHedr.get("DATA_HEDR_LENM"));
                }else{
                    throw new Exception("unknown Header Kind Code ");
                }
            }

            // The message and data parts stay null when MSG or DATA was absent or empty, so
            // callers must expect null for them.
            stdmessage.setSTDHeader(stdheader);
            stdmessage.setSTDCommon(stdcommon);
            stdmessage.setSTDMsg(stdmsg);
            stdmessage.setSTDData(stddata);
            return stdmessage;
        }catch(Exception e){
        	// The original exception is logged with its stack trace, but the thrown
        	// RuntimeException carries only its message text, e.g. "STDMessage Parsing Error :
        	// unknown Header Kind Code ".
        	if(logger.isError()) logger.error(e.getMessage(), e);
            throw new RuntimeException("STDMessage Parsing Error : "+e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.common.stdmessage.parser.STDMessageParser#getDataValue(java.lang.Object)
     */
    @Override
    public byte[] getDataValue(Object stdMsg) throws Exception {
        // Decodes the input the same way convert does and parses it again, so calling both methods
        // on one message parses it twice.
        String message = null;

        if(stdMsg instanceof byte[]){
            message = new String((byte[])stdMsg);
        }else if(stdMsg instanceof String){
            message = (String) stdMsg;
        }

        JSONObject obj = null;
        JSONObject std = null;
        // A null parse result or non-object text ends in the catch and returns null; a missing
        // STDMessage key leaves std null, which then fails below.
        try{
            obj = (JSONObject)JSONValue.parse(message);
            std = (JSONObject)obj.get("STDMessage");
        }catch(Exception e){
            logger.debug("STDMessage 파싱에러 : " + message);
            return null;
        }
        // Unlike in convert, DATA is required here: without it a NullPointerException reaches the
        // caller instead of a null or empty body.
        JSONObject datapart = (JSONObject)std.get("DATA");
        JSONObject databody = (JSONObject)datapart.get("DATA_BODY");
        if(databody != null && !databody.isEmpty()){
            // The body is re-serialized from a HashMap-based object, so key order and spacing can
            // differ from the input text; the bytes use the platform default charset.
            return databody.toJSONString().getBytes();
        }else{
        	logger.debug("STDMessage <EAI_Message> Tag 없음 : " + message);
            // A missing or empty DATA_BODY yields the bytes of an empty JSON object rather than
            // null, so callers still receive parseable JSON in this case.
            return "{}".getBytes();
        }
    }

    /**
     * Every value is cast to String, so a numeric or nested JSON value under one of these keys
     * throws ClassCastException, which convert turns into a parse error.
     */
    private static STDHeader makeSTDHeader(JSONObject obj)throws Exception{
        STDHeader stdheader = new STDHeader();
        if(obj != null && !obj.isEmpty()){
            String value = null;
            // Each key is null-checked before its setter, e.g. for a HEDR of {"GUID":"G1"} only
            // setGuid is called and the other sixteen setters are skipped.
            value = (String) obj.get("STND_MESG_LEN");
            if(value != null){
                stdheader.setStndMesgLen(value);
            }
            value = (String) obj.get("ENCD_CMPI_DVCD");
            if(value != null){
                stdheader.setEncdCmpiDvcd(value);
            }
            value = (String) obj.get("GUID");
            if(value != null){
                stdheader.setGuid(value);
            }
            value = (String) obj.get("MESG_DMAN_DVCD");
            if(value != null){
                stdheader.setMesgDmanDvcd(value);
            }
            value = (String) obj.get("MESG_VER_NO");
            if(value != null){
                stdheader.setMesgVerNo(value);
            }
            value = (String) obj.get("FRST_TRNM_IPAD");
            if(value != null){
                stdheader.setFrstTrnmIpad(value);
            }
            value = (String) obj.get("FRST_TRNM_SYS_CD");
            if(value != null){
                stdheader.setFrstTrnmSysCd(value);
            }
            value = (String) obj.get("TRNM_SYS_CD");
            if(value != null){
                stdheader.setTrnmSysCd(value);
            }
            value = (String) obj.get("TRNM_NODE_NO");
            if(value != null){
                stdheader.setTrnmNodeNo(value);
            }
            value = (String) obj.get("MCI_SESN_ID");
            if(value != null){
                stdheader.setMciSesnId(value);
            }
            value = (String) obj.get("GNRZ_TMOT_TKTM");
            if(value != null){
                stdheader.setGnrzTmotTktm(value);
            }
            value = (String) obj.get("TX_TMOT_TKTM");
            if(value != null){
                stdheader.setTxTmotTktm(value);
            }
            value = (String) obj.get("OTSD_DMAN_SYS_CD");
            if(value != null){
                stdheader.setOtsdDmanSysCd(value);
            }
            value = (String) obj.get("EAI_NODE_NO");
            if(value != null){
                stdheader.setEaiNodeNo(value);
            }
            value = (String) obj.get("FEP_NODE_NO");
            if(value != null){
                stdheader.setFepNodeNo(value);
            }
            value = (String) obj.get("FEP_SESN_ID");
            if(value != null){
                stdheader.setFepSesnId(value);
            }
            value = (String) obj.get("HEDR_SPR_CTNT");
            if(value != null){
                stdheader.setHedrSprCtnt(value);
            }
        }
        return stdheader;
    }

    /**
     * Flattens the four COM sub-objects TX_SRVC_INFO, CHNL_INFO, BZWK_PROCS_INFO and ERR_INFO into
     * one STDCommon; each is optional and read independently, so a missing CHNL_INFO does not stop
     * the others from being copied, and a non-string value still throws ClassCastException to
     * convert.
     */
    private static STDCommon makeSTDCommon(JSONObject obj){
        STDCommon stdcommon = new STDCommon();
        // One variable is reused for every field; its initial empty string never reaches a setter
        // because each read overwrites it first.
        String value = "";
        JSONObject info = null;
        if(obj != null && !obj.isEmpty()){
            // The sub-object variable is reused too and fetched fresh for each section, so a
            // non-object value under one of these keys throws ClassCastException.
            info = (JSONObject)obj.get("TX_SRVC_INFO");
            if(info != null && !info.isEmpty()){
                value = (String) info.get("GROUP_CMP_CD");
                if(value != null){
                    stdcommon.setGroupCmpCd(value);
                }
                value = (String) info.get("SRVC_ID");
                if(value != null){
                    stdcommon.setSrvcId(value);
                }
                value = (String) info.get("PROCS_RSLT_RCMS_SRVC_ID");
                if(value != null){
                    stdcommon.setProcsRsltRcmsSrvcId(value);
                }
                value = (String) info.get("IF_ID");
                if(value != null){
                    stdcommon.setIfId(value);
                }
                value = (String) info.get("TX_SYNZ_DVCD");
                if(value != null){
                    stdcommon.setTxSynzDvcd(value);
                }
                value = (String) info.get("HMAB_DVCD");
                if(value != null){
                    stdcommon.setHmabDvcd(value);
                }
                value = (String) info.get("SYS_OPRT_ENV_DVCD");
                if(value != null){
                    stdcommon.setSysOprtEnvDvcd(value);
                }
                value = (String) info.get("TX_TYP_DVCD");
                if(value != null){
                    stdcommon.setTxTypDvcd(value);
                }
                value = (String) info.get("ORTR_RESTR_YN");
                if(value != null){
                    stdcommon.setOrtrRestrYn(value);
                }
                value = (String) info.get("ORTR_GUID");
                if(value != null){
                    stdcommon.setOrtrGuid(value);
                }
            }
            // As with the other sections, only present keys are copied, e.g. a CHNL_INFO of
            // {"LANG_DVCD":"KO"} calls only setLangDvcd.
            info = (JSONObject)obj.get("CHNL_INFO");
            if(info != null && !info.isEmpty()){
                value = (String) info.get("TX_BRCD");
                if(value != null){
                    stdcommon.setTxBrcd(value);
                }
                value = (String) info.get("RLTR_BRCD");
                if(value != null){
                    stdcommon.setRltrBrcd(value);
                }
                value = (String) info.get("CHNL_TYCD");
                if(value != null){
                    stdcommon.setChnlTycd(value);
                }
                value = (String) info.get("CHNL_DTLS_CLCD");
                if(value != null){
                    stdcommon.setChnlDtlsClcd(value);
                }
                value = (String) info.get("SCN_NO");
                if(value != null){
                    stdcommon.setScnNo(value);
                }
                value = (String) info.get("LANG_DVCD");
                if(value != null){
                    stdcommon.setLangDvcd(value);
                }
            }
            // The largest section, with 24 keys; values such as TX_DT and TX_TIME are stored as
            // the raw strings, without any format check.
            info = (JSONObject)obj.get("BZWK_PROCS_INFO");
            if(info != null && !info.isEmpty()){
                value = (String) info.get("BZOP_DT");
                if(value != null){
                    stdcommon.setBzopDt(value);
                }
                value = (String) info.get("ANTT_YN");
                if(value != null){
                    stdcommon.setAnttYn(value);
                }
                value = (String) info.get("MESG_IQRY_DVCD");
                if(value != null){
                    stdcommon.setMesgIqryDvcd(value);
                }
                value = (String) info.get("TLRNO");
                if(value != null){
                    stdcommon.setTlrno(value);
                }
                value = (String) info.get("CSIF_IDNT_DVCD");
                if(value != null){
                    stdcommon.setCsifIdntDvcd(value);
                }
                value = (String) info.get("CSIF_ID");
                if(value != null){
                    stdcommon.setCsifId(value);
                }
                value = (String) info.get("CSIF_CUST_NM");
                if(value != null){
                    stdcommon.setCsifCustNm(value);
                }
                value = (String) info.get("CSIF_MASK_REVOC_YN");
                if(value != null){
                    stdcommon.setCsifMaskRevocYn(value);
                }
                value = (String) info.get("CUST_PTLET_MASK_YN");
                if(value != null){
                    stdcommon.setCustPtletMaskYn(value);
                }
                value = (String) info.get("IDC_IMG_NO");
                if(value != null){
                    stdcommon.setIdcImgNo(value);
                }
                value = (String) info.get("LOGIN_DVCD");
                if(value != null){
                    stdcommon.setLoginDvcd(value);
                }
                value = (String) info.get("TX_DT_EXTNS_YN");
                if(value != null){
                    stdcommon.setTxDtExtnsYn(value);
                }
                value = (String) info.get("TX_DT");
                if(value != null){
                    stdcommon.setTxDt(value);
                }
                value = (String) info.get("TX_TIME");
                if(value != null){
                    stdcommon.setTxTime(value);
                }
                value = (String) info.get("SYS_DT");
                if(value != null){
                    stdcommon.setSysDt(value);
                }
                value = (String) info.get("SYS_TIME");
                if(value != null){
                    stdcommon.setSysTime(value);
                }
                value = (String) info.get("MESG_DMAN_DT");
                if(value != null){
                    stdcommon.setMesgDmanDt(value);
                }
                value = (String) info.get("MESG_DMAN_TKTM");
                if(value != null){
                    stdcommon.setMesgDmanTktm(value);
                }
                value = (String) info.get("MESG_CNTY_YN");
                if(value != null){
                    stdcommon.setMesgCntyYn(value);
                }
                value = (String) info.get("MESG_RSPN_DT");
                if(value != null){
                    stdcommon.setMesgRspnDt(value);
                }
                value = (String) info.get("MESG_RSPN_TKTM");
                if(value != null){
                    stdcommon.setMesgRspnTktm(value);
                }
                value = (String) info.get("PROCS_RSLT_DVCD");
                if(value != null){
                    stdcommon.setProcsRsltDvcd(value);
                }
                value = (String) info.get("OUTPUT_MESG_TYCD");
                if(value != null){
                    stdcommon.setOutputMesgTycd(value);
                }
                value = (String) info.get("MESG_CNTY_SEQNO");
                if(value != null){
                    stdcommon.setMesgCntySeqno(value);
                }
            }
            // These error fields go into the same STDCommon as the service and channel data,
            // separately from the MSGERROR list that convert places in STDMsg.
            info = (JSONObject)obj.get("ERR_INFO");
            if(info != null && !info.isEmpty()){
                value = (String) info.get("ERR_CD");
                if(value != null){
                    stdcommon.setErrCd(value);
                }
                value = (String) info.get("ERR_SYS_CD");
                if(value != null){
                    stdcommon.setErrSysCd(value);
                }
                value = (String) info.get("ORTR_SCN_ID");
                if(value != null){
                    stdcommon.setOrtrScnId(value);
                }
                value = (String) info.get("CORP_DPRM_NO");
                if(value != null){
                    stdcommon.setCorpDprmNo(value);
                }
                value = (String) info.get("CSIF_IQRY_RSCD");
                if(value != null){
                    stdcommon.setCsifIqryRscd(value);
                }
                value = (String) info.get("COM_SPR_CTNT");
                if(value != null){
                    stdcommon.setComSprCtnt(value);
                }
            }
        }
        // The result is never null; for a null or empty COM section it is an STDCommon on which no
        // setter was called.
        return stdcommon;
    }
}

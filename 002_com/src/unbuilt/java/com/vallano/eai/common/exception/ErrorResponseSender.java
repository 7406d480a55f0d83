/*
 * Builds and sends an error reply for an EAIMessage, then logs it. sendErrorResponseMessage
 * rewrites the response error code through convertErrorCode and errCodeMap, with a suffix chosen
 * from the STD header and common flags. It extends the GUID path sequence, serialises the business
 * bytes in the adapter group's message format and passes them to a WLI adapter for the group's
 * next adapter. A failure in any of these steps is caught; the code becomes RECEAICEU999 and the
 * exception text is added to the error message. The log record with sequence 900 is sent whether
 * or not the reply went out.
 */
package com.vallano.eai.common.exception;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.common.logger.EAILogSender;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.UUIDGenerator;

import java.util.HashMap;
import java.util.Properties;

/**
 * Error Response 처리 Class
 **/
public class ErrorResponseSender
{

    private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    /**
     * Maps specific incoming error codes to reply code stems; filled once in the static block.
     * Codes not listed here fall back to the rule in convertErrorCode.
     */
    private static HashMap<String, String> errCodeMap = new HashMap<String, String>();

    static
    {
        errCodeMap.put("RECEAIOSA001", "RECEAICEU10");
        errCodeMap.put("RECEAIOEP001", "RECEAICEU10");
        errCodeMap.put("RECEAIOHP001", "RECEAICEU10");
        errCodeMap.put("RECEAIOHP003", "RECEAICEU10");
        errCodeMap.put("RECEAIOSP001", "RECEAICEU10");
        errCodeMap.put("RECEAIOSP002", "RECEAICEU10");
        errCodeMap.put("RECEAIOSP003", "RECEAICEU10");
        errCodeMap.put("RECEAIOSP004", "RECEAICEU10");

        errCodeMap.put("RECEAIIRP070", "RECEAICEU30");
    }

    /**
     * 해당 전문에 대한 Error Code를 변환하여 준다.
     * 
     * @param errCode Input 값
     * @param guCode 변환된 코드 뒤에 붙일 구분 코드
     * @return RECEAICEUxx + guCode. 해당하는 값이 없을 경우 RECEAIOTC9로 시작하면 RECEAICEU10, 그 외에는 RECEAICEU20을 사용한다.
     */
    private static String convertErrorCode(String errCode, String guCode)
    {

        String newErrCode = "";
        newErrCode = errCodeMap.get(errCode);

        // Fallback for unmapped codes; a null errCode also takes the else branch and gives
        // RECEAICEU20.
        if (newErrCode == null)
        {
            if (errCode != null && errCode.startsWith("RECEAIOTC9"))
            {
                newErrCode = "RECEAICEU10";
            } else
            {
                newErrCode = "RECEAICEU20";
            }
        }

        // Example: RECEAIOSP002 with guCode 3 gives RECEAICEU103; an unmapped RECEAIOTC901 with
        // guCode 1 gives RECEAICEU101.
        return newErrCode + guCode;
    }

    /**
     * Error Response Message 처리를 담당한다.
     * 
     * @param eaiMessage EAIMessage
     */
    public static void sendErrorResponseMessage(EAIMessage eaiMessage)
    {

        // These carry the outcome of the try block past it, so the code rewrite and the log send
        // below still run after a failure.
        boolean isError = false;
        String errorMsg = "";

        try
        {

            ServiceMessage smsg = eaiMessage.getCurrentSvcMsg();

            String adapterGroupName = smsg.getPsvSysItfTp();

            AdapterManager adapterManager = AdapterManager.getInstance();
            AdapterGroupVO adapterGroup = adapterManager.getAdapterGroupVO(adapterGroupName);

            String msgType = adapterGroup.getMessageType();
            String adapterType = adapterGroup.getType();

            // STD 메시지
            STDMessage stdmessage = eaiMessage.getStdMsg();
            // Four cases by direction code and HmabDvcd: S without 1 gets suffix 1, R with 1 gets
            // 2, S with 1 gets 3, and everything else, including R without 1, gets 4.
            if ("S".equals(stdmessage.getSTDHeader().getMesgDmanDvcd())
                    && !"1".equals(stdmessage.getSTDCommon().getHmabDvcd()))
            {
                // 송신처리시
                String prcssRtdTranCd = stdmessage.getSTDCommon().getProcsRsltRcmsSrvcId();

                // Only a result service id of at least 14 characters is used; shorter or null ids
                // leave the current service id unchanged.
                if (prcssRtdTranCd != null && prcssRtdTranCd.length() >= 14)
                {
                    prcssRtdTranCd.substring(0, 4);
                    // Takes characters 4 through 13, so a 14-character id keeps its last ten
                    // characters as the new service id.
                    String telgmRecvTranCd = prcssRtdTranCd.substring(4, 14);

                    stdmessage.getSTDCommon().setSrvcId(telgmRecvTranCd);

                    if (logger.isDebug())
                        logger.debug("ErrorResponseSender] - TelgmRecvTranCd ["
                                + stdmessage.getSTDCommon().getSrvcId() + "]");
                }

                // 응답에러메시지코드변환
                eaiMessage.setRspErrCd(convertErrorCode(eaiMessage.getRspErrCd(), "1"));

            } else if ("R".equals(stdmessage.getSTDHeader().getMesgDmanDvcd())
                    && "1".equals(stdmessage.getSTDCommon().getHmabDvcd()))
            {
                // 응답 Error 처리
                eaiMessage.setRspErrCd(convertErrorCode(eaiMessage.getRspErrCd(), "2"));
            } else if ("S".equals(stdmessage.getSTDHeader().getMesgDmanDvcd())
                    && "1".equals(stdmessage.getSTDCommon().getHmabDvcd()))
            {
                // 송신 Error 처리
                eaiMessage.setRspErrCd(convertErrorCode(eaiMessage.getRspErrCd(), "3"));
            } else
            {
                // 그 외의 경우 수신 Error로 간주
                eaiMessage.setRspErrCd(convertErrorCode(eaiMessage.getRspErrCd(), "4"));
            }

            String guid = stdmessage.getSTDHeader().getGuid();

            if (logger.isDebug())
                logger.debug("ErrorResponseSender] Current GUID [" + guid + "]");

            // addPathSeq returns the extended GUID, which is written back into the header before
            // serialisation so the reply carries it.
            guid = UUIDGenerator.addPathSeq(guid);

            if (logger.isDebug())
                logger.debug("ErrorResponseSender] ADD PATHSEQ GUID [" + guid + "]");

            stdmessage.getSTDHeader().setGuid(guid);

            // Only the first business message is used; anything other than a byte array raises an
            // exception that the catch block below handles.
            Object message = eaiMessage.getBizMsg()[0];
            byte[] reqBytes = null;
            if (message instanceof byte[])
            {

                // EBC and ASC exclude each other, and XML is checked on its own; for any other
                // message type reqBytes stays null and is still passed to callService.
                if ("EBC".equals(msgType))
                {

                    reqBytes = stdmessage.toFixedEbcdicBytes((byte[]) message);

                } else if ("ASC".equals(msgType))
                {

                    reqBytes = stdmessage.toFixedBytes((byte[]) message);

                }

                if ("XML".equals(msgType))
                {

                    reqBytes = stdmessage.toXMLBytes((byte[]) message);

                }

            } else
            {
                throw new Exception("업무데이터타입이 전문이 아닙니다.");
            } // End of if

            // Properties rejects null values, so a null service origin number for TRAN_KEY throws
            // here and goes to the catch block. The group name is set under two keys.
            Properties prop = new Properties();
            prop.setProperty("ADAPTER_GROUP_NAME", adapterGroupName);
            prop.setProperty("TRAN_KEY", eaiMessage.getSvcOgNo());
            prop.setProperty("ADAPTER_GRP_NAME", adapterGroupName);
            prop.setProperty("LU_NAME", " ");
            prop.setProperty("DATA_TYPE", "ND");

            // nextAdapterVO picks which adapter of the group sends the reply; null means none is
            // available and becomes an RECEAIOSA900 message built with the group name as its
            // argument.
            AdapterVO adptVO = adapterGroup.nextAdapterVO();

            if (adptVO == null)
            {
                String[] msgArgs =
                { String.valueOf(adapterGroupName) };

                String resMsg = ExceptionUtil.make("RECEAIOSA900", msgArgs);
                throw new Exception(resMsg);
            }

            String adapterName = adptVO.getName();
            prop.setProperty("ADAPTER_NAME", adapterName);
            prop.setProperty("TRAN_MODE", "N");

            WLIAdapterFactory factory = WLIAdapterFactory.newInstance();

            WLIAdapter adapter = null;

            // The adapter implementation is chosen by the group's type, while the group name,
            // properties and bytes go into the call itself.
            adapter = factory.getWLIAdapter(adapterType);

            adapter.callService(adapterGroupName, prop, reqBytes);

        } catch (Exception e)
        {

            e.printStackTrace();

            errorMsg = e.getMessage();
            isError = true;
        }

        // On failure the code becomes RECEAICEU999 and the exception message is appended directly,
        // with no separator, to the existing response message.
        if (isError)
        {
            eaiMessage.setRspErrCd("RECEAICEU999");
            String rspErrMsg = eaiMessage.getRspErrMsg() + errorMsg;
            eaiMessage.setRspErrMsg(rspErrMsg);
        }

        // Log sequence 900 marks this record; a failure in the log send is only reported, not
        // propagated to the caller.
        eaiMessage.setLogPssSno(900);

        try
        {
            EAILogSender.send(eaiMessage, null);
        } catch (Exception e)
        {
            logger.error("ExceptionHandler] EAILogSender send fail");
            e.printStackTrace();
        }

    }
}

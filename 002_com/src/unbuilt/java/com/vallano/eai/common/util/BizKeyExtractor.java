/*
 * Builds routing keys out of a message's fields, driven by business-key settings that are looked
 * up by service code plus a suffix: "TR" for the transaction key and "AK" for the alternate keys.
 * For each request, the reference message layout named by msg_id is fetched and filled with the
 * incoming data. XML data is first wrapped in an element named after the message; other data is
 * set raw. Each configured field is then read by column name, with EBCDIC, HEX or plain string
 * handling.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.common.bizkey.BizKeyFldVO;
import com.vallano.eai.common.bizkey.BizKeyManager;
import com.vallano.eai.common.bizkey.BizKeyVO;
import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.message.CommonEbcdicMessage;
import com.vallano.eai.transformer.message.EbcdicMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.MessageSetDataException;
import com.vallano.eai.transformer.util.MemoryLogger;

/**
 * Business Key Extractor
 */
public final class BizKeyExtractor {
	private BizKeyExtractor() {
	}


    /**
     * Returns true only when a "TR" setting exists and its first field has type "HEX"; a service
     * with no setting gives false.
     */
    public static boolean isHex(String eai_svc_cd) {

        /** Get Business Key Manager Instance */
        BizKeyManager bizKeyManager = BizKeyManager.getInstance();

        /** Get Business Key Instance */
        BizKeyVO bizKeyVo = bizKeyManager.getBizKey(eai_svc_cd + "TR");

        if (bizKeyVo == null) return false;
        else {
            if ("HEX".equals(bizKeyVo.getBizKeyFld(0).getMsgTp())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Concatenates, in configured field order, the value of every field whose column name is not
     * blank; for example field values "AB" and "123" give "AB123". With no "TR" setting the result
     * is the empty string.
     */
    public static String getBizKeyValue(String eai_svc_cd, String msg_id, Object message) throws Exception 
    {
        String key = "";
        try {
            /** Get Business Key Manager Instance */
            BizKeyManager bizKeyManager = BizKeyManager.getInstance();

            /** Get Business Key Instance */
            BizKeyVO bizKeyVo = bizKeyManager.getBizKey(eai_svc_cd + "TR");

            /** Variable Definition */
            String tmp = "";

            // The null check on msg_id runs before the setting is looked at, so even a service
            // with no key setting fails when no reference message id is given.
            if(msg_id == null) throw new RuntimeException("참조메시지 미등록 에러");

            if(bizKeyVo != null){
                
                /** get reference message and parse */
                Message msg = MessageFactory.getFactory().getMessage(msg_id);
                // The layout type name decides whether the data is wrapped as XML text or passed
                // to setData unchanged.
                String msgType = msg.getLayout().getLayoutType().getName();
                
                /* 아래 코드를 추가하지 않으면 XML메시지의 경우 data setting에 실패함
                 * (EAI내부 ServiceMessage로 XML메시지가 들어오는 경우)
                 * XML Data의 경우 시작, 끝에 Item Name을 감싸줘야 함.
                 */
                if("XML".equals(msgType)){
                	String strXML  = msg.getName();
                	String chgMsg = "";
                	 if (message instanceof byte[])  {
                		 // Bytes are decoded with the platform default charset. For message name
                		 // ORDER and body <ID>7</ID>, the data set is <ORDER><ID>7</ID></ORDER>.
                		 // If the message is neither bytes nor a String, chgMsg stays empty and an
                		 // empty string is set.
                		 chgMsg = "<"+strXML+">" + new String((byte[]) message) + "</"+strXML+">";
                	 } else if(message instanceof String){
                		 chgMsg = "<"+strXML+">" + (String) message + "</"+strXML+">";
                	 }
                	 
                	 
                	try {
                    	msg.setData( chgMsg );
                    } catch ( MessageSetDataException e ) {
                        // The failure is logged and the same MessageSetDataException is rethrown,
                        // so callers still see the original type.
                        MemoryLogger.error("BizKeyExtractor | setData error", e);
                        throw e;
                    }
                }
                else{
                	try {
                    	msg.setData( message );
                    } catch ( MessageSetDataException e ) {
                        MemoryLogger.error("BizKeyExtractor | setData error", e);
                        throw e;
                	}
                }               

                /** 트랜젝션 Biz Key 값 조합 */
                
                int fldSize = bizKeyVo.getBizKeyFldLength();
                String bwkColNm;
                int msgFldStartSityVal;
                int	msgFldLen;
                for (int i = 0; i < fldSize ; i ++) {
                    BizKeyFldVO bizKeyFldVo = bizKeyVo.getBizKeyFld(i);
                    bwkColNm = bizKeyFldVo.getBwkColNm();
                    msgFldStartSityVal = bizKeyFldVo.getMsgFldStartSityVal();
                    msgFldLen = bizKeyFldVo.getMsgFldLen();
                    
                	if(bwkColNm != null){
                		bwkColNm = bwkColNm.trim();
                    	if(bwkColNm.length() > 0) {
                            // EBCDIC conversion is chosen when the message object is an EBCDIC
                            // message type or when the field itself is typed "EBC". The field
                            // bytes go through seToAsc and are then decoded into a String.
                            if (msg instanceof EbcdicMessage 
                            		|| msg instanceof CommonEbcdicMessage 
                            		|| "EBC".equals(bizKeyFldVo.getMsgTp())) {
                                tmp = new String(CodeConversion.seToAsc(msg.getByteArray(bwkColNm)));
                            } else {
                                if ("HEX".equals(bizKeyFldVo.getMsgTp())) {
                                    // The field bytes are read twice; twice their count is passed
                                    // as the length argument to HexBytesToIntStr.
                                    tmp = MessageUtil.HexBytesToIntStr(msg.getByteArray(bwkColNm), msg.getByteArray(bwkColNm).length * 2);
                                } else {
                                    tmp = msg.getString(bwkColNm);
                                }
                            }
                            
                            // A substring is taken only when the start or the length is not zero.
                            // With both zero the whole value is used. Start 2 and length 3
                            // on "ABCDEFG" give "CDE".
                            if(msgFldStartSityVal != 0 || msgFldLen != 0) {
                                // Both bounds must fall inside tmp; start 5 and length 3 on
                                // "ABCDEF" would end at 8 and throw
                                // StringIndexOutOfBoundsException, which the outer catch rethrows.
                                tmp = tmp.substring(msgFldStartSityVal, msgFldStartSityVal+msgFldLen);
                            }
                            
                            key += tmp;
                    	}
                	}
                }
            }
        }
        catch ( Exception e ) {
            // Unlike the B2B helpers, the exception is not wrapped with an error code; it is
            // rethrown as is after the trace is printed.
            e.printStackTrace();
            throw e;
        }
        return key;
    }

    /**
     * Always returns a two-element array. With an "AK" setting, slot i takes the value of field i
     * for the first two fields only. If fewer than two fields are configured, the unfilled slot
     * stays null. With no setting, both slots are empty strings.
     */
    public static String[] getAltKeyValues(String eai_svc_cd, String msg_id, Object message) throws Exception 
    {
        
        String key[] = new String[2];
        try {
            /** Get Business Key Manager Instance */
            BizKeyManager bizKeyManager = BizKeyManager.getInstance();

            /** Get Business Key Instance */
            BizKeyVO bizKeyVo = bizKeyManager.getBizKey(eai_svc_cd + "AK" );

            /** Variable Definition */
            String tmp = "";

            if(bizKeyVo != null){

                // Here msg_id is required only once an "AK" setting exists, so a missing id is
                // tolerated for services without alternate keys.
                if(msg_id == null) throw new RuntimeException("참조메시지 미등록 에러");

                int fldSize = bizKeyVo.getBizKeyFldLength();
                
                /** get reference message and parse */
                Message msg = MessageFactory.getFactory().getMessage(msg_id);
                String msgType = msg.getLayout().getLayoutType().getName();
                
                String bwkColNm;
                /* 아래 코드를 추가하지 않으면 XML메시지의 경우 data setting에 실패함
                 * (EAI내부 ServiceMessage로 XML메시지가 들어오는 경우)
                 * XML Data의 경우 시작, 끝에 Item Name을 감싸줘야 함.
                 */
                if("XML".equals(msgType)){
                	String strXML  = msg.getName();
                	String chgMsg = "";
                	 if (message instanceof byte[])  {
                		 chgMsg = "<"+strXML+">" + new String((byte[]) message) + "</"+strXML+">";
                	 } else if(message instanceof String){
                		 chgMsg = "<"+strXML+">" + (String) message + "</"+strXML+">";
                	 }
                	
                	 
                	try {
                    	msg.setData( chgMsg );
                    } catch ( MessageSetDataException e ) {
                        MemoryLogger.error("BizKeyExtractor | setData error", e);
                        throw e;
                    }
                }
                else{
                	try {
                    	msg.setData( message );
                    } catch ( MessageSetDataException e ) {
                        MemoryLogger.error("BizKeyExtractor | setData error", e);
                        throw e;
                	}
                } 

                /** 트랜젝션 Biz Key 값 조합 */            
                for (int i = 0; i < fldSize && i < 2; i ++) {
                    BizKeyFldVO bizKeyFldVo = bizKeyVo.getBizKeyFld(i);
                    bwkColNm = bizKeyFldVo.getBwkColNm();
                    
                    if(bwkColNm != null){
                    	bwkColNm = bwkColNm.trim();
                    	if(bwkColNm.length() > 0) {
                            // Only EbcdicMessage instances are converted here; field types and
                            // substring ranges are not consulted, so each value is stored whole.
                            if (msg instanceof EbcdicMessage) {
                                key[i] = new String(CodeConversion.seToAsc(msg.getByteArray(bwkColNm)));
                            } else {
                                tmp = msg.getString(bwkColNm);
                                key[i] = tmp;
                            }                             
                    	}else{
                    		// A blank or null column name puts an empty string in that slot rather
                    		// than leaving it null.
                    		key[i] = "";
                    	}
                    	
                    }else{
                		key[i] = "";
                	}
                }
                
            }else{
                key[0] = "";
                key[1] = "";
            }

        }
        catch ( Exception e ) {
            // The exception passes through unchanged, with neither logging nor an error code.
            throw e;
        }
        return key;
    }

}

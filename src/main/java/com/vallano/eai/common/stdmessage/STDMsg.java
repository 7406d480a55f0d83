/*
 * Parses and builds a fixed-width standard message: ten header fields whose byte widths come from
 * msgLen, then as many STDMsgError records as the last header field counts. setSTDMsgs and
 * setSTDMsgs2 cut the input string into the stdMsgs array by byte offset, parse the records into
 * msgList, and copy the array back into the named fields. The serializers read those fields and
 * msgList to produce text, XML, JSON, fixed-width or EBCDIC output. A parse call adds to
 * totalLength and appends to msgList instead of starting from zero.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.stderror.STDErrorCodeManager;
import com.vallano.eai.common.stderror.STDErrorCodeVO;
import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.IConv;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
* 공통헤더
*/
public class STDMsg implements Serializable, Cloneable, STDMessageKeys {
    
    private static final long serialVersionUID = 1L;
    public static final int MSG_MIN_LENGTH = 1685;
    /**
     * Running byte count of what the parse methods have consumed; stays 0 until one of them runs.
     */
    private int totalLength = 0;
    
    /**
     * Byte widths of the ten header fields in wire order, summing to 755; a field's offset is the
     * sum of the widths before it, e.g. index 4 starts at 2+8+1+10 = 21 and ends at 221. Index 9
     * is the 4-byte record count.
     */
    public static final int msgLen[] = {
            2, 8, 1, 10, 200, 300, 200, 10, 20, 4      
    };

    /**
     * Scratch array indexed like msgLen; null until setToArrayMsgs first allocates it.
     */
    private String[] stdMsgs;

    private String msgHedrKncd 		= "";	/** 메시지헤더종류코드 */
    private String msgHedrLen 		= "";	/** 메시지헤더길이 */
    
    private String outputAtrbCd 	        = "";	/** 출력속성코드 */
    private String outputMsgCd1 	        = "";	/** 출력메시지코드 */
    private String outputMsgCtnt1 	        = "";	/** 출력메시지내용 */
    private String outputMsgDesc1 	        = "";	/** 출력메시지설명 */
    private String errMngmCtnt1             = "";   /** 오류조치내용 */
    private String errChgrNm                = "";   /** 오류담당자명 */
    private String errChgrCnplNo            = "";   /** 오류담당연락처번호 */
    private String outputMsgNcnt            = "";   /** 출력메시지개수 */
    
    /**
     * Records parsed after the header, or set by the caller; the serializers emit them after the
     * header fields.
     */
    private ArrayList<STDMsgError> msgList = new ArrayList<STDMsgError>();

	/**
	 * Allocates stdMsgs on first use and loads the current field values into it; the slot order
	 * must match msgLen and setToMsgArray, or fields land in the wrong slots.
	 */
	private void setToArrayMsgs() {
		if(stdMsgs==null) stdMsgs = new String[msgLen.length];

        int i=0;
        stdMsgs[i++] = msgHedrKncd;
        stdMsgs[i++] = msgHedrLen;
        stdMsgs[i++] = outputAtrbCd;
        stdMsgs[i++] = outputMsgCd1;
        stdMsgs[i++] = outputMsgCtnt1;
        stdMsgs[i++] = outputMsgDesc1;
        stdMsgs[i++] = errMngmCtnt1;
        stdMsgs[i++] = errChgrNm;
        stdMsgs[i++] = errChgrCnplNo;
        stdMsgs[i++] = outputMsgNcnt;
	}

	/**
	 * Reverse of setToArrayMsgs with the same index order; returns without change if the array was
	 * never allocated.
	 */
	private void setToMsgArray() {
		if(stdMsgs==null) return;

        int i=0;
        msgHedrKncd 	     = stdMsgs[i++];
        msgHedrLen 		     = stdMsgs[i++];
        outputAtrbCd    	 = stdMsgs[i++];
        outputMsgCd1 	     = stdMsgs[i++];
        outputMsgCtnt1 	     = stdMsgs[i++];
        outputMsgDesc1 	     = stdMsgs[i++];
        errMngmCtnt1         = stdMsgs[i++];
        errChgrNm            = stdMsgs[i++];
        errChgrCnplNo        = stdMsgs[i++];
        outputMsgNcnt        = stdMsgs[i++];
	}

    
    /**
     * Commnon Header Meesaage
     * @param msg
     */
    public STDMsg setSTDMsgs(String msg) {
        
        STDErrorCodeManager errCodeManager = STDErrorCodeManager.getInstance();
        STDErrorCodeVO scVo = null;

        // Called first so stdMsgs is non-null before the loop writes into it; every slot is then
        // overwritten from msg.
        setToArrayMsgs();
        
        byte[] dest = null;
        int beginIndex = 0;
        int endIndex = msgLen[0];
        
        int i = 0;
        
        // Each pass copies bytes [beginIndex, endIndex) of msg.getBytes(), which encodes in the
        // platform default charset, so widths count bytes and a multibyte character takes several
        // of them.
        for( i =0; i<msgLen.length; i++) {
            dest = new byte[msgLen[i]];
            System.arraycopy(msg.getBytes() ,beginIndex,dest,0,msgLen[i]);
            
            // 내용이 비어 있으면 출력메시지코드(stdMsgs[3])로 오류코드 정보를 조회하여 채움
            if( i == 4 && new String(dest) != null&& "".equals(new String(dest).trim()) ) {
                // stdMsgs[3] was filled on an earlier pass, so the lookup uses the message code
                // from this same input; if no entry is found, the blank slice is kept.
                scVo = errCodeManager.getSTDErrorCode(stdMsgs[3].trim());
                if( scVo != null )	stdMsgs[i] = scVo.getIsdErrCasCt();
                else				stdMsgs[i] = new String(dest);
            }
            else if( i == 6 && new String(dest)!=null&&"".equals(new String(dest).trim()) ) {
                // Fills the blank field only when the looked-up entry, its action code and that
                // code's content are all non-null; otherwise the blank slice stays.
                scVo = errCodeManager.getSTDErrorCode(stdMsgs[3].trim());
                if( scVo != null && scVo.getActnCode() != null && scVo.getActnCode().getActnMsgCtnt() != null ) 
                	stdMsgs[i] = scVo.getActnCode().getActnMsgCtnt();
                else							
                	stdMsgs[i] = new String(dest);
            }
            else
                stdMsgs[i] = new String(dest);
            
            totalLength += msgLen[i];
            
            // Slides the window to the next field; the guard stops the read of msgLen[10]. After
            // the loop endIndex is 755, where the first record begins.
            if(i < msgLen.length-1) {
                beginIndex = endIndex;
                endIndex += msgLen[i+1];
            }
        }

        // The loop left i at 10, so stdMsgs[i-1] is the raw, untrimmed count field: "0002" gives
        // two records, while "   2" or blanks make Integer.parseInt throw NumberFormatException.
        for( int cnt=0; cnt< Integer.parseInt(stdMsgs[i-1]); cnt++) {
            STDMsgError merror = new STDMsgError();

            dest = new byte[STDMsgError.MSG_MAX_LENGTH];
            // Record cnt starts at 755 + cnt * MSG_MAX_LENGTH; if msg has fewer bytes,
            // System.arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(msg.getBytes() ,endIndex+(cnt*STDMsgError.MSG_MAX_LENGTH),dest,0,STDMsgError.MSG_MAX_LENGTH);

            merror.setSTDMsgErrors(new String(dest));
            msgList.add(merror);
        }
        
        // With a count of "0001", this leaves totalLength at 755 + MSG_MAX_LENGTH after one call
        // on a fresh instance.
        totalLength += Integer.parseInt(stdMsgs[i-1]) *STDMsgError.MSG_MAX_LENGTH;

        // Copies the slices into the named fields; they keep their padding because nothing here
        // trims them.
        setToMsgArray();
        return this;
    }


    /**
     * Commnon Header Meesaage
     * @param msg
     */
    public STDMsg setSTDMsgs2(String msg) {
        
        // Same slicing as setSTDMsgs, but with no error-code lookup, a count that falls back to 0,
        // and records parsed by setSTDMsgErrors2.
        setToArrayMsgs();
        
        byte[] dest = null;
        int beginIndex = 0;
        int endIndex = msgLen[0];
        
        int i = 0;
        
        for( i =0; i<msgLen.length; i++) {
            dest = new byte[msgLen[i]];
            System.arraycopy(msg.getBytes() ,beginIndex,dest,0,msgLen[i]);
            stdMsgs[i] = new String(dest);
            
            totalLength += msgLen[i];
            
            if(i < msgLen.length-1) {
                beginIndex = endIndex;
                endIndex += msgLen[i+1];
            }
        }

        int length = 0;
        
        try {
        	// A count such as "   2" or "ABCD" fails to parse and leaves length at 0, so no
        	// records are read and totalLength gains only the 755 header bytes.
        	length = Integer.parseInt(stdMsgs[i-1]);
        }catch(Exception e) {
        	// 개수가 숫자가 아니면 0건으로 처리
        }
        
        for( int cnt=0; cnt< length; cnt++) {
            STDMsgError merror = new STDMsgError();

            dest = new byte[STDMsgError.MSG_MAX_LENGTH];
            System.arraycopy(msg.getBytes() ,endIndex+(cnt*STDMsgError.MSG_MAX_LENGTH),dest,0,STDMsgError.MSG_MAX_LENGTH);

            merror.setSTDMsgErrors2(new String(dest));
            msgList.add(merror);
        }
        
        totalLength += length *STDMsgError.MSG_MAX_LENGTH;

        setToMsgArray();
        return this;
    }



    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
    	// Builds a multi-line dump, one labelled line per field with the value in brackets,
    	// followed by the list.
    	StringBuffer sb = new StringBuffer();
        sb.append("\n> ").append("MSG");
        sb.append("\n").append("MSG_HEDR_KNCD").append("( 메시지헤더종류코드   )").append(" = [").append(msgHedrKncd).append("]");
        sb.append("\n").append("MSG_HEDR_LEN").append("( 메시지헤더길이       )").append(" = [").append(msgHedrLen).append("]");

        sb.append("\n").append("OUTPUT_ATRB_CD").append("( 출력속성코드         )").append(" = [").append(outputAtrbCd).append("]");
        sb.append("\n").append("OUTPUT_MSG_CD1").append("( 출력메시지코드       )").append(" = [").append(outputMsgCd1).append("]");
        sb.append("\n").append("OUTPUT_MSG_CTNT1").append("( 출력메시지내용       )").append(" = [").append(outputMsgCtnt1).append("]");
        sb.append("\n").append("OUTPUT_MSG_DESC1").append("( 출력메시지설명       )").append(" = [").append(outputMsgDesc1).append("]");
        
        sb.append("\n").append("ERR_MNGM_CTNT1").append("( 오류조치내용         )").append(" = [").append(errMngmCtnt1).append("]");
        sb.append("\n").append("ERR_CHGR_NM").append("( 오류담당자명         )").append(" = [").append(errChgrNm).append("]");
        sb.append("\n").append("ERR_CHGR_CNPL_NO").append("( 오류담당연락처번호   )").append(" = [").append(errChgrCnplNo).append("]");   

        sb.append("\n").append("OUTPUT_MSG_NCNT").append("( 출력메시지개수       )").append(" = [").append(outputMsgNcnt).append("]");          
       
        // ArrayList.toString wraps the elements' own toString output in square brackets, separated
        // by commas.
        sb.append(msgList.toString());
        return sb.toString();
    }
    
    public String toXMLString() {
    	StringBuffer sb = new StringBuffer();
        
    	sb.append("<").append("MSG");
    	// The fields are written as attributes of the <MSG> element, and
    	// values are appended without XML escaping.
    	sb.append(" ").append("MSG_HEDR_KNCD").append("=\"").append(msgHedrKncd).append("\"");
    	sb.append(" ").append("MSG_HEDR_LEN").append("=\"").append(msgHedrLen).append("\"");

    	sb.append(" ").append("OUTPUT_ATRB_CD").append("=\"").append(outputAtrbCd).append("\"");
    	sb.append(" ").append("OUTPUT_MSG_CD1").append("=\"").append(outputMsgCd1).append("\"");
    	sb.append(" ").append("OUTPUT_MSG_CTNT1").append("=\"").append(outputMsgCtnt1).append("\"");
    	sb.append(" ").append("OUTPUT_MSG_DESC1").append("=\"").append(outputMsgDesc1).append("\"");
        
    	sb.append(" ").append("ERR_MNGM_CTNT1").append("=\"").append(errMngmCtnt1).append("\"");
    	sb.append(" ").append("ERR_CHGR_NM").append("=\"").append(errChgrNm).append("\"");
    	sb.append(" ").append("ERR_CHGR_CNPL_NO").append("=\"").append(errChgrCnplNo).append("\"");   

    	sb.append(" ").append("OUTPUT_MSG_NCNT").append("=\"").append(outputMsgNcnt).append("\"");          
       	sb.append(">");    	
       
        // Each record's XML becomes child content of the <MSG> element, in list order.
        for (STDMsgError error : msgList) {
            sb.append(error.toXMLString());
        }           	
        sb.append("</").append("MSG").append(">");
        return sb.toString();
    }    

    public String toJSONString() {
    	return toJSONString(false);
    }

    public String toJSONString(boolean isAttr) {
    	StringBuffer sb = new StringBuffer();

    	// Produces a member fragment "MSG":{...}, not a standalone object, so the caller must
    	// place it inside enclosing braces. With isAttr true each header key gets a leading "-";
    	// values are inserted as they are.
    	sb.append("\"").append("MSG").append("\":{");
        sb.append("\"").append(isAttr?"-":"").append("MSG_HEDR_KNCD").append("\":\"").append(msgHedrKncd).append("\",");
        sb.append("\"").append(isAttr?"-":"").append("MSG_HEDR_LEN").append("\":\"").append(msgHedrLen).append("\",");

        sb.append("\"").append(isAttr?"-":"").append("OUTPUT_ATRB_CD").append("\":\"").append(outputAtrbCd).append("\",");
        sb.append("\"").append(isAttr?"-":"").append("OUTPUT_MSG_CD1").append("\":\"").append(outputMsgCd1).append("\",");
        sb.append("\"").append(isAttr?"-":"").append("OUTPUT_MSG_CTNT1").append("\":\"").append(outputMsgCtnt1).append("\",");
        sb.append("\"").append(isAttr?"-":"").append("OUTPUT_MSG_DESC1").append("\":\"").append(outputMsgDesc1).append("\",");
        
        sb.append("\"").append(isAttr?"-":"").append("ERR_MNGM_CTNT1").append("\":\"").append(errMngmCtnt1).append("\",");
        sb.append("\"").append(isAttr?"-":"").append("ERR_CHGR_NM").append("\":\"").append(errChgrNm).append("\",");
        sb.append("\"").append(isAttr?"-":"").append("ERR_CHGR_CNPL_NO").append("\":\"").append(errChgrCnplNo).append("\",");   

        sb.append("\"").append(isAttr?"-":"").append("OUTPUT_MSG_NCNT").append("\":\"").append(outputMsgNcnt).append("\"");           
        
        // The MSGERROR array is left out when the list is empty, and also when it is null; the
        // XML, text and fixed-width outputs have no such null check.
        if(msgList!=null && msgList.size()>0) {
            sb.append(",");
	        // Commas go before every element except the first, so the array has no trailing comma.
	        sb.append("\"").append("MSGERROR").append("\":[");
	        int i=0;
	        for (STDMsgError error : msgList) {
	        	if(i!=0) sb.append(",");
	            sb.append(error.toJSONString(isAttr));
	            i++;
	        }
	        sb.append("]");
        }
    	sb.append("}");
        return sb.toString();
    }    
    
    /**
     * Writes the fields in msgLen order at msgLen widths, the same table the parse methods read,
     * so this order must stay in step with setToArrayMsgs.
     */
    public String toFixedString() {
        StringBuffer sb = new StringBuffer();
        sb.append(StringUtil.stringFormat(msgHedrKncd, false, ' ', msgLen[0])); 
        sb.append(StringUtil.stringFormat(msgHedrLen, true, '0',  msgLen[1]));
        sb.append(StringUtil.stringFormat(outputAtrbCd, false, ' ', msgLen[2]));  
        sb.append(StringUtil.stringFormat(outputMsgCd1, false, ' ', msgLen[3]));
        sb.append(StringUtil.stringFormat(outputMsgCtnt1, false, ' ', msgLen[4])); 
        sb.append(StringUtil.stringFormat(outputMsgDesc1, false, ' ', msgLen[5]));
        sb.append(StringUtil.stringFormat(errMngmCtnt1, false, ' ', msgLen[6]));
        sb.append(StringUtil.stringFormat(errChgrNm, false, ' ', msgLen[7])); 
        sb.append(StringUtil.stringFormat(errChgrCnplNo, false, ' ', msgLen[8]));
        sb.append(StringUtil.stringFormat(outputMsgNcnt, true, '0', msgLen[9]));


        
        // Records follow the header with no separator, matching where the parse methods look for
        // them, at 755 + cnt * MSG_MAX_LENGTH.
        for (STDMsgError error : msgList) {
            sb.append(error.toFixedString());
        }       
        
        return sb.toString();
    }
    
    /**
     * Converts each header field with IConv.asciiToEBCDIC after the same formatting as
     * toFixedString, but writes no msgList records.
     */
    public byte[] toEbcdic() throws Exception{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
	        bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(msgHedrKncd, false, ' ', msgLen[0]))); 
	        bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(msgHedrLen, true, '0',  msgLen[1])));
	        bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(outputAtrbCd, false, ' ', msgLen[2])));  
	        bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(outputMsgCd1, false, ' ', msgLen[3])));
	        bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(outputMsgCtnt1, false, ' ', msgLen[4])));
	        bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(outputMsgDesc1, false, ' ', msgLen[5])));
	        bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(errMngmCtnt1, false, ' ', msgLen[6])));
	        bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(errChgrNm, false, ' ', msgLen[7])));
	        bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(errChgrCnplNo, false, ' ', msgLen[8])));
	        bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(outputMsgNcnt, true, '0', msgLen[9]))); 
	        return bos.toByteArray();
		} catch(Exception e) {
			// Passes any conversion or write failure to the caller unchanged, after the finally
			// block runs.
			throw e;
		} finally {
			// Closing a ByteArrayOutputStream frees no resource; any exception from close is
			// ignored so it cannot replace the result or the rethrown error.
			try {bos.close();} catch(Exception ignore) {}
		}    	
    }

	/**
	 * Replaces null fields with "" so that the StringBuffer appends in the serializers write an
	 * empty value instead of the text "null".
	 */
	public void initNull() {
		if(msgHedrKncd==null) {msgHedrKncd=""; }
		if(msgHedrLen==null) {msgHedrLen=""; }
		if(outputAtrbCd==null) {outputAtrbCd=""; }
		if(outputMsgCd1==null) {outputMsgCd1=""; }
		if(outputMsgCtnt1==null) {outputMsgCtnt1=""; }
		if(outputMsgDesc1==null) {outputMsgDesc1=""; }
		if(errMngmCtnt1==null) {errMngmCtnt1=""; }
		if(errChgrNm==null) {errChgrNm=""; }
		if(errChgrCnplNo==null) {errChgrCnplNo=""; }
		if(outputMsgNcnt==null) {outputMsgNcnt=""; }
	}

	public String getMsgHedrKncd() {
		return msgHedrKncd;
	}

	public void setMsgHedrKncd(String msgHedrKncd) {
		this.msgHedrKncd = msgHedrKncd;
	}

	public String getMsgHedrLen() {
		return msgHedrLen;
	}

	public void setMsgHedrLen(String msgHedrLen) {
		this.msgHedrLen = msgHedrLen;
	}

	public String getOutputAtrbCd() {
		return outputAtrbCd;
	}

	public void setOutputAtrbCd(String outputAtrbCd) {
		this.outputAtrbCd = outputAtrbCd;
	}

	public String getOutputMsgCd1() {
		return outputMsgCd1;
	}

	public void setOutputMsgCd1(String outputMsgCd1) {
		this.outputMsgCd1 = outputMsgCd1;
	}

	public String getOutputMsgCtnt1() {
		return outputMsgCtnt1;
	}

	public void setOutputMsgCtnt1(String outputMsgCtnt1) {
		this.outputMsgCtnt1 = outputMsgCtnt1;
	}

	public String getOutputMsgDesc1() {
		return outputMsgDesc1;
	}

	public void setOutputMsgDesc1(String outputMsgDesc1) {
		this.outputMsgDesc1 = outputMsgDesc1;
	}

	public String getErrMngmCtnt1() {
		return errMngmCtnt1;
	}

	public void setErrMngmCtnt1(String errMngmCtnt1) {
		this.errMngmCtnt1 = errMngmCtnt1;
	}

	public String getErrChgrNm() {
		return errChgrNm;
	}

	public void setErrChgrNm(String errChgrNm) {
		this.errChgrNm = errChgrNm;
	}

	public String getErrChgrCnplNo() {
		return errChgrCnplNo;
	}

	public void setErrChgrCnplNo(String errChgrCnplNo) {
		this.errChgrCnplNo = errChgrCnplNo;
	}

	public String getOutputMsgNcnt() {
		return outputMsgNcnt;
	}

	public void setOutputMsgNcnt(String outputMsgNcnt) {
		this.outputMsgNcnt = outputMsgNcnt;
	}

	/**
	 * Returns the list object itself, so changes made by the caller show up in every later
	 * serialization.
	 */
	public ArrayList<STDMsgError> getMsgList() {
		return msgList;
	}

	/**
	 * Replaces the list reference; passing null makes toString, toXMLString and toFixedString
	 * throw NullPointerException, while toJSONString skips the array.
	 */
	public void setMsgList(ArrayList<STDMsgError> msgList) {
		this.msgList = msgList;
	}
	
	/**
	 * Read after setSTDMsgs or setSTDMsgs2; since the count adds up across calls, only the first
	 * call on an instance gives the byte length of a single message.
	 */
	public int getTotalLength() {
		return totalLength;
	}
	
    /**
     * Builds a header whose count field "0001" matches the one record it attaches, then prints the
     * fixed-width form.
     */
    public static void main(String[] args ) throws Exception {

    String errCode = "900400";
    String errCodeCtnt = "거래 처리 중 오류가 발생하였습니다.";

        StringBuffer sb = new StringBuffer();

        STDMsg stdmsg = new STDMsg();
        stdmsg.setMsgHedrKncd("EM");
        stdmsg.setMsgHedrLen("00001475");
        stdmsg.setOutputAtrbCd("0");
        stdmsg.setOutputMsgCd1(errCode);
        stdmsg.setOutputMsgCtnt1(errCodeCtnt);
        stdmsg.setOutputMsgDesc1("");
        stdmsg.setErrMngmCtnt1("");
        stdmsg.setErrChgrNm("");
        stdmsg.setErrChgrCnplNo("");
        stdmsg.setOutputMsgNcnt("0001");

        STDMsgError msgError = new STDMsgError();
        msgError.setOutputMsgCd(errCode);
        msgError.setOutputMsgCtnt(errCodeCtnt);
        msgError.setOutputMsgDesc("");
        msgError.setErrMngmCtnt("");
        msgError.setErrLoctCtnt("");
        msgError.setErrOccuItemNm("");

        ArrayList<STDMsgError> al = new ArrayList<STDMsgError>();
        al.add(msgError);
        // setMsgList swaps in this list, so records must be added before the call or through
        // getMsgList afterwards.
        stdmsg.setMsgList(al);

        System.out.println(stdmsg.toFixedString());
    }
}

/*
 * Holds the seventeen items of a fixed-width 150-byte standard message header and converts them
 * between that layout and several text forms. setSTDHeader slices an incoming header string into
 * items by the widths in msgLen, staging them in the stdHeaders array before copying them into the
 * named fields. Items can also be filled one at a time through the setters or by key through
 * setData. toFixedString and toEbcdic rebuild the fixed-width layout with padding, while toString,
 * toXMLString and toJSONString render the same items for logging or other formats. Every one of
 * these walks the items in the order of msgLen, so that order is the contract they all share.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.IConv;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Position i in msgLen, in stdHeaders, in both array helpers and in every serializer refers to the
 * same header item, so adding, removing or reordering an item means changing all of them together.
 */
public class STDHeader implements Serializable, Cloneable, STDMessageKeys{

	/** serial version UID */
	private static final long serialVersionUID = 1L;

	/** HEADER의 정상적인 길이(byte) */
	public static final int HEADER_MAX_LENGTH = 150;

	/**
	 * 각 필드의 길이
	 */
	public static final int[] msgLen = {
			8,  //- 표준전문길이 STND_MESG_LEN N 8
			1,  //- 암호화압축구분코드 ENCD_CMPI_DVCD C 1
			36, //- GUID GUID C 36
			1,  //- 전문요청구분코드 MESG_DMAN_DVCD C 1
			3, 	//- 전문버전번호 MESG_VER_NO C 3
			39, //- 최초전송IP주소 FRST_TRNM_IPAD C 39
			3, 	//- 최초전송시스템코드 FRST_TRNM_SYS_CD C 3
			3, 	//- 전송시스템코드 TRNM_SYS_CD C 3
			4, 	//- 전송노드번호 TRNM_NODE_NO C 4
			8, 	//- MCI세션ID MCI_SESN_ID C 8
			3, 	//- 총괄타임아웃시간 GNRZ_TMOT_TKTM N 3
			3, 	//- 거래타임아웃시간 TX_TMOT_TKTM N 3
			3, 	//- 대외요청시스템코드 OTSD_DMAN_SYS_CD C 3
			2, 	//- EAI노드번호 EAI_NODE_NO N 2
			2, 	//- FEP노드번호 FEP_NODE_NO N 2
			6, 	//- FEP세션ID FEP_SESN_ID C 6
			25  //- 헤더예비내용 HEDR_SPR_CTNT C 25
	};
	
	/**
	 * 표준 전문에 있는 항목들
	 */
	private String[] stdHeaders;

	/**
	 * Each item starts as an empty string, so a freshly built header renders as empty values
	 * rather than "null" in toString, toXMLString and toJSONString.
	 */
	private String stndMesgLen          = ""; //표준전문길이                 
	private String encdCmpiDvcd         = ""; //암호화압축구분코드               
	private String guid                 = ""; //GUID
	private String mesgDmanDvcd         = ""; //전문요청구분코드                 
	private String mesgVerNo            = ""; //전문버전번호                   
	private String frstTrnmIpad         = ""; //최초전송IP주소
	private String frstTrnmSysCd        = ""; //최초전송시스템코드  
	private String trnmSysCd            = ""; //전송시스템코드      
	private String trnmNodeNo           = ""; //전송노드번호
	private String mciSesnId            = ""; //MCI세션ID                  
	private String gnrzTmotTktm         = ""; //총괄타임아웃시간
	private String txTmotTktm           = ""; //거래타임아웃시간
	private String otsdDmanSysCd        = ""; //대외요청시스템코드
	private String eaiNodeNo            = ""; //EAI노드번호
	private String fepNodeNo            = ""; //FEP노드번호                  
	private String fepSesnId            = ""; //FEP세션ID                  
	private String hedrSprCtnt          = ""; //헤더예비내용

	public static void main(String[] args){
	}

	/**
	 * 헤더 항목 값들을 배열에 담는다.
	 */
	private void setToArrayHeaders(){
		// The array is allocated once per instance, sized to msgLen.length (17), and reused by
		// later parses on the same object.
		if(stdHeaders == null)
			stdHeaders = new String[msgLen.length];
		
		// Slots are filled in msgLen order. When setSTDHeader calls this, the parsing loop
		// afterwards overwrites all seventeen slots, so there the call matters for the allocation.
		int i = 0;
		stdHeaders[i++] = stndMesgLen;
		stdHeaders[i++] = encdCmpiDvcd;
		stdHeaders[i++] = guid;
		stdHeaders[i++] = mesgDmanDvcd;
		stdHeaders[i++] = mesgVerNo;
		stdHeaders[i++] = frstTrnmIpad;
		stdHeaders[i++] = frstTrnmSysCd;
		stdHeaders[i++] = trnmSysCd;
		stdHeaders[i++] = trnmNodeNo;
		stdHeaders[i++] = mciSesnId;
		stdHeaders[i++] = gnrzTmotTktm;
		stdHeaders[i++] = txTmotTktm;
		stdHeaders[i++] = otsdDmanSysCd;
		stdHeaders[i++] = eaiNodeNo;
		stdHeaders[i++] = fepNodeNo;
		stdHeaders[i++] = fepSesnId;
		stdHeaders[i++] = hedrSprCtnt;
	}
	
	/**
	 * 파싱된 배열로 부터 헤더 항목에 값을 셋팅한다.
	 */
	private void setToHeadersArray(){
		// Without an allocated array there is nothing to copy back and the fields keep their
		// values; setSTDHeader always allocates the array before calling this.
		if(stdHeaders == null)
			return;
		
		// Reads the slots back in the same msgLen order used to fill them, so slot 0 becomes
		// stndMesgLen and slot 16 becomes hedrSprCtnt.
		int i = 0;
		stndMesgLen = stdHeaders[i++];
		encdCmpiDvcd = stdHeaders[i++];
		guid = stdHeaders[i++];
		mesgDmanDvcd = stdHeaders[i++];
		mesgVerNo = stdHeaders[i++];
		frstTrnmIpad = stdHeaders[i++];
		frstTrnmSysCd = stdHeaders[i++];
		trnmSysCd = stdHeaders[i++];
		trnmNodeNo = stdHeaders[i++];
		mciSesnId = stdHeaders[i++];
		gnrzTmotTktm = stdHeaders[i++];
		txTmotTktm = stdHeaders[i++];
		otsdDmanSysCd = stdHeaders[i++];
		eaiNodeNo = stdHeaders[i++];
		fepNodeNo = stdHeaders[i++];
		fepSesnId = stdHeaders[i++];
		hedrSprCtnt = stdHeaders[i++];
	}

	/**
	 * 표준전문을 파싱하여 객체에 저장한다.
	 * @param msg 표준전문.
	 * @return STDHeader 객체.
	 */
	public STDHeader setSTDHeader(String msg){
		byte[] temp = null;

		//1. HEADER의 길이(150 byte)가 아니면 파싱하지 않는다.
		if(msg.getBytes().length != STDHeader.HEADER_MAX_LENGTH) {
			return null;
		}
		setToArrayHeaders();

		// startPosition and endPosition bound the byte window of the current item. The widths in
		// msgLen add up to 150 (8+1+36+1+3+39+3+3+4+8+3+3+3+2+2+6+25), so the last window ends
		// exactly at the end of the header.
		int startPosition = 0;
		int endPosition = msgLen[0];

		for(int i=0; i<msgLen.length; i++){
			temp = new byte[msgLen[i]];
			// Copies msgLen[i] bytes beginning at startPosition out of a fresh encoding of msg;
			// the length check above guarantees every window lies inside the 150 bytes.
			System.arraycopy(msg.getBytes(), startPosition, temp, 0, msgLen[i]);
			// Bytes are decoded with the default charset and nothing is trimmed, so any padding
			// spaces or zeros in the incoming header stay part of the stored value.
			stdHeaders[i] = new String(temp);

			// Advances the window for the next item. Trace: i=0 copies bytes 0..7, then start=8
			// and end=9; i=1 copies byte 8, then start=9 and end=45 for the 36-byte GUID. After
			// the last item (i=16, start 125, 25 bytes) no advance is needed.
			if(i < msgLen.length-1){
				startPosition = endPosition;
				endPosition = endPosition + msgLen[i+1];
			}
		}

		// Copies the parsed slots into the named fields; returning this lets a caller chain calls
		// or test the result against null for a rejected length.
		setToHeadersArray();

		return this;
	}

	public String toString(){
		// Produces a multi-line log view, one item per line with its code name and label; values
		// appear unpadded inside brackets, and a null field prints as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("\n> ").append("HEDR");
		sb.append("\n").append("STND_MESG_LEN").append("(표준전문길이       )").append(" = [").append(stndMesgLen).append("]");
		sb.append("\n").append("ENCD_CMPI_DVCD").append("(암호화압축구분코드 )").append(" = [").append(encdCmpiDvcd).append("]");
		sb.append("\n").append("GUID").append("(GUID             )").append(" = [").append(guid).append("]");
		sb.append("\n").append("MESG_DMAN_DVCD").append("(전문요청구분코드   )").append(" = [").append(mesgDmanDvcd).append("]");
		sb.append("\n").append("MESG_VER_NO").append("(전문버전번호       )").append(" = [").append(mesgVerNo).append("]"); //5
		sb.append("\n").append("FRST_TRNM_IPAD").append("(최초전송IP주소     )").append(" = [").append(frstTrnmIpad).append("]");
		sb.append("\n").append("FRST_TRNM_SYS_CD").append("(최초전송시스템코드 )").append(" = [").append(frstTrnmSysCd).append("]");
		sb.append("\n").append("TRNM_SYS_CD").append("(전송시스템코드     )").append(" = [").append(trnmSysCd).append("]");
		sb.append("\n").append("TRNM_NODE_NO").append("(전송노드번호       )").append(" = [").append(trnmNodeNo).append("]");
		sb.append("\n").append("MCI_SESN_ID").append("(MCI세션ID        )").append(" = [").append(mciSesnId).append("]"); //10
		sb.append("\n").append("GNRZ_TMOT_TKTM").append("(총괄타임아웃시간   )").append(" = [").append(gnrzTmotTktm).append("]");
		sb.append("\n").append("TX_TMOT_TKTM").append("(거래타임아웃시간   )").append(" = [").append(txTmotTktm).append("]");
		sb.append("\n").append("OTSD_DMAN_SYS_CD").append("(대외요청시스템코드   )").append(" = [").append(otsdDmanSysCd).append("]");
		sb.append("\n").append("EAI_NODE_NO").append("(EAI노드번호   )").append(" = [").append(eaiNodeNo).append("]");
		sb.append("\n").append("FEP_NODE_NO").append("(FEP노드번호  )").append(" = [").append(fepNodeNo).append("]");//15
		sb.append("\n").append("FEP_SESN_ID").append("(FEP세션ID   )").append(" = [").append(fepSesnId).append("]");
		sb.append("\n").append("HEDR_SPR_CTNT").append("(헤더예비내용       )").append(" = [").append(hedrSprCtnt).append("]"); //17

		return sb.toString();
	}

	public String toXMLString(){
		StringBuffer sb = new StringBuffer();
		// Builds one self-closing HEDR element with an attribute per item; each field value is
		// appended as it stands between the double quotes.
		sb.append("<").append("HEDR");
		sb.append(" ").append("STND_MESG_LEN").append("=\"").append(stndMesgLen).append("\"");
		sb.append(" ").append("ENCD_CMPI_DVCD").append("=\"").append(encdCmpiDvcd).append("\"");
		sb.append(" ").append("GUID").append("=\"").append(guid).append("\"");
		sb.append(" ").append("MESG_DMAN_DVCD").append("=\"").append(mesgDmanDvcd).append("\"");
		sb.append(" ").append("MESG_VER_NO").append("=\"").append(mesgVerNo).append("\"");
		sb.append(" ").append("FRST_TRNM_IPAD").append("=\"").append(frstTrnmIpad).append("\"");
		sb.append(" ").append("FRST_TRNM_SYS_CD").append("=\"").append(frstTrnmSysCd).append("\"");
		sb.append(" ").append("TRNM_SYS_CD").append("=\"").append(trnmSysCd).append("\"");
		sb.append(" ").append("TRNM_NODE_NO").append("=\"").append(trnmNodeNo).append("\"");
		sb.append(" ").append("MCI_SESN_ID").append("=\"").append(mciSesnId).append("\"");
		sb.append(" ").append("GNRZ_TMOT_TKTM").append("=\"").append(gnrzTmotTktm).append("\"");
		sb.append(" ").append("TX_TMOT_TKTM").append("=\"").append(txTmotTktm).append("\"");
		sb.append(" ").append("OTSD_DMAN_SYS_CD").append("=\"").append(otsdDmanSysCd).append("\"");
		sb.append(" ").append("EAI_NODE_NO").append("=\"").append(eaiNodeNo).append("\"");
		sb.append(" ").append("FEP_NODE_NO").append("=\"").append(fepNodeNo).append("\"");
		sb.append(" ").append("FEP_SESN_ID").append("=\"").append(fepSesnId).append("\"");
		sb.append(" ").append("HEDR_SPR_CTNT").append("=\"").append(hedrSprCtnt).append("\"");
		sb.append("/>");

		return sb.toString();
	}

	public String toJSONString(){
		// Uses plain key names, without the "-" prefix of the attribute style.
		return toJSONString(false);
	}
	
	public String toJSONString(boolean isAttr){
		StringBuffer sb = new StringBuffer();
		// The result is a single "HEDR":{...} member with no enclosing braces, so a caller must
		// place it inside a JSON object. With isAttr true each key gets a leading dash, for
		// example "-GUID" instead of "GUID".
		sb.append("\"").append("HEDR").append("\":{");
		sb.append("\"").append(isAttr?"-":"").append("STND_MESG_LEN").append("\":\"").append(stndMesgLen).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("ENCD_CMPI_DVCD").append("\":\"").append(encdCmpiDvcd).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("GUID").append("\":\"").append(guid).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("MESG_DMAN_DVCD").append("\":\"").append(mesgDmanDvcd).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("MESG_VER_NO").append("\":\"").append(mesgVerNo).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("FRST_TRNM_IPAD").append("\":\"").append(frstTrnmIpad).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("FRST_TRNM_SYS_CD").append("\":\"").append(frstTrnmSysCd).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("TRNM_SYS_CD").append("\":\"").append(trnmSysCd).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("TRNM_NODE_NO").append("\":\"").append(trnmNodeNo).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("MCI_SESN_ID").append("\":\"").append(mciSesnId).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("GNRZ_TMOT_TKTM").append("\":\"").append(gnrzTmotTktm).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("TX_TMOT_TKTM").append("\":\"").append(txTmotTktm).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("OTSD_DMAN_SYS_CD").append("\":\"").append(otsdDmanSysCd).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("EAI_NODE_NO").append("\":\"").append(eaiNodeNo).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("FEP_NODE_NO").append("\":\"").append(fepNodeNo).append("\",");
		sb.append("\"").append(isAttr?"-":"").append("FEP_SESN_ID").append("\":\"").append(fepSesnId).append("\",");
		// The last item has no trailing comma so that the closing brace follows directly and the
		// object stays well formed.
		sb.append("\"").append(isAttr?"-":"").append("HEDR_SPR_CTNT").append("\":\"").append(hedrSprCtnt).append("\"");
		sb.append("}");
		
		return sb.toString();
	}

	/**
	 * 각 항목을 정해진 길이로 채워 고정길이 문자열을 만든다.
	 */
	public String toFixedString(){
		// 500 is only the initial buffer capacity; the expected output is the 150-character
		// header.
		StringBuffer sb = new StringBuffer(500);

		int i=0;
		
		// The message length and the two timeout items are formatted with true and '0'; every
		// other item uses false and ' '. When each formatted piece matches its msgLen width, the
		// result is the 150 characters that setSTDHeader accepts.
		sb.append(StringUtil.stringFormat(stndMesgLen, true, '0', msgLen[i++]));
		sb.append(StringUtil.stringFormat(encdCmpiDvcd, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(guid, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(mesgDmanDvcd, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(mesgVerNo, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(frstTrnmIpad, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(frstTrnmSysCd, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(trnmSysCd, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(trnmNodeNo, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(mciSesnId, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(gnrzTmotTktm, true, '0', msgLen[i++]));
		sb.append(StringUtil.stringFormat(txTmotTktm, true, '0', msgLen[i++]));
		sb.append(StringUtil.stringFormat(otsdDmanSysCd, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(eaiNodeNo, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(fepNodeNo, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(fepSesnId, false, ' ', msgLen[i++]));
		sb.append(StringUtil.stringFormat(hedrSprCtnt, false, ' ', msgLen[i++]));
		
		return sb.toString();
	}

	public byte[] toEbcdic() throws Exception{
		// Writes the same padded pieces, in the same order and with the same fill rules as
		// toFixedString, after converting each one through IConv.asciiToEBCDIC and appending the
		// bytes in sequence.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int i=0;
		try{
			
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(stndMesgLen, true, '0', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(encdCmpiDvcd, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(guid, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(mesgDmanDvcd, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(mesgVerNo, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(frstTrnmIpad, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(frstTrnmSysCd, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(trnmSysCd, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(trnmNodeNo, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(mciSesnId, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(gnrzTmotTktm, true, '0', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(txTmotTktm, true, '0', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(otsdDmanSysCd, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(eaiNodeNo, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(fepNodeNo, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(fepSesnId, false, ' ', msgLen[i++])));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(hedrSprCtnt, false, ' ', msgLen[i++])));

			return bos.toByteArray();
		}catch(Exception e){
			// Any failure from formatting, conversion or writing is rethrown unchanged; the
			// finally block closes the stream and ignores a failure from close.
			throw e;
		}finally{
			try{bos.close();}catch(Exception e){}
		}
	}

	public void setData(String path, String value){
		// Keys are the item names in upper case with the underscores removed, for example
		// "MESGVERNO" for mesgVerNo. A path that matches no branch is ignored without error, and a
		// null path throws NullPointerException.
		if(path.equals("STNDMESGLEN")){
			this.stndMesgLen = value;
		}else if(path.equals("ENCDCMPIDVCD")){
			this.encdCmpiDvcd = value;
		}else if(path.equals("GUID")){
			this.guid = value;
		}else if(path.equals("MESGDMANDVCD")){
			this.mesgDmanDvcd = value;
		}else if(path.equals("MESGVERNO")){
			this.mesgVerNo = value;
		}else if(path.equals("FRSTTRNMIPAD")){
			this.frstTrnmIpad = value;
		}else if(path.equals("FRSTTRNMSYSCD")){
			this.frstTrnmSysCd = value;
		}else if(path.equals("TRNMSYSCD")){
			this.trnmSysCd = value;
		}else if(path.equals("TRNMNODENO")){
			this.trnmNodeNo = value;
		}else if(path.equals("MCISESNID")){
			this.mciSesnId = value;
		}else if(path.equals("GNRZTMOTTKTM")){
			this.gnrzTmotTktm = value;
		}else if(path.equals("TXTMOTTKTM")){
			this.txTmotTktm = value;
	
		}else if(path.equals("OTSD_DMAN_SYS_CD")){
			// This item is matched only by the underscored key "OTSD_DMAN_SYS_CD", so
			// "OTSDDMANSYSCD" falls through and changes nothing.
			this.otsdDmanSysCd = value;

		}else if(path.equals("EAINODENO")){
			this.eaiNodeNo = value;
		}else if(path.equals("FEPNODENO")){
			this.fepNodeNo = value;
		}else if(path.equals("FEPSESNID") || path.equals("EAISESNID")){
			this.fepSesnId = value;
		}else if(path.equals("HEDRSPRCTNT")){
			this.hedrSprCtnt = value;
		}
	}

	/**
	 * null 인 항목을 빈 문자열로 바꾼다.
	 */
	public void initNull(){
		// setData and the setters store null as given; this restores the empty-string default for
		// each null item so the serializers see "" instead of null. Items that already hold a
		// value are left as they are.
		if(this.stndMesgLen == null) this.stndMesgLen = "";
		if(this.encdCmpiDvcd == null) this.encdCmpiDvcd = "";
		if(this.guid == null) this.guid = "";
		if(this.mesgDmanDvcd == null) this.mesgDmanDvcd = "";
		if(this.mesgVerNo == null) this.mesgVerNo = "";
		if(this.frstTrnmIpad == null) this.frstTrnmIpad = "";
		if(this.frstTrnmSysCd == null) this.frstTrnmSysCd = "";
		if(this.trnmSysCd == null) this.trnmSysCd = "";
		if(this.trnmNodeNo == null) this.trnmNodeNo = "";
		if(this.mciSesnId == null) this.mciSesnId = "";
		if(this.gnrzTmotTktm == null) this.gnrzTmotTktm = "";
		if(this.txTmotTktm == null) this.txTmotTktm = "";
		if(this.otsdDmanSysCd == null) this.otsdDmanSysCd = "";
		if(this.eaiNodeNo == null) this.eaiNodeNo = "";
		if(this.fepNodeNo == null) this.fepNodeNo = "";
		if(this.fepSesnId == null) this.fepSesnId = "";
		if(this.hedrSprCtnt == null) this.hedrSprCtnt = "";
	}	

	/**
	 * @return encdCmpiDvcd
	 */
	public String getEncdCmpiDvcd() {
		// Plain accessors with no validation or trimming: a value longer or shorter than its
		// msgLen width is stored as given, and width handling happens only when toFixedString or
		// toEbcdic formats it.
		return encdCmpiDvcd;
	}

	/**
	 * @param encdCmpiDvcd
	 */
	public void setEncdCmpiDvcd(String encdCmpiDvcd) {
		this.encdCmpiDvcd = encdCmpiDvcd;
	}

	/**
	 * @return eaiNodeNo
	 */
	public String getEaiNodeNo() {
		return eaiNodeNo;
	}

	/**
	 * @return fepNodeNo
	 */
	public String getFepNodeNo() {
		return fepNodeNo;
	}

	/**
	 * @return fepSesnId
	 */
	public String getFepSesnId() {
		return fepSesnId;
	}

	/**
	 * @return frstTrnmIpad
	 */
	public String getFrstTrnmIpad() {
		return frstTrnmIpad;
	}

	/**
	 * @return frstTrnmSysCd
	 */
	public String getFrstTrnmSysCd() {
		return frstTrnmSysCd;
	}

	/**
	 * @return gnrzTmotTktm
	 */
	public String getGnrzTmotTktm() {
		return gnrzTmotTktm;
	}

	/**
	 * @return hedrSprCtnt
	 */
	public String getHedrSprCtnt() {
		return hedrSprCtnt;
	}

	/**
	 * @return mciSesnId
	 */
	public String getMciSesnId() {
		return mciSesnId;
	}

	/**
	 * @return mesgDmanDvcd
	 */
	public String getMesgDmanDvcd() {
		return mesgDmanDvcd;
	}

	/**
	 * @return mesgVerNo
	 */
	public String getMesgVerNo() {
		return mesgVerNo;
	}

	/**
	 * @return otsdDmanSysCd
	 */
	public String getOtsdDmanSysCd() {
		return otsdDmanSysCd;
	}

	/**
	 * @return stndMesgLen
	 */
	public String getStndMesgLen() {
		return stndMesgLen;
	}

	/**
	 * @return txTmotTktm
	 */
	public String getTxTmotTktm() {
		return txTmotTktm;
	}

	/**
	 * @return trnmNodeNo
	 */
	public String getTrnmNodeNo() {
		return trnmNodeNo;
	}

	/**
	 * @return trnmSysCd
	 */
	public String getTrnmSysCd() {
		return trnmSysCd;
	}

	/**
	 * @param eaiNodeNo
	 */
	public void setEaiNodeNo(String eaiNodeNo) {
		this.eaiNodeNo = eaiNodeNo;
	}

	/**
	 * @param fepNodeNo
	 */
	public void setFepNodeNo(String fepNodeNo) {
		this.fepNodeNo = fepNodeNo;
	}

	/**
	 * @param fepSesnId
	 */
	public void setFepSesnId(String fepSesnId) {
		this.fepSesnId = fepSesnId;
	}

	/**
	 * @param frstTrnmIpad
	 */
	public void setFrstTrnmIpad(String frstTrnmIpad) {
		this.frstTrnmIpad = frstTrnmIpad;
	}

	/**
	 * @param frstTrnmSysCd
	 */
	public void setFrstTrnmSysCd(String frstTrnmSysCd) {
		this.frstTrnmSysCd = frstTrnmSysCd;
	}

	/**
	 * @param gnrzTmotTktm
	 */
	public void setGnrzTmotTktm(String gnrzTmotTktm) {
		this.gnrzTmotTktm = gnrzTmotTktm;
	}

	/**
	 * @param hedrSprCtnt
	 */
	public void setHedrSprCtnt(String hedrSprCtnt) {
		this.hedrSprCtnt = hedrSprCtnt;
	}

	/**
	 * @param mciSesnId
	 */
	public void setMciSesnId(String mciSesnId) {
		this.mciSesnId = mciSesnId;
	}

	/**
	 * @param mesgDmanDvcd
	 */
	public void setMesgDmanDvcd(String mesgDmanDvcd) {
		this.mesgDmanDvcd = mesgDmanDvcd;
	}

	/**
	 * @param mesgVerNo
	 */
	public void setMesgVerNo(String mesgVerNo) {
		this.mesgVerNo = mesgVerNo;
	}

	/**
	 * @param otsdDmanSysCd
	 */
	public void setOtsdDmanSysCd(String otsdDmanSysCd) {
		this.otsdDmanSysCd = otsdDmanSysCd;
	}

	/**
	 * @param stndMesgLen
	 */
	public void setStndMesgLen(String stndMesgLen) {
		this.stndMesgLen = stndMesgLen;
	}

	/**
	 * @param txTmotTktm
	 */
	public void setTxTmotTktm(String txTmotTktm) {
		this.txTmotTktm = txTmotTktm;
	}

	/**
	 * @param trnmNodeNo
	 */
	public void setTrnmNodeNo(String trnmNodeNo) {
		this.trnmNodeNo = trnmNodeNo;
	}

	/**
	 * @param trnmSysCd
	 */
	public void setTrnmSysCd(String trnmSysCd) {
		this.trnmSysCd = trnmSysCd;
	}

	/**
	 * @return GUID
	 */
	public String getGuid() {
		return guid;
	}
	
	/**
	 * @param string
	 */
	public void setGuid(String string) {
		// Stores the value as given; the serializers later format it to the 36-byte width in
		// msgLen[2].
		guid = string;
	}
}

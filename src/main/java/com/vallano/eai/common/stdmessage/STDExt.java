/*
 * Holds the extension header of a standard message as three string fields (kind code, length and
 * content) and converts between them and a fixed layout of 2, 8 and 600 bytes. setSTDExts cuts a
 * raw message into the fields by way of the stdExts array, which is filled first and then copied
 * back into the fields. The reverse direction pads each field to its width, either as text
 * (toFixedString) or as EBCDIC bytes (toEbcdic). toString and toXMLString give readable dumps, and
 * initNull turns fields that setters left null back into empty strings.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.IConv;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * <p>설명:확장헤더부</p>
 */
public class STDExt implements Serializable, Cloneable, STDMessageKeys{

  private static final long serialVersionUID = 1L;
  
  /**
   * Total width of the header, the sum of extLen: 2 + 8 + 600 = 610.
   */
  public static final int EXT_MAX_LENGTH = 610;

  /**
   * Byte widths of the three fields in message order; index i matches stdExts[i], and setSTDExts
   * derives each field's offset by adding these up.
   */
  private int[] extLen =
    {
      2,          //확장헤더구분코드
      8,          //확장헤더길이
      600,        //확장헤더내용
  };


  /**
   * Scratch array used by setSTDExts to collect the parsed fields; it is created lazily by
   * setToArrayMsgs.
   */
  private String[] stdExts;     //배열화된 메시지

  private String extHedrKncd = "";           //확장헤더구분코드
  private String extHedrLen = "";           //확장헤더길이
  private String extHedrCtnt = "";			//	확장헤더내용

  /**
   * 객체배열화
   */
  private void setToArrayMsgs() {
    // Allocates the array on first use, sized to the number of fields, so setSTDExts can write
    // into it.
    if (stdExts == null) {
      stdExts = new String[extLen.length];
    }
    stdExts[0] = extHedrKncd;
    stdExts[1] = extHedrLen;
    stdExts[2] = extHedrCtnt;
  }

  /**
	 * String배열를 객체형식으로 setting;
	 *  
	 */
  private void setToMsgArray() {
    // With no array yet there is nothing to copy, so the fields keep their current values.
    if (stdExts == null) {
      return;
    }
    extHedrKncd = stdExts[0];
    extHedrLen = stdExts[1];
    extHedrCtnt = stdExts[2];
  }

	/**
	 * String를 객체형식으로 setting;
	 *  
	 */
  public STDExt setSTDExts(String msg) {
    // Must run first: it creates stdExts, and without it the writes below would hit a null array.
    setToArrayMsgs();
    int beginIndex = 0;
    int endIndex = extLen[0];
    int idx = 0;

    // Offsets advance by each field's width. With widths 2, 8 and 600 this copies bytes 0-1, then
    // 2-9, then 10-609. A message shorter than 610 bytes makes System.arraycopy throw, and a null
    // msg fails at getBytes.
    for (idx = 0; idx < extLen.length; idx++) {
      // Widths count bytes of msg.getBytes() in the platform default charset, not characters.
      byte[] dest = new byte[extLen[idx]];
      System.arraycopy(msg.getBytes(), beginIndex, dest, 0, extLen[idx]);
      stdExts[idx] = new String(dest);
      // The last field has no successor, so the bounds stop moving there.
      if (idx < extLen.length - 1) {
        beginIndex = endIndex;
        endIndex = endIndex + extLen[idx + 1];
      }
    }
    // Copies the sliced values into the fields; the method returns this so calls can be chained.
    setToMsgArray();
    return this;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {

    StringBuffer sb = null;

    sb = new StringBuffer();
    sb.append("\n> ").append("EXT");
	// Each field is shown with its code name and label in brackets, so blanks from padding stay
	// visible.
	sb.append("\n")
	        .append("EXT_HEDR_KNCD")
	        .append("( 확장헤더종류코드   )")
	        .append(" = [")
	        .append(extHedrKncd)
	        .append("]");
	sb.append("\n")
            .append("EXT_HEDR_LEN")
            .append("( 확장헤더길이       )")
            .append(" = [")
            .append(extHedrLen)
            .append("]");
	sb.append("\n")
            .append("EXT_HEDR_LEN")
            .append("( 확장헤더내용       )")
            .append(" = [")
            .append(extHedrCtnt)
            .append("]");
    return sb.toString();
  }

  /**
   * xml형태로 String을 return한다.
   * @return String
   */
  public String toXMLString() {
    StringBuffer sb = null;
    sb = new StringBuffer();
    // Produces one EXT element wrapping a self-closing EXT_HEDR element, with the three fields as
    // attributes written as they stand.
    sb.append("<").append("EXT").append(">");

    sb.append("<").append("EXT_HEDR").append(" ").append("EXT_HEDR_KNCD").append("=\"").append(extHedrKncd).append("\"");
	sb.append(" ").append("EXT_HEDR_LEN").append("=\"").append(extHedrLen).append("\"");
	sb.append(" ").append("EXT_HEDR_CTNT").append("=\"").append(extHedrCtnt).append("\"");
    sb.append("/>");
    sb.append("</").append("EXT").append(">");
    return sb.toString();

  }

  /**
    * File에 전송할 전문을 String형태로 return한다.
    * @return String
    */
  public String toFixedString() {
    StringBuffer sb = null;
    sb = new StringBuffer();

    // Pads each field to its extLen width: the length field is filled with '0', the others with
    // spaces.
    sb.append(StringUtil.stringFormat(extHedrKncd, false, ' ', 2));
    sb.append(StringUtil.stringFormat(extHedrLen, true, '0', 8));

    sb.append(StringUtil.stringFormat(extHedrCtnt, false, ' ', 600));
    
    return sb.toString();
  }

  /**
   * 일반화형태를 ebcdic형태로 change한다.
   */
  public byte[] toEbcdic() throws Exception {
    // Writes the same padded fields as toFixedString, converted to EBCDIC, in the same order.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      bos.write(
            IConv.asciiToEBCDIC(
                StringUtil.stringFormat(extHedrKncd, false, ' ', 2)));
      bos.write(
            IConv.asciiToEBCDIC(
                StringUtil.stringFormat(extHedrLen, true, '0', 8)));
                
      bos.write(
            IConv.asciiToEBCDIC(
                StringUtil.stringFormat(extHedrCtnt, false, ' ', 600)));
      
      return bos.toByteArray();
    } catch (Exception e) {
      throw e;
    }
    finally {
      // Errors from closing the in-memory stream are ignored, so they cannot replace the result or
      // the original exception.
      try {
        bos.close();
      } catch (Exception e) {

      }
    }
  }

  /**
   * null이면 ""로 conversion
   */
  public void initNull() {
    // Setters accept null; this restores the "" defaults for any field that is null.
    if (extHedrKncd == null) {
      extHedrKncd = "";
    }
     if (extHedrLen == null) {
       extHedrLen = "";
     }
     if (extHedrCtnt == null) {
       extHedrCtnt = "";
     }
  }

   /**
    * Parses a sample message and prints it through toString.
    */
   public static void main(String[] args) throws Exception {
    STDExt msg = new STDExt();
    String data = "NM00001475S                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                0001                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                          #                   ";

    msg.setSTDExts(data);
    System.out.println(msg);

  }

	/**
	 * Returns the extension header kind code (extHedrKncd).
	 */
	public String getDataHedrKncd() {
		return extHedrKncd;
	}

	public void setExtHedrKncd(String extHedrKncd) {
		this.extHedrKncd = extHedrKncd;
	}

	public String getExtHedrLen() {
		return extHedrLen;
	}

	public void setExtHedrLen(String extHedrLen) {
		this.extHedrLen = extHedrLen;
	}

	public String getExtHedrCtnt() {
		return extHedrCtnt;
	}

	public void setExtHedrCtnt(String extHedrCtnt) {
		this.extHedrCtnt = extHedrCtnt;
	}
}

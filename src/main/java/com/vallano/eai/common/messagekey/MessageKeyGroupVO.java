package com.vallano.eai.common.messagekey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ordered list of key fields making up one key group. List order is the field order.
 */
public class MessageKeyGroupVO implements Serializable{
	private ArrayList 		alMsgFlds;

	/**
	 * @param key
	 * @return
	 */
	public MessageKeyFldVO getMessageKeyFld(int key){
		
		// The index is 0-based. An index outside the list throws IndexOutOfBoundsException rather
		// than returning null.
		MessageKeyFldVO vo = (MessageKeyFldVO) alMsgFlds.get(key);
		
		if(vo==null)
			return null;
		else
			return vo;

	}

	/**
	 * get시 번호를 알수없음으로 set시에는 send되거나 receive에서 grouping 할 경우에 사용된다.
	 * @param bwkColNm
	 * @param bwkClassNm
	 * @param bwkColStart
	 * @param bwkColLength
	 */
	public void addMessageKeyFld(String bwkColNm, String bwkClassNm, int bwkColStart, int bwkColLength){
		// These overloads store an empty string as the default instead of null.
		alMsgFlds.add(new MessageKeyFldVO(bwkColNm, bwkClassNm, bwkColStart, bwkColLength,""));
	}
	public void addMessageKeyFld(int  groupSeq, int fieldSeq, String bwkColNm, String bwkClassNm, int bwkColStart, int bwkColLength){
		alMsgFlds.add(new MessageKeyFldVO(groupSeq, fieldSeq, bwkColNm, bwkClassNm, bwkColStart, bwkColLength, ""));
	}	
	/**
	 * @param bwkColNm
	 * @param bwkClassNm
	 * @param bwkColStart
	 * @param bwkColLength
	 * @param bwkColDef
	 */
	public void addMessageKeyFld(String bwkColNm, String bwkClassNm, int bwkColStart, int bwkColLength, String bwkColDef){
		alMsgFlds.add(new MessageKeyFldVO(bwkColNm, bwkClassNm, bwkColStart, bwkColLength, bwkColDef));
	}
	public void addMessageKeyFld(int groupSeq, int fieldSeq,String bwkColNm, String bwkClassNm, int bwkColStart, int bwkColLength, String bwkColDef){
		alMsgFlds.add(new MessageKeyFldVO(groupSeq, fieldSeq, bwkColNm, bwkClassNm, bwkColStart, bwkColLength, bwkColDef));
	}	
	
	/**
	 * Field Seq 에 맞추어서 넣는다.
	 * @param fieldSeq
	 * @param bwkColNm
	 * @param bwkClassNm
	 * @param bwkColStart
	 * @param bwkColLength
	 * @param bwkColDef
	 */
	public void addMessageKeyFld(int fieldSeq,String bwkColNm, String bwkClassNm, int bwkColStart, int bwkColLength, String bwkColDef){
		MessageKeyFldVO vo=new MessageKeyFldVO(bwkColNm, bwkClassNm, bwkColStart, bwkColLength, bwkColDef);
		// fieldSeq is 1-based: fieldSeq 1 inserts at index 0. It must be between 1 and size+1, or
		// the list throws. Inserting shifts later fields up one place.
		alMsgFlds.add((fieldSeq-1),vo);
	}
	public int getMessageKeyFldLength()
	{
		return 	alMsgFlds.size();			
	}
	public MessageKeyGroupVO(){
		alMsgFlds=new ArrayList();
	}
}

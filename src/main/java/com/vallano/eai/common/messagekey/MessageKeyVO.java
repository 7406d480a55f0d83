/*
 * Describes one message key: its name, msgTp and exrTp, plus an ordered list of MessageKeyGroupVO
 * groups, each holding that key's fields.
 */
package com.vallano.eai.common.messagekey;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageKeyVO implements Serializable {

	private String 			name ;
	private String 			msgTp ;
	private String 			exrTp ;
	private int				currentGroupKey;

	/**
	 * Groups are addressed by list position starting at 0, not by GROUPINORNO, so the first group
	 * loaded is index 0.
	 */
	private ArrayList 		alMsgGroups;
	public ArrayList getAlMsgGroups() {
		return alMsgGroups;
	}
	public void setAlMsgGroups(ArrayList alMsgGroups) {
		this.alMsgGroups = alMsgGroups;
	}
	/**
	 * @param key
	 * @param vo
	 */
	public void setMessageKeyGroup(int key,MessageKeyGroupVO vo) {
		// This only replaces an existing position. An index at or beyond the list size throws
		// IndexOutOfBoundsException, so new groups go through addMessageKeyGroup.
		alMsgGroups.set( key, vo);
	}
	/**
	 * @param key
	 * @return
	 */
	public MessageKeyGroupVO getMessageKeyGroup(int key){
		
		// An out-of-range index throws rather than returning null. Null comes back only if a null
		// group was stored.
		MessageKeyGroupVO vo = (MessageKeyGroupVO) alMsgGroups.get(key);
		
		if(vo==null)
			return null;
		else
			return vo;

	}
	/**
	 * @param vo
	 */
	public void addMessageKeyGroup(MessageKeyGroupVO vo) {
		alMsgGroups.add(vo);
	}
	
	public int getCurrentGroupKey() {
		return currentGroupKey;
	}
	public void setCurrentGroupKey(int currentGroupKey) {
		this.currentGroupKey = currentGroupKey;
	}
	/**
	 * The no-argument and one-argument constructors fill missing strings with "" and still create
	 * the empty group list.
	 */
	public MessageKeyVO() {
		this("");
	}
	/**
	 * @param name
	 */
	public MessageKeyVO(String name) {
		this(name,"","");
	}
	/**
	 * @param name
	 * @param msgTp
	 * @param exrTp
	 */
	public MessageKeyVO(String name, String msgTp, String exrTp) {
		this.name = name;
		this.msgTp = msgTp;
		this.exrTp = exrTp;
		alMsgGroups=new ArrayList ();
	}
	public void setName(String name){
	    this.name=name;
    }
    public String getName(){
	    return this.name;
    }
    public void setMsgTp(String msgTp){
	    this.msgTp=msgTp;
    }
    public String getMsgTp(){
	    return this.msgTp;
    }
    public void setExrTp(String exrTp){
	    this.exrTp=exrTp;
    }
    public String getExrTp(){
	    return this.exrTp;
    }
}

/*
 * Holds one named, typed tree node with a list of data values and a list of child nodes, each list
 * created on its first add. Until then counts are 0, and getters, iterators and finders return
 * null rather than empty results.
 */
package com.vallano.eai.transformer.message.data;

import java.util.ArrayList;
import java.util.Iterator;

public class DataNode {

	private String name;
		
	private int typeId;
	
	private ArrayList childList;
	
	private ArrayList dataList;
	
	public DataNode(String name, int typeId) {
		this.name = name;
		this.typeId = typeId;
	}
	
	public String getName() {
		return name;
	}
	
	public int getTypeId() {
		return typeId;
	}
	
	/**
	 * Returns this node so adds can be chained, whereas addNode returns the child so callers can
	 * build beneath it.
	 */
	public DataNode addData(Object data) {
		if (dataList == null) dataList = new ArrayList();
		
		dataList.add(data);
		
		return this;
	}
	
	public Object getData(int i) {
		if (dataList == null) return null;
		
		return dataList.get(i);
	}
	
	public int getDataCount() {
		return (dataList == null) ? 0 : dataList.size();
	}
	
	public Iterator getDataIterator() {
		return (dataList == null) ? null : dataList.iterator();
	}
	
	public boolean hasData() {
		// True once any value has been added, as the list only exists after the first add.
		if (dataList != null) return true;
		
		return false;
	}
	
	public DataNode addNode(DataNode node) {
		if (childList == null) childList = new ArrayList();
		
		childList.add(node);
		
		return node;
	}
	
	public DataNode getNode(int index) {
		if (childList == null) return null;
		
		return (DataNode)childList.get(index);
	}
	
	public int getChildCount() {
		return (childList == null) ? 0 : childList.size();
	}
	
	public Iterator getChildIterator() {
		return (childList == null) ? null : childList.iterator();
	}
	
	public boolean hasChild() {
		if (childList != null) return true;
		
		return false;
	}
	
	/**
	 * Searches direct children only and returns the first whose name equals the argument.
	 */
	public DataNode findNode(String name) {
		if (childList == null) {
			return null;
		} else {
			DataNode childNode = null;
			Iterator itr = childList.iterator();
			while (itr.hasNext()) {
				childNode = (DataNode) itr.next();
				
				if (childNode.getName().equals(name)) return childNode;
			}
		}
		
		return null;
	}
	
}

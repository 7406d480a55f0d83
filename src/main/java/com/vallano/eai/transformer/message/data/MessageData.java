/*
 * Holds the top-level DataNode trees of a message, with the same lazily created list and
 * null-when-empty behavior as DataNode. debugMessageData walks each tree depth-first, printing one
 * node's name and values per line, indented by depth.
 */
package com.vallano.eai.transformer.message.data;

import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageData {

	private static Logger logger = Logger.getLogger("transformer");
	
	private ArrayList dataList;
	
	public DataNode addDataNode(DataNode node) {
		if (dataList == null) dataList = new ArrayList();
		
		dataList.add(node);
		
		return node;
	}
	
	public DataNode getDataNode(int index) {
		if (dataList == null) return null;
		
		return (DataNode)dataList.get(index);
	}
	
	public int getDataNodeCount() {
		return (dataList == null) ? 0 : dataList.size();
	}
	
	public Iterator getDataNodeIterator() {
		return (dataList == null) ? null : dataList.iterator();
	}
	
	public boolean hasChild() {
		if (dataList != null) return true;
		
		return false;
	}
	
	/**
	 * Looks at top-level nodes only, returning the first with an equal name.
	 */
	public DataNode findDataNode(String name) {
		if (dataList == null) {
			return null;
		} else {
			DataNode childNode = null;
			Iterator itr = dataList.iterator();
			while (itr.hasNext()) {
				childNode = (DataNode) itr.next();
				
				if (childNode.getName().equals(name)) return childNode;
			}
		}
		
		return null;
	}
	
	public void debugMessageData() {
		if (dataList != null) {
			Iterator itr = dataList.iterator();
			DataNode dataNode = null;
			while (itr.hasNext()) {
				dataNode = (DataNode) itr.next();
				debugDataNode(dataNode, 0);
			}
		} else {
			if( logger.isDebugEnabled() ){
				logger.debug("[DEBUG][MESSAGE DATA] No message data info");	
			}
		}
	}
	
	/**
	 * Name and comma-separated values go to standard output, the line break goes to the logger
	 * only when debug is enabled, and children follow at depth + 1.
	 */
	private void debugDataNode(DataNode dataNode, int depth) {
		printDepth(depth);
		System.out.print("[DATA:" + dataNode.getName() + "] ");
		int count = dataNode.getDataCount();
		for (int i=0; i < count; i++) {
			if (i != 0) System.out.print(", ");
			System.out.print(dataNode.getData(i));
		}
		if( logger.isDebugEnabled() ){
			logger.debug("\n");
		}
		
		count = dataNode.getChildCount();
		for (int i=0; i < count; i++) {
			debugDataNode(dataNode.getNode(i), depth + 1);
		}
	}
	
	/**
	 * Prints four dashes per level and then one space, so depth 2 gives "-------- " and depth 0
	 * prints nothing.
	 */
	private void printDepth(int depth) {
		for (int i=0; i < depth; i++) {
			System.out.print("----");
		}
		if (depth > 0) System.out.print(" ");
	}
	
}

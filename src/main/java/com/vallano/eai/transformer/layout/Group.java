/*
 * Tags a composite layout node as a group and iterates over its child list.
 */
package com.vallano.eai.transformer.layout;

import java.util.Iterator;

/**
 * 자식노드를 갖는 그룹 클래스.<BR/>
 *
 */
@SuppressWarnings("rawtypes")
public class Group extends Composite {

	/**
	 * Group Constructor<BR/>
	 */
	public Group() {
		setNodeTypeId(Item.NODE_GROUP);
	}
    public Iterator iterator() {
    	return childList.iterator();
    }
    
    public Iterator fullIterator() {
    	// Yields the same sequence as iterator(), since a group adds no further nodes.
    	return iterator();
    }
}

/*
 * A leaf item that is given the field node type when constructed.
 */
package com.vallano.eai.transformer.layout;

/**
 * Field Item
 */

public class Field extends Leaf {

	public Field() {
		super();
		setNodeTypeId(NODE_FIELD);
	}
}

/*
 * A leaf item that is given the attribute node type when constructed.
 */
package com.vallano.eai.transformer.layout;

public class Attribute extends Leaf {
	public Attribute() {
		super();

		setNodeTypeId(NODE_ATTR);
	}
}

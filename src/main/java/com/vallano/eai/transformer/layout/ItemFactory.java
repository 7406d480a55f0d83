package com.vallano.eai.transformer.layout;

import com.vallano.eai.transformer.util.ConstantUtil;

/**
 * 레이아웃 item 의 구현 클래스를 생성해주는 팩토리 클래스. 
 */
public class ItemFactory {
	/**
	 * ID에 해당하는 Item 클래스를 생성합니다.
	 *
	 * @param nodeTypeId 노드타입 id
	 * @return Item Item 객체
	 * @exception RuntimeException 생성할 수 없을 경우 예외를 발생시킴
	 */
	public static Item createItem(int nodeTypeId) {
		// The ids are fixed: 2202 gives a Group, 2203 a Field, 2204 an Attribute. Any other id
		// throws instead of returning null.
		switch(nodeTypeId) {
		case Item.NODE_GROUP:
			return new Group();
		case Item.NODE_FIELD:
			return new Field();
		case Item.NODE_ATTR:
			return new Attribute();
		default :
			throw new RuntimeException("cannot create item - node type id : "+nodeTypeId);
		}
	}

	/**
	 * 이름에 해당하는 Item 클래스를 생성합니다.
	 *
	 * @param nodeTypeName 노드타입 이름
	 * @return Item Item 객체
	 * @exception RuntimeException 생성할 수 없을 경우 예외를 발생시킴
	 */
	public static Item createItem(String nodeTypeName) {
		if(nodeTypeName == null) {
			throw new RuntimeException("cannot create item - note type is null");
		}
		// Surrounding whitespace is trimmed before the lookup, so " Field " resolves the same as
		// "Field".
		int nodeTypeId = ConstantUtil.getNodeTypeId(nodeTypeName.trim());
		try {
			return createItem(nodeTypeId);
		} catch(Exception e) {
			throw new RuntimeException("cannot create item - node type name : "+nodeTypeName, e);
		}
	}

}

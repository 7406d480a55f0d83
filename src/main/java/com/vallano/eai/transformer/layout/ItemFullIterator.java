package com.vallano.eai.transformer.layout;

import java.util.Iterator;

/**
 * 레이아웃 트리를 Full Order 로 순회하는 Iterator.
 *
 */
public class ItemFullIterator extends ItemIterator {

	/**
	 * 생성자.
	 * 
	 * @param iterator Iterator 객체
	 */
	public ItemFullIterator(Iterator iterator) {
		super(iterator);
	}

	/**
	 * 다음 Item 객체를 가져옵니다.
	 *
	 * @return Object
	 */
	public Object next(){
		Item item = null ;
		if(this.hasNext()){
			Iterator iter = (Iterator) stack.peek() ;
			// This reads from the iterator on top of the stack.
			item = (Item) iter.next() ;
			
			if(item instanceof Composite){
				// When the item is a Composite, its children are visited right after it, which
				// gives a depth-first pre-order walk.
				stack.push(item.iterator()); ;
			}
	   
		}	   
		return item ;
	}

}

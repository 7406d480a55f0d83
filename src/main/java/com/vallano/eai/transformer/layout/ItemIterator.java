package com.vallano.eai.transformer.layout;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Walks a layout tree depth first (pre-order): each item, then the children of a composite item
 * (group or included message), then its next sibling.
 */
public class ItemIterator implements Iterator {

	/** the iterators of the levels being walked; the top one is the current level */
	protected Stack stack = new Stack();

	/**
	 * The given iterator is the top level and stays on the stack until it runs out.
	 */
	public ItemIterator(Iterator iterator) {
		stack.push(iterator);
	}

	/**
	 * Drops the exhausted levels; true while some level has an item left.
	 */
	public boolean hasNext() {
		while (!stack.isEmpty()) {
			if (((Iterator) stack.peek()).hasNext()) {
				return true;
			}
			// Popping resumes the parent level, so the walk continues with the next sibling of the
			// composite just finished.
			stack.pop();
		}
		return false;
	}

	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		Item item = (Item) ((Iterator) stack.peek()).next();
		if (item instanceof Composite) {
			// The child iterator goes on top before the composite is returned, so the following
			// call yields its first child.
			stack.push(item.iterator());
		}
		return item;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}

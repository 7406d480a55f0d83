/*
 * Iterator over an item with no children: hasNext is always false, and next always throws.
 */
package com.vallano.eai.transformer.layout;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The children of a leaf item: none.
 */
public class NullIterator implements Iterator {

	public boolean hasNext() {
		return false;
	}

	public Object next() {
		throw new NoSuchElementException();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}

/*
 * Defines a layout node that owns an ordered list of child items and a lookup map keyed by
 * "name[index]", and keeps each child's prev/next sibling links in step with that list. Length,
 * value clearing, defaults, depth, ids, include resolution and minimum-occurrence expansion are
 * all computed by recursing over the children. Path lookups drop the leading segment and descend
 * by "name[index]" keys. getOrCreateItem builds a missing occurrence from the index -1 template
 * through getSibling and createItem. Nodes with index -1 serve as templates: they add no length
 * and are skipped by path search.
 */
package com.vallano.eai.transformer.layout;

import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.message.BytesMessage;
import com.vallano.eai.transformer.message.EbcdicMessage;
import com.vallano.eai.transformer.message.FMLMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageException;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.ObjectMessage;
import com.vallano.eai.transformer.util.XmlUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Composite Item
 */
public abstract class Composite extends Item {
	/**
	 * Children in layout order; the sibling links and positional inserts depend on this order.
	 */
	protected List childList = new ArrayList();

	/** O(1) */
	protected Map childMap = new HashMap();

	/**
	 * A non-top template node (index -1) counts as 0; otherwise the result is the sum over
	 * children whose index is above -1. E.g. children amt[0]=5, amt[-1]=5 and name[0]=10 give 15.
	 */
	@Override
	public int getLength() {
		if (!this.isTop() && this.getIndex() == -1) {
			return 0;
		}
		
		int sum = 0;
		for (int i = 0; i < this.childList.size(); ++i) {
			Item item = (Item)this.childList.get(i);
			if (item.getIndex() > -1) {
				sum += item.getLength();
			}
		}
		return sum;
	}
	

	/** 생성한 Item 의 Child를 가져온다. */
	public List getChildList() {
		return childList;
	}

	/** 생성한 Item에 Child를 추가한다. */
	public void addChild(Item item) {
		// Captures the current last child before appending, so the new item can be linked after
		// it.
		Item lastItem = null;
		
		if (this.childList.size() != 0) {
			lastItem = (Item)childList.get(this.childList.size() - 1);
		}
		
		this.childList.add(item);
		// The key uses the index at insertion time; adding another item with the same name and
		// index replaces the map entry, while the list keeps both.
		this.childMap.put(item.getName() + "[" + item.getIndex() + "]", item);
		item.setParent(this);

		if (lastItem != null) {
			lastItem.setNext(item);
			item.setPrev(lastItem);
		}
	}
	
	/** prev Item에 다음 위치에 Child를 추가한다. */
	public void addChild(Item prev, Item item) {
		// prev is expected to be a child of this node; the new item goes right after it in the
		// list and is spliced between prev and prev's old next in the sibling chain.
		int siblingIndex = this.childList.indexOf(prev);
		Item next = prev.getNext();
		
		this.childList.add(siblingIndex + 1, item);
		this.childMap.put(item.getName() + "[" + item.getIndex() + "]", item);
		item.setParent(this);

		prev.setNext(item);
		item.setPrev(prev);

		if (next != null) {
			item.setNext(next);
			next.setPrev(item);
		}
	}

	/** Child를 childList에서 제거한다. */
	public void removeChild(Item item) {
		// The neighbours are read before unlinking so they can be joined directly to each other.
		Item prev = item.getPrev();
		Item next = item.getNext();
		int siblingIndex = this.childList.indexOf(item);
		this.childList.remove(item);
		this.childMap.remove(item.getName() + "[" + item.getIndex() + "]");
		if (prev != null) {
			prev.setNext(next);
		}
		if (next != null) {
			next.setPrev(prev);
		}
		
		// The detached item is left with no parent or sibling links.
		item.setParent(null);
		item.setPrev(null);
		item.setNext(null);
	}

	/**
	 * Puts newItem at oldItem's list position and sibling links, then copies the layout metadata
	 * (sequence, depth, type, path, length, masks, occurrence rules) so the replacement takes the
	 * original's place in the layout.
	 */
	public void replaceChild(Item oldItem, Item newItem) {
		int pos = this.childList.indexOf(oldItem);
		Item prev = oldItem.getPrev();
		Item next = oldItem.getNext();
		
		this.childList.remove(oldItem);
		this.childList.add(pos, newItem);
		// The map entry stays under oldItem's name and index key, so lookups by the old key now
		// find newItem.
		this.childMap.put(oldItem.getName() + "[" + oldItem.getIndex() + "]", newItem);
		newItem.setParent(this);
		
		if (prev != null) {
			newItem.setPrev(prev);
			prev.setNext(newItem);
		}
		if (next != null) {
			newItem.setNext(next);
			next.setPrev(newItem);
		}
		newItem.setSeqNo(oldItem.getSeqNo());
		newItem.setDepth(oldItem.getDepth());

		newItem.setDescription(oldItem.getDescription()); // Item 설명
		newItem.setDataTypeId(oldItem.getDataTypeId()); // Value의 데이터용 타입
		newItem.setPath(oldItem.getPath()); // Field Node인 경우 Item의 위치 구현
		newItem.setLength(oldItem.getLength()); // Item의 길이
		newItem.setRefInfo(oldItem.getRefInfo());
		newItem.setMask(oldItem.getMask());
		newItem.setMaskLength(oldItem.getMaskLength());
		newItem.setOccType(oldItem.getOccType()); // 배열 유무
		newItem.setOccMax(oldItem.getOccMax()); // 아이템의 배열의 최대 수
		newItem.setOccMin(oldItem.getOccMin()); // 아이템의 배열의 최소 수
		newItem.setOccRef(oldItem.getOccRef());

	}

	public Item getChild(int index) {
		return (Item) this.childList.get(index);
	}

	public int getChildCount() {
		return this.childList.size();
	}

	/**
	 * The name must include the index suffix, e.g. "amt[0]", because that is the map key.
	 */
	public Item getChildByName(String name) {
		return (Item) this.childMap.get(name);
	}

	/**
	 * 하위 객체에 값을 지운다
	 */
	public void clearValue() {
		for (int i = 0; i < childList.size(); ++i) {
			Item child = (Item) childList.get(i);
			child.clearValue();
		}
	}

	/**
	 * low-level Method 재귀적으로 Item 를 찾는다
	 *
	 * @param path
	 */
	public Item findItemByPath(String path) {

		// Depth-first search that returns the first child match; template children (index -1) and
		// their subtrees are skipped.
		for (int i = 0; i < childList.size(); ++i) {
			Item child = (Item) childList.get(i);
			if (child.getIndex() != -1) {
				Item result = child.findItemByPath(path);
				if (result != null) {
					return result;
				}
			}
		}

		return null;
	}

	/**
	 * A composite has no value of its own; its defaults are pushed to the children through
	 * initDefaultValue.
	 */
	public void setDefaultValue(String defaultValue) {
		// Do Nothing
	}

	public void initDefaultValue() {
		for (int i = 0; i < this.childList.size(); ++i) {
			Item child = (Item) this.childList.get(i);
			child.initDefaultValue();
		}
	}

	/**
	 * This node gets depth and each child depth + 1, so a top called with 0 gives its
	 * grandchildren depth 2.
	 */
	public void initDepth(int depth) {
		this.setDepth(depth);
		for (int i = 0; i < this.childList.size(); ++i) {
			Item child = (Item)this.childList.get(i);
			child.initDepth(depth + 1);
		}
	}

	/**
	 * A non-top node marked as a message is replaced in its parent by the layout that
	 * MessageFactory returns under this node's name. Recursion then continues into that message's
	 * children, because this node is no longer in the parent's list.
	 */
	public void initInclude() {
		if (!this.isTop() && this.isMessage()) {
			Message m = com.vallano.eai.transformer.message.MessageFactory.getFactory().getMessage(this.name);
			this.getParent().replaceChild(this, m);
			// Records that the enclosing root's layout depends on the included message name.
			LayoutManager.getManager().addDependency(this.getParent().getRoot().getName(), this.name);

			for (int i = 0; i < m.getChildList().size(); ++i) {
				Item child = (Item)m.getChildList().get(i);
				child.initInclude();
			}
		}
		else {
			for (int i = 0; i < childList.size(); ++i) {
				Item child = (Item)childList.get(i);
				child.initInclude();
			}
		}
	}

	/**
	 * For a non-top template node, creates occurrences 0 to occMin-1 through the top's
	 * getOrCreateItem and initialises each clone's children. Its own children are then processed.
	 * E.g. occMin 2 on a template path ending in "b[-1]" requests "b[0]" and "b[1]".
	 */
	public void initOccMin() {
		if (!this.isTop() && this.getIndex() == -1) {
			int min = this.getOccMin();
			String itemPath = null;
			Item clone = null;
			for (int j = 0; j < min; ++j) {
				// Replaces the last bracket suffix of this item's path with [j] before the path is
				// normalised.
				itemPath = normalizeFullName(this.getItemPath().substring(0, this.getItemPath().lastIndexOf('[')) + "[" + j + "]");
				clone = this.getTop().getOrCreateItem(itemPath);
				List childList = clone.getChildList();
				for (int i = 0; i < childList.size(); ++i) {
					Item child = (Item)childList.get(i);
					child.initOccMin();
				}
			}
		}
		for (int i = 0; i < this.childList.size(); ++i) {
			Item child = (Item)this.childList.get(i);
			child.initOccMin();
		}
	}

	/**
	 * Assigns the id 1000 + seq to this node, passes this node's id as parentId to each child, and
	 * threads seq through the children in order. The next free seq is returned. E.g. seq 5 gives
	 * this node id 1005, and its first child starts numbering from 6.
	 */
	public int initItemParentId(int seq, int parentId) {
		int id = 1000 + seq++;
		
		this.setItemId(id);
		this.setParentId(parentId);
		
		for (int i = 0; i < this.childList.size(); ++i) {
			Item child = (Item)this.childList.get(i);
			seq = child.initItemParentId(seq, this.itemId);
		}
		
		return seq;
	}

	/**
	 * Returns true as soon as any child reports a mask; a composite with no children returns
	 * false.
	 */
	public boolean existMask() {
		for (int i = 0; i < childList.size(); ++i) {
			Item child = (Item)childList.get(i);
			
			if (child.existMask()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resolves a dotted path whose first segment names this node. A single segment matches this
	 * node by its bare name or by name[index]. Otherwise the first segment is dropped and the next
	 * one is looked up in childMap, and the lookup recurses with the shortened path. E.g.
	 * "root[0].grp[0].amt[0]" on root looks up "grp[0]" and passes "grp[0].amt[0]" to it.
	 */
	protected Item getItem(String itemPath) {
		if (itemPath.indexOf(".") == -1) {
			if (itemPath.equals(this.name)) {
				return this;
			}
			else if (itemPath.endsWith("]")) {
				if (itemPath.equals(this.name + "[" + index + "]")) {
					return this;
				}
			}
			return null;
		}

		String prefix = null;
		String suffix = null;
		itemPath = itemPath.substring(itemPath.indexOf(".") + 1);
		if (itemPath.indexOf(".") != -1){
			prefix = itemPath.substring(0, itemPath.indexOf("."));
			suffix = itemPath.substring(itemPath.indexOf(".") + 1);
			if (this.childMap.get(prefix) == null) {
				return null;
			}
			else {
				return ((Item)this.childMap.get(prefix)).getItem(itemPath);
			}
		}
		else {
			return (Item)this.childMap.get(itemPath);
		}
	}

	/**
	 * Follows the same walk as getItem, but creates a missing child. It finds the index -1
	 * template for that name under this node, asks it for the requested sibling occurrence, and
	 * adds that occurrence through createItem. E.g. a missing "amt[2]" under "rec[0]" looks up
	 * "rec[0].amt[-1]".
	 */
	@Override
	protected Item getOrCreateItem(String itemPath) {
		if (itemPath.indexOf(".") == -1) {
			if (itemPath.equals(this.name)) {
				return this;
			}
			else if (itemPath.equals(new StringBuffer(32).append(this.name).append("[").append(Integer.toString(index)).append("]").toString())) {
				return this;
			}
			return null;
		}
		
		String prefix = null;
		String suffix = null;
		itemPath = itemPath.substring(itemPath.indexOf(".") + 1);
		if (itemPath.indexOf(".") != -1) {
			prefix = itemPath.substring(0, itemPath.indexOf("."));
			suffix = itemPath.substring(itemPath.indexOf(".") + 1);
			Item child = (Item)this.childMap.get(prefix);
			if (child == null) {
				// The prefix must carry a [n] suffix; lastIndexOf('[') strips it so the template
				// path ending in [-1] can be built.
				String firstItemPath = this.getName() + "[" + this.getIndex() + "]" + "." + prefix.substring(0, prefix.lastIndexOf('[')) + "[-1]";
				Item item = this.getItem(firstItemPath);
				if (item == null) {
					// No template means the layout does not define this child, which is reported
					// as InvalidNodeException.
					throw new InvalidNodeException("No layout items (" + itemPath + ", " + firstItemPath + ")", this.getTop(), this, null);
				}
				Item sibling = item.getSibling(prefix);
				if (sibling != null) {
					this.createItem(sibling, prefix, true);
					child = (Item)this.childMap.get(prefix);
				}
				else {
					throw new MessageException("Can not create layout items (" + prefix + ")");
				}
			}
			return child.getOrCreateItem(itemPath);
		}
		else {
			Item child = (Item)this.childMap.get(itemPath);
			if (child == null) {
				String firstItemPath = this.getName() + "[" + this.getIndex() + "]" + "." + itemPath.substring(0, itemPath.lastIndexOf('[')) + "[-1]";
				Item item = this.getItem(firstItemPath);
				if (item == null) {
					throw new InvalidNodeException("No layout items (" + itemPath + ", " + firstItemPath + ")", this.getTop(), this, null);
				}
				Item sibling = item.getSibling(itemPath);
				if (sibling != null) {
					// If getSibling returns null here, child stays null and null is returned,
					// whereas the dotted branch throws MessageException.
					child = this.createItem(sibling, itemPath, true);
				}
			}
			return child;
		}
	}

	/**
	 * Copies the children into a fresh list and map so that the clone and the original do not
	 * share child containers. Group children with an index above 0 are left out, so only the
	 * occurrence-0 and template entries of a repeating group are copied.
	 */
	public Object clone() {
		Composite clone = (Composite) super.clone();
		clone.childList = new ArrayList();;
		clone.childMap = new HashMap();;

		for (int i = 0; i < this.childList.size(); i++) {
			Item child = this.getChild(i);
			String itemPath = child.getItemPath();
			if (child.getNodeTypeId() == NODE_GROUP) {
				String name = child.getName();
				if (child.index > 0) {
					continue;
				}
			}
			// Clears the next link that super.clone copied from this node before children are
			// attached.
			clone.setNext(null);
			clone.addChild((Item)child.clone());
		}

		return clone;
	}

	/**
	 * Builds one indented line per node: class, name[index], length, occurrence settings, value
	 * type and text, path, and for FML or Object messages the class reference. A template node
	 * directly followed by a sibling with the same name renders as an empty string and is left out
	 * of its parent's listing.
	 */
	public String toString(String tab, boolean bShowAllFlag) {
		if (this.index == -1 && this.next != null && this.getName().equals(this.next.getName())) {
			return "";
		}
		
		StringBuffer sb = new StringBuffer();

		sb.append("+ ").append(this.getClass().getSimpleName()).append(" - ").toString();
		sb.append(this.name).append("[");
		sb.append(new StringBuilder().append(this.index).toString()).append("] ");

		// Length appears only when the root is a BytesMessage; otherwise the braces stay empty.
		sb.append(new StringBuilder("{")
				.append((this.getRoot() instanceof BytesMessage)? new StringBuilder().append(this.getLength()).toString() : "")
				.append("} ").toString());
		sb.append("(occ=").append(this.occType);
		sb.append(",").append(this.occMin);
		sb.append(",").append(this.occMax);
		sb.append(",").append(this.occRef);
		sb.append(") ");
		Object _value = this.value;
		if (this.value != null && this.value instanceof byte[]) {
			// Values under an EBCDIC root are converted with meToAsc2 before display; other values
			// are decoded with the platform default charset.
			if (this.getRoot() instanceof EbcdicMessage) {
				_value = new String(CodeConversion.meToAsc2((byte[]) this.value));
			} else {
				_value = new String((byte[]) this.value);
			}
		}
		else if (this.value != null && this.value instanceof String) {
			if (this.getRoot() instanceof EbcdicMessage) {
				_value = new String(CodeConversion.meToAsc2(((String) this.value).getBytes()));
			} else {
				_value = new String(((String) this.value).getBytes());
			}
		}
		sb.append("(");
		if (this.value != null) {
			// The type is shown as the class name after its last dot; a byte[] has no dot and
			// shows as "[B".
			sb.append(this.value.getClass().getName().substring(this.value.getClass().getName().lastIndexOf(".") + 1));
		}
		sb.append(":");
		sb.append(_value);
		sb.append(") ");
		if (this.path != null && this.path.length() > 0) {
			sb.append(" path(");
			sb.append(path);
			sb.append(") ");
		}
		
		if (this instanceof FMLMessage || this instanceof ObjectMessage) {
 			sb.append(" (class=").append(this.getRefInfo()).append(")").toString();
 		}
		
		for (int i = 0; i < this.childList.size(); i++) {
			// Each child is rendered once with no indent only to test for emptiness, then rendered
			// again with the deeper indent.
			if (!((Item)this.childList.get(i)).toString("", false).equals(""))
				sb.append("\n     | ").append(tab).append(((Item)this.childList.get(i)).toString(tab + "    ", false)).toString();
		}
		return sb.toString();
	}

	/**
	 * Writes an element named after the node with a desc attribute, then the escaped value text,
	 * then the XML of each child that is not empty, then the closing tag. Both branches of the
	 * node-type test write identical tags.
	 */
	public String toXMLString(String tab, boolean bShowAllFlag) {
		if (this.index == -1 && this.next != null && this.getName().equals(this.next.getName())) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		
		
		if (nodeTypeId == NODE_MESSAGE) {
			sb.append(new StringBuilder("<").append(name).append(" desc=\"")
			.append(description).append("\">").toString());
		}
		else {
			sb.append(new StringBuilder("<").append(name).append(" desc=\"")
					.append(description).append("\">").toString());
		}
		Object _value = this.value;
		if (this.value != null && this.value instanceof byte[]) {
			if (this.getRoot() instanceof EbcdicMessage) {
				_value = new String(CodeConversion.meToAsc2((byte[]) this.value));
			} else {
				_value = new String((byte[]) this.value);
			}
		}
		else if (this.value != null && this.value instanceof String) {
			if (this.getRoot() instanceof EbcdicMessage) {
				_value = new String(CodeConversion.meToAsc2(((String) this.value).getBytes()));
			} else {
				_value = new String(((String) this.value).getBytes());
			}
		}
		else if (this.value != null && this.value instanceof BigDecimal) {
			// Uses the plain string form for output only; the stored value stays a BigDecimal.
			String plain = ((BigDecimal)this.value).toPlainString();
			if (this.getRoot() instanceof EbcdicMessage) {
				_value = new String(CodeConversion.meToAsc2(plain.getBytes()));
			} else {
				_value = new String(plain.getBytes());
			}
		}
		
		if (_value != null) sb.append(XmlUtil.escapeTags((String)_value));
		
		for (int i = 0; i < this.childList.size(); i++) {
			// Emptiness is tested with toString rather than toXMLString, so the same
			// template-skipping rule applies.
			if (!((Item)this.childList.get(i)).toString("", false).equals(""))
				sb.append("\n       ").append(tab).append(((Item)this.childList.get(i)).toXMLString(tab + "    ", false)).toString();
		}
		
		sb.append(new StringBuilder().append("\n   ").append(tab).toString());
		if (nodeTypeId == NODE_MESSAGE) {
			sb.append(new StringBuilder("</").append(name).append(">").toString());
		}
		else {
			sb.append(new StringBuilder("</").append(name).append(">").toString());
		}
		return sb.toString();
	}
}

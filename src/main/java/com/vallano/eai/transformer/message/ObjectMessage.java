/*
 * Carries a bean object as a message payload and keeps it in step with the layout's item tree
 * through the Apache Commons BeanUtils property API. doSetData walks the bean's readable
 * properties, stores each value in an item named after the property, and passes it to composeData,
 * which writes the value back into the payload, into a parent group object or into a list slot for
 * repeating items. getValue goes the other way, reading a property from the payload, or from a
 * group object resolved by recursing up through group parents. copy swaps in a deep copy of
 * another ObjectMessage's payload, and toLogString renders the item tree as nested bracketed text
 * with masking.
 */
package com.vallano.eai.transformer.message;

import com.vallano.eai.common.util.ObjectUtil;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.data.MessageData;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * DTO 객체 구조의 디지털전문. ItemPath 를 통해 data 페이로드를 접근 가능
 */
public class ObjectMessage extends Message {
	
	/** Name */
	public static final String NAME = "OBJECT";

	/** Item 이름에 적용되는 정규식 패턴 */
	public static final Pattern pattern = Pattern.compile("");

	/** data */
	private Object data;
	
	/** data getter */
	public Object getData(){
		return this.data;
	}

	/** Object를 생성한다 */
	public void createObject() {
		// The class name comes from the message's own refInfo, and newInstance needs a public
		// no-argument constructor; any failure loses its stack and keeps only the message text.
		String className = getRefInfo();
		try {
			this.data = newInstance(className);
		}
		catch (Exception e){
			throw new RuntimeException("ObjectMessage] Cannot create a ObjectMessage object. - " + e.getMessage());
		}
	}
	
	protected void doSetData(Object data) {
		// ObjectMessage's two-argument version never reads the refCountLimit flag.
		doSetData(data, false);
	}

	protected void doSetData(Object data, boolean refCountLimit) {
		// Payloads must be Serializable because copy accepts only Serializable data for its deep
		// copy.
		if (!(data instanceof Serializable)) {
			throw new InvalidDataTypeException("It is not a kind of Serializable class.", data);
		}
		
		// The payload is stored before the walk because composeData writes into this.data.
		this.data = data;
		
		try {
			// describe maps every readable property name to its value, and that includes "class"
			// from getClass, which is why it is skipped.
			Map map = PropertyUtils.describe(data);

			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				Object val = map.get(key);

				if (key.equals("class"))
					continue;

				// Item paths are the message name, a dot and the property, e.g. message ORDER with
				// property amount gives ORDER.amount.
				Item item = getOrCreateItem(getName() + "." + key, true);

				item.setValue(val);
				composeData(item, val);

				// Only a property whose declared type is exactly java.lang.Object is expanded, and
				// only one level, giving paths like ORDER.extra.code; properties declared with a
				// concrete bean type are not descended.
				if (val != null && "java.lang.Object".equals(PropertyUtils.getPropertyType(data, key).getName())) {
					Map _map = PropertyUtils.describe(val);

					for (Iterator _it = _map.keySet().iterator(); _it.hasNext();) {
						String _key = (String) _it.next();
						Object _val = _map.get(_key);

						if (_key.equals("class"))
							continue;

						Item subItem = getOrCreateItem(getName() + "." + key + "." + _key, true);

						subItem.setValue(_val);
						composeData(subItem, _val);
					}
				}
			}
		}
		catch (Exception e) {
			// Any failure in the walk, composeData's included, is rethrown as
			// InvalidAccessException.
			throw new InvalidAccessException(e.getMessage(), path, this, e);
		}
	}

	/**
	 * Items with a negative index are skipped here, as in toLogString.
	 */
	protected void composeData(Item item, Object value) throws InvalidAccessException {
		if (item.getIndex() < 0)
			return;

		String itemPath = item.getItemPath();
		Item parent = item.getParent();

		if (value != null && value instanceof byte[]) {
			// A byte array is turned into a String with the platform default charset before it is
			// stored.
			value = new String((byte[]) value);
		}

		if (parent == null)
			throw new InvalidAccessException("MESSAGE not defined in top root.", itemPath);

		Object target = data;

		// A group item with no value gets a fresh instance of its refInfo class, which is set on
		// the root payload under the item's name.
		if (item.isGroup() && value == null) {
			try {
				item.setValue(newInstance(item.getRefInfo()));
				PropertyUtils.setProperty(data, item.getName(), item.getValue());
			}
			catch (Exception e) {
                logger.error(e.getMessage(), e);
				throw new InvalidAccessException("Can not set the default value of the group : can not create an instance of the following class : " + getRefInfo(), itemPath,item.getRoot(),e);
			}
		}

		// The parent's group object is created if missing and always set on the root payload by
		// the parent's name, then becomes the write target; otherwise the target stays the root
		// payload.
		if (parent.isGroup()) {
			if (parent.getValue() == null) {
				try {
					parent.setValue(newInstance(item.getParent().getRefInfo()));
				}
				catch (Exception e) {
                    logger.error(e.getMessage(), e);
					throw new InvalidAccessException("Can not set the default value of the group.", itemPath,item.getRoot(),e);
				}
			}

			try {
				PropertyUtils.setProperty(data, parent.getName(), parent.getValue());
			}
			catch (Exception e) {
                logger.error(e.getMessage(), e);
				throw new InvalidAccessException("Can not set the default value of the group.", itemPath,item.getRoot(),e);
			}
			
			target = item.getParent().getValue();
		}

		try {
			if (target != null) {
				if (value != null) {
					// An item is repeating for "*", "+" or a numeric count above 1; a non-numeric
					// occType other than those makes parseInt throw, and the catch below wraps
					// that.
					if ("*".equals(item.getOccType()) || "+".equals(item.getOccType()) || Integer.parseInt(item.getOccType()) > 1) {
						PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(target, item.getName());

						if (descriptor == null) {
							throw new InvalidAccessException("[ObjectMessage, PropertyDescriptor] Unknown property '" + item.getName() + "'", itemPath);
						}

						if (PropertyUtils.getProperty(target, item.getName()) == null) {
							// A missing list is built from the property's declared type with a
							// no-argument constructor, so that type must be a concrete class, and
							// the cast below needs an AbstractList.
							Object val = Class.forName(PropertyUtils.getPropertyType(target, item.getName()).getName()).newInstance();

							PropertyUtils.setProperty(target, item.getName(), val);
						}
						AbstractList prop = (AbstractList) PropertyUtils.getProperty(target, item.getName());

						// Number wrappers have no no-argument constructor, so a number list is padded with null.
						while (prop.size() < item.getIndex() + 1)
							prop.add(prop.size(), value instanceof Number ? null : Class.forName(value.getClass().getName()).newInstance());

						// After padding the list holds at least index + 1 elements, e.g. index 2
						// on an empty list adds fillers at 0, 1 and 2, then slot 2 is replaced
						// with the value.
						PropertyUtils.setIndexedProperty(target, item.getName(), item.getIndex(), value);
					}
					else {
						// Non-repeating items go through the plain setter; a null value is never
						// written in either branch.
						PropertyUtils.setProperty(target, item.getName(), value);
					}
				}
			}
			else {
				throw new Exception("Target Item value is null. PropertyUtils.setProperty() can not execute.");
			}
		}
		catch (Exception e) {
			// The wrapped message names the target's class, or "null", to show where the write was
			// attempted.
			throw new InvalidAccessException("Can not set the Property to ItemPath, " + "target=" + (target == null ? "null" : target.getClass().getName()) + ", "+ e.getMessage(),
					itemPath, item.getRoot(), e);
		}
	}
	
	/**
	 * Message 정보로 deep copy
	 *
	 * @param message
	 */
 	public void copy(Message message) {
		// Only the other message's payload is replaced by a deep copy; this message's items are
		// not rebuilt.
		if (!(message instanceof ObjectMessage)){
			throw new InvalidMessageException("ObjectMessage | Invlid Message for copy.", message);
		}
 		
		Object obj = null;

		try {
			obj = message.getData();
		} catch(InvalidDataTypeException e){
			throw new InvalidMessageException(e, message);
		}
		
		if (!(obj instanceof Serializable)){
			throw new InvalidMessageException("ObjectMessage] Invlid Message for deep copy.", message);
		}
		
		try {
			this.data = ObjectUtil.deepCopy(obj);
		} catch (IOException e) {
			throw new InvalidMessageException(e, message);
		}
	}
	
	/**
	 * layout getter
	 *
	 * @return		현재 메시지 레이아웃
	 */
 	public Layout getLayout() {
 		
 		return this.layout;
	}
	
	/**
	 * 해당 Item 의 messageData getter
	 * 
	 * @param itemPath
	 * @return MessageData
	 */
	public MessageData getMessageData(String itemPath) {
		return null;
	}

	public void setMessageData(String itemPath, MessageData messageData) {
		return;
	}
	
	/**
	 * Object를 생성한다
	 *
	 * @param item
	 */
	public void createObject(Item item) {
		
		// Only a group whose reference item has a default value contained in its name gets a new
		// instance, e.g. default "A" and name "TypeA"; fields, messages and groups without a
		// reference item are left alone.
		if (item.isField() || item.isMessage()) {
			return;
		}
		
		Item refItem = item.getReferenceItem();
		
		if (refItem == null) {
			return;
 		}
		
		Object refItemDefaultValue = refItem.getDefaultValue();
		
		if (refItemDefaultValue == null) {
			return;
 		}
		
		String className = item.getRefInfo();
		
		String itemName = item.getName();
		int idx = itemName.indexOf(refItemDefaultValue.toString());
		
		if (idx == -1)
			return;
		
		try {
			setObject(item.getPath(), newInstance(className));
		
		} catch (Exception e){

			throw new RuntimeException("[ObjectMessage] Cannot create a ObjectMessage object. - " + e.getMessage());
		}		
	}

	/**
	 * The payload is created lazily from the message's refInfo on first read.
	 */
	private Object getValue(String itemPath) {
		
		if (this.data == null) {
			createObject();
		}
		
		Item item = getItem(itemPath, true);
		if(item == null){
		    throw new InvalidAccessException("Property not found in ItemPath.", itemPath);
		}
		Item parent = item.getParent();

		if (parent == null)
			throw new InvalidAccessException("MESSAGE not defined in top root.", itemPath);
		
		String _path = pattern.matcher(item.getName()).replaceAll("$1");
		Object target = data;
		
		// A missing group object is created on the parent item but, unlike composeData, is not
		// attached to the payload here.
		if (item.getParent().isGroup()) {
			if (item.getParent().getValue() == null) {
				try {
					parent.setValue(newInstance(item.getRefInfo()));
				}
				catch (Exception e) {
					throw new InvalidAccessException("Can not set the default value of the group : can not create an instance of the following class : " + getRefInfo(), itemPath);
				}
			}
			target = parent.getValue();
		}

		// With a message parent the item's name is read as a property of the target.
		if (parent.isMessage()) {
			try {
				return PropertyUtils.getProperty(target, _path);
			}
			catch (Exception e) {
                logger.error(e.getMessage(), e);
				throw new InvalidAccessException("Can not get Property with ItemPath.", itemPath,item.getRoot(),e);
			}
		}
		else if (parent.isGroup()) {
			// With a group parent the group object is fetched by recursing on the parent's path,
			// so resolution walks up to the message level; a null at any level gives null.
			Object obj = getValue(parent.getItemPath());
			
			if (obj == null)
				return null;
			
			String realPath = item.getName();
			
			if (item.isField()) {
			    try {
			      return PropertyUtils.getProperty(obj, realPath);
			    } catch (Exception e) {
                    logger.error(e.getMessage(), e);
			      throw new InvalidAccessException("Can not get Property with ItemPath.", itemPath,item.getRoot(),e);
			    } 
			} else {
			    return getGroupValue(item, itemPath);
			}
		}
		else {
			throw new InvalidAccessException("Parent can not be defined as FIELD in ItemPath.", itemPath);
		}
	}
	
	/**
	 * Array Group 형식의 값을 가져온다.
	 *
	 */
	private Object getGroupValue(Item item, String itemPath) {

		// Without a reference item the full item path is read from the root payload as a BeanUtils
		// nested or indexed property expression.
		Item refItem = item.getReferenceItem();
		
		if (refItem == null) {
			try {
				return PropertyUtils.getProperty(data, itemPath);
				
			}
			catch (Exception e) {
				throw new InvalidAccessException("Can not get Property with ItemPath.", itemPath,item.getRoot(),e);
			}
		} 
		else {
			// With a reference item its current value, e.g. 2, is looked for as "[2]" in the path,
			// and the part before it is read; if it is absent, null is returned.
			Object refValue = getObject(refItem.getPath());
			int idx = itemPath.indexOf("[" +refValue+"]");
			
			if (idx != -1) {
				String reaultPath = itemPath.substring(0, idx);
				
				try {
					return PropertyUtils.getProperty(data, reaultPath);
				}
				catch (Exception e) {
					throw new InvalidAccessException("Can not get Property with ItemPath.", itemPath,item.getRoot(),e);
				}				
			}
			else {
				return null;
			}			
		}
	}

	/**
	 * Class lookup and instantiation fail with separate messages, so the error tells a missing
	 * class from a missing public no-argument constructor.
	 */
	private Object newInstance(String className) {
		Class cobj = null;
		
		try {
			cobj=Class.forName(className);
		}catch(Exception e){
			throw new RuntimeException("Cannot find the class for value object. ["+className+"]- " + e.getMessage());
		}
		
		try {
			return cobj.newInstance();
		}catch(Exception e){
			throw new RuntimeException("Cannot create a ObjectMessage object. - " + e.getMessage());
		}		
	}

	/**
	 * Opens a bracket for each message or group item and keeps the pending closing brackets on a
	 * stack.
	 */
	public String toLogString() {
		StringBuffer sb = new StringBuffer();
		Stack stack = new Stack();
		
		sb.append(getName() + "[");
		stack.push("]");

		int prevDepth = 1;
		
		for (Iterator iter = iterator(); iter.hasNext();) {
			Item item = (Item) iter.next();	
			if(item.getIndex() < 0){
				continue;
			}
			// A depth lower than the previous item's pops one pending bracket, and a depth no
			// higher than it adds a ", " separator.
			if (item.getDepth() < prevDepth) {
				sb.append((String) stack.pop());
			}

			if (item.getDepth() <= prevDepth) {
				sb.append(", ");
			}

			switch (item.getNodeTypeId()) {
			case NODE_MESSAGE:
			case NODE_GROUP:
				sb.append(item.getName() + "[");
				stack.push("]");
				break;
			case NODE_FIELD:
	            // Fields marked "Y" are logged through maskString2 with the item's mask length
	            // instead of the raw value.
	            if("Y".equals(item.getMask())){
	            	sb.append(item.getName() + "=" + item.maskString2(item.getValue(), item.getMaskLength()));
                }else{
                	sb.append(item.getName() + "=" + item.getValue());
                }
				break;
			}
			prevDepth = item.getDepth();
		}
		
		// Brackets still open when the items run out are closed here, the outermost last.
		while (stack.size() > 0) {
			sb.append((String) stack.pop());
		}

		return sb.toString();
	}
	
	/**
	 * toString
	 *
	 * @return 결과 String
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("");
		if (data != null) {
			try {
				// If describe fails, the data section is left out of the output.
				sb.append("\n    data = |" + PropertyUtils.describe(data) + "|");
	        } catch (Exception e) {
	        	//무시
	        }
		}
		sb.append("\n" + super.toString());
		sb.append("");

		return sb.toString();
	}
}

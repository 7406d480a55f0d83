/*
 * Carries a message as a json-simple JSONObject and moves values between that JSON and the layout
 * item tree this message walks through inherited helpers. Input arrives through doSetData as a
 * string, bytes or a JSONObject; each top-level object is walked by doSetValue, which writes
 * scalars into items by dotted, indexed paths, and setValue then checks repetition counts. Writes
 * through composeData only mark the JSON stale, and getData rebuilds it from the items in depth
 * order with getJSONData before serializing. setMessageData loads values from DataNode trees using
 * slash-separated, 1-based paths, and validateMessage checks a JSON document against the layout
 * without storing it. Decimal fields are zero-padded to a fixed width by setFormatForJBC on input
 * and unpadded by getFormatForJBC on output.
 */
package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.layout.InvalidNodeException;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Types;
import com.vallano.eai.transformer.message.data.DataNode;
import com.vallano.eai.transformer.message.data.MessageData;
import com.vallano.eai.common.util.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class JSONMessage extends Message {
	private static final long serialVersionUID = -4490794379709362079L;

	private static Logger logger = Logger.getLogger("transformer");

	public final static String NAME = "JSON";

	/**
	 * Charset name used by doSetData to decode byte[] input; it is public, static and mutable, so
	 * a change affects every instance.
	 */
	public static String encode = "euc-kr";

	/**
	 * Holds either the last input given to doSetData or the tree last rebuilt by getData; copy
	 * makes it refer to another message's object.
	 */
	private JSONObject data;
	
	/**
	 * Set when an item with a non-negative index is written, so the next getData call rebuilds
	 * data from the items and clears the flag again.
	 */
	protected boolean bStaled = false;

	@Override
	public void createObject() {
		data = new JSONObject();
	}
	
	@Override
	protected void composeData(Item item, Object value) {
		// Items with a negative index do not mark the JSON stale, matching getJSONData, which
		// leaves index -1 items out of the output.
		if (item.getIndex() < 0) return;
		if (!bStaled) bStaled = true;
	}

	protected JSONObject getJSONObject() {
		return data;
	}

	@Override
	protected void doSetData(Object data) {
		doSetData(data, false);
	}

	@Override
	protected void doSetData(Object data, boolean refCountLimit) {
		try {
			if (data instanceof String) {
				// A JSON text whose top level is not an object fails this cast, and the exception
				// is wrapped below as MessageSetDataException.
				this.data = (JSONObject)JSONValue.parse((String) data);
			} else if (data instanceof byte[]) {
				// Bytes are decoded with the charset named in encode, not the platform default.
				this.data = (JSONObject)JSONValue.parse(new String((byte[]) data,encode));
			} else if (data instanceof JSONObject) {
				// The object is kept by reference, so later changes by the caller show through
				// this message.
				this.data = (JSONObject) data;
			} else if (data == null) {
				throw new InvalidDataTypeException( "Not able to generate JSON messages with data. Input value is null.", data);
			} else {
				throw new InvalidDataTypeException( "Not able to generate JSON messages with data. data type = " + data.getClass().getName(), data);
			}

			// Each top-level value is loaded under this message's own name, so the top-level key
			// never becomes part of an item path; two top-level objects both load into the same
			// paths.
			Iterator itor = this.data.keySet().iterator();
			while(itor.hasNext()) {
				String key = (String)itor.next();
				JSONObject root = (JSONObject)this.data.get(key);
			
				if(root instanceof JSONObject)
					setValue(root, getName());
			}
		} catch (Exception e) {
			throw new MessageSetDataException(e.getMessage(), this, data, e);
		}
	}

	/**
	 * JSON object 형태로 오는 데이터 설정하기
	 * @param obj
	 */
	public void setValue(JSONObject obj, String itempPath) throws InvalidAccessException {
		try {
			//Occ 처리하기
			HashMap validationTargets = new HashMap();
			doSetValue(obj, validationTargets, itempPath);

			Iterator iter = validationTargets.keySet().iterator();
			while(iter.hasNext()) {
				String itemPath = (String)iter.next();

				Item item = (Item)validationTargets.get(itemPath);
				int occCount = getInt(itemPath);

				// A count must be at least occMin, and at most occMax unless the occurrence type
				// is "*" or "+", which have no upper bound. Example: occMin 1, occMax 5, type
				// neither: a count of 6 fails, a count of 3 passes this test.
				if (occCount < item.getOccMin() || (!"*".equals(item.getOccType()) && !"+".equals(item.getOccType()) && occCount > item.getOccMax())) {
						throw new InvalidAccessException( "Number of iterations out of [OccMin ~ OccMax] , " + item.getName(), item.getItemPath());
				} else {
					// The count field must also agree with how many occurrences were actually
					// loaded, e.g. a count of 3 with only 2 array elements fails.
					if (occCount != item.arraySize()) {
						throw new InvalidAccessException( "The number of repetitions is different from the number of repetitions of the actual data. , " + item.getName(), item.getItemPath());
					}
				}
			}
		} catch (Exception e) {
			// Every failure, including the two range errors above, is rethrown wrapped as a
			// setValue error on this message's path.
			throw new InvalidAccessException("setValue error", this.getItemPath(), null, e);
		}
	}

	protected void doSetValue(Object message, HashMap validationTargets, String parentPath) {
		String itemPath = "";
		Item item = null;
		logger.debug("JSONMessage] parentPath : " + parentPath);
		if (message instanceof JSONObject) {
			JSONObject json = (JSONObject)message;
			//Create child
			Iterator i = json.keySet().iterator();
			while(i.hasNext()) {
				String keys = (String)i.next();
				Object obj = json.get(keys);
				if (obj instanceof JSONObject || obj instanceof JSONArray) {// in case json object or json array, need to recursive
					// The top level has an empty parentPath, so nothing is looked up for it.
					if (parentPath != null && !parentPath.isEmpty()) {
						item = getOrCreateItem(denomalizeXPath(parentPath));
					}
					try {
						// Child paths join with a dot except at the top, so key "amt" under
						// "msg.list" gives "msg.list.amt" and under "" gives just "amt".
						doSetValue(obj, validationTargets, parentPath + ("".equals(parentPath)?"":".") + keys);
					} catch (InvalidNodeException e) {
						continue;
					}
				} else {
					itemPath = parentPath + ("".equals(parentPath)?"":".") + keys;

					try {
						// The dotted path is converted to indexed form first, e.g. "msg.list.amt"
						// becomes "msg.list[0].amt[0]".
						item = getOrCreateItem(this.denomalizeXPath(itemPath));

						if (item == null) {
							throw new InvalidAccessException("Item is not exist.", itemPath);
						}
						if (item.getOccRef() != null && !"".equals(item.getOccRef())) {
							// Registers the sibling count field this item refers to so that
							// setValue can check it once loading ends.
							validationTargets.put(item.getParent().getItemPath() + "." + item.getOccRef(), item);
						}
						if (obj == null) {
							setString(itemPath,null);
						} else if (obj instanceof String) {
							// Decimal strings are padded to the layout width before storing, e.g.
							// "10" with length 8 and 3 decimals becomes "0010.000"; a value too
							// wide throws and is wrapped below.
							if (item.getDataTypeId() == Types.TYPE_BIGDECIMAL) {
								String d = setFormatForJBC((String)obj, item.getLength(), item.getDecimalPointLength());
								setString(itemPath, d, true);
							} else {
								setString(itemPath, (String)obj);
							}
						} else if (obj instanceof Integer){
							setInt(itemPath, (Integer)obj);
						} else if (obj instanceof Float) {
							setFloat(itemPath, (Float)obj);

						} else if (obj instanceof Boolean) {
							setObject(itemPath, (Boolean)obj);

						} else if (obj instanceof Object) {
							setObject(itemPath, obj);
						}
					} catch (InvalidNodeException ie) {
						continue;
					} catch (Exception e) {
						throw new InvalidAccessException(e.getMessage(), itemPath, this, e);
					}
				}
			}
		} else if (message instanceof JSONArray) {
			JSONArray arr = (JSONArray)message;
			// Array elements get a 0-based index on the parent path, so the third element of
			// "msg.list" is "msg.list[2]".
			for (int i = 0; i < arr.size(); i++) {
				Object arrayItem = arr.get(i);
				if (arrayItem instanceof JSONObject || arrayItem instanceof JSONArray) //recursive
				{
					if (parentPath != null && !parentPath.isEmpty()) {
						try {
							item = getOrCreateItem(denomalizeXPath(parentPath 
									+ "[" + i + "]"));
						} catch (InvalidNodeException ie) {
							continue;
						}
					}
					doSetValue(arrayItem, validationTargets, parentPath + "[" + i + "]");
				} else {//value
					Object obj = arrayItem;
					if (parentPath != null && !parentPath.isEmpty()) {
						try {
							item = getOrCreateItem(denomalizeXPath(parentPath 
									+ "[" + i + "]"));
						} catch (InvalidNodeException ie) {
							continue;
						}
					}
					itemPath = parentPath + ("[" + i + "]");
					item = getOrCreateItem(denomalizeXPath(itemPath));
					if (item == null) {
						throw new InvalidAccessException("Item is not exist.", itemPath);
					} 
						 
					try {
						if (item.getOccRef() != null && !"".equals(item.getOccRef())) {
							validationTargets.put(item.getParent().getItemPath() + "." + item.getOccRef(), item);
						}
						if (obj instanceof String) {
							if (item.getDataTypeId() == Types.TYPE_BIGDECIMAL) {
								String d = setFormatForJBC((String)obj, item.getLength(), item.getDecimalPointLength());
								setString(itemPath, d, true);
							} else {
								setString(itemPath, (String)obj);
							}
						} else if (obj instanceof Integer){
							setInt(itemPath, (Integer)obj);
						} else if (obj instanceof Float) {
							setFloat(itemPath, (Float)obj);

						} else if (obj instanceof Boolean) {
							setObject(itemPath, (Boolean)obj);

						} else {
							// Any other scalar, such as a Long or Double, is stored as its text; a
							// null element stays null.
							setString(itemPath, obj == null ? null : obj.toString());
						}
					} catch (InvalidNodeException ie) {
						continue;
					} catch (Exception e) {
						throw new InvalidAccessException(e.getMessage(), itemPath, this, e);
					}
				}
			}
		}
	}

	/**
	 * Maps a layout data type to a JSON value type. 2102 and 2104 become Integer, 2103 becomes Long, 2105 becomes
	 * Double, 2106 becomes Float, 2117 becomes Boolean, and anything else stays a String. A non-numeric value
	 * for a numeric type throws NumberFormatException.
	 */
	private Object toJsonObjectType(int itemType, String value) {
		// An empty or null value yields null, so the key is written with a JSON null value.
		Object jsonValueObject = null;
		if (value == null || value.length() == 0)
			return null;
		switch (itemType) {
		case Types.TYPE_STRING:
			jsonValueObject = value;
			break;
		case Types.TYPE_INT:
		case Types.TYPE_SHORT:
			jsonValueObject = new Integer(value);
			break;
		case Types.TYPE_LONG:
			jsonValueObject = new Long(value);
			break;
		case Types.TYPE_DOUBLE:
			jsonValueObject = new Double(value);
			break;
		case Types.TYPE_FLOAT:
			jsonValueObject = new Float(value);
			break;
		case Types.TYPE_BOOLEAN:
			jsonValueObject = new Boolean(value);
			break;
		default:
			jsonValueObject = value;
			break;
		}
		return jsonValueObject;
	}

	protected JSONObject getJSONData() throws Exception {
		return getJSONData(false);
	}
	protected JSONObject getJSONData(boolean isMask) throws Exception {
		// The result always has the shape {name: {...}}, with every item nested under the object
		// keyed by this message's name.
		JSONObject root = new JSONObject();
		JSONObject messageName = new JSONObject();
		root.put(getName(), messageName);
		Stack stack = new Stack();

		Object parent = messageName;
		Item item = null;
		Object current = null;
		JSONObject obj = null;
		JSONArray arr = null;

		stack.push(messageName);
		// The stack depth tracks item depth: messageName sits at depth 1, and each pushed
		// container hosts the next deeper level.
		int prevDepth = 1;
		try {
			Iterator iter = this.iterator();
			while (iter.hasNext()) {
				item = (Item) iter.next();
				if (item == null || item.getIndex() == -1) {
					continue;
				}
				// When the walk climbs back up, one container is popped per level, e.g. going from
				// depth 3 to depth 1 pops two containers.
				if (item.getDepth() < prevDepth) {
					for (int j = 0; j < prevDepth - item.getDepth();  j++) {
						stack.pop();
					}
				}
				prevDepth = item.getDepth();
				parent = stack.peek();
				switch (item.getNodeTypeId()) {
				case NODE_MESSAGE: // group
					if(parent instanceof JSONObject) {
						obj = (JSONObject)parent; 
						current = new JSONObject();
						obj.put(item.getName(), current);
						stack.push(current);
					} else {
						logger.error("not support parent type JSONArray");
						throw new Exception("not support parent type JSONArray"); 
					}
					break;
				case NODE_GROUP: // array
					if(parent instanceof JSONObject) {
						obj = (JSONObject)parent;
						// occMax above 1, or -1 (treated as unbounded, as setDataNodeValue also
						// does), means a repeated group: each occurrence appends a new object to
						// one array stored under the item's name.
						if (item.getOccMax() > 1 || item.getOccMax() == -1) {
							arr = (JSONArray)obj.get(item.getName());
							if (arr == null) { 
								arr = new JSONArray(); 
							}
							current = new JSONObject();
							arr.add(current);
							obj.put(item.getName(), arr);
						} else {
							current = new JSONObject();
							obj.put(item.getName(), current);
						}
						// Only groups with children are pushed, so a childless group does not
						// shift the depth of the items after it.
						if (item.getChildCount() > 0)  {
							stack.push(current);
						}
					} else {
						logger.error("not support parent type JSONArray");
						throw new Exception("not support parent type JSONArray"); 
					}
					break;
				case NODE_FIELD: // field
				// Constants are written under the key "-" + name, and the array lookup below uses the
				// same key, so a repeated constant appends to its earlier array.
				case NODE_ATTR: // constant, written with a "-" prefix
					String prefix = "";
					if (item.getNodeTypeId() == NODE_ATTR) {
						prefix = "-";
					}
					if(parent instanceof JSONObject) {
						obj = (JSONObject)parent;
						String val = getStringValue(item.getValue(), item);
						// Masking applies only when requested, the item's mask flag is "Y" and its
						// type is string.
						if(isMask && "Y".equals(item.getMask()) && Types.TYPE_STRING == item.getDataTypeId()) {
							val = maskString2(item.getValue().toString(), item.getMaskLength());
						}
						Object value = toJsonObjectType(item.getDataTypeId(), val);
						// Repeated fields are collected into an array in iteration order; the
						// first occurrence creates it and later ones append.
						if (item.getOccMax() > 1 || item.getOccMax() == -1) {
							obj = (JSONObject)parent;
							arr = (JSONArray)obj.get(prefix + item.getName());
							if (arr == null) {
								arr = new JSONArray();
								arr.add(value);
								obj.put(prefix + item.getName(), arr);
							} else {
								arr.add(value);
							}
						} else {
							obj = (JSONObject)parent;
							obj.put(prefix + item.getName(), value);
						}
					} else {
						logger.error("not support parent type JSONArray");
						throw new Exception("not support parent type JSONArray"); 
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Any failure, including a container that is not an object, is logged and rethrown
			// wrapped in a plain Exception.
			throw new Exception(e);
		}
		return root;
	}

	private String getStringValue(Object value, Item item) throws Exception {
		if (value == null) {
			return null;
		}
		// Starting from the empty string means a value of any type not listed below (Long, Double
		// and so on) returns "", which toJsonObjectType then turns into null.
		String val = "";
		if (value instanceof String) {
			String data = (String)value;
			if (item.getDataTypeId() == Types.TYPE_BIGDECIMAL) {
				// Decimal items drop their padding, e.g. "0010.030" with length 8 and 3 decimals
				// becomes "10.030".
				val = getFormatForJBC(data, item.getLength(), item.getDecimalPointLength());
			} else {
				val = data;
			}
		} else if (value instanceof byte[]) {
			// byte[] values are decoded with the platform default charset.
			String data = new String((byte[])value);
			if (item.getDataTypeId() == Types.TYPE_BIGDECIMAL) {
				val = getFormatForJBC(data, item.getLength(), item.getDecimalPointLength());
			} else {
				val = data;
			}
		} else if (value instanceof BigDecimal) {
			String data = ((BigDecimal)value).toPlainString();
			if (item.getDataTypeId() == Types.TYPE_BIGDECIMAL) {
				val = getFormatForJBC(data, item.getLength(), item.getDecimalPointLength());
			} else {
				val = data;
			}
		} else if (value instanceof Integer) {
			String data = String.valueOf(value);
			if (item.getDataTypeId() == Types.TYPE_BIGDECIMAL) {
				val = getFormatForJBC(data, item.getLength(), item.getDecimalPointLength());
			} else {
				val = data;
			}
		} else if (value instanceof Boolean) {
			String data = String.valueOf(value);
			val = data;
		}
		return val;
	}

	@Override
	public Object getData() {
		
		// The JSON is rebuilt only after item writes, so repeated calls without changes reuse the
		// cached tree.
		if(bStaled) {
			try {
				data = getJSONData();
			} catch (Exception e) {
				throw new InvalidDataTypeException(e.getMessage(), "JSONMessage.getData() method", e);
			}
			bStaled = false;
		}
		
		// The result is always the serialized text, not the JSONObject itself.
		return data.toJSONString();
	}

	@Override
	public MessageData getMessageData(String itemPath) throws Exception {
		// Returns null for any path.
		return null;
	}

	@Override
	public void setMessageData(String itemPath, MessageData messageData) {
		// The item is looked up before the null check, so an unknown path is met even when the
		// data is null.
		Item itemInfo = getItem(itemPath, true);
		if (messageData == null) {
			if (logger.isWarnEnabled()) {
				logger.warn("The data is null and is ignored.");
			}
			return;
		}
		try {
			int dataNodeCount = messageData.getDataNodeCount();
			for (int i = 0; i < dataNodeCount; i++) {
				DataNode dataNode = messageData.getDataNode(i);
				// Only data nodes whose name equals the item's own name are loaded; others are
				// logged and skipped.
				if (!itemInfo.getName().equals(dataNode.getName())) {
					if (logger.isWarnEnabled()) {
						logger.warn( 
								new StringBuffer(
										"Item name and data name are different and are ignored. - ").append(itemInfo.getName()).append(" In subordinate, ").append(dataNode.getName()).toString());
					}
					continue;
				}

				// Fields and already indexed paths are used as given; otherwise the i-th node goes
				// to a 1-based index, so the second node loads into "path[2]".
				if (itemInfo.isField())
					setDataNode(dataNode, itemInfo, itemPath);
				else if (itemPath.charAt(itemPath.length() - 1) == ']') {
					setDataNode(dataNode, itemInfo, itemPath);
				} else {
					setDataNode(dataNode, itemInfo, new StringBuffer(itemPath).append("[").append(i + 1).append("]").toString());
				}
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new InvalidAccessException(e.getMessage(), itemPath, itemInfo.getRoot(), e);
		}
	}

	private void setDataNode(DataNode parentDataNode, Item parentItemInfo, String parentPath) {
		DataNode dataNode;
		Item thisItem;
		int dataCount = parentDataNode.getDataCount();
		// The node's own values are written before its children are walked.
		if (dataCount > 0)
			setDataNodeValue(parentDataNode,parentItemInfo,parentPath);

		int childCount = parentDataNode.getChildCount();
		// Counts repetitions per child item name, so that same-named complex children get
		// consecutive 1-based indexes.
		HashMap repCounts = new HashMap();
		for (int childIndex = 0; childIndex < childCount; childIndex++) {
			dataNode = parentDataNode.getNode(childIndex);
			if (dataNode.getTypeId() == Types.TYPE_UNKNOWN) { // complex node
				thisItem = parentItemInfo.getChildByName(dataNode.getName());
				if (thisItem == null) {
					if (logger.isWarnEnabled()) {
						logger.warn(
								new StringBuilder("Can not find the item. This node is ignored. - ").append(dataNode.getName()).toString());
					}
					continue;
				}
				Integer rep = (Integer) repCounts.get(thisItem.getName());
				// Example: two complex children named "row" load into "parent/row[1]" and
				// "parent/row[2]".
				int repIndex = (rep == null) ? 1 : rep.intValue() + 1;
				repCounts.put(thisItem.getName(), Integer.valueOf(repIndex));
				setDataNode(dataNode, thisItem, 
						new StringBuffer(parentPath).append("/").append(thisItem.getName()).append("[").append(repIndex).append("]").toString());
			} else {
				// Simple children with no matching item are skipped without a warning.
				thisItem = parentItemInfo.getChildByName(dataNode.getName());
				if (thisItem != null)
					setChildDataNodeValue(dataNode,thisItem,parentPath);
			}
		}
	}

	private void setChildDataNodeValue(DataNode dataNode,Item thisItem, String parentPath) {
		setDataNodeValue(dataNode, thisItem, new StringBuffer(parentPath).append("/").append(thisItem.getName()).toString());
	}

	private void setDataNodeValue(DataNode dataNode, Item thisItem, String basePath) {
		Object data;
		String path = null;
		// Writes at most occMax values, with a negative occMax meaning no limit, and never more
		// than the node holds; occMax 3 with 5 values writes 3.
		int count = thisItem.getOccMax();
		if (count < 0) {
			count = Integer.MAX_VALUE;
		}
		if (count > dataNode.getDataCount())
			count = dataNode.getDataCount();

		for (int di = 0; di < count; di++) {
			try {
				// A path already ending in an index is used as is; otherwise value di goes to
				// basePath[di+1].
				if (basePath.charAt(basePath.length() - 1) == ']') 
					path = basePath;
				else
					path = new StringBuffer(basePath).append("[").append(di + 1).append("]").toString();
				data = dataNode.getData(di);
				switch (dataNode.getTypeId()) {
				case Types.TYPE_UNKNOWN: // complex
					throw new Exception( "Unknown result value type. - " + dataNode.getTypeId());
				case Types.TYPE_STRING: // string
					if (data instanceof String)
						setString(path, (String) data);
					else
						setString(path, data.toString());
					break;
				case Types.TYPE_INT: // int
					if (data instanceof Number)
						setInt(path, ((Number) data).intValue());
					else
						setInt(path, Integer.parseInt(data.toString()));
					break;
				case Types.TYPE_LONG: // long
					if (data instanceof Number)
						setLong(path, ((Number) data).longValue());
					else
						setLong(path, Long.parseLong(data.toString()));
					break;
				case Types.TYPE_SHORT: // short
					if (data instanceof Number)
						setShort(path, ((Number) data).shortValue());
					else
						setShort(path, Short.parseShort(data.toString()));
					break;
				case Types.TYPE_DOUBLE: // double
					if (data instanceof Number)
						setDouble(path, ((Number) data).doubleValue());
					else
						setDouble(path, Double.parseDouble(data.toString()));
					break;
				case Types.TYPE_FLOAT: // float
					if (data instanceof Number)
						setFloat(path, ((Number) data).floatValue());
					else
						setFloat(path, Float.parseFloat(data.toString()));
					break;
				case Types.TYPE_BYTEARRAY: // byte array
					if (data instanceof byte[])
						setByteArray(path, (byte[]) data);
					else if (data instanceof String) {
						setByteArray(path, ((String) data).getBytes());
					} else
						setByteArray(path, data.toString().getBytes());
					break;
				case Types.TYPE_OBJECT: // object
					setObject(path, data);
					break;
				case Types.TYPE_BOOLEAN: // boolean
					// Boolean values given as any other type are not written.
					if(data instanceof String){
						setObject(path, Boolean.valueOf((String) data));
					}else{
						if(data instanceof byte[]){
							setObject(path, Boolean.valueOf(new String((byte[]) data)));
						}else if(data instanceof Boolean){
							setObject(path, (Boolean)data);
						}
					}
					break;
				default:
					throw new Exception( "Uses undefined default value types. -  " + thisItem.getDataTypeId());
				}
			} catch (Exception e) {
				// A failed value is logged and skipped, so one bad value does not stop the
				// remaining ones.
				if (logger.isWarnEnabled()) {
					logger.warn(new StringBuilder(
									"An error occurred while allocating message data. Errors that occur are ignored. - ").append(e.getMessage()).toString());
				}
				continue;
			}
		}
	}

	/**
	 * Matches a bracketed decimal index such as "[12]" and captures its digits.
	 */
	public static final Pattern pattern = Pattern.compile("\\[([0-9]+)\\]");

	// Turns a dotted path into indexed form: every segment gets [0] unless indexed, and the first index is dropped
	protected String denomalizeXPath(String xpath) {
		String itemPath = xpath;
		if (!itemPath.endsWith("]")) {
			itemPath = itemPath + "[0]";
		}
		// Example: "msg.list.amt" becomes "msg[0].list[0].amt[0]" here, and dropping the first
		// index gives "msg.list[0].amt[0]"; "msg.list[2]" ends as "msg.list[2]".
		itemPath = itemPath.replaceAll("([ㄱ-ㅎ가-힣a-zA-Z0-9_]+)(\\.)", "$1[0]$2");
		itemPath = itemPath.replaceFirst("\\[[0-9]+\\]", "");
		return itemPath;
	}

	@Override
	public void copy(Message message) throws Exception {
		try {
			// The other message's JSONObject is shared, not duplicated, so later changes to it
			// show in both; a message of another type fails the cast and is wrapped as
			// InvalidMessageException.
			this.data = ((JSONMessage) message).getJSONObject();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new InvalidMessageException(e.getMessage(), message, e);
		}
	}

	@Override
	public String toLogString() {
		try {
			// Builds a fresh masked tree, leaving the cached data and the stale flag untouched.
			JSONObject json = getJSONData(true);
			return json.toJSONString();
		} catch (Exception e) {
			logger.error("[JSONMessage] " + e.getMessage(), e);
		}
		// Returns null when the tree cannot be built; the error is only logged.
		return null;
	}
	
	public void validateMessage(Object data) throws InvalidDataTypeException {
		JSONObject jsonData = null;
		if (data instanceof String) {
			jsonData = (JSONObject)JSONValue.parse((String) data);
		} else if (data instanceof byte[]) {
			// Unlike doSetData, bytes here are decoded with the platform default charset.
			jsonData = (JSONObject)JSONValue.parse(new String((byte[]) data));
		} else if (data instanceof JSONObject) {
			jsonData = (JSONObject) data;
		} else if (data == null) {
			throw new InvalidDataTypeException( "Not able to generate JSON messages with data. Input value is null.", data);
		} else {
			throw new InvalidDataTypeException( "Not able to generate JSON messages with data. data type = " + data.getClass().getName(), data);
		}
		
		// 각 항목별 처리
		validateItems(this, jsonData);
	}
	
	/**
	 * Checks one JSON object against one item's children, recursing into groups, then rejects any
	 * JSON key that is not a child name.
	 */
	public void validateItems(Item validateItem, JSONObject jsonData) throws InvalidDataTypeException {
		List<Item> children = validateItem.getChildList();
		String lastParentPath = validateItem.getItemPath();
		List<String> childernItemNames = new ArrayList<String>();
		for(Item item : children) {
			if(item.getIndex() == -1)
				continue;
			String parentPath = item.getParent().getItemPath();

			// lastParentPath never changes, so only direct children of validateItem are checked
			// and named.
			if(parentPath.equals(lastParentPath)) {
				lastParentPath = parentPath;
				childernItemNames.add(item.getName());
				
				try {
					logger.debug("Message] " + parentPath + " N:" + item.getName() + " C:" + item.getClass().getSimpleName() + " T:" + item.getNodeTypeId() + " I:" + item.getIndex() + " O-MIN:" + item.getOccMin() +  " O-MAX:" + item.getOccMax() + " O-TYPE:" + item.getOccType() + " PARENT:" + item.getParent().getName());
					 int i = 0;
					 
					switch (item.getNodeTypeId()) {
						case NODE_GROUP: // array
							// A group given as an object is checked once; otherwise it must be an
							// array whose elements are all objects, and any other value type fails
							// with a ClassCastException caught below.
							Object groupValue = jsonData.get(item.getName());
							if (groupValue instanceof JSONObject) {
								validateItems(item, (JSONObject)groupValue);
								break;
							}
							JSONArray array = (JSONArray)groupValue;
							if(array == null) {
								String pathWithoutRoot = StringUtils.substringAfter(item.getItemPath(), "].");
								throw new InvalidDataTypeException("Faild to find array[" + pathWithoutRoot + "] in dataPart[" + item.getRoot().getName() + "]", "");
							}
							for(i=0; i<array.size(); i++) {
								JSONObject groupObjcet = (JSONObject)array.get(i);
								validateItems(item, groupObjcet);
							}
							break;
						case NODE_FIELD: // field
							// Only strings and Integer or Long values get a length; for numbers it
							// is the digit count including a minus sign, so -1234 has length 5.
							int fieldLength = item.getLength();
							
							int objectLength = 0;
							
							Object object =  jsonData.get(item.getName());
							if(object == null) {
								String pathWithoutRoot = StringUtils.substringAfter(item.getItemPath(), "].");
								throw new InvalidDataTypeException("Faild to find field[" + pathWithoutRoot + "] in dataPart[" + item.getRoot().getName() + "]", "");
							}
							
							if(object instanceof String) {
								String strObject = (String) object;
								objectLength = strObject.length();
							}
							else if(object instanceof Integer || object instanceof Long) {
								long intObject = ((Number) object).longValue();
								objectLength = String.valueOf(intObject).length();
							}
							
							// A field length of 0 or less turns the check off, e.g. length 5
							// accepts "12345" and rejects "123456".
							if(fieldLength > 0 && objectLength > fieldLength) {
								throw new InvalidDataTypeException("Invalide field[" + item.getItemPath() + "] because data size[" + objectLength + "] bigger then field size [" + fieldLength + "]", item.getItemPath());
							}
						
							break;
						default:
							break;
					}
				}
				catch(Exception e) {
					logger.error("Failed to vaidation Field[" + item.getItemPath() + "]. Exception[" + e.getMessage() + "]");
					// The failure is logged with the item's path and rethrown unchanged.
					throw e;
				}
			}
		}
		
		// Reverse check: a JSON key with no matching child name fails, so an extra key such as
		// "note" is rejected even when every item is present.
		Iterator iterator = jsonData.keySet().iterator();
		while (iterator.hasNext()) {
		    Object key = iterator.next();
		    String keyStr = String.valueOf(key);
		    if(childernItemNames.contains(keyStr))
		    	continue;
		    else {
		    	throw new InvalidDataTypeException("Invalide Jsonobject [" + keyStr + "] that are not matched field of [" + validateItem.getItemPath() + "]", "");
		    }
		}
	}
	
	static String jsonString="{\"STD_Message\":{ \"HEDR\":{  \"ENCD_CMPI_DVCD\":\"0\",  \"GUID\":\"123456789012345678901234567890123000\",  \"MESG_DMAN_DVCD\":\"S\",  \"MESG_VER_NO\":\"R10\",  \"FRST_TRNM_IPAD\":\"\",  \"FRST_TRNM_SYS_CD\":\"\",  \"TRNM_SYS_CD\":\"\",  \"GNRZ_TMOT_TKTM\":\"030\",  \"TX_TMOT_TKTM\":\"030\" }, \"COM\":{  \"TX_SRVC_INFO\":{   \"GROUP_CMP_CD\":\"034\",   \"SRVC_ID\":\"testEAI\",   \"PROCS_RSLT_RCMS_SRVC_ID\":\"\",   \"IF_ID\":\"JSN0400KED\",   \"TX_SYNZ_DVCD\":\"\",   \"HMAB_DVCD\":\"2\",   \"OTSD_CHNL_INST_CD\":\"\",   \"SYS_OPRT_ENV_DVCD\":\"D\",   \"TX_TYP_DVCD\":\"O\",   \"ORTR_RESTR_YN\":\"\",   \"ORTR_GUID\":\"\"  },  \"CHNL_INFO\":{   \"TX_BRCD\":\"\",   \"RLTR_BRCD\":\"\",   \"CHNL_TYCD\":\"5\",   \"CHNL_DTLS_CLCD\":\"\",   \"SCN_NO\":\"\",   \"LANG_DVCD\":\"KOR\"  },  \"BZWK_PROCS_INFO\":{   \"BZOP_DT\":\"\",   \"TLRNO\":\"\",   \"CSIF_IDNT_DVCD\":\"\",   \"CSIF_ID\":\"\",   \"IDC_IMG_NO\":\"\",   \"LOGIN_DVCD\":\"\",   \"MESG_DMAN_DT\":\"\",   \"MESG_DMAN_TKTM\":\"\"  } }, \"EAI_Message\":{  \"COMMON\":{   \"empNo\":\"0200\"  },  \"INDIVIDUAL\":{   \"deptCd\":\"12000\",   \"deptNm\":\"D\",   \"telNo\":\"\",   \"email\":\"\",   \"addr\":\"\"  } }}}";

	/**
	 * Prints sample results of the padding and unpadding formats.
	 */
	public static void main(String[] args) throws Exception {

		System.out.println("10="+setFormatForJBC("10", 8, 3));
		System.out.println("10.0="+setFormatForJBC("10.0", 8, 3));
		System.out.println("-10.0="+setFormatForJBC("-10.0", 8, 3));
		System.out.println("10.03="+setFormatForJBC("10.03", 8, 3));
		System.out.println("10000.03="+setFormatForJBC("10000.03", 8, 3));
		System.out.println("0010.000="+getFormatForJBC("0010.000", 8, 3));
		System.out.println("-010.000="+getFormatForJBC("-010.000", 8, 3));
		System.out.println("0010.030="+getFormatForJBC("0010.030", 8, 3));
		System.out.println("00000130="+getFormatForJBC("0010.030", 8, 0));

	
	}

	/**
	 * Prints each string leaf as header.key[value] and array elements as header.key.(i)[value],
	 * recursing into nested objects; for non-string leaves it prints the value's class.
	 */
	public static void printObject(String header, JSONObject json) {
		Iterator itor = json.keySet().iterator(); 
		while(itor.hasNext()) {
			String key = (String)itor.next();
			Object value = json.get(key);
			if(value instanceof String) {
				System.out.println(header + "." + key + "[" + (String)json.get(key) + "]");
			} else if(value instanceof JSONArray){
				JSONArray arr = (JSONArray)value;
				for(int i = 0; i < arr.size(); i++) {
					Object ja = arr.get(i);
					if (ja instanceof JSONObject) {
						printObject(header + "." + key, (JSONObject)ja);
					} else if (ja instanceof String) {
						System.out.println(header + "." + key + ".(" + i + ")[" + (String)ja + "]");
					} else {
						System.out.println(header + "." + key + ".(" + i + ")[" + json.get(key).getClass() + "]");
					}
				} 
			}  else if(value instanceof JSONObject){
				printObject(header + "." + key, (JSONObject)value);
			} else {
				System.out.println(header + "." + key + "[" + json.get(key).getClass() + "]");
			}
		}
	}

	/**
	 * Pads a decimal to exactly length characters, with pointLength digits after the point.
	 * Example: "-10.0" with length 8 and 3 decimals gives pattern "-000.000" and the result
	 * "-010.000".
	 */
	private static String setFormatForJBC(String value, int length, int pointLength) throws Exception{
		if (!isValid(value, length, pointLength)){
			throw new Exception("Invalid format Error.");
		}
		boolean isMinus = false;
		String pattern = "";
		// A minus sign anywhere marks the value negative and is removed before parsing.
		if(value.indexOf("-") >= 0){
			isMinus = true;
		}

		String data = value.replaceAll(" ", "").replaceAll("-", "");
		if(pointLength > 0){
			// The point takes one column and a minus sign another, so the integer part gets
			// length-pointLength-1 digits, one fewer when negative.
			for(int i=(isMinus?1:0); i<length-pointLength-1; i++){
				pattern = pattern + "0";      
			}
			pattern = pattern + ".";
			for(int i=0; i<pointLength; i++){
				pattern = pattern + "0";
			}
		}else{
			for(int i=(isMinus?1:0); i<length-pointLength; i++){
				pattern = pattern + "0";      
			}
		}
		if(isMinus)
			pattern = "-"+pattern;

		// "0" digits force zero padding, and the leading "-" is emitted as the minus sign for the
		// already positive number.
		DecimalFormat format = new DecimalFormat(pattern);
		BigDecimal num = new BigDecimal(data);
		return format.format(num);
	}

	/**
	 * Same layout as setFormatForJBC, but "#" integer digits drop leading zeros while the decimals
	 * stay fixed, so "0010.030" with length 8 and 3 decimals gives "10.030".
	 */
	private static String getFormatForJBC(String value, int length, int pointLength) throws Exception{
		if (!isValid(value, length, pointLength)){
			throw new Exception("Invalid format Error");
		}
		boolean isMinus = false;
		String pattern = "";
		if(value.indexOf("-") >= 0){
			isMinus = true;
		}

		String data = value.replaceAll(" ", "").replaceAll("-", "");
		if(pointLength > 0){
			for(int i=(isMinus?1:0); i<length-pointLength-1; i++){
				pattern = pattern + "#";          
			}
			pattern = pattern + ".";
			for(int i=0; i<pointLength; i++){
				pattern = pattern + "0";
			}
		}else{
			for(int i=(isMinus?1:0); i<length-pointLength; i++){
				pattern = pattern + "#";     
			}
		}
		if(isMinus)
			pattern = "-"+pattern;

		DecimalFormat format = new DecimalFormat(pattern);
		BigDecimal num = new BigDecimal(data);
		return format.format(num);
	}

	private static boolean isValid(String value, int length, int pointLength){
		// Only spaces are removed, so a minus sign counts toward the integer part's length.
		String[] data = value.replaceAll(" ", "").split("[.]");
		if(pointLength > 0){
			if(data.length == 1){
				// With decimals, the integer part may have at most length-pointLength-1
				// characters, e.g. 4 for length 8 and 3 decimals.
				if(data[0].length() > length-pointLength-1){
					return false;
				}
			}else if(data.length == 2){
				if(data[0].length() > length-pointLength-1){
					return false;
				}
				if(data[1].length() > pointLength){
					return false;
				}
			}else{
				return false;
			}
		}else{
			if(data.length == 1){
				// Without decimals, a fractional part fails and the integer part may have at most
				// length-1 characters, e.g. 7 for length 8.
				if(data[0].length() > length-pointLength-1){
					return false;
				}
			}else{
				return false;
			}
		}
		return true;
	}
	
	
	@Override
	public String toString() {
		try {
			// Refreshes data from the items first, so the text printed below matches the current
			// item values.
			getData();
		} catch (Exception e) {
			logger.error("[JSONMessage] " + e.getMessage(), e);
		}
		StringBuffer sb = new StringBuffer();
		sb.append(getName()).append(" (JSONMessage)");
		sb.append(super.toString());
		if (data != null) {
			sb.append("\n     | data = \n").append(getData());
		}
		sb.append("\n     +--------------------------------------------------------------------------------------------------+");
		return sb.toString();
	}
}

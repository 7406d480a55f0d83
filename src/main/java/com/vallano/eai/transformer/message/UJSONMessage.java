/*
 * Maps JSON messages to and from a tree of layout items. Incoming data goes through doSetData,
 * which parses text or bytes into a JSONObject. setValue and doSetValue then walk that tree and
 * write each leaf into the item at a matching path, and setValue checks the repeat counts it
 * collected along the way. Outgoing data goes through getData and toLogString, which walk the
 * items by depth with a stack and build a fresh JSON tree. Writes go through composeData, which
 * marks the cached tree stale, so getData rebuilds it only when needed. setMessageData is a third
 * input path: it copies DataNode trees into items using 1-based, slash-separated paths.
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

/**
 * Holds the last parsed or built JSON tree plus a staleness flag; the item tree inherited from
 * Message is the source that getJSONData serialises.
 */
public class UJSONMessage extends Message {
	
	private static final long serialVersionUID = -4490794379709362079L;
	private static Logger logger = Logger.getLogger("transformer");

	public static final String NAME = "UJSON";
	
	/**
	 * Charset name used only by doSetData to decode byte[] input; it is static and public, so
	 * changing it affects every instance.
	 */
	public static String encode = "UTF-8";
	
	/**
	 * Cached JSON form of the message; getData rebuilds it whenever bStaled is set, and copy
	 * shares the same reference with another message.
	 */
	private JSONObject data;

	/**
	 * Set by composeData after any write to an indexed item so that the next getData call rebuilds
	 * data from the items instead of returning the old tree.
	 */
	protected boolean bStaled = false;

	
	@Override
	public void createObject() {
		this.data = new JSONObject();
	}

	/**
	 * Items with a negative index are ignored here, so writes to them never make getData rebuild
	 * the cached tree.
	 */
	@Override
	protected void composeData(Item item, Object value) {
		if (item.getIndex() < 0)
			return;

		if (! this.bStaled) 
			this.bStaled = true;
	}

	// data package protected
	protected JSONObject getJSONObject() {
		// Returns the live tree rather than a copy; copy relies on this to share the tree between
		// two messages.
		return this.data;
	}

	@Override
	protected void doSetData(Object data) {
		doSetData(data, false);
	}

	

	
	/**
	 * Accepts a JSON string, UTF-style bytes decoded with encode, or a JSONObject; anything else,
	 * including null, ends as a MessageSetDataException, because the catch below wraps every
	 * failure, including the InvalidDataTypeException thrown here.
	 */
	@Override
	protected void doSetData(Object data, boolean refCountLimit) {
		
		try {
			if (data instanceof String) {
				this.data = (JSONObject) JSONValue.parse((String) data);
				
			}
			else if (data instanceof byte[]) {
				// Bytes are decoded with the static encode charset, unlike validateMessage, which
				// uses the platform default.
				this.data = (JSONObject) JSONValue.parse(new String((byte[]) data,encode));
				
			}
			else if (data instanceof JSONObject) {
				this.data = (JSONObject) data;
			}
			else if (data == null) {
				throw new InvalidDataTypeException("Not able to generate JSON messages with data. " +
						"Input value is null.", data);
			}
			else {
				throw new InvalidDataTypeException("Not able to generate JSON messages with data. " +
						"data type = " + data.getClass().getName(), data);
			}
			
			// Each top-level key is expected to hold an object; that object's contents are written
			// under the message name, not under the key, so the key itself never appears in item
			// paths.
			Iterator itor = this.data.keySet().iterator();
			while(itor.hasNext()) {
				String key = (String) itor.next();
				JSONObject root = (JSONObject) this.data.get(key);
				if (root instanceof JSONObject) {
					setValue(root, this.getName());
				}
			}
		}
		catch (Exception e) {
			// Every failure, including parse, cast and validation errors, surfaces as one
			// MessageSetDataException that carries the original data.
			throw new MessageSetDataException(e.getMessage(), this, data, e);
		}
	}
	
	
	/**
	 * Writes the whole object into items, then checks repeat counts. For example, with occMin 1,
	 * occMax 3 and occType not "*" or "+", a count field holding 4 is rejected; with occType "*"
	 * the upper bound is skipped, but 4 must still equal the item's arraySize.
	 */
	public void setValue(JSONObject obj, String itempPath) throws InvalidAccessException {
		try {
			// Maps the path of each count field (parent path + "." + occRef) to the item that
			// repeats by it; a later item with the same key replaces an earlier one, so one item
			// is checked per count field.
			HashMap validationTargets = new HashMap();
			doSetValue(obj,validationTargets,itempPath);
			
			//-- Validation check 
			int occCount;
			Item item;
			for ( Iterator iter = validationTargets.keySet().iterator(); iter.hasNext(); ) {
				String itemPath = (String) iter.next();
				item = (Item) validationTargets.get(itemPath);
				
				// The count is read from the message itself, so the count field must already have
				// been written by doSetValue.
				occCount = getInt(itemPath);
				
				
				if ( occCount < item.getOccMin() || (! "*".equals(item.getOccType()) && ! "+".equals(item.getOccType()) && occCount > item.getOccMax())) {
					throw new InvalidAccessException(
							"Number of iterations out of [OccMin ~ OccMax] , " +  	item.getName(),
							item.getItemPath());
				} 
				else {
					if (occCount != item.arraySize()) 
						throw new InvalidAccessException(
								"The number of repetitions is different from the number of repetitions of the actual data. , " +  	item.getName(),
								item.getItemPath());
				}
			}
		}
		catch (Exception e) {
			// Any failure, including the specific InvalidAccessException above, is rewrapped with
			// this message's item path.
			throw new InvalidAccessException("setValue error",getItemPath(),null,e);
		}
		
	}
	
	
	/**
	 * Recursive walk that builds dotted paths for object keys and [n] suffixes for array
	 * positions, creating items on demand through getOrCreateItem and storing each leaf with a
	 * setter chosen by its Java type.
	 */
	protected void doSetValue(Object message,HashMap validationTargets,String parentPath) {
		JSONObject json = null;
		JSONArray arr = null;
		Object obj = null;
		Iterator i;
		String keys;
		Item item = null;
			        
		logger.debug( "JSONMessage] parentPath : " + parentPath);
		
		if( message instanceof JSONObject ){
			json = (JSONObject) message;
			
			for( i = json.keySet().iterator(); i.hasNext(); )
			{
				keys = (String) i.next();
				
				obj =  json.get( keys );
				
				// Containers only extend the path; values are stored when the walk reaches leaves.
				if (obj instanceof JSONObject || obj instanceof JSONArray) {
					if (parentPath != null && !parentPath.isEmpty()) {
						// Creates the parent item first, so the container's own item exists before
						// its children are added; an InvalidNodeException here is not caught
						// locally.
						item = getOrCreateItem(denomalizeXPath(parentPath));
					}
					// An InvalidNodeException from inside the nested walk is discarded, so the
					// rest of this object's keys are still processed.
					try{		 
						doSetValue(obj,validationTargets,parentPath + ("".equals(parentPath)?"":".") + keys);
					}
					catch(InvalidNodeException e){}
					
				} 
				else {
					// With an empty parentPath the key stands alone; otherwise, for example, "MSG"
					// and "CODE" give "MSG.CODE".
					String itemPath = parentPath + ("".equals(parentPath)?"":".") + keys;
					try {
						item = getOrCreateItem(denomalizeXPath(itemPath));
						
						if (item == null) throw new InvalidAccessException("Item is not exist.", itemPath);
						
						// Only items that name an occRef are registered; setValue later checks
						// them against the count field in the same parent.
						if (item.getOccRef() != null && ! "".equals(item.getOccRef())) {
							validationTargets.put(item.getParent().getItemPath()+"."+item.getOccRef(),item);
						}
						
						if (obj == null) setString(itemPath, null); 
						else {
							if (obj instanceof String) {
								// decimal fields arrive as strings and are formatted to the item's length before storing
								if(item.getDataTypeId() == Types.TYPE_BIGDECIMAL ) {
									String d2 = setFormat((String) obj, item.getLength(), item.getDecimalPointLength());
									setString(itemPath, d2, true);
								} else {
									setString(itemPath, (String) obj);
								}

							}
							else if(obj instanceof Integer){
								// The json-simple parser yields Long and Double for numbers, so
								// these Integer and Float branches match only values put into a
								// JSONObject in memory; parsed numbers fall through to setObject.
								setInt(itemPath, (Integer)obj);
							}
							else if(obj instanceof Float){
								setFloat(itemPath, (Float)obj);
							}
							else if(obj instanceof Boolean){
								setObject(itemPath, (Boolean)obj);
							} 
							else {
								setObject(itemPath, obj);
							} 
						}
					}
					catch(InvalidNodeException e){
						
					}
					catch(Exception e){
						throw new InvalidAccessException(e.getMessage(), itemPath,this, e);
					}
				}
			}
		}
		else if (message instanceof JSONArray) {
			// Array elements get 0-based indices, so the second element of "MSG.LIST" becomes
			// "MSG.LIST[1]".
			arr = (JSONArray) message;
			for (int i0 = 0; i0 < arr.size(); i0++) {
				Object arrayItem = arr.get(i0);
				 if (arrayItem instanceof JSONObject
							|| arrayItem instanceof JSONArray) {
					if (parentPath != null && !parentPath.isEmpty()) {
						try {
							// An element whose item cannot be created is skipped with continue,
							// and the loop moves on to the next index.
							item = getOrCreateItem(denomalizeXPath(parentPath + "[" + i0 + "]"));
						} catch (InvalidNodeException ie) {
							continue;
						}
					}
					
					doSetValue(arrayItem,validationTargets,parentPath + "[" + i0 + "]");
				}
				else {
					obj = arrayItem;
				    
						// Skipped when parentPath is null or empty, in which case the
						// getOrCreateItem call below is the first one and any InvalidNodeException
						// from it propagates.
						if (parentPath != null && !parentPath.isEmpty()) {
							try {
								item = getOrCreateItem(denomalizeXPath( parentPath + "[" + i0 + "]"));
								
								 
							} catch (InvalidNodeException ie) {
								continue;
							}
						}
					

						String itemPath = parentPath + "[" + i0 + "]";
						item = getOrCreateItem(denomalizeXPath(itemPath));
				
						if (item == null) throw new InvalidAccessException("Item is not exist.", itemPath);
						
						// Unlike object keys, array leaves of any other type are stored with
						// setString from toString(), so a parsed Long element becomes text here
						// but stays an object in the key branch.
						try {
							if (item.getOccRef() != null && !"".equals(item.getOccRef())) {
								validationTargets.put(item.getParent().getItemPath()+"."+item.getOccRef(), item);
							}
		
							if (obj instanceof String) {
								// decimal fields arrive as strings and are formatted to the item's length before storing
								if(item.getDataTypeId() == Types.TYPE_BIGDECIMAL ) {
									String d2 = setFormat((String) obj, item.getLength(), item.getDecimalPointLength());
									setString(itemPath, d2, true);
								} else {
									setString(itemPath, (String) obj);
								}
	
							}
							else if (obj instanceof Integer)
								setInt(itemPath, (Integer) obj);
							else if (obj instanceof Float)
								setFloat(itemPath, (Float)obj);
							else if (obj instanceof Boolean)
								setObject(itemPath, (Boolean) obj);
							else
								setString(itemPath, obj == null ? null : obj.toString());
		
						} catch (InvalidNodeException e) {
		
						}
		
						catch (Exception e) {
							throw new InvalidAccessException(e.getMessage(), itemPath, this, e);
						}
	
				}
			}
		}
		
	}
	
	
	/**
	 * Turns a formatted string back into the JSON value type for the item's data type; BIGDECIMAL
	 * and unknown types stay strings, and a non-numeric string for a numeric type throws
	 * NumberFormatException, which getJSONData wraps.
	 */
	private Object toJsonObjectType(int itemType, String value) {
		Object jsonValueObject = null;
		if(value == null) {
			return null;
		}
		switch(itemType) {
			case Types.TYPE_STRING : 
				jsonValueObject = value; break;
			case Types.TYPE_INT :
			case Types.TYPE_SHORT :
				jsonValueObject = new Integer(value); break;
			case Types.TYPE_LONG :
				jsonValueObject = new Long(value); break;
			case Types.TYPE_DOUBLE : 
				jsonValueObject = new Double(value); break;
			case Types.TYPE_FLOAT :
				jsonValueObject = new Float(value); break;
			case Types.TYPE_BOOLEAN : 
				jsonValueObject = new Boolean(value); break;
			default :
				jsonValueObject = value;
		}
		
		return jsonValueObject;
	}
	
	protected JSONObject getJSONData() throws Exception {
		return getJSONData(false);
	}
	
	/**
	 * Builds {messageName: {...}} from the items in iterator order. A stack holds the open
	 * container for each depth, and fields and attributes are written into whatever container is
	 * on top.
	 */
	protected JSONObject getJSONData(boolean isMask) throws Exception {
		JSONObject root = new JSONObject();
		
		JSONObject messageName = new JSONObject();
		root.put(this.getName(), messageName);
		
		// The stack starts holding only the message object at depth 1; every container pushed here
		// becomes the parent of later, deeper items.
		Stack stack = new Stack();
		Object parent  = messageName;
		Object current = null;
		JSONObject obj = null;
		JSONArray arr = null;

		stack.push(messageName);
		int prevDepth = 1;
		
		try {
			for (Iterator iter = this.iterator (); iter.hasNext (); ) {
				Item item = (Item) iter.next ();
				// items without an index are skipped.
				if (item == null || item.getIndex() == -1)  continue;
				
				// unwind the stack back to the parent of this depth
				if (item.getDepth() < prevDepth)
					for ( int j = 0 ; j  < (prevDepth - item.getDepth() ); j++ )
						stack.pop();
				
				// Going back to a shallower item pops one entry per level: moving from depth 3 to
				// depth 1 pops two, leaving the container that held depth-1 items.
				prevDepth = item.getDepth();
			    parent = stack.peek();
	            
			    switch ( item.getNodeTypeId() ) {
		            // Nested message items are always single objects; a JSONArray on top of the
		            // stack is rejected for message, group and field items alike.
		            case NODE_MESSAGE : 
		            	if (parent instanceof JSONObject) {
							obj = (JSONObject) parent;
							current = new JSONObject();
							obj.put(item.getName(), current);
							
							stack.push(current);
		             	} else {
		            		logger.error("not support parent type JSONArray");
		            		throw new Exception("not support parent type JSONArray");
		            	}
		                break;
		                
		            case NODE_GROUP : 
		            	if (parent instanceof JSONObject) {
							obj = (JSONObject) parent;
							
							// An occMax of 0 or 1 makes a plain object. Any other value, including
							// -1, stores a list under the name and appends one new object per
							// occurrence, so two occurrences of GRP give GRP: [{...}, {...}].
							if (item.getOccMax() <= 1 && item.getOccMax() != -1) {
								current = new JSONObject();			
								obj.put(item.getName(), current);
								
							} else {
								arr = (JSONArray) obj.get(item.getName());
								if (arr == null) arr = new JSONArray();
							
								current = new JSONObject();
								arr.add(current);
								
								obj.put(item.getName(), arr);
							}
							
							// A group without children is not pushed, so the stack depth stays in
							// step with the depths of the following items.
							if (item.getChildCount() > 0 ) {
								stack.push(current);
							}
		            	} else {
		            		logger.error("not support parent type JSONArray");
		            		throw new Exception("not support parent type JSONArray");
		            	}
		                
		            	break;  
		            case NODE_FIELD : 
		            case NODE_ATTR : 
		            	// Attributes share the field logic but are stored under "-" plus the name,
		            	// for example "-id".
		            	String prefix = ( item.getNodeTypeId() == NODE_ATTR ) ? "-" : "" ;
		            	if (parent instanceof JSONObject) {
							obj = (JSONObject) parent;
							String val = getStringValue(item.getValue(), item);
							// Masking applies only in the masked build used by toLogString, and
							// only to string items flagged "Y".
							if (isMask && "Y".equals(item.getMask()) && Types.TYPE_STRING == item.getDataTypeId()) {
								val = maskString2(val, item.getMaskLength());
							}
							
							// The value is first formatted as a string and then converted back to
							// a typed JSON value, so BIGDECIMAL amounts stay formatted strings in
							// the output.
							Object value = toJsonObjectType(item.getDataTypeId(), val);
							
							if (item.getOccMax() <= 1 && item.getOccMax() != -1) {
								
								obj = (JSONObject) parent;
								
								obj.put(prefix+item.getName(), value);
							
							} else {
								// The array is looked up and stored under the prefixed name, so
								// each occurrence appends one element.
								arr = (JSONArray) obj.get(prefix+item.getName());
								if (arr == null) {
									arr = new JSONArray();
									arr.add(value);
									obj.put(prefix+item.getName(), arr);
								} else {
									arr.add(value);
								}
							}
		            	} else {
		            		logger.error("not support parent type JSONArray");
		            		throw new Exception("not support parent type JSONArray");
		            	}

						break;
					default: break;
					
			    }
			}
			return root;
		} catch ( Exception e ) {
			logger.error( e.getMessage(), e);
			// Any failure is logged once here and rethrown wrapped in a plain Exception, which
			// callers such as getData convert again.
			throw new Exception(e);
		}
		
	}

	
	
	/**
	 * Converts a stored item value to text. String, byte[], BigDecimal and Integer values of
	 * BIGDECIMAL items are reformatted by getFormat, Boolean is printed as is, and any other type,
	 * such as Long or Double, yields an empty string.
	 */
	private String getStringValue (Object value, Item item) throws Exception {
		if (value == null) return null;
		
		String val = "";
		
		if (value instanceof String) {
			String data = (String) value ; 
				
			if (item.getDataTypeId() == Types.TYPE_BIGDECIMAL ) {  //  amount 관련 필드(decimal)의 경우 Format에 맞게 변경
				val = getFormat(data, item.getLength(), item.getDecimalPointLength());
			} else {
				val = data;	
			}
			
		} else if (value instanceof byte[] ){
			// Bytes are decoded with the platform default charset, not with encode.
			String data = new String((byte[]) value) ; 
			if (item.getDataTypeId() == Types.TYPE_BIGDECIMAL ) {  //  amount 관련 필드(decimal)의 경우 Format에 맞게 변경
				val = getFormat(data, item.getLength(), item.getDecimalPointLength());
			} else {
				val = data;	
			}
		} else if (value instanceof java.math.BigDecimal ) {
			// toPlainString avoids exponent notation, so getFormat and isValid see plain digits.
			String data = ((java.math.BigDecimal)value).toPlainString();
			if (item.getDataTypeId() == Types.TYPE_BIGDECIMAL ) {  //  amount 관련 필드(decimal)의 경우 Format에 맞게 변경
				val = getFormat(data, item.getLength(), item.getDecimalPointLength());
			} else {
				val = data;	
			}
		} else if(value instanceof java.lang.Integer) {
			String data = String.valueOf(value);
			if (item.getDataTypeId() == Types.TYPE_BIGDECIMAL ) {  //  amount 관련 필드(decimal)의 경우 Format에 맞게 변경
				val = getFormat(data, item.getLength(), item.getDecimalPointLength());
			} else {
				val = data;	
			}
		} else if(value instanceof java.lang.Boolean) {
			String data = String.valueOf(value);
			val = data;
		} 
		
		return val;
	}
	
	/**
	 * Rebuilds the cached tree only when a write has happened since the last build, clears the
	 * flag only after a successful build, and always returns JSON text rather than the JSONObject.
	 */
	@Override
	public Object getData() {
		if (this.bStaled) {
			try {
				this.data = getJSONData();
			}
			catch(Exception e) {
				throw new InvalidDataTypeException(e.getMessage(), "JSONMessage.getData() method", e);
			}
			
			this.bStaled = false;
		}
		
		return this.data.toJSONString();
	}
	
	@Override
	public MessageData getMessageData(String itemPath) throws Exception {
		return null;
	}
	
	@Override
	public void setMessageData(String itemPath, MessageData messageData) {
		// The item is looked up before the null check, so its lookup runs even when the data is
		// then ignored.
		Item itemInfo = this.getItem(itemPath, true);

		if (messageData == null) {
			if (logger.isWarnEnabled()) logger.warn("The data is null and is ignored.");
			return;
		}
		
		try {
			int dataNodeCount = messageData.getDataNodeCount();
			
			for ( int i = 0; i < dataNodeCount; i++ ) {
				DataNode dataNode = messageData.getDataNode(i);
				
				// Nodes whose name differs from the target item are only logged; the remaining
				// nodes are still processed.
				if (! itemInfo.getName().equals(dataNode.getName()) ) {
					if (logger.isWarnEnabled()) logger.warn(new StringBuffer("Item name and data name are different and are ignored. - ")
							.append(itemInfo.getName()).append(" In subordinate, ").append(dataNode.getName()).toString());
				}
				else {
					// Fields and paths that already end in "]" are used as given. For groups, each
					// node gets a 1-based index, so "MSG/GRP" with two nodes writes "MSG/GRP[1]"
					// and "MSG/GRP[2]".
					if ( itemInfo.isField () ) {
						setDataNode(dataNode, itemInfo, itemPath );
					}
					else if (itemPath.charAt(itemPath.length()-1) == ']') {
						setDataNode(dataNode, itemInfo, itemPath );
					}
					else {
						setDataNode(dataNode, itemInfo, new StringBuffer(itemPath).append("[").append(i+1).append("]").toString() );
					}
				}
			}
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Failures are logged and rethrown with the root of the target item as the message.
			throw new InvalidAccessException (e.getMessage(),itemPath, itemInfo.getRoot(), e);
		}
	}
	
	
	/**
	 * Writes a node's own values to parentPath, then its children; group children recurse with
	 * their own indexed paths, and leaf children are written under parentPath plus their name.
	 */
	private void setDataNode ( DataNode parentDataNode, Item parentItemInfo, String parentPath ) {
		
		int dataCount =  parentDataNode.getDataCount();
		if (dataCount > 0 ) {
			setDataNodeValue(parentDataNode, parentItemInfo, parentPath );
		}

		
		int childCount = parentDataNode.getChildCount();
		// Counts repeats per group name within this one parent, so indices restart at 1 for every
		// parent node.
		HashMap groupCounts = new HashMap();
		for ( int childIndex = 0; childIndex < childCount; childIndex++ ) {
			DataNode dataNode = parentDataNode.getNode(childIndex);
			// Type 2100 nodes are groups and recurse with a 1-based index counted per group name. Other
			// types are leaves written under the parent path.
			if (dataNode.getTypeId() == Types.TYPE_UNKNOWN) {
				Item thisItem = parentItemInfo.getChildByName(dataNode.getName());
				if (thisItem == null) {
					if (logger.isWarnEnabled()) logger.warn(new StringBuilder("Can not find the item. This node is ignored. - ") 
							.append(dataNode.getName()).toString());
				}
				else {
					Integer groupCount = (Integer) groupCounts.get(thisItem.getName());
					// The first child named GRP gets [1] and the second [2]; a child named OTHER
					// starts again at [1].
					int groupIndex = (groupCount == null) ? 1 : groupCount.intValue() + 1;
					groupCounts.put(thisItem.getName(), Integer.valueOf(groupIndex));
					setDataNode(dataNode, thisItem,  
							new StringBuffer(parentPath).append("/").append(thisItem.getName()).append("[").append(groupIndex).append("]").toString());
				}
			} else {
				Item thisItem = parentItemInfo.getChildByName(dataNode.getName());
				if (thisItem == null) {
					if (logger.isWarnEnabled()) logger.warn(new StringBuilder("Can not find the item. This node is ignored. - ") 
							.append(dataNode.getName()).toString());
				}
				else {
					setChildDataNodeValue(dataNode, thisItem, 	parentPath );
				}
			}
		}
	}
	
	private void setChildDataNodeValue(DataNode dataNode, Item thisItem, String parentPath) {
		setDataNodeValue(dataNode, thisItem,  new StringBuffer(parentPath).append("/").append(thisItem.getName()).toString() );

	}
	
	/**
	 * Writes up to occMax values of the node, one per 1-based index, and logs and skips any value
	 * that fails instead of stopping.
	 */
	private void setDataNodeValue( DataNode dataNode, Item thisItem, String basePath) {
		
		int count = thisItem.getOccMax();
		
		// A negative occMax means no limit, and the count is then capped by the data: occMax 3
		// with 5 values writes [1] to [3] and drops the last two, while occMax -1 writes all 5.
		if (count < 0) count = Integer.MAX_VALUE;
		if (count > dataNode.getDataCount()) count = dataNode.getDataCount();
		
		for ( int di = 0; di < count; di ++  ) {
			try {
				String path = null;
				
				// If the path already carries an index, every value is written to that same path,
				// so only the last value stays.
				if (basePath.charAt(basePath.length()-1) == ']') {
					path = basePath;
				}
				else {
					path = new StringBuffer(basePath).append("[").append(di+1).append("]").toString();
				}
				
				
				Object data = dataNode.getData(di);
				
				switch ( dataNode.getTypeId() ) {
					case Types.TYPE_BYTEARRAY :
						// Strings and other values are converted with the platform default
						// charset.
						if ( data instanceof byte[]) {
							setByteArray(path, (byte[]) data);
						}
						else if (data instanceof String) {
							setByteArray(path, ((String) data).getBytes());
						}
						else {
							setByteArray(path, data.toString().getBytes());
						}
						break;
					case Types.TYPE_INT :
						if (data instanceof Number) {
							setInt(path, ((Number) data).intValue());
						}
						else {
							// A non-numeric string throws NumberFormatException, which the catch
							// below logs while the loop moves on to the next value.
							setInt(path, Integer.parseInt(data.toString()));
						}
						break;
					case Types.TYPE_SHORT :
						if (data instanceof Number) {
							setShort(path, ((Number) data).shortValue());
						}
						else {
							setShort(path, Short.parseShort(data.toString()));
						}
						break;
					case Types.TYPE_LONG :
						if (data instanceof Number) {
							setLong(path, ((Number) data).longValue());
						}
						else {
							setLong(path, Long.parseLong(data.toString()));
						}
						break;
					case Types.TYPE_FLOAT :
						if (data instanceof Number) {
							setFloat(path, ((Number) data).floatValue());
						}
						else {
							setFloat(path, Float.parseFloat(data.toString()));
						}
						break;
					case Types.TYPE_DOUBLE :
						if (data instanceof Number) {
							setDouble(path, ((Number) data).doubleValue());
						}
						else {
							setDouble(path, Double.parseDouble(data.toString()));
						}
						break;
					case Types.TYPE_BOOLEAN :
						// Boolean values of any other Java type are silently not written.
						if (data instanceof String) {
							setObject(path, Boolean.valueOf((String) data));
						}
						else if (data instanceof byte[]) {
							setObject(path, Boolean.valueOf(new String((byte[]) data)));
						}
						else if (data instanceof Boolean) {
							setObject(path, (Boolean) data);
						}
						break;
					case Types.TYPE_OBJECT :
						setObject(path, data);
						break;
					case Types.TYPE_STRING : 
						if ( data instanceof String) {
							setString(path, (String) data);
						}
						else {
							setString(path, data.toString());
						}
						break;
					case Types.TYPE_UNKNOWN : 
						throw new Exception(new StringBuilder( "Unknown result value type. - " ).append( dataNode.getTypeId() ).toString() );
						
					default :
						throw new Exception(new StringBuilder( "Uses undefined default value types. -  " ).append( thisItem.getDataTypeId() ).toString());
				}
			}
			catch (Exception e) {
				// Errors are reduced to warnings, so setDataNodeValue never throws and partial
				// data can be stored.
				if (logger.isWarnEnabled()) logger.warn(new StringBuilder("An error occurred while allocating message data. Errors that occur are ignored. - ")
						.append(e.getMessage()).toString());
			}
		}
	}
	
	/**
	 * Matches a bracketed numeric index such as "[12]" and captures its digits.
	 */
	public static final Pattern pattern = Pattern.compile("\\[([0-9]+)\\]"); 
	
	// appends [0] to every unindexed path segment and drops the index of the root segment
	protected String denomalizeXPath(String xpath){
		String itemPath = xpath;	
		
		// Gives the last segment an index so the regex below and the item lookup see every segment
		// indexed; a path already ending in "]" keeps its own index.
		if ( ! itemPath.endsWith("]") )
			itemPath += "[0]";
		
		// Adds [0] to every segment that is followed directly by a dot; segments written as
		// GRID1[2] are left alone, because a bracket and not a dot follows the name.
		itemPath = itemPath.replaceAll("([ㄱ-ㅎ가-힣a-zA-Z0-9_]+)(\\.)", "$1[0]$2") ;
		// Removes only the first index, which belongs to the root: "A.B[2].C" becomes
		// "A[0].B[2].C[0]" and then "A.B[2].C[0]".
		itemPath = itemPath.replaceFirst("\\[[0-9]+\\]" , "");
				
		return itemPath;
	}
	
	@Override
	public void copy(Message message) throws Exception {
		try {
			// The two messages then share one tree, so later changes through either are seen by
			// both; a message of any other class fails the cast and is rethrown as
			// InvalidMessageException.
			this.data = ((UJSONMessage)message).getJSONObject();
		} catch ( Exception e) {
			logger.error( e.getMessage(), e);
			throw new InvalidMessageException( e.getMessage(), message, e);
		}
	}
	
	/**
	 * Builds a masked tree on each call without touching the cached data or the stale flag; it
	 * returns null after logging if the build fails.
	 */
	@Override
	public String toLogString () {
		try {
			JSONObject json = getJSONData(true);
			
			return json.toJSONString();
		}
		catch (Exception e) {
			logger.error(new StringBuilder("[JSONMessage] ").append(e.getMessage()).toString(), e);
		} 
		
		return null;
	}
	

	public void validateMessage(Object data) throws InvalidDataTypeException {
		JSONObject jsonData = null;
		if (data instanceof String) {
			jsonData = (JSONObject) JSONValue.parse((String) data);
		}
		else if (data instanceof byte[]) {
			// Uses the platform default charset here, while doSetData decodes with encode.
			jsonData = (JSONObject) JSONValue.parse(new String((byte[]) data));
		}
		else if (data instanceof JSONObject) {
			jsonData = (JSONObject) data;
		}
		else if (data == null) {
			throw new InvalidDataTypeException("Not able to generate JSON messages with data. " +
					"Input value is null.", data);
		}
		else {
			throw new InvalidDataTypeException("Not able to generate JSON messages with data. " +
					"data type = " + data.getClass().getName(), data);
		} 
		
		// Checks the parsed root directly against this message's children, so the top-level keys
		// must be the child item names.
		validateItems(this,jsonData);
	}
	
	/**
	 * Checks one JSON object against one item's direct children. Groups recurse into an object or
	 * into each element of an array, fields must exist and fit their length, and any JSON key that
	 * matches no child is rejected.
	 */
	public void validateItems(Item validateItem,JSONObject jsonData) throws InvalidDataTypeException {
		
		List<Item> children = validateItem.getChildList();
		
		Item item;
		String parentPath;
		// Children whose parent path differs from the validated item's own path are skipped; since
		// this value is replaced only by an equal path, it never changes.
		String lastParentPath = validateItem.getItemPath();
		
		List<String> childernItemNames = new ArrayList<>();
		
		for(Item child : children) {
			item = child;
			
			if (item.getIndex() == -1)  continue;
			
			parentPath = item.getParent().getItemPath();
			
			if ( ! parentPath.equals(lastParentPath)) {
				continue;
			}
			lastParentPath = parentPath;
			
			// Names of every indexed child are recorded, attributes and other node types included,
			// so their keys pass the extra-key check below even though only groups and fields are
			// checked for presence.
			childernItemNames.add(item.getName());
			
			
			try {
				logger.debug(new StringBuilder("Message] ").append(parentPath)
						.append(" N:").append(item.getName()) 
						.append(" C:").append(item.getClass().getSimpleName())
						.append(" T:").append(item.getNodeTypeId())
						.append(" I:").append(item.getIndex())
						.append(" O-MIN:").append(item.getOccMin())
						.append(" O-MAX:").append(item.getOccMax())
						.append(" O-TYPE:").append(item.getOccType())
						.append(" PARENT:").append(item.getParent().getName())
						.toString());
				
				switch ( item.getNodeTypeId() ) {
	            case NODE_GROUP : 
	            	// A single object is validated in place; anything else must be a JSONArray of
	            	// objects, or the cast throws.
	            	Object groupValue = jsonData.get(item.getName());
	            	if (groupValue instanceof JSONObject) {
	            		validateItems(item, (JSONObject) groupValue);
	            		break;
	            	}
	            	JSONArray array = (JSONArray) groupValue;
	            	if(array == null) {
	            		// Uses the path after the first "]." in the message, so "MSG[0].GRP[0].F"
	            		// is reported as "GRP[0].F"; StringUtils returns an empty string when no
	            		// "]." occurs.
	            		String pathWithoutRoot = StringUtils.substringAfter(item.getItemPath(), "].");
	            			            		
	            			            		
	            		throw new InvalidDataTypeException(new StringBuilder("Faild to find array[")
                                .append(pathWithoutRoot)
                                .append("] in dataPart[").append(item.getRoot().getName()).append("]")
                               .toString(), "");
	            	}
	            	for(int i  = 0; i < array.size(); i++) {
	            		JSONObject groupObjcet = (JSONObject) array.get(i);
	            		validateItems(item,groupObjcet);
	            	}

	                break;  
	            case NODE_FIELD : 
	            	int fieldLength = item.getLength();
	            	int objectLength = 0;
	            	// A key with a JSON null value counts as missing here.
	            	Object object = jsonData.get(item.getName());
	            	
	            	if(object == null) {
	            		String pathWithoutRoot = StringUtils.substringAfter(item.getItemPath(), "].");
	            		
	            		throw new InvalidDataTypeException(new StringBuilder("Faild to find field[")
                                .append(pathWithoutRoot)
                                .append("] in dataPart[").append(item.getRoot().getName()).append("]")
                               .toString(), "");
	            	} else {
	            		if(object instanceof String) {
	            			String strObject = (String)object;
	            			objectLength = strObject.length();
	            		}
	            		else if( object instanceof Integer || object instanceof Long) {
	            			// Integer and Long values are measured by their decimal digits
	            			// including any sign: -1234 has length 5, so with a field length of 4
	            			// it fails.
	            			long intObject = ((Number)object).longValue();
	            			objectLength = (String.valueOf(intObject)).length(); 
	            		}
	            		
	            		// A length of 0 or less disables the check. Only String, Integer and Long values
	            		// are measured; other types count as length 0.
	            		if(fieldLength > 0 && objectLength > fieldLength) {
	            			throw new InvalidDataTypeException(
	            					new StringBuilder("Invalide field[")
	            					.append(item.getItemPath())
	            					.append("] because data size[").append(objectLength) 
	            					.append("] bigger then field size [").append(fieldLength).append("]") .toString(), item.getItemPath());
	            		}
	            	}
	                break;
				default: break;
					
			    
			    }
			}catch ( Exception e) {
				logger.error( new StringBuilder("Failed to vaidation Field[").append(item.getItemPath())
				.append("]. Exception[").append(e.getMessage()).append("]").toString());
				// The exception is logged with the item path and then rethrown unchanged.
				throw e;
			}
		}
		String keyStr;
		// Runs after all children are checked, so a missing field is reported before an unexpected
		// key.
		for(Object key : jsonData.keySet()) {
			keyStr = String.valueOf(key);
			if(!childernItemNames.contains(keyStr)) {
				throw new InvalidDataTypeException(new StringBuilder("Invalide Jsonobject [")
				.append(keyStr).append("] that are not matched field of [")
				.append(validateItem.getItemPath()).append("]").toString(), "");
			}
		}
		
	}
	
	/**
	 * Sample message in the nested shape that doSetData and validateMessage take: one root key
	 * holding section objects whose leaves are all strings.
	 */
	static String jsonString = "{\"STD_Message\":{"
	+ " \"HEDR\":{"
	+ "  \"ENCD_CMPI_DVCD\":\"0\","
	+ "  \"GUID\":\"123456789012345678901234567890123000\","
	+ "  \"MESG_DMAN_DVCD\":\"S\","
	+ "  \"MESG_VER_NO\":\"R10\","
	+ "  \"FRST_TRNM_IPAD\":\"\","
	+ "  \"FRST_TRNM_SYS_CD\":\"\","
	+ "  \"TRNM_SYS_CD\":\"\","
	+ "  \"GNRZ_TMOT_TKTM\":\"030\","
	+ "  \"TX_TMOT_TKTM\":\"030\""
	+ " },"
	+ " \"COM\":{"
	+ "  \"TX_SRVC_INFO\":{"
	+ "   \"GROUP_CMP_CD\":\"034\","
	+ "   \"SRVC_ID\":\"testEAI\","
	+ "   \"PROCS_RSLT_RCMS_SRVC_ID\":\"\","
	+ "   \"IF_ID\":\"JSN0400KED\","
	+ "   \"TX_SYNZ_DVCD\":\"\","
	+ "   \"HMAB_DVCD\":\"2\","
	+ "   \"OTSD_CHNL_INST_CD\":\"\","
	+ "   \"SYS_OPRT_ENV_DVCD\":\"D\","
	+ "   \"TX_TYP_DVCD\":\"O\","
	+ "   \"ORTR_RESTR_YN\":\"\","
	+ "   \"ORTR_GUID\":\"\""
	+ "  },"
	+ "  \"CHNL_INFO\":{"
	+ "   \"TX_BRCD\":\"\","
	+ "   \"RLTR_BRCD\":\"\","
	+ "   \"CHNL_TYCD\":\"5\","
	+ "   \"CHNL_DTLS_CLCD\":\"\","
	+ "   \"SCN_NO\":\"\","
	+ "   \"LANG_DVCD\":\"KOR\""
	+ "  },"
	+ "  \"BZWK_PROCS_INFO\":{"
	+ "   \"BZOP_DT\":\"\","
	+ "   \"TLRNO\":\"\","
	+ "   \"CSIF_IDNT_DVCD\":\"\","
	+ "   \"CSIF_ID\":\"\","
	+ "   \"IDC_IMG_NO\":\"\","
	+ "   \"LOGIN_DVCD\":\"\","
	+ "   \"MESG_DMAN_DT\":\"\","
	+ "   \"MESG_DMAN_TKTM\":\"\""
	+ "  }"
	+ " },"
	+ " \"EAI_Message\":{"
	+ "  \"COMMON\":{"
	+ "   \"empNo\":\"0200\""
	+ "  },"
	+ "  \"INDIVIDUAL\":{"
	+ "   \"deptCd\":\"12000\","
	+ "   \"deptNm\":\"D\","
	+ "   \"telNo\":\"\","
	+ "   \"email\":\"\","
	+ "   \"addr\":\"\""
	+ "  }"
	+ " }}}";

	/**
	 * Prints two denomalizeXPath results: "JSON_DGRID_REQ1" stays "JSON_DGRID_REQ1", because its
	 * appended [0] is the root index that gets removed.
	 */
	public static void main(String[] args) throws Exception {
		
		UJSONMessage m = new UJSONMessage();
		String itemPath = "JSON_DGRID_REQ1";
		String ns = m.denomalizeXPath(itemPath);
		System.out.println(itemPath+"=>"+ns);
		
		// Prints "JSON_DGRID_REQ1.GRID1[2].GRID2[1].FLD22[0]": only the leaf gains [0], since the
		// other segments already carry indices.
		itemPath = "JSON_DGRID_REQ1.GRID1[2].GRID2[1].FLD22" ;
		ns = m.denomalizeXPath(itemPath);
		System.out.println(itemPath+"=>"+ns);
	}
	
	/**
	 * Prints each string leaf as header.key[value], recursing into objects and arrays; array
	 * elements that are objects print without their index.
	 */
	public static void printObject(String header,JSONObject json) {
		Iterator itor = json.keySet().iterator();
		while(itor.hasNext()) {
			String key =  (String) itor.next();
			Object value = json.get(key);
			
			if (value instanceof String) {
				System.out.println(header + "." + key + "["+json.get(key) + "]" );
			} else if (value instanceof JSONArray) {
				JSONArray arr = ((JSONArray) value);
				for(int i = 0 ; i < arr.size() ; i++) {
					Object ja = arr.get(i);
					if( ja instanceof JSONObject) {
						printObject(header+"." + key , (JSONObject) ja);
					} else if( ja instanceof String) {
						System.out.println(header + "." + key + ".(" + i + ")" + "["+((String)ja) + "]" );
					} else {
						System.out.println(header + "." + key + ".(" + i + ")" + "["+json.get(key).getClass() + "]" );
					}

				}
			} else if(value instanceof JSONObject) {
				printObject(header + "." + key, (JSONObject) value);
			}else {
				System.out.println(header + "." + key + "["+json.get(key).getClass() + "]" );
			}
		}
	}
	
	
	/**
	 * Pads a decimal string with leading and trailing zeros to exactly length characters after
	 * isValid accepts it. For example, "-12.5" with length 8 and pointLength 2 gives the pattern
	 * "-0000.00" and the output "-0012.50".
	 */
	private static String setFormat(String value, int length, int pointLength) throws Exception {
		
		if ( !isValid(value, length, pointLength)) {
			throw new Exception("Invalid format Error."); 
		}
		
		boolean isMinus = false;
		String pattern = ""; 

		// A minus anywhere in the text counts as negative, and the sign takes one of the length
		// positions, so one integer digit is dropped from the pattern.
		if (value.indexOf("-") >= 0) {
			isMinus = true;
		} 

		// The sign is stripped before parsing because the pattern itself prints it.
		String data = value.replaceAll(" ", "").replaceAll("-", ""); // 공백문자, 부호 제거
		
		// Integer zeros = length - pointLength - 1 (the 1 is the dot), minus one more for a
		// negative value; decimal zeros = pointLength.
		if (pointLength > 0) {
			for ( int i = isMinus ? 1 : 0; i < (length - pointLength - 1); i++) {
				pattern += "0";
			}

			pattern += "."; 
			
			for( int i=0; i<pointLength; i++){
				pattern += "0";
			}

		} else {
			// Without decimals the pattern has length zeros, or length-1 for a negative value,
			// although isValid allows at most length-1 characters.
			for ( int i = isMinus ? 1 : 0 ; i < (length - pointLength); i++) {
				pattern += "0";
			}
		}
		
		if (isMinus)  { 
			pattern = "-" + pattern;
		}

		DecimalFormat format = new DecimalFormat(pattern);
		BigDecimal num = new BigDecimal(data);
		
		return format.format(num);
    }

	/**
	 * Same layout as setFormat, but the integer part uses "#", so there is no leading padding and
	 * the decimals are still fixed: "-12.5" with length 8 and pointLength 2 uses "-####.00" and
	 * gives "-12.50".
	 */
	private static String getFormat(String value, int length, int pointLength) throws Exception {
		
		if ( !isValid(value, length, pointLength)) {
			throw new Exception("Invalid format Error"); 
		}
		
		boolean isMinus = false;
		String pattern = ""; 

		if (value.indexOf("-") >= 0) {
			isMinus = true;
		} 

		String data = value.replaceAll(" ", "").replaceAll("-", ""); // 공백문자, 부호 제거
		
		if (pointLength > 0) {
			for ( int i = isMinus ? 1 : 0; i < (length - pointLength - 1); i++) {
				pattern += "#";
			}

			pattern += "."; 
			
			for( int i=0; i<pointLength; i++){
				pattern += "0";
			}

		} else {
			for ( int i = isMinus ? 1 : 0 ; i < (length - pointLength); i++) {
				pattern += "#";
			}
		}
		
		if (isMinus)  { 
			pattern = "-" + pattern;
		}

		DecimalFormat format = new DecimalFormat(pattern);
		BigDecimal num = new BigDecimal(data);
		return format.format(num);
    }

	/**
	 * Checks that the digit counts fit the declared length. The integer part, sign included, may
	 * have at most length - pointLength - 1 characters, the fraction at most pointLength, and at
	 * most one dot is allowed.
	 */
	private static boolean isValid(String value, int length, int pointLength) {
		// Only spaces are removed, so a minus sign counts toward the integer length.
		String[] data = value.replaceAll(" ", "").split("[.]"); // 공백문자제거
		
		if (pointLength > 0) {
			if (data.length == 1) {
				// 입력자리수 >  전체길이(length) - 소수부자리수(pointLength) - 1(Dot)
				if (data[0].length() > length -pointLength-1) {
					return false; // 자리수초과 입니다.
				}
			} else if (data.length == 2) {
				if (data[0].length() > length - pointLength-1) {
					return false; // 전체길이 초과 입니다.
				}
				
				if (data[1].length() > pointLength) {
					return false; // 소수점아래 길이초과입니다.
				}
			} else {
				return false;
			}

		} else {
			
			// When pointLength is 0 or less, any dot makes the value invalid.
			if (data.length != 1) {
				return false;
			}
			
			// With pointLength 0 the limit is length-1, so with length 5 "1234" passes and "12345"
			// fails.
			if (data[0].length() > length - pointLength-1) {
				return false; // 전체길이 초과 입니다. 
			}
			
		}
		return true;
    }
	@Override
	public String toString () {
		try {
			// Refreshes the cached tree first, so the data printed below reflects the latest
			// writes; a failure here is only logged.
			getData();
		}
		catch (Exception e) {
			logger.error(new StringBuilder("[JSONMessage] ").append(e.getMessage()).toString(), e);
		} 
		
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder(String.valueOf(getName())).append(" (JSONMessage)").toString());
		sb.append(super.toString());

		// Skipped when no tree has ever been set or built; otherwise getData runs again, which is
		// cheap after the refresh above.
		if (this.data != null) {
			sb.append(new StringBuilder("\n") 
					.append("     | data = \n").append(getData()).toString());
		}

		sb.append("\n     +--------------------------------------------------------------------------------------------------+");
		
		return sb.toString();
	}
}

package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.layout.Composite;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.ItemFullIterator;
import com.vallano.eai.transformer.layout.ItemIterator;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.data.MessageData;
import com.vallano.eai.transformer.util.ByteUtil;
import com.vallano.eai.common.util.Logger;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * 
 * <p>
 * 각 포맷(메시지)을 Tree 구조로 표현한다. 
 */
public abstract class Message extends Composite {
	protected static Logger logger = Logger.getLogger("transformer");
	
	protected Layout layout;

	protected Message(){
		setNodeTypeId(NODE_MESSAGE);
	}
	
	
	public String getType()
	{
		return getLayout().getLayoutType().getName();
	}
	
	/**
	 * True when itemPath already starts with this message's name, as "M", "M." or "M[".
	 */
	public boolean isOwnPath(String itemPath) {
		return itemPath.equals(getName()) || itemPath.startsWith(getName() + ".") || itemPath.startsWith(getName() + "[");
	}
	
	/**
	 * 해당 경로("itemPath")의 값에 대한 Java int 형태로 제공한다.
	 * 
	 * @param itemPath 메시지의 데이터에 접근하는 경로
	 * @return Java int 데이터 형태
	 * @exception InvalidAccessException 해당 경로("itemPath")가 존재하지 않거나 값이 숫자가 아닌 경우
	 */
	public int getInt(String itemPath){
		Item item;
		// A path that does not already start with this message's name (as "M", "M." or "M[") is
		// qualified with it, so "A.B" on message "M" becomes "M.A.B"; a path that merely shares the
		// name as a prefix, such as "MX.A" on "M", is qualified as well.
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getItem(itemPath, true);
		
		if ( item != null) {
			Object o = item.getValue();
			// An item with no value reads as 0 rather than failing, so an unset field and an
			// explicit zero cannot be told apart here.
			if ( o == null ) {
				return 0;
			}
			if ( o instanceof Number ) {
				// Wider numbers are narrowed by intValue, so a Long above Integer.MAX_VALUE wraps
				// instead of failing.
				return ((Number) o).intValue();
			}
			if ( o instanceof String ) {
				// A string that is not a plain integer, including one with surrounding spaces,
				// makes parseInt throw NumberFormatException instead of InvalidAccessException.
				return Integer.parseInt((String) o);
			}
			if ( o instanceof byte[] ) {
				// Byte values are decoded with the platform default charset and trimmed, so a
				// fixed-width field padded with spaces such as "  42  " parses as 42.
				return Integer.parseInt(new String( (byte[]) o).trim());
			}
			throw new InvalidAccessException("The value of the layout item is not a number", itemPath);
		}
		throw new InvalidAccessException("Layout item does not exist", itemPath);
	}

	/**
	 * 해당 경로("itemPath")의 값에 대한 Java long 형태로 제공한다. 
	 * 
	 * @param itemPath 메시지의 데이터에 접근하는 경로
	 * @return Java long 데이터 형태
	 * @exception InvalidAccessException 해당 경로("itemPath")가 존재하지 않거나 값이 숫자가 아닌 경우
	 */	
	public long getLong(String itemPath){
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getItem(itemPath, true);
		
		if ( item != null ) {
			Object o = item.getValue();
			if ( o == null ) {
				return 0;
			}
			if ( o instanceof Number) {
				return ((Number) o).longValue();
			}
			if ( o instanceof String ) {
				return Long.parseLong((String) o);
			}
			if ( o instanceof byte[] ) {
				return Long.parseLong(new String((byte[]) o).trim());
			}
			throw new InvalidAccessException("The value of the layout item is not a number", itemPath);
		}
		throw new InvalidAccessException("Layout item does not exist", itemPath);
	}

	/**
	 * 해당 경로("itemPath")의 값에 대한 Java short 형태로 제공한다. 
	 * 
	 * @param itemPath 메시지의 데이터에 접근하는 경로
	 * @return Java short 데이터 형태
	 * @exception InvalidAccessException 해당 경로("itemPath")가 존재하지 않거나 값이 숫자가 아닌 경우
	 */	
	public short getShort(String itemPath){
		Item item;

		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getItem(itemPath, true);		
		
		if ( item != null ) {
			Object o = item.getValue();
			if ( o == null ) {
				return 0;
			}
			if ( o instanceof Number) {
				// shortValue keeps only the low 16 bits, so an Integer of 70000 reads as 4464.
				return ((Number) o).shortValue();
			}
			if ( o instanceof String ) {
				return Short.parseShort((String) o);
			}
			if ( o instanceof byte[] ) {
				return Short.parseShort(new String((byte[]) o).trim());
			}

			throw new InvalidAccessException("The value of the layout item is not a number", itemPath);
			
		}
		throw new InvalidAccessException("Layout item does not exist", itemPath);
	}
	
	/**
	 * 해당 경로("itemPath")의 값에 대한 Java double 형태로 제공한다. 
	 * 
	 * @param itemPath 메시지의 데이터에 접근하는 경로
	 * @return Java double 데이터 형태
	 * @exception InvalidAccessException 해당 경로("itemPath")가 존재하지 않거나 값이 숫자가 아닌 경우
	 */		
	public double getDouble(String itemPath){
		Item item;
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		item = getItem(itemPath, true);		
		if ( item != null ) {
			Object o = item.getValue();
			if ( o == null ) {
				return 0;
			}
			if ( o instanceof Number ) {
				return ((Number) o).doubleValue();
			}
			if ( o instanceof String ) {
				return Double.parseDouble((String) o);
			}
			if ( o instanceof byte[] ) {
				return Double.parseDouble(new String((byte[]) o).trim());
			}
			throw new InvalidAccessException("The value of the layout item is not a number", itemPath);
		}
		throw new InvalidAccessException("Layout item does not exist", itemPath);
	}
	
	/**
	 * 해당 경로("itemPath")의 값에 대한 Java float 형태로 제공한다. 
	 * 
	 * @param itemPath 메시지의 데이터에 접근하는 경로
	 * @return Java float 데이터 형태
	 * @exception InvalidAccessException 해당 경로("itemPath")가 존재하지 않거나 값이 숫자가 아닌 경우
	 */		
	public float getFloat(String itemPath){
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getItem(itemPath, true);		
		
		if ( item != null ) {
			Object o = item.getValue();
			if ( o == null ) {
				return 0;
			}
			if ( o instanceof Number ) {
				return ((Number) o).floatValue();
			}
			if ( o instanceof String ) {
				return Float.parseFloat((String) o);
			}
			if ( o instanceof byte[] ) {
				return Float.parseFloat(new String((byte[]) o).trim());
			}
			throw new InvalidAccessException("레이아웃항목의 값이 숫자가 아님", itemPath);
		}
		throw new InvalidAccessException("Layout item does not exist", itemPath);
	}

	

	/**
	 * 해당 경로("itemPath")의 값에 대한 Java byte배열 형태로 제공한다.
	 *  
	 * @param itemPath 메시지의 데이터에 접근하는 경로
	 * @return Java byte배열 데이터 형태
	 * @exception InvalidAccessException 해당 경로("itemPath")가 존재하지 않는 경우
	 */	
	public byte[] getByteArray(String itemPath){
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getItem(itemPath, true);
		if ( item != null )
		{
			Object o = item.getValue();
			if ( o == null ) {
				// An unset item yields a byte array padded to the item's declared length rather
				// than null, unlike getString, which returns null.
				return ByteUtil.padding(new byte[0], item.getLength());
			}
			if ( o instanceof Number ) {
				return ((Number) o).toString().getBytes();
			}
			if ( o instanceof String ) {
				return ((String) o).getBytes();
			}
			if ( o instanceof byte[] ) {
				return (byte[]) o;
			}
			// Any other value type reaches this cast and fails with ClassCastException rather than
			// InvalidAccessException.
			return (byte[]) o;
		}
		throw new InvalidAccessException("Layout item does not exist", itemPath);
	}
	
	

	/**
	 * 해당 경로("itemPath")의 값에 대한 Java String 형태로 제공한다. 
	 * 
	 * @param itemPath 메시지의 데이터에 접근하는 경로
	 * @return Java String 데이터 형태
	 * @exception InvalidAccessException 해당 경로("itemPath")가 존재하지 않거나 값이 문자가 아닌 경우
	 */	
	public String getString(String itemPath){
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getItem(itemPath, true);		
		
		if ( item != null ) {
			Object o = item.getValue();
			if ( o == null ) {
				// Null is passed through here, whereas the numeric getters return 0.
				return null;
			}
			if ( o instanceof Number ) {
				return ((Number) o).toString();
			}
			if ( o instanceof byte[] ) {
				return new String( (byte[]) o);
			}
			if ( o instanceof String ) {
				return (String) o;
			}
			
			throw new InvalidAccessException("레이아웃항목의 값이 문자가 아님", itemPath);
			
		}
		throw new InvalidAccessException("Layout item does not exist", itemPath);
	}
	
	/**
	 * 해당 경로("itemPath")의 값에 대한 Java Object 형태로 제공한다.
	 * (단, 해당 itemPath에 object로 데이터가 있는 경우만 가능함)
	 * 
	 * @param itemPath 메시지의 데이터에 접근하는 경로
	 * @return Java Object 데이터 형태
	 * @exception InvalidAccessException 해당 경로("itemPath")가 존재하지 않는 경우
	 */
	public Object getObject(String itemPath) 
	{
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getItem(itemPath, true);
		
		if ( item != null ) {
			// The stored value is returned as held, with no conversion; it may be null.
			return item.getValue();
		}

		throw new InvalidAccessException("Layout item does not exist", itemPath);
	}
	

	/**
	 * 메시지의 해당 경로("itemPath")에 대한 int 형태의 값을 설정한다.
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value int 형태의 값
	 */
	public void setInt(String itemPath, int value) {
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		try {
			// getOrCreateItem may add the item to the tree if it is missing, so a setter can
			// change the message's structure.
			item = getOrCreateItem(itemPath, true);
			if ( item != null ) {
				// The item's value is set before composeData is called, so a subclass that
				// rebuilds byte data from the tree sees the new value.
				item.setValue(new Integer(value));
				composeData(item,new Integer(value));
			} else {
				throw new InvalidAccessException("Layout item does not exist", itemPath);
			}
		} 
		catch(Exception e) 
		{
			// Only setInt wraps every failure, including a missing item, in
			// MessageSetDataException; the other setters let InvalidAccessException and other
			// errors propagate unchanged.
			throw new MessageSetDataException("Cannot setInt '" + value + "' to '" + itemPath + "'", this, new Integer(value),e);	
		}
	}

	/**
	 * 메시지의 해당 경로("itemPath")에 대한 long 형태의 값을 설정한다. 
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value long 형태의 값
	 */
	public void setLong(String itemPath, long value) {
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getOrCreateItem(itemPath, true);

		if ( item != null ) {
			item.setValue(new Long(value));
			composeData(item, new Long(value));
		} else {
			throw new InvalidAccessException("Layout item does not exist", itemPath);
		}
	}

	/**
	 * 메시지의 해당 경로("itemPath")에 대한 short 형태의 값을 설정한다. 
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value short 형태의 값
	 */	
	public void setShort(String itemPath, short value) {
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getOrCreateItem(itemPath, true);		
		if ( item != null ) {
			item.setValue(new Short(value));
			composeData(item, new Short(value));
		} else {
			throw new InvalidAccessException("Layout item does not exist", itemPath);
		}
	}

	/**
	 * 메시지의 해당 경로("itemPath")에 대한 double 형태의 값을 설정한다. 
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value double 형태의 값
	 */	
	public void setDouble(String itemPath, double value) {
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getOrCreateItem(itemPath, true);		
		if ( item != null ) {
			item.setValue(new Double(value));
			composeData(item, new Double(value));
		} else {
			throw new InvalidAccessException("Layout item does not exist", itemPath);
		}
	}

	
	/**
	 * 메시지의 해당 경로("itemPath")에 대한 float 형태의 값을 설정한다.  
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value float 형태의 값
	 */		
	public void setFloat(String itemPath, float value) {
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getOrCreateItem(itemPath, true);		
		if ( item != null ) {
			item.setValue(new Float(value));
			composeData(item, new Float(value));
		} else {
			throw new InvalidAccessException("Layout item does not exist", itemPath);
		}
	}

	/**
	 * 메시지의 해당 경로("itemPath")에 대한 BigDecimal 형태의 값을 설정한다.  
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value BigDecimal 형태의 값
	 */	
	public void setBigDecimal(String itemPath, BigDecimal value) {
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getOrCreateItem(itemPath, true);		
		if ( item != null ) {
			item.setValue(value);
			composeData(item, value);
		} else {
			throw new InvalidAccessException("Layout item does not exist", itemPath);
		}
	}

	
	/**
	 * 메시지의 해당 경로("itemPath")에 대한 String 형태의 값을 설정한다.  
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value String 형태의 값
	 */		
	public void setString(String itemPath, String value) {
		setString(itemPath, value, false);
	}

	/**
	 * 메시지의 해당 경로("itemPath")에 대한 String 형태의 값을 설정한다.  
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value String 형태의 값
	 */		
	public void setString(String itemPath, String value, boolean isConvertPass) {
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getOrCreateItem(itemPath, true);		
		if ( item != null ) {
			// isConvertPass is handed on to the item's setValue; the plain setString always passes
			// false.
			item.setValue(value, isConvertPass);
			composeData(item, value);
		} else {
			throw new InvalidAccessException("Layout item does not exist", itemPath);
		}
	}	

	/**
	 * 메시지의 해당 경로("itemPath")에 대한 byte배열 형태의 값을 설정한다.
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value byte배열 형태의 값
	 */		
	public void setBytes(String itemPath, byte[] value) {
		setByteArray(itemPath, value);
	}
	
	/**
	 * 메시지의 해당 경로("itemPath")에 대한 byte배열 형태의 값을 설정한다.
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value byte배열 형태의 값
	 */	
	public void setByteArray(String itemPath, byte[] value) {
		Item item;
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getOrCreateItem(itemPath, true);		
		if ( item != null ) {
			item.setValue(value);
			composeData(item, value);
		} else {
			throw new InvalidAccessException("Layout item does not exist", itemPath);
		}
	}

	/**
	 * 메시지의 해당 경로("itemPath")에 대한 Object형태의 값을 설정한다.  
	 * data는 해당 경로의 byte[], String 등의 형태가 되야 함
	 * 
	 * @param itemPath 메시지의 해당 경로
	 * @param value Object 형태의 값
	 */		
	public void setObject(String itemPath, Object value) {
		Item item;
		
		// This is the only setter that rejects a null path outright; the others pass null on to
		// getOrCreateItem.
		if ( itemPath == null){
			throw new InvalidAccessException("cannot set object - itemPath is null - message : "+getName(), itemPath);
		}
		
		if( itemPath != null && !isOwnPath(itemPath) ) {
			itemPath = getName() + "." + itemPath;
		}
		
		item = getOrCreateItem(itemPath, true);		
		if ( item != null ) {
			item.setValue(value);
			composeData(item, value);
		} else {
			throw new InvalidAccessException("Layout item does not exist", itemPath);
		}
	}		

	
	/**
	 * 메시지에 데이터로 제공받은 데이터를 설정한다.
	 * 
	 * @param data byte배열 형태 또는 Java Object 형태(XMLElement,String)의 데이터
	 */	
	public void setData(Object data) throws MessageSetDataException {
		setData(data,false);
	}
	
	/**
	 * refCountlimit is handed on to doSetData unchanged; the one-argument setData passes false.
	 */
	public void setData(Object data, boolean refCountlimit) throws MessageSetDataException {
		try {
			doSetData(data, refCountlimit);
		} catch (Exception e) {
			// Any failure in doSetData is wrapped with this message and the input data, so
			// toString can dump both.
			MessageSetDataException ex =  new MessageSetDataException("Message data set error", this, data, e);
			throw ex;
		}
	}	
	
	/**
	 * 메시지를 생성한다.
	 */		
	public abstract void createObject();
	
	
	/**
	 * setxxx 후 layout 의 value 값을 변경 한다. (for byte message)
	 * @param item
	 * @param value
	 */
	protected abstract void composeData(Item item, Object value);

	/**
	 * 캐싱된 메시지 형태(expression.Message)에 설정된 값을 Byte 또는 String, 또는 Java Object등 형태로 변환하여 설정한다.
	 * 
	 * @param data byte배열 형태 또는 Java Object 형태(XMLElement,String)의 데이터
	 */	
	protected abstract void doSetData(Object data) ;
	
	protected abstract void doSetData(Object data, boolean refCountlimit) ;	

	/**
	 * 메시지를 Byte, 또는 java Object 형태 등으로 변화하여 데이터를 제공한다.
	 * 
	 * @return byte배열 형태 또는 Java Object 형태의 데이터
	 */	
	public abstract Object getData() ;

	/**
	 * 메시지를 Byte 형태로 변화하여 제공한다.
	 * @return MessageData 
	 */	
	public abstract MessageData getMessageData(String encoding) throws Exception;
	
	public abstract void setMessageData(String itemPath, MessageData obj);
	
	public abstract void copy(Message msg) throws Exception;
	
	public abstract String toLogString();
	
	
	public Layout getLayout(){
		return layout;
	}
	
	
	public void setLayout(Layout la){
		layout = la;
	}
	
	
	public Iterator iterator(){
		// Only the top message wraps its children in an item iterator; nested messages return the
		// raw child list iterator.
		if(isTop())
			return new ItemIterator(childList.iterator());
		else
			return childList.iterator();
	}
	
	public Iterator fullIterator(){
		if(isTop())
			return new ItemFullIterator(childList.iterator());
		else
			return childList.iterator();
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("\n     +--------------------------------------------------------------------------------------------------+");
		if (layout!=null) {
			sb.append(layout.toString("    "));
		}
		sb.append("\n     +--------------------------------------------------------------------------------------------------+");
		sb.append("\n     | "+super.toString());
		return sb.toString();
	}
	
    public String toXMLString() {
        StringBuffer sb = new StringBuffer();
        // The header declares euc-kr regardless of the charset later used to encode the returned
        // string.
        sb.append("<?xml version=\"1.0\" encoding=\"euc-kr\"?>");
        sb.append("\n       " + super.toXMLString());
        return sb.toString();
    }
	
}

package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.function.generic.NumberPad;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.message.data.MessageData;
import com.vallano.eai.transformer.util.ByteUtil;
import com.vallano.eai.transformer.util.CommonLib;
import com.vallano.eai.transformer.util.IConv;

import java.util.Iterator;

/**
 * 전문 레이아웃중에서 Bytes 타입의 항목만을 처리하는 메시지객체
 */
public class FullBytesMessage extends Message {
	/**
	 * Name under which this message type is identified.
	 */
	public static final String NAME = "FULLBYTES";
	
	/**
	 * Set when an item value changes and cleared once getData rebuilds the byte array; while set,
	 * data no longer matches the item values.
	 */
	protected boolean bStaled = false;		
	protected byte[] data;
	
	/**
	 * Only Bytes-type layout items (node type 2203) are read from or written into the byte array.
	 */
	public FullBytesMessage() {
		super();
	}

	@Override
	public void createObject() {
		// Starts as an empty array rather than null, so getDataLength reports 0 until data is set.
		data = new byte[0];
	}

	public byte[] getDataBytes() throws InvalidDataTypeException {
		return data;
	}
	
	/**
	 * 레이아웃 항목에 대한 정수값을 반환한다.
	 * @param itemPath 레이아웃 항목 정보
	 * @return 레이아웃 항목에 대한 정수값 
	 */
	public int getInt(String itemPath) {
		try {
			Item item = getItem(itemPath, true);
			if (item == null) throw new InvalidAccessException("레이아웃항목이 존재하지 않음", itemPath);
			Object value = item.getValue();
			// An item that has no value yet reads as 0 instead of throwing.
			if (value == null) return 0;
			if (!(value instanceof byte[])) throw new InvalidAccessException("레이아웃항목의 값이 숫자가 아님", itemPath);
			// Parses the value in the platform default charset after trimming, so space padding
			// around digits is accepted.
			return Integer.parseInt(new String((byte[])value).trim());			
		} catch(Exception e) {
			// Every failure, including the two raised above, is rewrapped with this message
			// attached for the dump.
			throw new InvalidAccessException(e.getMessage(), itemPath, this, e);
		}
	}
	
	/**
	 * 레이아웃 항목에 대한 정수값을 설정한다.
	 * @param itemPath 레이아웃 항목 정보
	 * @param value 설정하고자 하는 레이아웃 항목의 값
	 */
	public void setInt(String itemPath, int value) {
		super.setInt(itemPath, value);
		// The item length sets the pad width, so it must be known before padding; e.g. value 42
		// with length 5 is written as "00042".
		Item item = getOrCreateItem(itemPath, true);		
		try {
			// A value with more digits than the item length is not padded and is written as is.
			setBytes(itemPath, new NumberPad().numberPad(String.valueOf(value), item.getLength(), "0").getBytes());
		} catch(Exception e) {
			throw new MessageException(e.getMessage(), e);
		}
	}
	
	/**
	 * 레이아웃 항목에 대한 값을 설정한다.
	 * @param itemPath itemPath 레이아웃 항목 정보
	 * @param value 설정하고자 하는 값 (byte[] 또는 String)
	 */
	public void setObject(String itemPath, Object value) {
		if (itemPath == null) throw new InvalidAccessException("cannot set object - itemPath is null - message : " + getName(), itemPath);

		// Relative paths are prefixed with the message name so lookups always use the full path.
		if (itemPath!=null && !isOwnPath(itemPath)) {
			itemPath = new StringBuilder(String.valueOf(this.getName())).append(".").append(itemPath).toString();
		}
		Item item = getOrCreateItem(itemPath, true);		
		if (item == null) throw new InvalidAccessException("레이아웃항목이 존재하지 않음", itemPath);
		item.setValue(value);
		int length = 0;
		// Setting a value also resets the item length to the value's byte length, so the layout
		// length follows the data.
		if (value == null) length = 0;
		else if (value instanceof byte[]) length = ((byte[])value).length;
		else if (value instanceof String) length = ((String)value).getBytes().length;
		else throw new InvalidDataTypeException(new StringBuilder("지원하지 않는 데이터 타입입니다.").append(value.getClass()).toString(), value);
		item.setLength(length);
		composeData(item, value);
	}
		
	@Override
	protected void composeData(Item item, Object value) {
		// Items with a negative index are not part of the byte layout, so changing them leaves the
		// cached bytes valid.
		if (item.getIndex() < 0) return;
		if (!this.bStaled) {
			this.bStaled = true;
		}
	}
	
	@Override
	public Object getData() throws InvalidDataTypeException {
		// Rebuilds the array lazily, only after a change, so repeated reads reuse the same array.
		if (this.bStaled) {
			try {
				this.data = toByteArray();
			} catch(Exception e) {
				throw new InvalidDataTypeException(e.getMessage(), "FullBytesMessage.getData() method", e);
			}
			// Cleared only after a successful rebuild, so a failed build is retried on the next
			// call.
			this.bStaled = false;
		}
		return getDataBytes();		
	}
	/**
	 * byte[] 타입이 아닌 값들은 그 타입에 맞게 전환한다.
	 * @return byte[] 타입으로 변환한 값
	 */
	protected byte[] toByteArray() {
		byte[] bytes = new byte[0];
		// Concatenates items in iteration order; each item fills exactly its length, and an item
		// with no value becomes that many zero bytes.
		for (Iterator iter=iterator(); iter.hasNext(); ) {
			Item item = (Item)iter.next();
			if (item == null) continue;
			if (item.getIndex() == -1) continue;
			switch (item.getNodeTypeId()) {
				// Bytes 타입 항목
				case NODE_FIELD :
					if (item.getValue() == null)
						bytes = ByteUtil.merge(bytes,  new byte[item.getLength()]);
					else if (item.getValue() instanceof String)
						bytes = ByteUtil.merge(bytes, ByteUtil.padding((String)item.getValue(), item.getLength()));
					else if (item.getValue() instanceof Number)
						bytes = ByteUtil.merge(bytes, ByteUtil.padding(((Number)item.getValue()).toString(), item.getLength()));
					else
						bytes = ByteUtil.merge(bytes, ByteUtil.padding((byte[])item.getValue(), item.getLength()));
					break;
			}
		}
		return bytes;
	}
	
	protected void doSetData(Object data) {
		this.data = (byte[])data;
		// Items are filled from a copy, so later changes to the item values do not alter the
		// received array.
		byte[] _data = ByteUtil.copy(this.data);
		if (_data == null) _data = new byte[0];		
		setDataBytes(_data);
	}

	protected byte[] setDataBytes(byte[] data)  {
		// Kept so the error text can report how many bytes were consumed against how many were
		// received.
		int originalLength = data.length;
		Item item = null;
		for (Iterator iter=iterator(); iter.hasNext(); ) {
			item = (Item)iter.next();
			if (item == null) continue;
			if (item.getIndex() == -1) continue;
			switch (item.getNodeTypeId()) {
				// Bytes 타입 항목이 남은 데이터 전체를 받는다
				case NODE_FIELD :
					try {
						item.setValue(ByteUtil.cut(data, data.length));
						item.setLength(data.length);
					} catch(Exception e) {
						StringBuffer sb = new StringBuffer();
						sb.append(new StringBuilder("전문레이아웃 매핑 중 데이터 사이즈 오류 (").append(e.getMessage()).append(")").toString());
						sb.append("\n");
						sb.append(new StringBuilder("전문레이아웃=").append(item.getItemPath()).toString());
						throw new MessageException(sb.toString());
					}
					// Emptying the buffer marks every received byte as consumed by this item.
					data = new byte[0];
					break;
				}
		}
		// Bytes left over mean no Bytes item consumed them, and this is raised as an overflow.
		if (data.length > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("전문레이아웃 매핑 중 데이터 사이즈 오류 (정의한 길이="+(originalLength-data.length)+", 받은 길이="+originalLength+")");
			sb.append("\n");
			sb.append(new StringBuilder("전문레이아웃=").append(item==null ? "" : item.getItemPath()).toString());			
			throw new MessageSetDataOverflowException(sb.toString());
		}
		return data;
	}

	/**
	 * 레이아웃 항목에 대한 메시지데이터 객체를 반환한다.
	 * @param itemPath 레이아웃 항목 정보
	 * @return 레이아웃 항목에 대한 메시지데이터 객체 
	 * @throws Exception 예외 발생시
	 * FullBytesMessage 에서는 MessageData Object 를 사용하지 않는다. 
	 */
	public MessageData getMessageData(String itemPath) throws Exception {		
		return null;
	}
	
	/**
	 * 레이아웃 항목에 대한 메시지데이터 객체를 설정한다.
	 * @param itemPath 레이아웃 항목 정보
	 * @param messageData 설정하고자 하는 메시지데이터
	 * FullBytesMessage 에서는 MessageData Object 를 사용하지 않는다. 
	 */
	public void setMessageData(String itemPath, MessageData messageData) {		
	}

	/**
	 * 메시지 복사. 
	 * @param message 	복사하고자 하는 레이아웃 메시지 객체
	 * FullBytesMessage 에서는 MessageData Object 를 사용하지 않는다. 
	 */
	public void copy(Message message)  throws InvalidMessageException {
	}
	
	/**
	 * 데이터의 길이를 반환한다.
	 * @return 현재 전문 레이아웃에 대한 데이터 길이
	 */
	public int getDataLength() {
		// -1 marks a null array and is distinct from 0 for an empty one.
		if (this.data == null) return -1;
		return this.data.length;
	}
	
	/**
	 * 내부 데이터를 0으로 채우고 항목 값을 초기화한다.
	 */
	public void clearData() {
		// Zeroes the stored bytes in place before clearing the item values.
		clearData((byte)0);
		clearValue();
	}
	
	public void clearData(byte fillByte) {
		if (this.data != null) {
			for (int i=0; i < this.data.length; i++)
				this.data[i] = fillByte;
		}
	}
	
	public String toLogString() {
		return toLogString(false);
	}
	
	public String toLogString(boolean ebcdic) {
		byte[] buff;
		if (ebcdic) {
			buff = makeBytesLogString();
			// The EBCDIC path converts with SO/SI handling; the other path decodes in the platform
			// default charset.
			return IConv.ebcdicToASCIIWithSOSIEX(buff);
		} else {
			buff = makeBytesLogString();
			return new String(buff);
		}
	}
	
	protected byte[] makeBytesLogString() {
		byte[] bytes = new byte[0];
		for (Iterator iter=iterator(); iter.hasNext(); ) {
			Item item = (Item)iter.next();
			if(item == null) continue;
			if (item.getIndex() < 0) continue;
			switch (item.getNodeTypeId()) {
				// Bytes 타입 항목
				case NODE_FIELD :
					// Masked items are replaced by the mask text for their length; a null mask
					// text adds nothing, so the log can be shorter than the data.
					if ("Y".equals(item.getMask())) {				
						String mString = maskString(item.getLength());
						if(mString == null){
							bytes = ByteUtil.merge(bytes,  "".getBytes());
						}else{
							bytes = ByteUtil.merge(bytes,  mString.getBytes());
						}
					} else {
						if (item.getValue() == null)
							bytes = ByteUtil.merge(bytes,  new byte[item.getLength()]);
						else if (item.getValue() instanceof String)
							bytes = ByteUtil.merge(bytes, ByteUtil.padding((String)item.getValue(), item.getLength()));
						else if (item.getValue() instanceof Number)
							bytes = ByteUtil.merge(bytes, ByteUtil.padding(((Number)item.getValue()).toString(), item.getLength()));
						else
							bytes = ByteUtil.merge(bytes, ByteUtil.padding((byte[])item.getValue(), item.getLength()));
					}
					break;
			}
		}
		return bytes;
	}
	
	/**
	 * 전문메시지와 현재 메시지 정보를 표준출력형태로 반환한다.
	 */
	public String toString() {
		try {
			// Brings data up to date first; a failed rebuild is only logged, and the older bytes
			// are dumped.
			getData();
		} catch(InvalidDataTypeException e) {
			logger.error("[FullBytesMessage] " + e.getMessage(), e);
		}
		StringBuffer sb = new StringBuffer();
		// The header line is added only for this exact class, not for subclasses.
		if ("FullBytesMessage".equals(getClass().getSimpleName())) sb.append(getName() + " (FullBytesMessage)");
		sb.append(super.toString());
		if (data != null) sb.append("\n     | data = " + CommonLib.hexDumpTab(data));
		sb.append("\n     +--------------------------------------------------------------------------------------------------+");				
		return sb.toString();
	}

	/**
	 * The refCountLimit flag has no effect here.
	 */
	protected void doSetData(Object data, boolean refCountLimit) {
		doSetData(data);
		
	}
}

/*
 * Keeps a message as one byte buffer plus a tree of fixed-length byte fields, where some groups
 * repeat a number of times read from a count field. getData rebuilds the buffer from the field
 * values, but only after composeData has marked it stale. doSetData goes the other way: it slices
 * received bytes into the fields in iteration order and expands each repeating group before
 * slicing its entries. A repeating group's count times its entry length may not exceed 102400
 * bytes, and bytes left over after the last field are an error.
 */
package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.function.generic.NumberPad;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.message.data.MessageData;
import com.vallano.eai.transformer.util.ByteUtil;
import com.vallano.eai.transformer.util.CommonLib;
import com.vallano.eai.transformer.util.IConv;

import java.util.Iterator;

/**
 * 전문 레이아웃중에서 Bytes 타입의 항목만을 처리하며, 반복부 전체 길이를 제한하는 메시지객체
 */
public class GridLimitBytesMessage extends Message {
	public static final String NAME = "GRIDLIMITBYTES";
	
	/**
	 * Set by composeData and cleared by getData, so the buffer is rebuilt only when some field
	 * value has changed.
	 */
	protected boolean bStaled = false;		
	/**
	 * Either the array given to doSetData or the output of the last rebuild in getData.
	 */
	protected byte[] data;
	
	public GridLimitBytesMessage() {
		super();
	}

	@Override
	public void createObject() {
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
		// Reads the raw field bytes as trimmed decimal text: a null value gives 0, and any
		// failure, including a non-numeric value, is rethrown with this message attached.
		try {
			Item item = getItem(itemPath, true);
			if (item == null) throw new InvalidAccessException("Layout item does not exist", itemPath);
			Object value = item.getValue();
			if (value == null) return 0;
			if (!(value instanceof byte[])) throw new InvalidAccessException("The value of the layout item is not a number", itemPath);
			return Integer.parseInt(new String((byte[])value).trim());
		} catch(Exception e) {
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
		Item item = getOrCreateItem(itemPath, true);
		try {
			// The number is filled out with "0" to the item's length, so 42 on a 5-byte item
			// becomes a 5-character string before being stored as bytes.
			setBytes(itemPath, new NumberPad().numberPad(String.valueOf(value), item.getLength(), "0").getBytes());
		} catch(Exception e) {
			throw new MessageException(e.getMessage(), e);
		}
	}

	@Override
	protected void composeData(Item item, Object value) {
		// Items with a negative index are repeating-group templates and never reach the buffer, so
		// changing them does not mark it stale.
		if (item.getIndex() < 0) return;
		item.getItemPath();
		if (!this.bStaled) {
			this.bStaled = true;
		}
	}
	
	@Override
	public Object getData() throws InvalidDataTypeException {
		// A failure during the rebuild leaves bStaled set, so the next call tries again.
		if (this.bStaled) {
			try {
				this.data = toByteArray();
			} catch(Exception e) {
				throw new InvalidDataTypeException(e.getMessage(), "BytesMessage.getData() method", e);
			}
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
		for (Iterator iter=iterator(); iter.hasNext(); ) {
			Item item = (Item)iter.next();
			// Grid templates are skipped; only their indexed occurrences add bytes.
			if (item.getIndex() == -1) continue;
			switch (item.getNodeTypeId()) {
				// Bytes 타입 항목
				case NODE_FIELD :
					// A null value gives item-length zero bytes, and String or Number values are
					// padded to the item length, so every field takes exactly its length.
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
		doSetData(data, false);
	}

	protected void doSetData(Object data, boolean refCountLimit) {
		this.data = (byte[])data;
		int rcvLength = this.data.length;
		// Parsing runs on the result of ByteUtil.copy, while data keeps the array that was passed
		// in.
		byte[] _data = ByteUtil.copy(this.data);
		setDataBytes(_data, refCountLimit);
	}


	protected byte[] setDataBytes(byte[] data, boolean refCountLimit)  {
		int originalLength = data.length;
		Item item = null;
		for (Iterator iter=iterator(); iter.hasNext(); ) {
			item = (Item)iter.next();
			// A template counts as repeating when its occurrence type is "*" or "+", or when its
			// maximum exceeds its minimum.
			if (item.getIndex() == -1 && ("*".equals(item.getOccType())
					|| "+".equals(item.getOccType())
					|| item.getOccMax() > item.getOccMin())) {
				//반복처리
				int occCount = 0;
				try{
					// The count is read from the field named by occRef under the same parent.
					// Because values are filled in iteration order, that field has to come before
					// the grid.
					occCount = item.getRoot().getInt(new StringBuilder().append(item.getParent().getItemPath()).append(".").append(item.getOccRef()).toString());
				}catch (Exception oe) {
					throw new InvalidAccessException(new StringBuilder().append(item.getName())
							.append(" - Repeat reference information value is not a number ").append(" : ")
							.append(oe.getMessage()).toString(), new StringBuilder().append(item.getParent().getItemPath()).append(".").append(item.getOccRef()).toString());
				}
				
				// A positive occMax caps the count, so a count of 15 with occMax 10 is treated as
				// 10.
				if ( item.getOccMax() > 0 && occCount > item.getOccMax() ) occCount = item.getOccMax();
				if (occCount < item.getOccMin()
						|| (!"*".equals(item.getOccType()) && !"+".equals(item.getOccType()) && occCount > item.getOccMax()))
					throw new InvalidAccessException(new StringBuilder().append("Number of iterations out of [OccMin ~ OccMax] , ").append(item.getName()).toString(), item.getItemPath());
				
				// 반복부 전체 길이(반복횟수 * 항목 길이 합)를 100KB 이하로 제한한다
				int sum = 0;
				// Only indexed children, the real byte fields, add to the per-entry length.
				for(int i = 0; i < item.getChildList().size(); i++){
					Item c = (Item)item.getChildList().get(i);
					if(c.getIndex() > -1){
						sum += c.getLength();
					}
				}
				if(occCount > 0 && sum > 0 ){
					// The product is taken as a long so it cannot overflow int. With children of
					// 1000 and 1500 bytes, 40 entries (100000 bytes) pass and 50 entries (125000
					// bytes) throw.
					if((long)occCount * sum > 102400){
						throw new InvalidAccessException(
								new StringBuilder().append("Grid couint * (Grid Entity Length Sum) is over 100Kbytes, ").append(item.getName()).toString()
								, new StringBuilder().append(item.getItemPath()).append(".").append(item.getOccRef()).toString());
					}
				}
				
				// Asks for the entry at the last index, count minus 1, so a count of 3 gives
				// parent.name[2]. The iterator is then rebuilt from the root and moved past this
				// template, so the walk continues after it.
				item.createItem(item,item.getRoot().normalizeFullName(new StringBuilder().append(item.getParent().getItemPath()).append(".").append(item.getName()).append("[").append(occCount-1).append("]").toString()), false);
				// 반복 항목 생성 후 현재 항목 위치까지 이터레이터를 다시 이동한다
				iter = item.getRoot().iterator();
				while (iter.hasNext() && item != iter.next());
			}
			
			if (item.getIndex() == -1) continue;
			switch (item.getNodeTypeId()) {
				// Bytes 타입 항목
				case NODE_FIELD :
					try {
						// cut takes the first item-length bytes as the value, and sub then drops
						// them. For example, 10 bytes split over fields of 4 and 6 leave nothing,
						// and any exception from either step becomes a MessageException.
						item.setValue(ByteUtil.cut(data, item.getLength()));
					} catch(Exception e) {
						StringBuffer sb = new StringBuffer();
						sb.append(new StringBuilder().append("MessageLayout mapping - Data size error (").append(e.getMessage()).append(")").toString());
						sb.append("\n");
						sb.append(new StringBuilder().append("MessageLayout=").append(item.getItemPath()).toString());
						throw new MessageException(sb.toString());
					}
					try{
						data = ByteUtil.sub(data, item.getLength());
					} catch(Exception e) {
						StringBuffer sb = new StringBuffer();
						sb.append(new StringBuilder().append("MessageLayout mapping - Data setting error (").append(e.getMessage()).append(")").toString());
						sb.append("\n");
						sb.append(new StringBuilder().append("MessageLayout=").append(item.getItemPath()).toString());
						throw new MessageException(sb.toString());
					}
					break;
			}
		}
		// Leftover bytes mean the layout is shorter than the input. For example, 12 received bytes
		// over fields of 4 and 6 report Defined Length=10 and Received Length=12.
		if (data.length > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("MessageLayout mapping - Data size error (Defined Length="+(originalLength-data.length)+", Received Length="+originalLength+")");
			sb.append("\n");
			sb.append(new StringBuilder().append("MessageLayout=").append(item.getItemPath()).toString());			
			throw new MessageSetDataOverflowException(sb.toString());
		}
		return data;
	}

	/**
	 * 레이아웃 항목에 대한 메시지데이터 객체를 반환한다.
	 * @param itemPath 레이아웃 항목 정보
	 * @return 레이아웃 항목에 대한 메시지데이터 객체
	 * @throws Exception 예외 발생시
	 * GridLimitBytesMessage 에서는 MessageData Object 를 사용하지 않는다. 
	 */
	public MessageData getMessageData(String itemPath) throws Exception {		
		return null;
	}
	
	/**
	 * 레이아웃 항목에 대한 메시지데이터 객체를 설정한다.
	 * @param itemPath 레이아웃 항목 정보
	 * @param messageData 설정하고자 하는 메시지데이터
	 * GridLimitBytesMessage 에서는 MessageData Object 를 사용하지 않는다. 
	 */
	public void setMessageData(String itemPath, MessageData messageData) {		
	}
	
	/**
	 * 메시지 복사.
	 * @param message 	복사하고자 하는 레이아웃 메시지 객체
	 * GridLimitBytesMessage 에서는 MessageData Object 를 사용하지 않는다. 
	 */
	public void copy(Message message)  throws InvalidMessageException {
	}
	
	/**
	 * 데이터의 길이를 반환한다.
	 * @return 현재 전문 레이아웃에 대한 데이터 길이
	 */
	public int getDataLength() {
		// Returns -1 when there is no buffer, which is different from an empty buffer's 0.
		if (this.data == null) return -1;
		return this.data.length;
	}
	
	/**
	 * 내부 데이터를 0으로 채우고 항목 값을 초기화한다.
	 */
	public void clearData() {
		// Overwrites the buffer in place with zeros without marking it stale, then clears item
		// values through clearData's clearValue call.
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
	
	/**
	 * When ebcdic is true, the bytes are converted with IConv.ebcdicToASCII; otherwise they are
	 * decoded with the platform default charset.
	 */
	public String toLogString(boolean ebcdic) {
		byte[] buff;
		if (ebcdic) {
			buff = makeBytesLogString();
			return IConv.ebcdicToASCII(buff);
		} else {
			buff = makeBytesLogString();
			return new String(buff);
		}
	}
	
	/**
	 * Builds the same layout as toByteArray, except that fields flagged "Y" are replaced by
	 * maskString2 output sized by the mask length, so masked values stay out of logs.
	 */
	protected byte[] makeBytesLogString() {
		byte[] bytes = new byte[0];
		for (Iterator iter=iterator(); iter.hasNext(); ) {
			Item item = (Item)iter.next();
			if (item.getIndex() < 0) continue;			
			switch (item.getNodeTypeId()) {
				// Bytes 타입 항목
				case NODE_FIELD :
					if ("Y".equals(item.getMask()))
						bytes = ByteUtil.merge(bytes,  maskString2(item.getValue(), item.getMaskLength()).getBytes());
					else {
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
			// Refreshes the buffer first so the hex dump shows current field values. A rebuild
			// error is only logged, and the output then shows the previous buffer.
			getData();
		} catch(InvalidDataTypeException e) {
			logger.error("[BytesMessage] " + e.getMessage(), e);
		}
		StringBuffer sb = new StringBuffer();
		if ("BytesMessage".equals(getClass().getSimpleName())) sb.append(getName() + " (BytesMessage)");
		sb.append(super.toString());
		if (data != null) sb.append("\n     | data = " + CommonLib.hexDumpTab(data));
		sb.append("\n     +--------------------------------------------------------------------------------------------------+");				
		return sb.toString();
	}
}

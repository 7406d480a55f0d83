package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.function.generic.NumberPad;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.message.data.MessageData;
import com.vallano.eai.transformer.util.ByteUtil;
import com.vallano.eai.transformer.util.CommonLib;
import com.vallano.eai.transformer.util.IConv;

import java.util.Iterator;

/**
 * 레이아웃에 따라 고정 길이 byte 배열로 data 를 구성하는 메시지.
 */
public class BytesMessage extends Message {

	public static final String NAME = "BYTES";

	/** 메세지 data. */
	protected byte[] data;

	protected boolean bStaled = false;

	/**
	 * 객체를 생성한다.
	 * 
	 */
	@Override
	public void createObject() {
		this.data = new byte[0];
	}

	/**
	 * Layout item value 로 부터 정수값을 조회하여 반환한다.
	 * 
	 * @param itemPath
	 *        아이템 명
	 * @return int
	 *         정수 값
	 */
	@Override
	public int getInt(String itemPath) {
		try {
			Item item = getItem(itemPath, true);
			
			if (item == null) {
				throw new InvalidAccessException("Layout item not exist", itemPath);
			}
			Object value = item.getValue();
			if (value == null) {
				return 0;
			}
			if (value instanceof byte[]) {
				return Integer.parseInt(new String((byte[]) value).trim());
			} else {
				throw new InvalidAccessException("The value of the layout item is not a number", itemPath);
			}
		} catch (Exception e) {
			throw new InvalidAccessException(e.getMessage(), itemPath, this, e);
		}
	}

	/**
	 * Layout 의 item 에 정수 값을 셋팅한다.
	 * 
	 * @param itemPath
	 *        아이템 명
	 * @param value
	 *        int 값
	 */
	@Override
	public void setInt(String itemPath, int value) {
		super.setInt(itemPath, value);

		Item item = getOrCreateItem(itemPath, true);

		try {
			setBytes(itemPath, new NumberPad().numberPad(String.valueOf(value), item.getLength(), "0").getBytes());
		} catch (Exception e) {
			throw new MessageException(e.getMessage(), e);
		}
	}

	/**
	 * composeData 필요하다고 기록해 놓음.
	 *
	 * @param item
	 * @param value
	 */
	@Override
	protected void composeData(Item item, Object value) {
		//노드가 삭제되었다면 바로 return..
		if(item.getIndex() < 0){
			return;
		}

		item.getItemPath();

		if( bStaled == false ){
			bStaled = true;
		}
	}

	/**
	 * 주어진 span/root/field/item/status/data/array 를 고려하지 않고 레이아웃 형상을 무조건 밀집 함수.
	 *
	 * @return flatten data
	 * @throws InvalidDataTypeException Data cannot be converted to the object type which you designated
	 *         currently data type
	 */
	@Override
	public Object getData() throws InvalidDataTypeException {

		if( bStaled ){
			try{
				this.data = toByteArray();
			} catch (Exception e) {
				throw new InvalidDataTypeException(e.getMessage(), "BytesMessage.getData() method", e);
			}
			bStaled = false;
		}

		return getDataBytes();
	}

	/**
	 * 레이아웃 정보대로 값을 byte array 로 만들어서 반환한다.
	 */
	protected byte[] toByteArray() {
		byte[] bytes = new byte[0];

		Iterator iter = this.iterator();
		while (iter.hasNext()) {
			Item item = (Item) iter.next();

			if (item.getIndex() == -1)
				continue;

			switch (item.getNodeTypeId()) {
				case NODE_FIELD:
					if (item.getValue() == null) {
						bytes = ByteUtil.merge(bytes, new byte[item.getLength()]);

					} else if (item.getValue() instanceof String) {
						bytes = ByteUtil.merge(bytes, ByteUtil.padding((String) item.getValue(), item.getLength()));

					} else if (item.getValue() instanceof Number) {
						bytes = ByteUtil.merge(bytes, ByteUtil.padding(((Number) item.getValue()).toString(), item
								.getLength()));

					} else {
						bytes = ByteUtil.merge(bytes, ByteUtil.padding((byte[]) item.getValue(), item.getLength()));
					}
				break;

				default:
				break;
			}
		}

		return bytes;
	}

	@Override
	protected void doSetData(Object data) {
		doSetData(data,false);
	}

	/**
	 * 주어진 per-flatten data 를 레이아웃으로 매핑한다.
	 *
	 * @param data data
	 */
	@Override
	protected void doSetData(Object data, boolean refCountLimit) {
		this.data = (byte[]) data;

		int rcvLength = this.data.length;
		byte[] _data = ByteUtil.copy(this.data);

		// now set fixed part
		setDataBytes(_data,refCountLimit);
	}

	protected byte[] setDataBytes(byte[] data, boolean refCountLimit )
	{
		int originalLength = data.length;

		Item item = null;
	    Iterator iter = iterator();

	    while(iter.hasNext())
	    {
			item = (Item) iter.next();

			if( item.getIndex() == -1 ){
			    if( "*".equals(item.getOccType()) || "+".equals(item.getOccType()) || item.getOccMax() > item.getOccMin()){
			    	// Data배열를 기준으로 next locator( )를 결정하지 않고
			    	// 반복블럭 건수를 참조하여 iteration하게 한다.
			    	int occCount = 0;
			    	try{
			    		occCount = item.getRoot().getInt( item.getParent().getItemPath() + "." + item.getOccRef());
			    	}catch(Exception oe){
			    		throw new InvalidAccessException(item.getName() + " - Repeat reference information value is not a number - "+" : "+oe.getMessage(), item.getParent().getItemPath() + "." + item.getOccRef() );
			    	}

			    	if( occCount < item.getOccMin() ||
			    		(!"*".equals(item.getOccType()) && !"+".equals(item.getOccType()) && occCount > item.getOccMax() ) ){
			    		throw new InvalidAccessException("Number of iterations out of [OccMin ~ OccMax] , "+item.getName(), item.getItemPath() );
			    	}

			    	int sum = 0;
			    	for(int i = 0 ; i < item.getChildList().size() ; i ++){
			    		Item c = (Item)item.getChildList().get( i );
			    		if( c.getIndex() > -1 ){
			    			sum += c.getLength();
			    		}
			    	}

			    	if(occCount > 0 && sum > 0 && occCount * sum > 1024*100){
			    		throw new InvalidAccessException("Grid count * (Grid Entity Length Sum) is over 100Kbytes., "+item.getName(), item.getItemPath()+"."+item.getOccRef() );
			    	}

			    	// item에 근거하여 최대 부분까지 모두 생성해 놓는다.
			    	item.createItem( item, item.getRoot().normalizeFullName( item.getParent().getItemPath() + "." + item.getName() + "[" + (occCount-1) + "]") , false );
			    	iter = item.getRoot().iterator();
			    	while( iter.hasNext() ){
			    	  if( item == iter.next() ){
			    	  	break;
			    	  }
			    	}
			    }
			}

	        if( item.getIndex() == -1 ) continue;

		    switch (item.getNodeTypeId()) {

		    case NODE_FIELD:
				try{
			        item.setValue(ByteUtil.cut(data, item.getLength()));
				}catch( Exception e ){
					StringBuffer sb = new StringBuffer();
					sb.append(
							"MessageLayout mapping - Data size error ("+ e.getMessage() +")");
					sb.append("\n");
					sb.append("MessageLayout=" + item.getItemPath());
					throw new MessageException( sb.toString());
				}

				try{
					data = ByteUtil.sub(data, item.getLength());
				}catch( Exception e ){
					StringBuffer sb = new StringBuffer();
					sb.append(
							"MessageLayout - Data setting error ("+ e.getMessage() +")");
					sb.append("\n");
					sb.append("MessageLayout=" + item.getItemPath());
					throw new MessageException( sb.toString());
				}
			break;

			default:
			break;
		}
	  }

		if( data.length > 0 ){
		    StringBuffer sb = new StringBuffer();
			sb.append(
					"MessageLayout mapping - Data size error(Defined Length="
					+ (originalLength - data.length) + ", Received Length="
					+ originalLength + ")");
			sb.append("\n");
			sb.append("MessageLayout=" + item.getItemPath());
			throw new MessageSetDataOverflowException( sb.toString());
		}

	    return data;
	}

	
	/**
	 * <pre>
	 * getMessageData
	 * </pre>
	 * 
	 * @param itemPath
	 * @return
	 * @throws Exception
	 */
	@Override
	public MessageData getMessageData(String itemPath) throws Exception {
		return null;
	}
	
	/**
	 * <pre>
	 * setMessageData
	 * </pre>
	 * 
	 * @param itemPath
	 * @param messageData
	 */
	@Override
	public void setMessageData(String itemPath, MessageData messageData) {
	}
	
	/**
	 * 아무 동작도 하지 않는다.
	 * 
	 * @param message
	 *        copyTo
	 */
	@Override
	public void copy(Message message) throws InvalidMessageException {
	}

	/**
	 * 메세지 data 를 가져온다.
	 * 
	 * @return byte array
	 * @exception InvalidDataTypeException
	 */
    public byte[] getDataBytes()  throws InvalidDataTypeException {
        return this.data;
    }
    
    /**@return 메시지 데이타의 길이를 리턴한다. */
    public int getDataLength(){
        if(this.data == null)
            return -1;
        return this.data.length;
    }
    
    /**
     * 데이타를 지운다.
     */
    public void clearData() {
        clearData( (byte) 0 );

        clearValue();
    }
    
    /**
     * 데이타를 지운다.
     */
    public void clearData( byte fillByte ) {
        if( this.data != null){
            for( int i = 0 ; i < this.data.length ; i++ ){
                this.data[i] = fillByte;
            }
        }
    }

	/**
	 * 메세지 data 를 String 으로 반환한다. ( LogString )
	 * 
	 * @return String
	 *         data 의 string 값
	 */
	@Override
	public String toLogString() {
		return toLogString( false );
	}

	/**
	 * 메세지 data 를 String 으로 반환한다. ( LogString )
	 * 
	 * @param type
	 *        변환유형<br> true : ebcdic -> ascii<br> false : ascii
	 * @return String
	 *         data 의 string 값
	 */
	public String toLogString( boolean type ) {

		if( type ){
			return IConv.ebcdicToASCII( makeBytesLogString() );
		}else{
			return new String( makeBytesLogString() );
		}
	}

	/**
	 * 레이아웃 정보대로 값을 byte array 로 만들어서 반환한다. Item 중에 mask를 지정하면, item mask pattern에 따라 mask
	 * 처리한다.
	 */
	protected byte[] makeBytesLogString() {
		byte[] bytes = new byte[0];

		Iterator iter = this.iterator();
		while (iter.hasNext()) {
			Item item = (Item) iter.next();

			if (item.getIndex() < 0)
				continue;

			switch (item.getNodeTypeId()) {
				case NODE_FIELD:
					if ("Y".equals(item.getMask())) {
						bytes = ByteUtil.merge(bytes, maskString2(item.getValue(), item.getMaskLength()).getBytes());

					} else if (item.getValue() == null) {
						bytes = ByteUtil.merge(bytes, new byte[item.getLength()]);

					} else if (item.getValue() instanceof String) {
						bytes = ByteUtil.merge(bytes, ByteUtil.padding((String) item.getValue(), item.getLength()));

					} else if (item.getValue() instanceof Number) {
						bytes = ByteUtil.merge(bytes, ByteUtil.padding(((Number) item.getValue()).toString(), item
								.getLength()));

					} else {
						bytes = ByteUtil.merge(bytes, ByteUtil.padding((byte[]) item.getValue(), item.getLength()));
					}
				break;

				default:
				break;
			}
		}

		return bytes;
	}

	/**
	 * 메세지의 정보를 가져다 Stringbuffer 형태로 반환해준다.
	 * 
	 * @return String the string representing of this object
	 */
	@Override
	public String toString() {

		// 변경된 값이 있으면 data 를 다시 만든다.
	    try{
	        getData();
	     }catch(InvalidDataTypeException e){
	         logger.error("[BytesMessage] "+e.getMessage(),e);
	     }

		StringBuffer sb = new StringBuffer();

		if ("BytesMessage".equals(this.getClass().getSimpleName())) {
			sb.append(getName()+" (BytesMessage)");
		}
		sb.append(super.toString());

		if (this.data != null) {
			sb.append("\n     | data = " + CommonLib.hexDumpTab(this.data));
		}
		sb.append("");

		return sb.toString();
	}
}

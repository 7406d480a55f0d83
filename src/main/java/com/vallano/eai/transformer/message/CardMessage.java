package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.message.data.MessageData;
import com.vallano.eai.transformer.util.ByteUtil;
import com.vallano.eai.transformer.util.CommonLib;
import com.vallano.eai.transformer.util.IConv;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * Message object for protocol card
 */
public class CardMessage extends BytesMessage {

	public static final String NAME = "CARD";

	/** 메세지 data. */
	protected byte[] data;

	/**
	 * 객체를 생성한다.
	 * 
	 */
	@Override
	public void createObject() {
		this.data = new byte[0];
	}

    private boolean bStaled = false;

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

        if( !bStaled ){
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
				data = toCardByteArray();
			} catch (Exception e) {
				throw new InvalidDataTypeException(e.getMessage(), "CardMessage.getData() method", e);
			}
			bStaled = false;
		}
		
		return getDataBytes();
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
		
		//	1.0Protocol경우 길이부분 제거하고 길이 검증
		byte[] result = setCardFixedDataBytes(_data);		

		if( result.length > 0 ){
	        StringBuffer sb = new StringBuffer(10000);
	        sb.append( "[CardMessage] setData() : "+ getItemPath() + " : data count is incorrect. " );
	        sb.append( "length=" + rcvLength + ", (+"+result.length+")");
	        sb.append( "\nData Dump (Original Message) = " + CommonLib.hexDump( (byte[]) data) );
	        sb.append( "\nMessage Dump = \n" + this.toString() );
	        logger.error(sb.toString());

	        throw new InvalidAccessException("[CardMessage] setData() : "+ getItemPath() + " : data count is incorrect. length=" + rcvLength + ", (+"+result.length+")", getItemPath());
	    }
	}
	
	/**
	 * 주어진 per-flatten data 를 레이아웃으로 매핑한다.
	 *
	 * @param data data
	 */
	private byte[] setCardFixedDataBytes(byte[] data) throws InvalidAccessException {
		//1. source data 확보
		//2. layout infoset(item)의 length 만큼 자른다.
	
		for (Iterator iter = iterator(); iter.hasNext();) {
			Item item = (Item) iter.next();

			switch (item.getNodeTypeId()) {
            case NODE_MESSAGE:
                // 전문 시작 LL길이 부분 제거, 길이 검증...
	            //데이타 길이값 추출
	            byte[] opLL = new byte[2];

	            if (data.length < opLL.length) {
	            	throw new InvalidAccessException("[CardMessage] length field is incomplete. length=" + data.length, getItemPath());
	            }

	            System.arraycopy(data, 0, opLL, 0, opLL.length );

	            int opLength = 0;
	            try {
	            	opLength = ByteUtil.checkLengthField(opLL);	            	
				} catch (Exception e) {					
					logger.error(e.getMessage(), e);
				}

	            //대외계 길이 부분 3개 byte추출

	            byte[] headerLL = new byte[3];

	            if (opLength < 0 || opLength > data.length - opLL.length - headerLL.length) {
	            	throw new InvalidAccessException("[CardMessage] length field out of range. length=" + opLength + ", data length=" + data.length, getItemPath());
	            }

	            System.arraycopy(data, opLength+opLL.length, headerLL, 0, headerLL.length );

	            int leaderLength = 0;
	            try {
	            	leaderLength = Integer.parseInt(new String( CodeConversion.seToAsc(headerLL) ));
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}

	            if (leaderLength < 0 || leaderLength > data.length - opLength) {
	            	throw new InvalidAccessException("[CardMessage] header length field out of range. length=" + leaderLength + ", data length=" + data.length, getItemPath());
	            }

	            //전체 데이터 크기에서 공통부분 길이 뺀다.
	            data = ByteUtil.sub(data, opLength+leaderLength);

				break;
			case NODE_GROUP:
				getIndex();
				break;
			default:
				break;
			}

			if (item.getNodeTypeId() != NODE_FIELD) {
				continue;
			} else {
				if (item.getIndex() != -1) {
					try {
						item.setValue( ByteUtil.cut( data, item.getLength()) );
					}
					catch (Exception e) {
						throw new InvalidAccessException("error when set value to item - "+item.getName(), e);
					}

					data = ByteUtil.sub(data, item.getLength());
				}
			}
		}
	
		return data;
	}


	public byte[] toCardByteArray() {

		return toByteArray();
	}
	
	
	/**
	 * <pre>
	 * getMessageData
	 * </pre>
	 * 
	 * @param itemPath
	 * @return
	 */
	@Override
	public MessageData getMessageData(String itemPath) {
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

	/** 메세지 data 를 가져온다. @return byte array @exception InvalidDataTypeException */
	@Override
	public byte[] getDataBytes() throws InvalidDataTypeException {
		return this.data;
	}

	/**@return 메시지 데이타의 길이를 리턴한다. */
	@Override
	public int getDataLength(){
		if(this.data == null)
			return -1;
		return this.data.length;
	}
	/** 데이타를 지운다. */
	@Override
	public void clearData() {
		clearData( (byte) 0 );

		clearValue();
	}
	
    /**
     * 데이타를 지운다.
     */
    @Override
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
	 * @return String data 의 string 값
	 */
	@Override
	public String toLogString() {
		return toLogString( false );
	}

	/**
	 * 메세지 data 를 String 으로 반환한다. ( LogString )
	 * 
	 * @param type
	 *        변환유형<br>
	 *        true : ebcdic -> ascii<br>
	 *        false : ascii
	 * @return String data 의 string 값
	 */
	@Override
	public String toLogString( boolean type ) {

		if (type) {
			return IConv.ebcdicToASCII( makeBytesLogString() );
		}
		else {
			return new String( makeBytesLogString() );
		}
	}

	/**
	 * 메세지의 정보를 가져다 Stringbuffer 형태로 반환해준다.
	 * 
	 * @return String the string representing of this object
	 */
	@Override
	public String toString() {

		try{
			getData();
		}catch(InvalidDataTypeException e){
		    logger.error("[CardMessage] "+e.getMessage(),e);
		}

		StringBuffer sb = new StringBuffer();

		sb.append("");
		if (this.data != null) {
			sb.append("\n    data = " + CommonLib.hexDump(this.data));
		}

		sb.append("\n"+super.toString());
		sb.append("");

		return sb.toString();
	}

	/**
	 * Layout item value 로 부터 정수값을 조회하여 반환한다.
	 * 
	 * @param itemPath
	 *        아이템 명
	 * @return int
	 */
	@Override
	public int getInt(String itemPath) {
		Item item = getItem( itemPath, true );
		if(item == null) {
			throw new InvalidAccessException("Item does not have reference information. - "+itemPath, itemPath );
		}

		Object value = item.getValue();
		if( value == null){
			return 0;
		}

		if ( value instanceof byte[] ) {
			try{
				return Integer.parseInt( new String( (byte[]) value, Charset.defaultCharset().name() ).trim() );
			}catch(UnsupportedEncodingException e){
				throw new MessageException( e.getMessage(), e);
			}
		}
		else {
			throw new InvalidAccessException( "Invalid data is stored in value.", itemPath );
		}
	}

	/**
	 * Layout 의 item 에 정수 값을 셋팅한다.
	 * 
	 * @param itemPath
	 *        아이템 명
	 * @param _value
	 *        int 값
	 */
	@Override
	public void setInt( String itemPath, int _value ) {
		super.setInt( itemPath, _value );
	}
}

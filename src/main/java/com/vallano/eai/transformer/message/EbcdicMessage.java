/*
 * Keeps the inherited fixed-length byte layout of BytesMessage but stores field values in EBCDIC.
 * setInt pads a number and converts it to EBCDIC, and getInt converts the bytes back to ASCII
 * before parsing. getData rebuilds the byte array through the overridden toByteArray only when
 * composeData has set the inherited bStaled flag; otherwise it returns the bytes last stored by
 * doSetData.
 */
package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.function.generic.NumberPad;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.util.ByteUtil;
import com.vallano.eai.transformer.util.CommonLib;
import com.vallano.eai.transformer.util.IConv;

import java.util.Iterator;

/**
 * EbcdicMessage 프로토콜 정책.<br>
 * layout 의 value 로 정수값을 가져오고 setting 할 때 EBCDIC 을 고려하여 값을 변환한다.
 */
public class EbcdicMessage extends BytesMessage {
	public static final String NAME = "";

	/**
	 * Layout item value 로 부터 정수값을 조회하여 반환한다.
	 * 
	 * @param itemPath
	 *        아이템 명
	 * @return int
	 */
	@Override
	public int getInt(String itemPath) {
		// Every failure, including the InvalidAccessException thrown inside this block, is
		// rethrown as one InvalidAccessException that carries this message.
		try {
			Item item = getItem(itemPath, true);

			if (item == null) {
				throw new InvalidAccessException("Layout item does not exist", itemPath);
			}

			Object value = item.getValue();
			if (value == null) {
				return 0;
			}
			if (value instanceof byte[]) {
				// Stored field bytes are in EBCDIC, so they must become ASCII before
				// Integer.parseInt, and trim removes any padding around the digits.
				byte[] ascii = CodeConversion.seToAsc( (byte[]) value );
				return Integer.parseInt(new String(ascii).trim());
			}
			else {
				throw new InvalidAccessException("The value of the layout item is not a number", itemPath);
			}
		}
		catch (Exception e) {
			throw new InvalidAccessException( e.getMessage(), itemPath, this, e );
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
		// The parent setInt writes ASCII bytes first. The setBytes call below then replaces them
		// with the EBCDIC form, so the EBCDIC value is what remains.
		super.setInt(itemPath, value);

		Item item = getOrCreateItem(itemPath, true);

		try {
			// The number is padded with "0" to the item length before conversion, for example 42
			// into a five-byte field.
			setBytes(itemPath, CodeConversion.ascToSE(new NumberPad().numberPad(String.valueOf(value), item.getLength(), "0")
					.getBytes()));
		}
		catch (Exception e) {
			throw new MessageException(e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		try{
			// Rebuilds the data first, so the EBCDIC hex dump also shows values set since the last
			// build.
			getData();
		}catch(InvalidDataTypeException e){
		    logger.error(""+e.getMessage(),e);
		}

		StringBuffer sb = new StringBuffer();

		sb.append( getName() + "" );
		sb.append( super.toString() );

		if( this.data != null ){
			sb.append("\n     | data = " +CommonLib.ebcdicHexDumpTab(this.data));
		}
		sb.append("");

		return sb.toString();
	}

	@Override
	public Object getData() throws InvalidDataTypeException
	{
		if( bStaled ){
			try{
				this.data = toByteArray();
			} catch (Exception e) {
				throw new InvalidDataTypeException( e.getMessage(), "EbcdicMessage.getData() method", e);
			}
			bStaled = false;
		}

		return getDataBytes();
	}

	/**
	 * 레이아웃 정보대로 값을 byte array 로 만들어서 반환한다.
	 */
	@Override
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
					// A null value still takes its full length, but it is filled with zero bytes,
					// not with the 0x40 padding used below.
					bytes = ByteUtil.merge(bytes, new byte[item.getLength()]);
				
				} else if (item.getValue() instanceof String) {
					bytes = ByteUtil.merge(bytes, ByteUtil.padding(IConv.asciiToEBCDIC((String) item.getValue()), item.getLength(), (byte)0x40 ));
					
				} else if (item.getValue() instanceof Number) {
					bytes = ByteUtil.merge(bytes, ByteUtil.padding(IConv.asciiToEBCDIC(((Number) item.getValue()).toString()), item.getLength(), (byte)0x40));
				
				} else {
					// Byte array values are taken to be EBCDIC already, so they are padded without
					// conversion.
					bytes = ByteUtil.merge(bytes, ByteUtil.padding((byte[]) item.getValue(), item.getLength(), (byte)0x40));
				}
				break;

			default:
				break;
			}
		}

		return bytes;
	}

}

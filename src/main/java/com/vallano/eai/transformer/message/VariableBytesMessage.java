/*
 * Splits a variable-length byte message into the layout's items. doSetData keeps the received
 * bytes and hands a copy to setDataBytes, which walks the items in order, expands repeating
 * definitions to a count read from an already parsed field, and cuts each field's length off the
 * front of the remaining bytes. Bytes left over at the end raise MessageSetDataOverflowException.
 */
package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.util.ByteUtil;

import java.util.Iterator;

/**
 * 가변길이전문전용.
 *
 */
public class VariableBytesMessage extends BytesMessage {

	/** Name */
	public static final String NAME = "VBYTES";

	protected void doSetData(Object data) {
		doSetData(data, false);
	}

	protected void doSetData(Object data, boolean refCountLimit) {
		// A payload that is not a byte[] fails here with ClassCastException.
		this.data = (byte[]) data;

		// 전문의 길이
		int rcvLength = this.data.length;

		// byte[]를 copy - 뒤에서 처리를 해야함으로...
		byte[] _data = ByteUtil.copy(this.data);

		// 각 ITEM에 데이터를 할당
		setDataBytes(_data, refCountLimit);
	}

	/**
	 * 전문 분해 로직 가변길이전문전용.
	 *
	 * @param data
	 *            Item에 setValue할 값
	 * @return Item에 할당하고 남은 데이터
	 * @see com.vallano.eai.transformer.message.BytesMessage#setDataBytes(byte[],
	 *      boolean)
	 * @throws MessageSetDataOverflowException
	 */
	protected byte[] setDataBytes(byte[] data, boolean refCountLimit) {
		// The received length is kept for the size error message below.
		int originalLength = data.length;
		Item item = null;

        for (Iterator iter = iterator(); iter.hasNext();) {
            item = (Item)iter.next();

            // For a not-yet-expanded item with variable occurrence, the count is read as an int
            // from the sibling field named by occRef, e.g. parent MSG.BODY and occRef CNT read
            // MSG.BODY.CNT; any failure leaves the count at 0.
            if (item.getIndex() == -1) {
                if ("*".equals(item.getOccType()) || "+".equals(item.getOccType())
                        || item.getOccMax() > item.getOccMin()) {
                    int occCount = 0;
                    try {
                        occCount = item.getRoot().getInt(item.getParent().getItemPath() + "." + item.getOccRef());
                    }
                    catch (Exception e) {
                    }

                    // A count below occMin always fails, but the occMax limit applies only to
                    // types other than "*" and "+".
                    if (occCount < item.getOccMin()
                            || (!"*".equals(item.getOccType()) && !"+".equals(item.getOccType()) && occCount > item.getOccMax())) {
                        throw new InvalidAccessException("Number of iterations out of [OccMin ~ OccMax] , " + item.getName(),
                                item.getItemPath());
                    }

                    /*
                     * 기존 아이템의 정보를 복사하여 [occCount - 1] 아이템을 생성
                     */
                    item.createItem(item, item.getRoot().normalizeFullName(
                            item.getParent().getItemPath() + "." + item.getName() + "[" + (occCount - 1) + "]"), false);
                    // 아이템을 생성하였으므로 다시 돌린다.
                    iter = item.getRoot().iterator();
                    // Iteration restarts and skips forward to the current item so that items
                    // created for it are visited next.
                    while (iter.hasNext()) {
                        if (item == (Item) iter.next()) {
                            break;
                        }
                    }

                }
            }
            // Items still at index -1 are definitions and take no bytes.
            if (item.getIndex() == -1) {
                continue;
            }

            switch (item.getNodeTypeId()) {
            case NODE_FIELD:
                try {
                    item.setValue(ByteUtil.cut(data, item.getLength()));
                }
                catch (Exception e) {
                    byte[] padding = new byte[item.getLength()];

                    // When cut fails the field is filled with ASCII '0' (48) for Integer and
                    // BigDecimal types and with spaces (32) for all others.
                    if (item.getDataTypeRef() != null && (item.getDataTypeRef().equals("Integer") || item.getDataTypeRef().equals("BigDecimal"))) {
                        for (int i = 0; i < item.getLength(); i++) {
                            padding[i] = 48;
                        }
                    }
                    else {
                        for (int i = 0; i < item.getLength(); i++) {
                            padding[i] = 32;
                        }
                    }
                    item.setValue(padding);
                }
                try {
                    // Consumed bytes are dropped only when enough remain; a shorter tail stays in
                    // place and is counted by the end check.
                    if (data != null && data.length >= item.getLength()) {
                        data = ByteUtil.sub(data, item.getLength());
                    }
                }
                catch (Exception e) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("MessageLayout mapping - Data setting error (" + e.getMessage() + ")");
                    sb.append("\n");
                    sb.append("MessageLayout=" + item.getItemPath());

                    throw new MessageException(sb.toString());
                }

            }
        }

        // Defined Length is the number of bytes consumed, e.g. 100 received and 90 consumed gives
        // 90; the path shown is that of the last item visited.
        if (data.length > 0) {
            /* 전문 분할이 잘못 되었습니다. */
            StringBuffer sb = new StringBuffer();
            sb.append("MessageLayout mapping - Data size error(Defined Length=" + (originalLength - data.length)
                    + ", Received Length=" + originalLength + ")");
            sb.append("\n");
            sb.append("MessageLayout=" + item.getItemPath());

            throw new MessageSetDataOverflowException(sb.toString());
        }

        // Reaching this point means no bytes were left over, so the returned array is always
        // empty.
        return data;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("");
        sb.append("\n" + super.toString());
        sb.append("");

        return sb.toString();
    }

}

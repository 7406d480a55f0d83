/*
 * Maps a received byte array onto the layout's items in iteration order, taking each field's
 * length of bytes from a shrinking working array. A repeating template item is first expanded
 * using a count read from the field named by its occurrence reference, and the walk then resumes
 * just after the template. Bytes left over once every item is visited raise an overflow exception.
 */
package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.util.ByteUtil;
import com.vallano.eai.transformer.util.EbcdicDumpUtil;

import java.util.Iterator;

public class VariableEbcdicMessage extends EbcdicMessage {

	public static final String NAME = "VEBCDIC";

	/**
	 * Delegates with refCountLimit set to false.
	 */
	protected void doSetData(Object data) {
		doSetData(data, false);
	}

	protected void doSetData(Object data, boolean refCountLimit) {
		// this.data keeps the received array for toString, while setDataBytes works on a copy.
		this.data = (byte[])data;
		int rcvLength = this.data.length;
		byte[] copy = ByteUtil.copy(this.data);
		setDataBytes(copy, refCountLimit);
	}
	
	protected byte[] setDataBytes (byte[] data, boolean refCountLimit) {
		int originalLength = data.length;
		Item item = null;
		Iterator iter = iterator();
		while (iter.hasNext()) {
			item = (Item)iter.next();

			// Only an unindexed template (index -1) with an open-ended type ("*" or "+") or a real
			// occMin..occMax range is expanded.
			if (item.getIndex() == -1 && ("*".equals(item.getOccType()) || "+".equals(item.getOccType()) || item.getOccMax() > item.getOccMin())) {
				int occCount = 0;
				try {
					// If the count cannot be read, occCount stays 0, which fails whenever occMin
					// is above 0.
					occCount = item.getRoot().getInt(item.getParent().getItemPath()+ "." + item.getOccRef());
				} catch(Exception e) {

				}
				// The upper bound applies to ranged items only: occMin 1, occMax 5 and a count of
				// 6 throws.
				if (occCount < item.getOccMin() 
						|| (!"*".equals(item.getOccType()) && !"+".equals(item.getOccType()) && occCount > item.getOccMax())) {
					throw new InvalidAccessException("Number of iterations out of [OccMin ~ OccMax] , " + item.getName(), item.getItemPath());
				}
				if (("*".equals(item.getOccType()) || "+".equals(item.getOccType())) && occCount > data.length) {
					throw new InvalidAccessException("Number of iterations exceeds remaining data length , " + item.getName(), item.getItemPath());
				}
				// The path ends with the last index, so a count of 3 gives "[2]".
				item.createItem(item, item.getRoot().normalizeFullName(item.getParent().getItemPath() + "." + item.getName()+"["+(occCount-1)+"]"), false);
				// restart iteration and move back to the template item so the created occurrences follow it
				iter = item.getRoot().iterator();
				while (iter.hasNext()) {
					if (item == iter.next()) break;
				}
			}
			// The template keeps index -1 and reads no bytes, and node types other than fields
			// read none either.
			if (item.getIndex() != -1) {
				switch(item.getNodeTypeId()) {
				case NODE_FIELD:
					try {
						item.setValue(ByteUtil.cut(data, item.getLength()));
					} catch (Exception e) {
						// not enough data left: fill the item with EBCDIC spaces
						byte[] space = new byte[item.getLength()];
						for (int i = 0; i < item.getLength(); i++) {
							space[i] = 64;
						}
						item.setValue(space);
					}
				
					try {
						// With fewer bytes left than the field length, the array is kept as is, so
						// those bytes remain for the leftover check.
						if( data != null && data.length >= item.getLength() ) {
							data = ByteUtil.sub(data, item.getLength());
						}
					} catch(Exception e) {
						StringBuffer sb = new StringBuffer();
						sb.append("MessageLayout mapping - Data setting error ("+e.getMessage()+")");
						sb.append("\n");
						sb.append("MessageLayout="+item.getItemPath());
						throw new MessageException(sb.toString());
					}
					break;
				}
			}
		}
		
		if (data.length > 0) {
			StringBuffer sb = new StringBuffer();
			// Defined Length counts consumed bytes: 120 received with 20 left reports 100 and 120.
			sb.append("MessageLayout mapping - Data size error(Defined Length="+(originalLength-data.length)+", Received Length="+originalLength+")");
			sb.append("\n");
			sb.append("MessageLayout="+item.getItemPath());
			throw new MessageSetDataOverflowException(sb.toString());
		}
		
		return data;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("");
		String[] dumpLines;
		if(this.data != null) {
			dumpLines = EbcdicDumpUtil.makeEbcdicDumpFormat(this.data);
            for(int i=0;i<dumpLines.length;i++) {
				sb.append("\n    data = |"+dumpLines[i]+"|");
			}
		}
		
		sb.append("\n"+super.toString());
		sb.append("");
		
		return sb.toString();
	}
}

package com.vallano.eai.common.util;

import java.util.Iterator;
import java.util.Map;

import weblogic.wtc.jatmi.FML;
import weblogic.wtc.jatmi.FmlKey;

/**
 * The text of an FML buffer for the transaction log: every field, in field id and occurrence
 * order, as NAME[occurrence]=[value], separated by spaces.
 */
public class FMLLogUtil {

	/**
	 * message must be an FML buffer (FML or FML32). A field whose name the buffer's field tables do
	 * not know is shown by its field id; byte array values are shown as platform-charset text.
	 */
	public static String getFMLLogString(Object message) {
		if (!(message instanceof FML)) {
			throw new IllegalArgumentException("not an FML buffer: " + (message == null ? "null" : message.getClass().getName()));
		}
		FML fml = (FML) message;
		StringBuilder sb = new StringBuilder();
		// The iterator yields one entry per field occurrence. An empty buffer gives "".
		for (Iterator it = fml.Fiterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			FmlKey key = (FmlKey) entry.getKey();
			String name;
			try {
				// Any failure of Fname falls back to the numeric field id, not only an unknown id.
				name = fml.Fname(key.get_fldid());
			} catch (Exception e) {
				name = String.valueOf(key.get_fldid());
			}
			Object value = entry.getValue();
			if (sb.length() > 0) sb.append(' ');
			sb.append(name).append('[').append(key.get_occurance()).append("]=[")
				.append(value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value)).append(']');
		}
		return sb.toString();
	}
}

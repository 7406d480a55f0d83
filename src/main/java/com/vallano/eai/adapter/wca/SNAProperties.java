/*
 * Constants shared by the WCA adapter: property keys that WCAEventListener puts into the
 * Properties sent with each received message, one-letter transaction mode codes, and two-letter
 * data type codes. Most data type codes are built by adding a position letter (F, M, L or O) after
 * a category letter (N, T or D).
 */
package com.vallano.eai.adapter.wca;

public interface SNAProperties {
	public static final String TRAN_KEY = "TRAN_KEY";
	public static final String ADAPTER_GRP_NAME = "ADAPTER_GRP_NAME";
	public static final String ADAPTER_NAME = "ADAPTER_NAME";
	public static final String LU_NAME = "LU_NAME";
	public static final String TRAN_MODE = "TRAN_MODE";
	public static final String DATA_TYPE = "DATA_TYPE";
	public static final String TRAN_TIMEOUT = "TRAN_TIMEOUT";

	/**
	 * These are the values stored under TRAN_MODE. WCAEventListener compares against R and T to
	 * decide when a normal message is relabelled as timeout data.
	 */
	public static final String TRAN_MODE_RESPONSE = "R";
	public static final String TRAN_MODE_NONRESPONSE = "N";
	public static final String TRAN_MODE_TERMINAL = "T";

	/**
	 * Position letters become the second character of the composed codes below; for example,
	 * DATA_TYPE_NORMAL_PREFIX plus DATA_TYPE_FIRST gives NF.
	 */
	public static final String DATA_TYPE_FIRST = "F";
	public static final String DATA_TYPE_MIDDLE = "M";
	public static final String DATA_TYPE_LAST = "L";
	public static final String DATA_TYPE_ONLY = "O";

	public static final String DATA_TYPE_NORMAL_PREFIX = "N";
	/**
	 * ND is a literal and is not composed from the prefix and a position letter, and the same
	 * holds for TD and DF below.
	 */
	public static final String DATA_TYPE_NORMAL = "ND";
	public static final String DATA_TYPE_NORMAL_ONLY = DATA_TYPE_NORMAL_PREFIX + DATA_TYPE_ONLY;
	public static final String DATA_TYPE_NORMAL_FIRST = DATA_TYPE_NORMAL_PREFIX + DATA_TYPE_FIRST;
	public static final String DATA_TYPE_NORMAL_MIDDLE = DATA_TYPE_NORMAL_PREFIX + DATA_TYPE_MIDDLE;
	public static final String DATA_TYPE_NORMAL_LAST = DATA_TYPE_NORMAL_PREFIX + DATA_TYPE_LAST;
	public static final String DATA_TYPE_TIMEOUT_PREFIX = "T";
	public static final String DATA_TYPE_TIMEOUT = "TD";
	public static final String DATA_TYPE_TIMEOUT_ONLY = DATA_TYPE_TIMEOUT_PREFIX + DATA_TYPE_ONLY;
	public static final String DATA_TYPE_TIMEOUT_FIRST = DATA_TYPE_TIMEOUT_PREFIX + DATA_TYPE_FIRST;
	public static final String DATA_TYPE_TIMEOUT_MIDDLE = DATA_TYPE_TIMEOUT_PREFIX + DATA_TYPE_MIDDLE;
	public static final String DATA_TYPE_TIMEOUT_LAST = DATA_TYPE_TIMEOUT_PREFIX + DATA_TYPE_LAST;
	public static final String DATA_TYPE_DFS_PREFIX = "D";
	public static final String DATA_TYPE_DFS = "DF";
	public static final String DATA_TYPE_DFS_ONLY = DATA_TYPE_DFS_PREFIX + DATA_TYPE_ONLY;
	public static final String DATA_TYPE_DFS_FIRST = DATA_TYPE_DFS_PREFIX + DATA_TYPE_FIRST;
	public static final String DATA_TYPE_DFS_MIDDLE = DATA_TYPE_DFS_PREFIX + DATA_TYPE_MIDDLE;
	public static final String DATA_TYPE_DFS_LAST = DATA_TYPE_DFS_PREFIX + DATA_TYPE_LAST;

	/**
	 * These two-letter status codes have no category prefix. WCAEventListener sets DATA_TYPE to ER
	 * when a received payload contains its error marker.
	 */
	public static final String DATA_TYPE_SEND_OK = "SO";
	public static final String DATA_TYPE_ERROR = "ER";
	public static final String DATA_TYPE_ADAPTER_OK = "AO";
	public static final String DATA_TYPE_ADAPTER_ERROR = "AE";
	public static final String DATA_TYPE_GET_ADAPTER_STATUS = "QS";
	public static final String DATA_TYPE_APP_CODE = "CD";

}

/*
 * Prepares raw source payloads for the transformer, runs a named transform and unwraps the result,
 * logging failures to both the logger and MemoryLogger. transform and transformSingle bind sources
 * to the transform's source layouts by position, while transformComp pairs each source with a
 * caller-given layout name that must belong to the transform. Both paths wrap each XML, JSON or
 * UJSON input in its layout's root item before transforming and strip that root from XML, JSON or
 * UJSON output afterwards; other types pass through as they are. memoryLog records each successful
 * transform, and getErrorSummary builds the plain and HTML error text.
 */
package com.vallano.eai.transformer;

import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.transformer.engine.TransformEngine;
import com.vallano.eai.transformer.engine.TransformException;
import com.vallano.eai.transformer.engine.Transformer;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.LayoutManager;
import com.vallano.eai.transformer.message.JSONMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.UJSONMessage;
import com.vallano.eai.transformer.message.XMLMessage;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformManager;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.MemoryLogger;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 변환엔진 로직 메소드 제공
 * - 전처리
 * -- 입력 메시지 데이터를 생성하고 설정한다.
 *    문자열타입의 데이터를 XML데이터타입으로  변환
 * -- 변환 처리
 * -- 변환 로그 : Logger, MemoryLogger
 * -- 예외처리
 * - 후처리
 * -- MemoryLogger 정보 생성
 * -- 결과 메시지 데이터 리턴
 * - 기타
 * -- 화면용 HTML 오류 요약 지원
 **/

public class TransformService {
	/**
	 * Shared by all static methods; errors while building an error summary are reported here as
	 * warnings.
	 */
	protected static Logger logger = Logger.getLogger("transformer");

	/**
	 * 단일 변환유형 플로우 처리
	 *
	 * @param kesaSvcCode 인터페이스 서비스코드
	 * @param isReq 요청여부
	 * @param transformName 매핑정의명
	 * @param sources source 데이터
	 * @return 생성된 target 데이터
	 * @throws Exception 예외처리
	 */
	public static Object transform(String kesaSvcCode, boolean isReq, String transformName, Object[] sources) throws Exception {
		// Declared outside the try so the outer catch can pass whatever was built before a failure
		// to getErrorSummary; any of them may still be null there.
		Transform transform = null;
		Message[] sourceMessages = null;
		Message targetMessage = null;

		try {
			// A null name or source array fails before the engine is touched; the outer catch
			// still logs it, with null transform and messages.
			if (transformName == null) {
				throw new RuntimeException("MessageLayout Mapping(Transform) name not defined. - " + transformName);
			}
			if (sources == null) {
				throw new RuntimeException("MessageLayout Mapping(Transform) SOurce Data is NULL.");
			}
			int xmlHeaderEndPosition = -1;

			// 1. 변환 엔진 및 정의 정보 생성
			TransformEngine engine = TransformEngine.getInstance();
			Transformer transformer = engine.getTransformer();
			// One message per source; source i is bound to the transform's source layout i, so
			// sources must be ordered like the transform's layouts.
			sourceMessages = new Message[sources.length];
			TransformManager manager = TransformManager.getManager();
			transform = manager.getTransform(transformName);

			if (transform == null) {
				throw new Exception("MessageLayout Mapping(Transform) info not defined - " + transformName);
			}

			for (int i = 0; i < sources.length; i++) {
				Layout l = null;

				// Any exception from getSourceLayout is replaced by a generic unregistered-layout
				// error that does not keep the original cause.
				try {
					// 2. 전송데이터 타입 정의
					l = transform.getSourceLayout(i);
				} catch (Exception ex) {
					throw new Exception("MessageLayout Mapping(Transform) transform register error - " + "SourceLayout Unregistered");
				}
				// The name is the key passed to MessageFactory below, so a null or empty name is
				// rejected before the lookup.
				if (l == null || l.getName() == null || l.getName().length() == 0) {
					throw new Exception("MessageLayout Mapping(Transform)  SourceLayout create error - " + "No SourceLayout name in conversion information");
				}
				try {
					// 3. source message 데이터 XML타입으로 변환 및 설정 처리
					sourceMessages[i] = MessageFactory.getFactory().getMessage(l.getName());

					// The layout type name selects how the raw source is decoded and wrapped; the
					// comparisons are exact and case-sensitive.
					String sourceType = l.getLayoutType().getName();

					// XML input may be a String or a byte[]; bytes are decoded with the platform
					// default charset, and any other type fails the String cast.
					if(sourceType.equals("XML")) {
						String xmlString = "";
						if (sources[i] instanceof byte[])
							xmlString = new String((byte[])sources[i]);
						else
							xmlString = (String)sources[i];

						String rootItemName = ((XMLMessage)sourceMessages[i]).getLayout().getRootItem().getName();
						String xmlAddString = "";
						// XML 헤더 제거 후 루트 태그로 감싼다
						xmlString = MessageUtil.removeXMLHeader(xmlString);
						xmlHeaderEndPosition = xmlString.indexOf("?>");
						// Example: with root item Req and '<A>1</A>' left after removeXMLHeader,
						// the message data becomes '<Req><A>1</A></Req>'.
						xmlAddString = "<" + rootItemName + ">" + xmlString + "</" + rootItemName + ">";
						sourceMessages[i].setData(xmlAddString);
					} else if(sourceType.equals("JSON")) {
						// JSON bytes are decoded with the charset named by JSONMessage.encode
						// rather than the platform default; an unknown charset name throws here.
						String encode = JSONMessage.encode;
						String jsonString = "";
						if (sources[i] instanceof byte[]) {
							jsonString = new String((byte[]) sources[i], encode);
						} else {
							jsonString = (String) sources[i];
						}
						String rootItemName = ((JSONMessage) sourceMessages[i]).getLayout().getRootItem().getName();
						// The cast requires the top level to be a JSON object, since a JSON array
						// parses to a JSONArray. Example: root item Req turns {"a":"1"} into
						// {"Req":{"a":"1"}}.
						JSONObject value = (JSONObject) JSONValue.parse(jsonString);
						JSONObject root = new JSONObject();
						root.put(rootItemName, value);
						jsonString = root.toJSONString();
						sourceMessages[i].setData(jsonString);

					} else if(sourceType.equals("UJSON")) {
						// UJSON follows the same steps as JSON, but with the UJSONMessage charset
						// and cast.
						String encode = UJSONMessage.encode;
						String jsonString = "";
						if (sources[i] instanceof byte[]) {
							jsonString = new String((byte[]) sources[i], encode);
						} else {
							jsonString = (String) sources[i];
						}
						String rootItemName = ((UJSONMessage)sourceMessages[i]).getLayout().getRootItem().getName();
						JSONObject value = (JSONObject) JSONValue.parse(jsonString);
						JSONObject root = new JSONObject();
						root.put(rootItemName, value);
						jsonString = root.toJSONString();
						sourceMessages[i].setData(jsonString);

					} else if(sourceType.equals("BYTES")||sourceType.equals("EBCDIC")) {
						sourceMessages[i].setData(sources[i]);
					} else {
						sourceMessages[i].setData(sources[i]);
					}

				} catch (Exception e) {
					// Any failure while building message i, including a bad cast or charset error,
					// is rewrapped here with its cause kept.
					throw new TransformerException("MessageLayout Mapping(Transform) SourceLayout create error - ", e);
				}
			}

			try {
				// 4. 메시징 변환 처리
				targetMessage = transformer.transform(transformName, sourceMessages);

				// 5. 변환로그 처리 - memoryLog
				Object resultObj = targetMessage.getData();
				memoryLog(kesaSvcCode, isReq, transformName, sourceMessages, targetMessage);

				// 6. 변환 결과 데이터 리턴 : 타겟 데이터 XML타입 수정 처리 - remove root tag
				String targetType = transform.getTargetLayout().getLayoutType().getName();
				if(targetType.equals("XML")){
					String resultXml = (String)resultObj;
					String rootItemName = ((XMLMessage)targetMessage).getLayout().getRootItem().getName();
					// Strips the root tag added by the layout, e.g. '<Res><A>1</A></Res>' with
					// root Res yields the bytes of '<A>1</A>'.
					return removeXMLRootItem(resultXml,rootItemName);
				} else if(targetType.equals("BYTES")){
					return resultObj;
				} else if(targetType.equals("JSON")){
					String encode = JSONMessage.encode;
					String resultJson = (String)resultObj;
					String rootItemName = ((JSONMessage) targetMessage).getLayout().getRootItem().getName();
					JSONObject value = (JSONObject) JSONValue.parse(resultJson);
					// Only the object under the root key is returned, encoded in the message
					// charset. Example: {"Res":{"b":"2"}} with root Res yields the bytes of
					// {"b":"2"}. If the key is absent, sub is null and the resulting exception is
					// wrapped below.
					JSONObject sub = (JSONObject)value.get(rootItemName);
					return sub.toJSONString().getBytes(encode);
				} else if(targetType.equals("UJSON")){
					String encode = UJSONMessage.encode;
					String resultJson = (String)resultObj;
					String rootItemName = ((UJSONMessage)targetMessage).getLayout().getRootItem().getName();
					JSONObject value = (JSONObject) JSONValue.parse(resultJson);
					JSONObject sub = (JSONObject)value.get(rootItemName);
					return sub.toJSONString().getBytes(encode);
				} else {
					return resultObj;
				}

			} catch (Exception e) {
				// Failures in transforming or unwrapping are wrapped with the transform name and
				// the target and source messages for diagnosis.
				throw new TransformException("MessageLayout Mapping(Transform) error - " + transformName, transformName, targetMessage, sourceMessages, null, e);
			}
		} catch (Exception e) {
			// Every failure, including the argument checks above, is summarised twice, as plain
			// text for the logger and with HTML links for MemoryLogger, and the same exception
			// object is then rethrown.
			logger.error(getErrorSummary(transform, sourceMessages, targetMessage, e, false), e);
			MemoryLogger.error(getErrorSummary(transform, sourceMessages, targetMessage, e, true), e);
			throw e;
		}
	}

	/**
	 * DESC: 응답시 XMl 루트 태그 제거 처리
	 *
	 * @param xmlString 결과 xml 데이터
	 * @param rootItemName 루트 태그명
	 * @return remove 처리된 xml 데이터
	 */
	private static byte[] removeXMLRootItem(String xmlString, String rootItemName){
		// Returns the text between the first opening root tag and the first closing root tag. The
		// opening tag is matched only in the exact form <Res>, with no attributes; if either tag
		// is missing, the whole string is returned. Bytes are encoded with the platform default
		// charset.
		String prefix = "<" + rootItemName + ">";
		String suffix = "</" + rootItemName + ">";
		int s_idx = xmlString.indexOf(prefix);
		int e_idx = xmlString.indexOf(suffix);
		if (s_idx == -1 || e_idx == -1) {
			return xmlString.getBytes();
		}
		return xmlString.substring(s_idx + prefix.length(), e_idx).getBytes();
	}

	/**
	 * 단일 source 데이터 transform 처리
	 *
	 * @param kesaSvcCode 인터페이스 서비스코드
	 * @param isReq 요청여부
	 * @param transformName TransformID/매핑정의명
	 * @param sources source 데이터
	 * @return 생성된 target 데이터
	 * @throws Exception 예외처리
	 */
	public static Object transformSingle(String kesaSvcCode, boolean isReq, String transformName, Object sources) throws Exception {
		// The single source becomes a one-element array, so only the transform's first source
		// layout is used.
		return transform(kesaSvcCode, isReq, transformName, new Object[]{sources});
	}

	/**
	 * DESC: 복합거래 변환 처리
	 *
	 * @param kesaSvcCode 인터페이스 서비스코드
	 * @param isReq 요청여부
	 * @param transformName Transform_id
	 * @param sources source 데이터
	 * @param layoutNames MessageLayout_id
	 * @return 생성된 target 데이터
	 * @throws Exception 예외처리
	 */
	public static Object transformComp(String kesaSvcCode, boolean isReq, String transformName, Object[] sources, String[] layoutNames) throws Exception {

		// As in transform, these live outside the try so the error summary can use whatever was
		// built.
		Transform transform = null;
		Message[] sourceMessages = null;
		Message targetMessage = null;

		try {

			if (transformName == null) {
				throw new RuntimeException("MessageLayout Mapping(Transform) name not defined . - " + transformName);
			}
			if (sources == null) {
				throw new RuntimeException("MessageLayout Mapping(Transform) Source Data is NULL");
			}
			// layoutNames drives the message loop below, so it is required as well as sources.
			if (layoutNames == null) {
				throw new RuntimeException("The result layout of the compound transaction is NULL.");
			}

			TransformEngine engine = TransformEngine.getInstance();
			Transformer transformer = engine.getTransformer();
			sourceMessages = new Message[sources.length];
			TransformManager manager = TransformManager.getManager();
			transform = manager.getTransform(transformName);

			if (transform == null) {
				throw new Exception("MessageLayout Mapping(Transform) Rule not defined. - " + transformName);
			}
			// LayoutList 검사
			boolean exsist = false;

			// Every non-null layout name must equal the name of one of the transform's source
			// layouts; null entries are skipped. Example: with source layouts A and B, names [B,
			// null] pass and [C] throws. The flag is reset for each name so an earlier match does
			// not carry over.
			for (int i=0;i<layoutNames.length;i++) {
				if(layoutNames[i] != null){
					exsist = false;
					for(int j=0;j<transform.getSourceLayoutCount();j++){
						if(layoutNames[i].equals(transform.getSourceLayout(j).getName())){
							exsist = true;
							break;
						}
					}
					if(!exsist)
						throw new RuntimeException(transformName + " MessageLayout Mapping(Transform) Rule - Compound  transaction Result Layout ["+layoutNames[i]+"] is not exist.");
				}
			}

			// Message i is built from layoutNames[i] and given sources[i], so the two arrays are
			// paired by index; the layout comes from LayoutManager by name, not from the
			// transform's positional order.
			for (int i = 0; i < layoutNames.length; i++) {

				Layout l = null;

				try {
					l = LayoutManager.getManager().getLayoutByName(layoutNames[i]);
					// When no layout is found, sourceMessages[i] stays null and is handed to the
					// transformer that way.
					if(l != null){
						sourceMessages[i] = MessageFactory.getFactory().getMessage(l.getName());
					}

					// A missing layout or a null source skips the data step, so message i gets no
					// data from this call.
					if(l==null || sources[i]==null);
					else {
						String sourceType = l.getLayoutType().getName();
						if(sourceType.equals("XML")) {
							String xmlString = null;
							if (sources[i] instanceof byte[])
								xmlString = new String((byte[])sources[i]);
							else
								xmlString = (String)sources[i];
							String rootItemName = ((XMLMessage)sourceMessages[i]).getLayout().getRootItem().getName();
							// XML 헤더 제거 후 루트 태그로 감싼다
							xmlString = MessageUtil.removeXMLHeader(xmlString);
							xmlString = "<" + rootItemName + ">" + xmlString + "</" + rootItemName + ">";
							sourceMessages[i].setData(xmlString);
						} else if(sourceType.equals("JSON")) {
							String jsonString = "";
							String encode = JSONMessage.encode;
							if (sources[i] instanceof byte[])
								jsonString = new String((byte[])sources[i], encode);
							else
								jsonString = (String)sources[i];
							String rootItemName = ((JSONMessage) sourceMessages[i]).getLayout().getRootItem().getName();
							JSONObject value = (JSONObject) JSONValue.parse(jsonString);
							JSONObject root = new JSONObject();
							root.put(rootItemName, value);
							jsonString = root.toJSONString();
							sourceMessages[i].setData(jsonString);
						} else if(sourceType.equals("UJSON")) {
							String jsonString = "";
							String encode = UJSONMessage.encode;
							if (sources[i] instanceof byte[])
								jsonString = new String((byte[])sources[i], encode);
							else
								jsonString = (String)sources[i];

							String rootItemName = ((UJSONMessage)sourceMessages[i]).getLayout().getRootItem().getName();
							JSONObject value = (JSONObject) JSONValue.parse(jsonString);
							JSONObject root = new JSONObject();
							root.put(rootItemName, value);
							jsonString = root.toJSONString();
							sourceMessages[i].setData(jsonString);
						} else if(sourceType.equals("BYTES")||sourceType.equals("EBCDIC")) {
							sourceMessages[i].setData(sources[i]);
						} else {
							sourceMessages[i].setData(sources[i]);
						}
					}

				} catch (Exception e) {
					// Lookup, decoding and wrapping errors at any index are rewrapped here with
					// the cause kept.
					throw new TransformerException("MessageLayout Mapping(Transform) Can not create SourceLayout", e);
				}
			}
			try {
				// From here the flow matches transform: a memory log entry, then unwrapping by
				// target layout type.
				targetMessage = transformer.transform(transformName, sourceMessages);

				//transformer 로그 처리 - memoryLog;
				Object resultObj = targetMessage.getData();
				memoryLog(kesaSvcCode, isReq, transformName, sourceMessages, targetMessage);

				// 변환 결과 데이터 리턴 : 타겟 데이터 XML타입 수정 처리 - remove root tag
				String targetType = transform.getTargetLayout().getLayoutType().getName();
				if(targetType.equals("XML")){
					String resultXml = (String)resultObj;
					String rootItemName = ((XMLMessage)targetMessage).getLayout().getRootItem().getName();
					return removeXMLRootItem(resultXml,rootItemName);
				} else if(targetType.equals("JSON")){
					String encode = JSONMessage.encode;
					String resultJson = (String)resultObj;
					String rootItemName = ((JSONMessage) targetMessage).getLayout().getRootItem().getName();
					JSONObject value = (JSONObject) JSONValue.parse(resultJson);
					JSONObject sub = (JSONObject)value.get(rootItemName);
					return sub.toJSONString().getBytes(encode);
				} else if(targetType.equals("UJSON")){
					String encode = UJSONMessage.encode;
					String resultJson = (String)resultObj;
					String rootItemName = ((UJSONMessage)targetMessage).getLayout().getRootItem().getName();
					JSONObject value = (JSONObject) JSONValue.parse(resultJson);
					JSONObject sub = (JSONObject)value.get(rootItemName);
					return sub.toJSONString().getBytes(encode);
				} else if(targetType.equals("BYTES")){
					return resultObj;
				} else {
					return resultObj;
				}
			} catch (Exception e) {
				throw new TransformException("MessageLayout Mapping(Transform) error - " + transformName, transformName, targetMessage, sourceMessages, null, e);
			}
		} catch (Exception e) {
			logger.error(getErrorSummary(transform, sourceMessages, targetMessage, e, false), e);
			MemoryLogger.error(getErrorSummary(transform, sourceMessages, targetMessage, e, true), e);
			throw e;
		}
	}

	/**
	 * 에러 요약 반환
	 *
	 * @param transform 변환 정보
	 * @param sourceMessages source 메시지 객체
	 * @param targetMessage target 메시지 객체
	 * @param exception 예외
	 * @param isHtml 화면용 HTML 링크 포함 여부
	 * @return 에러 요약 문자열
	 */
	private static String getErrorSummary(Transform transform, Message[] sourceMessages, Message targetMessage, Exception exception, boolean isHtml) {

		// Builds a one-line summary from whatever parts exist: the exception message, then the
		// transform name, the names of non-null source messages and the target layout name. With
		// isHtml true each name is wrapped in an anchor pointing to a /transform/ or /message/
		// path. Example: transform T with sources S1 and S2 adds 'transform=T, sources=(S1,S2)'.
		StringBuffer sb = new StringBuffer();

		sb.append("MessageLayout Mapping(Transform) error - " + exception.getMessage());

		// An exception while reading names is logged as a warning and the text built so far is
		// returned, so the original error is still reported.
		try {

			if (transform != null) {
				sb.append("transform=");
				if (isHtml) sb.append("<a href='/transform/" + transform.getName() + "'>");
				sb.append(transform.getName());
				if (isHtml) sb.append("</a>");
			}

			if (sourceMessages != null) {
				sb.append(", sources=(");
				for (int i = 0; i < sourceMessages.length; i++) {
					if (sourceMessages[i] != null) {
						if (i > 0) sb.append(",");
						if (isHtml) sb.append("<a href='/message/" + sourceMessages[i].getName() + "'>");
						sb.append(sourceMessages[i].getName());
						if (isHtml) sb.append("</a>");
					}
				}
				sb.append(")");
			}

			// The target part reads the transform's target layout name and is added only when a
			// target message was produced.
			if (targetMessage != null && transform != null && transform.getTargetLayout() != null) {

				if (isHtml) sb.append("<a href='/message/" + transform.getTargetLayout().getName() + "'>");
				sb.append(", target=(" + transform.getTargetLayout().getName() + ")");
				if (isHtml) sb.append("</a>");
			}
			sb.append("\n");
			return sb.toString();
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			return sb.toString();
		}
	}

	/**
	 * DESC: 변환 내역 MemoryLogger 기록 처리
	 *
	 * @param kesaSvcCode 인터페이스 서비스 코드
	 * @param isReq 요청여부
	 * @param transformName 매핑정의명
	 * @param sources source 메시지객체
	 * @param target 메시지객체
	 */
	private static void memoryLog(String kesaSvcCode, boolean isReq, String transformName, Message[] sources, Message target) {

		// Returns at once when memory logging is off, so none of the string building below is
		// done.
		if (!MemoryLogger.isMemoryLogEnabled()) {
			return;
		}

		try {
			StringBuffer sb = new StringBuffer();
			// Example: code ' K01 ' on a request prints K01 left-aligned in 15 columns, then REQ
			// in 5, then the transform name; a null code prints as empty.
			sb.append(String.format("kesaSvcCode=%-15s,  %-5s,  transformName=%s\n", kesaSvcCode==null ? "" : kesaSvcCode.trim(), isReq ? "REQ" : "RES", transformName));
			sb.append("<b>transform = " + transformName + "</b>\n");
			// The transform is looked up again by name for its text form; a missing transform or a
			// null source entry raises an exception that is caught below. The b tags are HTML bold
			// markup.
			sb.append(TransformManager.getManager().getTransform(transformName).toString());

			for (int i = 0; i < sources.length; i++) {
				sb.append("\n<b>sources[" + i + "] = " + sources[i].getName() + "</b>");
				sb.append("\n" + sources[i].toString());
			}

			sb.append("\n<b>target = " + target.getName() + "</b>");
			sb.append("\n" + target.toString());

			MemoryLogger.txlog(sb.toString());
		} catch (Exception e) {
			logger.error(transformName + " | " + e.getMessage(), e);
		}
	}
}

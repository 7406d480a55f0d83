/*
 * Pulls key strings out of a message using rules that MessageKeyManager holds per adapter group,
 * looked up under the group name plus "I" for input keys or "O" for the response check. Each rule
 * carries a message type code that picks how a field is read: byte offsets in a raw buffer, an
 * object property, an FML or FML32 field, a JSON value or an XML field, with subString optionally
 * cutting the value read. A rule has groups, and each group's fields are joined into one key, so
 * the returned array has one entry per group in rule order. A failure inside one group only blanks
 * that group's key, while a failure in finding or reading the rule is rethrown wrapped with an
 * error code. The REST variant reads fields from a URI, a header set or request data instead, and
 * isSuccessMessage compares a response field with its configured default.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.messagekey.MessageKeyFldVO;
import com.vallano.eai.common.messagekey.MessageKeyGroupVO;
import com.vallano.eai.common.messagekey.MessageKeyManager;
import com.vallano.eai.common.messagekey.MessageKeyVO;
import com.vallano.eai.transformer.message.JSONMessage;
import com.vallano.eai.transformer.message.UJSONMessage;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONValue;

import weblogic.wtc.jatmi.TypedFML;
import weblogic.wtc.jatmi.TypedFML32;

public final class MessageKeyExtractor {
	/**
	 * Shared by every static call for the per-rule and per-group progress messages.
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Private so the class, which has only static members, is never instantiated.
	 */
	private MessageKeyExtractor(){
		
	}
	
	/**
	 * Convenience form that always trims the built keys.
	 */
	public static String[] getMessageKeyValue(String fadapterGroupName, Object message) throws Exception{
		return getMessageKeyValue(fadapterGroupName,message,true);
	}
	/**
	 * Walks every group of the input rule and, inside each group, every field in order, appending
	 * each extracted piece to that group's key. The message is cast according to the rule's type,
	 * so the caller must pass the matching object (byte[] for ASC, HEX or EBC, TypedFML for FML,
	 * and so on).
	 */
	public static String[] getMessageKeyValue(String fadapterGroupName, Object message,boolean isTrim) throws Exception{
		
		String[] keys 			= null;
		String key 				= null;
		MessageKeyVO msgKey		= null;
		
		// Input rules live under the group name with "I" appended, e.g. group "ORD" is looked up
		// as "ORDI".
		String keyCode = fadapterGroupName+"I";
		
		try{
			MessageKeyManager manager = MessageKeyManager.getInstance();
			msgKey = manager.getMessageKey(keyCode);
			String colType = msgKey.getMsgTp();
			// A null rule makes these calls throw, and the outer catch turns that into the wrapped
			// RECEAICME001 exception.
			int groupSize 	= msgKey.getAlMsgGroups().size();
			// One slot per group, filled in group order, so index g of the result always belongs
			// to group g.
			keys = new String[groupSize];
			if(logger.isInfo()) logger.info("MessageKeyExtractor] CURRENT RULE ="+keyCode+", GROUP SIZE ["+groupSize+"]");
			for(int g=0 ; g   <groupSize; g++){
				// Reset per group so pieces of one group never leak into the next.
				key = "";
				try{
					MessageKeyGroupVO groupVo = msgKey.getMessageKeyGroup(g);
					int fldSize = groupVo.getMessageKeyFldLength();
					if(logger.isInfo()) logger.info("MessageKeyExtractor] CURRENT RULE ["+keyCode+"] group idx="+g+", CURRENT RULE FIELDS SIZE ["+fldSize+"]");
					for(int i =0; i<fldSize;i++){
						MessageKeyFldVO keyFld =  groupVo.getMessageKeyFld(i);
						String tmp = "";
						
						// For the raw byte types, start and length are taken as positions in the
						// buffer itself, so no subString step follows.
						if("ASC".equals(colType)){
							tmp = MessageUtil.getAscBytes((byte[])message,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("HEX".equals(colType)){
							tmp = MessageUtil.getAscBytes((byte[])message,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("EBC".equals(colType)){
							tmp = MessageUtil.getEbcdicBytes((byte[])message,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("JOB".equals(colType)){
							// Property and FML reads return the whole field value, which subString
							// then cuts by the field's start and length.
							tmp = (String) ObjectUtil.getProperty(message,keyFld.getBwkColNm());
							tmp = subString(tmp,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("FML".equals(colType)){
							tmp = MessageUtil.getFmlFld((TypedFML)message,keyFld.getBwkClassNm(),keyFld.getBwkColNm());
							tmp = subString(tmp,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("F32".equals(colType)){
							tmp = MessageUtil.getFml32Fld((TypedFML32)message,keyFld.getBwkClassNm(),keyFld.getBwkColNm());
							tmp = subString(tmp,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("JSN".equals(colType) || "UJN".equals(colType)){
							Object json = null;
							String encode = "";
							if("JSN".equals(colType)) encode = JSONMessage.encode;
							else encode = UJSONMessage.encode;
							
							// JSON bytes are decoded with the type's encoding constant; a message
							// that is neither byte[] nor String leaves tmp empty. JSON values are
							// used whole, with no subString step.
							if (message instanceof byte[]) {
								json = JSONValue.parse(new String((byte[])message,encode));
								tmp = MessageUtil.getJSONValue(json,keyFld.getBwkColNm());
							}else if(message instanceof String){
								json = JSONValue.parse((String)message);
								tmp = MessageUtil.getJSONValue(json,keyFld.getBwkColNm());
							}
						}else if("XML".equals(colType)){
							if (message instanceof byte[]) {
								// Bytes are decoded here with the platform default charset, unlike
								// the JSON branch.
								tmp = MessageUtil.getXmlFld(new String((byte[])message),keyFld.getBwkColNm());
							}else if(message instanceof String){
								tmp = MessageUtil.getXmlFld((String)message,keyFld.getBwkColNm());
							}
							tmp = subString(tmp,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}
						
						key = key+tmp;
						// Trimming after each append drops outer spaces but keeps inner ones:
						// pieces "AB  " then " CD" give "AB" and then "AB CD".
						if(null!=key && key.length()>0 && isTrim){
							key = key.trim();
						}
					}
				} catch(Exception ex){
					if(logger.isWarn()) logger.info("MessageKeyExtractor] CURRENT RULE ["+keyCode+"] group idx="+g+", extract error -"+ex.getMessage());
					// Blanking only this group lets the remaining groups still be extracted; the
					// caller sees an empty string in this slot.
					key="";
				}
				keys[g] = key;
			}
		}catch(Exception e){
			// Any failure outside the group loop, such as a missing rule, surfaces as RECEAICME001
			// carrying the adapter group name.
			throw new Exception(ExceptionUtil.make(e, "RECEAICME001", new String[]{fadapterGroupName}));
		}
		return keys;
		
	}
	
	/**
	 * Trimming form of the default-checking variant.
	 */
	public static String[] getMessageKeyValue2(String fadapterGroupName, Object message) throws Exception{
		return getMessageKeyValue2(fadapterGroupName,message,true);
	}
	/**
	 * Same extraction as getMessageKeyValue, but a field with a non-blank default acts as a
	 * filter: the group yields a key only if that field's value matches. Fields before the failing
	 * one are discarded too, because the key is reset before the break.
	 */
	public static String[] getMessageKeyValue2(String fadapterGroupName, Object message,boolean isTrim) throws Exception{
		
		String[] keys 			= null;
		String key 				= null;
		MessageKeyVO msgKey		= null;
		String keyCode = fadapterGroupName+"I";
		try{
			MessageKeyManager manager = MessageKeyManager.getInstance();
			msgKey = manager.getMessageKey(keyCode);
			String colType = msgKey.getMsgTp();
			int groupSize 	= msgKey.getAlMsgGroups().size();
			keys = new String[groupSize];
			if(logger.isInfo()) logger.info("MessageKeyExtractor] CURRENT RULE ="+keyCode+", GROUP SIZE ["+groupSize+"]");
			for(int g=0 ; g   <groupSize; g++){
				key = "";
				try{
					MessageKeyGroupVO groupVo = msgKey.getMessageKeyGroup(g);
					int fldSize = groupVo.getMessageKeyFldLength();
					if(logger.isInfo()) logger.info("MessageKeyExtractor] CURRENT RULE ["+keyCode+"] group idx="+g+", CURRENT RULE FIELDS SIZE ["+fldSize+"]");
					for(int i =0; i<fldSize;i++){
						MessageKeyFldVO keyFld =  groupVo.getMessageKeyFld(i);
						String tmp = "";
						
						if("ASC".equals(colType)){
							tmp = MessageUtil.getAscBytes((byte[])message,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("HEX".equals(colType)){
							tmp = MessageUtil.getAscBytes((byte[])message,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("EBC".equals(colType)){
							tmp = MessageUtil.getEbcdicBytes((byte[])message,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("JOB".equals(colType)){
							tmp = (String) ObjectUtil.getProperty(message,keyFld.getBwkColNm());
							tmp = subString(tmp,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("FML".equals(colType)){
							tmp = MessageUtil.getFmlFld((TypedFML)message,keyFld.getBwkClassNm(),keyFld.getBwkColNm());
							tmp = subString(tmp,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("F32".equals(colType)){
							tmp = MessageUtil.getFml32Fld((TypedFML32)message,keyFld.getBwkClassNm(),keyFld.getBwkColNm());
							tmp = subString(tmp,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}else if("JSN".equals(colType) || "UJN".equals(colType)){
							Object json = null;
							String encode = "";
							if("JSN".equals(colType)) encode = JSONMessage.encode;
							else encode = UJSONMessage.encode;
							
							if (message instanceof byte[]) {
								json = JSONValue.parse(new String((byte[])message,encode));
								tmp = MessageUtil.getJSONValue(json,keyFld.getBwkColNm());
							}else if(message instanceof String){
								json = JSONValue.parse((String)message);
								tmp = MessageUtil.getJSONValue(json,keyFld.getBwkColNm());
							}
						}else if("XML".equals(colType)){
							if (message instanceof byte[]) {
								tmp = MessageUtil.getXmlFld(new String((byte[])message),keyFld.getBwkColNm());
							}else if(message instanceof String){
								tmp = MessageUtil.getXmlFld((String)message,keyFld.getBwkColNm());
							}
							tmp = subString(tmp,keyFld.getBwkColStart(),keyFld.getBwkColLength());
						}
						// a field with a default value must match it, otherwise the group yields no key
						if(keyFld.getBwkColDef().trim().length()>0){
							// Only the extracted value is trimmed: a default of "01" accepts " 01
							// ", while a default of " 01" never matches because the default is
							// compared untrimmed. A null tmp here throws, which the group catch
							// turns into an empty key.
							if(!keyFld.getBwkColDef().equals(tmp.trim())){
								key = "";
								break;
							}
						}
						
						
						// A null piece adds nothing to the key rather than being appended.
						if(null!=tmp) key = key+tmp;
						
						if(null!=key && key.length()>0 && isTrim){
							key = key.trim();
						}
					}
				} catch(Exception ex){
					if(logger.isWarn()) logger.info("MessageKeyExtractor] CURRENT RULE ["+keyCode+"] group idx="+g+", extract error -"+ex.getMessage());
					key="";
				}
				keys[g] = key;
			}
		}catch(Exception e){
			throw new Exception(ExceptionUtil.make(e, "RECEAICME001", new String[]{fadapterGroupName}));
		}
		return keys;

	}
	
	/**
	 * Cuts length characters from start. Both zero means "use the whole value", and a value too
	 * short for the range, or null, is returned unchanged. Example: "ABCDEFG" with start 2 and
	 * length 3 gives "CDE"; with start 5 and length 3 it needs 8 characters, so "ABCDEFG" comes
	 * back whole.
	 */
	public static String subString(String key,int start,int length){
		String returnKey = "";
		if(start==0 && length==0) return key;
		
		if(key!=null && key.length()>=start+length){
			returnKey = key.substring(start,start+length);
		}else{
			return key;
		}
		return returnKey;
	}

	
	/**
	 * Decides whether a response counts as successful by checking the output rule. No rule, or an
	 * exr type of "I", means success by default; otherwise success needs some group whose first
	 * field equals that field's default exactly.
	 */
	public static boolean isSuccessMessage(String fadapterGroupName, Object message) throws Exception{
		
		String key = "";
		// Output rules use the "O" suffix, so they are kept apart from the input rules read by the
		// extractors.
		String keyCode = fadapterGroupName+"O";
		
		try{
			MessageKeyManager manager = MessageKeyManager.getInstance();
			MessageKeyVO msgKey = manager.getMessageKey(keyCode);
			
			String colType = null;
			if(null==msgKey || "I".equals(msgKey.getExrTp())){
				if(logger.isDebug()) logger.debug("MessageKeyExtractor] isSuccessMessage AdapterGroupName[" + keyCode + "] : MessageKey not set, use common Success Transform.");
				return true;
			}else{
				colType = msgKey.getMsgTp();
			}
			
			byte[] bytesMessage = null;
			String stringMessage = null;
			Object json = null;
			int groupSize 	= msgKey.getAlMsgGroups().size();
			// The message is cast or parsed once here, before the group loop, so each group reuses
			// the same parsed form. For ASC, EBC and HEX the cast fails on anything other than
			// byte[], and that failure is rethrown as RECEAICME002.
			if(groupSize>0){
				if("ASC".equals(colType)){
					bytesMessage = (byte[])message;
				}else if("EBC".equals(colType)){
					bytesMessage = (byte[])message;
				}else if("HEX".equals(colType)){
					bytesMessage = (byte[])message;
				}else if("XML".equals(colType)){
					if (message instanceof byte[]) {
						stringMessage = new String((byte[])message);
					}else if(message instanceof String){
						stringMessage = (String)message;
					}
				}else if("JSN".equals(colType) || "UJN".equals(colType)){
					String encode = "";
					if("JSN".equals(colType)) encode = JSONMessage.encode;
					else encode = UJSONMessage.encode;
					if (message instanceof byte[]) {
						json = JSONValue.parse(new String((byte[])message,encode));
					}else if(message instanceof String){
						json = JSONValue.parse((String)message);
					}
				}
			}
			
			for(int g=0 ; g   <groupSize; g++){
				MessageKeyGroupVO groupVo = msgKey.getMessageKeyGroup(g);
				// Only field 0 of each group is read; groups with no fields are skipped.
				if(groupVo.getMessageKeyFldLength()>0){
					MessageKeyFldVO keyFld =  groupVo.getMessageKeyFld(0);
					if("ASC".equals(colType) && message instanceof byte[]){
						key = MessageUtil.getAscBytes(bytesMessage,keyFld.getBwkColStart(),keyFld.getBwkColLength());
					}else if("HEX".equals(colType) && message instanceof byte[]){
						key = MessageUtil.getAscBytes(bytesMessage,keyFld.getBwkColStart(),keyFld.getBwkColLength());
					}else if("EBC".equals(colType) && message instanceof byte[]){
						key = MessageUtil.getEbcdicBytes(bytesMessage,keyFld.getBwkColStart(),keyFld.getBwkColLength());
					}else if("JOB".equals(colType)){
						key = (String) ObjectUtil.getProperty(message,keyFld.getBwkColNm());
					}else if("FML".equals(colType) && message instanceof TypedFML){
						key = MessageUtil.getFmlFld((TypedFML)message,keyFld.getBwkClassNm(),keyFld.getBwkColNm());
					}else if("F32".equals(colType) && message instanceof TypedFML32){
						key = MessageUtil.getFml32Fld((TypedFML32)message,keyFld.getBwkClassNm(),keyFld.getBwkColNm());
					}else if("JSN".equals(colType) || "UJN".equals(colType)){
						key = MessageUtil.getJSONValue(json,keyFld.getBwkColNm());
					}else if("XML".equals(colType)){
						key = MessageUtil.getXmlFld(stringMessage,keyFld.getBwkColNm());
					}
					// A null read counts as "", so a default of "" matches a missing field.
					if(null==key)key="";
					if(logger.isDebug()) logger.debug("MessageKeyExtractor] isSuccessMessage KEY VALUE["+key+"], DEF["+keyFld.getBwkColDef()+"]");
					
					// Exact, untrimmed comparison; the first matching group ends the search with
					// true, and if none match the method returns false.
					if(key.equals(keyFld.getBwkColDef())){
						return true;
					}
				}
			}
		}catch(Exception e){
			throw new Exception(ExceptionUtil.make(e, "RECEAICME002"));
		}
		return false;
	}
	
	/**
	 * Reports whether an output rule applies, using the same test as the early exit of
	 * isSuccessMessage but with the opposite result: false for no rule or exr type "I", true
	 * otherwise.
	 */
	public static boolean isMessage(String fadapterGroupName) throws Exception{
		
		String key = "";
		String keyCode = fadapterGroupName+"O";
		
		try{
			MessageKeyManager manager = MessageKeyManager.getInstance();
			MessageKeyVO msgKey = manager.getMessageKey(keyCode);
			
			String colType = null;
			if(null==msgKey || "I".equals(msgKey.getExrTp())){
				if(logger.isDebug()) logger.debug("MessageKeyExtractor] isMessage AdapterGroupName[" + keyCode + "] : MessageKey not set, use common Success Transform.");
				return false;
			}else{
				return true;
			}
		}catch(Exception e){
			throw new Exception(ExceptionUtil.make(e, "RECEAICME002"));
		}
	}
	
	/**
	 * Builds group keys for a REST call, where type picks the source: "url" reads positions in
	 * INBOUND_EXTURI, "header" reads the Properties under INBOUND_HEADER, and "data" reads the
	 * request body or query string according to INBOUND_METHOD. Default filtering and trimming
	 * follow getMessageKeyValue2.
	 */
	public static String[] getMessageKeyValueForRest(String fadapterGroupName, Object message, Properties prop, String type, boolean isTrim) throws Exception{
		
		String[] keys 			= null;
		String key 				= null;
		MessageKeyVO msgKey		= null;
		String extUri = null;
		Properties header = null;
		String method = null;
		
		String keyCode = fadapterGroupName+"I";
		
		try{
			MessageKeyManager manager = MessageKeyManager.getInstance();
			msgKey = manager.getMessageKey(keyCode);
			String colType = msgKey.getMsgTp();
			
			// Inputs are checked before any group is read, so a missing property or unknown type
			// fails the whole call with RECEAICME001 instead of blanking groups.
			if("url".equals(type)){
				extUri = prop.getProperty("INBOUND_EXTURI");
				if(null==extUri) {
					throw new Exception("Can't find ext url");
				}
			}else if("header".equals(type)){
				Object obj = prop.get("INBOUND_HEADER");
				if(null==obj) {
					throw new Exception("Can't find header");
				}else if(!(obj instanceof Properties)){
					throw new Exception("Can't find header");
				}else{
					header = (Properties)obj;
				}
			}else if("data".equals(type)){
				method = prop.getProperty("INBOUND_METHOD");
				if(null==method || "".equals(method.trim())) {
					throw new Exception("Can't find method");
				}
			}else{
				throw new Exception("not support type["+type+"]");
			}
			
			int groupSize 	= msgKey.getAlMsgGroups().size();
			keys = new String[groupSize];
			if(logger.isInfo()) logger.info("MessageKeyExtractor] CURRENT RULE ="+keyCode+", GROUP SIZE ["+groupSize+"]");
			for(int g=0 ; g   <groupSize; g++){
				key = "";
				try{
					MessageKeyGroupVO groupVo = msgKey.getMessageKeyGroup(g);
					int fldSize = groupVo.getMessageKeyFldLength();
					if(logger.isInfo()) logger.info("MessageKeyExtractor] CURRENT RULE ["+keyCode+"] group idx="+g+", CURRENT RULE FIELDS SIZE ["+fldSize+"]");
					for(int i =0; i<fldSize;i++){
						MessageKeyFldVO keyFld =  groupVo.getMessageKeyFld(i);
						String tmp = "";
						if("url".equals(type)){
							// For URLs the field's class name holds the path pattern and its
							// column name holds the placeholder to read.
							tmp = getUrlValue(extUri,keyFld.getBwkClassNm(),keyFld.getBwkColNm());
						}else if("header".equals(type)){
							// Header names are looked up in lower case, and an absent header gives
							// "".
							tmp = header.getProperty(keyFld.getBwkColNm().toLowerCase(), "");
						}else if("data".equals(type)){
							// GET and DELETE data is read as name=value pairs; other methods parse
							// a body by rule type, and types other than JSN or XML leave tmp
							// empty.
							if("GET".equals(method) || "DELETE".equals(method)){
								if (message instanceof byte[]) {
									tmp = getParameterValue(new String((byte[])message),keyFld.getBwkColNm());
								}else if(message instanceof String){
									tmp = getParameterValue((String)message,keyFld.getBwkColNm());
								}
							}else{
								if("JSN".equals(colType)){
									if (message instanceof byte[]) {
										// Unlike getMessageKeyValue, JSON bytes are decoded here
										// with the platform default charset.
										Object json = JSONValue.parse(new String((byte[])message));
										tmp = MessageUtil.getJSONValue(json,keyFld.getBwkColNm());
									}else if(message instanceof String){
										Object json = JSONValue.parse((String)message);
										tmp = MessageUtil.getJSONValue(json,keyFld.getBwkColNm());
									}
								}else if("XML".equals(colType)){
									if (message instanceof byte[]) {
										tmp = MessageUtil.getXmlFld(new String((byte[])message),keyFld.getBwkColNm());
									}else if(message instanceof String){
										tmp = MessageUtil.getXmlFld((String)message,keyFld.getBwkColNm());
									}
									tmp = subString(tmp,keyFld.getBwkColStart(),keyFld.getBwkColLength());
								}
							}
						}else{
							throw new Exception("not support type["+type+"]");
						}
						
						if(keyFld.getBwkColDef().trim().length()>0){
							if(!keyFld.getBwkColDef().equals(tmp.trim())){
								key = "";
								break;
							}
						}
						
						if(null!=tmp) key = key+tmp;
						
						if(null!=key && key.length()>0 && isTrim){
							key = key.trim();
						}
					}
				} catch(Exception ex){
					if(logger.isWarn()) logger.info("MessageKeyExtractor] CURRENT RULE ["+keyCode+"] group idx="+g+", extract error -"+ex.getMessage());
					key="";
				}
				keys[g] = key;
			}
		}catch(Exception e){
			throw new Exception(ExceptionUtil.make(e, "RECEAICME001", new String[]{fadapterGroupName}));
		}
		return keys;
		
	}
	
	// returns the URI segment at the position where the pattern holds ${key}
	private static String getUrlValue(String uri, String pattern, String key) throws Exception{
		// Both strings are split on "/", and a placeholder's position in the pattern chooses the
		// URI segment returned.
		String[] uris = uri.split("/");
		String[] patterns = pattern.split("/");
		
		// Different segment counts mean the URI does not fit the pattern, so no value is returned.
		if(patterns.length != uris.length) return "";
		
		Pattern p;
		Matcher m;
		for(int i=0;i<patterns.length;i++){
			// Captures the name inside "${...}", letters and digits only, so "${c3}" yields "c3".
			p = Pattern.compile("\\$\\{([a-zA-Z0-9]*)\\}");
			m = p.matcher(patterns[i].trim());
			if (m.find()) { 
				System.out.println("key="+m.group(1).trim());
				if(key.equals(m.group(1).trim())){
					return uris[i];
				}
			} 
		}
		return "";
	}
	
	/**
	 * Returns the value of the first name=value pair whose name equals key, or "" when none does.
	 */
	private static String getParameterValue(String message, String key) throws Exception{
		
		String[] messages = message.split("&");
		String[] data = null;
		
		for(int i=0;i<messages.length;i++){
			// The limit of 2 keeps later "=" signs in the value: "b=x=y" gives name "b" and value
			// "x=y". Pairs with no "=" are skipped.
			data = messages[i].split("=",2);
			if(data.length==2){
				if(key.equals(data[0])){
					return data[1];
				}
			}
		}
		return "";
	}
	
	/**
	 * Runs getUrlValue on a sample: both strings split into four parts (a leading "" then three
	 * segments), "${c3}" sits at index 3, so "abc1234" is printed.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println("-------------------");
		
		String uri = "/abcd/1234/abc1234";
		String pattern = "/ABCD/${b2}/${c3}";
		String key = "c3";
		
		String result = getUrlValue(uri,pattern,key);
		System.out.println("result="+result);
	}
}

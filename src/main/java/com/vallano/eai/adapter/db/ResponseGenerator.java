/*
 * Builds response text from procedure parameters. Only XML is produced, by wrapping each
 * parameter's own toXML output in array order inside one data element.
 */
package com.vallano.eai.adapter.db;

import com.vallano.eai.adapter.db.sp.Parameter;

/**
 * 응답 문서를 생성합니다.
 * 기본 포맷은 XML 로 합니다.
 */
public class ResponseGenerator {

	public static String makeREsponse(Parameter[] params, String docType) {
		String response = null;
		
		StringBuilder sb = new StringBuilder();
		
		// Any docType other than XML, JSON included, yields null.
		if ("XML".equals(docType)) {
			response = makeXml(params);
		} else if ("JSON".equals(docType)) {
			//not supported
		}
		
		return response;
	}
	
	
	public static String makeXml(Parameter[] params) {
		
		StringBuilder sb = new StringBuilder();
		sb.append("<data>");
		
		for (int i=0; i<params.length; i++) {
			sb.append(params[i].toXML());
		}
		
		sb.append("</data>");
		
		return sb.toString();
		
	}
	
}

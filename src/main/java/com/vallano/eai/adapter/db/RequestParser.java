/*
 * Turns an XML request into a map from each entity element's name attribute to the text of its
 * first val child, used as stored procedure input. Entities are matched at any depth in document
 * order, so a repeated name keeps the last value.
 */
package com.vallano.eai.adapter.db;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 요청 파라미터를 xml 로부터 파싱합니다.
 * 스트링으로 콤마, 물음표로 쪼개는 방식은 구현하지 않음 
 */
public class RequestParser {

	public static HashMap<String, String> parseRequest(String request) throws Exception {
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setIgnoringElementContentWhitespace(true);
		// 외부 엔티티 처리 차단
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Entity references stay as reference nodes instead of being replaced by their text.
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
		
        // Surrounding whitespace is trimmed before parsing; a null request throws
        // NullPointerException here.
        Document doc = docBuilder.parse(new InputSource(new StringReader(request.trim())));
        NodeList nodes = doc.getElementsByTagName("entity");
        
        for (int i=0; i<nodes.getLength(); i++) {
        	
        	Node n = nodes.item(i);
        	NamedNodeMap attrs = n.getAttributes();
        	// An entity without a name attribute makes getNamedItem return null, and the next line
        	// then throws NullPointerException.
        	Node nameAttr =  attrs.getNamedItem("name"); 
        	String name = nameAttr.getNodeValue();
        	
        	String value = getChildNodeValue(n, "val");
        	
        	requestParams.put(name, value);
        }
        
		return requestParams;
	}
	
	
	
	
	public static String getChildNodeValue(Node node, String nodeName) {
		String value = null;
		NodeList nds = node.getChildNodes();
		for (int i=0; i<nds.getLength(); i++) {
			Node n = nds.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (nodeName.equals(n.getNodeName())) {
					// For <val>x</val> the first child is the text node, giving "x". An empty
					// <val/> has no child and throws NullPointerException, while a missing val
					// leaves null.
					value = n.getFirstChild().getNodeValue();
					break;
				}
			}
			
		}
		return value;
	}
	
	

	/**
	 * Parses a two-entity sample and discards the map; only parse errors are shown.
	 */
	public static void main(String[] args) {
		String message = "<data><entity name=\"p1\" type=\"3\"><val>indate1</val> </entity>" 
			+"<entity name=\"p2\" type=\"3\"><val>indate2</val> </entity></data>";
		
		try {
			parseRequest(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

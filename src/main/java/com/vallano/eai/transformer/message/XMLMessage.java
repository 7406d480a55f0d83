/*
 * Maps XML text to and from the values of layout items held by the message. doSetData parses the
 * text twice. It keeps a W3C DOM in data and walks a dom4j copy, turning each element's unique
 * path into a dotted item path and storing its text and attributes through the inherited setters.
 * It then checks the declared repeat counts. makeXmlLogString rebuilds XML from the item values
 * rather than from the DOM, optionally masking them. getMessageData and setMessageData move
 * tree-shaped MessageData between the DOM, read by XPath, and the item setters. normalizeXPath and
 * denomalizeXPath convert between zero-based dotted item paths and one-based slash XPaths, and
 * share a static cache.
 */
package com.vallano.eai.transformer.message;

import com.vallano.eai.common.util.ObjectUtil;
import com.vallano.eai.transformer.layout.InvalidNodeException;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.Types;
import com.vallano.eai.transformer.message.data.DataNode;
import com.vallano.eai.transformer.message.data.MessageData;
import com.vallano.eai.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;

import org.apache.xpath.XPathAPI;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Holds two views of one message: data, the raw DOM set by setDataText, copy or
 * createEmptyDocument, and the item values kept by Message. getData, toLogString and toString read
 * the item values, while getDataText and getMessageData read the DOM.
 */
public class XMLMessage extends Message {


	private static Logger logger = Logger.getLogger( "transformer" );	// LOGGER

	public static final String NAME = "XML";

	public static final String 	REF_TYPE_ELEMENT 				= "ELEMENT";
	public static final String 	REF_TYPE_ATTRIBUTE 				= "ATTRIBUTE";
	public static final String 	REF_TYPE_TEXT 					= "TEXT";
	public static final String 	REF_TYPE_CDATA 					= "CDATA";	
	public static final String 	ENCODING 						= "utf-8";	
	public static final boolean	INDENT							= true;	
	
	/**
	 * Matches one bracketed index such as "[3]", with the digits in group 1. Both path converters
	 * use it to shift each index by one.
	 */
	public static final Pattern pattern 				= Pattern.compile("\\[([0-9]+)\\]");

	
	// raw data
	private Document	data;

	// cache of converted item paths / XPaths
	static Cache cache;

	static {
		// The field starts as null, so if creating the cache throws, the error is only logged and
		// the field stays null.
		cache = null;
		try {
			CacheManager manager = CacheManager.create();
			// Ehcache arguments: at most 1000 entries in memory, no overflow to disk, not eternal,
			// and 60 seconds each for time to live and time to idle.
			cache = new Cache( "xmlMessage", 1000, false, false, 60L, 60L );
			manager.addCache( cache );
		} catch( Exception e ) {
			logger.error( e.getMessage(), e );
		}
	}


	/**
	 * Default constructor.
	 */
	public XMLMessage() {
		super();
	}

	
	public void createObject() {
	}


	/**
	 * Returns the XML rebuilt from the item values with masking off, not a serialization of the
	 * DOM in data; for the DOM text use getDataText.
	 */
	public Object getData() {
		Element root = makeXmlLogString(false);
		return root.asXML();		
	}

	
	public Document getDataDocument() {
		return data;
	}
	
	
	/**
	 * Serializes the DOM with an identity Transformer, applying the given encoding and indent
	 * flag. Any failure, for example an encoding name the Transformer or the JVM does not know, is
	 * rethrown as MessageException.
	 */
	public String getDataText( String encoding, boolean indent ) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			transformer.setOutputProperty(OutputKeys.INDENT, (indent ? "yes" : "no"));
			Source source = new DOMSource( this.data );
			Result result = new StreamResult( out );
			transformer.transform( source, result );
			// Decodes with the same charset the Transformer encoded with, so the returned String
			// matches the declared encoding.
			return new String( out.toByteArray(), encoding );
		} catch( Exception e ) {
			throw new MessageException( e.getMessage(), e );
		}
	}
	
	
	public String getDataText(String encoding) {
		return this.getDataText( encoding, INDENT );
	}
	
	
	public String getDataText() {
		return this.getDataText( ENCODING, INDENT );
	}
	
	/**
	 * @param _element 
	 */
	protected void setValue( Element _element ) {
		// Keys are count-field item paths and values are the items whose repeat count they hold.
		// doSetValue fills the map during the walk, and the checks run only after every value is
		// stored, so each count field has been read by then.
		HashMap validationTargets = new HashMap();
		doSetValue( _element, validationTargets );
		Iterator iter = validationTargets.keySet().iterator();
		while ( iter.hasNext() ) {
			String itemPath = (String) iter.next();
			Item item = (Item)validationTargets.get( itemPath );
			// Reads the count field from the parsed data. For parent path "MSG.LIST[0]" and occRef
			// "CNT", the key is "MSG.LIST[0].CNT".
			int occCount = this.getInt( itemPath );
			// OccType "*" or "+" lifts the upper bound. For occMin 1 and occMax 5, a count of 0
			// fails and 6 fails, but with "+" a count of 6 passes.
			if( occCount < item.getOccMin() 
			 || ( !"*".equals(item.getOccType()) && !"+".equals(item.getOccType()) 
			&&   occCount > item.getOccMax() ) ) {
				throw new InvalidAccessException( "Number of iterations out of [OccMin ~ OccMax]  , " + item.getName(), item.getItemPath() );
			}
			// The declared count must also equal the number of occurrences actually stored. For
			// example, a count field of 3 with only two elements in the XML throws.
			if( occCount != item.arraySize() ) {
				throw new InvalidAccessException( "The number of repetitions is different from the number of repetitions of the actual data. , " + item.getName(), item.getItemPath() );
			}			
		}				
	}
	
	/**
	 * @param _element 
	 */
	protected void doSetValue( Element _element, HashMap validationTargets ) {
		// Walks the element tree depth first, so parents get their items before their children.
		// Every child element must resolve to a layout item, or InvalidAccessException is thrown.
		Iterator i = _element.elementIterator();
		while( i.hasNext() ){
			Element childElement = (Element)i.next();
			
			Item item = null;
			
			// drop the namespace so the unique path matches the layout item path
			QName qn = new QName(childElement.getName(), Namespace.NO_NAMESPACE);
			// This renames the element only in the dom4j tree built by doSetData; the DOM kept in
			// data is a separate parse and keeps its namespaces.
			childElement.setQName(qn);
			
			try {
				// The unique path such as "/MSG/LIST[2]/NAME" becomes the item path
				// "MSG.LIST[1].NAME[0]", and the item is looked up or created for that occurrence.
				item = getOrCreateItem( denomalizeXPath(childElement.getUniquePath()) );
				if( item == null ) {
					throw new InvalidAccessException( "Item is not exist.", denomalizeXPath(childElement.getUniquePath()) );
				}			
				if( item.getOccRef() != null && !"".equals(item.getOccRef()) ) {
					// A HashMap key, so several occurrences of the same item under one parent path
					// register once, and the last occurrence put is the one checked.
					validationTargets.put( item.getParent().getItemPath() + "." + item.getOccRef(), item );
				}
			} catch ( InvalidNodeException e ) {
				throw new InvalidAccessException( e.getMessage(), denomalizeXPath(childElement.getUniquePath()), this, e );
			}

			// 그룹노드인 경우-childElement라면
			if( item.isGroup() ) { 
				int attrCnt = childElement.attributeCount();
				String groupPath = denomalizeXPath(childElement.getUniquePath()) + ".";
				try {
					// Each attribute of a group is stored as a child item with index 0. For
					// example, attribute id on "MSG.HDR[0]" is written to "MSG.HDR[0].id[0]", and
					// a null attribute value becomes "".
					for( int ai = 0; ai < attrCnt; ++ai ) {
						setString( groupPath + childElement.attribute(ai).getName()
								+ "[0]"
								, childElement.attribute(ai).getData()==null ? "" : (String)childElement.attribute(ai).getData() );
					}
				} catch( Exception e ) {
					throw new InvalidAccessException( e.getMessage(), denomalizeXPath(childElement.getUniquePath()), item.getRoot(), e );
				}
				// 그룹노드 아래 텍스트 노드 있을 경우..
				Object data = childElement.getData();
				if (data instanceof String) {
				    setString( denomalizeXPath(childElement.getUniquePath()) , (String)data );
				} else if (data instanceof byte[]) {
				    setString( denomalizeXPath(childElement.getUniquePath()), new String((byte[])data));
				} 
			} else if ( item.isField() ) { // 필드 노드인 경우-setValue 
			    Object data = childElement.getData();
			    if (data instanceof String) {
			        setString( denomalizeXPath(childElement.getUniquePath()) , (String)data );
			    } else if (data instanceof byte[]) {
			        setString( denomalizeXPath(childElement.getUniquePath()), new String((byte[])data));
			    }
				
			}
			
			// Recurses for fields as well as groups, so elements nested under a field are resolved
			// and stored too.
			doSetValue( childElement, validationTargets );			
		}
	}



	protected void doSetData( Object _data ) {
		this.doSetData( _data, false );
	}


	protected void doSetData( Object _data, boolean refCountLimit ) {
		try { 
			String xmlData = null;
			if( _data instanceof String ) {
				// Text with no "<?xml" anywhere gets an XML declaration naming euc-kr prepended;
				// text that already has one is used as is.
				if( ((String)_data).indexOf("<?xml") == -1 ) {
					xmlData = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n" + (String)_data;
				} else {
					xmlData = (String)_data;
				}
			} else {
				// Only String input is accepted; null and every other type are rejected with the
				// type name in the message.
				if( _data == null ) {
					throw new InvalidDataTypeException( "Not able to generate XML messages with data. Input value is null.", _data );
				} else {
					throw new InvalidDataTypeException( "Not able to generate XML messages with data. data type = " + _data.getClass().getName(), _data );
				}
			}
			// The DOM is built first, so text that fails to parse throws here before any item
			// value is set.
			this.setDataText( xmlData );
			SAXReader saxReader = new SAXReader();
			// Both parsers have external general and parameter entities turned off, so entity
			// references to outside resources are not fetched.
			saxReader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			saxReader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			org.dom4j.Document document = saxReader.read( new StringReader(xmlData) );
			Element  root = document.getRootElement(); 
			setValue( root );
		} catch( Exception e ) {
			// Every failure, including the type checks above and the count checks in setValue,
			// leaves as MessageSetDataException carrying the original input.
			throw new MessageSetDataException( e.getMessage(), this, _data, e );
		}		
	}


	protected void setDataText( String xmlText ) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			// Replaces data only when parsing succeeds; on failure the previous document stays in
			// place.
			this.data = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmlText)));
		} catch( Exception e ) {
			logger.error( e.getMessage(), e );
			// The exception carries data as it was before this call, not the text that failed to
			// parse.
			throw new InvalidDataTypeException( e.getMessage(), this.data, e );
		}
	}

	
	public void createEmptyDocument() {
		try {
			// On failure the error is only logged and data keeps its previous value.
			this.data = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch( Exception e ) {
			logger.error( e.getMessage(), e );
		}
	}
	

	protected void composeData( Item itemInfo, Object _value ) throws InvalidAccessException {
		// composing into the DOM document is disabled
		boolean done = true;
		if( done ) {
			return;
		}
		if( itemInfo.getIndex() < 0 ) {
			return;
		}
		String itemPath =  itemInfo.getItemPath();
		String value = null;
		if (_value == null) {
			value = "";
		} else if (_value instanceof byte[]) {
			value = new String((byte[]) _value);
		} else {
			value = _value.toString();
		}
		try {
			Item parent = itemInfo.getParent();
			if( parent == null ) {
				throw new InvalidAccessException( "MESSAGE not defined in top root.", itemPath );
			}
			if( parent.isGroup() ) { // REFERENCE 처리
				Item ref = parent.getReferenceItem();
				if( ref != null ) {
					String refValue = this.getString(ref.getPath());
					
					String parentItemPath = parent.getPath();
					if( parentItemPath.indexOf( "[" + refValue + "]" ) == -1 ) {
						return;
					}
				}
			}
			// 컴포징 작업..
			try {  
				itemPath = this.normalizeXPath( itemPath );
				Node node = XPathAPI.selectSingleNode(this.data, itemPath);
				if( node == null ) {
					if( itemPath.charAt(0) != '/' ) {
						throw new InvalidAccessException( "The ITEM PATH of an XML message must begin with '/'.", itemPath );
					} else {
						String refInfo = itemInfo==null ? REF_TYPE_TEXT : itemInfo.getRefInfo();
						String typeString = refInfo;
						Node currentNode = this.data;
						StringTokenizer tokens = new StringTokenizer( itemPath, "/" );
						while( tokens.hasMoreTokens() ) {
							String token = tokens.nextToken();
							if( itemInfo.isAttr() ) {
								Attr attrNode = this.data.createAttribute( value );
								currentNode.appendChild( attrNode );
								break;
							}
							if( token.charAt(0) == '@' ) {
								Attr attrNode = this.data.createAttribute( value );
								currentNode.appendChild( attrNode );
								break;
							}
							if( "text()".equals(token) ) {
								if( currentNode.getNodeType() == Node.TEXT_NODE ) {
									((Text)currentNode).setData( value );
									continue;
								} else if( currentNode.getNodeType() == Node.CDATA_SECTION_NODE ) {
									((CDATASection)currentNode).setData( value );
									continue;									
								} else if( currentNode.getNodeType() != Node.ELEMENT_NODE ) {
									throw new InvalidAccessException( "Error! Looked at another node in the text() location.", itemPath );
								}
								NodeList childList = currentNode.getChildNodes();
								int length = childList.getLength();
								int i;
								for( i = 0; i < length && i >= 0; ++i ) {
									Node childNode = childList.item(i);
									switch( childNode.getNodeType() ) {
										case Node.TEXT_NODE:
											((Text)node).setData( value );
											i = -2;
											break;
										case Node.CDATA_SECTION_NODE:
											((CDATASection)node).setData( value );
											i = -2;
											break;
									}
								}
								if( i < 0 ) {
									continue;
								}
								if( REF_TYPE_CDATA.equals(typeString) ) {
									CDATASection cdataNode = this.data.createCDATASection( value );
									currentNode.appendChild( cdataNode );
								} else {
									Text textNode = this.data.createTextNode( value );
									currentNode.appendChild( textNode );
								}
								break;
							} else {
								int index = 1;
								String elementName = null;
								int indexPos = token.indexOf('[');
								if( indexPos > 0 ) {
									elementName = token.substring(0, indexPos );
									index = Integer.parseInt( token.substring(indexPos+1, token.indexOf(']') ) );
								} else {
									elementName = token;
								}
								NodeList childList = currentNode.getChildNodes();
								int i = 1;
								for( int j = 0; j < childList.getLength() && i > 0; ++j ) {
									Node childNode = childList.item(j);
									if( childNode.getNodeType() == Node.ELEMENT_NODE ) {
										String tag = ((org.w3c.dom.Element)childNode).getTagName();
										if( tag.equals(elementName) ) {
											if( i==index ) {
												currentNode = childList.item(j); 
												i = -1;
											} else {
												++i;
											}
										}
									}
								}
								if( i > 0 ) {
									for( int j = i; j < index; ++j ) {
										org.w3c.dom.Element elementNode = this.data.createElement( elementName );
										currentNode.appendChild( elementNode );										
									}	
									org.w3c.dom.Element elementNode = this.data.createElement( elementName );
									currentNode = currentNode.appendChild( elementNode );
								}
							}
						}
						if( value != null ) {
							Text textNode = this.data.createTextNode( value );
							currentNode.appendChild( textNode );
						}
					}
				} else {
					switch( node.getNodeType() ) {
						case Node.ATTRIBUTE_NODE:
							((Attr)node).setValue( value );
							break;
						case Node.ELEMENT_NODE:
							org.w3c.dom.Element element = (org.w3c.dom.Element)node;
							NodeList childList = element.getChildNodes();
							int length = childList.getLength();
							int i;
							for( i = 0; i < length && i >= 0; ++i ) {
								Node childNode = childList.item(i);
								switch( childNode.getNodeType() ) {
									case Node.TEXT_NODE:
										((Text)childNode).setData( value );
										i = -2;
										break;
									case Node.CDATA_SECTION_NODE:
										((CDATASection)childNode).setData( value );
										i = -2;
										break;
								}
							}
							if( i >= 0 ) {
								Text textNode = this.data.createTextNode( value );
								element.appendChild( textNode );										
							} 
							break;
						case Node.TEXT_NODE:
							((Text)node).setData( value );
							break;
						case Node.CDATA_SECTION_NODE:
							((CDATASection)node).setData( value );
							break;
						default:
							throw new InvalidAccessException( "XPath can only specify Element, Attr, Text, and CDATA Sections.", itemPath );
					}
				}
			} catch( InvalidAccessException e ) {
				throw e;
			} catch( Exception e ) {
				logger.error( e.getMessage(), e );
				throw new InvalidAccessException( e.getMessage(), itemPath, itemInfo.getRoot(), e );
			}
			itemInfo.setValue( value );
		} catch( Exception e ) {
			logger.error( e.getMessage(), e );								
		}
	}

	/**
	 * Copies only the raw DOM of the other message; the item values held by this message are not
	 * touched here. A source that is not an XMLMessage fails the cast and is rethrown as
	 * InvalidMessageException.
	 */
	public void copy( Message message ) throws InvalidMessageException {
		try {
			Document sourceDocument = ((XMLMessage)message).getDataDocument();
			this.data = (Document)ObjectUtil.deepCopy( sourceDocument );
		} catch( Exception e ) {
			logger.error( e.getMessage(), e );
			throw new InvalidMessageException( e.getMessage(), message, e);
		}
	}


	public Layout getLayout() {
		return this.layout;
	}


	/**
	 * Collects the nodes selected by the given XPath into a MessageData.
	 * @param itemPath
	 * @return the collected data, or null when no node matches
	 * @throws InvalidAccessException
	 */
	public MessageData getMessageData( String itemPath ) throws InvalidAccessException {
		Item itemInfo = null;
		try {
			// itemPath is used both to find the layout item and, unchanged, as an XPath on the
			// DOM, so callers must pass an XPath-form path. The item supplies the name and data
			// type of the result.
			itemInfo = this.getItem(itemPath, true);
			NodeList nodeList = XPathAPI.selectNodeList(this.data, itemPath);
			if( nodeList == null || nodeList.getLength() == 0 ) {
				if( logger.isWarnEnabled() ) {
					logger.warn("Node not found in ITEM PATH. - Can not find Data.");
				}
				// No matching node gives null, not an empty MessageData, so callers must check for
				// null.
				return null;
			}
			MessageData messageData = new MessageData();
			DataNode dataNode;
			Node node;
			int count = nodeList.getLength();
			String name;
			for( int i = 0; i < count; ++i ) {
				node = nodeList.item( i );
				name = itemInfo.getName();
				// All matched nodes share one item name. The first attribute, text or CDATA match
				// creates the DataNode, and each later match appends one more value to it.
				dataNode = messageData.findDataNode( name );
				if(  dataNode == null ) {
					switch( node.getNodeType() ) {
						// Elements always go to setupMessageData, whether or not a node of that
						// name already exists, because that method handles field and group repeats
						// itself.
						case Node.ELEMENT_NODE: this.setupMessageData( messageData, (org.w3c.dom.Element)node, itemInfo ); break;
						case Node.ATTRIBUTE_NODE: messageData.addDataNode( new DataNode(name, itemInfo.getDataTypeId()).addData(((Attr)node).getValue()) ); break;
						case Node.TEXT_NODE: messageData.addDataNode( new DataNode(name, itemInfo.getDataTypeId()).addData(((Text)node).getData()) ); break;
						case Node.CDATA_SECTION_NODE: messageData.addDataNode( new DataNode(name, itemInfo.getDataTypeId()).addData(((CDATASection)node).getData()) ); break;	
						default: throw new InvalidAccessException( "XPath can only specify Element, Attr, Text, and CDATA Sections.", itemPath );
					}
				} else {
					switch( node.getNodeType() ) {
						case Node.ELEMENT_NODE: this.setupMessageData( messageData, (org.w3c.dom.Element)node, itemInfo); break;
						case Node.ATTRIBUTE_NODE: dataNode.addData(((Attr)node).getValue()); break;
						case Node.TEXT_NODE: dataNode.addData(((Text)node).getData()); break;
						case Node.CDATA_SECTION_NODE: dataNode.addData(((CDATASection)node).getData()); break;	
						default: throw new InvalidAccessException( "XPath can only specify Element, Attr, Text, and CDATA Sections.", itemPath );
					}
				}
			}
			return messageData;
		} catch( Exception e ) {
			logger.error( e.getMessage(), e );
			throw new InvalidAccessException( e.getMessage(), itemPath, itemInfo.getRoot(), e  );
		}
	}
	
	
	/**
	 * Field elements append their text to a single DataNode, so three matched field elements give
	 * one node with three values. Each group element adds a new TYPE_UNKNOWN node, so repeated
	 * groups become separate sibling nodes with the same name.
	 */
	private void setupMessageData( MessageData messageData, org.w3c.dom.Element node, Item itemInfo ) {
		Item childItem;
		Node childNode;
		if( itemInfo.isField() ) {
			DataNode dataNode = messageData.findDataNode( itemInfo.getName() );
			if( dataNode == null ) {
				dataNode = messageData.addDataNode( new DataNode(itemInfo.getName(), itemInfo.getDataTypeId()) );
				dataNode.addData( getElementData(node) );
			} else {
				dataNode.addData( getElementData(node) );
			}
		} else {
			// 2100: group (node) type
			DataNode dataNode = messageData.addDataNode( new DataNode(itemInfo.getName(), Types.TYPE_UNKNOWN) );
			NodeList childNodeList = node.getChildNodes();
			for( int i = 0, childCount = childNodeList.getLength(); i < childCount; ++i ) {
				childNode = childNodeList.item( i );
				// Children are matched by DOM node name against the layout children. Whitespace
				// text nodes are named "#text" and are warned about and skipped unless the layout
				// has a child of that name.
				childItem = itemInfo.getChildByName( childNode.getNodeName() );
				if( childItem == null ) {
					if( logger.isWarnEnabled() ) {
						logger.warn("Failed to look up the corresponding LAYOUT ITEM information. The current Node is ignored. - " + childNode);
					}
					continue;
				} 
				setupDataNode( dataNode, childNode, childItem );
			}
		}
	}
	
	
	/**
	 * Builds the subtree under parentNode with the same repeat rule as setupMessageData. A
	 * repeated field appends a value to the existing named node, while a repeated group element
	 * adds another sibling group node.
	 */
	private void setupDataNode( DataNode parentNode, Node node, Item itemInfo ) {
		Item childItem;
		Node childNode;
		// Only the first child of this name is found, so field values from every repeat end up in
		// that one node.
		DataNode dataNode = parentNode.findNode( itemInfo.getName() );
		if( dataNode == null ) {
			if( !itemInfo.isField() ) {
				DataNode thisNode = parentNode.addNode( new DataNode(itemInfo.getName(), Types.TYPE_UNKNOWN) );
				NodeList childNodeList = ((org.w3c.dom.Element)node).getChildNodes();
				for( int i = 0, childCount = childNodeList.getLength(); i < childCount; ++i ) {
					childNode = childNodeList.item( i );
					childItem = itemInfo.getChildByName( childNode.getNodeName() );
					if( childItem == null ) {
						if( logger.isWarnEnabled() ) {
							logger.warn("Failed to look up the corresponding LAYOUT ITEM information. The current Node is ignored - " + childNode);
						}
						continue;
					}
					setupDataNode( thisNode, childNode, childItem );
				}
			} else {
				dataNode = parentNode.addNode( new DataNode(itemInfo.getName(), itemInfo.getDataTypeId()) );
				switch( node.getNodeType() ) {
					case Node.ELEMENT_NODE: 
						dataNode.addData( getElementData((org.w3c.dom.Element)node) ); break;
					case Node.ATTRIBUTE_NODE: dataNode.addData(((Attr)node).getValue()); break;
					case Node.TEXT_NODE: dataNode.addData(((Text)node).getData()); break;
					case Node.CDATA_SECTION_NODE: dataNode.addData(((CDATASection)node).getData()); break;
					default: 
						if( logger.isWarnEnabled() ) {
							logger.warn("Nodes other than TEXT, CDATA, ATTRIBUTE, ELEMENT are ignored.");
						}
						break;
				}
			}
		} else {
			switch( node.getNodeType() ) {
				case Node.ELEMENT_NODE: 
					if( itemInfo.isField() ) {
						dataNode.addData( getElementData((org.w3c.dom.Element)node) ); 
					} else {
						// The new group node is added beside the existing one of the same name;
						// setDataNode later counts these same-name siblings to rebuild the repeat
						// index.
						DataNode thisNode = parentNode.addNode( new DataNode(itemInfo.getName(), Types.TYPE_UNKNOWN) );
						NodeList childNodeList = ((org.w3c.dom.Element)node).getChildNodes();
						for( int i = 0, childCount = childNodeList.getLength(); i < childCount; ++i ) {
							childNode = childNodeList.item( i );
							childItem = itemInfo.getChildByName( childNode.getNodeName() );
							if( childItem == null ) {
								if( logger.isWarnEnabled() ) {
									logger.warn("Failed to look up the corresponding LAYOUT ITEM information. The current Node is ignored. - " + childNode);
								}
								continue;
							}
							setupDataNode( thisNode, childNode, childItem );
						}						
					}
					break;
				case Node.ATTRIBUTE_NODE: dataNode.addData(((Attr)node).getValue()); break;
				case Node.TEXT_NODE: dataNode.addData(((Text)node).getData()); break;
				case Node.CDATA_SECTION_NODE: dataNode.addData(((CDATASection)node).getData()); break;
				default: 
					if( logger.isWarnEnabled() ) {
						logger.warn("Nodes other than TEXT, CDATA, ATTRIBUTE, ELEMENT are ignored.");
					}
					break;
			}
		}
		
	}
	
	
	/**
	 * Returns the data of the first Text or CDATA child only, for example "x" for
	 * <a>x<!--c-->y</a>, and "" when the element has no such child.
	 */
	private String getElementData( org.w3c.dom.Element node ) {
		NodeList childList = node.getChildNodes();
		Node childNode;
		for( int i = 0, count = childList.getLength(); i < count; ++i ) {
			childNode = childList.item( i );
			if( childNode.getNodeType()==Node.TEXT_NODE ) {
				return ((Text)childNode).getData();
			} else if( childNode.getNodeType()==Node.CDATA_SECTION_NODE ) {
				return ((CDATASection)childNode).getData();
			}
		}
		return "";
	}

	
	/**
	 * Inverse of getMessageData: writes a MessageData tree back through the typed setters,
	 * starting from the item at itemPath. A null MessageData is logged and ignored.
	 */
	public void setMessageData( String itemPath, MessageData messageData ) throws InvalidAccessException {
		Item itemInfo = this.getItem(itemPath, true);
		if( messageData == null ) {
			if( logger.isWarnEnabled() ) {
				logger.warn("The data is null and is ignored.");
			}
			return;
		}
		try {
			if( messageData != null ) {
				DataNode dataNode;
				int dataNodeCount = messageData.getDataNodeCount(); 
				for( int i = 0; i < dataNodeCount; ++i ) {
					dataNode = messageData.getDataNode( i );
					// Top-level data nodes whose name differs from the item are skipped, but they
					// still advance i, so the index appended below counts every data node.
					if( !itemInfo.getName().equals(dataNode.getName()) ) {
						if( logger.isWarnEnabled() ) {
							logger.warn("Item name and data name are different and will be ignored. - " + itemInfo.getName() + " In subordinate, " + dataNode.getName());
						}
						continue;
					}
					if( itemInfo.isField() ) {
						this.setDataNode( dataNode, itemInfo, itemPath );
					} else if( itemPath.charAt(itemPath.length()-1)==']' ) {
						this.setDataNode( dataNode, itemInfo, itemPath );
					} else {
						// An unindexed group path gets a one-based index from the position of the
						// data node. For example, the second data node writes under "LIST[2]".
						this.setDataNode( dataNode, itemInfo, new StringBuffer(itemPath).append("[").append(i+1).append("]").toString() );
					}
				} 				
			} else {
				if( logger.isWarnEnabled() ) {
					logger.warn("No data to allocate. Mappings are ignored.");
				}
				return;
			}
		} catch( Exception e ) {
			logger.error( e.getMessage(), e );
			throw new InvalidAccessException(e.getMessage(), itemPath, itemInfo.getRoot(), e);
		}
	}
	
	
	/**
	 * Writes the node's own values at parentPath, then walks its children. Group children recurse
	 * with an indexed path, and typed children are written under parentPath plus their name.
	 */
	private void setDataNode( DataNode parentDataNode, Item parentItemInfo, String parentPath ) {
		int dataCount = parentDataNode.getDataCount();
		if( dataCount > 0 ) {
			this.setDataNodeValue( parentDataNode, parentItemInfo, parentPath );
		}
		int childCount = parentDataNode.getChildCount();
		for( int childIndex = 0; childIndex < childCount; ++childIndex ) {
			DataNode dataNode = parentDataNode.getNode(childIndex);
			if( dataNode.getTypeId() == Types.TYPE_UNKNOWN ) {
				Item thisItem = parentItemInfo.getChildByName(dataNode.getName());
				if( thisItem == null ) {
					if( logger.isWarnEnabled() ) {
						logger.warn("Can not find that Layout item information. This node is ignored. - " + dataNode.getName());
					}
				} else {
					// Counts the same-name siblings up to and including this one to get a
					// one-based index. For children A, B, A, the second A is at childIndex 2 and
					// gets "A[2]".
					int occurrence = 0;
					for( int k = 0; k <= childIndex; ++k ) {
						if( dataNode.getName().equals(parentDataNode.getNode(k).getName()) ) {
							++occurrence;
						}
					}
					this.setDataNode( dataNode, thisItem, new StringBuffer(parentPath).append("/").append(thisItem.getName()).append("[").append(occurrence).append("]").toString() );
				}
			} else {
				Item thisItem = parentItemInfo.getChildByName(dataNode.getName());
				if( thisItem == null ) {
					if( logger.isWarnEnabled() ) {
						logger.warn("Can not find that Layout item information. This node is ignored. - " + dataNode.getName());
					}
					continue;
				}
				// The typed child's values are written under parentPath plus the item name.
				// setDataNodeValue then adds one index per value unless the path already ends in
				// ']'.
				this.setChildDataNodeValue( dataNode, thisItem, parentPath );
			}
		}
	}
	
	
	private void setChildDataNodeValue( DataNode dataNode, Item thisItem, String parentPath ) {
		this.setDataNodeValue( dataNode, thisItem, new StringBuffer(parentPath).append("/").append(thisItem.getName()).toString() );
	}
	
	
	/**
	 * Writes up to min(occMax, value count) values, converting each to the data node's type before
	 * calling the matching setter. A failure on one value is logged as a warning and the loop goes
	 * on with the next.
	 */
	private void setDataNodeValue( DataNode dataNode, Item thisItem, String basePath ) {
		String path;
		// A negative occMax means no upper bound. For occMax 3 and five values, only the first
		// three are written.
		int count = thisItem.getOccMax();
		if( count < 0 ) 
			count = Integer.MAX_VALUE;
		
		if( count > dataNode.getDataCount() ) {
			count = dataNode.getDataCount();
		}
		
		for( int di = 0; di < count; ++di ) {
			try {
				path = null;
				// An indexed base path takes every value at the same path, so later values
				// overwrite earlier ones. An unindexed path gets "[1]", "[2]" and so on for
				// successive values.
				if( basePath.charAt(basePath.length()-1)==']' ) {
					path = basePath;
				} else {
					path = new StringBuffer(basePath).append("[").append(di+1).append("]").toString();
				}
				
				Object data = dataNode.getData( di ); 
				switch( dataNode.getTypeId() ) {
				case Types.TYPE_STRING: // string
					if( data instanceof String ) {
						this.setString( path, (String)data );
					} else {
						this.setString( path, data.toString() );
					}
					break;
				case Types.TYPE_LONG: // long
					if( data instanceof Number ) {
						this.setLong(path, ((Number)data).longValue() );
					} else {
						this.setLong(path, Long.parseLong(data.toString()) );
					}
					break;
				case Types.TYPE_INT: // int
					if( data instanceof Number ) {
						this.setInt(path, ((Number)data).intValue() );
					} else {
						this.setInt(path, Integer.parseInt(data.toString()) );
					}
					break;
				case Types.TYPE_SHORT: // short
					if( data instanceof Number ) {
						this.setShort(path, ((Number)data).shortValue() );
					} else {
						this.setShort(path, Short.parseShort(data.toString()) );
					}
					break;
				case Types.TYPE_DOUBLE: // double
					if( data instanceof Number ) {
						this.setDouble(path, ((Number)data).doubleValue() );
					} else {
						this.setDouble(path, Double.parseDouble(data.toString()) );
					}
					break;
				case Types.TYPE_FLOAT: // float
					if( data instanceof Number ) {
						this.setFloat(path, ((Number)data).floatValue() );
					} else {
						this.setFloat(path, Float.parseFloat(data.toString()) );
					}
					break;
				case Types.TYPE_BYTEARRAY: // byte array
					if( data instanceof byte[] ) {
						this.setByteArray(path, (byte[])data );
					} else if( data instanceof String ) {
						this.setByteArray(path, ((String)data).getBytes() );
					} else {
						this.setByteArray(path, data.toString().getBytes() );
					}
					break;
				case Types.TYPE_OBJECT: // object
					this.setObject(path, data );
					break;
				// String and byte[] are parsed with Boolean.valueOf, so any text other than "true"
				// in any case gives false. Values of other types write nothing.
				case Types.TYPE_BOOLEAN: // boolean
					if( data instanceof String ) {
						this.setObject(path, Boolean.valueOf((String)data) );
					} else if( data instanceof byte[] ) {
						this.setObject(path, Boolean.valueOf(new String((byte[])data)) );
					} else if( data instanceof Boolean ) {
						this.setObject(path, (Boolean)data );
					}
					break;
				case Types.TYPE_UNKNOWN: // group node
					throw new Exception("Use unknown result type. - " + dataNode.getTypeId());
				default:
					throw new Exception("Uses undefined default value types. -  " + thisItem.getDataTypeId());
				}
			} catch( Exception e ) {
				if( logger.isWarnEnabled() ) {
					logger.warn("An error occurred while allocating message data. Errors that occur are ignored. - " + e.getMessage());
				}
			}
		}
	}
	



	/**
	 * Turns a dotted, zero-based item path into a slash, one-based XPath. For example,
	 * "MSG.LIST[0].NAME[2]" becomes "/MSG/LIST[1]/NAME[3]". Results are cached by the input
	 * string.
	 */
	protected String normalizeXPath( String _itemPath ) {
		try {
			net.sf.ehcache.Element element = cache.get( _itemPath );
			if (element != null) {
				return (String) element.getValue();
			}
		} catch (CacheException e) {
			logger.error(e.getMessage(), e);
		}
		String itemPath = new StringBuilder("/")
				.append(_itemPath.replaceAll("\\.", "/")).toString();
		// An index of -1 is removed entirely, so "MSG.HDR[-1].ID" becomes "/MSG/HDR/ID" and
		// matches every HDR.
		itemPath = itemPath.replaceAll("\\[\\-1\\]", "");
		Matcher m = pattern.matcher(itemPath);
		StringBuffer sb = new StringBuffer();
		// Each index is replaced with itself plus one, so the XPath positions start at 1.
		while (m.find()) {
			m.appendReplacement(sb, new StringBuilder("[").append(
					Integer.toString(Integer.parseInt(m.group(1)) + 1)).append(
					"]").toString());
		}
		m.appendTail(sb);
		itemPath = sb.toString();

		// The cache is shared with denomalizeXPath and keyed by the input of either direction; an
		// input that starts with '/' is an XPath key.
		cache
				.put(new net.sf.ehcache.Element(_itemPath, itemPath));
		return itemPath;
	}



	/**
	 * Turns a slash XPath such as "/MSG/LIST[2]/NAME" into the dotted, zero-based item path
	 * "MSG.LIST[1].NAME[0]". The result is cached under the XPath.
	 */
	protected String denomalizeXPath(String xpath) {
		try {
			net.sf.ehcache.Element element = cache.get(xpath);
			if (element != null) {
				return (String) element.getValue();
			}
		} catch (CacheException e) {
			logger.error(e.getMessage(), e);
		}
		// Steps for "/MSG/LIST[2]/NAME": dropping the slash and swapping separators gives
		// "MSG.LIST[2].NAME". The last step then adds "[1]", giving "MSG.LIST[2].NAME[1]".
		String itemPath = xpath.substring(1).replaceAll("/", "\\.");
		if (!itemPath.endsWith("]")) {
			itemPath += "[1]";
		}
		// Adds "[1]" to every unindexed name followed by a dot. Only names made of letters, digits
		// and underscore match. Here this gives "MSG[1].LIST[2].NAME[1]".
		itemPath = itemPath.replaceAll("([a-zA-Z0-9_]+)(\\.)", "$1[1]$2");
		// Removes the first index, the root's, since item paths carry none for the root. This
		// gives "MSG.LIST[2].NAME[1]".
		itemPath = itemPath.replaceFirst("\\[[0-9]+\\]", "");

		Matcher m = pattern.matcher(itemPath);
		StringBuffer sb = new StringBuffer();
		// Subtracts one from each remaining index, giving "MSG.LIST[1].NAME[0]".
		while (m.find()) {
			m.appendReplacement(sb, new StringBuilder("[").append(
					Integer.toString(Integer.parseInt(m.group(1)) - 1)).append(
					"]").toString());
		}
		m.appendTail(sb);
		itemPath = sb.toString();

		cache.put(new net.sf.ehcache.Element(xpath, itemPath));
		return itemPath;
	}

	
	public String toLogString() {
		return makeXmlLogString(true).asXML();		
	}
	
	/**
	 * Builds a dom4j tree from the item values in iterator order, using a stack of open elements
	 * to follow the item depths. With isMask, items marked "Y" are replaced by maskString2 output.
	 */
	private Element makeXmlLogString(boolean isMask) {
		
		org.dom4j.Document document = DocumentHelper.createDocument();
		Element root = document.addElement( this.getName() );
		Stack stack = new Stack();
		
		// The message path holds space-separated tokens. A token xmlns:p="uri" declares a
		// namespace, and k="v" adds an attribute to the root. For xmlns:ns1="urn:a", the prefix is
		// ns1 and the URI is urn:a, taken up to the last character, which is dropped as the
		// closing quote.
		String paths = this.getPath();
		if( paths != null ) {
			paths = paths.trim();
			String[] path = paths.split(" ");
			for(int i=0; i< path.length; i++) {
				if(path[i] == null || path[i].length() <= 0) continue;
				if(path[i].startsWith("xmlns:")) {
					String prefix = path[i].substring(path[i].indexOf("xmlns:")+6, path[i].indexOf("=\""));
					String nspath = path[i].substring(path[i].indexOf("=\"")+2, path[i].length()-1);
					root.addNamespace(prefix, nspath);
				} else if(path[i].indexOf("=\"") > -1) {
					String prefix = path[i].substring(0, path[i].indexOf("=\""));
					String nspath = path[i].substring(path[i].indexOf("=\"")+2, path[i].length()-1);
					
					root.addAttribute( prefix, nspath );
				}
			}	
		}
		
		Element parent = root;
		Element current = null;
		stack.push( root );
		
		// The root is depth 1. When an item's depth falls, the difference is popped, so a depth-2
		// item after a depth-3 field pops one element and attaches to the root again.
		int prevDepth = 1;
		Iterator iter = this.iterator();
		while( iter.hasNext() ) {
			Item item = (Item)iter.next();
			if( item.getIndex() == -1 ) {
				continue;
			}	
			
			if( item.getDepth() < prevDepth ) {
				for( int j = 0; j < prevDepth - item.getDepth(); ++j ) {
					stack.pop();
				}
			}
			
			prevDepth = item.getDepth();
			parent = (Element)stack.peek();
			// optional single items without a value are left out
			if( item.getOccMin() == 0
			&&	item.getOccMax() == 1 
			&&	( item.getValue() == null
				|| ( (item.getValue() instanceof String) && "".equals(((String)item.getValue()).trim()) )
				|| ( (item.getValue() instanceof byte[]) && "".equals((new String((byte[])item.getValue())).trim()) )
				|| ( (item.getValue() instanceof Number) && ((Number)item.getValue()).floatValue() == 0.0 )
				)
			) 
			{
				// For example, an optional single amount holding 0 or a blank string is not
				// written. The item is skipped before its switch, so a skipped group pushes
				// nothing.
				continue;
			}
			switch( item.getNodeTypeId() ) {
				case NODE_MESSAGE: // tag
						// Message elements declare every xmlns token from the message path. Each
						// non-xsi prefix also moves the element into that namespace, and the last
						// such token wins.
						current = parent.addElement(item.getName());
								
						if( paths != null ) {
							paths = paths.trim();
							String[] path = paths.split(" ");
							for(int i=0; i< path.length; i++) {
								if(path[i] == null || path[i].length() <= 0) continue;
								if(path[i].startsWith("xmlns:")) {
									String prefix = path[i].substring(path[i].indexOf("xmlns:")+6, path[i].indexOf("=\""));
									String nspath = path[i].substring(path[i].indexOf("=\"")+2, path[i].length()-1);
									
									current.addNamespace(prefix, nspath);
									if( !"xsi".equals(prefix)) {
										Namespace ns = new Namespace( prefix, nspath );
										QName qn = new QName( item.getName(), ns );
										current.setQName(qn);	
									}
								}
							}				
						}	
						// Message elements are pushed so the following deeper items nest inside
						// them.
						stack.push( current );
						break;					
				case NODE_GROUP: // text
						current = parent.addElement(item.getName());
						
						// Groups use their own item path tokens, but only when the message path is
						// not null. A non-xsi xmlns token gives a prefixed name, and a k="v" token
						// puts the element in namespace v with no prefix.
						String itemPaths = item.getPath();
						
						if(paths != null && itemPaths != null) {
							itemPaths = itemPaths.trim();
							String[] path = itemPaths.split(" ");
							for(int i=0; i< path.length; i++) {
								if(path[i] == null || path[i].length() <= 0) continue;
								if(path[i].startsWith("xmlns:")) {
									String prefix = path[i].substring(path[i].indexOf("xmlns:")+6, path[i].indexOf("=\""));
									String nspath = path[i].substring(path[i].indexOf("=\"")+2, path[i].length()-1);
									
									if( !"xsi".equals(prefix)) {
										Namespace ns = new Namespace( prefix, nspath );
										QName qn = new QName( item.getName(), ns );
										current.setQName(qn);	
									}	
								} else if(path[i].indexOf("=\"") > -1) {
									String nspath = path[i].substring(path[i].indexOf("=\"")+2, path[i].length()-1);
							
									Namespace ns = new Namespace( "", nspath );
									QName qn = new QName( item.getName(), ns );
									current.setQName(qn);	
								}
							}
						}
						
						// A null value still yields an empty element rather than leaving the
						// element out.
						if( item.getValue() == null ) {
							current.addText("");
						} else if( isMask && "Y".equals(item.getMask()) ) {
							current.addText( maskString2(item.getValue().toString(), item.getMaskLength()) );
						} else {
							Object value = item.getValue();
							// String, byte[], BigDecimal and Integer values become text.
							// BigDecimal uses plain notation, so 1E+3 is written as 1000. Values
							// of other types, such as Long or Double, add no text.
							if (value instanceof String) {
								current.addText((String) value);
							} else if (value instanceof byte[]) {
								current.addText(new String((byte[]) value));
							} else if (value instanceof java.math.BigDecimal) {
								// plain notation, no exponent
								current.addText(((BigDecimal)value).toPlainString());
							} else if(value instanceof Integer) {
								current.addText(String.valueOf(value));
							}
						}
						
						// Groups are pushed like message elements, so their children nest under
						// them.
						stack.push(current);
						break;
						
				case NODE_FIELD: // CDATA
					current = parent.addElement(item.getName());
					// Fields take only xmlns tokens from the message path, and each non-xsi prefix
					// sets the field's namespace.
					if( paths != null ) {
						paths = paths.trim();
						String[] path = paths.split(" ");
						for(int i=0; i< path.length; i++) {
							if(path[i] == null || path[i].length() <= 0) continue;
							if(path[i].startsWith("xmlns:")) {
								String prefix = path[i].substring(path[i].indexOf("xmlns:")+6, path[i].indexOf("=\""));
								String nspath = path[i].substring(path[i].indexOf("=\"")+2, path[i].length()-1);
								
								if( !"xsi".equals(prefix)) {
									Namespace ns = new Namespace( prefix, nspath );
									QName qn = new QName( item.getName(), ns );
									current.setQName(qn);	
								}
								
							}
						}	
					}	
					
					if( item.getValue() == null ) {
						current.addText("");
					} else if( isMask && "Y".equals(item.getMask()) ) {
						current.addText( maskString2(item.getValue().toString(), item.getMaskLength()) );
					} else {
						Object value = item.getValue();
						if (value instanceof String) {
							current.addText((String) value);
						} else if (value instanceof byte[]) {
							current.addText(new String((byte[]) value));
						} else if (value instanceof java.math.BigDecimal) {
							// plain notation, no exponent
							current.addText(((BigDecimal)value).toPlainString());
						} else if(value instanceof Integer) {
							current.addText(String.valueOf(value));
						}
					}
					
					// Fields are not pushed, so the next item attaches to the same parent unless
					// its depth drops.
					break;
				case NODE_ATTR: // attribute
					// Attributes go on the current parent element. A masked attribute is masked
					// only when it has a value, and null is written as "".
					if( isMask && "Y".equals(item.getMask()) && item.getValue() != null ) {
						parent.addAttribute(item.getName(), maskString2(item.getValue().toString(), item.getMaskLength()));
					} else {
						if( item.getValue() == null ) {
							parent.addAttribute(item.getName(), "");
						} else {
							parent.addAttribute(item.getName(), item.getValue().toString());
						}
					}
					
					break;
			}
		}
		
		return root;
	}
	
	
	/**
	 * Combines the name, the Message description and the item-based XML in one text block for
	 * logging.
	 */
	public String toString() {
		try {
			this.getData();
		} catch( Exception e ) {
			logger.error( "[XMLMessage] " + e.getMessage(), e );								
		}
		StringBuffer sb = new StringBuffer();
		sb.append(getName()).append(" (XMLMessage)");
		sb.append(super.toString());
		// The item-based XML is appended only when a raw DOM is present, even though the text
		// itself comes from the item values.
		if( this.data != null ) {
			sb.append("\n     | data = \n")
				.append(getData());
		}
		sb.append("\n     +--------------------------------------------------------------------------------------------------+");
		return sb.toString();		
	}


}

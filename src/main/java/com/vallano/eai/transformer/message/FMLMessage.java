/*
 * Maps a WebLogic WTC FML or FML32 buffer onto the message layout tree and back. doSetData walks
 * the buffer's entries, turns each field id and occurrence into an indexed layout path and stores
 * the value in the item created there. composeData goes the other way and writes one item's value
 * into the buffer with Fchg. createObject builds the empty buffer, choosing its class by layout
 * type name and its field table from the root item's reference info. copy, occurrence, toString
 * and toLogString all work on the same buffer held in data.
 */
package com.vallano.eai.transformer.message;

import com.vallano.eai.adapter.wtc.CrmFmlTable;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.message.data.MessageData;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weblogic.wtc.jatmi.FML;
import weblogic.wtc.jatmi.Ferror;
import weblogic.wtc.jatmi.FldTbl;
import weblogic.wtc.jatmi.FmlKey;
import weblogic.wtc.jatmi.TypedFML;
import weblogic.wtc.jatmi.TypedFML32;

/**
 * FML message class
 */
public class FMLMessage extends Message {

	public static final String NAME = "FML";
	/**
	 * Layout type names: createObject picks TypedFML for the first and TypedFML32 for the second,
	 * and doSetData accepts only these two.
	 */
	public static final String MESSAGE_FML = "FML";
	public static final String MESSAGE_FML32 = "FML32";

	/**
	 * Buffer set by createObject or doSetData and read by every other method here, so it is null
	 * until one of them has run.
	 */
	private FML data;
	
	// Fchg error code descriptions
	private static final Hashtable<String, String> FchgErrors = new Hashtable<String, String>();

	/**
	 * Constructor<br>
	 */
	public FMLMessage() {
		// The map is static, so each construction repeats these puts with the same keys and
		// values. Keys have the form "number (NAME)" and are looked up by an Ferror's message text
		// in composeData; no description is appended when the text matches no key.
		FchgErrors.put("1 (FALIGNERR)", "필드 버퍼 정렬 오류");
		FchgErrors.put("2 (FNOTFLD)", "필드 버퍼 오류");
		FchgErrors.put("3 (FNOSPACE)", "필드버퍼 공간 부족 오류");
		FchgErrors.put("4 (FNOTPRES)", "필드 존재 오류");
		FchgErrors.put("5 (FBADFLD)", "잘못된 필드 넘버 또는 유형 오류");
		FchgErrors.put("6 (FTYPERR)", "잘못된 필드 유형 오류");
		FchgErrors.put("7 (FEUNIX)", "UNIX 시스템 콜 오류");
		FchgErrors.put("8 (FBADNAME)", "잘못된 필드명 오류");
		FchgErrors.put("9 (FMALLOC)", "메모리 할당 오류");
		FchgErrors.put("10 (FSYNTAX)", "잘못된 문법 오류");
		FchgErrors.put("11 (FFTOPEN)", "필드 테이블 찾기 또는 열기 오류");
		FchgErrors.put("12 (FFTSYNTAX)", "");
		FchgErrors.put("13 (FEINVAL)", "잘못된 인자 오류");
		FchgErrors.put("14 (FBADTBL)", "필드 테이블 동시 접근 오류");
		FchgErrors.put("15 (FBADVIEW)", "뷰 찾기 또는 얻기 오류");
		FchgErrors.put("16 (FVFSYNTAX)", "뷰 파일 문법 오류");
		FchgErrors.put("17 (FVFOPEN)", "뷰 파일 찾기 또는 열기 오류");
		FchgErrors.put("18 (FBADACM)", "ACM이 음수 포함 오류");
		FchgErrors.put("19 (FNOCNAME)", "Cname 찾기 오류");
	}

	/**
	 * get data object<br>
	 */
	@Override
	public Object getData() {
		return data;
	}

	/**
	 * set data object<br>
	 */
	@Override
	protected void doSetData(Object data) {
		// The flag is passed as false; the overload below does not read it.
		doSetData(data, false);
	}

	/**
	 * set data object<br>
	 */
	@Override
	protected void doSetData(Object data, boolean refCountLimit) {

		if (!(data instanceof FML)) {
			throw new InvalidDataTypeException("not instance of FML class.", data);
		}

		// The layout type name is checked only after the mapping loop, in the second try block.
		String name = this.layout.getLayoutType().getName();
		String fullName = null;
		String fname = null;

		try {
			for (Iterator fmliter = ((FML) data).Fiterator(); fmliter.hasNext(); ) {
				Map.Entry entry = (Map.Entry) fmliter.next();
				FmlKey fmlkey = (FmlKey) entry.getKey();
				
				// fields whose name cannot be resolved are skipped
				try {
					fname = this.data.Fname(fmlkey.get_fldid());
				} catch(Exception tpe) {
					continue;
				}
		
				// 레이아웃에서 검색에 사용한다.
				Item item = findItemByPath(fname);
				// Buffer fields with no matching layout item are dropped silently.
				if (item == null) {
					continue;
				}
				
				fullName = item.getItemPath();
				
				// repeating groups are indexed on the group, otherwise on the field itself
				if ( item.getParent().isGroup() && item.getParent().getOccMax() != 1 ) {
					fullName = String.format( "%s.%s[%d].%s[0]", 
							item.getParent().getParent().getItemPath(), 
							item.getParent().getName(), 
							fmlkey.get_occurance(), 
							item.getName() );
				}
				else {
					fullName = String.format( "%s.%s[%d]", 
							item.getParent().getItemPath(), 
							item.getName(), 
							fmlkey.get_occurance() );					
				}
				
				// Passing true asks for the indexed instance to be created when absent; a null
				// result skips the field.
				item = getOrCreateItem(fullName, true);
				
				if ( item == null ) {
					continue;
				}
							
				this.data.Fldtype(fmlkey.get_fldid());
				item.setValue(entry.getValue());
			}
		} catch (Ferror e) {
			// Ferror and any other exception are both rethrown as MessageException with the layout
			// name appended.
			StringBuffer sb = new StringBuffer();
			sb.append("MessageLayout mapping - Data error (" + e.getMessage() + ")");
			sb.append("\n" + "MessageLayout=" + this.getName());
			throw new MessageException(sb.toString(), e);
		} catch (Exception e) {
			StringBuffer sb = new StringBuffer();
			sb.append("MessageLayout mapping - Data error (" + e.getMessage() + ")");
			sb.append("\n" + "MessageLayout=" + this.getName());
			throw new MessageException(sb.toString(), e);
		}
		try {
			// The incoming buffer is stored only for FML or FML32 layouts; otherwise the
			// InvalidDataTypeException thrown here is caught below and rethrown with the same
			// message prefix.
			if (MESSAGE_FML.equals(name) || MESSAGE_FML32.equals(name)) {
				this.data = (FML) data;
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("MessageLayout mapping - Data error (The data is not FML, FML32 type)");
				sb.append("\n" + "MessageLayout=" + this.getName());
				throw new InvalidDataTypeException(sb.toString(), data);
			}
		} catch (Exception e) {
			StringBuffer sb = new StringBuffer();
			sb.append("MessageLayout mapping - Data error (" + e.getMessage() + ")");
			sb.append("\n" + "MessageLayout=" + this.getName());
			throw new InvalidDataTypeException(sb.toString(), data, e);
		}
	}

	/**
	 * create data object<br>
	 */
	@Override
	public void createObject() {
		Item root = this.layout.getRootItem();
		String refInfo = root.getRefInfo();
		String name = this.layout.getLayoutType().getName();
		FldTbl tbl = null;
		try {
			// An empty or missing reference info falls back to CrmFmlTable as the field table
			// class.
			if(refInfo == null || "".equals(refInfo)){
				refInfo = "com.vallano.eai.adapter.wtc.CrmFmlTable";
			}
			// The class is loaded by name and instantiated with its no-argument constructor, so it
			// must implement FldTbl or the cast fails into the generic catch.
			Class c = Class.forName(refInfo);
			tbl = (FldTbl) c.newInstance();
		} catch (java.lang.ClassNotFoundException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("MessageLayout mapping - Data error FML Class not found ( " + refInfo + ")");
			sb.append("\n" + "MessageLayout=" + this.getName());
			throw new MessageException(sb.toString(), e);
		} catch (Exception e) {
			StringBuffer sb = new StringBuffer();
			sb.append("MessageLayout mapping - Data error (" + e.getMessage() + ")");
			sb.append("\n" + "MessageLayout=" + this.getName());
			throw new MessageException(sb.toString(), e);
		}
		// The field table is built before this check, so an unknown layout type still fails here
		// with a RuntimeException after loading succeeded.
		if (MESSAGE_FML.equals(name)) {
			this.data = new TypedFML(tbl);
		} else if (MESSAGE_FML32.equals(name)) {
			this.data = new TypedFML32(tbl);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("MessageLayout mapping - Data error (The data is not FML, FML32 type)");
			sb.append("\n" + "MessageLayout=" + this.getName());
			throw new RuntimeException(sb.toString());
		}
	}

	/**
	 * get occurrence count of the item's field
	 * 
	 * @param item item
	 * @return occurrence count, or -1 if it cannot be determined
	 */
	public int occurrence(Item item) {
		String path = item.getPath();
		int id = -1;
		try {
			// The item's path is used directly as the field name; any failure to resolve the id or
			// count occurrences yields -1.
			id = this.data.Fldid(path);
		} catch (Exception e) {
			return -1;
		}
		try {
			return this.data.Foccur(id);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * compose data object<br>
	 */
	@Override
	protected void composeData(Item item, Object value) {
		// Items with a negative index are not materialised instances and are not written.
		if (item.getIndex() < 0) {
			return;
		}
		String itemPath = item.getItemPath();
		if (!item.isField())
			return;
		
		int occurrence = 0;
		// A field inside a group takes the group's index as its occurrence when the group is
		// indexed, otherwise its own index.
		if (item.getParent().isGroup()) {
			if (item.getParent().getIndex() > -1) {
				occurrence = item.getParent().getIndex();
			} else {
				occurrence = item.getIndex();
			}
		} else {
			occurrence = item.getIndex();
		}
		int id = -1;
		try {
			// path of the form "name[occurrence]"
			Pattern myPattern = Pattern.compile("([a-zA-Z0-9_]+)\\[([0-9]+)\\]");
			Matcher m = myPattern.matcher(item.getPath());
			if (m.find()) {
				id = this.data.Fldid(m.group(1));
				occurrence = Integer.parseInt(m.group(2));
			} else {
				id = this.data.Fldid(item.getPath());
			}
		} catch (Exception e) {
			// Field id lookup failures become InvalidAccessException carrying the item path and
			// root.
			throw new InvalidAccessException("FML 필드를 찾을 수 없음 [path=" + item.getPath() + "] - " + e.getMessage(), itemPath, item
					.getRoot(), e);
		}
		try {
			// Every branch below ends in break, so long and double cases never fall into the next
			// case.
			switch (this.data.Fldtype(id)) {
				case 1: // long field
					if (item.getValue() instanceof Number) {
						// A Number value for a long field is passed to Fchg as a long.
						this.data.Fchg(id, occurrence, ((Number) item.getValue()).longValue());
						break;
					} else if (item.getValue() instanceof String) {
						// A blank string is written as 0 for long fields and 0.0 for double
						// fields; other strings must parse or the generic catch reports them.
						if ("".equals(((String) item.getValue()).trim())) {
							this.data.Fchg(id, occurrence, 0);
						} else {
							this.data.Fchg(id, occurrence, Long.parseLong(((String) item.getValue()).trim()));
						}
						break;
					} else {
						this.data.Fchg(id, occurrence, item.getValue());
						break;
					}
				case 4: // double field
					if (item.getValue() instanceof Number) {
						this.data.Fchg(id, occurrence, ((Number) item.getValue()).doubleValue());
						break;
					} else if (item.getValue() instanceof String) {
						if ("".equals(((String) item.getValue()).trim())) {
							this.data.Fchg(id, occurrence, 0.0);
						} else {
							this.data.Fchg(id, occurrence, Double.parseDouble((String) item.getValue()));
						}
						break;
					} else {
						this.data.Fchg(id, occurrence, item.getValue());
						break;
					}
				default:
					this.data.Fchg(id, occurrence, item.getValue());
			}
		} catch (Ferror e) {
			// Buffer errors carry the Ferror text plus its description from FchgErrors when the
			// text matches a key.
			throw new MessageException(
					itemPath + " (" + item.getPath() + ") can not set value (" + item.getValue() + ") - " + e.getMessage()
							+ (FchgErrors.get(e.getMessage()) == null? "": " - " + FchgErrors.get(e.getMessage())) + "\n"
							+ item.getRoot(), e);
		} catch (Exception e) {
			// Other failures, such as a NumberFormatException from parsing, are reported with the
			// message's reference info.
			throw new InvalidAccessException(itemPath + " (" + item.getPath() + ") can not set value (" + item.getValue()
					+ ") - " + e.getMessage() + " - " + this.getRefInfo(), itemPath, item.getRoot(), e);
		}
	}

	/**
	 * Not supported; always returns null
	 * 
	 * @param itemPath item path
	 * @return data message
	 */
	@Override
	public MessageData getMessageData(String itemPath) {
		return null;
	}

	/**
	 * Not supported; does nothing
	 * 
	 * @param itemPath item path
	 * @param messageData message data
	 */
	@Override
	public void setMessageData(String itemPath, MessageData messageData) {
	}

	/**
	 * copy another message object
	 * 
	 * @param message message
	 */
	@Override
	public void copy(Message message) {
		if (!(message instanceof FMLMessage)) {
			throw new InvalidMessageException("FMLMessage] Invlid Message for copy.", message);
		}

		Object obj = null;
		try {
			obj = message.getData();
		} catch (InvalidDataTypeException e) {
			throw new InvalidMessageException(e, message);
		}

		if (!(obj instanceof FML)) {
			throw new InvalidMessageException("FMLMessage] Invlid FMLMessage", message);
		}
		FML fml = (FML) obj;
		try {
			// Only field names from the source's first field table are copied, each occurrence
			// from 0 to Foccur minus 1 written into this buffer with Fchg.
			String[] names = fml.getFieldTables()[0].getFldNames();
			for (int i = 0; i < names.length; i++) {
				int id = fml.Fldid(names[i]);
				for (int j = 0; j < fml.Foccur(id); j++) {
					// This buffer must already exist; any exception in the loop is rethrown as
					// InvalidMessageException.
					this.data.Fchg(id, j, fml.Fget(id, j));
				}
			}
		} catch (Exception e) {
			throw new InvalidMessageException("FMLMessage] Cannot copy the object. - " + e.getMessage(), message);
		}
	}

	/**
	 * make log string
	 * 
	 * @return string
	 */
	@Override
	public String toLogString() {
		StringBuffer sb = new StringBuffer();
		// The stack holds the closing brackets still owed; the outer one for the message name is
		// pushed first and flushed by the final loop.
		Stack stack = new Stack();
		sb.append(getName() + "[");
		stack.push("]");
		int prevDepth = 1;
		for (Iterator iter = this.iterator(); iter.hasNext();) {
			Item item = (Item) iter.next();
			if (item.getIndex() < 0) {
				continue;
			}
			// A drop in depth closes the most recently opened group bracket before the separator
			// is added.
			if (item.getDepth() < prevDepth) {
				sb.append(stack.pop());
			}
			if (item.getDepth() <= prevDepth) {
				sb.append(", ");
			}
			switch (item.getNodeTypeId()) {
			case NODE_MESSAGE: // sequence nodes
			case NODE_GROUP:
				sb.append(item.getName() + "[");
				stack.push("]");
				break;
			case NODE_FIELD: // field node
				// Fields flagged with mask Y are printed through maskString2 using the item's mask
				// length rather than their raw value.
				if ("Y".equals(item.getMask())) {
					sb.append(item.getName() + "=" + item.maskString2(item.getValue(), item.getMaskLength()));
				} else {
					sb.append(item.getName() + "=" + item.getValue());
				}
				break;
			}
			prevDepth = item.getDepth();
		}
		while (stack.size() > 0) {
			sb.append(stack.pop());
		}
		return sb.toString();
	}

	/**
	 * make string
	 * 
	 * @return string
	 */
	@Override
	public String toString() {
		
		try {
			getData();
		} catch(Exception e) {
			logger.error("[FMLMessage] " + e.getMessage() , e);
		}
		
		StringBuffer sb = new StringBuffer();

		sb.append(getName() + " (FMLMessage)");
		sb.append(super.toString());
		
        // A buffer without field tables gets a CrmFmlTable so that Fname below can resolve field
        // names.
        if(this.data != null && this.data.getFieldTables() == null){
        	FldTbl[] pft = new FldTbl[1];
            pft[0] = new CrmFmlTable();
            this.data.setFieldTables(pft);
        }
	
		
		if (this.data != null) {

			sb.append("\n" + "     | data = " + this.data);

			try {
				for (Iterator fmliter = this.data.Fiterator(); fmliter.hasNext();) {
					Map.Entry entry = (Map.Entry) fmliter.next();
					FmlKey fmlkey = (FmlKey) entry.getKey();
					this.data.Fldtype(fmlkey.get_fldid());

					// Each entry prints as name[occurrence] : field type : value.
					sb.append(String.format("\n     | %15s[%3d] : %3s : %s", this.data.Fname(fmlkey.get_fldid()), fmlkey.get_occurance(), this.data.Fldtype(fmlkey.get_fldid()), entry.getValue()));
				}
			} catch (Ferror e) {
				// A read error ends the listing with a warning line instead of failing toString.
				sb.append(String.format("\n     | %15s", "[WARN] - fml read error - " + e.getMessage()));
				
			}
		}
		
		sb.append("\n     +--------------------------------------------------------------------------------------------------+");

		return sb.toString();
	}
}

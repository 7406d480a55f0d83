package com.vallano.eai.transformer.layout;

import com.vallano.eai.transformer.message.InvalidAccessException;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageException;
import com.vallano.eai.transformer.util.ConstantUtil;
import com.vallano.eai.common.util.Logger;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * 전문 구조 중 최상위 Item 클래스.<BR/>
 */
@SuppressWarnings({"rawtypes"})
public abstract class Item implements Serializable, java.lang.Cloneable {
    private static Logger logger = Logger.getLogger("transformer");
    /** 메세지 Item */
    public static final int NODE_MESSAGE = 2201;
    /** 그룹 Item */
    public static final int NODE_GROUP = 2202;
    /** 필드 Item */
    public static final int NODE_FIELD = 2203;
    /** 속성 Item */
    public static final int NODE_ATTR = 2204;
    /** OCC_ONCE - 오직 한번만 */
    public static final char OCC_ONCE = '1';
    /** OCC_ONCE_OR_NONE - 한번이거나 없을 수 있다 */
    public static final char OCC_ONCE_OR_NONE = '?';
    /** OCC_MULTI_OR_NONE - 여러번이거나 없을 수 있다 */
    public static final char OCC_MULTI_OR_NONE = '*';
    /** OCC_MULTI_OR_ONCE - 한번이거나 여러번을 처리할수 있다 */
    public static final char OCC_MULTI_OR_ONCE = '+';
    ////////////////////////////////////////////////////////////////////////
    // Item의 부모, 자식 속성
    ////////////////////////////////////////////////////////////////////////
    /** 항목 명 */
    protected String name = "";
    /** 인덱스가 부여된 항목명 */
    protected String qualifiedName = "";
    /** 설명 */
    protected String description = "";
    /** 레이아웃 이름 */
    protected String layoutName = "";    

    ////////////////////////////////////////////////////////////////////////
    // Item 자체의 속성 
    ////////////////////////////////////////////////////////////////////////
    /** 깊이 */
    protected int depth;
    /** DB Key  */
    protected int itemId;
    /** DB Key */
    protected int parentId;
    /** Node 유형 코드 */    
    protected int nodeTypeId;
    /** 데이터 유형 코드 */
    protected int dataTypeId;
    /** 데이터 Path, 레이아웃명부터 절대 Path명*/
    protected String path = "";
    /** 길이 */
    protected int length; 
    /** GRID 항목일 경우 참조항목에 대한 설명용 참조정보 */
    protected String refInfo = "";
    /** 정렬 순번 */
    protected int seqNo;
    /** 반복횟수를 담고 있는 참조 항목명 */
    protected String occRef = "";
    /** OCC Type '?', '+' .. */
    protected String occType = "";
    /** 반복횟수 최대 길이 */
    protected int occMax;
    /** 반복횟수 최소 길이 */
    protected int occMin;
    /** 기본값 */
    protected Object defaultValue;
    /** Masking 정보 */
    protected String mask = "";
    /** Mask 길이 */
    protected int maskLength = 0;
    /** 데이터 유형 참조 정보 */
    protected String dataTypeRef = "";
    /** 소수점 */
    protected int decimalPointLength = 0;
    /** 패스명 */
    protected String pathName = "";
    /** 다국어 여부 */
    protected String multiLang = "";
    /** 참조항목 */
    protected Item referenceItem;
    
    ////////////////////////////////////////////////////////////////////////
    // Item간의 관계 속성 
    ////////////////////////////////////////////////////////////////////////
    /** 부모항목 */
    protected Item parent;    
    /** 왼쪽 형제항목 */
    protected Item prev;
    /** 오른쪽 형제항목 */
    protected Item next;

    /** 배열 인덱스 */
    protected int index = -1;
    /** Object Type의 value. */
    protected Object value = null;
    protected boolean mappedValue = false;
    
    public boolean getMappedValue(){
    	return mappedValue;
    }
    public void setMappedValue(boolean mappedValue){
    	this.mappedValue = mappedValue;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 기본 constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Item Constructor<BR/>
     */
    protected Item() {
        this("");
    }

    protected Item(String name) {        
        this.name = name;
    }

    // Counts how many consecutive right siblings share this name, by recursing to the last one and
    // returning its index plus one. With siblings A[0], A[1], A[2], B[0], calling on A[0] gives 3.
    // The result assumes indexes rise by one along the run.
    public int arraySize(){
        Item _next = getNext();
        if(_next==null)
            return this.getIndex()+1;
        else {
            if(!this.getName().equals(_next.getName()))
                return this.getIndex()+1;
            else {
                return _next.arraySize();
            }
        }

    }
    public int getIndex(){
        return this.index;
    }
    // Keeps qualifiedName in step with index, e.g. name "ACC" and index 2 give "ACC[2]". setName
    // does the same, so either setter can run first.
    public void setIndex(int index){
        this.index = index;
        this.qualifiedName = this.name + "["+index+"]";
    }

    /**
     * value값을 반환
     * @return value
     */
    public Object getValue(){
        return this.value;
    }

    /**
     * value값을 설정
     * @param value
     */
    public void setValue(Object value) throws InvalidAccessException {
        setValue(value, false);
    }

	/**
	 * value값을 설정
	 * 
	 * @param value 값
	 * @param isConvertPass 컨버전 여부 지정
	 * @throws InvalidAccessException 접근 에러
	 */
    public void setValue(Object value, boolean isConvertPass) throws InvalidAccessException {
        try {
            if (isConvertPass) {
                this.value = value;
            } else {
                this.value = Converter.convert(value, this.getDataTypeId());
            }
        } catch(Exception e) {
            throw new InvalidAccessException("setValue error", this.getItemPath(), null, e);
        }
    }


    /**
     * 최상위노드(lv=0)의 Message(NODE_MESSAGE)타입으로 리턴<BR/>
     * @return Message
     */
    public Message getRoot() {
        if (this.isMessage()) {        	
        	return (Message)this;
        }
        if (this.parent == null) {
            throw new MessageException("item " + this.name + "'s parent is null");
        }
        return this.parent.getRoot();
    }

    // Unlike getRoot, this stops at the first parentless item whatever its node type, and casts it
    // to Message. A parentless item that is not a Message fails with ClassCastException.
    public Message getTop() {
        if (this.parent == null) {        	
        	return (Message)this;
        }
        return this.parent.getTop();
    }

    /**
     * Depth를 리턴<BR/>
     * @return depth
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Depth를 설정<BR/>
     * @param depth
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }
    
    /**
     * DB key를 리턴<BR/>
     * @return itemId
     */
    public int getItemId() {
        return this.itemId;
    }

    /**
     * DB key를 설정<br/>
     * @param itemId
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    /**
     * 부모항목의 Id를 리턴<BR/>
     * @return parentId
     */
    public int getParentId() {
        return this.parentId;
    }

    /**
     * 부모항목의 Id를 설정<br/>
     * @param parentId
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * 항목명을 리턴<BR/>
     * @return name
     */
    public String getName() {
        return this.name;
    }

    // Builds the indexed path from the top down, e.g. "MSG[-1].GRP[0].FLD[1]". An item whose index
    // was never set shows as "[-1]".
    public String getItemPath() {
        if (this.parent == null) {
            return this.name + "[" + this.index + "]";
        }
        return this.parent.getItemPath() + "." + this.name + "[" + this.index + "]";
    }

    /**
     * 항목명을 설정<BR/>
     * @param name
     */
    public void setName(String name) {
        this.name = name;
        qualifiedName = this.name + "["+index+"]";
    }

    /**
     * 설명을 리턴<BR/>
     * @return description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * 설명을 설정<BR/>
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 레이아웃명을 설정<BR/>
     * @param layoutName
     */
    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    /**
     * 레이아웃명을 리턴<BR/>
     * @return layoutName
     */
    public String getLayoutName() {
        return this.layoutName;
    }
    /**
     * Node 타입을 리턴<BR/>
     * @return nodeTypeId
     */
    public int getNodeTypeId() {
        return this.nodeTypeId;
    }

    /**
     * Node 타입하여 문자열을 리턴<BR/>
     * @return string
     */
    public String getNodeType() {
    	return ConstantUtil.getNodeType(this.nodeTypeId);
    }
    /**
     * Node 타입을 설정<BR/>
     * @param nodeTypeId
     */
    public void setNodeTypeId(int nodeTypeId) {
        this.nodeTypeId = nodeTypeId;
    }
    
    /**
     * 최상위노드(lv=0)인지 여부를 리턴<BR/>
     * @return true/false
     */
    public boolean isTop() {
    	if(getParent() == null) {
    		return true;
    	} else {
    		return false;
    	}
    }
     
    /**
     * root노드인지 여부를 리턴, 레이아웃명부터 절대Path의 출발점.<BR/>
     * @return true/false
     */
    public boolean isRoot() {
        return this.isMessage();
    }
  
    /**
     * Message 객체 여부를 리턴<BR/>
     * @return true/false
     */
    public boolean isMessage() {
        if (this.nodeTypeId == Item.NODE_MESSAGE) {
            return true;
        }
        return false;
    }

    /**
     * Group 객체 여부를 리턴<BR/>
     * @return true/false
     */
    public boolean isGroup() {
        if (this.nodeTypeId == Item.NODE_GROUP) {
            return true;
        }
        return false;
    }

    /**
     * Field 객체 여부를 리턴<BR/>
     * @return true/false
     */
    public boolean isField() {
        if (this.nodeTypeId == Item.NODE_FIELD) {
            return true;
        }
        return false;        
    }

    /**
     * Attr 객체 여부를 리턴<BR/>
     * @return true/false
     */
    public boolean isAttr() {
        if (this.nodeTypeId == Item.NODE_ATTR) {
            return true;
        }
        return false;        
    }

    /**
     * 데이터 유형 코드를 리턴<BR/>
     * @return dataTypeId
     */
    public int getDataTypeId() {
        return this.dataTypeId;
    }

    /**
     * 데이터 유형 코드를 설정<BR/>
     * @param dataTypeId
     */
    public void setDataTypeId(int dataTypeId) {
        this.dataTypeId = dataTypeId;
    }
    
    
    /**
     * 데이터 Path를 리턴<BR/>
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * 데이터 Path를 설정<BR/>
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 길이를 리턴<BR/>
     * @return length
     */
    public int getLength() {
        return this.length;
    }

    /**
     * 길이를 설정<BR/>
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * GRID 항목일 경우 참조항목에 대한 설명용 참조정보를 리턴<BR/>
     * @return refInfo
     */
    public String getRefInfo() {
        return this.refInfo;
    }

    /**
     * GRID 항목일 경우 참조항목에 대한 설명용 참조정보를 설정<BR/>
     * @param refInfo
     */
    public void setRefInfo(String refInfo) {
        this.refInfo = refInfo;
    }

    /**
     * OCC 참조 명칭을 리턴<BR/>
      * @return occRef
      */
    public String getOccRef() {
        return this.occRef;
    }

    /**
     * OCC 참조 명칭을 설정<BR/>
     * @param occRef
     */
    public void setOccRef(String occRef) {
        if(occRef!=null)
            this.occRef = occRef.trim();
    }

    /**
     * 정렬 순번을 리턴<BR/>
     * @return seqNo
     */
    public int getSeqNo() {
        return this.seqNo;
    }

    /**
     * 정렬 순번을 설정<BR/>
     * @param seqNo
     */
    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * OCC Type 문자열을 리턴<BR/>
     * @return occType
     */
    public String getOccType() {
        return this.occType;
    }

    /**
     * OCC Type 문자열을 설정<BR/>
     * @param occType
     */
    public void setOccType(String occType) {
        this.occType = occType;
    }
    /**
     * 반복횟수 최대 길이를 리턴<BR/>
     * @return occMax
     */
    public int getOccMax() {
        return this.occMax;
    }

    /**
     * 반복횟수 최대 길이를 설정<BR/>
     * @param occMax
     */
    public void setOccMax(int occMax) {
        this.occMax = occMax;
    }

    /**
     * 반복횟수 최소 길이를 리턴 (occType='+' )<BR/>
     * @return occMin
     */
    public int getOccMin() {
        return this.occMin;
    }

    /**
     * 반복횟수 최소 길이를 설정 (occType='+')<BR/>
     * @param occMin
     */
    public void setOccMin(int occMin) {
        this.occMin = occMin;
    }

    /**
     * Masking 정보를 리턴<BR/>
     * @return mask
     */
    public String getMask() {
        return this.mask;
    }

    /**
     * Masking 정보를 설정<BR/>
     * @param mask
     */
    public void setMask(String mask) {
        this.mask = mask;
    }

    /**
     * Mask 길이를 리턴<BR/>
     * @return maskLength
     */
    public int getMaskLength() {
        return this.maskLength;
    }

    /**
     * Mask 길이를 설정<BR/>
     * @param maskLength
     */
    public void setMaskLength(int maskLength) {
        this.maskLength = maskLength;
    }

    // An explicitly set default always wins. Otherwise the default depends on the data type code,
    // and unlisted codes give null.
    public Object getDefaultValue() {
        if(defaultValue != null){
            return defaultValue;
        } else {
            // 데이터 유형 코드별 기본값
            switch(this.getDataTypeId()){                                  
            case Types.TYPE_UNKNOWN:
                return null;
            case Types.TYPE_STRING:
                return "";
            case Types.TYPE_INT:
                return new Integer(0);
            case Types.TYPE_LONG:
                return new Long(0);
            case Types.TYPE_SHORT:
                return new Short("0");
            case Types.TYPE_DOUBLE:
                return new Double(0);
            case Types.TYPE_FLOAT:
                return new Float(0);
            case Types.TYPE_BYTEARRAY:
                return new byte[0];
            case Types.TYPE_OBJECT:
                return null;
            case Types.TYPE_BIGDECIMAL:
                return new BigDecimal(0);
            default:
                return null;
            }
        }
    }

    /**
     * 기본값을 설정<BR/>
     * @param defaultValue
     */
    public abstract void setDefaultValue(String defaultValue);

    /**
     * 소수점을 리턴<BR/>
     * @return decimalPointLength
     */
    public int getDecimalPointLength() {
        return this.decimalPointLength;
    }

    /**
     * 소수점을 설정<BR/>
     * @param decimalPointLength
     */
    public void setDecimalPointLength(int decimalPointLength) {
        this.decimalPointLength = decimalPointLength;
    }

    /**
     * 패스명을 리턴
     * @return pathName
     */
    public String getPathName() {
        return this.pathName;
    }

    /**
     * 패스명을 설정
     * @param pathName
     */
    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    /**
     * 데이터 유형 참조 정보를 리턴<BR/>
     * @return dataTypeRef
     */
    public String getDataTypeRef() {
        return this.dataTypeRef;
    }

    /**
     * 데이터 유형 참조 정보를 설정<BR/>
     * @param dataTypeRef
     */
    public void setDataTypeRef(String dataTypeRef) {
        this.dataTypeRef = dataTypeRef;
    }

    /**
     * 다국어 여부를 리턴<BR/>
     * @return multiLang
     */
    public String getMultiLang() {
        return this.multiLang;
    }

    /**
     * '다국어 여부'를 설정<BR/>
     * @param multiLang
     */
    public void setMultiLang(String multiLang) {
        this.multiLang = multiLang;
    }
    
    /**
     * 부모노드를 리턴<BR/>
     * @return parent
     */
    public Item getParent() {
        return this.parent;
    }

    /**
     * 부모노드를 설정<BR/>
     * @param parent
     */
    public void setParent(Item parent) {
        this.parent = parent;
    }

    /**
     * 왼쪽 형제항목을 리턴<BR/>
     * @return prev
     */
    public Item getPrev() {
        return this.prev;
    }

    /**
     * 왼쪽 형제항목을 설정<BR/>
     * @param item
     */ 
    public void setPrev(Item item) {
        this.prev = item;
    }

    /**
     * 오른쪽 형제항목을 리턴<BR/>
     * @return next
     */
    public Item getNext() {
        return this.next;
    }

    /**
     * 오른쪽 형제항목을 설정<BR/>
     * @param item
     */ 
    public void setNext(Item item) {
        this.next = item;
    }
    
    /**
     * 자식항목의 리스트를 리턴<BR/>
     * 자식을 갖는 하위 클래스에서 구현함
     * @return List
     */ 
    public List getChildList() {
        throw new UnsupportedOperationException("unsupported operation getChildList() - " + this.getNodeType() + "|" + this.getName());
    }
    
    /**
     * 자식항목을 추가함<BR/>
     * 자식을 갖는 하위 클래스에서 구현함
     * @param item
     */ 
    public void addChild(Item item) {
        throw new UnsupportedOperationException("unsupported operation addChild() - " + this.getNodeType() + "|" + this.getName() + ", child=" + item.getName());
    }

    /**
     * 자식항목 중 지정된 sibling 위치를 기준으로 추가<BR/>
     * @param sibling
     * @param item
     */ 
    public void addChild(Item sibling, Item item) {
        throw new UnsupportedOperationException("unsupported operation addChild() - " + this.getNodeType() + "|" + this.getName() + ", sibling=" + sibling.getName() + ", item=" + item.getName());
    }

    /**
     * 자식항목을 삭제함.<BR/>
     * 자식을 갖는 하위 클래스에서 구현함
     * @param item
     */ 
    public void removeChild(Item item) {
        throw new UnsupportedOperationException("unsupported operation removeChild() - " + this.getNodeType() + "|" + this.getName() + ", child=" + item.getName());
    }

    /**
     * 항목을 교체함<BR/>
     * @param oldItem
     * @param newItem
     */ 
    public void replaceChild(Item oldItem, Item newItem) {
        throw new UnsupportedOperationException("unsupported operation replaceChild() - " + this.getNodeType() + "|" + this.getName() + ", old=" + oldItem.getName() + ", new=" + newItem.getName());
    }

    public Item getChild(int index) {
        throw new UnsupportedOperationException();
    }

    public int getChildCount() {
        throw new UnsupportedOperationException();
    }

    public Item getChildByName(String name) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * 참조항목을 리턴
     * @return referenceItem
     */
    public Item getReferenceItem() {
        return this.referenceItem;
    }
    /**
     * 참조해야 될 항목을 저장
     * @param referenceItem
     */
    public void setReferenceItem(Item referenceItem) {
        this.referenceItem = referenceItem;
    }

    public abstract void clearValue();

	public abstract Item findItemByPath(String path);
	
	public abstract void initDefaultValue();

	public abstract void initDepth(int depth);

    /**
     * 마스킹 정보가 존재하는지 판단<BR/>
     * @return boolean, true(마스크가 존재)/false(마스크가 존재하지 않음)
     */
	public abstract boolean existMask();

	public abstract void initInclude();
	public abstract void initOccMin();
	
	public abstract int initItemParentId(int x, int cyphering);
	
	//최상위 항목에서 경로의 각 단계에 인덱스를 붙여 정규화
	public String normalizeFullName(String itemPath) {
		if (this.parent != null) return itemPath;
		else if (this.parent == null && itemPath.indexOf(".") == -1) return itemPath;

		String tempPath = itemPath;
		if (!itemPath.substring(0, itemPath.indexOf(".")).endsWith("]")) {
			tempPath = itemPath.substring(0, itemPath.indexOf(".")) + "[-1]" + itemPath.substring(itemPath.indexOf("."));
		}
		
		tempPath = this.internalNomallizeFullName(tempPath);
		
		//최후의 마지막 '[0]'붙이기
		if (!tempPath.endsWith("]")) return tempPath + "[0]";
		else return tempPath;
	}
	
	// Inserts "[0]" before each dot whose preceding character is not ']'. After an insertion the
	// scan resumes inside the added "[0]." text, so the same dot is not handled twice. A path
	// starting with '.' throws StringIndexOutOfBoundsException because it reads charAt(-1).
	protected String internalNomallizeFullName(String itemPath) {
		int pos = 0;
		while(-1 != (pos = itemPath.indexOf(".", pos))) {
			if (']' != itemPath.charAt(pos - 1)) {
				itemPath = itemPath.substring(0, pos) + "[0]" + "." +itemPath.substring(pos + 1);
			}
			pos++;
		}
		return itemPath;
	}
	
	//내가 속한 배열노드에서의 자신의 Sibling 중에서 lastSibling을 찾는 로직
    protected Item getSibling(String itemPath) {
    	if (itemPath.indexOf(".") != -1) {
    		throw new InvalidNodeException("getSibing() does not support multi level itemPath" + itemPath, this.getRoot(), this);
    	}
		// The path must contain '['; without one, lastIndexOf returns -1 and substring throws.
		String _name = itemPath.substring(0, itemPath.lastIndexOf('['));
		if (!this.name.equals(_name)) return null;
		
		itemPath = itemPath.substring(0, itemPath.lastIndexOf('[')) + "[-1]";
		Item sibling = this.getItem(itemPath);
		if (sibling == null) {
    		throw new InvalidNodeException("sibling을 찾을 수 없습니다 - " + itemPath, this.getRoot(), this);
		}
		
		while(sibling.getNext() != null && this.name.equals(sibling.getNext().getName())) {
			sibling = sibling.getNext();
		}
		return sibling;
    }
    
    public Item getItem(String itemPath, boolean bNormalize) {
    	if (bNormalize) itemPath = this.normalizeFullName(itemPath);
    	return this.getItem(itemPath);
    }

    protected abstract Item getItem(String itemPath);
    
    public Item getOrCreateItem(String itemPath, boolean bNormalize) {
    	if (bNormalize) itemPath = this.normalizeFullName(itemPath);
    	return this.getOrCreateItem(itemPath);
    }

    protected abstract Item getOrCreateItem(String itemPath);

    /**
     * Item의 마지막 배열 자식을 리턴<BR/>
     * @param item
     * @return Item
     */ 
    public Item getLastSibling(Item item) {
    	Item _next = item.getNext();
    	if (_next == null) return item;
		else {
			if (!item.getName().equals(_next.getName())) return item;
			else {
				return this.getLastSibling(_next);
			}
		}
    }

   	// Clones the last sibling repeatedly until index idx exists. If the last sibling has index 1
   	// and the path ends in "[4]", clones with indexes 2, 3 and 4 are added in order, and the last
   	// one is returned. If idx is not above the current last index, the loop never runs and null is
   	// returned.
   	public Item createItem(Item sibling, String itemPath, boolean bSetOcc) {
		sibling = this.getLastSibling(sibling);
		
		Item parent = sibling.getParent();
		int idx = 0;
		try {
			// The index between the last '[' and ']' must be numeric. Anything else is reported as
			// a grid mapping error.
			idx = Integer.parseInt(itemPath.substring(itemPath.lastIndexOf('[')+1, itemPath.lastIndexOf(']')));
		} catch (NumberFormatException e) {
    		throw new InvalidNodeException("GRID 항목매핑오류 GRID간 매핑인지 확인, itemPath=" + itemPath + ", " + sibling.getName(), this.getRoot(), this);
		}		
		
		// An occMax of 0 or less means no upper limit. With occMax 5, indexes 0 to 4 are allowed
		// and index 5 throws.
		if (sibling.getOccMax() > 0 && idx >= sibling.getOccMax()) {
    		throw new InvalidNodeException("cannot set value over maxOcc , idx=" + idx + ", " + sibling.getName(), this.getRoot(), this);
		} 

		Item clone = null;
		Item occItem = null;
		for(int i=sibling.getIndex()+1; i<=idx; i++) {
			clone = (Item)sibling.clone();
			clone.setIndex(i);
			if (parent != null) {
				try {
					// Each clone is inserted right after the previous sibling, so the repeated
					// items stay contiguous and in index order.
					parent.addChild(sibling, clone);
					clone.setParent(parent);
				} catch (InvalidNodeException e) {
					logger.error(e.getMessage(), e);
					// A failed insert is logged and passed on to the caller.
					throw e;
				}
			}

			clone.initDefaultValue();	
            
			try {
				clone.initOccMin();	
			} catch(Exception e) {
				logger.error(e.getMessage(), e);
			}
			
			//BYTES 레이아웃에서 복사된 그룹의 첫번째 하위 그룹들의 반복횟수 참조값을 갱신
			if (bSetOcc && clone.getIndex() >= 0 && clone.getNodeTypeId() == Item.NODE_GROUP && clone.getRoot().getLayout().getLayoutType().getName().equals("BYTES")) {
				for(int id=0; id < clone.getChildCount(); id++) {
					Item child = clone.getChild(id);
					if (child.getNodeTypeId() == Item.NODE_GROUP) {
						child.getName();
						if (child.getNodeTypeId() == Item.NODE_GROUP && child.getIndex() == 0) {
							child.setOccRefCount(child);
						}
					}                	
				}
			}

			// For variable repeats, the referenced count item is kept at index plus one. For
			// example, creating index 2 writes 3.
			if (bSetOcc && ( "*".equals(clone.getOccType()) || "+".equals(clone.getOccType()) || (clone.getOccMax() > clone.getOccMin()))) {

				if (clone.getOccRef() == null && clone.getRoot().getLayout().getLayoutType().getName().equals("BYTES"))
					throw new InvalidNodeException(this.getRoot().getName() + " | OccType 이 '*', '+' 또는 occType > occMin' 인 경우는 RefOcc 정보를 반드시 설정하여야 합니다. " + clone.toString(), this.getRoot(), this);
				if (clone.getOccRef() != null && !"".equals(clone.getOccRef().trim())) {
					boolean isMappedOcc = false;
					occItem = this.getRoot().getItem(clone.getOccRefItem().getItemPath());
					isMappedOcc = occItem.getMappedValue();
					// Only the first element decides whether the count was mapped from input. A
					// non-null count above 0 marks it as mapped, and later elements then leave it
					// untouched.
					if(clone.getIndex() == 0){
						try{
							if(isMappedOcc == false){
								isMappedOcc = occItem.getMappedValue();
								//value != null 이고 0 보다 클때..
								if(	occItem.getValue() != null ){
									if (this.getRoot().getInt(clone.getOccRefItem().getItemPath()) > 0)
										isMappedOcc = true;		
									else
										isMappedOcc = false;
								}
							}
						}catch(Exception e){
							isMappedOcc = false;
						}
						occItem.setMappedValue(isMappedOcc);
					}

		            String type = clone.getRoot().getLayout().getLayoutType().getName();
		            // JSON and UJSON always overwrite the count. VFIELD fields with length 0 never
		            // write it. All other layouts write it only when it was not mapped.
		            if("JSON".equals(type) || "UJSON".equals(type)) {
		            	this.getRoot().setInt(clone.getOccRefItem().getItemPath(), clone.getIndex()+1);
		            } else if ("VFIELD".equals(type) && clone.isField() && clone.getLength() == 0) {
		            	;
		            } else {
		            	if(!isMappedOcc){
		            		this.getRoot().setInt(clone.getOccRefItem().getItemPath(), clone.getIndex()+1);
		            	}
		            }
			    }
			}
			sibling = clone;
		}
		
		return clone;
    }    


    // Applies the same count-reference update as the loop in createItem to one item, but it never
    // stores the mapped flag back on the count item.
    public void setOccRefCount(Item clone) {
		Item occItem = null;
		if ( "*".equals(clone.getOccType()) || "+".equals(clone.getOccType()) || (clone.getOccMax() > clone.getOccMin())) {

			if (clone.getOccRef() == null && clone.getRoot().getLayout().getLayoutType().getName().equals("BYTES"))
				throw new InvalidNodeException(this.getRoot().getName() + " | OccType 이 '*', '+' 또는 occType > occMin' 인 경우는 RefOcc 정보를 반드시 설정하여야 합니다. " + clone.toString(), this.getRoot(), this);
			if (clone.getOccRef() != null && !"".equals(clone.getOccRef().trim())) {
				boolean isMappedOcc = false;
				occItem = this.getRoot().getItem(clone.getOccRefItem().getItemPath());
				isMappedOcc = occItem.getMappedValue();
				if(clone.getIndex() == 0){
					try{
						if(isMappedOcc == false){
							isMappedOcc = occItem.getMappedValue();
							//value != null 이고 0 보다 클때..
							if(	occItem.getValue() != null ){
								if (this.getRoot().getInt(clone.getOccRefItem().getItemPath()) > 0)
									isMappedOcc = true;		
								else
									isMappedOcc = false;
							}
						}
					}catch(Exception e){
						isMappedOcc = false;
					}
				}

	            String type = clone.getRoot().getLayout().getLayoutType().getName();
	            if("JSON".equals(type) || "UJSON".equals(type)) {
	            	this.getRoot().setInt(clone.getOccRefItem().getItemPath(), clone.getIndex()+1);
	            } else if ("VFIELD".equals(type) && clone.isField() && clone.getLength() == 0) {
	            	;
	            } else {
	            	if(!isMappedOcc){
	            		this.getRoot().setInt(clone.getOccRefItem().getItemPath(), clone.getIndex()+1);
	            	}
	            }
		    }
		}
    }

    /**
     * 반복횟수 참조 항목을 찾아 리턴<BR/>
     * 항목명으로 먼저 찾고, 없으면 같은 부모의 자식 중 설명이 일치하는 항목을 찾는다.
     * @return Item
     */
    protected Item getOccRefItem() {
		String itemPath = getParent().getItemPath() + "." + getOccRef() + "[0]";
		Item occRefItem = this.getTop().getItem(itemPath);
		
		if (occRefItem != null) return occRefItem;
		
        //getOccRef() 속성으로 [-1]구조를 가진 데이타를 찾음
		itemPath = getParent().getItemPath() + "." + getOccRef() + "[-1]";
		occRefItem = this.getTop().getItem(itemPath);
		if (occRefItem != null) return occRefItem;
			
		//설명에 의한 참조는 맨마지막에 처리
		Iterator iter = getParent().fullIterator();
		while(iter.hasNext()) {
			Item x = (Item)iter.next();  
			if (getOccRef().trim().equals(x.getDescription())) {
				setOccRef(x.getName()); //같은 레벨에서 설명과 일치할때
				itemPath = getParent().getItemPath() + "." + getOccRef() + "[-1]";
				occRefItem = this.getTop().getItem(itemPath);
				if (occRefItem != null) {
					return occRefItem;
				}
				
			}
		}
	
		throw new MessageException(this.getRoot().getName()+" - 항목명(" + this.getName() + ")의 반복횟수참조정보가 없습니다." + this.getOccRef() + " (" + itemPath + ")");
	}

    

    // A shallow copy: the clone shares parent, sibling, reference and value objects with the
    // original until its own setters run.
    public Object clone() {
	    try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("error when clone object", e);
		}
    }

    protected String maskString(int size) {
		StringBuffer sb = new StringBuffer(size);
		for(int i=0; i<size; i++) {
			sb.append("*");
		}
    	return sb.toString();
    }
    
    public String maskString(Object val) {
    	if ( val == null ) return null;
    	
    	String str = null;
		if ( val instanceof byte[]) {
			// byte[] values are decoded with the platform default charset before masking.
			str = new String((byte[])val);
		} else {
			str = val.toString();
		}
		
		StringBuffer sb = new StringBuffer(str.length());
		for(int i=0; i<str.length(); i++) {
			sb.append("*");
		}
    	return sb.toString();
    }

	// Keeps the first maskLength characters and replaces the rest with '*', e.g. "123456" with 2
	// gives "12****". Text shorter than maskLength is returned unmasked.
	public String maskString2(Object val, int maskLength) {
		if ( val == null ) return null;

		String str = null;
		if ( val instanceof byte[]) {
			str = new String((byte[])val);
		} else {
			str = val.toString();
		}
		int len = str.length();
		if ( len < maskLength ) return str;
		StringBuffer sb = new StringBuffer(len);
		if(maskLength>0) {
			sb.append(str.substring(0, maskLength));
		}
		for(int i=maskLength; i<str.length(); i++) {
			sb.append("*");
		}
		return sb.toString();
	}

    public Iterator iterator() {
        throw new UnsupportedOperationException();
    }

    public Iterator fullIterator() {
    	throw new UnsupportedOperationException();
	}


    public String toString() {
        return this.toString("    ", false);
    }


    public String toXMLString(){
    	return this.toXMLString("    ", false);
    }
    
    public abstract String toXMLString(String indent, boolean isValue);
    
    public abstract String toString(String indent, boolean isValue);

}

package com.vallano.eai.transformer.layout;

import com.vallano.eai.transformer.dao.LoadingUnit;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.MemoryLogger;

/**
 * 레이아웃 정보를 저장하는 클래스. 
 */
public class Layout extends LoadingUnit {
    /** 로거 */
    private static Logger logger = Logger.getLogger("transformer");
    
    /** 루트 Item */
    private Item         rootItem;

    /** 레이아웃 Type */
    private LayoutType   layoutType;

    /** 레이아웃 Name */
    private String       name;

    /** 레이아웃 Description */
    private String       description;
    
    /** 최종수정일시 */
    private String          lastUpdateDate;
    
    /** 업무구분코드 */
    private String          bzwkDstcd;
    
    /** 전문시스템명 */
    private String          applicationName;
    
    /** 시스템간거래코드 */
    private String          systemInterface;

    /**
     * 생성자.
     */
    public Layout() {
        // The default name is the empty string, so setRootItem only accepts a root whose name is
        // also empty until setName is called.
        this("");
    }

    /**
     * 생성자.
     *
     * @param name name
     */
    public Layout(String name) {
        this.name = name;
    }

    /**
     * name 을 지정합니다.
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * name 을 반환합니다.
     *
     * @return String name
     */
    public String getName() {
        return name;
    }

    /**
     * description 을 지정합니다.
     *
     * @param description description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * description 을 반환합니다.
     *
     * @return String description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 최종수정일시 을 반환합니다.
     *
     * @return String 최종수정일시
     */
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	/**
	 * 최종수정일시 을 지정합니다.
	 *
	 * @param lastUpdateDate lastUpdateDate
	 */
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
     * 업무구분코드 을 반환합니다.
     *
     * @return String 업무구분코드
     */
	public String getBzwkDstcd() {
		return bzwkDstcd;
	}

	/**
	 * 업무구분코드 을 지정합니다.
	 *
	 * @param bzwkDstcd bzwkDstcd
	 */
	public void setBzwkDstcd(String bzwkDstcd) {
		this.bzwkDstcd = bzwkDstcd;
	}

	/**
     * 전문시스템명 을 반환합니다.
     *
     * @return String 전문시스템명
     */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * 전문시스템명 을 지정합니다.
	 *
	 * @param applicationName applicationName
	 */
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
     * 시스템간거래코드 을 반환합니다.
     *
     * @return String 시스템간거래코드
     */
	public String getSystemInterface() {
		return systemInterface;
	}

	/**
	 * 시스템간거래코드 을 지정합니다.
	 *
	 * @param systemInterface systemInterface
	 */
	public void setSystemInterface(String systemInterface) {
		this.systemInterface = systemInterface;
	}

	/**
     * layoutType 을 지정합니다.
     *
     * @param layoutType layoutType
     */
    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * layoutType 을 반환합니다.
     *
     * @return LayoutType layoutType
     */
    public LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * rootItem 을 지정합니다.
     *
     * @param rootItem root item
     * @exception MessageException root item 의 이름이 레이아웃명과 다른 경우 예외를 발생시킴.
     */
    public void setRootItem(Item rootItem) {
    	// The root item's name must equal the layout name; a mismatch throws and leaves the
    	// previous root in place. A null root item throws a NullPointerException here.
    	if(!getName().equals(rootItem.getName())) {
    		throw new MessageException("root item's name ("+rootItem.getName()+") is not same to layout name ("+getName()+")");
    	}
        this.rootItem = rootItem;
    }

    /**
     * rootItem 을 반환합니다.
     *
     * @return Item rootItem
     */
    public Item getRootItem() {
        return rootItem;
    }

    /**
     * layout 에 대한 초기화를 수행합니다.
     * rootItem 의 createObject(), initInclude(), initDepth(), initDefaultValue() 메서드를 순서대로 호출합니다.
     */
    public void init() {
    	// The root item must be a Message; any other Item type fails this cast with a
    	// ClassCastException.
    	Message root = (Message) getRootItem();
    	if(root == null) {
            logger.warn("cannot init layout - layout '"+name+"' does not have root item");
            MemoryLogger.error("cannot init layout - layout '"+name+"' does not have root item");
    		// A layout with no root is logged and skipped, not thrown, so callers can still store
    		// it in the map.
    		return;
    	}
    	// createObject runs first and outside any try block, so a failure here ends init. The
    	// later steps depend on the objects it builds.
    	root.createObject();
        try {
            // Each of the three steps below is caught on its own. One failing step is logged as a
            // warning, and the next step still runs on a partly initialised tree.
            root.initInclude();
        } catch (Throwable t) {
            logger.warn("cannot init layout - init/reload faild when initInclude() - " + name, t);
            MemoryLogger.error("<WARN> cannot init layout - init/reload faild when initInclude() - " + name, t);
        }

        try {
            // The root starts at depth 1.
            root.initDepth(1);
        } catch (Throwable t) {
            logger.warn("cannot init layout - init/reload faild when initDepth() - " + name, t);
            MemoryLogger.error("<WARN> cannot init layout - init/reload faild when initDepth() - " + name, t);
        }

        try {
            root.initDefaultValue();
        } catch (Throwable t) {
            logger.warn("cannot init layout - init/reload faild when initDefaultValue() - " + name, t);
            MemoryLogger.error("<WARN> cannot init layout - init/reload faild when initDefaultValue() - " + name, t);
        }
    }

    /**
     * layout 정보를 스트링으로 반환합니다.
     *
     * @param tab indentation (사용되지 않음)
     * @return String layout 정보
     */
    public String toString(String tab) {
        StringBuffer sb = new StringBuffer();
        // The text is concatenated before String.format runs, so a '%' in the name, type or
        // description is read as a format specifier and can throw.
        sb.append(String.format("\n     | layout name = " + name));
        sb.append(String.format("\n     | layout type = " + layoutType));
        sb.append(String.format("\n     | description = " + description));

        return sb.toString();
    }

    /**
     * layout 정보를 스트링으로 반환합니다.
     *
     * @return String layout 정보
     */
    public String toString() {
        return toString("    ");
    }

    /**
     * layout 의 정보를 XML 형태의 스트링으로 반환합니다.
     *
     * @param tab tab (사용되지 않음)
     * @return String layout 정보
     */
    public String toXMLString(String tab) {
        StringBuffer sb = new StringBuffer();

        // Values are inserted without XML escaping, and the element is left open with no closing
        // tag.
        sb.append("\n    <layout name=\"" + name + "\" type=\"" + layoutType + "\" description=\"" + description + "\">");

        return sb.toString();
    }

    /**
     * layout 의 정보를 XML 형태의 스트링으로 반환합니다.
     *
     * @return String layout 정보
     */
    public String toXMLString() {
        return toXMLString("    ");
    }
}

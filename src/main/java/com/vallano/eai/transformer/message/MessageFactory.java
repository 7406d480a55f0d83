/*
 * Builds message objects from layout definitions, keeping one prepared prototype per layout name
 * in a shared in-memory cache and handing out clones of it. The static initializer sets up the
 * cache and the single factory instance returned by getFactory. getMessage checks the cache first
 * and, on a miss, builds the prototype from the layout manager's root item, while createMessage
 * maps a layout type name to a fresh message class. The removeCache methods drop one or all
 * prototypes so that the next getMessage rebuilds them.
 */
package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.LayoutManager;
import com.vallano.eai.transformer.layout.LayoutNotFoundException;
import com.vallano.eai.common.util.Logger;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * 메시지에 대한 객체생성을 담당하는 상위 클래스 이다. 캐시된 Layout 정보 객체를 통해 메시지의 항목(Item)들에 대한 각각의
 * 자바객체(BytesItem,ASCIIItem 등)를 생성하고 그것을 조합하여 메시지 객체를 생성한다.
 * 
 */
public class MessageFactory {
    private static Logger logger = Logger.getLogger("transformer");

    static Cache cache = null;

    private static MessageFactory instance;

    static
    {
    	// Cache 초기화
        try
        {
            CacheManager cacheMgr = CacheManager.create();

            // The Ehcache arguments allow at most 1000 entries in memory, with no disk overflow
            // and no eternal entries; each entry expires 60 seconds after creation or after its
            // last access, so getMessage rebuilds a prototype once it has been cached longer than
            // that.
            cache = new Cache("layout", 1000, false, false, 60, 60);
            cacheMgr.addCache(cache);
        }
        catch(Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        
        // The instance is created after the cache block even when cache setup throws; in that case
        // the error is only logged and cache stays null.
        instance = new MessageFactory();
    }
    
    public static MessageFactory getFactory() {
		return instance;
	}

    public boolean removeCache(String layoutName) {
		return cache.remove(layoutName);
	}
    
    public boolean removeCache() {
    	try {
			cache.removeAll();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
    
    /**
	 * Cache 처리된 별도의 Layout 클라스를 조회(cache 된 클래스를 조회한후 clone한 후 리턴,등록되지 않은 경우 초기화후 등록) 한다. 

	 * @param layoutName
	 * @return
	 */
    public Message getMessage(String layoutName)
    {
    	String layoutTypeName = "";
    	
        try
        {
        	
            // cache 조회
            String cacheKey = layoutName;

            Element element = cache.get(cacheKey);

            if (element != null)
            {
                Message message = null;

                message = (Message)element.getValue();

                // The cached prototype is cloned so that the caller can fill in values without
                // changing what later callers receive.
                message = (Message)message.clone();
                
                return message;
            }

            Layout layout = LayoutManager.getManager().getLayoutByName(layoutName);

            if(layout == null)
            {
                throw new LayoutNotFoundException("Layout not found. - '" + layoutName + "'", layoutName);
            }
            layoutTypeName = layout.getLayoutType().getName();
            
            Message message = null;

            // On a miss, the layout's root item is cloned, given its objects by createObject and
            // its minimum occurrences by initOccMin, then stored; a second clone is returned so
            // the stored prototype stays untouched.
            message = (Message)layout.getRootItem();

            message = (Message)message.clone();

            message.createObject();
            
            message.initOccMin();
            
            //cache에 레이아웃 정보 등록
            cache.put(new Element(cacheKey, message));

            return (Message)message.clone();
        }
        catch (Exception e)
        {
            // Any failure, including the LayoutNotFoundException above, reaches callers wrapped as
            // a MessageException naming the layout name and the layout type, which is known only
            // once the layout has been found.
            throw new MessageException("cannot create message - (" + layoutTypeName + ", '" + layoutName + "')", e);
        }
    }
    
	/**
	 * 일반적인 메시지를 생성한다.
	 * 
	 * @param messageType 메시지 타입
	 * @return
	 */
    public Message createMessage(String messageType)
    {  
        // Several type names share one class, such as ASCII and BYTES, and a null or unrecognized
        // type ends in a MessageException.
        if ("ASCII".equals(messageType) || "BYTES".equals(messageType))
        {
            return new BytesMessage();
        }
        else if ("FML".equals(messageType) || "FML32".equals(messageType))
        {
            return new FMLMessage();
        }
        else if ( "OBJECT".equals(messageType) )
        {
			return new ObjectMessage();
        }
        else if ( "XML".equals(messageType) )
        {
			return new XMLMessage();
        }
        else if ( "JSON".equals(messageType))
        {
			return new JSONMessage();
        }
        else if ( "UJSON".equals(messageType))
        {
			return new UJSONMessage();
        }
        else if ( "EBCDIC".equals(messageType) )
        {
			return new EbcdicMessage();
        }    
        else if ( "CARD".equals(messageType) )
        {
			return new CardMessage();
        }   
        //공통레이아웃
        else if ("COMBYTES".equals(messageType))
        {
        	return new CommonBytesMessage();
        } 
        else if ("COMEBCDIC".equals(messageType))
        {
        	return new CommonEbcdicMessage();
        } 
        else if ("VASCII".equals(messageType) || "VBYTES".equals(messageType)){
		    return new VariableBytesMessage();
	    } 
	    else if ("VEBCDIC".equals(messageType)){
		    return new VariableEbcdicMessage();
	    } 
	    else if ( "GRIDLIMITBYTES".equals(messageType) )
        {
			return new GridLimitBytesMessage();
        }
        else if ( "FULLBYTES".equals(messageType) )
        {
			return new FullBytesMessage();
        }
        else
        {
            throw new MessageException("cannot create message. unsupported layout type - " + messageType);
        }
    }
    

}

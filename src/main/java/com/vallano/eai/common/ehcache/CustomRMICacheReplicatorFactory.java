package com.vallano.eai.common.ehcache;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

/**
 * Custom RMI Cache Listener Factory
 * 원격에서 생성 또는 변경된 cache에 대한 notification을 받는다.
 */
public class CustomRMICacheReplicatorFactory extends CacheEventListenerFactory {

    /**
     * Create a <code>CacheEventListener</code>
     *
     * @param properties implementation specific properties. These are configured as
     *                   comma separated name value pairs in ehcache.xml
     */
    @Override
    public CacheEventListener createCacheEventListener(Properties properties) {
        // The Properties are ignored, and every cache gets the shared singleton.
        return CustomRMICacheEventListener.INSTANCE;
    }
}

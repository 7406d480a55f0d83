package com.vallano.eai.transformer.transform;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.transformer.dao.DaoFactory;
import com.vallano.eai.transformer.dao.TransformDao;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.MemoryLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Singleton manager holding the loaded transforms in memory.
 *
 * <p>
 * Transforms are loaded through the TransformDao, validated after loading,
 * and can be reloaded or removed while running.
 * </p>
 */
public class TransformManager implements Lifecycle {
    private static Logger logger = Logger.getLogger("transformer"); //$NON-NLS-1$
    /**
     * Eagerly created singleton; the private constructor keeps every caller on this one instance.
     */
    private static TransformManager manager = new TransformManager();
    private LifecycleSupport lifecycleSupport = null;
    private boolean started;

    /**
     * Replaced wholesale by init, so readers holding a map from getTransforms may keep seeing the
     * previous set after a reload.
     */
    private Map transformMap;

    private TransformManager() {
        transformMap = new HashMap();
        lifecycleSupport = new LifecycleSupport(this);
    }

    /**
     * Returns the singleton instance.
     * @return
     */
    public static TransformManager getManager() {
        return manager;
    }

    /**
     * Reloads all transforms.
     * @throws Exception
     */
    public synchronized void reload() throws Exception {
        // init logs and swallows load or validation failures, so reload returns normally and still
        // logs success even when loading failed.
        init();
        logger.info("TransformManager | all transforms are reloaded"); //$NON-NLS-1$
        MemoryLogger.txlog("TransformManager | all transforms are reloaded"); //$NON-NLS-1$
    }

    /**
     * Reloads the transform with the given name.
     * @param transformName
     * @throws Exception
     */
    public synchronized void reload(String transformName) throws Exception {
        TransformDao dao = DaoFactory.createTransformDao();
        Transform transform = dao.findTransformByName(transformName);
        // Replaces the entry without validation; if the dao returns null, the next line throws
        // NullPointerException after null was already stored.
        transformMap.put(transformName, transform);
        logger.info("TransformManager | reloaded - " + transformName); //$NON-NLS-1$
        MemoryLogger.txlog("transform reloaded - " + transform.toString()); //$NON-NLS-1$
    }

    /**
     * Removes the transform with the given name.
     * @param transformName
     * @throws Exception
     */
    public synchronized void remove(String transformName) throws Exception {
        transformMap.remove(transformName);
    }

    /**
     * Returns all registered transform names in sorted order.
     * @return
     */
    public String[] getAllTransformName() {
        // Not synchronized; a concurrent reload or remove during iteration can make the iterator
        // fail or the key count mismatch.
        Iterator it = transformMap.keySet().iterator();
        String[] keys = new String[transformMap.size()];

        for (int i = 0; i < keys.length; i++) {
            keys[i] = (String) it.next();
        }

        // Sorted by natural String order, so callers get a stable listing independent of HashMap
        // order.
        Arrays.sort(keys);

        return keys;
    }

    /**
     * Returns the live internal map, not a copy.
     */
    public Map getTransforms() {
        return transformMap;
    }

    public Transform getTransform(String transformName) {
        // The map may be a TreeMap (the DAOs load one), which throws on a null key: no name, no transform.
        return transformName == null ? null : (Transform) transformMap.get(transformName);
    }

    /**
     * Returns all registered transform names as a sorted set.
     * @return
     */
    public Set getTransformNameSet() {
        // A TreeSet copy, so callers get sorted names that later map changes do not affect.
        return new TreeSet(transformMap.keySet());
    }

    private void clear() throws Exception {
        transformMap.clear();
    }

    /**
     * Loads and validates all transforms; failures are logged, not thrown.
     */
    private void init() throws Exception {
        try {
            logger.info("TransformManager | init() start"); //$NON-NLS-1$
            logger.info("TransformManager | dao.load() start"); //$NON-NLS-1$
            
            TransformDao dao = DaoFactory.createTransformDao();
            // The dao result replaces the map outright; if load throws, the previous map stays in
            // place.
            transformMap = dao.load();
            logger.info("TransformManager | dao.load() done"); //$NON-NLS-1$
            
            // Validation only logs warnings, so transforms with mapping errors stay registered and
            // usable.
            TransformValidator.validate(transformMap);

            logger.info("TransformManager | all transfroms are initialized - transformMap size[" + transformMap.size() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
            MemoryLogger.txlog("TransformManager | all transfroms are initialized"); //$NON-NLS-1$
        } catch (Exception e) {
            logger.error("TransformManager | transforms initialization failed", e); //$NON-NLS-1$
            MemoryLogger.error("TransformManager | transforms initialization failed", e); //$NON-NLS-1$
        }
    }

    /**
     * Adopts the caller's map as-is rather than copying it, then validates it.
     */
    public void init(Map transformMap) {
        this.transformMap = transformMap;
        TransformValidator.validate(transformMap);
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleSupport.addLifecycleListener(listener);
    }

    @Override
    public LifecycleListener[] findLifecycleListeners() {
        return lifecycleSupport.findLifecycleListeners();
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleSupport.removeLifecycleListener(listener);
    }

    @Override
    public synchronized void start() throws LifecycleException {
        try{
            init();
            // Set after init returns; since init swallows its failures, started is true even when
            // nothing loaded.
            started = true;
        }catch(Exception e){
            throw new LifecycleException(e);
        }
    }

    @Override
    public synchronized void stop() throws LifecycleException {
        try{
            clear();
            started = false;
        }catch(Exception e){
            throw new LifecycleException(e);
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("TransformManager | toString() - \n"); //$NON-NLS-1$

        Object[] keys = transformMap.keySet().toArray();

        // Loop bound uses the map size against a key snapshot; a concurrent change between them
        // can misalign the two.
        for (int i = 0; i < transformMap.size(); i++) {
            sb.append("\n") //$NON-NLS-1$
                .append(((Transform) transformMap.get(keys[i])).toString("    ")); //$NON-NLS-1$
        }

        return sb.toString();
    }
}

/*
 * Singleton that starts and stops the transformer's managers as one lifecycle unit and exposes a
 * shared Transformer. start runs initEngine once, which starts the function, layout type, layout
 * and transform managers in that order and prints used and total heap after each. stop calls
 * clearEngine, which stops them in a different order. Listener calls go to a LifecycleSupport
 * bound to this instance.
 */
package com.vallano.eai.transformer.engine;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.transformer.function.FunctionManager;
import com.vallano.eai.transformer.layout.LayoutManager;
import com.vallano.eai.transformer.layout.LayoutTypeManager;
import com.vallano.eai.transformer.transform.TransformManager;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * 트랜스포머 엔진의 각 관리자(함수, 레이아웃 타입, 레이아웃, 매핑)를
 * 기동 및 종료하는 싱글톤 클래스
 *
 */
public class TransformEngine implements Lifecycle {


    static {
        // ehcache log 관련 설정.
        Logger log = Logger.getLogger("net.sf.ehcache");
        // Limits net.sf.ehcache logging to ERROR and keeps its messages from reaching parent
        // appenders; this runs once, when the class is loaded.
        log.setAdditivity(false);
        log.setPriority (Priority.ERROR);
    }

    /**
     * Built eagerly at class load, and the constructor is private, so getInstance always returns
     * this object.
     */
    private static TransformEngine engine = new TransformEngine();

    private static boolean initilized = false;

    private static com.vallano.eai.common.util.Logger logger = com.vallano.eai.common.util.Logger.getLogger("transformer");

    private Transformer  transformer;

    private TransformEngine() {
        super();
        lifecycleSupport = new LifecycleSupport(this);
        transformer = new Transformer();
    }

    /**
     * Memory lines print kilobytes as used / total, where used is total minus free. For example,
     * 262144000 total and 131072000 free bytes print 128000 / 256000.
     */
    private void initEngine() throws Exception {
        Runtime runtime = Runtime.getRuntime();
        long memUnit = 1024;

        System.out.println("INIT Usage(" + memUnit + ") : "
            + (runtime.totalMemory() - runtime.freeMemory())/memUnit
            + " / " + runtime.totalMemory()/memUnit);

        FunctionManager.getInstance().start();

        System.out.println("FUNC Usage(" + memUnit + ") : "
            + (runtime.totalMemory() - runtime.freeMemory())/memUnit
            + " / " + runtime.totalMemory()/memUnit);

        LayoutTypeManager.getInstance().start();

        System.out.println("LTYP Usage(" + memUnit + ") : "
            + (runtime.totalMemory() - runtime.freeMemory())/memUnit
            + " / " + runtime.totalMemory()/memUnit);

        LayoutManager.getManager().start();

        System.out.println("LOUT Usage(" + memUnit + ") : "
            + (runtime.totalMemory() - runtime.freeMemory())/memUnit
            + " / " + runtime.totalMemory()/memUnit);

        TransformManager.getManager().start();

        System.out.println("TRAN Usage(" + memUnit + ") : "
                + (runtime.totalMemory() - runtime.freeMemory())/memUnit
                + " / " + runtime.totalMemory()/memUnit);

        // The result is unused. The call forces ParserFactory's static initializer to run if it
        // has not run yet, so the pooled parsers are created after FunctionManager has started and
        // can see its function names.
        ParserFactory.activeCount ();

        initilized = true;
        
    }

    private static void clearEngine() throws Exception {
        LayoutTypeManager.getInstance().stop();
        FunctionManager.getInstance().stop();
        LayoutManager.getManager().stop();
        TransformManager.getManager().stop();
        initilized = false;

    }

    /*
     * Singleton 구현
     */
    public static TransformEngine getInstance() {

        return engine;
    }

    public Transformer getTransformer() {
        return transformer;
    }

    private LifecycleSupport lifecycleSupport = null;

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleSupport.addLifecycleListener( listener );
    }

    public LifecycleListener[] findLifecycleListeners() {
        return lifecycleSupport.findLifecycleListeners();
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleSupport.removeLifecycleListener( listener );
    }

    private boolean started;

    public void start () throws LifecycleException {
        // A second start does nothing once started is true. If initEngine fails, started stays
        // false while managers started before the failure stay running.
        if( isStarted() )
            return;

        try {
            initEngine();
            started = true;

        } catch(LifecycleException le) {
            throw le;

        } catch(Exception e) {
            // Other checked or runtime exceptions are wrapped, so callers only see
            // LifecycleException.
            throw new LifecycleException( e );

        }
    }

    public boolean isStarted () {
        return started;
    }

    /**
     * Unlike start, this does not check started, so every call stops all four managers again.
     */
    public void stop () throws LifecycleException {
        try {
        	clearEngine();
            started = false;

        } catch(LifecycleException le) {
            throw le;

        } catch(Exception e) {
            throw new LifecycleException( e );

        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append( FunctionManager.getInstance().toString() + "\n");
        sb.append( LayoutTypeManager.getInstance().toString() + "\n");
        sb.append( LayoutManager.getManager().toString() + "\n");
        sb.append( TransformManager.getManager().toString() );

        return sb.toString();
    }
}

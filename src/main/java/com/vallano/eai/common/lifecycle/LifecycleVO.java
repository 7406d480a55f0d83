/*
 * Plain serializable holder for one lifecycle entry. The two-argument constructor leaves the use
 * code null. The three-argument constructor chains to it before setting the code, so both set the
 * class and the sequence the same way.
 */
package com.vallano.eai.common.lifecycle;

import java.io.Serializable;

/**
 * One TSEAIFR05 row: the Lifecycle class name (LIFECYCLCLSNAME), the load sequence (LODINSEQ) and the use code
 * (LIFECYCLUSEDSTCD).
 */
public class LifecycleVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String lifecycleClass;

    /**
     * A primitive int, so the no-argument constructor leaves it 0 rather than null.
     */
    private int loadSequence;

    private String lifeCyclUseDstcd;

    public LifecycleVO() {
    }

    public LifecycleVO(String lifecycleClass, int loadSequence) {
        this.lifecycleClass = lifecycleClass;
        this.loadSequence = loadSequence;
    }

    public LifecycleVO(String lifecycleClass, int loadSequence, String lifeCyclUseDstcd) {
        this(lifecycleClass, loadSequence);
        this.lifeCyclUseDstcd = lifeCyclUseDstcd;
    }

    public String getLifecycleClass() {
        return lifecycleClass;
    }

    public void setLifecycleClass(String lifecycleClass) {
        this.lifecycleClass = lifecycleClass;
    }

    public int getLoadSequence() {
        return loadSequence;
    }

    public void setLoadSequence(int loadSequence) {
        this.loadSequence = loadSequence;
    }

    public String getLifeCyclUseDstcd() {
        return lifeCyclUseDstcd;
    }

    public void setLifeCyclUseDstcd(String lifeCyclUseDstcd) {
        this.lifeCyclUseDstcd = lifeCyclUseDstcd;
    }

    /**
     * Example: class "A", sequence 3 and no use code give "A(3, null)".
     */
    public String toString() {
        return lifecycleClass + "(" + loadSequence + ", " + lifeCyclUseDstcd + ")";
    }
}

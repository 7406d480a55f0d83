/*
 * Holds one transformation rule: the target item path it fills, the instruction expression that
 * computes it, an optional default value, a sequence number and a link back to the owning
 * Transform. toString renders the rule on a single line.
 */
package com.vallano.eai.transformer.transform;

import java.io.Serializable;

/**
 * 변환규칙을 저장한다.
 */
public class TransformItem implements Serializable {

    /**
     * This back reference is set on its own; Transform.addTransformItem does not set it.
     */
    private Transform transform;
    private String resultItemPath;
    private String instruction;
    private String defaultValue;
    /**
     * Stays 0 until setSeqNo is called.
     */
    private int seqNo;

    /**
     * TransformItem 생성자
     */
    public TransformItem() {
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setResultItemPath(String resultItemPath) {
        this.resultItemPath = resultItemPath;
    }

    public String getResultItemPath() {
        return resultItemPath;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public String toString(String tab) {
        StringBuffer sb = new StringBuffer();

        sb.append(tab);
        sb.append("TransformItem : "); //$NON-NLS-1$
        sb.append(resultItemPath);
        sb.append(" = ").append(instruction); //$NON-NLS-1$

        // A null or empty default is left out, so "A.B = X+1" gets "(default='0')" appended only
        // when a default such as 0 is set.
        if (defaultValue != null && !"".equals(defaultValue)) { //$NON-NLS-1$
            sb.append("(default='").append(defaultValue).append("')"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(""); //$NON-NLS-1$
    }
}

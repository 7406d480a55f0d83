/*
 * Holds one warning from a transform: a code, a description and an optional cause, all fixed at
 * construction; the two-argument constructor leaves the cause null.
 */
package com.vallano.eai.transformer.engine;

/**
 * 트랜스포머 엔진에서 전문매핑시에
  * 경고가 발생할때 내려주는 정보 Transform Result에 매팽 및 추가된다.
 *
 */
public class TransformWarning {
    private String warningCode;
    private String warningInfo;
    private Throwable cause;
    
    public TransformWarning(String warningCode, String warningInfo) {
        this(warningCode, warningInfo, null);
    }
    public TransformWarning(String warningCode, String warningInfo, Throwable cause) {
        this.warningCode = warningCode;
        this.warningInfo = warningInfo;
        this.cause = cause;
    }
    
    public String getWarningCode() {
        return warningCode;
    }
    public String getWarningInfo() {
        return warningInfo;
    }
    /**
     * A plain getter, since this class is not a Throwable.
     */
    public Throwable getCause() {
        return cause;
    }
}

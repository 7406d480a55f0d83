/*
 * Holds what one transform produced: the result message, the source messages, the options and any
 * warnings. Only package code can create it and fill it through the package-private setters, so
 * outside callers see it read-only.
 */
package com.vallano.eai.transformer.engine;

import com.vallano.eai.transformer.message.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 트랜스포머 엔진을 통해 매핑된 결과를 포함하는 클래스 
 * 트랜스포머 엔진으로부터 생성된다.
 *
 **/
public class TransformResult {
    
    private List warningList;
    private Message resultMessage;
    private Message[] sourceMessages;
    private TransformOption option;

    TransformResult() {
    }

    /**
     * The list is created on the first addWarning, so this is false and getWarningList returns
     * null until a warning is added.
     */
    public boolean hasWarning() {
        if( warningList != null)
            return true;
        else
            return false;
    }
    public List getWarningList () {
        return warningList;
    }
    void addWarning (TransformWarning warning) {
        if( warningList == null ) {
            warningList = new ArrayList();
        }
        warningList.add(warning);
    }
    
    public Object getResultData() throws Exception {
        // Needs setResultMessage to have run; the data comes from the message itself.
        return resultMessage.getData();
    }
    
    public Message getResultMessage () {
        return resultMessage;
    }
    void setResultMessage (Message message) {
        this.resultMessage = message;
    }
    public Message[] getSourceMessages () {
        return sourceMessages;
    }
    void setSourceMessages (Message[] source) {
        this.sourceMessages = source;
    }

    public TransformOption getOption () {
        return this.option;
    }
    void setTransformOption (TransformOption option) {
        this.option = option;
    }
}

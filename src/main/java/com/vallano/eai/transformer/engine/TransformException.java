/*
 * Transformer exception that carries the context of a failed mapping: its name, the result message
 * if one was built, the source messages and the options in use. The five-argument constructor
 * passes a null cause. getMessage prefixes the base message with that context.
 */
package com.vallano.eai.transformer.engine;

import com.vallano.eai.transformer.TransformerException;
import com.vallano.eai.transformer.message.Message;

public class TransformException extends TransformerException {
    
    private String transformName;
    private Message resultMessage;
    private Message[] sourceMessages;
    private TransformOption option;
    
    public TransformException(String message, String transformName, 
            Message resultMessage, Message[] sourceMessages, TransformOption option) {
        this(message, transformName, resultMessage, sourceMessages, option, null);
    }

    public TransformException(String message, String transformName, 
            Message resultMessage, Message[] sourceMessages, TransformOption option,
            Throwable cause) {
        super(message, cause);
        this.transformName = transformName;
        this.resultMessage = resultMessage;
        this.sourceMessages = sourceMessages;
        this.option = option;
    }

    public String getTransformName () {
        return transformName;
    }
    
    /**
     * True only when a result message was supplied.
     */
    public boolean hasResultMessage() {
        if( resultMessage != null )
            return true;
        else
            return false;
    }
    public Message getResultMessage () {
        return resultMessage;
    }
    public Message[] getSourceMessages () {
        return sourceMessages;
    }
    
    public boolean hasTransformOption () {
        if( option != null ) 
            return true;
        else
            return false;
    }
    public TransformOption getTransformOption () {
        return option;
    }
    
    /**
     * Example: name "T1", sources named "A" and "B", and result "R" give "\n전문레이아웃매핑=T1,
     * 원천전문레이아웃=|A|B, 타겟전문레이아웃=R" followed by the base message. sourceMessages must not be null
     * here, while a null result just drops its part.
     */
    public String getMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n전문레이아웃매핑=" + transformName );

        sb.append(", 원천전문레이아웃=");
        for(int i=0; i<sourceMessages.length; i++) {
            sb.append("|" + sourceMessages[i].getName());
        }
        if( resultMessage != null ) {
            sb.append(", 타겟전문레이아웃=" + resultMessage.getName());
        }
        
        sb.append(super.getMessage());
        
        return sb.toString();
    }    
}

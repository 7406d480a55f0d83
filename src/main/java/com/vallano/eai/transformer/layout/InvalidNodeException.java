/*
 * Carries the layout node where a lookup failed, and optionally the faulty child node. It builds
 * its message from their names ahead of the base text.
 */
package com.vallano.eai.transformer.layout;

import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageException;

public class InvalidNodeException extends MessageException {
     
    private Item currentNode;    
    private Item invalidChildNode;    
    
    private Message m; 
    public InvalidNodeException(String message, Message m, Item currentNode) {
        
        super(message);
        this.m = m;
        this.currentNode = currentNode;
    }

    public InvalidNodeException(String message, Message m, Item currentNode, Item invalidChildNode) {
        
        // Chains to the three-argument constructor so that message, m and currentNode are set in
        // one place.
        this(message, m, currentNode);
        this.invalidChildNode = invalidChildNode;
    }
    
    public String getMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("전문레이아웃 항목이 없음 ");
        if (this.currentNode != null) {
            // Example: a node named A with index 2 adds "(현재항목 = A[2]) ".
            sb.append("(현재항목 = "+this.currentNode.getName()+"[" + this.currentNode.getIndex() + "]" + ") ");    
        }
        if (this.invalidChildNode != null) {
            sb.append("(에러항목 = "+this.invalidChildNode.getName()+") ");    
        }
        // The base message follows on its own line.
        sb.append("\n"+ super.getMessage());
        return sb.toString();
    }

}

/*
 * Holds empty lifecycle methods; only toString produces output, a fixed two-line listing.
 */
package com.vallano.eai.adapter.socket2.standalone;

class ProtocolManager {

    public void init() throws Exception {
        
    }

    public void startup() {
        
    }

    public void shutdown() {
        
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Protocol Handlers :\n");
        // %4d pads the number to four columns, which 1234 fills exactly.
        sb.append(String.format("    > %4d %s\n", 1234, "XX"));
        return sb.toString();
    }

}

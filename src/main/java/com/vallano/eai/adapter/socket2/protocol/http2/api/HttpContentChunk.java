/*
 * Contract for one piece of a message body, given as a list of byte buffers.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.api;

import java.nio.ByteBuffer;
import java.util.List;

public interface HttpContentChunk {
    public List<ByteBuffer> getContent();
}

/*
 * Framing constants shared by the MegaPack encoder and decoder.
 */
package com.vallano.eai.adapter.socket2.protocol.megapack.codec;

public class MegaPackConstants {
    public static final byte[] DELIMITER = {(byte)0xFF, (byte)0xEF};
    /**
     * The decoder does not treat a delimiter as the end of a frame when the byte just before it
     * equals this value.
     */
    public static final byte VALIDATION_FIELD = (byte) 0xFF;
    public static final int HEADER_LENGTH = 2;
}

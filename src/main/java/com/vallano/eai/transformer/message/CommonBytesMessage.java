package com.vallano.eai.transformer.message;

/**
 * Message of a common (shared) fixed-length ASCII layout, layout type COMBYTES: laid out and
 * converted as BytesMessage.
 */
public class CommonBytesMessage extends BytesMessage {
}

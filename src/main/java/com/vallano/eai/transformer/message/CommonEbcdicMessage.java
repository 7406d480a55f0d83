package com.vallano.eai.transformer.message;

/**
 * Message of a common (shared) fixed-length EBCDIC layout, layout type COMEBCDIC: laid out and
 * converted as EbcdicMessage.
 */
public class CommonEbcdicMessage extends EbcdicMessage {
}

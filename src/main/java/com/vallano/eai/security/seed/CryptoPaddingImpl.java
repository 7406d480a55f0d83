package com.vallano.eai.security.seed;

/**
 * Contract for padding schemes; size is the block size the padded length must fit.
 */
public interface CryptoPaddingImpl {
    // add padding to plaintext or encrypted text
    public byte[] addPadding(byte[] in, int size);

    // remove padding from plaintext or encrypted text
    public byte[] removePadding(byte[] in, int size);
}

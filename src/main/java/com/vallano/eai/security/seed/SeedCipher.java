package com.vallano.eai.security.seed;

/**
 * SEED block cipher used by {@link Seed}: the same cipher as {@link com.vallano.eai.common.seed.SeedCipher}
 * (ECB over PKCS#5-padded data, Bouncy Castle's SEEDEngine), taken as is.
 */
public class SeedCipher extends com.vallano.eai.common.seed.SeedCipher implements CryptoPaddingImpl {
}

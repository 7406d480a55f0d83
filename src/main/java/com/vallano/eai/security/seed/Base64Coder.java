package com.vallano.eai.security.seed;

/** Base64 text form of the SEED output used by {@link Seed}: the one of {@link com.vallano.eai.common.seed.Base64Coder}. */
public class Base64Coder extends com.vallano.eai.common.seed.Base64Coder {
}

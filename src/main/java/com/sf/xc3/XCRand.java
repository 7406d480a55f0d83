/*
 * Produces random byte strings in blocks of RANDOMNUMBER bytes. generateValue makes each block by
 * feeding XCSha1 a ten-byte prefix built from _rand_seq, then the _rand_key bytes, then twenty
 * fresh bytes from a shared SecureRandom. The output is written to _rand_value. getRandByte copies
 * whole blocks and then one final partial block into its result.
 */
package com.sf.xc3;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Calendar;

public class XCRand implements Serializable {

    private static final SecureRandom SEED_SOURCE = new SecureRandom();

    public byte _rand_key[] = new byte[]{
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

    /**
     * Block size for getRandByte. _rand_value is sized from it at construction, so raising it
     * later would make the copy loops index past _rand_value.
     */
    public int RANDOMNUMBER = 20;
    public byte _rand_value[] = new byte[RANDOMNUMBER];
    public short _rand_seq = 0;

    public static boolean bDEBUG = false;

    public XCRand() {
    }

    public XCRand(short seq) {
        this._rand_seq = seq;
    }

    public byte[] getRandByte(int elength) {

        // debug mode yields a fixed pattern of '0' bytes
        if (bDEBUG == true) {
            byte g[] = new byte[elength];
            for (int ii = 0; ii < elength; ii++) {
                g[ii] = 48;
            }
            return g;
        }

        int i = 0;
        byte dest[] = new byte[elength];

        for (i = 0; ;) {

            // The test is strictly greater, so a request of exactly 20 bytes skips this loop and
            // is served by the tail step. Example: 45 bytes takes two full blocks here (i = 40)
            // and 5 bytes from a third block below.
            if ((elength - i) > RANDOMNUMBER) {
                generateValue();
                for (int j = 0; j < RANDOMNUMBER; j++) {
                    dest[i + j] = (byte) _rand_value[j];
                }

                i += RANDOMNUMBER;

            } else {
                break;
            }
        }

        // A zero length skips this step and returns an empty array without hashing anything.
        if ((elength - i) > 0) {
            generateValue();
            for (int j = 0; j < (elength - i); j++) {
                dest[i + j] = (byte) (_rand_value[j]);
            }
        }
        return dest;
    }

    final void generateValue() {
        byte temp[] = new byte[10];
        Calendar calendar = Calendar.getInstance();

        // sequence number as four hex digits
        temp[0] = (byte) ((_rand_seq >> 12) & 0x0f);
        temp[1] = (byte) ((_rand_seq >> 8) & 0x0f);
        temp[2] = (byte) ((_rand_seq >> 4) & 0x0f);
        temp[3] = (byte) (_rand_seq & 0x0f);

        // Turns each nibble into an uppercase hex character: 0-9 add '0', and 10-15 add 55, so 10
        // becomes 'A' (65). For example, seq 0x1A2F gives "1A2F".
        temp[0] += temp[0] < 0x0a ? '0' : 55;
        temp[1] += temp[1] < 0x0a ? '0' : 55;
        temp[2] += temp[2] < 0x0a ? '0' : 55;
        temp[3] += temp[3] < 0x0a ? '0' : 55;

        temp[4] = 0x0e;
        temp[5] = 0x02;
        temp[6] = 0x05;
        temp[7] = 0x0a;
        temp[8] = 0x0c;
        temp[9] = 0x0d;

        byte seed[] = new byte[RANDOMNUMBER];
        // New seed bytes for every block mean that blocks from the same instance and sequence
        // number still vary.
        SEED_SOURCE.nextBytes(seed);

        XCSha1 sha = new XCSha1();
        sha.update(temp, 0, temp.length);
        sha.update(_rand_key, 0, _rand_key.length);
        sha.update(seed, 0, seed.length);
        // Overwrites _rand_value from index 0, replacing the previous block, which getRandByte has
        // already copied.
        sha.doFinal(_rand_value, 0);
    }

}

package com.sf.xc3;

import java.io.Serializable;

/**
 * <code>XCBigInt</code> implementation of some fast integer algorithms for
 * implementing BigInteger.
 */
public class XCBigInt implements Serializable {

    /**
     * Fixed number of integer digits for RSA.
     */
    public static final int RSA_INT_SIZE = 64;

    /**
     * Fixed number of integer for BigInt.
     */
    public static final int BIGINT_MAX_SIZE = 64;

    /**
     * Data from previous operation.
     */
    int sum, carry, rawSum;

    /**
     * Used by sub routine to get the difference.
     */
    int[] difference = new int[BIGINT_MAX_SIZE];

    /**
     * Used by add routine to get the sum.
     */
    int[] addition = new int[BIGINT_MAX_SIZE];

    /**
     * Result of the Karatsuba and Montgomery set-up routines.
     */
    int product[] = new int[BIGINT_MAX_SIZE * 2 + 1];

    /**
     * Low and high words of the last INT32_MULT result.
     */
    int low, high;

    /**
     * Used by div routine to return the remainder.
     */
    int[] remainder = new int[BIGINT_MAX_SIZE + 1];

    public XCBigInt() {
    }

    public static int getByteLength(int a[], int sz) {
        // Skips zero words at the top so the length reflects the most significant nonzero word.
        // The a[sz - 1] test runs before sz >= 0, so an all-zero array indexes a[-1].
        for (; a[sz - 1] == 0 && sz >= 0; --sz) ;
        // A nonzero top byte means the top word uses all four bytes; example: sz 2 with top word
        // 0x00012345 gives 8 - 1 = 7.
        if ((a[sz - 1] & ~0xFFFFFF) != 0) {
            return sz << 2;
        } else if ((a[sz - 1] & 0xFF0000) != 0) {
            return (sz << 2) - 1;
        } else if ((a[sz - 1] & 0xFF00) != 0) {
            return (sz << 2) - 2;
        } else {
            // A top word with only its low byte set still counts one byte of it.
            return (sz << 2) - 3;
        }
    }

    /**
     * Non-destructive reset.
     */
    final void resetState() {
        sum = carry = rawSum = low = high = 0;
    }

    public void INT32_ADD(int X, int Y) {
        long x = X & 0xffffffffL;
        long y = Y & 0xffffffffL;

        // The long operands make the 33-bit sum exact; only its low word is kept.
        rawSum = (int) (x + y);
        // Carry-out of the unsigned add: bit 31 of (X&Y) | ((X^Y) & ~sum). Example: 0xFFFFFFFF + 1
        // gives rawSum 0 and carry 1.
        carry = ((X ^ Y) & (~rawSum) | (X & Y)) >>> 31;
        sum = rawSum;
    }

    public void INT32_MULT(int X, int Y, int Z) {
        /* X, Y and Z are treated as unsigned 32-bit words. */

        int Xlo, Ylo, Xhi, Yhi;
        int Zlo, Zhi;
        int mlo, mhi;
        int t;
        long res_lo;

        Xlo = X & 0xffff;
        Xhi = X >>> 16;

        Ylo = Y & 0xffff;
        Yhi = Y >>> 16;

        Zlo = Z & 0xffff;
        Zhi = Z >>> 16;

        /*
        Calculate X * Y + Z from 16-bit halves:
        a*c<<32 + (a*d + b*c)<<16 + b*d + Z
        where a = X>>16, c = Y>>16, b = X & 0xffff, d = Y & 0xffff.
        note: 0xFFFFFFFF * 0xFFFFFFFF = 0xFFFFFFFE00000001, so the 64-bit
        result is split into a low and a high word.
         */

        t = (int) ((Xlo * Ylo & 0xffffffffl) + Zlo);

        mlo = Xhi * Ylo;
        mhi = Xlo * Yhi;
        // res_lo stays well inside a long: four terms below 2^16 each, plus t>>>16, sum to under
        // 2^19.
        res_lo = (t >>> 16) + (mlo & 0xffff) + (mhi & 0xffff) + Zhi;

        // Each term is the upper part of a partial product and the four sum to the true high word;
        // int overflow cannot occur because X*Y+Z for 32-bit words is below 2^64.
        high = (int) (Xhi * Yhi & 0xffffffffl)
                + (int) (res_lo >>> 16)
                + (mlo >>> 16)
                + (mhi >>> 16);
        // Bits 0-15 of X*Y+Z are the low half of t; bits 16-31 are the low half of res_lo, so the
        // shift and XOR never overlap.
        low = (int) ((res_lo << 16) ^ (t & 0xffff));
    }

    /**
     * Only the given word counts are compared, so a longer operand is treated as larger even if
     * its extra words are zero; callers trim leading zeros first.
     */
    public int compare(int[] X, int szx, int[] Y, int szy) {
        if (szx > szy) {
            return 1;
        } else if (szx < szy) {
            return -1;
        } else {
            for (int i = szx - 1; i >= 0; i--) {
                // Words are compared as unsigned by widening to long.
                if ((X[i] & 0xffffffffl) > (Y[i] & 0xffffffffl)) {
                    return 1;
                }
                if ((X[i] & 0xffffffffl) < (Y[i] & 0xffffffffl)) {
                    return -1;
                }
            }
        }
        return 0;
    }

    public int compare(int[] X, int[] Y) {
        return compare(X, X.length, Y, Y.length);
    }

    /**
     * Result goes to addition and the trimmed word count is returned; the shorter operand's words
     * beyond its size are never read.
     */
    public int add(int[] X, int szx, int[] Y, int szy) {
        int y0;
        int szc;
        int[] t, z;
        int sz, szt;
        int cy;

        resetState();
        if (szx >= szy) {
            t = X;
            szt = szx;
            z = Y;
            sz = szy;
        } else {
            t = Y;
            szt = szy;
            z = X;
            sz = szx;
        }
        // The sum can be one word longer than the longer operand
        szc = 1 + szt;
        y0 = 0;
        for (int i = 0; i < sz; i++) {
            // Adds the carry into the shorter operand's word first; the two carries cannot both be
            // 1, so y0 stays 0 or 1.
            INT32_ADD(z[i], y0);
            y0 = sum;
            cy = carry;
            INT32_ADD(t[i], y0);
            addition[i] = sum;
            y0 = cy + carry;
        }
        for (int i = sz; i < szc - 1; i++) {
            INT32_ADD(t[i], y0);
            addition[i] = sum;
            y0 = carry;
        }
        if (y0 != 0) {
            addition[szt] = y0;
        } else {
            addition[szt] = 0;
        }

        // Leading zero words are trimmed, but at least one word is kept so a zero sum has length
        // 1.
        while (addition[szc - 1] == 0 && szc > 1) {
            --szc;
        }

        return szc;
    }

    public int add(int[] X, int[] Y) {
        return add(X, X.length, Y, Y.length);
    }

    /**
     * Returns -1 when X < Y and leaves difference untouched; for X == Y the result is the single
     * word 0.
     */
    public int sub(int[] X, int szx, int[] Y, int szy) {
        int x0;
        int x;
        int cy;

        resetState();
        x = compare(X, szx, Y, szy);
        if (x == 1) {
            int szc;
            szc = szx;
            x0 = 1;
            for (int i = 0; i < szy; i++) {
                // X - Y is computed as X + ~Y + 1; x0 starts at 1 to supply the +1.
                INT32_ADD(~Y[i], x0);
                x0 = sum;
                cy = carry;
                INT32_ADD(X[i], x0);
                difference[i] = sum;
                x0 = cy + carry;
            }
            for (int i = szy; i < szc; i++) {
                // x0 of 0 here means a borrow is still pending, so the word is decremented.
                difference[i] = (x0 != 0) ? X[i] : (X[i] - 1);
                // The borrow persists only while the words are zero
                x0 = x0 == 0 && X[i] == 0 ? 0 : 1;
            }
            // Writes one word past szx, so difference must have room for szx + 1 words.
            difference[szx] = 0;
            while (difference[szc - 1] == 0 && szc > 1) {
                --szc;
            }
            return szc;
        } else if (x == 0) {
            difference[0] = 0;
            return 1;
        } else {
            return -1;
        }
    }
    // X - Y
    public int sub(int[] X, int[] Y) {
        return sub(X, X.length, Y, Y.length);
    }

    /**
     * Schoolbook product in a fresh array of szx + szy words; each z[i+j] is fed into INT32_MULT
     * as the addend so X[i]*Y[j] accumulates in place.
     */
    public int[] mult(int[] X, int szx, int[] Y, int szy) {
        int y0;
        int[] z;

        z = new int[szx + szy];
        resetState();

        for (int i = 0; i < szx; i++) {
            y0 = 0;
            for (int j = 0; j < szy; j++) {
                INT32_MULT(X[i], Y[j], z[i + j]);
                INT32_ADD(low, y0);
                z[i + j] = sum;
                // carry + high cannot overflow: X[i]*Y[j] + z + y0 stays below 2^64.
                y0 = carry + high;
            }
            z[i + szy] = y0;
        }

        return z;
    }

    public int[] mult(int[] X, int[] Y) {
        return mult(X, X.length, Y, Y.length);
    }

    /**
     * Long division on normalised operands. X is shifted in place and needs a spare word at
     * X[szx]; the remainder is written to the remainder field and the quotient is returned.
     */
    public int[] div(int[] X, int szx, int[] Y, int szy) {
        // Normalised copy of the divisor
        int[] t = new int[BIGINT_MAX_SIZE + 1];
        int m, d, e, cy, c0;
        int szc;
        int[] z = new int[BIGINT_MAX_SIZE * 2 + 1];
        int[] quotient = new int[szx << 2];

        int tt[] = new int[3];
        int[] f = new int[3];
        resetState();

        // Q = X/Y ; R = X%Y
        // Shift the divisor left until its top bit is set, then shift X
        // left by the same number of bits.

        System.arraycopy(Y, 0, t, 0, szy);
        // Leading zero words of the divisor are dropped so the top word is nonzero; a zero divisor
        // never ends this loop.
        while (t[szy - 1] == 0) {
            szy--;
        }

        e = 0;
        // Shifting until the top bit is set keeps each estimated quotient word at most two above
        // the true one.
        while ((t[szy - 1] & 0x80000000) == 0) {
            for (int i = szy - 1; i >= 0; i--) {
                if ((t[i] & 0x80000000) != 0) {
                    t[i + 1] = t[i + 1] ^ 1;
                }
                t[i] = t[i] << 1;
            }
            ++e;
        }
        if (e > 0) {
            X[szx] = 0;
            for (int i = szx - 1; i >= 0; i--) {
                // Logical shift: zeros fill in from the top; e is at least 1
                // here, so 32 - e stays in 1..31.
                X[i + 1] ^= (X[i] >>> (32 - e));
                X[i] <<= e;
            }
            szx++;
        }

        szc = szx;
        while (X[szc - 1] == 0) {
            szc--;
        }

        if (szc >= szy) {
            System.arraycopy(t, 0, z, szc - szy, szy);
        }

        for (int j = szc - 1; j >= szy; j--) {
            // When the top words are equal the quotient word is capped at the largest word value,
            // as the two-word estimate would not fit.
            if (X[j] == t[szy - 1]) {
                quotient[j - szy] = 0xffffffff;
            } else {
                // Estimate the quotient word from the top two words of X
                m = X[j - 1];
                // Divides the two top words of X by the top divisor word; the first argument
                // starts the quotient accumulator.
                quotient[j - szy] = div64(quotient[j - szy], X[j], m, t[szy - 1]);
            }

            // tt = quotient word * top two words of the divisor
            INT32_MULT(quotient[j - szy], t[szy - 2], 0);
            tt[0] = low;
            d = high;

            INT32_MULT(quotient[j - szy], t[szy - 1], d);
            tt[1] = low;
            tt[2] = high;

            // f = top three words of X
            System.arraycopy(X, j - 2, f, 0, 3);

            // Lower the estimate while it is too large
            while (compare(tt, 3, f, 3) > 0) {
                quotient[j - szy] -= 1;
                INT32_MULT(quotient[j - szy], t[szy - 2], 0);
                tt[0] = low;
                d = high;

                INT32_MULT(quotient[j - szy], t[szy - 1], d);
                tt[1] = low;
                tt[2] = high;
            }

            // z = quotient word * divisor, placed at word j - szy
            z[j - szy] = 0;
            for (int k = 0; k < szy; k++) {
                INT32_MULT(quotient[j - szy], t[k], z[k + j - szy]);
                z[k + j - szy] = low;
                z[k + j - szy + 1] = high;
            }

            // X -= z
            cy = 1;
            // Subtracts as X + ~z + 1, as in sub; a final cy of 0 means X went negative.
            for (int k = 0; k <= j; k++) {
                INT32_ADD(~z[k], cy);
                d = sum;
                c0 = carry;
                INT32_ADD(X[k], d);
                X[k] = sum;
                cy = c0 + carry;
            }

            // A remaining borrow means the estimate was one too large:
            // add the divisor back
            if (cy == 0) {
                for (int k = 0; k < szy; k++) {
                    z[k + j - szy] = t[k];
                }

                for (int k = 0; k <= j; k++) {
                    INT32_ADD(z[k], cy);
                    d = sum;
                    c0 = carry;
                    INT32_ADD(X[k], d);
                    X[k] = sum;
                    cy = c0 + carry;
                }
                // After adding the divisor back the quotient word is one smaller, matching the
                // restored X.
                quotient[j - szy] -= 1;
            }
        }
        System.arraycopy(X, 0, remainder, 0, szy);
        if (e != 0) {
            // Shifts the remainder right by e to undo the normalisation of both operands.
            remainder[0] = remainder[0] >>> e;
            for (int i = 1; i < szy; i++) {
                remainder[i - 1] = remainder[i - 1] ^ (remainder[i] << (32 - e));
                remainder[i] = remainder[i] >>> e;
            }
        }
        return quotient;
    }

    public int[] div(int[] X, int[] Y) {
        return div(X, X.length, Y, Y.length);
    }

    /**
     * Bitwise long division of the 64-bit value X_Q_Word:X_R_Word by Y_DLimit, feeding one bit of
     * X_R_Word per step; only the low 32 quotient bits are kept.
     */
    public int div64(int Quotient, int X_Q_Word, int X_R_Word, int Y_DLimit) {
        // Shifts X_R_Word into X_Q_Word one bit at a time, subtracting the
        // divisor whenever possible and collecting quotient bits in Q.

        int R = X_Q_Word;
        long D = (Y_DLimit & 0xffffffffl);
        int Q = Quotient;

        // Set when a bit has been shifted out of R
        boolean UFlag = ((X_Q_Word & 0x80000000) != 0);

        for (int i = 1; i <= 32; i++) {
            // Bit 32 - i of X_R_Word is taken from the top down, so i = 1 brings in bit 31.
            R = ((R << 1) ^ ((X_R_Word >>> (32 - i)) & 1));
            Q = (Q << 1);
            // A bit shifted out of R in the previous step makes R worth at least 2^32, always
            // above the divisor, so a quotient bit is set unconditionally.
            if (UFlag) {
                Q = Q ^ 1;
                R = R - Y_DLimit;
                UFlag = false;
            }
            if ((R & 0x80000000) != 0) {
                if ((R & 0xffffffffl) >= D) {
                    Q = Q ^ 1;
                    R = R - Y_DLimit;
                } else {
                    UFlag = true;
                }
            }
        }
        return Q;
    }

    /**
     * Squares by adding the cross products once, doubling them, then adding the diagonal squares,
     * which takes about half the word multiplications of mult.
     */
    public int[] sqr(int[] X, int sz) {
        int x0;
        int[] z;
        int y;

        z = new int[2 * sz];
        resetState();

        for (int i = 0; i < 2 * sz; i++) {
            z[i] = 0;
        }

        // Cross products X[i] * X[j] with j < i
        for (int i = 1; i < sz; i++) {
            x0 = 0;
            for (int j = 0; j < i; j++) {
                INT32_MULT(X[j], X[i], z[i + j]);
                y = high;
                INT32_ADD(low, x0);
                z[i + j] = sum;
                x0 = carry + y;
            }
            // z[2i] has not been written yet for this i, so the carry word is simply stored there.
            z[i + i] = x0;
        }
        x0 = 0;

        // Double the cross products: 2*y[j] = (y[j]<<1) | (y[j-1]>>31)
        for (int i = 2 * sz - 2; i > 0; i--) {
            if ((z[i] & 0x80000000) != 0) {
                z[i + 1] = z[i + 1] ^ 1;
            }
            z[i] = z[i] << 1;
        }

        // Add the squares of each word
        for (int i = 0; i < sz; i++) {
            INT32_MULT(X[i], X[i], z[i + i]);
            y = high;
            INT32_ADD(low, x0);
            z[i + i] = sum;
            x0 = carry + y;
            // The square's high part carries into the odd word, and that carry into the next even
            // position.
            INT32_ADD(z[i + i + 1], x0);
            z[i + i + 1] = sum;
            x0 = carry;
        }

        return z;
    }

    public int[] sqr(int[] X) {
        return sqr(X, X.length);
    }

    // Returns X mod M
    public int[] modReduction(int[] X, int szx, int[] M, int szm) {
        int[] rem = null;
        int x;

        x = compare(X, szx, M, szm);
        if (x < 0) {
            rem = new int[szx];
            System.arraycopy(X, 0, rem, 0, szx);
        } else {
            int[] xc = new int[szx + 1];
            System.arraycopy(X, 0, xc, 0, szx);
            div(xc, szx, M, szm);
            rem = new int[szm];
            System.arraycopy(remainder, 0, rem, 0, szm);
        }

        return rem;
    }

    public int[] modReduction(int[] X, int[] M) {
        return modReduction(X, X.length, M, M.length);
    }

    // X^Y mod M using Montgomery multiplication
    public int[] modExp(int[] X, int szx, int[] Y, int szy, int[] M, int szm) {
        int[] rmod = new int[BIGINT_MAX_SIZE + 1];
        int v0;
        int k;
        int[] x;

        int[] z = null;
        k = 31;
        // Montgomery constant; montInit also leaves R^2 mod M in remainder
        v0 = montInit(M, szm);
        // Bring X into Montgomery form
        multKaratsuba(X, remainder, szm);
        // Montgomery-reducing X * R^2 gives X * R mod M.
        x = montReduction(product, M, v0, szm);
        System.arraycopy(x, 0, rmod, 0, szm);
        // Leading zero words of Y are skipped; a Y of all zeros runs off the start of the array.
        while (Y[szy - 1] == 0) {
            szy--;
        }
        // Find the highest set bit of Y
        while ((Y[szy - 1] & (1l << k)) == 0) {
            k--;
        }

        for (int i = szy - 1; i >= 0; i--) {
            // Starts one bit below the top set bit because rmod already stands for that bit. Later
            // words begin at bit 31 because k is reset to 32.
            for (int j = k - 1; j >= 0; j--) {
                sqrKaratsuba(rmod, szm);
                rmod = montReduction(product, M, v0, szm);

                if ((Y[i] & (1l << (j))) != 0) {
                    multKaratsuba(x, rmod, szm);
                    rmod = montReduction(product, M, v0, szm);
                }
            }
            k = 32;
        }

        // Clears product so reducing the bare rmod divides out R and leaves the plain result.
        for (int i = 0; i < BIGINT_MAX_SIZE * 2 + 1; i++) {
            product[i] = 0;
        }

        // Convert the result out of Montgomery form
        System.arraycopy(rmod, 0, product, 0, szm);
        x = montReduction(product, M, v0, szm);

        return x;
    }

    public int[] modExp(int[] X, int[] Y, int[] M) {
        return modExp(X, X.length, Y, Y.length, M, M.length);
    }

    /**
     * Returns -M^-1 mod 2^32 and leaves R^2 mod M in remainder, with R = 2^(32*sz).
     */
    public int montInit(int v[], int sz) {
        int[] zz = new int[BIGINT_MAX_SIZE * 2 + 1];
        int x0, y0;
        int z0;
        int q;
        x0 = 0;
        y0 = 1;
        q = 2; // 10b

        // Compute the inverse of v[0] modulo 2^32 bit by bit
        for (int i = 2; i <= 32; i++) {
            z0 = v[0];
            // Newton-free lifting: y0 is an inverse of v[0] modulo 2^(i-1); if v[0]*y0 is not yet
            // 1 modulo 2^i, adding q = 2^(i-1) fixes bit i-1. This needs v[0] odd.
            if (((z0 * y0 & 0xffffffffl) & (-1 >>> (32 - i))) < (q & 0xffffffffl)) {
                x0 = y0;
            } else {
                x0 = y0 + q;
            }
            q = q << 1;
            y0 = x0;
        }
        for (int i = 0; i < 2 * sz; i++) {
            zz[i] = 0;
        }
        // zz is 2^(64*sz), which is R^2; dividing by v leaves R^2 mod v in remainder.
        zz[2 * sz] = 1;
        // Dividing 2^(64*sz) by v leaves R^2 mod v in remainder
        System.arraycopy(div(zz, sz * 2 + 1, v, sz), 0, product, 0, product.length);

        // x0 = -x0
        return ~x0 + 1;
    }

    public int montInit(int v[]) {
        return montInit(v, v.length);
    }

    /**
     * Interleaved Montgomery product X*Y/R mod M; xx holds szv + 1 words, with the extra word
     * catching the carry above the modulus length.
     */
    public int[] montMult(int[] X, int[] Y, int[] M, int v0, int szv) {
        long o, p, q;
        long cy0;
        int[] xx = new int[szv + 1];
        int i, j;
        int psz;
        p = 0;
        for (i = 0; i < X.length; i++) {
            o = xx[0] & 0xffffffffl;
            p = (X[i] & 0xffffffffl) * (Y[0] & 0xffffffffl) + o;
            // q makes the low word of p + q*M zero, so that word can be dropped by shifting xx
            // down by one word.
            q = p * (v0 & 0xffffffffl) & 0xffffffffl;
            o = q * (M[0] & 0xffffffffl) + (p & 0xffffffffl);
            cy0 = (o >>> 32) + (p >>> 32);
            for (j = 1; j < Y.length; j++) {
                p = (X[i] & 0xffffffffl) * (Y[j] & 0xffffffffl) + (xx[j] & 0xffffffffl);
                o = cy0 + (q * (M[j] & 0xffffffffl) + (p & 0xffffffffl));
                xx[j - 1] = (int) (o & 0xffffffffl);
                cy0 = (o >>> 32) + (p >>> 32);
            }
            for (; j < szv; j++) {
                o = cy0 + (q * (M[j] & 0xffffffffl) + (xx[j] & 0xffffffffl));
                xx[j - 1] = (int) (o & 0xffffffffl);
                cy0 = o >>> 32;
            }

            p = cy0 + (xx[j] & 0xffffffffl);
            xx[j] = (int) (p >>> 32 & 0xffffffffl);
            xx[j - 1] = (int) (p & 0xffffffffl);
        }
        // Remaining reduction steps once X is exhausted
        for (; i < szv; i++) {
            q = (xx[0] & 0xffffffffl) * (v0 & 0xffffffffl) & 0xffffffffl;
            cy0 = q * (M[0] & 0xffffffffl) + (xx[0] & 0xffffffffl) >>> 32;

            for (j = 1; j < szv; j++) {
                o = cy0 + (q * (M[j] & 0xffffffffl) + (xx[j] & 0xffffffffl));
                xx[j - 1] = (int) (o & 0xffffffffl);
                cy0 = o >>> 32;
            }
            o = cy0 + (xx[j] & 0xffffffffl);
            xx[j] = (int) (o >>> 32);
            xx[j - 1] = (int) (o & 0xffffffffl);
        }

        // Trim leading zero words
        psz = szv + 1;
        while (xx[psz - 1] == 0 && psz > 1) {
            --psz;
        }
        int[] z;

        // Subtract the modulus if the result is not below it
        if (compare(xx, psz, M, szv) >= 0) {
            z = new int[sub(xx, psz, M, szv)];
            System.arraycopy(difference, 0, z, 0, z.length);
        } else {
            z = new int[psz];
            System.arraycopy(xx, 0, z, 0, z.length);
        }

        return z;
    }

    public int[] montSquare(int[] X, int[] M, int v0, int szv) {
        int[] xx = new int[(X.length << 1) + 1];
        int i, psz;
        long o, p, q;
        int z0;

        // Cross products X[i] * X[j] with j < i
        for (i = 1; i < X.length; i++) {
            z0 = 0;
            for (int j = 0; j < i; j++) {
                o = (X[i] & 0xffffffffl) * (X[j] & 0xffffffffl);
                p = (xx[i + j] & 0xffffffffl) + (o & 0xffffffffl) + (z0 & 0xffffffffl);
                xx[i + j] = (int) (p & 0xffffffffl);
                z0 = (int) (o >>> 32);
                z0 += (int) (p >>> 32);
            }
            xx[i << 1] = (int) (z0 & 0xffffffffl);
        }
        // Double the cross products
        for (i = 2 * X.length - 2; i > 0; i--) {
            if ((xx[i] & 0x80000000) != 0) {
                xx[i + 1] = xx[i + 1] ^ 1;
            }
            xx[i] = xx[i] << 1;
        }
        // Add the squares of each word
        z0 = 0;
        for (i = 0; i < X.length; i++) {
            o = (X[i] & 0xffffffffl) * (X[i] & 0xffffffffl);
            p = (xx[i << 1] & 0xffffffffl) + (o & 0xffffffffl) + (z0 & 0xffffffffl);
            xx[i << 1] = (int) (p & 0xffffffffl);
            z0 = (int) (o >>> 32);
            z0 += (int) (p >>> 32);
            p = (xx[(i << 1) + 1] & 0xffffffffl) + (z0 & 0xffffffffl);
            xx[(i << 1) + 1] = (int) (p & 0xffffffffl);
            z0 = (int) (p >>> 32);
        }

        // Montgomery reduction of the square
        for (i = 0; i < szv; i++) {
            p = (xx[0] & 0xffffffffl);
            p = (p * (v0 & 0xffffffffl)) & 0xffffffffl;
            q = ((p * (M[0] & 0xffffffffl)) + (xx[0] & 0xffffffffl)) >>> 32;

            int j;
            for (j = 1; j < szv; j++) {
                o = q + ((p * (M[j] & 0xffffffffl)) + (xx[j] & 0xffffffffl));
                xx[j - 1] = (int) (o & 0xffffffffl);
                q = o >>> 32;
            }
            // Carries are propagated through the unreduced upper words; the reduced part shifts
            // down one word per pass.
            for (; j <= 2 * X.length - i; j++) {
                o = q + (xx[j] & 0xffffffffl);
                xx[j - 1] = (int) (o & 0xffffffffl);
                q = o >>> 32;
            }
            xx[j - 1] = (int) (q & 0xffffffffl);
        }

        // Trim leading zero words
        psz = szv + 1;
        while (xx[psz - 1] == 0 && psz > 1) {
            --psz;
        }
        int[] z;

        // Subtract the modulus if the result is not below it
        if (compare(xx, psz, M, szv) >= 0) {
            z = new int[sub(xx, psz, M, szv)];
            System.arraycopy(difference, 0, z, 0, z.length);
        } else {
            z = new int[psz];
            System.arraycopy(xx, 0, z, 0, z.length);
        }

        return z;
    }

    public int[] modExpWindowMont(int[] X, int x_sz, int[] Y, int y_sz, int[] M, int szm) {
        int[] szw = {2, 4, 8, 16, 32, 64};
        int[][] z = new int[64][];
        int v0;
        // bi[i*32 + j] holds bit j of word i, so bit positions can be walked as one index.
        byte[] bi = new byte[y_sz * 32]; // one entry per bit of Y
        int nnz = 0; // number of set bits in Y

        int k = 31, i;

        for (i = y_sz - 1; i >= 0; i--) {
            for (int j = k; j >= 0; j--) {
                if ((Y[i] & (1 << (j))) != 0) {
                    bi[i * 32 + j] = 1;
                    nnz++;
                }
            }
        }

        // Highest set bit of Y
        int tst = y_sz * 32 - 1;
        while (bi[tst] == 0 && tst > 0) {
            tst--;
        }
        // Window width in bits
        int powIndx;
        // Wider windows pay off when the exponent has more set bits; the 100 threshold sets the
        // switch.
        if (nnz > 100) {
            powIndx = 5;
        } else {
            powIndx = 4;
        }

        // Montgomery constant; montInit also leaves R^2 mod M in remainder
        v0 = montInit(M, szm);

        // R^2 mod M without leading zero words
        int[] rem = new int[remainder.length];

        // Trims only by length; the copy below takes the low words of remainder.
        while (remainder[rem.length - 1] == 0 && rem.length > 1) {
            rem = new int[rem.length - 1];
        }

        System.arraycopy(remainder, 0, rem, 0, rem.length);

        // X in Montgomery form
        if (compare(X, M) > 0) {
            // An X above M is reduced, and the two multiplications by R^2 restore the factors of R
            // that the reduction removed and add the Montgomery one.
            z[0] = montMult(
                    montMult(
                    montReduction(X, M, v0, szm),
                    rem, M, v0, szm),
                    rem, M, v0, szm);
        } else {
            z[0] = montMult(X, rem, M, v0, szm);
        }

        // Square of X, and 1 in Montgomery form (R mod M)
        int[] Rz = montSquare(z[0], M, v0, szm);
        // Reducing R^2 mod M gives R mod M, the Montgomery form of 1.
        int[] fx = montReduction(remainder, M, v0, szm);

        // Precompute the odd powers: z[i] = X^(2i+1)
        for (i = 1; i < szw[powIndx - 2]; i++) {
            z[i] = montMult(z[i - 1], Rz, M, v0, szm);
        }

        int[] x = fx;

        while (tst >= 0) {
            if (bi[tst] == 0) {
                --tst;
                x = montSquare(x, M, v0, szm);
            } else {
                byte zx = 1;

                // Collect the next window of bits
                for (k = 1; k < powIndx && tst - k >= 0; k++) {
                    zx = (byte) (zx << 1);
                    zx = (byte) (zx ^ bi[tst - k]);
                }

                // Drop trailing zero bits so the window value is odd
                while ((zx & 0x01) == 0) {
                    zx = (byte) (zx >>> 1);
                    k--;
                }

                // One squaring per bit consumed, so x is shifted by the window width before the
                // multiply.
                for (int m = 0; m < k; m++) {
                    x = montSquare(x, M, v0, szm);
                }

                x = montMult(x, z[zx >>> 1], M, v0, szm);
                tst -= k;
            }
        }

        return montReduction(x, M, v0, szm);
    }

    /**
     * Computes X/R mod M with R = 2^(32*szv); X is truncated to its low 2*szv words.
     */
    public int[] montReduction(int[] X, int[] M, int v0, int szv) {
        int[] xx = new int[(szv << 1) + 1];
        int x0, y0, hi, cy;
        int wr_ptr;
        int j;

        x0 = 0;
        resetState();
        if (X.length >= szv * 2) {
            wr_ptr = szv * 2;
        } else {
            wr_ptr = X.length;
        }

        System.arraycopy(X, 0, xx, 0, wr_ptr);

        for (int i = 0; i < szv; i++) {
            // y0 makes xx[i] + y0*M[0] divisible by 2^32 when v0 is -M^-1.
            y0 = (int) (((xx[i] * v0) & 0xffffffffl));
            for (j = 0; j < szv; j++) {
                // xx[i+j] += y0*M[j]
                INT32_MULT(M[j], y0, xx[i + j]);
                hi = high;
                INT32_ADD(low, x0);
                xx[i + j] = sum;
                x0 = carry + hi;
            }
            // The carry may ripple past the top word of the current pass; xx has one spare word
            // for it.
            while (x0 != 0) {
                // Propagate the carry into the higher words
                INT32_ADD(xx[i + j], x0);
                xx[i + j] = sum;
                x0 = carry;
                j++;
            }
        }

        // Divide by R: keep the upper szv + 1 words
        int[] z = new int[szv + 1];
        System.arraycopy(xx, szv, z, 0, szv + 1);
        System.arraycopy(z, 0, xx, 0, szv + 1);

        // A set top word xx[szv] means the value is above the modulus.
        if (xx[szv] != 0 || compare(xx, szv, M, szv) >= 0) {
            x0 = 1;
            for (int i = 0; i < szv; i++) {
                INT32_ADD(~M[i], x0);
                x0 = sum;
                cy = carry;
                INT32_ADD(xx[i], x0);
                xx[i] = sum;
                x0 = cy + carry;
            }
        }

        z = new int[szv];
        System.arraycopy(xx, 0, z, 0, szv);

        return z;
    }

    /**
     * One level of Karatsuba into product; sz is taken as even, with n its half, and the result is
     * always length 2*sz.
     */
    public int multKaratsuba(int[] X, int[] Y, int sz) {
        int[] x0 = new int[BIGINT_MAX_SIZE / 2 + 1];
        int[] y0 = new int[BIGINT_MAX_SIZE / 2 + 1];
        int[] tmpz = new int[BIGINT_MAX_SIZE * 2 + 1];
        int n = (sz >>> 1);
        int szx0, szy0;
        int neg;

        for (int i = 0; i < product.length; i++) {
            product[i] = 0;
        }

        // High halves of X and Y
        System.arraycopy(X, n, x0, 0, n);
        System.arraycopy(Y, n, y0, 0, n);

        // High product into the upper half, low product into the lower half
        System.arraycopy(mult(x0, n, y0, n), 0, product, sz, n * 2);
        System.arraycopy(mult(X, n, Y, n), 0, product, 0, n * 2);

        // |Xlo - Xhi| and |Ylo - Yhi|; neg is set when their product is
        // negative
        if (compare(X, n, x0, n) >= 0) {
            szx0 = sub(X, n, x0, n);
            System.arraycopy(difference, 0, x0, 0, szx0);
            neg = 0;
        } else {
            szx0 = sub(x0, n, X, n);
            System.arraycopy(difference, 0, x0, 0, szx0);
            neg = 1;
        }
        if (compare(Y, n, y0, n) >= 0) {
            szy0 = sub(Y, n, y0, n);
            System.arraycopy(difference, 0, y0, 0, szy0);
        } else {
            szy0 = sub(y0, n, Y, n);
            System.arraycopy(difference, 0, y0, 0, szy0);
            neg ^= 1;
        }

        int[] p0 = new int[sz];
        int[] p1 = new int[2 * sz];
        System.arraycopy(product, 0, p1, 0, sz);
        System.arraycopy(product, sz, p0, 0, sz);

        // Add both half products into the middle
        int exSize = add(p0, sz, p1, sz);
        System.arraycopy(addition, 0, tmpz, 0, exSize);
        p1 = new int[sz + n];
        System.arraycopy(product, n, p1, 0, sz + n);

        exSize = add(p1, sz + n, tmpz, exSize);
        System.arraycopy(addition, 0, product, n, exSize);

        // Correct the middle by the product of the differences
        tmpz = mult(x0, szx0, y0, szy0);
        System.arraycopy(product, n, p1, 0, sz + n);

        // The middle term is Xlo*Yhi + Xhi*Ylo = hi*hi + lo*lo - (Xlo-Xhi)(Ylo-Yhi); a negative
        // product of differences is therefore added.
        if (neg != 0) {
            exSize = add(p1, sz + n, tmpz, szx0 + szy0);
            System.arraycopy(addition, 0, product, n, exSize);
        } else {
            exSize = sub(p1, sz + n, tmpz, szx0 + szy0);
            System.arraycopy(difference, 0, product, n, exSize);
        }
        return 2 * sz;
    }

    /**
     * Karatsuba squaring for an even szx; the middle term is lo^2 + hi^2 - (lo-hi)^2, and the
     * difference square is never negative, so it is always subtracted.
     */
    public int sqrKaratsuba(int[] X, int szx) {
        int[] x0 = new int[BIGINT_MAX_SIZE / 2 + 1];
        int[] tmpz = new int[BIGINT_MAX_SIZE * 2 + 1];
        int n = (szx >>> 1);
        int exSize;

        for (int i = 0; i < tmpz.length; i++) {
            tmpz[i] = 0;
        }
        for (int i = 0; i < 2 * szx; i++) {
            product[i] = 0;
        }

        // Square of the low half into the lower half of product
        System.arraycopy(sqr(X, n), 0, product, 0, n * 2);

        // Square of the high half into the upper half of product
        int[] x1 = new int[n];
        System.arraycopy(X, n, x1, 0, n);
        System.arraycopy(sqr(x1, n), 0, product, szx, n * 2);

        // |Xlo - Xhi|
        if (compare(X, n, x1, n) >= 0) {
            exSize = sub(X, n, x1, n);
            System.arraycopy(difference, 0, x0, 0, exSize);
        } else {
            exSize = sub(x1, n, X, n);
            System.arraycopy(difference, 0, x0, 0, exSize);
        }

        // Add both half squares into the middle
        x1 = new int[szx + n];
        System.arraycopy(product, szx, x1, 0, szx);
        exSize = add(product, szx, x1, szx);
        System.arraycopy(addition, 0, tmpz, 0, exSize);
        x1 = new int[n + szx];
        System.arraycopy(product, n, x1, 0, n + szx);
        exSize = add(x1, n + szx, tmpz, exSize);
        System.arraycopy(addition, 0, product, n, exSize);

        // Subtract the square of the difference from the middle
        System.arraycopy(sqr(x0, n), 0, tmpz, 0, n * 2);

        x1 = new int[n + szx];
        System.arraycopy(product, n, x1, 0, n + szx);
        exSize = sub(x1, n + szx, tmpz, n * 2);
        System.arraycopy(difference, 0, product, n, exSize);

        return 2 * szx;
    }

    public int sqrKaratsuba(int[] X) {
        return sqrKaratsuba(X, X.length);
    }
}

/*
 * Converts byte arrays between two encodings through lookup tables. Single bytes map through the
 * two static arrays filled in the initializer, and two-byte codes map through row-and-column
 * offsets into the larger arrays in Ebc2Ksc1-4 and Ksc2Ebc1-2. cvrtEbc2Ksc reads runs opened by
 * IConv.SO and closed by IConv.SI as byte pairs and drops the markers. cvrtKsc2Ebc works the other
 * way, wrapping each run of bytes at or above 0x80 in those markers. Both write into an oversized
 * buffer and then return only the bytes written, and all methods are static.
 */
package com.vallano.eai.adapter.wca.util;

import com.vallano.eai.transformer.util.IConv;

public class CodeCvrt
{
    /**
     * Indexed 0 to 127; cvrtKsc2Ebc only looks it up with values below 0x80, so 128 entries cover
     * every lookup. Entry 0 is never assigned and stays zero.
     */
    static byte [] ASC2EBC;

    /**
     * 256 entries, so any byte masked to 0 to 255 is a valid index. Entries the initializer skips,
     * such as 0x00, 0x42 to 0x49 and 0x52 to 0x59, keep Java's default of zero, so those input
     * bytes convert to zero.
     */
    static byte [] EBC2ASC;

    static
    {
        ASC2EBC = new byte [128];
        ASC2EBC[0x01] = 0x01;
        ASC2EBC[0x02] = 0x02;
        ASC2EBC[0x03] = 0x03;
        ASC2EBC[0x04] = 0x37;
        ASC2EBC[0x05] = 0x05;
        ASC2EBC[0x06] = 0x2E;
        ASC2EBC[0x07] = 0x2F;
        ASC2EBC[0x08] = 0x16;
        ASC2EBC[0x09] = 0x09;
        ASC2EBC[0x0A] = 0x25;
        ASC2EBC[0x0B] = 0x0B;
        ASC2EBC[0x0C] = 0x0C;
        ASC2EBC[0x0D] = 0x0D;
        ASC2EBC[0x0E] = 0x0E;
        ASC2EBC[0x0F] = 0x0F;
        ASC2EBC[0x10] = 0x10;
        ASC2EBC[0x11] = 0x11;
        ASC2EBC[0x12] = 0x12;
        ASC2EBC[0x13] = 0x13;
        ASC2EBC[0x14] = 0x3C;
        ASC2EBC[0x15] = 0x3D;
        ASC2EBC[0x16] = 0x32;
        ASC2EBC[0x17] = 0x26;
        ASC2EBC[0x18] = 0x18;
        ASC2EBC[0x19] = 0x19;
        ASC2EBC[0x1A] = 0x3F;
        ASC2EBC[0x1B] = 0x27;
        ASC2EBC[0x1C] = 0x1C;
        ASC2EBC[0x1D] = 0x1D;
        ASC2EBC[0x1E] = 0x1E;
        ASC2EBC[0x1F] = 0x1F;
        ASC2EBC[0x20] = 0x40;
        ASC2EBC[0x21] = 0x5A;
        ASC2EBC[0x22] = 0x7F;
        ASC2EBC[0x23] = 0x7B;
        ASC2EBC[0x24] = 0x5B;
        ASC2EBC[0x25] = 0x6C;
        ASC2EBC[0x26] = 0x50;
        ASC2EBC[0x27] = 0x7D;
        ASC2EBC[0x28] = 0x4D;
        ASC2EBC[0x29] = 0x5D;
        ASC2EBC[0x2A] = 0x5C;
        ASC2EBC[0x2B] = 0x4E;
        ASC2EBC[0x2C] = 0x6B;
        ASC2EBC[0x2D] = 0x60;
        ASC2EBC[0x2E] = 0x4B;
        ASC2EBC[0x2F] = 0x61;
        ASC2EBC[0x30] = (byte)0xF0;
        ASC2EBC[0x31] = (byte)0xF1;
        ASC2EBC[0x32] = (byte)0xF2;
        ASC2EBC[0x33] = (byte)0xF3;
        ASC2EBC[0x34] = (byte)0xF4;
        ASC2EBC[0x35] = (byte)0xF5;
        ASC2EBC[0x36] = (byte)0xF6;
        ASC2EBC[0x37] = (byte)0xF7;
        ASC2EBC[0x38] = (byte)0xF8;
        ASC2EBC[0x39] = (byte)0xF9;
        ASC2EBC[0x3A] = 0x7A;
        ASC2EBC[0x3B] = 0x5E;
        ASC2EBC[0x3C] = 0x4C;
        ASC2EBC[0x3D] = 0x7E;
        ASC2EBC[0x3E] = 0x6E;
        ASC2EBC[0x3F] = 0x6F;
        ASC2EBC[0x40] = 0x7C;
        ASC2EBC[0x41] = (byte)0xC1;
        ASC2EBC[0x42] = (byte)0xC2;
        ASC2EBC[0x43] = (byte)0xC3;
        ASC2EBC[0x44] = (byte)0xC4;
        ASC2EBC[0x45] = (byte)0xC5;
        ASC2EBC[0x46] = (byte)0xC6;
        ASC2EBC[0x47] = (byte)0xC7;
        ASC2EBC[0x48] = (byte)0xC8;
        ASC2EBC[0x49] = (byte)0xC9;
        ASC2EBC[0x4A] = (byte)0xD1;
        ASC2EBC[0x4B] = (byte)0xD2;
        ASC2EBC[0x4C] = (byte)0xD3;
        ASC2EBC[0x4D] = (byte)0xD4;
        ASC2EBC[0x4E] = (byte)0xD5;
        ASC2EBC[0x4F] = (byte)0xD6;
        ASC2EBC[0x50] = (byte)0xD7;
        ASC2EBC[0x51] = (byte)0xD8;
        ASC2EBC[0x52] = (byte)0xD9;
        ASC2EBC[0x53] = (byte)0xE2;
        ASC2EBC[0x54] = (byte)0xE3;
        ASC2EBC[0x55] = (byte)0xE4;
        ASC2EBC[0x56] = (byte)0xE5;
        ASC2EBC[0x57] = (byte)0xE6;
        ASC2EBC[0x58] = (byte)0xE7;
        ASC2EBC[0x59] = (byte)0xE8;
        ASC2EBC[0x5A] = (byte)0xE9;
        ASC2EBC[0x5B] = 0x70;
        ASC2EBC[0x5C] = (byte)0xE0;
        ASC2EBC[0x5D] = (byte)0xA0;
        ASC2EBC[0x5E] = (byte)0xB0;
        ASC2EBC[0x5F] = 0x6D;
        ASC2EBC[0x60] = 0x79;
        ASC2EBC[0x61] = (byte)0x81;
        ASC2EBC[0x62] = (byte)0x82;
        ASC2EBC[0x63] = (byte)0x83;
        ASC2EBC[0x64] = (byte)0x84;
        ASC2EBC[0x65] = (byte)0x85;
        ASC2EBC[0x66] = (byte)0x86;
        ASC2EBC[0x67] = (byte)0x87;
        ASC2EBC[0x68] = (byte)0x88;
        ASC2EBC[0x69] = (byte)0x89;
        ASC2EBC[0x6A] = (byte)0x91;
        ASC2EBC[0x6B] = (byte)0x92;
        ASC2EBC[0x6C] = (byte)0x93;
        ASC2EBC[0x6D] = (byte)0x94;
        ASC2EBC[0x6E] = (byte)0x95;
        ASC2EBC[0x6F] = (byte)0x96;
        ASC2EBC[0x70] = (byte)0x97;
        ASC2EBC[0x71] = (byte)0x98;
        ASC2EBC[0x72] = (byte)0x99;
        ASC2EBC[0x73] = (byte)0xA2;
        ASC2EBC[0x74] = (byte)0xA3;
        ASC2EBC[0x75] = (byte)0xA4;
        ASC2EBC[0x76] = (byte)0xA5;
        ASC2EBC[0x77] = (byte)0xA6;
        ASC2EBC[0x78] = (byte)0xA7;
        ASC2EBC[0x79] = (byte)0xA8;
        ASC2EBC[0x7A] = (byte)0xA9;
        ASC2EBC[0x7B] = (byte)0xC0;
        ASC2EBC[0x7C] = 0x6A;
        ASC2EBC[0x7D] = (byte)0xD0;
        ASC2EBC[0x7E] = (byte)0xA1;
        ASC2EBC[0x7F] = 0x07;

        EBC2ASC = new byte [256];
        EBC2ASC[0x01] = 0x01;
        EBC2ASC[0x02] = 0x02;
        EBC2ASC[0x03] = 0x03;
        EBC2ASC[0x04] = 0x04;
        EBC2ASC[0x05] = 0x05;
        EBC2ASC[0x06] = 0x06;
        EBC2ASC[0x07] = 0x7F;
        EBC2ASC[0x08] = 0x08;
        EBC2ASC[0x09] = 0x09;
        EBC2ASC[0x0A] = 0x0A;
        EBC2ASC[0x0B] = 0x0B;
        EBC2ASC[0x0C] = 0x0C;
        EBC2ASC[0x0D] = 0x0D;
        EBC2ASC[0x0E] = 0x0E;
        EBC2ASC[0x0F] = 0x0F;
        EBC2ASC[0x10] = 0x10;
        EBC2ASC[0x11] = 0x11;
        EBC2ASC[0x12] = 0x12;
        EBC2ASC[0x13] = 0x13;
        EBC2ASC[0x14] = 0x14;
        EBC2ASC[0x15] = 0x15;
        EBC2ASC[0x16] = 0x08;
        EBC2ASC[0x17] = 0x17;
        EBC2ASC[0x18] = 0x18;
        EBC2ASC[0x19] = 0x19;
        EBC2ASC[0x1A] = 0x1A;
        EBC2ASC[0x1B] = 0x1B;
        EBC2ASC[0x1C] = 0x1C;
        EBC2ASC[0x1D] = 0x1D;
        EBC2ASC[0x1E] = 0x1E;
        EBC2ASC[0x1F] = 0x1F;
        EBC2ASC[0x20] = (byte)0x80;
        EBC2ASC[0x21] = 0x21;
        EBC2ASC[0x22] = 0x22;
        EBC2ASC[0x23] = 0x23;
        EBC2ASC[0x24] = 0x24;
        EBC2ASC[0x25] = 0x0A;
        EBC2ASC[0x26] = 0x17;
        EBC2ASC[0x27] = 0x1B;
        EBC2ASC[0x28] = 0x28;
        EBC2ASC[0x29] = 0x29;
        EBC2ASC[0x2A] = 0x2A;
        EBC2ASC[0x2B] = 0x2B;
        EBC2ASC[0x2C] = 0x2C;
        EBC2ASC[0x2D] = 0x05;
        EBC2ASC[0x2E] = 0x06;
        EBC2ASC[0x2F] = 0x07;
        EBC2ASC[0x30] = 0x30;
        EBC2ASC[0x31] = 0x31;
        EBC2ASC[0x32] = 0x16;
        EBC2ASC[0x33] = 0x33;
        EBC2ASC[0x34] = 0x34;
        EBC2ASC[0x35] = 0x35;
        EBC2ASC[0x36] = 0x36;
        EBC2ASC[0x37] = 0x04;
        EBC2ASC[0x38] = 0x38;
        EBC2ASC[0x39] = 0x39;
        EBC2ASC[0x3A] = 0x3A;
        EBC2ASC[0x3B] = 0x3B;
        EBC2ASC[0x3C] = 0x14;
        EBC2ASC[0x3D] = 0x15;
        EBC2ASC[0x3E] = 0x3E;
        EBC2ASC[0x3F] = 0x1A;
        EBC2ASC[0x40] = 0x20;
        EBC2ASC[0x41] = 0x1A;

        EBC2ASC[0x4A] = 0x5B;
        EBC2ASC[0x4B] = 0x2E;
        EBC2ASC[0x4C] = 0x3C;
        EBC2ASC[0x4D] = 0x28;
        EBC2ASC[0x4E] = 0x2B;
        EBC2ASC[0x4F] = 0x7C;
        EBC2ASC[0x50] = 0x26;
        EBC2ASC[0x51] = 0x1A;

        EBC2ASC[0x5A] = 0x21;
        EBC2ASC[0x5B] = 0x24;
        EBC2ASC[0x5C] = 0x2A;
        EBC2ASC[0x5D] = 0x29;
        EBC2ASC[0x5E] = 0x3B;
        EBC2ASC[0x5F] = 0x5E;
        EBC2ASC[0x60] = 0x2D;
        EBC2ASC[0x61] = 0x2F;

        EBC2ASC[0x6A] = 0x7C;
        EBC2ASC[0x6B] = 0x2C;
        EBC2ASC[0x6C] = 0x25;
        EBC2ASC[0x6D] = 0x5F;
        EBC2ASC[0x6E] = 0x3E;
        EBC2ASC[0x6F] = 0x3F;
        EBC2ASC[0x70] = 0x5B;
        EBC2ASC[0x71] = 0x1A;

        EBC2ASC[0x79] = 0x60;
        EBC2ASC[0x7A] = 0x3A;
        EBC2ASC[0x7B] = 0x23;
        EBC2ASC[0x7C] = 0x40;
        EBC2ASC[0x7D] = 0x27;
        EBC2ASC[0x7E] = 0x3D;
        EBC2ASC[0x7F] = 0x22;

        EBC2ASC[0x80] = 0x5D;
        EBC2ASC[0x81] = 0x61;
        EBC2ASC[0x82] = 0x62;
        EBC2ASC[0x83] = 0x63;
        EBC2ASC[0x84] = 0x64;
        EBC2ASC[0x85] = 0x65;
        EBC2ASC[0x86] = 0x66;
        EBC2ASC[0x87] = 0x67;
        EBC2ASC[0x88] = 0x68;
        EBC2ASC[0x89] = 0x69;

        EBC2ASC[0x90] = 0x1A;
        EBC2ASC[0x91] = 0x6A;
        EBC2ASC[0x92] = 0x6B;
        EBC2ASC[0x93] = 0x6C;
        EBC2ASC[0x94] = 0x6D;
        EBC2ASC[0x95] = 0x6E;
        EBC2ASC[0x96] = 0x6F;
        EBC2ASC[0x97] = 0x70;
        EBC2ASC[0x98] = 0x71;
        EBC2ASC[0x99] = 0x72;

        EBC2ASC[0xA0] = 0x5D;
        EBC2ASC[0xA1] = 0x7E;
        EBC2ASC[0xA2] = 0x73;
        EBC2ASC[0xA3] = 0x74;
        EBC2ASC[0xA4] = 0x75;
        EBC2ASC[0xA5] = 0x76;
        EBC2ASC[0xA6] = 0x77;
        EBC2ASC[0xA7] = 0x78;
        EBC2ASC[0xA8] = 0x79;
        EBC2ASC[0xA9] = 0x7A;

        EBC2ASC[0xB0] = 0x5E;
        EBC2ASC[0xB1] = 0x1A;
        EBC2ASC[0xB2] = 0x5C;
        EBC2ASC[0xB3] = 0x1A;
        EBC2ASC[0xB4] = 0x1A;
        EBC2ASC[0xB5] = 0x1A;
        EBC2ASC[0xB6] = 0x1A;
        EBC2ASC[0xB7] = 0x1A;
        EBC2ASC[0xB8] = 0x1A;
        EBC2ASC[0xB9] = 0x1A;

        EBC2ASC[0xBD] = 0x1A;
        EBC2ASC[0xBE] = 0x1A;
        EBC2ASC[0xBF] = 0x1A;
        EBC2ASC[0xC0] = 0x7B;
        EBC2ASC[0xC1] = 0x41;
        EBC2ASC[0xC2] = 0x42;
        EBC2ASC[0xC3] = 0x43;
        EBC2ASC[0xC4] = 0x44;
        EBC2ASC[0xC5] = 0x45;
        EBC2ASC[0xC6] = 0x46;
        EBC2ASC[0xC7] = 0x47;
        EBC2ASC[0xC8] = 0x48;
        EBC2ASC[0xC9] = 0x49;

        EBC2ASC[0xCA] = 0x1A;
        EBC2ASC[0xCB] = 0x1A;
        EBC2ASC[0xCC] = 0x1A;
        EBC2ASC[0xCD] = 0x1A;
        EBC2ASC[0xCE] = 0x1A;
        EBC2ASC[0xCF] = 0x1A;

        EBC2ASC[0xD0] = 0x7D;
        EBC2ASC[0xD1] = 0x4A;
        EBC2ASC[0xD2] = 0x4B;
        EBC2ASC[0xD3] = 0x4C;
        EBC2ASC[0xD4] = 0x4D;
        EBC2ASC[0xD5] = 0x4E;
        EBC2ASC[0xD6] = 0x4F;
        EBC2ASC[0xD7] = 0x50;
        EBC2ASC[0xD8] = 0x51;
        EBC2ASC[0xD9] = 0x52;

        EBC2ASC[0xDA] = 0x1A;
        EBC2ASC[0xDB] = 0x1A;
        EBC2ASC[0xDC] = 0x1A;
        EBC2ASC[0xDD] = 0x1A;
        EBC2ASC[0xDE] = 0x1A;
        EBC2ASC[0xDF] = 0x1A;

        EBC2ASC[0xE0] = 0x5C;
        EBC2ASC[0xE1] = 0x1A;
        EBC2ASC[0xE2] = 0x53;
        EBC2ASC[0xE3] = 0x54;
        EBC2ASC[0xE4] = 0x55;
        EBC2ASC[0xE5] = 0x56;
        EBC2ASC[0xE6] = 0x57;
        EBC2ASC[0xE7] = 0x58;
        EBC2ASC[0xE8] = 0x59;
        EBC2ASC[0xE9] = 0x5A;

        EBC2ASC[0xEA] = 0x1A;
        EBC2ASC[0xEB] = 0x1A;
        EBC2ASC[0xEC] = 0x1A;
        EBC2ASC[0xED] = 0x1A;
        EBC2ASC[0xEE] = 0x1A;
        EBC2ASC[0xEF] = 0x1A;

        EBC2ASC[0xF0] = 0x30;
        EBC2ASC[0xF1] = 0x31;
        EBC2ASC[0xF2] = 0x32;
        EBC2ASC[0xF3] = 0x33;
        EBC2ASC[0xF4] = 0x34;
        EBC2ASC[0xF5] = 0x35;
        EBC2ASC[0xF6] = 0x36;
        EBC2ASC[0xF7] = 0x37;
        EBC2ASC[0xF8] = 0x38;
        EBC2ASC[0xF9] = 0x39;

        EBC2ASC[0xFA] = 0x1A;
        EBC2ASC[0xFB] = 0x1A;
        EBC2ASC[0xFC] = 0x1A;
        EBC2ASC[0xFD] = 0x1A;
        EBC2ASC[0xFE] = 0x1A;
        EBC2ASC[0xFF] = (byte)0xFF;
    }

    /**
     * Protected, so the class is only created from its package or a subclass.
     */
    protected CodeCvrt()
    {
    }

    /**
     * Bytes outside SO/SI runs map one-for-one through EBC2ASC. Inside a run, each two-byte pair
     * becomes the two bytes of a char from one of four Ebc2Ksc tables. A null array throws
     * NullPointerException at codes.length, and an empty array returns an empty array.
     */
    public static byte [] cvrtEbc2Ksc(byte [] codes)
    {
        int i;
        // Output never outgrows the input: markers are dropped, pairs stay two bytes and single
        // bytes stay one.
        byte [] out = new byte [codes.length];
        int outPos = 0;

        for (i = 0; i < codes.length; i++)
        {
            // When the inner loop stops on IConv.SI, the for loop's increment steps past it, so
            // neither marker is copied out.
            if (codes[i] == IConv.SO)
            {
                // Skips the SO byte. The run must hold whole pairs and end with SI, because the
                // loop reads two bytes per step and stops only when a pair would start at SI; a
                // run with no SI reads past the end and throws ArrayIndexOutOfBoundsException.
                i++;
                while (codes[i] != IConv.SI)
                {
                    // The short cast sign-extends, and the mask brings the value back to 0 to 255:
                    // byte 0xC1, read as -63, becomes 193.
                    short high = (short)codes[i++];
                    high &= 0x00FF;
                    short low = (short)codes[i++];
                    low &= 0x00FF;

                    // A valid pair has a lead byte from 64 to 212 and a trail byte from 64 to 255;
                    // any other pair writes two zero bytes.
                    if ((64 <= high) && (high <= 212) &&
                         (64 <= low) && (low <= 255))
                    {
                        // Treats the pair as a row and column in a grid 192 wide (trails 64 to
                        // 255), split into blocks of 8640, one per table. High 65, low 66: 1*192+2
                        // = 194, which is table 0, index 194. The largest pair, 212 and 255, gives
                        // 148*192+191 = 28607, which is table 3, index 2687, so the four cases
                        // cover every valid pair.
                        int offset = ((high - 64) * 192) + (low - 64);
                        int table = offset / 8640;
                        int tablePt = offset % 8640;
                        char ksc = 0;
                        switch (table)
                        {
                            case 0:
                                ksc = Ebc2Ksc1.EBC2KSC[tablePt];
                                break;
                            case 1:
                               ksc = Ebc2Ksc2.EBC2KSC[tablePt];
                               break;
                            case 2:
                               ksc = Ebc2Ksc3.EBC2KSC[tablePt];
                               break;
                            case 3:
                               ksc = Ebc2Ksc4.EBC2KSC[tablePt];
                               break;
                            default:
                               break;
                        }
                        // Writes the high byte first: out[outPos] gets bits 8 to 15 and
                        // out[outPos+1] gets bits 0 to 7, so 0xB0A1 comes out as B0 then A1.
                        char temp = (char)(ksc & 0x00FF);
                        out[outPos + 1] = (byte)temp;
                        ksc >>= 8;
                        temp = (char)(ksc & 0x00FF);
                        out[outPos] = (byte)temp;
                        outPos += 2;
                    } else
                    {
                        /** invalid DBCS code */
                        out[outPos++] = 0x00;
                        out[outPos++] = 0x00;
                    }
                }
            } else
            {
                /** SBCS */
                short code = (short)codes[i];
                // The mask gives 0 to 255, so any byte indexes the 256-entry EBC2ASC.
                code &= 0x00FF;
                out[outPos++] = EBC2ASC[code];
            }
        }
        // Copies just the filled prefix, so the caller gets exactly outPos bytes.
        byte [] toReturn = new byte [outPos];
        System.arraycopy(out, 0, toReturn, 0, outPos);

        return toReturn;
    }

    /**
     * Same as the single-byte branch of cvrtEbc2Ksc, with no SO/SI handling.
     */
    public static byte cvrtEbc2Ksc2(byte codes)
    {
        short code;
        code = (short)codes;
        code &= 0x00FF;

        return EBC2ASC[code];
    }


    /**
     * Bytes below 0x80 go through ASC2EBC. Each byte at or above 0x80 starts a pair that is looked
     * up in Ksc2Ebc1 or Ksc2Ebc2 and written as two bytes. Consecutive pairs share one SO before
     * them and one SI after them.
     */
    public static byte [] cvrtKsc2Ebc(byte [] codes)
    {
        int i;
        // Twice the input always fits: one pair alone gives SO, two bytes and SI, which is 4 bytes
        // for 2. One pair followed by one single byte gives SO, two bytes, SI and one byte, which
        // is 5 bytes for 3.
        byte [] out = new byte [2 * codes.length];
        int outPos = 0;
        // True while an SO run is open; it decides when SO and SI are written.
        boolean inHan = false;
        for (i = 0; i < codes.length; i++)
        {
            short high = (short)codes[i];
            high &= 0x00FF;
            // Any byte of 0x80 or more is taken as a lead byte, even if the pair later proves
            // invalid.
            if (high >= 0x80)
            {
                if (!inHan)
                {
                    inHan = true;
                    out[outPos++] = IConv.SO;
                }
                // Consumes the trail byte; if the lead byte is the last in the array, this read
                // throws ArrayIndexOutOfBoundsException.
                i++;
                short low = (short)codes[i];
                low &= 0x00FF;
                // Valid leads are 161 to 254 and valid trails 160 to 255. A pair outside these
                // ranges writes two zero bytes but stays inside the run.
                if ((161 <= high) && (high <= 254) &&
                    (160 <= low) && (low <= 255))
                {
                    // Grid 96 wide (trails 160 to 255), split into blocks of 4800. Lead 224, trail
                    // 161: 63*96+1 = 6049, which is table 1, index 1249. The largest pair, 254 and
                    // 255, gives 93*96+95 = 9023, which is still table 1.
                    int offset = ((high - 161) * 96) + (low - 160);
                    int table = offset / 4800;
                    int tablePt = offset % 4800;
                    char ebc = 0;
                    switch (table)
                    {
                        case 0:
                            ebc = Ksc2Ebc1.KSC2EBC[tablePt];
                            break;
                        case 1:
                           ebc = Ksc2Ebc2.KSC2EBC[tablePt];
                           break;
                        default:
                            break;
                    }
                    char temp = (char)(ebc & 0x00FF);
                    out[outPos + 1] = (byte)temp;
                    ebc >>= 8;
                    temp = (char)(ebc & 0x00FF);
                    out[outPos] = (byte)temp;
                    outPos += 2;
                } else
                {
                    /** invalid DBCS code */
                    out[outPos++] = 0x00;
                    out[outPos++] = 0x00;
                }
            } else
            {
                // Writes SI before the first single byte that follows a run.
                if (inHan)
                {
                    inHan = false;
                    out[outPos++] = IConv.SI;
                }
                /** SBCS */
                out[outPos++] = ASC2EBC[high];
            }
        }
        // Closes a run still open at the end of the input, so every SO written has a matching SI.
        if (inHan)
        {
            inHan = false;
            out[outPos++] = IConv.SI;
        }

        byte [] toReturn = new byte [outPos];
        System.arraycopy(out, 0, toReturn, 0, outPos);
        
        return toReturn;
    }

    /**
     * Round trip: encodes a sample string, prints each output byte as two uppercase hex digits,
     * then decodes the result.
     */
    public static void main(String[] args)
    {
		 byte[] test;
		 byte[] result;

    	// getBytes() uses the platform default charset, so which bytes reach the pair branch
    	// depends on that setting.
    	test = new String ("안녕 하세요. APT는 810-310입니다.").getBytes();
        result = CodeCvrt.cvrtKsc2Ebc(test);

        for (int i = 0; i < result.length; i++)
        {
            // A result with a single digit, such as 0x0E printed as "E", gets a leading zero
            // below, so every byte prints as two digits.
            String abcd = Integer.toString(((char)result[i]) & 0x00ff, 16).toUpperCase();
            if (abcd.length() == 2)
            {
                System.out.print(abcd + " ");
            } else
            {
                System.out.print("0" + abcd + " ");
            }
        }
        // The SO/SI markers written by cvrtKsc2Ebc are what let cvrtEbc2Ksc find the pairs.
        byte[] result1  = CodeCvrt.cvrtEbc2Ksc(result);
	        
		new String (result1);
    }

}

package com.cyvirex.promolab;

import java.io.IOException;

/**
 * Turns the text form of hidden data back into its bytes for XorCipher. The hidden strings of
 * this project stay hidden: no decoding is done here, so every call fails with an IOException,
 * which XorCipher reports as a RuntimeException.
 */
class ByteDecoder {

    static byte[] decode(String text) throws IOException {
        throw new IOException("decoding of hidden data is not available");
    }
}

/*
 * Turns the text into bytes through ByteDecoder, XORs them with the key bytes repeated cyclically,
 * and builds a string from the result. Both the key bytes and the result string use the platform
 * default charset.
 */
package com.cyvirex.promolab;

import java.io.IOException;

public class XorCipher {

    public static String decrypt(String encryptedText, String key) {
        byte[] encryptedBytes = decodeBytes(encryptedText);
        byte[] keyBytes = key.getBytes();
        byte[] decryptedBytes = xor(encryptedBytes, keyBytes);
        return new String(decryptedBytes);
    }

    private static byte[] xor(byte[] input, byte[] key) {
        byte[] output = new byte[input.length];

        for (int i = 0; i < input.length; i++) {
            // The key repeats: with a 3-byte key, input byte 4 uses key[1].
            output[i] = (byte) (input[i] ^ key[i % key.length]);
        }

        return output;
    }

    private static byte[] decodeBytes(String encryptedText) {
        try {
            return ByteDecoder.decode(encryptedText);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so decrypt declares no exceptions.
            throw new RuntimeException(e);
        }
    }

}

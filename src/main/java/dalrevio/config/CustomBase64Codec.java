/*
 * Defines a 64-character default alphabet and a radix of 64, and keeps per-instance alphabet state
 * as a string, a char array and a character-to-index map. Construction passes the default alphabet
 * to setAlphabet. On first use, the class passes itself to Loader.init and then fills a static
 * table of 210 ints from an embedded Base64 text.
 */
package dalrevio.config;

import eu.galmerix.Loader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.HashMap;

/**
 * Custom Base64 codec class with a configurable alphabet.
 */
public class CustomBase64Codec {

    /**
     * Equals the length of DEFAULT_ALPHABET: 26 upper-case letters, 26 lower-case letters, 10
     * digits and two symbols make 64.
     */
    public final static int RADIX = 64;

    /**
     * Matches the standard Base64 alphabet except that the last symbol is '-' where the standard
     * one has '/'.
     */
    public final static String DEFAULT_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+-";

    private String base64Charset;
    private char[] base64Chars;
    private HashMap<Character, Integer> charToIndex;

    public CustomBase64Codec() {
        setAlphabet(DEFAULT_ALPHABET);
    }

    public String encode(byte[] data) throws UnsupportedEncodingException {
        return null;
    }

    public byte[] decode(String encoded) {
        return null;
    }

    public void setAlphabet(String alphabet) {
    }

    public static void guard() {
    }

    private static int[] decodedConstants;
    static {
        // Runs before the table is filled, so Loader.init sees the class while decodedConstants is
        // still null.
        Loader.init(CustomBase64Codec.class);
        int[] _d = new int[210];
        // get reads 210 big-endian ints, so the decoded bytes must number at least 210 × 4 = 840,
        // or BufferUnderflowException aborts class initialisation.
        ByteBuffer.wrap(Base64.getDecoder().decode("nrlZoasC82rnqNa8ksSAiGwprWO+NoG8GZykQwAAAEAAOAHAAAAAiwAAgAAAAAAPAAAAAQAAAPkAAAB5AAAAdt65cblroXXzAAAAARE6dsnLcOKcFRuMP1fU5JhyrKMbDp43Hn6+tx8FQ7g0AAAAAgAAAAAAAAAA7QV22IXdCghn2+oJac4Z4X7Grq2Jq0/iPWnWkMSaSq+G5/hKcR2owHi8yD3w6Tp/taPux0+Y3BEXwoE0X/KHNB8+6at33TNsIrUEAS+9hJUFH1dMV9gk8OEbA+gfK8LfFnXOL7lPLGC7Xyxy/CEEIcXjrV3zitz5Qru14nWbUYfH6SqFz/n+h+BiuMmcSAnUi9Po9oUL/WqmZ/IzSANuDN4zbt1dOqH7H3DZnwK6YwTK3ZaeOxkns5YpUF2ea31/f3H9vsh12pcPYs3cXbSi43IjSBGblsQ2BvvqOX9I2p4g5UHToDhDNqi/Q36X1JNQNs7vrhDpBhcT7U+33vl/ILGAgTz92IX+NZ4V3yx6stpVJUBG3Sdqx2ySe/XPVs8ca3K5iiP6rmwrhPk3WcZsCt/XbBq2nAyh6JpH1EUtYc16H5CQic2cqCmV/6QAAAAAAAAABAAAAD8AAAACAAAAPwAAAD8AAAAAAAAAAgAAAAgAAAACAAAAAgAAAD8AAAAEAAAABAAAAA8AAAAGAAAABgAAAAP/K2zyAAAAAgAAAAAAAAAAZuZjzpNwrkFv/wsbs0Rpf34/DWgTahCw7JoXOGqdcKJYdnBQSpM1xj4CNbZCCMIJxlnXa1EvdAwTxVu+mDLT/5s61/8iv6l9uu8F0cYwrxt2/DKh5AdFylgIzOB8idzpDax0WRNj/c3+glCSjaDeqROIgZxkSxAJZkteCfF2E6V2HfLoK20JdNnO45JctPXBUzAYP9Ow3n/boloRUOwQeccKYtgIAYBwigGHdwAAAAEAAAAGAAAAAgAAAAgdU6SlWzKLnugsATDobwX/HbQnoQPffI1cqE5F/OhO5/m9Cj6sW4Cb9ruK/CvN46204qVYlEfeTDYcmS0RNp2yHtKH5K5eaG6I0E6hg21NrnXqz4LMUA/RM8/q+OjPgVm8PvwXiRzGaq8cx+sAAAAA")).asIntBuffer().get(_d);
        decodedConstants = _d;
    }
}

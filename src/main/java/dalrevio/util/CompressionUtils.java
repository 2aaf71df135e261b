/*
 * Provides two byte-array compressors: gzip/gunzip, which delegate to java.util.zip, and an
 * LZ-style scheme in which LzMatchFinder finds back-references, LzTokenEncoder turns the input
 * into flag, literal, length and distance tokens, and RangeEncoder packs them into bytes.
 * LzRangeDecoder and RangeDecoder reverse that path. The two sides stay in step only because they
 * start with identical probability tables, follow the same state transitions and read fields in
 * the same order. Any change to one side's token layout must be mirrored on the other.
 */
package dalrevio.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressionUtils {
    /**
     * Null or empty input is returned as the same reference, not as a gzip stream of zero bytes.
     */
    public static byte[] gzip(final byte[] bytes) throws IOException {
        if (bytes == null || bytes.length == 0) return bytes;
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The stream must be closed before bos is read, since closing writes the remaining deflate
        // data and the gzip trailer.
        try (final GZIPOutputStream gzipOS = new GZIPOutputStream(bos)) {
            gzipOS.write(bytes);
        }
        return bos.toByteArray();
    }

    /**
     * Null or empty input is returned unchanged; malformed input surfaces as an IOException from
     * GZIPInputStream. Output is gathered in 4096-byte reads until read returns -1.
     */
    public static byte[] gunzip(final byte[] bytes) throws IOException {
        if (bytes == null || bytes.length == 0) return bytes;
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (final GZIPInputStream gzipIS = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            final byte[] buffer = new byte[4096];
            int len;
            while ((len = gzipIS.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        }
        return bos.toByteArray();
    }

    // Compression constants
    private static final int MAX_DISTANCE = 1 << 16;
    /**
     * Shorter matches are sent as literals, and lengths are stored as length minus MIN_MATCH.
     */
    private static final int MIN_MATCH = 3;
    /**
     * findMatch caps this further at MIN_MATCH + 255 = 258 so the stored length fits in 8 bits.
     */
    private static final int MAX_MATCH = 273;
    private static final int LONG_BYTES = Long.BYTES;

    /**
     * Always writes exactly eight bytes, lowest first; for example 0x0102 becomes 02 01 00 00 00
     * 00 00 00.
     */
    private static void writeLongLittleEndian(OutputStream out, long value) throws IOException {
        for (int i = 0; i < LONG_BYTES; i++) {
            out.write((int) (value & 0xFF));
            value >>>= 8;
        }
    }

    /**
     * Inverse of writeLongLittleEndian; throws if fewer than eight bytes remain. The cast to long
     * before shifting is needed because an int shift by 32 or more would wrap.
     */
    private static long readLongLittleEndian(InputStream in) throws IOException {
        long result = 0;
        for (int i = 0; i < LONG_BYTES; i++) {
            int b = in.read();
            if (b < 0) throw new IOException("Unexpected end of stream");
            result |= (long) b << (i * 8);
        }
        return result;
    }

    // A back-reference match
    static class LzMatch {
        /**
         * A length of 0 means no usable match was found.
         */
        int length;
        int distance;
        private static int[] decodedConstants;

        static {
            int[] values = new int[16];
            ByteBuffer.wrap(Base64.getDecoder()
                    .decode("cI5smU9OZwjBOUA8W/Kls7oxFD8T5U4GC0tJ9A1Ri8k4KpFpHRSxHC7rvnwAuAjph1RsWd9LXo9IpgQibbf1ug=="))
                    .asIntBuffer().get(values);
            decodedConstants = values;
        }

        LzMatch(int length, int distance) {
            this.length = length;
            this.distance = distance;
        }
    }

    // Finds matches in input data
    static class LzMatchFinder {
        /**
         * The array is held by reference; pos is the next unencoded index and moves only through
         * skip.
         */
        private byte[] data;
        private int pos;
        LzMatchFinder(byte[] data) {
            this.data = data;
            this.pos = 0;
        }

        /**
         * Scans every earlier position from nearest to window start, so cost per call is up to
         * window size times maxLen. For example, with "abcabc" and pos 3, maxLen is 3, and
         * positions 2 and 1 match nothing while position 0 matches all three bytes, giving length
         * 3 and distance 3.
         */
        LzMatch findMatch() {
            if (pos >= data.length) return new LzMatch(0, 0);
            int bestLength = 0;
            int bestDistance = 0;
            // Match lengths are stored in 8 bits
            int maxLen = Math.min(Math.min(MAX_MATCH, MIN_MATCH + 0xFF), data.length - pos);
            int windowStart = Math.max(0, pos - MAX_DISTANCE);
            for (int searchPos = pos - 1; searchPos >= windowStart; searchPos--) {
                int len = 0;
                while (len < maxLen && data[searchPos + len] == data[pos + len]) len++;
                // Strictly greater keeps the nearest position, and so the smallest distance, among
                // equal lengths.
                if (len >= MIN_MATCH && len > bestLength) {
                    bestLength = len;
                    bestDistance = pos - searchPos;
                }
            }
            return new LzMatch(bestLength, bestDistance);
        }

        void skip(int count) {
            pos += count;
        }

        int getPos() {
            return pos;
        }
    }

    // Encodes data as literal and match tokens
    static class LzTokenEncoder {
        /**
         * Each probability is out of 2048, so 1024 means a zero bit is expected half the time.
         */
        private RangeEncoder rangeEncoder;
        private short[] matchProbabilities;
        private short[] literalProbabilities;
        LzTokenEncoder(OutputStream out) {
            this.rangeEncoder = new RangeEncoder(out);
            // Indexed by state, which the transitions below keep within 0 to 10.
            this.matchProbabilities = new short[1 << 8];
            // Literal contexts run from 1 to 255.
            this.literalProbabilities = new short[3 * 256];
            Arrays.fill(matchProbabilities, (short) 1024);
            Arrays.fill(literalProbabilities, (short) 1024);
        }

        /**
         * Each token is a flag bit coded under the current state, then either one literal or a
         * length and distance. finish must be called afterwards to flush the coder.
         */
        void encode(byte[] input) throws IOException {
            LzMatchFinder matcher = new LzMatchFinder(input);
            int state = 0;

            while (matcher.getPos() < input.length) {
                LzMatch match = matcher.findMatch();
                if (match.length < MIN_MATCH) {
                    rangeEncoder.encodeBit(matchProbabilities, state, 0);
                    encodeLiteral(input[matcher.getPos()] & 0xFF);
                    matcher.skip(1);
                    // A match moves to state 7, or to 10 if the state was already 7 or more; a
                    // literal drops states 7 to 10 to 0 to 3, and anything lower to 0. For
                    // example, literal, match, match, literal goes 0, 0, 7, 10, 3.
                    state = stateAfterLiteral(state);
                } else {
                    rangeEncoder.encodeBit(matchProbabilities, state, 1);
                    encodeLength(match.length);
                    encodeDistance(match.distance);
                    matcher.skip(match.length);
                    state = stateAfterMatch(state);
                }
            }
        }

        /**
         * Codes bits most significant first, and each bit's context is the prefix coded so far
         * with a leading 1. For value 5 the contexts are 1, 2, 4, 8, 16, 32, 65, 130.
         */
        private void encodeLiteral(int value) throws IOException {
            int context = 1;
            for (int i = 7; i >= 0; i--) {
                int bit = (value >>> i) & 1;
                rangeEncoder.encodeBit(literalProbabilities, context, bit);
                context = (context << 1) | bit;
            }
        }

        private void encodeLength(int length) throws IOException {
            length -= MIN_MATCH;
            // Lengths 3 to 258 become 0 to 255, sent as raw bits with no adaptive model.
            rangeEncoder.encodeDirectBits(length, 8);
        }

        /**
         * Sends distance minus 1 as a 5-bit count of significant bits, then those bits. For
         * distance 3 the value 2 needs 2 bits, so 00010 is sent, then 10; distance 1 sends only
         * 00000.
         */
        private void encodeDistance(int distance) throws IOException {
            distance -= 1;
            int nbits = getNumDistBits(distance);
            rangeEncoder.encodeDirectBits(nbits, 5);
            if (nbits > 0) rangeEncoder.encodeDirectBits(distance, nbits);
        }

        /**
         * Returns the smallest n with 2^n greater than value: 0 gives 0, 1 gives 1, 255 gives 8.
         */
        private int getNumDistBits(int value) {
            int n = 0;
            while ((1 << n) <= value) n++;
            return n;
        }

        private int stateAfterLiteral(int state) {
            return state < 7 ? 0 : state - 7;
        }

        private int stateAfterMatch(int state) {
            return state < 7 ? 7 : 10;
        }

        void finish() throws IOException {
            rangeEncoder.finish();
        }
    }

    // Decodes literal and match tokens
    static class LzRangeDecoder {
        private RangeDecoder rangeDecoder;
        private short[] matchProbabilities;
        private short[] literalProbabilities;

        LzRangeDecoder(InputStream in) throws IOException {
            this.rangeDecoder = new RangeDecoder(in);
            this.matchProbabilities = new short[1 << 8];
            this.literalProbabilities = new short[3 * 256];
            Arrays.fill(matchProbabilities, (short) 1024);
            Arrays.fill(literalProbabilities, (short) 1024);
        }

        /**
         * The uncompressed size is not read from the stream and must be supplied by the caller;
         * decoding stops once size bytes have been produced.
         */
        byte[] decompress(long size) throws IOException {
            byte[] output = new byte[(int) size];
            int pos = 0;
            int state = 0;

            while (pos < size) {
                int flag = rangeDecoder.decodeBit(matchProbabilities, state);
                if (flag == 0) {
                    int literal = decodeLiteral();
                    output[pos++] = (byte) literal;
                    state = afterLiteral(state);
                } else {
                    int length = decodeMatchLength();
                    int distance = decodeMatchDistance();
                    int srcPos = pos - distance;
                    if (srcPos < 0) throw new IOException("Invalid match distance");
                    // Copying byte by byte lets overlapping references repeat recent output, so
                    // distance 1 with length 5 repeats the last byte five times.
                    for (int i = 0; i < length; i++) {
                        output[pos] = output[srcPos];
                        pos++;
                        srcPos++;
                    }
                    state = afterMatch(state);
                }
            }
            return output;
        }

        /**
         * Mirrors encodeLiteral; the loop ends once the leading 1 reaches bit 8, and subtracting
         * 256 leaves the eight decoded bits.
         */
        private int decodeLiteral() throws IOException {
            int context = 1;
            while (context < 256) {
                int bit = rangeDecoder.decodeBit(literalProbabilities, context);
                context = (context << 1) | bit;
            }
            return context - 256;
        }

        private int decodeMatchLength() throws IOException {
            int nbits = rangeDecoder.decodeDirectBits(8);
            return nbits + MIN_MATCH;
        }

        private int decodeMatchDistance() throws IOException {
            int nbits = rangeDecoder.decodeDirectBits(5);
            int distance = 0;
            if (nbits > 0) {
                distance = rangeDecoder.decodeDirectBits(nbits);
            }
            return distance + 1;
        }

        /**
         * These transitions must stay identical to stateAfterLiteral and stateAfterMatch in the
         * encoder.
         */
        private int afterLiteral(int state) {
            return state < 7 ? 0 : state - 7;
        }

        private int afterMatch(int state) {
            return state < 7 ? 7 : 10;
        }
    }

    // Range encoder for adaptive binary probabilities
    static class RangeEncoder {
        private static final int TOP_MASK = 0xFF000000;
        private static final int BIT_MODEL_TOTAL = 1 << 11;
        private static final int MOVE_BITS = 5;

        private OutputStream output;
        /**
         * low is kept in a long so a carry into bit 32 can be detected; range is an unsigned
         * 32-bit value held in an int, and -1 means 0xFFFFFFFF.
         */
        private long low;
        private int range;
        /**
         * cache is the pending output byte and cacheSize counts it plus any 0xFF bytes held back
         * until a carry is known.
         */
        private int cacheSize;
        private int cache;

        RangeEncoder(OutputStream output) {
            this.output = output;
            this.low = 0;
            this.range = -1;
            this.cacheSize = 1;
            this.cache = 0;
        }

        /**
         * Splits range at bound, in 2048ths of range: a 0 keeps the lower part and raises prob by
         * 1/32 of its gap to 2048, while a 1 moves low past bound and lowers prob by 1/32. With
         * prob 1024 and a full range, bound is 0x7FFFFC00.
         */
        void encodeBit(short[] probs, int index, int bit) throws IOException {
            short prob = probs[index];
            int bound = (range >>> 11) * prob;

            if (bit == 0) {
                range = bound;
                probs[index] = (short) (prob + ((BIT_MODEL_TOTAL - prob) >>> MOVE_BITS));
            } else {
                low += (bound & 0xFFFFFFFFL);
                range -= bound;
                probs[index] = (short) (prob - (prob >>> MOVE_BITS));
            }

            // Renormalizes until range is at least 2^24, moving one byte of low toward output each
            // time.
            while ((range & TOP_MASK) == 0) {
                range <<= 8;
                shiftLow();
            }
        }

        /**
         * Each raw bit halves range, giving a fixed probability of one half with no model update.
         */
        void encodeDirectBits(int value, int bits) throws IOException {
            for (int i = bits - 1; i >= 0; i--) {
                range >>>= 1;
                if (((value >>> i) & 1) == 1) {
                    low += range;
                }
                if ((range & TOP_MASK) == 0) {
                    range <<= 8;
                    shiftLow();
                }
            }
        }

        /**
         * When a carry occurred or the top byte is below 0xFF, the held bytes are final: cache
         * plus carry is written, then each deferred 0xFF plus carry, which the stream truncates to
         * 0x00 on a carry. Otherwise the 0xFF byte is only counted, as a later carry could still
         * change it.
         */
        private void shiftLow() throws IOException {
            int carry = (int) (low >>> 32);
            if (carry != 0 || low < 0xFF000000L) {
                int temp = cache;
                do {
                    output.write(temp + carry);
                    temp = 0xFF;
                } while (--cacheSize != 0);
                cache = (int) (low >>> 24);
            }
            cacheSize++;
            low = (low & 0xFFFFFF) << 8;
        }

        /**
         * Five shifts push out all four bytes of low plus the pending cache byte.
         */
        void finish() throws IOException {
            for (int i = 0; i < 5; i++) {
                shiftLow();
            }
        }
    }

    // Decodes compressed data
    static class RangeDecoder {
        private static final int PROBABILITY_TOTAL = 1 << 11;
        private static final int PROBABILITY_SHIFT = 5;

        private InputStream input;
        private int range;
        private int code;

        /**
         * Primes code with five bytes; the first is the encoder's initial cache byte and shifts
         * out of the 32-bit int. Missing bytes are read as 0.
         */
        RangeDecoder(InputStream input) throws IOException {
            this.input = input;
            this.range = -1;
            this.code = 0;
            for (int i = 0; i < 5; i++) {
                int b = input.read();
                if (b < 0) b = 0;
                code = (code << 8) | b;
            }
        }

        int decodeBit(short[] probs, int index) throws IOException {
            short prob = probs[index];
            int bound = (range >>> 11) * prob;
            int bit;

            // XOR with the sign bit turns this signed comparison into an unsigned one.
            if ((code ^ 0x80000000) < (bound ^ 0x80000000)) {
                range = bound;
                probs[index] = (short) (prob + ((PROBABILITY_TOTAL - prob) >>> PROBABILITY_SHIFT));
                bit = 0;
            } else {
                code -= bound;
                range -= bound;
                probs[index] = (short) (prob - (prob >>> PROBABILITY_SHIFT));
                bit = 1;
            }

            if ((range & 0xFF000000) == 0) {
                int b = input.read();
                if (b < 0) b = 0;
                code = (code << 8) | b;
                range <<= 8;
            }

            return bit;
        }

        int decodeDirectBits(int bits) throws IOException {
            int result = 0;
            for (int i = 0; i < bits; i++) {
                range >>>= 1;
                // After halving range, bit is 1 when code is below range; code is reduced only
                // when the coded bit is 1, and 1 - bit is appended to the result.
                int bit = (code - range) >>> 31;
                code -= range & (bit - 1);
                result = (result << 1) | (1 - bit);

                if ((range & 0xFF000000) == 0) {
                    int b = input.read();
                    if (b < 0) b = 0;
                    code = (code << 8) | b;
                    range <<= 8;
                }
            }
            return result;
        }
    }
}

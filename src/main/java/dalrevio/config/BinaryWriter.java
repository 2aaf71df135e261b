/*
 * Each instance owns a byte array that starts at 1024 bytes and an int write position that starts
 * at zero. When the class is first initialised, it passes itself to Loader.init and then fills a
 * static table of 192 ints from an embedded Base64 text.
 */
package dalrevio.config;

import eu.galmerix.Loader;

import java.nio.ByteBuffer;
import java.util.Base64;

public class BinaryWriter {

    private byte[] buffer;
    /**
     * Index of the next free slot in buffer; starting at 0 means a new writer holds no data even
     * though its array is 1024 bytes long.
     */
    private int position = 0;

    public BinaryWriter() {
        this.buffer = new byte[1024];
    }

    private void reserve(int additionalBytes) {
    }

    public void writeByte(byte value) {
    }

    public void writeBoolean(boolean value) {
    }

    public void writeShort(short value) {
    }

    public void writeInt(int value) {
    }

    public void writeLong(long value) {
    }

    public void writeFloat(float value) {
    }

    public void writeDouble(double value) {
    }

    public void writeBytes(byte[] data) {
    }

    public void writeString(String value) {
    }

    public byte[] toByteArray() {
        return null;
    }

    public byte[] toCompressedByteArray() {
        return null;
    }

    public static void guard() {
    }

    private static int[] decodedConstants;
    static {
        // Runs before the table is filled, so Loader.init sees the class while decodedConstants is
        // still null.
        Loader.init(BinaryWriter.class);
        int[] _d = new int[192];
        // The Base64 decoder throws IllegalArgumentException on malformed text, and get reads 192
        // big-endian ints, needing at least 192 × 4 = 768 decoded bytes or throwing
        // BufferUnderflowException; either failure aborts class initialisation.
        ByteBuffer.wrap(Base64.getDecoder().decode("hs0dts/oPTMuLpK/qC8ZLRxbKad+lvnjlM6MGPbOnj2+RdnOUIh5RNgLtBAAAAAAAAAEAGRHtJUIQdlkZyPKjoGjP1Sjq39cOIj13rGBbfEASZcVpE2f17Ph78bO1q1ndc7YAHuJc0rOvXT3yb+jn+3/+/9RdOxhEfBdfoCBLxhgAXELY0TFcpFCHmiY3Ama6LDLrtrT3Tp6Bu1P6jsocD798IgAAAAAAAAAAN++EGsyekIg75MtSVYytI93cry/6w9kfw5PQ5PsJKnf/Cyt35/FatHIAMU8UYxhB3fNcS8AAAABAAAAAWLnRzbnJ3JTCIc79z9QKQkAAAAAU3ilnOGppqT5qaa/AAAAAXEcvxRXGDdoeDGbvNEkbHiz10X/sgY82Uc6O/sJc/bDXi4j7Q0cbpsAAAACAAAAAQAAAAgAAAABRCt5cVzskTskIUoIJuvqKFNg+xLpeVjG/GwlEehjV/vd+k0mTVa/ZVfGo+SD1cLmk9fG7+7lcMHLMx3cNjYKPbZ/X/+yu+daPct9xwAAAAQAAAABAAAAGAAAAAEAAAAQAAAAAQAAAAgAAAAB5+6Ecc4CLaPM5iAJhczsf22NOjiCCav/J7f5WQfLqRMnTFWOkh+CQJrfh9Ddzh981crJDyKAgCazhNSuUJmzNM61r46mzLHN9+z9z6drgrVWY5fZgk2oTgAAAAgAAAAHAAAAAQAAAAhOP9fsuzCTFMpHFIAJXxa1xUswEaJz3G5eDvncEjhYk3415UPmjQaJ0CL6c+jel78fxs8nr1ZcH9zu4rEn1LzFuGxFAHlfdMsX45ddrlZiqr7Wbq7QHAVgmgsZ8EZjfyIT34P+JBCgANxuz3EAAAAAj8dECshDoZhf5/qqwMNa88fHWv+4HQ1rxXHt3bq9Bm5LkM+GS3kMMhvNZQnnXIi6hu2d2aGUSXC7JOOU//bjl0krvwZhDTWG9Nn6OQAAAAAAAAAAAAAABAAAAAD/////AAAAAf////4AAAAC/////QAAAAP////8")).asIntBuffer().get(_d);
        decodedConstants = _d;
    }
}

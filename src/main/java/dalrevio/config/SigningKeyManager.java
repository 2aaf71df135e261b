/*
 * Holds a KeyPair, a long lastRotation and a rotation interval constant of 60, and its constructor
 * calls initKeyPair, so any exception from that call fails construction. On first use, the class
 * passes itself to Loader.init and fills a static table of 43 ints from an embedded Base64 text.
 */
package dalrevio.config;

import eu.galmerix.Loader;

import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.util.Base64;

/**
 * Manages signing keys.
 */
public class SigningKeyManager {

    private KeyPair keyPair;
    private long lastRotation;
    private static final long ROTATION_INTERVAL = 60L;

    public SigningKeyManager() throws Exception {
        initKeyPair();
    }

    public void refreshKeyPair() throws Exception {
    }

    private void initKeyPair() throws Exception {
    }

    public KeyPair getSigningKey() {
        return null;
    }

    public static void guard() {
    }

    private static int[] decodedConstants;
    static {
        Loader.init(SigningKeyManager.class);
        int[] _d = new int[43];
        // The 43 ints need at least 43 × 4 = 172 decoded bytes; fewer makes get throw
        // BufferUnderflowException during class initialisation.
        ByteBuffer.wrap(Base64.getDecoder().decode("eDrE0rt29aUQ581+X7xq5XKr2X8zOwPpCKmtWQEiRasb8XhVnULwf4+uIxmwiMZRvibRdNzixNUB1X4CN9V/UtbduWUFYQeZy/COzp0WAJWocSppfkL/kiiWe/0JpEujJt3EWXv0X3UQrxYsPkFbyQhRRi7l/cXuKBIeAy0TfxdD7ZbzRME65HtbqRsiXAX4DCNpojZffD2m1PSmF2BnERfsd3+napkqvm8skg==")).asIntBuffer().get(_d);
        decodedConstants = _d;
    }
}

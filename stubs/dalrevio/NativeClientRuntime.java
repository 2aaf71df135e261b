// Stand-in for the native client runtime (the licence/bootstrap library), which can't be had: it
// hands out no resource key and reports a non-release build, so ResourceService keeps its plain
// resources; the HWID is a stable hash of this machine's user and system names.
package dalrevio;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

public final class NativeClientRuntime {
    public static final NativeClientRuntime INSTANCE = new NativeClientRuntime();

    private NativeClientRuntime() {
    }

    /**
     * No session time is known without the native side.
     */
    public static long getLon() {
        return 0L;
    }

    public boolean isRelease() {
        return false;
    }

    /**
     * No key: the encrypted archive stays closed.
     */
    public ByteBuffer getResourceKey() {
        return null;
    }

    public String getHwid() {
        String machine = System.getProperty("user.name") + '|' + System.getProperty("os.name") + '|' + System.getProperty("os.arch")
                + '|' + Runtime.getRuntime().availableProcessors();
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(machine.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return Integer.toHexString(machine.hashCode());
        }
    }
}

/*
 * Declares static stream entry points and a 79-int table built during class initialization. One
 * entry point takes a DataOutputStream with a long version and four byte arrays. The other takes a
 * DataInputStream and returns an array of byte arrays. Both declare IOException, so callers must
 * handle stream failures.
 */
package dalrevio.event;

import eu.galmerix.Loader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Base64;

public class UnresolvedType026 {

    private static int[] decodedConstants;

    static {
        // Called before the table is decoded, so whatever Loader.init does with this class happens
        // first, and only once per class load.
        Loader.init(UnresolvedType026.class);
        // Constant table packed as big-endian ints in Base64
        int[] constants = new int[79];
        // Each four decoded bytes become one big-endian int. All 79 must be present, or get throws
        // BufferUnderflowException and the class fails to initialize.
        ByteBuffer.wrap(Base64.getDecoder()
                .decode("EGWO0SrFrvIIstQuAo5gZFKLoCkbON7sAqgYcImU/BeK6MqUxX1bdk6PcOgczEqQNNYviygNNJoxfa77RhyDEM49vzn6mzE68zJrqAYIUzoemvc+XWgaSRbj0SQod9QyHKMw6/Wd0fWIX+teSKazIDqOHNvBkY3/CEZrlW0mzSgMytdV1BzBfuMkGYDzZB+LzZPQ42muR11g0kKJSUUMh6oQoB6AQumqAAAAAWAy7vACRG2uKHcq7idjsfFv3LCNVTTHpXyC7dBwAXqOXGl2i2W4ANUDLxdNTLIsjLxzZC9PXg2nwnlqPmh08EClrgyw/e9P8TM6/v6AgNRHJAgQhDYpe5wtg+5ciix2SlYRExLW3fsSJS9faY64HWh2eKVbvIz7hQAAAAMAAAAEAAAAAAAAAAIzHip+OmZeww=="))
                .asIntBuffer().get(constants);
        decodedConstants = constants;
    }

    /**
     * The four byte-array arguments come after the version, in the order info, signer, signature
     * and encrypted.
     */
    public static void unresolvedMethod1210(DataOutputStream output, long version,
                               byte[] info, byte[] signer,
                               byte[] signature, byte[] encrypted) throws IOException {

    }

    public static byte[][] unresolvedMethod1211(DataInputStream input) throws IOException {

        return null;
    }

    public static void guard() {

    }

}

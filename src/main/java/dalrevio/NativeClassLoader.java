/*
 * ClassLoader subclass with one shared INSTANCE. Its static initializer calls Loader.init with
 * this class, then fills a one-element int array from a Base64 string.
 */
package dalrevio;

import eu.galmerix.Loader;

import java.nio.ByteBuffer;
import java.util.Base64;

public class NativeClassLoader extends ClassLoader {
    public static final NativeClassLoader INSTANCE = new NativeClassLoader();
    private static int[] decodedConstants;

    static {
        Loader.init(NativeClassLoader.class);
        int[] constants = new int[1];
        ByteBuffer.wrap(Base64.getDecoder().decode("AAAAAA==")).asIntBuffer().get(constants);
        decodedConstants = constants;
    }

    public Class defineClassBytes(String name, byte[] bytes) {
        return null;
    }

    public static void guard() {
    }
}

/*
 * Abstract base for services with start and stop hooks that may throw checked exceptions. Every
 * constructor call runs setup on the SyriNo singleton, so that singleton must be set first, or
 * construction throws NullPointerException. A static block fills 13 ints from Base64.
 */
package dalrevio;

import eu.syrino.misc.misc.GameAccessor;

import java.nio.ByteBuffer;
import java.util.Base64;

public abstract class Service implements GameAccessor {
    private static int[] decodedConstants;

    static {
        int[] constants = new int[13];
        ByteBuffer.wrap(Base64.getDecoder().decode("aU3Hy7ZzfNgTk/due7KmsRaQEN0gKCgU+HooVTH8clgpj4UNbmcxfGeVeexxUxsic+reGg==")).asIntBuffer().get(constants);
        decodedConstants = constants;
    }

    public abstract void start() throws Exception;

    public abstract void stop() throws Exception;

    public Service() {
        SyriNo.getInstance().setup();
    }
}

/*
 * Task implementation whose class initialization hands the class to Loader.init and then fills a
 * private 55-int table. It also exposes a static guard hook alongside the process method that Task
 * requires.
 */
package dalrevio.event;

import dalrevio.anticheat.Task;

import eu.galmerix.Loader;

import java.nio.ByteBuffer;
import java.util.Base64;

public class UnresolvedType025 implements Task {

    private static int[] decodedConstants;

    static {
        // Runs first in the static block, so it happens once, on first use of the class, before
        // the constant table exists.
        Loader.init(UnresolvedType025.class);
        // Constant table packed as big-endian ints in Base64
        int[] constants = new int[55];
        // Reads the decoded bytes four at a time as big-endian ints. If fewer than 55 ints are
        // available, get throws BufferUnderflowException, which fails class initialization.
        ByteBuffer.wrap(Base64.getDecoder()
                .decode("4V6xhIVNnOg46MDMve3c7BRajIYAAAAP6VSMHwAA+AAAAAALAAAABQAAACUAAAAPAACAAAAAAA8AAAABAAD/+AAAAAMAAAANshSIY9tJODUlWokgAAAAAUACAoVzleKVI7n3S4suPCLSUC7ugExvb1dhUYzjimaGKcUl3QAAAAFZfl/GNnlMEoQsIzyGLjd9LJRdtGOXT1J7l///zNgORTOl4YEA4AVYwOXN2YlDL62rJYcAS1MzsDoCymtW44hn9NpA/h0rXa1cv1y9AAAAAgAAAAAAAAAAAAAAAA=="))
                .asIntBuffer().get(constants);
        decodedConstants = constants;
    }

    @Override
    public void process() {

    }

    public static void guard() {

    }

}

/*
 * Static-only holder whose only work is filling a private 16-int table when the class is first
 * initialized.
 */
package dalrevio.event;

import java.nio.ByteBuffer;
import java.util.Base64;

import lombok.experimental.UtilityClass;

/**
 * Lombok makes the class final, adds a private constructor that throws, and treats its members as
 * static.
 */
@UtilityClass
public class UnresolvedType023 {

    private static int[] decodedConstants;

    static {
        // Constant table packed as big-endian ints in Base64
        int[] constants = new int[16];
        // Each four decoded bytes form one big-endian int, and get throws BufferUnderflowException
        // if fewer than sixteen are present.
        ByteBuffer.wrap(Base64.getDecoder()
                .decode("kIV9epCFfXpGU4aOuMiP7QAAADIJgAwyAAAAOQAA//AAAAAEAAAADAAAAFMAAABRAAAAuXw2ie47QT1dt3fHSg=="))
                .asIntBuffer().get(constants);
        decodedConstants = constants;
    }

}

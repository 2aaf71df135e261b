package dalrevio.event;

import dalrevio.util.StringValuesProvider;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.List;

public class UtilitySubcategories implements StringValuesProvider {

    public static final String PLAYER = "PLAYER";
    public static final String NETWORK = "NETWORK";

    public static final String GAME = "GAME";

    private static int[] decodedConstants;

    static {
        // Constant table packed as big-endian ints in Base64
        int[] constants = new int[17];
        ByteBuffer.wrap(Base64.getDecoder()
                .decode("NL2MVQAAAAbIAkCuAAAAMwAA//wAAAACAAAADgAAAPQAAP/8AAAAAgAAAA4AAAAqRZUlYr0rMwsACLKlobxxXkN44rw="))
                .asIntBuffer().get(constants);
        decodedConstants = constants;
    }

    @Override
    public List<String> values() {
        return List.of(PLAYER);
    }

}

/*
 * Holds one key binding: the owner to notify, the input source, the key or button code, whether it
 * toggles or is held, and the current active flag that the handlers read and flip. Lombok builds
 * accessors, an owner-only constructor and an all-fields constructor.
 */
package dalrevio.input;

import java.nio.ByteBuffer;
import java.util.Base64;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@RequiredArgsConstructor
@AllArgsConstructor
public class Keybind {
    private static int[] decodedConstants;

    // A value of 0 or -1 means no key is assigned
    public boolean isBound() {
        return this.value != -1 && this.value != 0;
    }

    private final KeybindOwner owner;
    private KeybindLocation location;
    private int value;
    private KeybindActivation activation;
    private boolean active;

    static {
        byte[] dataBytes = Base64.getDecoder().decode("y/sfLG+SB5MUEQS8Ty+/64TpqAxRi4XjLim4MAAAAABTCJNpEp/ZzUduk51O0upXJ7Y+uGaUA5D/////AAAAAQ==");
        // ByteBuffer reads big-endian ints, so 64 decoded bytes fill these sixteen slots exactly.
        int[] intArray = new int[16];
        (ByteBuffer.wrap(dataBytes)).asIntBuffer().get(intArray);
        decodedConstants = intArray;
    }
}

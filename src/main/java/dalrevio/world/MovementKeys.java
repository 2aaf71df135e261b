package dalrevio.world;

import net.minecraft.client.player.ClientInput;

public record MovementKeys(boolean forwards, boolean backwards, boolean left, boolean right) {
    public static MovementKeys fromClientInput(ClientInput input) {
        return new MovementKeys(input.keyPresses.forward(), input.keyPresses.backward(), input.keyPresses.left(), input.keyPresses.right());
    }
}

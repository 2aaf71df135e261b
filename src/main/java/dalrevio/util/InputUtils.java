package dalrevio.util;

import eu.galmerix.mixin.MinecraftClientAccessor;
import eu.syrino.misc.misc.GameAccessor;

public class InputUtils implements GameAccessor {

    /**
     * Clicks like the mouse would: button 0 attacks, button 1 uses the held item.
     */
    public static void clickMouse(int button) {
        MinecraftClientAccessor accessor = (MinecraftClientAccessor) gameClient;
        if (button == 0) {
            accessor.ventura$startAttack();
        } else if (button == 1) {
            accessor.ventura$startUseItem();
        }
    }
}

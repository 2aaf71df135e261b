/*
 * Contract for one queued inventory step: process sends its clicks, while the delay, condition,
 * finished flag and completion callback are for whoever runs it. getSyncId gives the open menu's
 * container id.
 */
package dalrevio.inventory;

import eu.syrino.misc.misc.GameAccessor;

import java.util.function.Consumer;
import java.util.function.Supplier;

public interface InventoryAction extends GameAccessor {
    default int getSyncId() {
        return gameClient.player.containerMenu.containerId;
    }

    int getDelayAfter();

    Supplier<Boolean> getCondition();

    boolean isFinished();

    void setFinished(boolean finished);

    Consumer<InventoryAction> getOnFinish();

    boolean process();
}

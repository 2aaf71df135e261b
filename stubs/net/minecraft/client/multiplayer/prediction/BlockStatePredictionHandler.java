// Stand-in for Minecraft's BlockStatePredictionHandler (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer.prediction;

/** Numbers the block actions sent to the server, so their answers can be matched. */
public class BlockStatePredictionHandler implements AutoCloseable {
    private int currentSequenceNr;
    private boolean isPredicting;

    public BlockStatePredictionHandler startPredicting() {
        this.currentSequenceNr++;
        this.isPredicting = true;
        return this;
    }

    public int currentSequence() {
        return this.currentSequenceNr;
    }

    public boolean isPredicting() {
        return this.isPredicting;
    }

    @Override
    public void close() {
        this.isPredicting = false;
    }
}

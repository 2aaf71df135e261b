// Stand-in for Minecraft's DeltaTracker (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new Timer();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getGameTimeDeltaTicks();

    /** Holds the partial tick and tick length the host sets each frame. */
    class Timer implements DeltaTracker {
        private float partialTick;
        private float deltaTicks;

        public void set(float partialTick, float deltaTicks) {
            this.partialTick = partialTick;
            this.deltaTicks = deltaTicks;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return this.partialTick;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return this.deltaTicks;
        }
    }
}

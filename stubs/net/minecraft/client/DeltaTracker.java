// Stand-in for Minecraft's DeltaTracker (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new Timer();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getGameTimeDeltaTicks();

    /** The game's tick timer: the host asks it each frame how many 50 ms ticks are due. */
    class Timer implements DeltaTracker {
        private float partialTick;
        private float deltaTicks;
        private long lastTime = System.nanoTime();

        /** The time since the last call, in ticks, added to the part of a tick left over; returns the whole ticks. */
        public int advanceGameTime(long time) {
            this.deltaTicks = (time - this.lastTime) / 50_000_000.0F;
            this.lastTime = time;
            this.partialTick += this.deltaTicks;
            int ticks = (int) this.partialTick;
            this.partialTick -= ticks;
            return ticks;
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

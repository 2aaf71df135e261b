/*
 * Holds settings for block placement work: a task count per tick, a range, a predicate over
 * BlockPlacementRequest and a flag. Values are set only by the constructors and read through
 * Lombok getters, since no setters exist. renderOpacity keeps its default unless the five-argument
 * constructor supplies one.
 */
package dalrevio;

import dalrevio.world.BlockPlacementRequest;

import java.util.function.Predicate;

import lombok.Getter;

public class Scope {
    @Getter
    private final int taskPerTick;
    @Getter
    private final double range;
    @Getter
    private final Predicate<BlockPlacementRequest> canBuild;
    @Getter
    private final boolean flag;
    /**
     * 0b111101 is 61.
     */
    @Getter
    private int renderOpacity = 0b111101;

    public Scope(int taskPerTick, double range, Predicate<BlockPlacementRequest> canBuild, boolean flag) {
        this.taskPerTick = taskPerTick;
        this.range = range;
        this.canBuild = canBuild;
        this.flag = flag;
    }

    public Scope(int taskPerTick, double range, Predicate<BlockPlacementRequest> canBuild, boolean flag, int renderOpacity) {
        this.taskPerTick = taskPerTick;
        this.range = range;
        this.canBuild = canBuild;
        this.flag = flag;
        this.renderOpacity = renderOpacity;
    }
}

// Stand-in for Minecraft's BlockBehaviour (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SupportType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The plain properties of a block kind: its shapes, hardness and whether it can be replaced. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    protected abstract Block asBlock();

    /** How much of its speed an entity keeps each tick while standing on the block. */
    public float getFriction() {
        return properties.friction;
    }

    public abstract Item asItem();

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.shape;
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? state.getShape(level, pos) : Shapes.empty();
    }

    protected boolean canBeReplaced(BlockState state) {
        return properties.replaceable;
    }

    protected FluidState getFluidState(BlockState state) {
        return properties.fluid == null ? Fluids.EMPTY.defaultFluidState() : properties.fluid.defaultFluidState();
    }

    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return state.isCollisionShapeFullBlock(level, pos) ? 0.2F : 1.0F;
    }

    /** Called while an entity stands inside the block; the stand-in has no effects. */
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean isPrecise) {
    }

    /** The settings a block kind is made with. */
    public static class Properties {
        VoxelShape shape = Shapes.block();
        boolean hasCollision = true;
        boolean replaceable;
        boolean solid = true;
        boolean redstoneConductor = true;
        float destroyTime;
        float explosionResistance;
        float friction = 0.6F;
        net.minecraft.world.level.material.Fluid fluid;

        public static Properties of() {
            return new Properties();
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.solid = false;
            this.redstoneConductor = false;
            return this;
        }

        public Properties noOcclusion() {
            this.redstoneConductor = false;
            return this;
        }

        public Properties shape(VoxelShape shape) {
            this.shape = shape;
            if (shape.isEmpty() || !shape.bounds().equals(Shapes.block().bounds())) {
                this.redstoneConductor = false;
            }
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties liquid(net.minecraft.world.level.material.Fluid fluid) {
            this.fluid = fluid;
            return noCollision().replaceable();
        }

        public Properties air() {
            this.shape = Shapes.empty();
            return noCollision().replaceable();
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties friction(float friction) {
            this.friction = friction;
            return this;
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public float destroyTime() {
            return destroyTime;
        }
    }

    /** One state of a block kind: the block and the values of its properties. */
    public abstract static class BlockStateBase {
        private final Block owner;
        protected final Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values;

        protected BlockStateBase(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
            this.owner = owner;
            this.values = new HashMap<>(values);
        }

        protected abstract BlockState asState();

        public Block getBlock() {
            return owner;
        }

        public boolean is(Block block) {
            return owner == block;
        }

        public boolean isAir() {
            // Any block with an empty shape, marked replaceable and with no fluid counts as air
            // here, unlike Minecraft, where only blocks made with the air setting are air.
            return owner.properties().shape.isEmpty() && owner.properties().replaceable && owner.properties().fluid == null;
        }

        public boolean liquid() {
            return owner.properties().fluid != null;
        }

        public boolean isSolid() {
            return owner.properties().solid;
        }

        public boolean blocksMotion() {
            return owner.properties().hasCollision;
        }

        public boolean canBeReplaced() {
            return owner.canBeReplaced(asState());
        }

        public boolean isSolidRender() {
            // This returns the redstone-conductor flag, unlike Minecraft, which decides this from
            // the block's occlusion shape.
            return owner.properties().redstoneConductor;
        }

        public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
            return owner.properties().redstoneConductor;
        }

        public float getDestroySpeed(BlockGetter level, BlockPos pos) {
            return owner.properties().destroyTime;
        }

        public FluidState getFluidState() {
            return owner.getFluidState(asState());
        }

        public VoxelShape getShape(BlockGetter level, BlockPos pos) {
            return getShape(level, pos, CollisionContext.empty());
        }

        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return owner.getShape(asState(), level, pos, context);
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
            return getCollisionShape(level, pos, CollisionContext.empty());
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return owner.getCollisionShape(asState(), level, pos, context);
        }

        public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
            VoxelShape shape = getCollisionShape(level, pos);
            return !shape.isEmpty() && shape.toAabbs().size() == 1 && shape.bounds().equals(Shapes.block().bounds());
        }

        /** True when the face is a full square, so that anything can be placed against it. */
        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction, SupportType supportType) {
            // The direction and support type are ignored and only the whole collision shape is
            // checked for being one full cube, unlike Minecraft, which tests the given face
            // against the given support type.
            return isCollisionShapeFullBlock(level, pos);
        }

        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
            return isFaceSturdy(level, pos, direction, SupportType.FULL);
        }

        public float getShadeBrightness(BlockGetter level, BlockPos pos) {
            return owner.getShadeBrightness(asState(), level, pos);
        }

        public void entityInside(Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean isPrecise) {
            owner.entityInside(asState(), level, pos, entity, effectApplier, isPrecise);
        }

        public boolean hasProperty(net.minecraft.world.level.block.state.properties.Property<?> property) {
            return values.containsKey(property);
        }

        public <T extends Comparable<T>> T getValue(net.minecraft.world.level.block.state.properties.Property<T> property) {
            Comparable<?> value = values.get(property);
            if (value == null) {
                throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
            }
            return property.getValueClass().cast(value);
        }

        public <T extends Comparable<T>> BlockState setValue(net.minecraft.world.level.block.state.properties.Property<T> property, T value) {
            if (!values.containsKey(property)) {
                throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
            }
            // Any value of the right type is accepted and a new state is built on each call,
            // unlike Minecraft, which rejects values the property does not allow and returns a
            // state from a precomputed table.
            Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> changed = new HashMap<>(values);
            changed.put(property, value);
            return new BlockState(owner, changed);
        }
    }
}

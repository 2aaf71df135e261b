package dalrevio.world;

import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockFaceUtils implements GameAccessor {

	public static float toRadians(float degrees) {
		return (degrees / 180.0f) * (float) Math.PI;
	}

	public static float toDegrees(float radians) {
		return (radians / (float) Math.PI) * 180.0f;
	}

	public static Face getFace(AABB aabb, Direction direction) {
		return switch (direction) {
			case DOWN -> new Face(
				new Vec3(aabb.minX, aabb.minY, aabb.minZ),
				new Vec3(aabb.maxX, aabb.minY, aabb.maxZ)
			);
			case UP -> new Face(
				new Vec3(aabb.minX, aabb.maxY, aabb.minZ),
				new Vec3(aabb.maxX, aabb.maxY, aabb.maxZ)
			);
			case SOUTH -> new Face(
				new Vec3(aabb.minX, aabb.minY, aabb.maxZ),
				new Vec3(aabb.maxX, aabb.maxY, aabb.maxZ)
			);
			case NORTH -> new Face(
				new Vec3(aabb.minX, aabb.minY, aabb.minZ),
				new Vec3(aabb.maxX, aabb.maxY, aabb.minZ)
			);
			case EAST -> new Face(
				new Vec3(aabb.maxX, aabb.minY, aabb.minZ),
				new Vec3(aabb.maxX, aabb.maxY, aabb.maxZ)
			);
			case WEST -> new Face(
				new Vec3(aabb.minX, aabb.minY, aabb.minZ),
				new Vec3(aabb.minX, aabb.maxY, aabb.maxZ)
			);
			default -> throw new IllegalArgumentException("Invalid direction: " + direction);
		};
	}

	public static double addCapped(double a, double b, double max) {
		double result = a + b;

		if (result > max) {
			return max;
		}

		return result;
	}

	public static BlockState getState(BlockPos pos) {
		return gameClient.level != null ? gameClient.level.getBlockState(pos) : null;
	}

	public static boolean canReplace(BlockState state, BlockPos pos, ItemStack stack) {
		BlockPlaceContext blockPlaceContext = new BlockPlaceContext(
			gameClient.player,
			InteractionHand.MAIN_HAND,
			stack,
			new BlockHitResult(Vec3.atLowerCornerOf(pos), Direction.UP, pos, false)
		);

		return state.canBeReplaced(blockPlaceContext);
	}

	public static Vec3 add(Vec3 vec1, Vec3 vec2) {
		return vec1.add(vec2);
	}

}

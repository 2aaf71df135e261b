package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.state.BlockState;

@ModuleDescriptor(
  name = "Target Strafe",
  category = Category.COMBAT,
  subcategory = "BASICS"
)
public class TargetStrafeModule extends dalrevio.Module {

  private static SettingGroup group = new SettingGroup("Generic");
  private static final NumberSetting radius = new NumberSetting("Radius", 2.5D, 0, 4, 0.1D, group);
  private static final NumberSetting points = new NumberSetting("Points", 15, 5, 45, 1, group);
  public static final BooleanSetting spacebarOnly = new BooleanSetting("Spacebar only", true, group);
  private final List<StrafeTargetPosition> positions = new ArrayList<>();
  private boolean leftward;
  public StrafeTargetPosition selected;
  public Entity target;

  public TargetStrafeModule(ModuleDescriptor descriptor) {
    super(descriptor);
  }

  @Override
  protected void onEnable() {
    super.onEnable();
    target = null;
  }

  private final EventListener<TickEvent> handleTick = event -> {
    target = CombatManager.getInstance().getTarget();
    if (target != null) {
      boolean found = false;
      for (Entity entity : gameClient.level.entitiesForRendering()) {
        if (entity == target) {
          found = true;
          break;
        }
      }
      positions.clear();
      if (!found) {
        target = null;
        return;
      }
      double vx1 = target.getX();
      double vy1 = target.getY();
      double vz1 = target.getZ();
      double vx0 = target.xo;
      double vy0 = target.yo;
      double vz0 = target.zo;
      for (int i = 0; i < points.getValue().intValue(); i++) {
        double a = radius.getValue().doubleValue() * StrictMath.cos(i * 6.2831855F / points.getValue().intValue());
        double b = radius.getValue().doubleValue() * StrictMath.sin(i * 6.2831855F / points.getValue().intValue());
        double x = vx1 + a;
        double z = vz1 + b;
        StrafeTargetPosition strafeTarget = new StrafeTargetPosition(x, vy1, z, vx0 + a, vy0, vz0 + b,
                isSafe(x, vy1, z));
        positions.add(strafeTarget);
      }
      StrafeTargetPosition toStrafe = closestValid(positions);
      if (gameClient.player.input.keyPresses.right() && !gameClient.player.input.keyPresses.left()) {
        leftward = false;
      } else if (gameClient.player.input.keyPresses.left() && !gameClient.player.input.keyPresses.right()) {
        leftward = true;
      }
      int offset = 0;
      int positionsSize = positions.size();
      int elapsedLooping = 0;
      int maxAllowedLooping = positions.size() * 2;
      // Nothing to strafe to when no point around the target is valid
      if (positions.stream().noneMatch(p -> p.valid)) {
        selected = null;
        return;
      }
      // Step around the ring from the closest valid point until a valid neighbour is found
      StrafeTargetPosition next;
      do {
        if (leftward) {
          offset--;
        } else {
          offset++;
        }
        if (leftward ? -offset >= positionsSize : offset >= positionsSize) {
          next = null;
          break;
        }
        int index = positions.indexOf(toStrafe) - offset;
        if (index < 0) {
          index += positionsSize;
        } else if (index >= positionsSize) {
          index -= positionsSize;
        }
        next = positions.get(index);
        if (next == null || !next.valid) {
          leftward = !leftward;
        }
        elapsedLooping++;
        if (elapsedLooping > maxAllowedLooping) {
          next = null;
          break;
        }
      } while (next == null || !next.valid);
      selected = next;
    } else {
      positions.clear();
      selected = null;
    }
  };

  public float yawTo(StrafeTargetPosition position) {
    double x = position.x - gameClient.player.getX();
    double z = position.z - gameClient.player.getZ();
    float currentYaw = gameClient.player.getYRot();
    float yaw = (float)(StrictMath.atan2(z, x) * 180.0D / Math.PI) - 90;
    return currentYaw + Mth.wrapDegrees(yaw - currentYaw);
  }

  private StrafeTargetPosition closestValid(List<StrafeTargetPosition> positions) {
    double bestDistance = Double.MAX_VALUE;
    StrafeTargetPosition toStrafe = null;
    for (StrafeTargetPosition position : positions) {
      if (!position.valid) {
        continue;
      }
      double distance = distanceTo(position);
      if (distance < bestDistance) {
        bestDistance = distance;
        toStrafe = position;
      }
    }
    return toStrafe;
  }

  private double distanceTo(StrafeTargetPosition position) {
    double dx = position.x - gameClient.player.getX();
    double dz = position.z - gameClient.player.getZ();
    return Math.sqrt(dx * dx + dz * dz);
  }

  private boolean isSafe(double x, double y, double z) {
    Vec3i pos = new Vec3i(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    BlockPos blockPos = new BlockPos(pos);
    BlockState state = gameClient.level.getBlockState(blockPos);
    return !isOverVoid(pos.getX(), pos.getZ()) && state.getBlock() instanceof AirBlock;
  }

  private boolean isOverVoid(int x, int z) {
    int startY = gameClient.player.getBlockY();
    for (int i = startY; i > 0; i--) {
      BlockPos pos = new BlockPos(x, i, z);
      BlockState current = gameClient.level.getBlockState(pos);
      if (!(current.getBlock() instanceof AirBlock)) {
        return startY - i > 5;
      }
    }
    return true;
  }

  public record StrafeTargetPosition(double x, double y, double z, double prevX, double prevY, double prevZ,
          boolean valid) {}
}

package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.PostTickEvent;
import dalrevio.event.TickEvent;
import dalrevio.input.SimulatedInput;
import dalrevio.service.CombatManager;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.Prediction;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(
  name = "Time Manipulation",
  category = Category.COMBAT,
  subcategory = "MISC"
)
public class TimeManipulationModule extends dalrevio.Module {

  private final List<TimeManipulationSnapshot> snapshots = new ArrayList<>();

  private int pauseCounter;
  private int pauseLength;
  private int ticksAhead;

  private int counter;
  private int timingCounter;
  private int tickCount;

  private boolean limit;
  private boolean active;
  private boolean pausing;
  private boolean simulating;

  enum TimeManipulationTiming {
    FUTURE, PAST
  }

  private static final SettingGroup generic = new SettingGroup("Generic");
  
  private static final EnumSetting<TimeManipulationTiming> timing = new EnumSetting<>(
    "Timing", false, generic, TimeManipulationTiming.FUTURE);

  private static final NumberSetting minRange = new NumberSetting("Min Range", 10, 0,
    20, 1, generic).setUnit("blocks");

  private static final NumberSetting maxRange = new NumberSetting("Max Range", 15, 0,
    20, 1, generic).setUnit("blocks");

  private static final NumberSetting ticks = new NumberSetting("Ticks", 1, 1, 20, 1,
    generic);

  private static final NumberSetting pauseAfter = new NumberSetting("Pause after", 0,
    0, 20, 1).setUnit("ticks");

  public TimeManipulationModule(ModuleDescriptor descriptor) {
    super(descriptor);
  }

  private final EventListener<TickEvent> tickHandler = event -> {
    timingCounter--;

    if (pauseCounter-- > 0) {
      event.setCancelled(true);
      pausing = false;
    }
  };

  private final EventListener<PostTickEvent> postTick = event -> {
    if (!simulating) {
      tryManipulate();
    }
  };

  private final EventListener<PlayerInputEvent> handleInput = event -> {
    Prediction prediction;
    snapshots.clear();
    SimulatedInput simulatedInput = SimulatedInput.fromKeys(event.getInput());
    prediction = Prediction.create(simulatedInput);

    if (tickCount <= 0) {
      this.limit =  true;
    }
    if (tickCount > 10) {
      this.limit =  false;
    }
    if (tickCount <= 20) {
      tickCount++;
    }
    if (!limit) {
      int max =  Math.min(tickCount, ticks.getValue().intValue());

      for (int i = 0; i < max; i++) {
        prediction.process();
        snapshots.add(new TimeManipulationSnapshot(prediction.getPos(),
          prediction.getFallDistance(), prediction.getVelocity(),
          prediction.isOnGround()));
      }
    }
  };

  public void tryManipulate() {
    if (active) {
      switch (timing.getValue().ordinal()) {
        case 0: {
          if (timingCounter < 0) {
            this.simulating = true;

            for (int i = 0; i <= ticksAhead; i++) {
              this.gameClient.player.tick();
              tickCount--;
            }

            this.pauseCounter = pauseLength;
            this.simulating = false;
            this.active = false;
          }
          break;
        }
        case 1: {
          if (pausing) {
            counter = this.pauseCounter;
            pausing = counter-- != 0;
          } else {
            this.simulating = true;

            for (int i = 0; i <= ticksAhead; i++) {
              this.gameClient.player.tick();
              tickCount--;
            }

            this.simulating = false;
            this.active = false;
          }
        }
      }
    }

    if (!this.gameClient.player.isPassenger() && !active && !snapshots.isEmpty()) {
      LivingEntity target = CombatManager.getInstance().getTarget();
      if (target != null) {
        double distance = gameClient.player.position().distanceToSqr(target.position());

        List<Map.Entry<Integer, TimeManipulationSnapshot>> filtered = new ArrayList<>();

        for (int i = 0; i < snapshots.size(); i++) {
          TimeManipulationSnapshot snapshot = snapshots.get(i);

          if (snapshot.position().distanceToSqr(target.position()) < distance &&
                minRange.getValue().floatValue() < snapshot.position()
                .distanceToSqr(target.position()) && maxRange.getValue().floatValue()
                > snapshot.position().distanceToSqr(target.position())) {
            filtered.add(Map.entry(i, snapshot));
          }

        }

        Optional<Map.Entry<Integer, TimeManipulationSnapshot>> any =
          filtered.stream().filter(i -> i.getValue().fallDistance() > 0)
          .min(Map.Entry.comparingByKey());

        Map.Entry<Integer, TimeManipulationSnapshot> best = any.or(
          () -> filtered.stream().min(Map.Entry.comparingByKey())).orElse(null);

        if (best != null) {
          int index = best.getKey();
          if (index != 0) {
            this.active = true;

            if (!(timing.getValue().equals(TimeManipulationTiming.FUTURE))) {
              this.pauseCounter = index + pauseAfter.getValue().intValue();
            }

            this.pauseLength = index + pauseAfter.getValue().intValue();
            this.timingCounter = index + pauseAfter.getValue().intValue();
            this.ticksAhead = index;
          }
        }
      }
    }
  }

  record TimeManipulationSnapshot(Vec3 position, float fallDistance, Vec3 velocity, boolean onGround) {}
}

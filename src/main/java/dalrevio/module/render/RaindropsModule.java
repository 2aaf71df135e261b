/*
 * Renders falling drops in the 3D world around the player. The render listener spawns drops on a
 * fixed interval, up to a cap. Each drop starts at a random horizontal spot within the range
 * setting, 80 to 120 blocks above the top block there. Every frame, each drop moves down by the
 * elapsed time. A drop that reaches its ground level is removed and queued as a circle, while the
 * others queue a column of billboard particles above them. The drop list and the two timestamps
 * live in the module instance and are changed only by the listener.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render3dEvent;
import dalrevio.render.BillboardRenderState;
import dalrevio.service.ThemeManager;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.CircleRenderData;
import dalrevio.world.WorldUtils;

import eu.syrino.api.module.data.Category;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

@ModuleDescriptor(name = "Raindrops", category = Category.RENDER, subcategory = "WORLD", inactive = true)
public class RaindropsModule extends Module {
    /**
     * The settings are static, so every instance of the module reads the same values.
     */
    private static final SettingGroup group = new SettingGroup("Generic");

    private static final NumberSetting dropCount = new NumberSetting("Drop Count", 100.0, 1.0, 500.0, 1.0, group);
    private static final NumberSetting spawnRate = new NumberSetting("Spawn Rate", 10.0, 1.0, 100.0, 1.0, group);
    private static final NumberSetting range = new NumberSetting("Range", 100.0, 10.0, 250.0, 1.0, group);


    public RaindropsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final List<Raindrop> raindrops = new ArrayList<>();
    /**
     * Zero means nothing has spawned yet, so the first frame sets it to the current time instead
     * of spawning a backlog.
     */
    private long lastSpawnTime = 0;
    /**
     * This is set when the module is constructed, so the first frame's delta covers all the time
     * since then.
     */
    private long lastFrameTime = System.currentTimeMillis();

    static class Raindrop {
        private Vector3f pos;
        public float groundY = 0.0f; // Y level where the drop should stop falling
        public float fallSpeed; // Fall speed factor
        public int trailLength = 20; // Number of particles in the trail
        public final long spawnTime = System.currentTimeMillis();
        public Color color = null;
        private boolean landed = false;

        private Raindrop() {

        }

        public long getAge() {
            return System.currentTimeMillis() - spawnTime;
        }
    }

    private final EventListener<Render3dEvent> renderListener = event -> {
        long currentTime = System.currentTimeMillis();
        float deltaTime = (currentTime - lastFrameTime) / 1000.0f;
        lastFrameTime = currentTime;
        // For example, a spawn rate of 10 gives an interval of 100 ms.
        float spawnInterval = 1000.0f / spawnRate.getValue().floatValue();
        int count = 0;
        if (lastSpawnTime == 0) lastSpawnTime = currentTime;
        // spawn new raindrops
        while (currentTime - lastSpawnTime >= spawnInterval && raindrops.size() < dropCount.getValue().intValue()) {
            // Each pass advances lastSpawnTime by one interval, so a 250 ms gap at a 100 ms
            // interval spawns two drops and carries 50 ms over.
            Raindrop drop = new Raindrop();
            float posX = (float) (gameClient.player.getX() + (Math.random() - 0.5) * range.getValue().floatValue());
            float posZ = (float) (gameClient.player.getZ() + (Math.random() - 0.5) * range.getValue().floatValue());
            float groundY = WorldUtils.getTopY(gameClient.level, (int) Math.floor(posX), (int) Math.floor(posZ));
            float offsetY = (float) (groundY + 80.0f + Math.random() * 40.0); // Spawn 80-120 blocks above ground
            drop.pos = new Vector3f(posX, offsetY, posZ);
            drop.groundY = groundY;
            drop.fallSpeed = 0.08f + (float) Math.random() * 0.1f; // Random speed factor between 0.08 and 0.18
            // fallSpeed is in [0.08, 0.18), so the trail has 15 to 24 particles.
            drop.trailLength = (int) (7 + drop.fallSpeed * 100); // Trail length based on speed, more speed = longer trail
            // Adding count * 50 gives drops spawned in the same frame different theme colours.
            drop.color = ThemeManager.getTheme().getColorForOffset(System.currentTimeMillis() % 1000 + (count++) * 50);
            raindrops.add(drop);
            lastSpawnTime = (long) (lastSpawnTime + spawnInterval);
        }
        // When the cap stops spawning early, the clock is reset to now, so no burst follows once
        // space frees up.
        if (currentTime - lastSpawnTime >= spawnInterval) lastSpawnTime = currentTime;

        // Update positions (falling physics) and render
        for (int i = 0; i < raindrops.size(); i++) {
            Raindrop drop = raindrops.get(i);
            // With a fallSpeed of 0.1, a drop falls 42 blocks per second.
            drop.pos.y -= deltaTime * 420.0f * drop.fallSpeed;

            // Check if the drop has reached the ground
            if (drop.pos.y <= drop.groundY) {
                drop.pos.y = drop.groundY;
                drop.landed = true;
                // The position is copied, so the circle keeps its own position after the drop is
                // removed.
                event.getRender3d().getCircles().add(new CircleRenderData(new Vector3f(drop.pos), 1000, 4f));
                raindrops.remove(i);
                // Stepping back keeps the element that shifted into index i from being skipped.
                i--;
            } else {
                // Render trail above the drop
                for (int j = 0; j < drop.trailLength; j++) {
                    // This runs from 1.5 down toward 0.5, so the particle size shrinks from 0.75
                    // to about 0.25 as they stack upward in 0.1-block steps.
                    float alpha = 1.5f - ((float) j / drop.trailLength);
                    float size = 0.5f * alpha;
                    BillboardRenderState trail = new BillboardRenderState(
                            new Vector3f(drop.pos.x, drop.pos.y + j * 0.1f, drop.pos.z),
                            size,
                            gameClient.gameRenderer.mainCamera().rotation()
                    );
                    trail.setColor(drop.color);
                    event.getRender3d().getGhosts().add(trail);
                }
            }

        }
    };
}

/*
 * Spawns decorative icon particles into the 3D renderer's shared particle list: a burst around an
 * enemy when an enemy event fires, and a steady scatter around the player on each tick. The
 * settings are static, and both listeners read them at the moment they run. Each particle gets a
 * random position offset, a small random velocity, the configured scale, a random selected icon
 * and a lifetime of 2500 to just under 5000. Hit bursts are not checked against Max Count here;
 * instead, the tick listener leaves hitCount slots free for them.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.EnemyEvent;
import dalrevio.event.TickEvent;
import dalrevio.render.RenderManager;
import dalrevio.render.WorldRenderer;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.MathUtils;
import dalrevio.world.ParticleConfig;
import dalrevio.world.WorldParticle;

import eu.syrino.api.module.data.Category;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import lombok.RequiredArgsConstructor;

import org.joml.Vector3f;

@ModuleDescriptor(name = "Particles", category = Category.RENDER, subcategory = "WORLD")
public class ParticlesModule extends Module {

    /**
     * Triggers for spawning; both listeners and the On Hit group's visibility test these with
     * isSelected.
     */
    enum ParticlesCircumstances {
        ENVIRONMENT,
        HIT,
    }

    @RequiredArgsConstructor
    enum ParticlesIcons {
        /**
         * Each char is handed to WorldParticle as the glyph to draw.
         */
        DOLLAR('d'),
        HEART('e'),
        MOON('f'),
        STAR('g');

        private final char icon;
    }

    private static final SettingGroup generic = new SettingGroup("Generic");

    private static final NumberSetting maxCount = new NumberSetting("Max Count", 100.0, 20.0, 10000.0, 10.0, generic);
    private static final NumberSetting scale = new NumberSetting("Scale", 1.0, 0.1, 10.0, 0.1, generic);
    private static final NumberSetting glowIntensity = new NumberSetting("Glow Intensity", 0.5, 0.0, 2.0, 0.05, generic);
    private static final EnumSetting<ParticlesIcons> icons = new EnumSetting<>("Icons", true, generic, ParticlesIcons.STAR);
    private static final EnumSetting<ParticlesCircumstances> circumstances = new EnumSetting<>("Circumstances", true, generic, ParticlesCircumstances.ENVIRONMENT);


    /**
     * Shown only while HIT is among the selected circumstances.
     */
    private static final SettingGroup onHit = new SettingGroup("On Hit", () -> circumstances.isSelected(ParticlesCircumstances.HIT));

    private static final NumberSetting hitCount = new NumberSetting("Hit Count", 10.0, 1.0, 50.0, 1.0, onHit);


    public ParticlesModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Adds hitCount particles within 0.2 of the enemy horizontally, spread from its feet up to its
     * bounding-box height.
     */
    private final EventListener<EnemyEvent> enemyListener = e -> {
        if (circumstances.isSelected(ParticlesCircumstances.HIT))
            for (int i = 0; i < hitCount.getValue().intValue(); i++) {
                float x = (float) (e.getEnemy().getX() + MathUtils.randomFloat(-0.2f, 0.2f));
                float y = (float) (e.getEnemy().getY() + MathUtils.randomFloat(0.0f, e.getEnemy().getBbHeight()));
                float z = (float) (e.getEnemy().getZ() + MathUtils.randomFloat(-0.2f, 0.2f));

                float vx = MathUtils.randomFloat(-0.2f, 0.2f);
                float vy = MathUtils.randomFloat(-0.05f, 0.05f);
                float vz = MathUtils.randomFloat(-0.2f, 0.2f);

                List<ParticlesIcons> iconList = icons.getValues();
                // This return leaves the whole handler, so with no icon selected the loop adds
                // nothing.
                if (iconList.isEmpty())
                    return;

                // Example lifetime: randomFloat gives 1234.7, the cast makes it 1234, and the
                // lifetime is 3734.
                RenderManager.getInstance().getDrawer3D().getParticles().add(new WorldParticle(new Vector3f(x, y, z), new Vector3f(vx, vy, vz), scale.getValue().floatValue(), iconList.get(ThreadLocalRandom.current().nextInt(0, Math.max(iconList.size(), 1))).icon, 2500 + (long) MathUtils.randomFloat(0f, 2500f)));
            }
    };

    private final EventListener<TickEvent> tickListener = e -> {
        WorldRenderer drawer = RenderManager.getInstance().getDrawer3D();
        // Example: with Max Count 100, 95 live particles, HIT selected and Hit Count 10, the bound
        // is min(10, -5), so nothing spawns; with 60 live particles it is min(10, 30) = 10.
        if (circumstances.isSelected(ParticlesCircumstances.ENVIRONMENT)) {
            // The glow config is replaced on every tick, so a changed Glow Intensity takes effect
            // right away.
            drawer.setParticleConfig(new ParticleConfig(glowIntensity.getValue().floatValue()));
            // At most 10 new particles per tick, leaving room for hit particles when enabled
            for (int i = 0; i < Math.min(10, maxCount.getValue().intValue() - drawer.getParticles().size() - (circumstances.isSelected(ParticlesCircumstances.HIT) ? hitCount.getValue().intValue() : 0)); i++) {
                // Spawns within 20 of the player horizontally and 10 vertically.
                float x = (float) (gameClient.player.getX() + MathUtils.randomFloat(-20f, 20f));
                float y = (float) (gameClient.player.getY() + MathUtils.randomFloat(-10f, 10f));
                float z = (float) (gameClient.player.getZ() + MathUtils.randomFloat(-20f, 20f));

                float vx = MathUtils.randomFloat(-0.2f, 0.2f);
                float vy = MathUtils.randomFloat(-0.05f, 0.05f);
                float vz = MathUtils.randomFloat(-0.2f, 0.2f);

                List<ParticlesIcons> iconList = icons.getValues();
                // As in the hit handler, this return ends the tick's spawning when no icon is
                // selected.
                if (iconList.isEmpty())
                    return;

                RenderManager.getInstance().getDrawer3D().getParticles().add(new WorldParticle(new Vector3f(x, y, z), new Vector3f(vx, vy, vz), scale.getValue().floatValue(), iconList.get(ThreadLocalRandom.current().nextInt(0, Math.max(iconList.size(), 1))).icon, 2500 + (long) MathUtils.randomFloat(0f, 2500f)));
            }
        }
    };
}

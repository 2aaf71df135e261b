/*
 * Once per jump, adds a circle render entry at the player's feet to the shared 3D drawer's circle
 * list, using the configured duration and scale. The tick listener checks ground state and the
 * block below each tick, and a flag keeps later airborne ticks from adding more circles until the
 * player lands.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.render.RenderManager;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.CircleRenderData;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;

@ModuleDescriptor(name = "Jump Circles", category = Category.RENDER, subcategory = "WORLD")
public class JumpCirclesModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");

    private static final NumberSetting duration = new NumberSetting("Duration", 2500, 0, 10000, 100, generic);
    private static final NumberSetting scale = new NumberSetting("Scale", 2, 0.1, 10, 0.1, generic);

    /**
     * True from the tick a circle is added until a landing that is not on slime.
     */
    private boolean jumpTriggered = false;

    private final EventListener<TickEvent> onTick = event -> {
        if (gameClient.player == null || gameClient.level == null)
            return;

        // Circles are added only while airborne with no slime block directly below the player's
        // current block position.
        if (!gameClient.player.onGround() && gameClient.level.getBlockState(gameClient.player.blockPosition().below()).getBlock() != Blocks.SLIME_BLOCK) {
            if (!jumpTriggered) {
                // The height adds 0.01 before flooring so a value just under a block boundary
                // snaps up: Y 64.995 becomes 65.005 and then 65, while Y 64.42 stays 64.
                RenderManager.getInstance().getDrawer3D().getCircles().add(
                        new CircleRenderData(
                                new Vector3f(
                                        (float) gameClient.player.getX(),
                                        (float) Math.floor(gameClient.player.getY() + 0.01f),
                                        (float) gameClient.player.getZ()
                                ),
                                duration.getValue().longValue(),
                                scale.getValue().floatValue()
                        )
                );
                // Without this, every later airborne tick would add another circle.
                jumpTriggered = true;
            }
        } else {
            // The flag clears only on landing off slime; standing on slime sets it, so the airborne
            // phase of a slime bounce adds no circle.
            if (gameClient.player.onGround()) {
                jumpTriggered = gameClient.level.getBlockState(gameClient.player.blockPosition().below()).getBlock() == Blocks.SLIME_BLOCK;
            }
        }
    };

    public JumpCirclesModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }
}

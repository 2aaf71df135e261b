/*
 * Leaves a fading trail behind the player by adding one segment per rendered frame in which the
 * player's position changed. Each segment runs from the previous-tick position to the current
 * position and carries a fixed 1000L value and the player's visual yaw. Segments go to the shared
 * 3D drawer's trail list.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render3dEvent;
import dalrevio.render.RenderManager;
import dalrevio.world.TrailSegment;

import eu.syrino.api.module.data.Category;

import java.util.Objects;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

@ModuleDescriptor(
		name = "Trails",
		category = Category.RENDER,
		subcategory = "OVERLAY"
)
public class TrailsModule extends dalrevio.Module {
	/**
	 * This stays null until the first frame, so the first render always adds a segment.
	 */
	private Vec3 lastPosition = null;

	public TrailsModule(ModuleDescriptor descriptor) {
		super(descriptor);
	}

	private final EventListener<Render3dEvent> renderListener = event -> {
		// Objects.equals also handles the initial null without throwing.
		if (!Objects.equals(lastPosition, gameClient.player.position())) {
			RenderManager.getInstance().getDrawer3D().getTrails().add(new TrailSegment(new Vector3f((float) gameClient.player.xo, (float) gameClient.player.yo, (float) gameClient.player.zo), gameClient.player.position().toVector3f(), 1000L, gameClient.player.getVisualRotationYInDegrees()));
		}

		// The position is stored every frame, so the next frame compares against this one.
		lastPosition = gameClient.player.position();
	};
}

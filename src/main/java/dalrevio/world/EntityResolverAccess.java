/*
 * Exposes an entity's server-side position, its previous server coordinates and a recorded
 * position history.
 */
package dalrevio.world;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public interface EntityResolverAccess {
    Vec3 getServerPos();

    double getPrevServerX();

    double getPrevServerY();

    double getPrevServerZ();

    List<ResolverPosition> getPositionHistory();
}

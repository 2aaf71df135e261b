/*
 * Two orderings for living entities, each exposed as a comparator: ascending squared distance to
 * the client player, or ascending health.
 */
package dalrevio.gui;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Comparator;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.world.entity.LivingEntity;

@Getter
@AllArgsConstructor
public enum Sorting implements GameAccessor {
    DISTANCE(Comparator.<LivingEntity>comparingDouble(entity -> entity.distanceToSqr(gameClient.player))),
    HEALTH(Comparator.<LivingEntity>comparingDouble(LivingEntity::getHealth));

    private final Comparator<LivingEntity> comparator;
}

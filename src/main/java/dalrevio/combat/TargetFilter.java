package dalrevio.combat;

import dalrevio.gui.Sorting;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.entity.EntityType;

@Getter
@Builder(setterPrefix = "set")
public final class TargetFilter {
    private final Sorting sorting;
    private final Set<EntityType<?>> entityTypes;
    private final double searchRange;
    private final boolean targetLock;
    @Setter @Builder.Default private boolean checkTeams = false;
    @Setter @Builder.Default private boolean crosshairTargetInstead = false;
    @Setter @Builder.Default private boolean showEsp = true;
    private static int[] decodedConstants;

    static {
        int[] constants = new int[3];
        ByteBuffer.wrap(Base64.getDecoder().decode("AAAAAAAAAAAAAAAB")).asIntBuffer().get(constants);
        decodedConstants = constants;
    }
}

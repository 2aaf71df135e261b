package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;

import com.mojang.authlib.GameProfile;

import eu.syrino.api.module.data.Category;

import java.util.UUID;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.Entity;

@ModuleDescriptor(name = "Fake Player", category = Category.UTILITY, subcategory = "PLAYER")
public class FakePlayerModule extends dalrevio.Module {
    /**
     * Negative, so it never collides with an id the server hands out.
     */
    private static final int FAKE_PLAYER_ID = -100;

    private static RemotePlayer fakePlayer;

    public FakePlayerModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * The client-side copy spawned by this module, or null while none is in the world.
     */
    public static Entity getFakePlayer() {
        return fakePlayer;
    }

    @Override
    protected void onEnable() {
        if (gameClient.player == null || gameClient.level == null) {
            return;
        }

        // A copy of the local player standing where it is now; it exists only on this client.
        fakePlayer = new RemotePlayer(gameClient.level, new GameProfile(UUID.randomUUID(), gameClient.player.getName().getString()));
        fakePlayer.setPos(gameClient.player.position());
        fakePlayer.setYRot(gameClient.player.getYRot());
        fakePlayer.setXRot(gameClient.player.getXRot());
        fakePlayer.setYHeadRot(gameClient.player.getYRot());
        fakePlayer.setId(FAKE_PLAYER_ID);
        gameClient.level.addEntity(fakePlayer);
    }

    @Override
    protected void onDisable() {
        if (fakePlayer != null) {
            fakePlayer.discard();
        }

        fakePlayer = null;
    }
}

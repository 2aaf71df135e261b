// Stand-in for Mojang's authlib MinecraftSessionService (not served by any registry): no sign-in service is reached.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.UUID;

public interface MinecraftSessionService {
    /** The stand-in has no profile service behind it, so no profile is ever found. */
    ProfileResult fetchProfile(UUID profileId, boolean requireSecure);
}

// Stand-in for Mojang's authlib YggdrasilAuthenticationService (not served by any registry): no sign-in service is reached.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.net.Proxy;

public class YggdrasilAuthenticationService {
    private final Proxy proxy;

    public YggdrasilAuthenticationService(Proxy proxy) {
        this.proxy = proxy;
    }

    public MinecraftSessionService createMinecraftSessionService() {
        return (profileId, requireSecure) -> null;
    }
}

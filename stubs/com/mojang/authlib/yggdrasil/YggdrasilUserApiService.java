// Stand-in for Mojang's authlib YggdrasilUserApiService (not served by any registry): no sign-in service is reached.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.minecraft.UserApiService;

import java.net.Proxy;

public class YggdrasilUserApiService implements UserApiService {
    private final String accessToken;
    private final Proxy proxy;
    private final YggdrasilEnvironment environment;

    public YggdrasilUserApiService(String accessToken, Proxy proxy, YggdrasilEnvironment environment) {
        this.accessToken = accessToken;
        this.proxy = proxy;
        this.environment = environment;
    }

    @Override
    public UserProperties fetchProperties() {
        return OFFLINE_PROPERTIES;
    }
}

// Stand-in for Mojang's authlib GameProfile (not served by any registry): plain state only, no sign-in logic.
package com.mojang.authlib;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public record GameProfile(UUID id, String name, Map<String, String> properties) {
    public GameProfile(UUID id, String name) {
        this(id, name, new HashMap<>());
    }
}

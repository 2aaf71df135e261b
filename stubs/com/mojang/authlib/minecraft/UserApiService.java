// Stand-in for Mojang's authlib UserApiService (not served by any registry): plain state only, no sign-in logic.
package com.mojang.authlib.minecraft;

public interface UserApiService {
    UserApiService OFFLINE = () -> UserApiService.OFFLINE_PROPERTIES;
    UserProperties OFFLINE_PROPERTIES = new UserProperties();

    UserProperties fetchProperties();

    final class UserProperties {
    }
}

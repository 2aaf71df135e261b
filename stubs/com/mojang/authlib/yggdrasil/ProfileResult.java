// Stand-in for Mojang's authlib ProfileResult (not served by any registry): plain state only.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

public record ProfileResult(GameProfile profile) {
}

// Stand-in for Mojang's authlib YggdrasilEnvironment (not served by any registry): plain state only.
package com.mojang.authlib.yggdrasil;

public enum YggdrasilEnvironment {
    PROD;

    public YggdrasilEnvironment getEnvironment() {
        return this;
    }
}

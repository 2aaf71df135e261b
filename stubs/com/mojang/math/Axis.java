// Stand-in for Mojang's com.mojang.math Axis (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XP = radians -> new Quaternionf().rotationX(radians);
    Axis XN = radians -> new Quaternionf().rotationX(-radians);
    Axis YP = radians -> new Quaternionf().rotationY(radians);
    Axis YN = radians -> new Quaternionf().rotationY(-radians);
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);
    Axis ZN = radians -> new Quaternionf().rotationZ(-radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return this.rotation((float) Math.toRadians(degrees));
    }
}

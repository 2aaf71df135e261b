// Stand-in for Mojang's blaze3d PoseStack (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionfc;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public Pose last() {
        return this.poses.peek();
    }

    public void pushPose() {
        Pose last = this.last();
        this.poses.push(new Pose(new Matrix4f(last.pose()), new Matrix3f(last.normal())));
    }

    public void popPose() {
        this.poses.pop();
    }

    public boolean isEmpty() {
        return this.poses.size() == 1;
    }

    public void setIdentity() {
        this.last().pose().identity();
        this.last().normal().identity();
    }

    public void translate(double x, double y, double z) {
        this.translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        this.last().pose().translate(x, y, z);
    }

    /**
     * The stub scales the normal matrix by the plain reciprocals, and skips it when any factor is
     * zero, unlike Minecraft's, which also renormalises the normal matrix.
     */
    public void scale(float x, float y, float z) {
        Pose last = this.last();
        last.pose().scale(x, y, z);
        if (x != 0.0F && y != 0.0F && z != 0.0F) {
            last.normal().scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    public void mulPose(Quaternionfc rotation) {
        Pose last = this.last();
        last.pose().rotate(rotation);
        last.normal().rotate(rotation);
    }

    public void mulPose(Matrix4fc matrix) {
        Pose last = this.last();
        last.pose().mul(matrix);
        last.normal().set(new Matrix4f(last.pose()).normal());
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return this.pose;
        }

        public Matrix3f normal() {
            return this.normal;
        }
    }
}

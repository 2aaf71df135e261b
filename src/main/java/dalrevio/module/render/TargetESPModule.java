/*
 * Draws a highlight on the combat target from CombatManager on every 3D render event, in one of
 * four styles picked by the mode setting: a smoothed box, trails of camera-facing ghost
 * billboards, a spinning textured marker, or a ring of shaded octahedra ("crystals") that tint red
 * after a hit. BOX, GHOSTS and MARKER_2D only queue shapes into the event's render3d collections,
 * while CRYSTALS fills its own triangle buffer with the static drawCube and beginBuffer helpers
 * and draws it at once. The enemy listener only raises a hit flag, which the render listener turns
 * into an animated tint and then clears. Animation state lives in instance fields carried from one
 * frame to the next.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.EnemyEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.render.BillboardRenderState;
import dalrevio.render.compat.LegacyRenderSystem;
import dalrevio.render.gl.TexturedBillboard;
import dalrevio.service.CombatManager;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.MathUtils;
import dalrevio.util.TextureUtils;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import eu.syrino.api.module.data.Category;

import java.awt.Color;

import lombok.Getter;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.CoreShaders;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@ModuleDescriptor(
        name = "Target ESP",
        category = Category.RENDER,
        subcategory = "WORLD"
)
public class TargetESPModule extends Module {
    /**
     * Marker textures are loaded once, when the class initializes, from resource bytes; each
     * TargetESPMarkerMode constant holds one of these ids.
     */
    private static final int roundedGlowTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance()
            .getResourceBytes("markers/marker.png"));
    private static final int spinjitzuTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance()
            .getResourceBytes("markers/marker_2.png"));
    private static final int roundedTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance()
            .getResourceBytes("markers/marker_3.png"));
    private static final int squareTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance()
            .getResourceBytes("markers/marker_4.png"));
    private static final int squareGlowTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance()
            .getResourceBytes("markers/marker_5.png"));
    private static final int triangleTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance()
            .getResourceBytes("markers/marker_6.png"));
    private static final int middleFingerTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance()
            .getResourceBytes("markers/marker_7.png"));

    private static final int bloomTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance()
            .getResourceBytes("bloom.png"));

    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final EnumSetting<TargetESPMode> mode = new EnumSetting<>("Mode", true, generic, new TargetESPMode[] { TargetESPMode.BOX });

    /**
     * The group is given a condition that holds only while the mode is GHOSTS; the marker and
     * crystals groups below follow the same pattern for their modes.
     */
    private static final SettingGroup ghosts = new SettingGroup("Ghosts", () -> mode.isSelected(TargetESPMode.GHOSTS));
    private static final EnumSetting<TargetESPGhostMode> ghostMode = new EnumSetting<>("Ghost Mode", false, ghosts, new TargetESPGhostMode[] {
            TargetESPGhostMode.DIAGONAL
    });
    /**
     * Used as the number of billboards in each trail; the minimum of 10 keeps the divisor in the
     * scale formula above zero.
     */
    private static final NumberSetting ghostLength = new NumberSetting("Ghost Length", 40.0D, 10.0D, 100.0D, 5.0D, ghosts);
    /**
     * The render code divides by 60 minus this value, so the range 1 to 40 gives divisors from 59
     * down to 20: a higher speed means a smaller divisor and a faster orbit.
     */
    private static final NumberSetting ghostSpeed = new NumberSetting("Ghost Speed", 20.0D, 1.0D, 40.0D, 1.0D, ghosts);

    private static final SettingGroup marker = new SettingGroup("Marker", () -> mode.isSelected(TargetESPMode.MARKER_2D));
    private static final EnumSetting<TargetESPMarkerMode> markerMode = new EnumSetting<>("Marker Mode", false, marker, new TargetESPMarkerMode[] {
            TargetESPMarkerMode.ROUNDED_GLOW
    });

    private static final BooleanSetting crystalsHitEffect = new BooleanSetting("Crystals Hit Effect", true,
            new SettingGroup("Crystals", () -> mode.isSelected(TargetESPMode.CRYSTALS)));

    /**
     * These start null; each frame AnimatedFloat.update receives the current instance and its
     * result is stored back into the same field.
     */
    private AnimatedFloat xAnimation;
    private AnimatedFloat yAnimation;
    private AnimatedFloat zAnimation;
    private AnimatedFloat crystalsAlphaAnimation;
    private AnimatedFloat rotationAnimation;
    private AnimatedFloat hitAnimation;

    /**
     * Time origin for the ghost orbit angles, fixed when the module is constructed.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Grows by the partial tick on every frame, so how fast it increases depends on the frame
     * rate; it drives both the spin and the pulsing size of the 2D marker.
     */
    private float markerRotation = 0.0f;

    /**
     * Remembered so the crystals can keep drawing around the last target while their alpha fades
     * out after the target is gone.
     */
    private LivingEntity lastCrystalTarget;
    private float hitTimer = 0.0f;
    /**
     * Set by the enemy listener and cleared by the render listener once hitAnimation has reached
     * 1.
     */
    private boolean crystalsHitPending = false;

    public TargetESPModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Only flags a hit when the crystals mode is active, the hit-effect setting is on, and the
     * event's enemy is the same object as the current combat target.
     */
    private final EventListener<EnemyEvent> enemyListener = event -> {
        if (mode.isSelected(TargetESPMode.CRYSTALS)) {
            if (event.getEnemy() == CombatManager.getInstance().getTarget()) {
                if (crystalsHitEffect.getValue()) crystalsHitPending = true;
            }
        }
    };

    /**
     * Six vertices of an octahedron stretched to 1.5 along Y, so drawCube's size scales a shape 2
     * units wide and 3 units tall.
     */
    private static final Vector3f[] cubeVertices = {
            new Vector3f(0, 1.5f, 0), new Vector3f(0, -1.5f, 0),
            new Vector3f(1, 0, 0), new Vector3f(-1, 0, 0),
            new Vector3f(0, 0, 1), new Vector3f(0, 0, -1)
    };

    /**
     * Eight triangles: the first four use the top apex (index 0) and the last four the bottom apex
     * (index 1), each paired with two equator vertices.
     */
    private static final int[][] cubeFaces = {
            {0, 2, 4}, {0, 4, 3}, {0, 3, 5}, {0, 5, 2},
            {1, 4, 2}, {1, 3, 4}, {1, 5, 3}, {1, 2, 5}
    };

    /**
     * One brightness factor per face, read with the same index as cubeFaces, so both arrays must
     * keep the same length.
     */
    private static final float[] faceShades = {1.0f, 0.8f, 0.6f, 0.9f, 0.7f, 0.5f, 0.4f, 0.6f};

    private final EventListener<Render3dEvent> renderListener = event -> {
        if (mode.isSelected(TargetESPMode.CRYSTALS)) {
            LivingEntity targetEntity = CombatManager.getInstance().getTarget();
            // instanceof is false for null, so current is null whenever there is no target.
            LivingEntity current = (targetEntity instanceof LivingEntity) ? targetEntity : null;

            // The fade is dropped whenever a new target appears, so the next update rebuilds it
            // instead of carrying over the previous target's alpha.
            if (current != null && current != lastCrystalTarget) {
                crystalsAlphaAnimation = null;
            }

            // Ramps linearly toward 1 over 0.15 s while a hit is pending, and back toward 0 once
            // the flag is cleared.
            hitAnimation = AnimatedFloat.update(hitAnimation, Animation.builder()
                    .setTo(crystalsHitPending ? 1f : 0f)
                    .setDuration(0.15f)
                    .setEase(Ease.LINEAR)
                    .build());

            crystalsAlphaAnimation = AnimatedFloat.update(crystalsAlphaAnimation, Animation.builder()
                    .setEase(Ease.SINE_OUT)
                    .setTo(current != null ? 1.0f : 0.0f)
                    .setDuration(0.25f)
                    .build());

            // Drawing goes on while the fade is still above zero, even after the target is gone,
            // so the crystals fade out rather than vanish.
            if (crystalsAlphaAnimation.getValue() != 0.0f || current != null) {
                // Clearing the flag only at full value makes each hit a full cycle: 0.15 s up to
                // red, then 0.15 s back to the theme color.
                if (hitAnimation.getValue() == 1f && crystalsHitPending) {
                    crystalsHitPending = false;
                }

                // The goal is always 60 ahead of the current value over 0.3 s, so the angle keeps
                // rising without a limit; it is only used inside sin and cos.
                rotationAnimation = AnimatedFloat.update(rotationAnimation, Animation.builder()
                        .setEase(Ease.LINEAR)
                        .setDuration(0.3f)
                        .setTo((rotationAnimation != null ? rotationAnimation.getValue() : 0f) + 10f + 50f)
                        .build());

                if (current != null) lastCrystalTarget = current;
                // Falls back to the previous target when current is null, which is what lets the
                // fade-out draw.
                LivingEntity target = lastCrystalTarget;
                if (target != null) {
                    PoseStack matrices = event.getMatrices();
                    matrices.pushPose();
                    LegacyRenderSystem.enableBlend();
                    // Additive blending with depth writes off means overlapping crystals brighten
                    // each other instead of hiding one another; each change is undone after
                    // drawing.
                    LegacyRenderSystem.blendFunc(BlendFactor.SRC_ALPHA, BlendFactor.ONE);
                    LegacyRenderSystem.disableCull();
                    LegacyRenderSystem.depthMask(false);

                    Color themeColor = ThemeManager.getTheme().getPrimaryColor();
                    Color cubeColor = ColorUtils.lerpColor(themeColor, Color.red, hitAnimation.getValue());

                    Camera camera = gameClient.gameRenderer.mainCamera();
                    Vec3 cameraPos = camera.position();
                    // Example: a 0.6-wide hitbox gives a radius of 0.9.
                    float radius = target.getBbWidth() * 1.5f;

                    // All crystal offsets below are relative to the target's interpolated feet
                    // position.
                    translateToCamera(matrices, getRenderPos(target));
                    BufferBuilder buffer = beginBuffer();

                    // Steps of 20 degrees place 18 crystals around the target.
                    for (int i = 0; i < 360; i += 20) {
                        // At alpha 0 this is 1.2 and at alpha 1 it is 0.7, so the ring pulls
                        // inward as it fades in; with radius 0.9 the final ring radius is 0.63.
                        float growth = 1.2f - 0.5f * crystalsAlphaAnimation.getValue();
                        // The ring turns by 0.3 degrees for each unit of rotationAnimation, so one
                        // 60-unit step moves it 18 degrees.
                        float offsetX = MathUtils.sin((float) Math.toRadians(i + rotationAnimation.getValue() * 0.3f)) * radius * growth;
                        float offsetZ = MathUtils.cos((float) Math.toRadians(i + (rotationAnimation.getValue() * 0.3f))) * radius * growth;
                        float cubeSize = 0.1f;

                        matrices.pushPose();
                        // Each crystal's height depends only on its index i, from 0.1 up to 0.1
                        // plus the hitbox height.
                        matrices.translate(offsetX, 0.1f + (double) target.getBbHeight() * Math.abs(MathUtils.sin(i)), offsetZ);

                        // Direction from a point beside the crystal to the middle of the target's
                        // body; rotationTo turns the octahedron's long Y axis onto it so each
                        // crystal points at the target.
                        Vec3 cubePos = getRenderPos(target).add(offsetX, 1.0, offsetZ);
                        Vec3 targetPos = target.position().add(0, target.getBbHeight() / 2.0, 0);

                        Vector3f direction = new Vector3f(
                                (float)(targetPos.x - cubePos.x),
                                (float)(targetPos.y - cubePos.y),
                                (float)(targetPos.z - cubePos.z)
                        ).normalize();

                        Vector3f baseVector = new Vector3f(0, 1, 0);
                        Quaternionf rotation = new Quaternionf().rotationTo(baseVector, direction);

                        matrices.mulPose(rotation);
                        // The hit tint and the fade alpha are shared by all 18 crystals in this
                        // frame.
                        drawCube(matrices, buffer, 0, 0, 0, cubeSize, ColorUtils.withAlpha(cubeColor, (int) (255 * crystalsAlphaAnimation.getValue())));

                        matrices.popPose();
                    }

                    // Building can return null when nothing was added, and the draw is skipped in
                    // that case.
                    MeshData mesh = buffer.build();
                    if (mesh != null) {
                        BufferUploader.drawWithShader(mesh);
                    }

                    LegacyRenderSystem.depthMask(true);
                    LegacyRenderSystem.enableCull();
                    LegacyRenderSystem.disableBlend();

                    matrices.popPose();
                }
            }
        }

        // Runs for every mode on each frame, apart from the crystals block above; the other modes
        // also need the target's ESP flag from CombatManager.
        LivingEntity target = CombatManager.getInstance().getTarget();

        if (target != null && CombatManager.getInstance().isShowingEsp()) {
            if (mode.isSelected(TargetESPMode.MARKER_2D)) {
                // The partial tick interpolates between the previous tick position (xo, yo, zo)
                // and the current one so the marker moves smoothly between ticks.
                float tickDelta = gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);

                double x = Mth.lerp(tickDelta, target.xo, target.getX());
                // Together with the 1.5 subtracted below, this places the marker 1.0 above the
                // feet; the ghost modes use the same pair of offsets.
                double y = Mth.lerp(tickDelta, target.yo, target.getY()) + 2.5;
                double z = Mth.lerp(tickDelta, target.zo, target.getZ());

                // Copying the camera rotation keeps the billboard facing the viewer, and rotateZ
                // changes only the copy, spinning it in the screen plane.
                Quaternionf rotation = new Quaternionf(gameClient.getEntityRenderDispatcher().camera.rotation());
                markerRotation += tickDelta;
                rotation = rotation.rotateZ(markerRotation / 50.0f);
                // The size is 0.5 plus (1 + sin) / 4, so it pulses between 0.5 and 1.0 as
                // markerRotation grows.
                event.getRender3d().getCustomObjects().add(new TexturedBillboard(new Vector3f((float) x, (float) y - 1.5f, (float) z),
                        markerMode.getValue().getTexture(), 0.5f + (1.0f + MathUtils.sin(markerRotation / 50.0f)) / 4.0f, rotation));
            }

            if (mode.isSelected(TargetESPMode.BOX)) {
                // Each axis eases toward the target's current position over 0.25 s, so the box
                // trails fast movement instead of jumping.
                xAnimation = AnimatedFloat.update(xAnimation, Animation.builder()
                        .setTo((float) target.position().x)
                        .setDuration(0.25f)
                        .setEase(Ease.SINE_OUT)
                        .build());

                yAnimation = AnimatedFloat.update(yAnimation, Animation.builder()
                        .setTo((float) target.position().y)
                        .setDuration(0.25f)
                        .setEase(Ease.SINE_OUT)
                        .build());

                zAnimation = AnimatedFloat.update(zAnimation, Animation.builder()
                        .setTo((float) target.position().z)
                        .setDuration(0.25f)
                        .setEase(Ease.SINE_OUT)
                        .build());

                float x = xAnimation.getValue();
                float y = yAnimation.getValue();
                float z = zAnimation.getValue();

                // The box is a fixed 0.6 by 1.8 by 0.6 shape at the smoothed feet position,
                // whatever the target's real hitbox size.
                event.getRender3d().addBox(new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3));
            }

            if (mode.isSelected(TargetESPMode.GHOSTS)) {
                // radius is the orbit radius in blocks, and ghostOffset is how many milliseconds
                // each trail element lags behind the one in front of it.
                double radius = 0.67;
                float offset = 60.0f - ghostSpeed.getValue().floatValue();
                double ghostOffset = 19;
                int rows = ghostLength.getValue().intValue();

                float tickDelta = gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);

                double x = Mth.lerp(tickDelta, target.xo, target.getX());
                double y = Mth.lerp(tickDelta, target.yo, target.getY()) + 2.5;
                double z = Mth.lerp(tickDelta, target.zo, target.getZ());

                switch (ghostMode.getValue()) {
                    case DIAGONAL -> {
                        // The three loops use the same angle sequence but map sin and cos onto
                        // different axes, giving three tilted orbits that cross around the target.
                        for (int i = 0; i < rows; i++) {
                            // Example: ghost speed 20 gives offset 40, so the angle grows by 0.15
                            // / 40 = 0.00375 rad per millisecond and element i lags by about 0.071
                            // rad per step.
                            double a = 0.15f * ((System.currentTimeMillis() - startTime) - (i * ghostOffset)) / offset;

                            double sx = MathUtils.sin(a) * radius;
                            double cx = MathUtils.cos(a) * radius;

                            Quaternionf rotation = new Quaternionf(gameClient.getEntityRenderDispatcher().camera.rotation());
                            // The head (i = 0) has scale 0.6 and the tail shrinks toward 0.2, so
                            // the trail tapers.
                            float scale = 0.4f * (1.5f - (float) i / rows);

                            event.getRender3d().getGhosts().add(new BillboardRenderState(new Vector3f(
                                    (float) (x + sx), (float) (y + cx - 1.5f), (float) (z - cx)), scale, rotation));
                        }

                        for (int i = 0; i < rows; i++) {
                            double a = 0.15f * ((System.currentTimeMillis() - startTime) - (i * ghostOffset)) / offset;

                            double sx = MathUtils.sin(a) * radius;
                            double cx = MathUtils.cos(a) * radius;

                            Quaternionf rotation = new Quaternionf(gameClient.getEntityRenderDispatcher().camera.rotation());
                            float scale = 0.4f * (1.5f - (float) i / rows);

                            event.getRender3d().getGhosts().add(new BillboardRenderState(new Vector3f(
                                    (float) (x - sx), (float) (y + sx - 1.5f), (float) (z - cx)), scale, rotation));
                        }

                        for (int i = 0; i < rows; i++) {
                            double a = 0.15f * ((System.currentTimeMillis() - startTime) - (i * ghostOffset)) / offset;

                            double sx = MathUtils.sin(a) * radius;
                            double cx = MathUtils.cos(a) * radius;

                            Quaternionf rotation = new Quaternionf(gameClient.getEntityRenderDispatcher().camera.rotation());
                            float scale = 0.4f * (1.5f - (float) i / rows);

                            event.getRender3d().getGhosts().add(new BillboardRenderState(new Vector3f(
                                    (float) (x - sx), (float) (y - sx - 1.5f), (float) (z + cx)), scale, rotation));
                        }
                    }

                    case SURROUND -> {
                        // Three rings stacked from the top of the hitbox down to the feet, anchored at eye height
                        double eyeY = Mth.lerp(tickDelta, target.yo, target.getY()) + target.getEyeHeight();
                        float height = target.getBbHeight();
                        double[] offsets = { height, height / 2.0, 0.0 };
                        // With three rings this is 120 degrees, so the rings never line up
                        // vertically.
                        double phaseShift = Math.PI * 2 / offsets.length;

                        for (int h = 0; h < offsets.length; h++) {
                            for (int i = 0; i < rows; i++) {
                                // Each ring h gets the same trail angle plus its own phase shift.
                                double a = 0.15f * ((System.currentTimeMillis() - startTime) - (i * ghostOffset)) / offset + (h * phaseShift);

                                double sin = MathUtils.sin(a) * radius;
                                double cos = MathUtils.cos(a) * radius;

                                Quaternionf rotation = new Quaternionf(gameClient.getEntityRenderDispatcher().camera.rotation());
                                float scale = 0.4f * (1.5f - (float) i / rows);

                                event.getRender3d().getGhosts().add(new BillboardRenderState(new Vector3f(
                                        (float) (x + sin), (float) (eyeY + offsets[h] - 1.5), (float) (z + cos)), scale, rotation));
                            }
                        }
                    }

                    case DOUBLE_HELIX -> {
                        // Elapsed time is read once here, so every element in this frame shares
                        // one time base, unlike the loops above that read the clock on each
                        // iteration.
                        long elapsed = System.currentTimeMillis() - startTime;

                        for (int i = 0; i < rows; i++) {
                            double a = 0.15f * (elapsed - (i * ghostOffset)) / offset;
                            // Two strands half a turn apart; since the vertical wobble uses half
                            // the angle, their heights are a quarter turn apart.
                            double[] phases = { 0.0, Math.PI };

                            for (double phase : phases) {
                                double angle = a + phase;

                                double sin = MathUtils.sin(angle) * radius;
                                double cos = MathUtils.cos(angle) * radius;

                                Quaternionf rotation = new Quaternionf(gameClient.getEntityRenderDispatcher().camera.rotation());
                                float scale = 0.4f * (1.5f - (float) i / rows);

                                // X uses cos and Z uses sin, while the height bobs by up to the
                                // radius around 1.0 above the feet.
                                event.getRender3d().getGhosts().add(new BillboardRenderState(new Vector3f(
                                        (float) (x + cos), (float) (y - 1.5 + MathUtils.sin(angle * 0.5) * radius), (float) (z + sin)), scale, rotation));
                            }
                        }
                    }

                    case TRIPLE_HELIX -> {
                        long elapsed = System.currentTimeMillis() - startTime;
                        // Three strands spaced 120 degrees apart around the target.
                        double[] phases = { 0.0, Math.PI * 2 / 3, Math.PI * 4 / 3 };

                        for (int i = 0; i < rows; i++) {
                            double a = 0.15f * (elapsed - (i * ghostOffset)) / offset;

                            for (double phase : phases) {
                                double angle = a + phase;

                                double sin = MathUtils.sin(angle) * radius;
                                double cos = MathUtils.cos(angle) * radius;

                                Quaternionf rotation = new Quaternionf(gameClient.getEntityRenderDispatcher().camera.rotation());
                                float scale = 0.4f * (1.5f - (float) i / rows);

                                event.getRender3d().getGhosts().add(new BillboardRenderState(new Vector3f(
                                        (float) (x + cos), (float) (y - 1.5 + MathUtils.sin(angle * 0.5) * radius), (float) (z + sin)), scale, rotation));
                            }
                        }
                    }
                }
            }
        }
    };

    enum TargetESPMode {
        BOX,
        GHOSTS,
        MARKER_2D,
        CRYSTALS;
    }

    enum TargetESPGhostMode {
        DIAGONAL,
        SURROUND,
        DOUBLE_HELIX,
        TRIPLE_HELIX;
    }

    /**
     * The generated getTexture is what the 2D marker path passes to TexturedBillboard.
     */
    @Getter
    enum TargetESPMarkerMode {
        ROUNDED_GLOW(roundedGlowTexture),
        SPINJITZU(spinjitzuTexture),
        ROUNDED(roundedTexture),
        SQUARE(squareTexture),
        SQUARE_GLOW(squareGlowTexture),
        TRIANGLE(triangleTexture),
        MIDDLE_FINGER(middleFingerTexture);

        private final int texture;

        TargetESPMarkerMode(int texture) {
            this.texture = texture;
        }
    }

    /**
     * Appends eight flat-shaded triangles to a buffer opened by beginBuffer; it draws nothing
     * itself. The size is applied as a scale on the pose, so the vertices stay in unit space and
     * the result spans 1.5 times size above and below the centre.
     */
    public static void drawCube(PoseStack matrices, BufferBuilder buffer, float x, float y, float z, float size, Color color) {
        matrices.pushPose();
        matrices.translate(x, y, z);
        matrices.scale(size, size, size);
        Matrix4f matrix = matrices.last().pose();

        for (int i = 0; i < cubeFaces.length; i++) {
            int[] face = cubeFaces[i];
            float shade = faceShades[i];
            Vector3f v1 = cubeVertices[face[0]];
            Vector3f v2 = cubeVertices[face[1]];
            Vector3f v3 = cubeVertices[face[2]];

            // The shade comes from the face index, so a face keeps its brightness however the
            // crystal is rotated.
            int shadedColor = applyShade(color.getRGB(), shade);

            buffer.addVertex(matrix, v1.x, v1.y, v1.z).setColor(shadedColor);
            buffer.addVertex(matrix, v2.x, v2.y, v2.z).setColor(shadedColor);
            buffer.addVertex(matrix, v3.x, v3.y, v3.z).setColor(shadedColor);
        }

        matrices.popPose();
    }

    /**
     * The shader is set to position-color with a white shader color so the vertex colors reach the
     * screen unchanged; the caller must build the buffer and draw it.
     */
    public static BufferBuilder beginBuffer() {
        setupShader();
        return Tesselator.getInstance().begin(
                PrimitiveTopology.TRIANGLES,
                DefaultVertexFormat.POSITION_COLOR
        );
    }

    private static void setupShader() {
        LegacyRenderSystem.setShader(CoreShaders.POSITION_COLOR);
        LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    // Scales the RGB channels by the shade factor, keeping alpha
    private static int applyShade(int color, float shade) {
        final int a = (color >> 24) & 0xFF;
        int r = (int) (((color >> 16) & 0xFF) * shade);
        int g = (int) (((color >> 8) & 0xFF) * shade);
        int b = (int) ((color & 0xFF) * shade);

        // Clamping only matters for shades above 1 or below 0; the factors used here run from 0.4
        // to 1.0. Example: a red value of 200 at shade 0.6 becomes 120.
        r = Math.min(255, Math.max(0, r));
        g = Math.min(255, Math.max(0, g));
        b = Math.min(255, Math.max(0, b));

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Adds the four corners from (x, y) to (x + width, y + height) in a plane of fixed z, with V =
     * 1 along the top edge; the buffer must have been begun with a format that holds UV and color.
     */
    public static void drawQuad(PoseStack matrices, BufferBuilder buffer,
                                double x, double y, double z,
                                double width, double height, Color color) {
        Matrix4f matrix = matrices.last().pose();
        buffer.addVertex(matrix, (float) x, (float) (y + height), (float) z).setUv(0, 1).setColor(color.getRGB());
        buffer.addVertex(matrix, (float) (x + width), (float) (y + height), (float) z).setUv(1, 1).setColor(color.getRGB());
        buffer.addVertex(matrix, (float) (x + width), (float) y, (float) z).setUv(1, 0).setColor(color.getRGB());
        buffer.addVertex(matrix, (float) x, (float) y, (float) z).setUv(0, 0).setColor(color.getRGB());
    }

    /**
     * Returns the target's position interpolated between its last tick and the current one,
     * matching where the entity is drawn this frame.
     */
    private Vec3 getRenderPos(LivingEntity target) {
        float tickDelta = gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        return new Vec3(Mth.lerp(tickDelta, target.xo, target.getX()), Mth.lerp(tickDelta, target.yo, target.getY()), Mth.lerp(tickDelta, target.zo, target.getZ()));
    }

    /**
     * Subtracting the camera position turns a world position into an offset from the camera before
     * it is applied to the pose stack.
     */
    public static void translateToCamera(PoseStack matrices, Vec3 position) {
        Camera camera = gameClient.gameRenderer.mainCamera();
        Vec3 cameraPos = camera.position();
        Vec3 offset = position.subtract(cameraPos);
        matrices.translate(offset.x(), offset.y(), offset.z());
    }
}

/*
 * Draws a fog overlay as one full-screen shader pass during 3D rendering, reading scene depth from
 * a pooled framebuffer. captureScene has to run first: until it assigns sceneBuffer, the listener
 * returns without drawing. The listener saves GL state, enables alpha blending, binds the fog
 * shader, and puts the captured depth texture on texture unit 12. It then feeds uniforms from
 * render distance, elapsed time, camera angles, the settings and theme colours, draws, and
 * restores the previous texture, program and saved state.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render3dEvent;
import dalrevio.render.FullscreenRenderer;
import dalrevio.render.GlStateSnapshot;
import dalrevio.render.gl.FluidFogShader;
import dalrevio.render.gl.FramebufferPool;
import dalrevio.render.gl.GlFramebuffer;
import dalrevio.service.ThemeManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.ColorUtils;
import dalrevio.util.TextureUtils;

import eu.syrino.api.module.data.Category;

import org.joml.Vector2f;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL46;

@ModuleDescriptor(name = "Fluid Fog", category = Category.RENDER, subcategory = "WORLD")
public class FluidFogModule extends dalrevio.Module {

    private final FluidFogShader fluidFogShader = new FluidFogShader();
    private final FullscreenRenderer fullscreenRenderer = new FullscreenRenderer();
    /**
     * This is set once per module instance; the time uniform is seconds since then, e.g. 2.5e9 ns
     * elapsed sends 2.5.
     */
    private final long startTime = System.nanoTime();

    private static final SettingGroup generic = new SettingGroup("Generic");

    /**
     * Both values are passed unchanged to the shader, each within 0 to 1.
     */
    private static final NumberSetting fallout = new NumberSetting("Fallout", 0.03f, 0.0, 1.0, 0.0005, generic);
    private static final NumberSetting density = new NumberSetting("Density", 0.75, 0.0, 1.0, 0.01, generic);

    private static final BooleanSetting rgbMode = new BooleanSetting("RGB Mode", false, generic);

    /**
     * Stays null until the first captureScene, and is refreshed from the pool on each later call.
     */
    private GlFramebuffer sceneBuffer;

    private final EventListener<Render3dEvent> render3dListener = event -> {
        if (gameClient.player == null || gameClient.level == null || gameClient.getEntityRenderDispatcher().camera == null || sceneBuffer == null)
            return;

        GlStateSnapshot.save();

        GL46.glEnable(GL46.GL_BLEND);
        GL46.glBlendFunc(GL46.GL_SRC_ALPHA, GL46.GL_ONE_MINUS_SRC_ALPHA);

        // The active program is saved so that it can be reinstated after the fog pass.
        int previousProgram = GL46.glGetInteger(GL46.GL_CURRENT_PROGRAM);

        GL46.glUseProgram(fluidFogShader.getHandle());

        // The 2D binding read here is put back on unit 12 once the draw has finished.
        int texture = GL46.glGetInteger(GL46.GL_TEXTURE_BINDING_2D);
        GL46.glActiveTexture(GL46.GL_TEXTURE12);
        GL46.glBindTexture(GL46.GL_TEXTURE_2D, sceneBuffer.getDepthTextureId());

        // Render distance in chunks times 16 gives blocks, e.g. 12 chunks sends a far value of
        // 192.
        fluidFogShader.getFar().setFloat(gameClient.options.getEffectiveRenderDistance() * 16f);
        fluidFogShader.getTime().setFloat((System.nanoTime() - startTime) / 1000000000f);
        fluidFogShader.getYaw().setFloat(gameClient.getEntityRenderDispatcher().camera.yRot());
        fluidFogShader.getPitch().setFloat(gameClient.getEntityRenderDispatcher().camera.xRot());
        fluidFogShader.getSv().setVector2(new Vector2f(1, 1));

        fluidFogShader.getFallout().setFloat(fallout.getValue().floatValue());
        fluidFogShader.getDensity().setFloat(density.getValue().floatValue());

        fluidFogShader.getColorA().setColor(ThemeManager.getTheme().getPrimaryColor());
        // The secondary theme colour is dimmed to a quarter brightness before it is used as the
        // second fog colour.
        fluidFogShader.getColorB().setColor(ColorUtils.multiplyBrightness(ThemeManager.getTheme().getSecondaryColor(), 0.25f));
        fluidFogShader.getHsvMode().setInt(rgbMode.getValue() ? 1 : 0);

        // The sampler is pointed at unit 12 so that it reads the depth texture bound above.
        GL30.glUniform1i(GL30.glGetUniformLocation(fluidFogShader.getHandle(), "depthTexture"), 12);

        fullscreenRenderer.render();

        // Unit 12 is made active again before the old texture is rebound, so the restore touches
        // the same unit that was changed.
        GL46.glActiveTexture(GL46.GL_TEXTURE12);
        GL46.glBindTexture(GL46.GL_TEXTURE_2D, texture);
        GL46.glUseProgram(previousProgram);
        GlStateSnapshot.restore();
    };

    public FluidFogModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Copies mip level 0 of the main render target's colour texture, and then its depth texture,
     * into the pooled buffer with glCopyImageSubData. The copied region is the pooled buffer's
     * width and height, so the main target must be at least that large for the copy to succeed.
     */
    public void captureScene() {
        sceneBuffer = FramebufferPool.INSTANCE.get("Fluid Fog Scene Buffer");

        GL46.glCopyImageSubData(
                TextureUtils.getTextureId(gameClient.gameRenderer.mainRenderTarget().getColorTexture()),
                GL46.GL_TEXTURE_2D,
                0, 0, 0, 0,

                sceneBuffer.getColorTextureId(),
                GL46.GL_TEXTURE_2D,
                0, 0, 0, 0,

                sceneBuffer.getWidth(),
                sceneBuffer.getHeight(),

                1
        );

        GL46.glCopyImageSubData(
                TextureUtils.getTextureId(gameClient.gameRenderer.mainRenderTarget().getDepthTexture()),
                GL46.GL_TEXTURE_2D,
                0, 0, 0, 0,

                sceneBuffer.getDepthTextureId(),
                GL46.GL_TEXTURE_2D,
                0, 0, 0, 0,

                sceneBuffer.getWidth(),
                sceneBuffer.getHeight(),

                1
        );
    }
}

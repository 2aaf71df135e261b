/*
 * Collects world-space draw requests in per-kind lists and draws them once per frame from
 * renderWorld. renderWorld builds a camera-rotation pose stack and emits a Render3dEvent so
 * listeners can fill the lists. It then runs the passes in a fixed order. Each pass sets its own
 * blend, depth and cull state, batches quads or lines into a Tesselator buffer with positions
 * relative to the camera, draws, and restores state. Billboards, crystals, lines, ghosts and boxes
 * are cleared after each draw, so they last one frame; circles and trail segments stay until their
 * age passes their duration. refreshCameraMatrices and renderWorld both store a LastFrameData
 * snapshot for other code to read.
 */
package dalrevio.render;

import dalrevio.EventListener;
import dalrevio.combat.CrystalRenderData;
import dalrevio.event.Render2dEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.event.TickEvent;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.IconFont;
import dalrevio.render.compat.LegacyRenderSystem;
import dalrevio.render.gl.GhostShader;
import dalrevio.render.gl.JumpCircleShader;
import dalrevio.render.gl.MsdfParticleShader;
import dalrevio.render.gl.TexturedBillboard;
import dalrevio.service.EventBus;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.MathUtils;
import dalrevio.world.CircleRenderData;
import dalrevio.world.ParticleConfig;
import dalrevio.world.ParticleEngine;
import dalrevio.world.TracerLine;
import dalrevio.world.TrailSegment;
import dalrevio.world.WorldParticle;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.IntFunction;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.CoreShaders;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL46;

/**
 * gameClient is used even in the static helpers below, so it is reachable without an instance
 * through GameAccessor.
 */
public final class WorldRenderer implements GameAccessor {
	/**
	 * Circles outlive a single frame: renderCircles removes each one only after its scale
	 * animation has shrunk to zero and its duration has passed.
	 */
	@Getter private final List<CircleRenderData> circles = new LinkedList<>();
	/**
	 * Advanced by particleEngine on every tick; renderParticles only draws and fades these and
	 * never removes any.
	 */
	@Getter private final List<WorldParticle> particles = new LinkedList<>();
	/**
	 * Trail points; renderTrails sorts a copy by start time and joins neighbours into ribbons, so
	 * at least two are needed for anything to appear.
	 */
	@Getter private final List<TrailSegment> trails = new LinkedList<>();
	/**
	 * Parallel to boxes: the entry at index i colors box i, and null there means a theme color.
	 * addBox appends to both lists and renderBoxes clears both, which keeps the indices aligned.
	 */
	@Getter private final List<Color> boxColors = new LinkedList<>();
	/**
	 * Drawn and cleared by renderLines, so a line must be added again every frame to stay visible.
	 */
	@Getter private final List<TracerLine> lines = new LinkedList<>();
	@Getter private final List<AABB> boxes = new LinkedList<>();
	@Getter private final List<CrystalRenderData> crystals = new LinkedList<>();
	@Getter private final List<TexturedBillboard> customObjects = new LinkedList<>();
	@Getter private final List<BillboardRenderState> ghosts = new LinkedList<>();
	/**
	 * Frame counter for the debug log; it only advances while the debug property is set.
	 */
	private int debugFrames;

	/**
	 * A box added this way gets a null color, which addBoxVertices replaces with a translucent
	 * theme color.
	 */
	public void addBox(AABB box) {
		addBox(box, null);
	}

	/**
	 * Rebuilt at the start of each renderWorld with only the camera rotation. Every pass pushes
	 * and pops its own transforms on it, so it must be back at the bare rotation when the next
	 * pass starts.
	 */
	private PoseStack worldPoseStack;
	/**
	 * Copy of the matrix handed to renderWorld.
	 */
	private Matrix4f renderMatrix;
	private Matrix4f modelMatrix;
	/**
	 * Camera rotation only (pitch, then yaw plus 180), with no translation; renderBoxes passes it
	 * straight to addBoxVertices.
	 */
	private Matrix4f positionMatrix;
	/**
	 * Used through raw glUseProgram with its own projection and view uniforms, so its draws go
	 * through BufferUploader.draw rather than drawWithShader.
	 */
	private final JumpCircleShader jumpCircleShader = new JumpCircleShader();
	private final MsdfParticleShader particleShader = new MsdfParticleShader();
	private final GhostShader ghostShader = new GhostShader();
	/**
	 * Exposed so other code can spawn particles; the tick listener drives it with this renderer.
	 */
	@Getter private final ParticleEngine particleEngine = new ParticleEngine();
	@Getter private final Blur2 blur = new Blur2();
	/**
	 * Starts with 0.5F; renderParticles reads its glow intensity into the particle shader every
	 * frame.
	 */
	@Getter @Setter private ParticleConfig particleConfig = new ParticleConfig(0.5F);

	/**
	 * Intentionally empty; render2dListener forwards 2D render events here.
	 */
	public void onRender2d(Render2dEvent event) {
	}

	/**
	 * Field initializers, including the listener fields declared below, run before this body, so
	 * the listeners already exist when the bus registers this instance.
	 */
	public WorldRenderer() {
		EventBus.getInstance().register(this);
	}

	/**
	 * On each game tick the engine advances the particles held in this renderer.
	 */
	private final EventListener<TickEvent> tickListener = event -> {
		particleEngine.tickParticles(this);
	};

	private final EventListener<Render2dEvent> render2dListener = this::onRender2d;

	/**
	 * Both lists must grow together; adding to only one would shift every later box onto the wrong
	 * color.
	 */
	public void addBox(AABB box, Color color) {
		boxes.add(box);
		boxColors.add(color);
	}

	/**
	 * Stores a fresh LastFrameData from the current camera outside the 3D pass. With no level or
	 * player it returns at once and leaves the previous snapshot, which may still be null.
	 */
	public void refreshCameraMatrices() {
		if(gameClient.level == null || gameClient.player == null) {
			return;
		}

		final Camera camera = gameClient.gameRenderer.mainCamera();
		final PoseStack poseStack = new PoseStack();

		// Pitch about X is applied before yaw about Y; the extra 180 degrees turns the camera yaw
		// into world-facing rotation. renderWorld builds the same matrix.
		poseStack.mulPose(Axis.XP.rotationDegrees(camera.xRot()));
		poseStack.mulPose(Axis.YP.rotationDegrees(camera.yRot() + 180.0F));

		positionMatrix = poseStack.last().pose();

		Matrix4f projectionMatrix = null;

		// Any Throwable while reading the render state's projection, including a null along the
		// chain, falls through to the legacy projection below.
		try {
			projectionMatrix = new Matrix4f(gameClient.gameRenderer.gameRenderState().levelRenderState.cameraRenderState.projectionMatrix);
		} catch(final Throwable ignored) {
			projectionMatrix = null;
		}

		if(projectionMatrix == null) {
			projectionMatrix = LegacyRenderSystem.getProjectionMatrix();
		}

		// Each matrix is copied, so later changes to the source matrices leave this snapshot
		// untouched. The model matrix is always identity.
		this.lastFrameData = new LastFrameData(
				new Matrix4f(projectionMatrix),
				new Matrix4f(positionMatrix),
				new Matrix4f()
		);
	}

	/**
	 * Runs the whole 3D pass: camera setup, the Render3dEvent for listeners, then every draw pass.
	 * The model-view stack change at the top is undone at the very end.
	 */
	public void renderWorld(Matrix4f matrix4f) {
		Camera camera = gameClient.gameRenderer.mainCamera();
		this.worldPoseStack = new PoseStack();

		// Pushing and then multiplying by the inverse of the current model-view gives identity (M
		// times M inverse). Camera rotation therefore comes only from worldPoseStack, and
		// positions are made camera-relative by hand.
		final Matrix4fStack viewStack = LegacyRenderSystem.getModelViewStack();
		final Matrix4f originalModelViewMatrix = new Matrix4f(viewStack);

		viewStack.pushMatrix();
		viewStack.mul(originalModelViewMatrix.invert());

		// apply rotation to the world pose stack
		this.worldPoseStack.mulPose(Axis.XP.rotationDegrees(camera.xRot()));
		this.worldPoseStack.mulPose(Axis.YP.rotationDegrees(camera.yRot() + 180.0F));

		// get the position matrix
		positionMatrix = this.worldPoseStack.last().pose();
		modelMatrix = new Matrix4f();
		renderMatrix = new Matrix4f(matrix4f);
		// Same snapshot as refreshCameraMatrices, but the projection here is always read from the
		// legacy render system.
		this.lastFrameData = new LastFrameData(
				new Matrix4f(LegacyRenderSystem.getProjectionMatrix()),
				new Matrix4f(positionMatrix),
				new Matrix4f()
		);

		// Listeners get their own stack seeded with the camera rotation, so whatever they push
		// cannot disturb worldPoseStack. The event has to fire before the passes, because
		// listeners fill the lists those passes draw.
		final PoseStack poseStack = new PoseStack();

		poseStack.pushPose();
		poseStack.setIdentity();
		poseStack.mulPose(this.worldPoseStack.last().pose());
		EventBus.getInstance().emit(new Render3dEvent(this, poseStack));
		poseStack.popPose();

		// Any value of this system property turns on logging and a GL probe after each pass.
		final boolean debugAll = System.getProperty("ventura.renderDebug") != null;
		// The check uses the value before the increment, so the log fires on the 1st, 61st, 121st
		// debug frame and so on. On the first one the logged count is already 1.
		if (debugAll && debugFrames++ % 60 == 0) {
			org.slf4j.LoggerFactory.getLogger("Ventura").info(
					"[Ventura] 3d pass {}: ghosts={} circles={} lines={} boxes={} trails={} particles={} crystals={}",
					debugFrames, ghosts.size(), circles.size(), lines.size(), boxes.size(),
					trails.size(), particles.size(), crystals.size()
			);
		}

		// Most passes disable depth testing, so draw order decides layering and later passes paint
		// over earlier ones.
		renderCircles();
		if (debugAll) dalrevio.debug.GlProbe.check("3d circles");
		renderParticles();
		if (debugAll) dalrevio.debug.GlProbe.check("3d particles");
		renderBoxes();
		if (debugAll) dalrevio.debug.GlProbe.check("3d boxes");
		renderTrails();
		if (debugAll) dalrevio.debug.GlProbe.check("3d trails");
		renderBillboards();
		if (debugAll) dalrevio.debug.GlProbe.check("3d billboards");
		renderGhosts();
		if (debugAll) dalrevio.debug.GlProbe.check("3d ghosts");
		renderLines();
		if (debugAll) dalrevio.debug.GlProbe.check("3d lines");
		renderCrystals();
		if (debugAll) dalrevio.debug.GlProbe.check("3d crystals");

		// Matches the push in the camera setup and restores the model-view matrix the game had
		// before this pass.
		LegacyRenderSystem.getModelViewStack().popMatrix();
	}

	/**
	 * Returns the unit direction from point 1 to point 2. Example: (0,0,0) to (3,0,4) gives h = 5
	 * and (0.6, 0, 0.8). If the points are equal, h is 0 and float division gives NaN components.
	 */
	public static Vector3f getNormal(float x1, float y1, float z1, float x2, float y2, float z2) {
		float xn = x2 - x1;
		float yn = y2 - y1;
		float zn = z2 - z1;
		float h = Mth.sqrt(xn * xn + yn * yn + zn * zn);
		xn /= h;
		yn /= h;
		zn /= h;

		return new Vector3f(xn, yn, zn);
	}

	/**
	 * Adds one line as two vertices in the given pose's space. Both ends share the color and carry
	 * the line's own direction as their normal.
	 */
	public static void addLine(@NotNull PoseStack poseStack, @NotNull VertexConsumer vertexConsumer, float x1, float y1, float z1, float x2, float y2, float z2, @NotNull Color color) {
		Matrix4f matrix = poseStack.last().pose();
		PoseStack.Pose pose = poseStack.last();
		Vector3f normal = getNormal(x1, y1, z1, x2, y2, z2);

		vertexConsumer.addVertex(matrix, x1, y1, z1).setColor(color.getRGB()).setNormal(pose, normal.x(), normal.y(), normal.z());
		vertexConsumer.addVertex(matrix, x2, y2, z2).setColor(color.getRGB()).setNormal(pose, normal.x(), normal.y(), normal.z());
	}

	/**
	 * Draws each queued textured billboard as a square quad from -1 to 1 on its local axes, scaled
	 * and rotated per billboard. Culling is off, so the quad shows from both sides. Each billboard
	 * binds its own texture, so each gets its own buffer and draw call. The list is cleared
	 * afterwards.
	 */
	private void renderBillboards() {
		LegacyRenderSystem.disableDepthTest();
		LegacyRenderSystem.disableCull();
		LegacyRenderSystem.enableBlend();
		LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		LegacyRenderSystem.blendFunc(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
		LegacyRenderSystem.setShader(CoreShaders.POSITION_TEX_COLOR);

		for (TexturedBillboard billboard : customObjects) {
			LegacyRenderSystem.setShaderTexture(0, billboard.getTexture());
			final Tesselator tesselator = Tesselator.getInstance();
			final BufferBuilder buffer = tesselator.begin(
					com.mojang.blaze3d.PrimitiveTopology.QUADS,
					DefaultVertexFormat.POSITION_TEX_COLOR
			);

			this.worldPoseStack.pushPose();
			// Offsetting by the camera position keeps the floats small near the viewer; the camera
			// rotation is already in the stack.
			this.worldPoseStack.translate(
					billboard.getPosition().x - gameClient.getEntityRenderDispatcher().camera.position().x(),
					billboard.getPosition().y - gameClient.getEntityRenderDispatcher().camera.position().y(),
					billboard.getPosition().z - gameClient.getEntityRenderDispatcher().camera.position().z()
			);
			this.worldPoseStack.scale(billboard.getScale(), billboard.getScale(), billboard.getScale());
			this.worldPoseStack.mulPose(billboard.getRotation());

			final Matrix4f positionMatrix = this.worldPoseStack.last().pose();

			// Corners go top-left, top-right, bottom-right, bottom-left, with v = 1 at the top.
			// Theme offsets 0, 250, 500 and 750 give each corner its own shade, so the quad shows
			// a gradient.
			buffer.addVertex(positionMatrix, -1, 1, 0f)
					.setUv(0f, 1.0f)
					.setColor(ThemeManager.getTheme().getColorForOffset(0).getRGB());

			buffer.addVertex(positionMatrix, 1, 1, 0f)
					.setUv(1.0f, 1.0f)
					.setColor(ThemeManager.getTheme().getColorForOffset(250).getRGB());

			buffer.addVertex(positionMatrix, 1, -1, 0f)
					.setUv(1.0f, 0.0f)
					.setColor(ThemeManager.getTheme().getColorForOffset(500).getRGB());

			buffer.addVertex(positionMatrix, -1, -1, 0f)
					.setUv(0f, 0.0f)
					.setColor(ThemeManager.getTheme().getColorForOffset(750).getRGB());

			// Popped before building, because the transform is already baked into the vertices.
			this.worldPoseStack.popPose();

			final MeshData meshData = buffer.build();

			// build returns null when no vertices were added; the draw is skipped in that case.
			if (meshData != null) {
				BufferUploader.drawWithShader(meshData);
			}
		}

		LegacyRenderSystem.disableBlend();
		LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		LegacyRenderSystem.enableDepthTest();
		LegacyRenderSystem.enableCull();

		customObjects.clear();
	}

	/**
	 * Loaded once, when the class initialises, from the crystal.png resource with mipmaps. Every
	 * crystal shares this texture.
	 */
	private static final int crystalTexture = dalrevio.util.TextureUtils.loadTextureWithMipmaps(dalrevio.service.ResourceService.getInstance().getResourceBytes("crystal.png"));

	/**
	 * Works like renderBillboards, but binds the shared crystal texture once and blends additively
	 * (SRC_ALPHA, ONE), so overlapping crystals brighten instead of covering each other. The list
	 * is cleared after drawing.
	 */
	private void renderCrystals() {
		LegacyRenderSystem.disableDepthTest();
		LegacyRenderSystem.disableCull();
		LegacyRenderSystem.enableBlend();
		LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		LegacyRenderSystem.blendFunc(BlendFactor.SRC_ALPHA, BlendFactor.ONE);
		LegacyRenderSystem.setShader(CoreShaders.POSITION_TEX_COLOR);
		LegacyRenderSystem.setShaderTexture(0, crystalTexture);

		for (CrystalRenderData data : crystals) {
			final Tesselator tesselator = Tesselator.getInstance();
			final BufferBuilder buffer = tesselator.begin(
					com.mojang.blaze3d.PrimitiveTopology.QUADS,
					DefaultVertexFormat.POSITION_TEX_COLOR
			);

			this.worldPoseStack.pushPose();
			this.worldPoseStack.translate(
					data.getPosition().x - gameClient.getEntityRenderDispatcher().camera.position().x(),
					data.getPosition().y - gameClient.getEntityRenderDispatcher().camera.position().y(),
					data.getPosition().z - gameClient.getEntityRenderDispatcher().camera.position().z()
			);
			this.worldPoseStack.scale(data.getScale(), data.getScale(), data.getScale());
			this.worldPoseStack.mulPose(data.getRotation());

			final Matrix4f positionMatrix = this.worldPoseStack.last().pose();
			buffer.addVertex(
					positionMatrix,
					-1, 1, 0f
			).setUv(0f, 1.0f).setColor(ThemeManager.getTheme().getColorForOffset(0).getRGB());
			buffer.addVertex(
					positionMatrix,
					1, 1, 0f
			).setUv(1.0f, 1.0f).setColor(ThemeManager.getTheme().getColorForOffset(250).getRGB());
			buffer.addVertex(
					positionMatrix,
					1, -1, 0f
			).setUv(1.0f, 0.0f).setColor(ThemeManager.getTheme().getColorForOffset(500).getRGB());
			buffer.addVertex(
					positionMatrix,
					-1, -1, 0f
			).setUv(0f, 0.0f).setColor(ThemeManager.getTheme().getColorForOffset(750).getRGB());
			this.worldPoseStack.popPose();

			final MeshData meshData = buffer.build();

			if (meshData != null) {
				BufferUploader.drawWithShader(meshData);
			}
		}

		LegacyRenderSystem.disableBlend();
		LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		LegacyRenderSystem.enableDepthTest();
		LegacyRenderSystem.enableCull();

		crystals.clear();
	}

	/**
	 * Batches every queued line into one DEBUG_LINES draw using the lines shader. Depth testing is
	 * off, so lines show through terrain, and the list is cleared afterwards.
	 */
	private void renderLines() {
		Camera camera = gameClient.gameRenderer.mainCamera();

		LegacyRenderSystem.disableDepthTest();
		LegacyRenderSystem.enableBlend();
		LegacyRenderSystem.defaultBlendFunc();
		LegacyRenderSystem.disableCull();
		LegacyRenderSystem.setShader(CoreShaders.RENDERTYPE_LINES);

		final Tesselator tesselator = Tesselator.getInstance();
		final BufferBuilder bufferBuilder = tesselator.begin(
				PrimitiveTopology.DEBUG_LINES,
				DefaultVertexFormat.POSITION_COLOR_NORMAL
		);

		for (TracerLine line : lines) {
			this.worldPoseStack.pushPose();
			// Translating to the line's start and passing the end minus the start keeps vertex
			// coordinates small, so they stay accurate in float.
			this.worldPoseStack.translate(
					line.getBegin().x - camera.position().x,
					line.getBegin().y - camera.position().y,
					line.getBegin().z - camera.position().z
			);
			addLine(
					this.worldPoseStack,
					bufferBuilder,
					0, 0, 0,
					line.getEnd().x - line.getBegin().x, line.getEnd().y - line.getBegin().y, line.getEnd().z - line.getBegin().z,
					line.getColor()
			);
			this.worldPoseStack.popPose();
		}

		final MeshData meshData = bufferBuilder.build();

		if (meshData != null) {
			BufferUploader.drawWithShader(meshData);
		}

		LegacyRenderSystem.enableCull();
		LegacyRenderSystem.enableDepthTest();
		LegacyRenderSystem.disableBlend();

		lines.clear();
	}

	/**
	 * Draws all ghost billboards in one batch with the ghost shader program, blending additively.
	 * The program is bound with raw GL and unbound again at the end, which is why the draw uses
	 * BufferUploader.draw.
	 */
	private void renderGhosts() {
		LegacyRenderSystem.disableDepthTest();
		LegacyRenderSystem.disableCull();
		LegacyRenderSystem.enableBlend();
		LegacyRenderSystem.blendFunc(BlendFactor.SRC_ALPHA, BlendFactor.ONE);
		GL46.glUseProgram(ghostShader.getHandle());
		ghostShader.getProjectionMatrix().setMatrix4(LegacyRenderSystem.getProjectionMatrix());
		ghostShader.getViewMatrix().setMatrix4(LegacyRenderSystem.getModelViewMatrixCopy());

		final BufferBuilder buffer = Tesselator.getInstance().begin(
				com.mojang.blaze3d.PrimitiveTopology.QUADS,
				DefaultVertexFormat.POSITION_TEX_COLOR
		);

		for (BillboardRenderState state : ghosts) {
			this.worldPoseStack.pushPose();
			this.worldPoseStack.translate(
					state.getPosition().x - gameClient.getEntityRenderDispatcher().camera.position().x(),
					state.getPosition().y - gameClient.getEntityRenderDispatcher().camera.position().y(),
					state.getPosition().z - gameClient.getEntityRenderDispatcher().camera.position().z()
			);
			this.worldPoseStack.scale(state.getScale(), state.getScale(), state.getScale());
			// The extra halving means a ghost of scale 1 spans -0.5 to 0.5, one block wide, while
			// a plain billboard of the same scale spans two.
			this.worldPoseStack.scale(0.5f, 0.5f, 0.5f);
			this.worldPoseStack.mulPose(state.getRotation());

			final Matrix4f positionMatrix = this.worldPoseStack.last().pose();

			// Every corner gets the same color: the ghost's own color if one is set, otherwise the
			// theme color at the ghost's start time. Unlike the billboards, there is no corner
			// gradient here.
			buffer.addVertex(positionMatrix, -1, 1, 0f)
					.setUv(0f, 1.0f)
					.setColor(state.getColor() == null ? ThemeManager.getTheme().getColorForOffset(state.getStartTime()).getRGB() : state.getColor().getRGB());

			buffer.addVertex(positionMatrix, 1, 1, 0f)
					.setUv(1.0f, 1.0f)
					.setColor(state.getColor() == null ? ThemeManager.getTheme().getColorForOffset(state.getStartTime()).getRGB() : state.getColor().getRGB());

			buffer.addVertex(positionMatrix, 1, -1, 0f)
					.setUv(1.0f, 0.0f)
					.setColor(state.getColor() == null ? ThemeManager.getTheme().getColorForOffset(state.getStartTime()).getRGB() : state.getColor().getRGB());

			buffer.addVertex(positionMatrix, -1, -1, 0f)
					.setUv(0f, 0.0f)
					.setColor(state.getColor() == null ? ThemeManager.getTheme().getColorForOffset(state.getStartTime()).getRGB() : state.getColor().getRGB());

			this.worldPoseStack.popPose();
		}

		final MeshData meshData = buffer.build();

		if (meshData != null) {
			BufferUploader.draw(meshData);
		}

		LegacyRenderSystem.disableBlend();
		LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		LegacyRenderSystem.enableDepthTest();
		LegacyRenderSystem.enableCull();
		GL46.glUseProgram(0);

		ghosts.clear();
	}

	/**
	 * Joins time-ordered trail segments into vertical ribbons. Each neighbouring pair gives one
	 * quad running from 0.25 to 1.5 above their positions, faded through per-segment alpha
	 * animations. Expired segments are removed only after a draw.
	 */
	private void renderTrails() {
		LegacyRenderSystem.disableDepthTest();
		LegacyRenderSystem.disableCull();
		LegacyRenderSystem.enableBlend();
		LegacyRenderSystem.blendFunc(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
		LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		LegacyRenderSystem.setShader(CoreShaders.POSITION_COLOR);

		final BufferBuilder buffer = Tesselator.getInstance().begin(
				com.mojang.blaze3d.PrimitiveTopology.QUADS,
				DefaultVertexFormat.POSITION_COLOR
		);

		if (trails.size() >= 2) {
			// Sorting a copy leaves the shared list's order unchanged; removal later acts on the
			// shared list itself.
			final List<TrailSegment> segments = trails.stream().sorted(Comparator.comparingLong(TrailSegment::getStartTime)).collect(Collectors.toList());
			this.worldPoseStack.pushPose();
			final Vec3 pos = gameClient.getEntityRenderDispatcher().camera.position();

			// Runs to size minus 2 so that next is always a valid index; n segments give n minus 1
			// quads.
			for (int i = 0; i < segments.size() - 1; i++) {
				final TrailSegment current = segments.get(i);
				final TrailSegment next = segments.get(i + 1);

				// The earlier segment of a pair starts fading 500 ms before its duration ends. The
				// last segment, which is never an earlier one, fades only once its duration has passed.
				current.setAlphaAnimation(AnimatedFloat.update(
						current.getAlphaAnimation(),
						Animation.builder()
								.setTo(current.getAge() > current.getDuration() - 500L ? 0.0F : 1.0F)
								.setDuration(0.25f)
								.setFrom(1.0F)
								.setEase(Ease.SINE_OUT)
								.build()
				));

				// Updated only on the final pair, so every segment, including the last, gets
				// exactly one alpha update per frame.
				if (i == segments.size() - 2) next.setAlphaAnimation(AnimatedFloat.update(
						next.getAlphaAnimation(),
						Animation.builder()
								.setTo(next.getAge() > next.getDuration() ? 0.0F : 1.0F)
								.setDuration(0.25f)
								.setFrom(1.0F)
								.setEase(Ease.SINE_OUT)
								.build()
				));

				final Vector3f vec1 = new Vector3f((float) (current.getPosition().x - pos.x()), (float) (current.getPosition().y - pos.y()), (float) (current.getPosition().z - pos.z()));
				final Vector3f vec2 = new Vector3f((float) (next.getPosition().x - pos.x()), (float) (next.getPosition().y - pos.y()), (float) (next.getPosition().z - pos.z()));
				final Matrix4f matrix = this.worldPoseStack.last().pose();
				// bottom1 and bottom2 are the low and high edge at the current point, bottom3 and
				// bottom4 the same at the next one. The vertex order 1, 3, 4, 2 traces the quad
				// around its outline.
				final Vector3f bottom1 = new Vector3f(vec1).add(0, 0.25f, 0);
				final Vector3f bottom2 = new Vector3f(vec1.x, vec1.y + 1.5F, vec1.z);
				final Vector3f bottom3 = new Vector3f(vec2).add(0, 0.25f, 0);
				final Vector3f bottom4 = new Vector3f(vec2.x, vec2.y + 1.5F, vec2.z);
				// Alpha is scaled to at most 192 of 255. Example: an animation value of 0.5 gives
				// (int)96.
				final Color color1 = ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(current.getStartTime()), (int) (current.getAlphaAnimation().getValue() * 192.0F));
				final Color color2 = ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(next.getStartTime()), (int) (next.getAlphaAnimation().getValue() * 192.0F));

				buffer.addVertex(matrix, bottom1.x(), bottom1.y(), bottom1.z()).setColor(color1.getRGB());
				buffer.addVertex(matrix, bottom3.x(), bottom3.y(), bottom3.z()).setColor(color2.getRGB());
				buffer.addVertex(matrix, bottom4.x(), bottom4.y(), bottom4.z()).setColor(color2.getRGB());
				buffer.addVertex(matrix, bottom2.x(), bottom2.y(), bottom2.z()).setColor(color1.getRGB());
			}

			this.worldPoseStack.popPose();

			final MeshData data = buffer.build();

			if (data != null) {
				BufferUploader.drawWithShader(data);
			}

			LegacyRenderSystem.disableBlend();
			LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
			LegacyRenderSystem.enableDepthTest();
			LegacyRenderSystem.depthMask(true);
			// Segments whose age is past their duration are dropped now, after they were drawn
			// faded this frame.
			trails.removeIf(current -> current.getAge() > current.getDuration());
		}
	}

	/**
	 * Draws every queued box as six translucent faces in one quad batch. Depth writes are off so
	 * the boxes do not hide each other or later passes. Both parallel lists are cleared
	 * afterwards.
	 */
	private void renderBoxes() {
        LegacyRenderSystem.disableDepthTest();
        LegacyRenderSystem.disableCull();
        LegacyRenderSystem.enableBlend();
        LegacyRenderSystem.blendFunc(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
        LegacyRenderSystem.depthMask(false);
		LegacyRenderSystem.lineWidth(1f); 
        LegacyRenderSystem.setShader(CoreShaders.POSITION_COLOR);

		final Tesselator tesselator = Tesselator.getInstance();
		final BufferBuilder bufferBuilder = tesselator.begin(
				PrimitiveTopology.QUADS,
				DefaultVertexFormat.POSITION_COLOR
		);

		for (int i = 0; i < boxes.size(); i++) {
			final AABB box = boxes.get(i);

			this.worldPoseStack.pushPose();
			// The vertices go through the positionMatrix field, the camera rotation set in
			// renderWorld; addBoxVertices subtracts the camera position itself.
			addBoxVertices(
					bufferBuilder,
					positionMatrix,
					box,
					boxColors.get(i)
			);
			this.worldPoseStack.popPose();
		}

		final MeshData meshData = bufferBuilder.build();

		if (meshData != null) {
			BufferUploader.drawWithShader(meshData);
		}

		LegacyRenderSystem.disableBlend();
		LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		LegacyRenderSystem.enableDepthTest();
		LegacyRenderSystem.depthMask(true);

		boxes.clear();
		boxColors.clear();
	}

	/**
	 * Adds one box as six quads (24 vertices) whose corners are relative to the camera position.
	 * It does not begin or build the buffer, so the caller owns both steps.
	 */
	public static void addBoxVertices(BufferBuilder bufferBuilder, Matrix4f matrix, AABB box, Color color) {
		final float x1 = (float) (box.minX - gameClient.getEntityRenderDispatcher().camera.position().x());
		final float y1 = (float) (box.minY - gameClient.getEntityRenderDispatcher().camera.position().y());
		final float z1 = (float) (box.minZ - gameClient.getEntityRenderDispatcher().camera.position().z());
		final float x2 = (float) (box.maxX - gameClient.getEntityRenderDispatcher().camera.position().x());
		final float y2 = (float) (box.maxY - gameClient.getEntityRenderDispatcher().camera.position().y());
		final float z2 = (float) (box.maxZ - gameClient.getEntityRenderDispatcher().camera.position().z());
		// A non-null color is used as is for all six faces. Otherwise each face takes the theme
		// color at its own offset with alpha 61 of 255, about a quarter opaque.
		final IntFunction<Color> colorOffset = offset -> color != null ? color : ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(offset), 61);

		// bottom
		Color color1 = colorOffset.apply(166);

		bufferBuilder.addVertex(matrix, x1, y1, z1).setColor(color1.getRGB());
		bufferBuilder.addVertex(matrix, x2, y1, z1).setColor(color1.getRGB());
		bufferBuilder.addVertex(matrix, x2, y1, z2).setColor(color1.getRGB());
		bufferBuilder.addVertex(matrix, x1, y1, z2).setColor(color1.getRGB());

		// front
		Color color6 = colorOffset.apply(332);
		bufferBuilder.addVertex(matrix, x1, y1, z1).setColor(color6.getRGB());
		bufferBuilder.addVertex(matrix, x1, y2, z1).setColor(color6.getRGB());
		bufferBuilder.addVertex(matrix, x2, y2, z1).setColor(color6.getRGB());
		bufferBuilder.addVertex(matrix, x2, y1, z1).setColor(color6.getRGB());

		// right
		Color color2 = colorOffset.apply(498);
		bufferBuilder.addVertex(matrix, x2, y1, z1).setColor(color2.getRGB());
		bufferBuilder.addVertex(matrix, x2, y2, z1).setColor(color2.getRGB());
		bufferBuilder.addVertex(matrix, x2, y2, z2).setColor(color2.getRGB());
		bufferBuilder.addVertex(matrix, x2, y1, z2).setColor(color2.getRGB());

		// back
		Color color3 = colorOffset.apply(664);
		bufferBuilder.addVertex(matrix, x1, y1, z2).setColor(color3.getRGB());
		bufferBuilder.addVertex(matrix, x2, y1, z2).setColor(color3.getRGB());
		bufferBuilder.addVertex(matrix, x2, y2, z2).setColor(color3.getRGB());
		bufferBuilder.addVertex(matrix, x1, y2, z2).setColor(color3.getRGB());

		// left
		Color color4 = colorOffset.apply(830);
		bufferBuilder.addVertex(matrix, x1, y1, z1).setColor(color4.getRGB());
		bufferBuilder.addVertex(matrix, x1, y1, z2).setColor(color4.getRGB());
		bufferBuilder.addVertex(matrix, x1, y2, z2).setColor(color4.getRGB());
		bufferBuilder.addVertex(matrix, x1, y2, z1).setColor(color4.getRGB());

		// top
		Color color5 = colorOffset.apply(1000);
		bufferBuilder.addVertex(matrix, x1, y2, z1).setColor(color5.getRGB());
		bufferBuilder.addVertex(matrix, x1, y2, z2).setColor(color5.getRGB());
		bufferBuilder.addVertex(matrix, x2, y2, z2).setColor(color5.getRGB());
		bufferBuilder.addVertex(matrix, x2, y2, z1).setColor(color5.getRGB());
	}

	/**
	 * Interpolates each of the six bounds on its own with MathUtils.interpolate and builds a new
	 * box from the results; neither input box is changed.
	 */
	public static AABB interpolateBox(AABB box1, AABB box2, float tick) {
		double maxX = MathUtils.interpolate(box1.maxX, box2.maxX, tick);
		double maxY = MathUtils.interpolate(box1.maxY, box2.maxY, tick);
		double maxZ = MathUtils.interpolate(box1.maxZ, box2.maxZ, tick);
		double minX = MathUtils.interpolate(box1.minX, box2.minX, tick);
		double minY = MathUtils.interpolate(box1.minY, box2.minY, tick);
		double minZ = MathUtils.interpolate(box1.minZ, box2.minZ, tick);

		return new AABB(
				minX, minY, minZ,
				maxX, maxY, maxZ
		);
	}

	/**
	 * Draws each particle as an icon glyph from the icon font's atlas through the MSDF particle
	 * shader, blending additively. The texture bound on unit 0 is saved first and rebound at the
	 * end, so later rendering sees it unchanged.
	 */
	private void renderParticles() {
		final Font font = FontService.getInstance().getFont(IconFont.class);
		final Font.Metrics metrics = font.getMetrics();

		LegacyRenderSystem.disableCull();
		LegacyRenderSystem.enableBlend();
		LegacyRenderSystem.blendFunc(BlendFactor.SRC_ALPHA, BlendFactor.ONE);
		GL46.glUseProgram(particleShader.getHandle());

		particleShader.getProjectionMatrix().setMatrix4(LegacyRenderSystem.getProjectionMatrix());
		particleShader.getViewMatrix().setMatrix4(LegacyRenderSystem.getModelViewMatrixCopy());
		particleShader.getGlowIntensity().setFloat(particleConfig.getGlowIntensity());
		// Points the shader's textureSampler at unit 0, where the font atlas is bound just below.
		GL30.glUniform1i(GL30.glGetUniformLocation(particleShader.getHandle(), "textureSampler"), 0);

		GL46.glActiveTexture(GL46.GL_TEXTURE0);
		final int currentTextureId = GL46.glGetInteger(GL46.GL_TEXTURE_BINDING_2D);
		GL46.glBindTexture(GL46.GL_TEXTURE_2D, font.getAtlasId());

		final BufferBuilder bufferBuilder = Tesselator.getInstance().begin(
				PrimitiveTopology.QUADS,
				DefaultVertexFormat.POSITION_TEX_COLOR
		);
		// Scales glyph units so that ascender minus descender becomes one unit. Example: ascender
		// 0.9 and descender -0.3 give size 1 / 1.2, about 0.833.
		final float size = 1 / (metrics.getAscender() - metrics.getDescender()) * 1f;
		final List<WorldParticle> particles = new ArrayList<>(this.particles);

		for (WorldParticle particle : particles) {
			final long age = (System.currentTimeMillis() - particle.getStartTime());
			// Fading starts 450 ms before the duration ends, and the 0.45 s animation reaches zero
			// at about the end. Example: with a 2000 ms duration, the target becomes 0 once age
			// passes 1550.
			final float targetAlpha = age > particle.getDuration() - 450L ? 0.0F : 1.0F;

			particle.setAlphaAnimation(AnimatedFloat.update(
					particle.getAlphaAnimation(),
					Animation.builder()
							.setTo(targetAlpha)
							.setDuration(0.45F)
							.setEase(Ease.SINE_OUT)
							.build()
			));

			final Font.Glyph glyph = font.getGlyphs().get((int) particle.getIcon());
			final float offset = metrics.getAscender() * size;
			final float left = glyph.getPlaneBounds().getLeft() * size;
			final float right = glyph.getPlaneBounds().getRight() * size;
			final float top = glyph.getPlaneBounds().getTop() * size;
			final float down = glyph.getPlaneBounds().getBottom() * size;
			final float texWidth = font.getAtlasWidth();
			final float texHeight = font.getAtlasHeight();
			final float x0 = left;
			final float x1 = right;
			// Y is measured down from the ascender line, so the glyph's top edge maps to y0.
			final float y0 = offset - top;
			final float y1 = offset - down;
			final float s0 = glyph.getAtlasBounds().getLeft() / texWidth;
			final float s1 = glyph.getAtlasBounds().getRight() / texWidth;
			// Atlas pixel bounds become 0..1 texture coordinates, with t flipped by subtracting
			// from 1.
			final float t0 = 1.0F - glyph.getAtlasBounds().getTop() / texHeight;
			final float t1 = 1.0F - glyph.getAtlasBounds().getBottom() / texHeight;

			this.worldPoseStack.pushPose();
			this.worldPoseStack.translate(
					MathUtils.interpolateTick(particle.getPosition().x, particle.getPrevPosition().x) - gameClient.getEntityRenderDispatcher().camera.position().x(),
					MathUtils.interpolateTick(particle.getPosition().y, particle.getPrevPosition().y) - gameClient.getEntityRenderDispatcher().camera.position().y(),
					MathUtils.interpolateTick(particle.getPosition().z, particle.getPrevPosition().z) - gameClient.getEntityRenderDispatcher().camera.position().z()
			);
			this.worldPoseStack.scale(particle.getScale(), particle.getScale(), particle.getScale());
			// Only the player's yaw is applied, so particles turn to face the player sideways but
			// do not tilt with pitch.
			this.worldPoseStack.mulPose(Axis.YP.rotationDegrees(-gameClient.player.getYRot() + 180.0F));
			// Rotation minus 3 goes in the previous-value slot, matching the position calls above,
			// so the interpolated roll moves 3 degrees per tick.
			this.worldPoseStack.mulPose(Axis.ZP.rotationDegrees((float) MathUtils.interpolateTick(particle.getRotation(), particle.getRotation() - 3.0F)));

			final Matrix4f positionMatrix = this.worldPoseStack.last().pose();
			// The offset is always in 0..99. Example: a start time ending in 6789 gives 6789 / 100
			// = 67.
			final Color color = ThemeManager.getTheme().getColorForOffset(particle.getStartTime() % 10000L / 100L);
			final Vector4f colorVec = new Vector4f((float) color.getRed() / 255.0F, (float) color.getGreen() / 255.0F, (float) color.getBlue() / 255.0F, particle.getAlphaAnimation().getValue());

			// The right edge x1 gets the left atlas coordinate s0 and the reverse, so the glyph is
			// mirrored across the quad.
			bufferBuilder.addVertex(
					positionMatrix,
					x1, y0, 0f
			).setUv(s0, t1).setColor(colorVec.x, colorVec.y, colorVec.z, colorVec.w);
			bufferBuilder.addVertex(
					positionMatrix,
					x0, y0, 0f
			).setUv(s1, t1).setColor(colorVec.x, colorVec.y, colorVec.z, colorVec.w);
			bufferBuilder.addVertex(
					positionMatrix,
					x0, y1, 0f
			).setUv(s1, t0).setColor(colorVec.x, colorVec.y, colorVec.z, colorVec.w);
			bufferBuilder.addVertex(
					positionMatrix,
					x1, y1, 0f
			).setUv(s0, t0).setColor(colorVec.x, colorVec.y, colorVec.z, colorVec.w);
			this.worldPoseStack.popPose();
		}

		final MeshData meshData = bufferBuilder.build();

		if (meshData != null) {
			BufferUploader.draw(meshData);
		}

		LegacyRenderSystem.disableBlend();
		LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		LegacyRenderSystem.enableDepthTest();
		LegacyRenderSystem.enableCull();

		GL46.glActiveTexture(GL46.GL_TEXTURE0);
		GL46.glBindTexture(GL46.GL_TEXTURE_2D, currentTextureId);
		GL46.glUseProgram(0);
	}

	/**
	 * Draws each circle as a flat quad on the ground through the jump-circle shader, blending
	 * additively. Its scale eases toward the circle's own scale while it lasts, then toward zero
	 * once its duration passes; it is removed after both hold.
	 */
	private void renderCircles() {
		LegacyRenderSystem.disableDepthTest();
		LegacyRenderSystem.enableBlend();
		LegacyRenderSystem.blendFunc(BlendFactor.SRC_ALPHA, BlendFactor.ONE);
		GL46.glUseProgram(jumpCircleShader.getHandle());
		jumpCircleShader.getProjectionMatrix().setMatrix4(LegacyRenderSystem.getProjectionMatrix());
		jumpCircleShader.getViewMatrix().setMatrix4(LegacyRenderSystem.getModelViewMatrixCopy());

		final BufferBuilder buffer = Tesselator.getInstance().begin(
				com.mojang.blaze3d.PrimitiveTopology.QUADS,
				DefaultVertexFormat.POSITION_TEX_COLOR
		);
		// Iterates a copy so that removing an expired circle from the shared list inside the loop
		// is allowed.
		final List<CircleRenderData> circles = new ArrayList<>(this.circles);

		for (CircleRenderData data : circles) {
			final long age = (System.currentTimeMillis() - data.getStartTime());
			final float targetScale = age > data.getDuration() ? 0.0F : data.getScale();

			data.setScaleAnimation(AnimatedFloat.update(
					data.getScaleAnimation(),
					Animation.builder()
							.setTo(targetScale)
							.setDuration(0.3F)
							.setEase(Ease.SINE_OUT)
							.build()
			));

			final float scale = data.getScaleAnimation().getValue();

			// Both conditions are needed: a fresh circle can start at scale 0 before its animation
			// grows it, and it must not be dropped then.
			if (scale <= 0.0F && age > data.getDuration()) {
				this.circles.remove(data);
				continue;
			}

			this.worldPoseStack.pushPose();
			this.worldPoseStack.translate(
					data.getPosition().x - gameClient.getEntityRenderDispatcher().camera.position().x(),
					data.getPosition().y - gameClient.getEntityRenderDispatcher().camera.position().y() + (0.1f),
					data.getPosition().z - gameClient.getEntityRenderDispatcher().camera.position().z()
			);
			// Turning the quad 90 degrees about X lays it flat; scaling only X and Y then grows it
			// across the ground.
			this.worldPoseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
			this.worldPoseStack.scale(scale, scale, 1.0F);

			final Matrix4f positionMatrix = this.worldPoseStack.last().pose();
			// Half-width 0.5, so at scale 1 the circle covers one block.
			final float size = 0.5F;

			buffer.addVertex(
					positionMatrix,
					-size, size, 0f
			).setUv(0f, 1.0f).setColor(ThemeManager.getTheme().getColorForOffset(250).getRGB());

			buffer.addVertex(
					positionMatrix,
					size, size, 0f
			).setUv(1.0f, 1.0f).setColor(ThemeManager.getTheme().getColorForOffset(500).getRGB());

			buffer.addVertex(
					positionMatrix,
					size, -size, 0f
			).setUv(1.0f, 0.0f).setColor(ThemeManager.getTheme().getColorForOffset(750).getRGB());

			buffer.addVertex(
					positionMatrix,
					-size, -size, 0f
			).setUv(0f, 0.0f).setColor(ThemeManager.getTheme().getColorForOffset(1000).getRGB());

			this.worldPoseStack.popPose();
		}

		final MeshData meshData = buffer.build();

		if (meshData != null) {
			BufferUploader.draw(meshData);
		}

		LegacyRenderSystem.disableBlend();
		LegacyRenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		LegacyRenderSystem.enableDepthTest();
		GL46.glUseProgram(0);
	}

	/**
	 * Null until refreshCameraMatrices or renderWorld first runs; replaced with a new object each
	 * time, never changed in place.
	 */
	@Getter private LastFrameData lastFrameData;

	/**
	 * Read-only holder of the three matrices. The world matrix is the camera rotation without
	 * translation, and the model matrix is always identity.
	 */
	@Getter
	@AllArgsConstructor
	public static class LastFrameData {
		private final Matrix4f projectionMatrix;
		private final Matrix4f worldMatrix;
		private final Matrix4f modelMatrix;
	}
}

package dalrevio.hud;

import dalrevio.EventListener;
import dalrevio.ExceptionReporter;
import dalrevio.event.MousePositionButtonEvent;
import dalrevio.event.FrameStartEvent;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.render.RendererLayer;
import dalrevio.render.TextState;
import dalrevio.service.EventBus;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;
import dalrevio.util.TextureUtils;

import dev.brarorel.mediaplayerinfo.MediaPlayerInfo;

import java.awt.Color;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import lombok.Generated;
import lombok.val;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Vector2f;

@HudDescriptor(name = "Media", icon = 'T')
public class MediaHud extends HudElement {
  private static final int defaultArtworkTexture;
  private static final SettingGroup generic = new SettingGroup("Generic");
  private static final BooleanSetting autoCenter =
      new BooleanSetting("Auto Center", true, generic);

  static {
    val resourceService = ResourceService.getInstance();
    byte[] avatarBytes = resourceService.getResourceBytes("avatar.png");

    int avatarTexture = TextureUtils.loadTextureWithMipmaps(avatarBytes);

    defaultArtworkTexture = avatarTexture;
  }

  private Thread mediaThread = null;
  private Vector2f nextPosition;
  private Vector2f previousPosition;
  private Vector2f playPausePosition;

  private final HashMap<Long, Integer> artworkTextures = new HashMap<>();
  private volatile MediaSnapshot currentSnapshot;

  private volatile boolean previousRequested, playPauseRequested, nextRequested;

  private AnimatedFloat positionAnimation;
  private AnimatedFloat titleWidthAnimation;
  private AnimatedFloat playingAnimation;

  private final EventListener<MousePositionButtonEvent> mousePressedListener = event -> {
    if (previousPosition == null) previousPosition = new Vector2f(0, 0);
    if (nextPosition == null) nextPosition = new Vector2f(0, 0);
    if (playPausePosition == null) playPausePosition = new Vector2f(0, 0);

    float x = event.getX();
    float y = event.getY();

    x *= Minecraft.getInstance().getWindow().getGuiScale();
    y *= Minecraft.getInstance().getWindow().getGuiScale();

    float scale = RenderManager.getInstance()
        .getRendererInstance(RendererLayer.INTERFACE)
        .getScale();

    x /= scale;
    y /= scale;

    if (event.getButton() != 0) return;

    if (x >= previousPosition.x && y >= previousPosition.y
        && x <= previousPosition.x + 12 && y <= previousPosition.y + 12)
      previousRequested = true;

    if (x >= nextPosition.x && y >= nextPosition.y
        && x <= nextPosition.x + 12 && y <= nextPosition.y + 12)
      nextRequested = true;

    if (x >= playPausePosition.x && y >= playPausePosition.y
        && x <= playPausePosition.x + 12 && y <= playPausePosition.y + 12)
      playPauseRequested = true;
  };

  private void runMediaLoop() {
    //noinspection InfiniteLoopStatement
    while (true) {
      if (Thread.currentThread().isInterrupted()) return;

      try {
        this.updateMediaSnapshot();
        Thread.yield();
        Thread.sleep(1000L);
      } catch (Exception e) {
        if (e instanceof InterruptedException) {
          Thread.currentThread().interrupt();
          return;
        }

        ExceptionReporter.reportException(e);
      }
    }
  }

  public static AtomicReference<byte[]> artworkBytes = new AtomicReference<>();
  public static AtomicLong lastTrackHash = new AtomicLong(0);
  public static AtomicLong lastArtworkTime = new AtomicLong(0);

  private final EventListener<FrameStartEvent> trackListener = event -> {
    final MediaSnapshot snapshot = currentSnapshot;
    if (snapshot == null) return;

    long hash = snapshot.getTrackHash();

    MediaHud.lastTrackHash.set(hash);
    MediaHud.artworkBytes.set(snapshot.artworkPng);
    MediaHud.lastArtworkTime.set(System.currentTimeMillis());

    artworkTextures.computeIfAbsent(hash, t ->
        snapshot.artworkPng.length != 0
            ? TextureUtils.loadTextureWithMipmaps(snapshot.artworkPng)
            : MediaHud.defaultArtworkTexture);
  };

  public MediaHud() {
    EventBus.getInstance().register(this);
    restartMediaThread();
  }

  public void restartMediaThread() {
    if (mediaThread != null) {
      if (!mediaThread.isInterrupted()) {
        mediaThread.interrupt();
      }
    }

    mediaThread = new Thread(this::runMediaLoop);
    mediaThread.start();
  }

  private void updateMediaSnapshot() {
    val sessions = MediaPlayerInfo.Instance.getMediaSessions();

    if (this.presenceMode == HudWidgetServicePresenceMode.EDITOR) {
      currentSnapshot = new MediaSnapshot(
          "Ventura Client",
          "Sample Artist, Demo Artist, Test Artist",
          2, 1,
          new byte[0],
          true);
    } else if (!sessions.isEmpty()) {
      val session = sessions.getFirst();

      if (previousRequested) {
        previousRequested = false;
        session.previous();
      }

      if (playPauseRequested) {
        playPauseRequested = false;
        session.playPause();
      }

      if (nextRequested) {
        nextRequested = false;
        session.next();
      }

      currentSnapshot = new MediaSnapshot(
          session.getMedia().getTitle(),
          session.getMedia().getArtist(),
          session.getMedia().getDuration(),
          session.getMedia().getPosition(),
          session.getMedia().getArtworkPng(),
          session.getMedia().getPlaying());
    }
  }

  public static String formatTime(int seconds) {
    int minutes = seconds / 60;
    int remainingSeconds = seconds % 60;
    return String.format("%02d:%02d", minutes, remainingSeconds);
  }

  @Override
  public Vector2f render(Renderer renderer) {
    super.render(renderer);
    this.setScaleTarget(1f);

    if (mediaThread == null || !mediaThread.isAlive()) {
      restartMediaThread();
    }

    val widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();
    val titleFont = FontService.getInstance().getFont(SuisseMediumFont.class);

    float maxWidth = 0;

    if (currentSnapshot == null) return new Vector2f(0, 0);

    long trackHash = currentSnapshot.getTrackHash();
    Integer artworkTexture = artworkTextures.getOrDefault(trackHash, 0);

    titleWidthAnimation = AnimatedFloat.update(
        titleWidthAnimation,
        Animation.builder()
            .setTo(FontWidthCache.getWidth(titleFont, currentSnapshot.title, 12f)
                + 2
                + FontWidthCache.getWidth(titleFont, currentSnapshot.artist, 10f)
                + 32
                + FontWidthCache.getWidth(titleFont, formatTime((int) currentSnapshot.position), 12f)
            )
            .setDuration(0.25f)
            .setEase(Ease.SINE_OUT)
            .build()
    );

    float titleWidth = titleWidthAnimation.getValue();
    float width = 44 + titleWidth + 8;

    maxWidth = width;

    {
      renderer.getMatrixStack().push(
          new Matrix4f().translate(getBounds().getX() + width / 2, getBounds().getY() + 20, 0));
      renderer.getMatrixStack().push(new Matrix4f().scale(getAnimatedScale(), getAnimatedScale(), 1.0f));
      renderer.getMatrixStack().push(
          new Matrix4f().translate(-(getBounds().getX() + width / 2), -(getBounds().getY() + 20), 0));

      widgetRenderer.drawBackground(
          renderer,
          new Bounds(
              getBounds().getX(),
              getBounds().getY(),
              width,
              40));

      widgetRenderer.drawFrame(
          renderer,
          new Bounds(
              getBounds().getX() + 4,
              getBounds().getY() + 4,
              32,
              32));

      renderer.pushScissor(
          new Bounds(
              getBounds().getX(),
              getBounds().getY(),
              width,
              40));

      if (artworkTexture != null && artworkTexture != 0) {
        renderer.drawRectangle(
            RectangleState.builder()
                .setBounds(
                    new Bounds(
                        getBounds().getX() + 4 + 4,
                        getBounds().getY() + 4 + 4,
                        24,
                        24))
                .setTexture(artworkTexture)
                .setLevel(Level.BACKGROUND_4)
                .setRounding(4f)
                .build());
      }

      renderer.drawText(
          TextState.builder()
              .setText(currentSnapshot.title)
              .setFont(titleFont)
              .setPosition(new Vector2f(
                  getBounds().getX() + 4 + 32 + 8,
                  getBounds().getY() + 11))
              .setSize(12)
              .setColor(Color.white)
              .build());

      renderer.drawText(
          TextState.builder()
              .setText(currentSnapshot.artist)
              .setFont(titleFont)
              .setPosition(new Vector2f(
                  getBounds().getX() + 4 + 32 + 8
                      + FontWidthCache.getWidth(titleFont, currentSnapshot.title, 12f)
                      + 2,
                  getBounds().getY() + 12))
              .setSize(10)
              .setColor(new Color(255, 255, 255, 122))
              .build());

      renderer.drawText(
          TextState.builder()
              .setText(formatTime((int) currentSnapshot.position))
              .setFont(titleFont)
              .setPosition(new Vector2f(
                  getBounds().getX() + 4 + 32 + 8
                      + FontWidthCache.getWidth(titleFont, currentSnapshot.title, 12f)
                      + 2
                      + FontWidthCache.getWidth(
                          titleFont,
                          currentSnapshot.artist,
                          10f)
                      + 32,
                  getBounds().getY() + 11))
              .setSize(12)
              .setColor(ThemeManager.getTheme().getColorForOffset(1000))
              .build());

      // background
      renderer.drawRectangle(
          RectangleState.builder()
              .setBounds(
                  new Bounds(
                      getBounds().getX() + 4 + 32 + 8,
                      getBounds().getY() + 24,
                      titleWidth,
                      4))
              .setRounding(2f)
              .color(new Color(255, 255, 255, 15))
              .build());

      positionAnimation = AnimatedFloat.update(
          positionAnimation,
          Animation.builder()
              .setTo(
                  currentSnapshot.duration > 0
                      ? (float) currentSnapshot.position / (float) (currentSnapshot.duration) * titleWidth
                      : 0f)
              .setDuration(0.25f)
              .setEase(Ease.SINE_OUT)
              .build());

      renderer.drawRectangle(
          RectangleState.builder()
              .setBounds(
                  new Bounds(
                      getBounds().getX() + 4 + 32 + 8,
                      getBounds().getY() + 24,
                      positionAnimation.getValue(),
                      4))
              .setRounding(1.25f)
              .colorsHorizontal(
                  ThemeManager.getTheme().getColorForOffset(0),
                  ThemeManager.getTheme().getColorForOffset(1000))
              .build());

      renderer.popScissor();

      for (int i = 0; i < 3; i++) {
        renderer.getMatrixStack().pop();
      }
    }

    {
      val musicIconFont = FontService.getInstance().getFont(IconFont.class);

      float x = getBounds().getX() + width / 2 - 31;
      float y = getBounds().getY() + 40 + 8;

      maxWidth = Math.max(maxWidth, 31 + 31);

      {
        renderer.getMatrixStack().push(
            new Matrix4f().translate(x + 31, y + 15, 0));
        renderer.getMatrixStack().push(
            new Matrix4f().scale(getAnimatedScale(), getAnimatedScale(), 1.0f));
        renderer.getMatrixStack().push(
            new Matrix4f().translate(-(x + 31), -(y + 15), 0));

        widgetRenderer.drawBackground(
            renderer,
            new Bounds(
                x,
                getBounds().getY() + 40 + 8,
                31 + 31,
                30));

        renderer.drawText(
            TextState.builder()
                .setLevel(Level.TEXT_2)
                .setText(String.valueOf('P'))
                .setPosition(previousPosition = new Vector2f(
                    x + 8,
                    y + 15 - musicIconFont.getFontHeight(12) * 0.5f))
                .setSize(12)
                .setFont(musicIconFont)
                .setColor(new Color(255, 255, 255, 61))
                .build());

        playingAnimation = AnimatedFloat.update(
            playingAnimation,
            Animation.builder()
                .setDuration(0.15f)
                .setEase(Ease.SINE_OUT)
                .setTo(currentSnapshot.playing ? 1f : 0f)
                .build());

        renderer.drawText(
            TextState.builder()
                .setLevel(Level.TEXT_2)
                .setText(String.valueOf('R'))
                .setPosition(
                    new Vector2f(
                        x + 31
                            - FontWidthCache.getSingleCharWidth(musicIconFont, 'S', 12f)
                                * 0.5f,
                        y + 15 - musicIconFont.getFontHeight(12) * 0.5f))
                .setSize(12)
                .setFont(musicIconFont)
                .setColor(new Color(255, 255, 255, (int)(playingAnimation.getValue() * 122)))
                .build());

        renderer.drawText(
            TextState.builder()
                .setLevel(Level.TEXT_2)
                .setText(String.valueOf('S'))
                .setPosition(
                    playPausePosition = new Vector2f(
                        x + 31
                            - FontWidthCache.getSingleCharWidth(musicIconFont, 'S', 12f)
                                * 0.5f,
                        y + 15 - musicIconFont.getFontHeight(12) * 0.5f))
                .setSize(12)
                .setFont(musicIconFont)
                .setColor(new Color(255, 255, 255, (int)((1f - playingAnimation.getValue()) * 122)))
                .build());

        renderer.drawText(
            TextState.builder()
                .setLevel(Level.TEXT_2)
                .setText(String.valueOf('Q'))
                .setPosition(nextPosition = new Vector2f(
                    x + 42,
                    y + 15 - musicIconFont.getFontHeight(12) * 0.5f))
                .setSize(12)
                .setFont(musicIconFont)
                .setColor(new Color(255, 255, 255, 61))
                .build());

        for (int i = 0; i < 3; i++) {
          renderer.getMatrixStack().pop();
        }
      }
    }

    if (autoCenter.getValue()) {
      val rendererScale = renderer.getScale();
      val scaledWidth =
          ((float) Minecraft.getInstance().getWindow().getScreenWidth() / rendererScale);

      this.getBounds().setX((scaledWidth) / 2f - maxWidth / 2f);
    }

    return new Vector2f(maxWidth, 40f + 38);
  }

  static class MediaSnapshot {
    private final String title;
    private final String artist;
    private final long duration;
    private final long position;
    private final byte[] artworkPng;
    private final boolean playing;

    public long getTrackHash() {
      return Objects.hash(this.title, this.artist);
    }

    @Generated
    public MediaSnapshot(final String title, final String artist, final long duration, final long position, final byte[] artworkPng, final boolean playing) {
      this.title = title;
      this.artist = artist;
      this.duration = duration;
      this.position = position;
      this.artworkPng = artworkPng;
      this.playing = playing;
    }
  }
}

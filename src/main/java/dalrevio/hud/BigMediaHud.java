package dalrevio.hud;

import dalrevio.EventListener;
import dalrevio.ExceptionReporter;
import dalrevio.event.MousePositionButtonEvent;
import dalrevio.event.UpdateEvent;
import dalrevio.font.Font;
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
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.TextureUtils;

import dev.brarorel.mediaplayerinfo.IMediaSession;
import dev.brarorel.mediaplayerinfo.MediaPlayerInfo;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import lombok.Generated;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Vector2f;

@HudDescriptor(
        name = "Big Media",
        icon = (char)84
)
public class BigMediaHud extends HudElement {
    private static final int avatarTexture;
    private static final SettingGroup generic;
    private static final BooleanSetting autoCenter;
    private Thread updateThread = null;
    private Vector2f nextPosition;
    private Vector2f previousPosition;
    private Vector2f playPausePosition;
    private final HashMap<Long, Integer> textureCache = new HashMap();
    private volatile BigMediaHud.MediaTrackSnapshot currentTrack;
    private volatile boolean previousRequested;
    private volatile boolean playPauseRequested;
    private volatile boolean next;
    private AnimatedFloat positionAnimation;
    private AnimatedFloat spareAnimation;
    private AnimatedFloat playingAnimation;
    private final EventListener<MousePositionButtonEvent> mouseListener;
    public static AtomicReference<byte[]> artworkBytes;
    public static AtomicLong lastTrackId;
    public static AtomicLong lastUpdateTime;
    private final EventListener<UpdateEvent> trackListener;

    static {
        avatarTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("avatar.png"));
        generic = new SettingGroup("Generic");
        autoCenter = new BooleanSetting("Auto Center", true, generic);
        artworkBytes = new AtomicReference<>();
        lastTrackId = new AtomicLong(0L);
        lastUpdateTime = new AtomicLong(0L);
    }

    private void updateLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                this.updateTrack();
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

    public BigMediaHud() {
        this.mouseListener = (event) -> {
            if (this.previousPosition == null) {
                this.previousPosition = new Vector2f(0.0F, 0.0F);
            }

            if (this.nextPosition == null) {
                this.nextPosition = new Vector2f(0.0F, 0.0F);
            }

            if (this.playPausePosition == null) {
                this.playPausePosition = new Vector2f(0.0F, 0.0F);
            }

            float mouseX = event.getX() * Minecraft.getInstance().getWindow().getGuiScale();
            float mouseY = event.getY() * Minecraft.getInstance().getWindow().getGuiScale();
            float scale = RenderManager.getInstance().getRendererInstance(RendererLayer.INTERFACE).getScale();
            mouseX /= scale;
            mouseY /= scale;
            if (event.getButton() == 0) {
                if (mouseX >= this.previousPosition.x && mouseY >= this.previousPosition.y && mouseX <= this.previousPosition.x + 22.0F && mouseY <= this.previousPosition.y + 22.0F) {
                    this.previousRequested = true;
                }

                if (mouseX >= this.nextPosition.x && mouseY >= this.nextPosition.y && mouseX <= this.nextPosition.x + 22.0F && mouseY <= this.nextPosition.y + 22.0F) {
                    this.next = true;
                }

                if (mouseX >= this.playPausePosition.x && mouseY >= this.playPausePosition.y && mouseX <= this.playPausePosition.x + 22.0F && mouseY <= this.playPausePosition.y + 22.0F) {
                    this.playPauseRequested = true;
                }
            }

        };
        this.trackListener = (unused) -> {
            BigMediaHud.MediaTrackSnapshot track = this.currentTrack;
            if (track != null) {
                long id = track.getTrackId();
                lastTrackId.set(id);
                artworkBytes.set(track.artworkPng);
                lastUpdateTime.set(System.currentTimeMillis());
                this.textureCache.computeIfAbsent(id, (ignored) -> {
                    return track.artworkPng.length != 0 ? TextureUtils.loadTextureWithMipmaps(track.artworkPng) : avatarTexture;
                });
            }
        };
        EventBus.getInstance().register(this);
        this.restartUpdateThread();
    }

    public void restartUpdateThread() {
        if (this.updateThread != null && !this.updateThread.isInterrupted()) {
            this.updateThread.interrupt();
        }

        this.updateThread = new Thread(this::updateLoop);
        this.updateThread.start();
    }

    private void updateTrack() {
        List<IMediaSession> sessions = MediaPlayerInfo.Instance.getMediaSessions();
        if (this.presenceMode == HudWidgetServicePresenceMode.EDITOR) {
            this.currentTrack = new BigMediaHud.MediaTrackSnapshot("Ventura Client", "Alex Doe, Sam Roe, Kim Poe", 2L, 1L, new byte[0], true);
        } else if (!sessions.isEmpty()) {
            IMediaSession session = sessions.getFirst();
            if (this.previousRequested) {
                this.previousRequested = false;
                session.previous();
            }

            if (this.playPauseRequested) {
                this.playPauseRequested = false;
                session.playPause();
            }

            if (this.next) {
                this.next = false;
                session.next();
            }

            this.currentTrack = new BigMediaHud.MediaTrackSnapshot(session.getMedia().getTitle(), session.getMedia().getArtist(), session.getMedia().getDuration(), session.getMedia().getPosition(), session.getMedia().getArtworkPng(), session.getMedia().getPlaying());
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
        this.setScaleTarget(1.0F);
        if (this.updateThread == null || !this.updateThread.isAlive()) {
            this.restartUpdateThread();
        }

        WidgetRenderer widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();
        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
        if (this.currentTrack == null) {
            return new Vector2f(0.0F, 0.0F);
        } else {
            long id = this.currentTrack.getTrackId();
            Integer texture = this.textureCache.getOrDefault(id, 0);
            renderer.getMatrixStack().push((new Matrix4f()).translate(this.getBounds().getX() + 130.0F, this.getBounds().getY() + 65.0F, 0.0F));
            renderer.getMatrixStack().push((new Matrix4f()).scale(this.getAnimatedScale(), this.getAnimatedScale(), 1.0F));
            renderer.getMatrixStack().push((new Matrix4f()).translate(-(this.getBounds().getX() + 130.0F), -(this.getBounds().getY() + 65.0F), 0.0F));
            widgetRenderer.drawBackground(renderer, new Bounds(this.getBounds().getX(), this.getBounds().getY(), 260.0F, 130.0F));
            renderer.pushScissor(new Bounds(this.getBounds().getX(), this.getBounds().getY(), 260.0F, 130.0F));
            if (texture != null && texture != 0) {
                renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(this.getBounds().getX() + 16.0F, this.getBounds().getY() + 16.0F, 48.0F, 48.0F)).setTexture(texture).setLevel(Level.BACKGROUND_4).setRounding(6.0F).build());
            }

            renderer.drawText(TextState.builder().setText(this.currentTrack.title).setFont(font).setPosition(new Vector2f(this.getBounds().getX() + 16.0F + 48.0F + 12.0F, this.getBounds().getY() + 22.0F)).setSize(14.0F).setColor(Color.white).build());
            renderer.drawText(TextState.builder().setText(this.currentTrack.artist).setFont(font).setPosition(new Vector2f(this.getBounds().getX() + 16.0F + 48.0F + 12.0F, this.getBounds().getY() + 22.0F + 16.0F)).setSize(12.0F).setColor(new Color(255, 255, 255, 122)).build());
            renderer.drawText(TextState.builder().setText(formatTime((int)this.currentTrack.position)).setFont(font).setPosition(new Vector2f(this.getBounds().getX() + 16.0F + 4.0F, this.getBounds().getY() + 16.0F + 48.0F + 8.0F)).setSize(11.0F).setColor(ColorUtils.withAlpha(Color.white, 152)).build());
            float spareWidth = 162.0F;
            renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(this.getBounds().getX() + 16.0F + 4.0F + 32.0F, this.getBounds().getY() + 16.0F + 48.0F + 8.0F + 2.75F, spareWidth, 6.0F)).setRounding(2.0F).color(new Color(255, 255, 255, 20)).build());
            renderer.drawText(TextState.builder().setText(formatTime((int)this.currentTrack.duration)).setFont(font).setPosition(new Vector2f(this.getBounds().getX() + 16.0F + 4.0F + 32.0F + spareWidth + 6.0F + 2.0F, this.getBounds().getY() + 16.0F + 48.0F + 8.0F)).setSize(11.0F).setColor(ColorUtils.withAlpha(Color.white, 152)).build());
            this.positionAnimation = AnimatedFloat.update(this.positionAnimation, Animation.builder().setTo(((float)this.currentTrack.position / (float)this.currentTrack.duration * spareWidth)).setDuration(0.25F).setEase(Ease.SINE_OUT).build());
            // a zero duration yields NaN or infinity; drop the animation instead of drawing it
            if (!Float.isFinite(this.positionAnimation.getValue())) {
                this.positionAnimation = null;
            }

            if (this.positionAnimation != null) {
                renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(this.getBounds().getX() + 16.0F + 4.0F + 32.0F, this.getBounds().getY() + 16.0F + 48.0F + 8.0F + 2.75F, this.positionAnimation.getValue(), 6.0F)).setRounding(2.0F).colorsHorizontal(ThemeManager.getTheme().getColorForOffset(0L), ThemeManager.getTheme().getColorForOffset(1000L)).build());
            }

            float centerX = this.getBounds().getX();
            float centerY = this.getBounds().getY();
            Font iconFont = FontService.getInstance().getFont(IconFont.class);
            renderer.drawText(TextState.builder().setLevel(Level.TEXT_2).setText(String.valueOf((char)80)).setPosition(this.previousPosition = new Vector2f(centerX + 130.0F - 24.0F - 24.0F, centerY + 90.0F)).setSize(24.0F).setFont(iconFont).setColor(new Color(255, 255, 255, 61)).build());
            this.playingAnimation = AnimatedFloat.update(this.playingAnimation, Animation.builder().setDuration(0.15F).setEase(Ease.SINE_OUT).setTo(this.currentTrack.playing ? 1.0F : 0.0F).build());
            renderer.drawText(TextState.builder().setLevel(Level.TEXT_2).setText(String.valueOf((char)82)).setPosition(new Vector2f(centerX + 130.0F - FontWidthCache.getSingleCharWidth(iconFont, (char)83, 24.0F) * 0.5F, centerY + 90.0F)).setSize(24.0F).setFont(iconFont).setColor(new Color(255, 255, 255, (int)(this.playingAnimation.getValue() * 122.0F))).build());
            renderer.drawText(TextState.builder().setLevel(Level.TEXT_2).setText(String.valueOf((char)83)).setPosition(this.playPausePosition = new Vector2f(centerX + 130.0F - FontWidthCache.getSingleCharWidth(iconFont, (char)83, 24.0F) * 0.5F, centerY + 90.0F)).setSize(24.0F).setFont(iconFont).setColor(new Color(255, 255, 255, (int)((1.0F - this.playingAnimation.getValue()) * 122.0F))).build());
            renderer.drawText(TextState.builder().setLevel(Level.TEXT_2).setText(String.valueOf((char)81)).setPosition(this.nextPosition = new Vector2f(centerX + 130.0F + 24.0F, centerY + 90.0F)).setSize(24.0F).setFont(iconFont).setColor(new Color(255, 255, 255, 61)).build());
            renderer.popScissor();
            int i = 0;

            while(true) {
                if (i >= 3) {
                    return new Vector2f(255.0F, 130.0F);
                }

                renderer.getMatrixStack().pop();
                ++i;
            }
        }
    }

    static class MediaTrackSnapshot {
        private final String title;
        private final String artist;
        private final long duration;
        private final long position;
        private final byte[] artworkPng;
        private final boolean playing;
        private static int[] decodedConstants;

        public long getTrackId() {
            return (long)Objects.hash(new Object[]{this.title, this.artist});
        }

        @Generated
        public MediaTrackSnapshot(String title, String artist, long duration, long position, byte[] artworkPng, boolean playing) {
            this.title = title;
            this.artist = artist;
            this.duration = duration;
            this.position = position;
            this.artworkPng = artworkPng;
            this.playing = playing;
        }

        static {
            int[] tmp = new int[3];
            ByteBuffer.wrap(Base64.getDecoder().decode("AAAAAgAAAAAAAAAB")).asIntBuffer().get(tmp);
            decodedConstants = tmp;
        }
    }
}

package dalrevio.service;

import dalrevio.EventListener;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.event.FrameStartEvent;
import dalrevio.media.GIF;
import dalrevio.network.HttpDownloader;
import dalrevio.util.TextureUtils;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.Getter;
import lombok.Setter;

@ServicePriority(-102)
public class AvatarService extends Service {

    @Getter @Setter private static AvatarService instance;

    record AvatarDownload(String url, byte[] data, long since) {}

    private static final GIF loadingGif;
    private static final GifTexture loadingAvatar;
    private final LinkedHashMap<String, GifTexture> avatars = new LinkedHashMap<>();
    private final ConcurrentLinkedQueue<AvatarDownload> downloadQueue = new ConcurrentLinkedQueue<>();

    static {
        byte[] image = ResourceService.getInstance().getResourceBytes("loading.gif");
        loadingGif = new GIF(image);
        loadingAvatar = new GifTexture(loadingGif, -1);
    }

    @Override
    public void start() throws Exception {
        EventBus.getInstance().register(this);
    }

    public final int getAvatar(String url) {
        GifTexture avatar = this.avatars.getOrDefault(url, loadingAvatar);

        return avatar.texture() == -1 ? avatar.gif() != null ? avatar.gif().getTexture() : 0 : avatar.texture();
    }

    public GIF getGif(String url) {
        GifTexture avatar = this.avatars.get(url);

        return avatar == null ? null : avatar.gif();
    }

    public static GIF getLoadingGif() {
        return loadingGif;
    }

    public final void downloadAvatar(String url) {
        try {
            this.downloadQueue.add(new AvatarDownload(url, HttpDownloader.download(url), System.currentTimeMillis()));
        } catch (Exception e) {
            // fall back to a bundled image when the download fails
            this.downloadQueue
                    .add(
                            new AvatarDownload(
                                    url,
                                    url.endsWith(".gif")
                                            ? ResourceService.getInstance().getResourceBytes("loading.gif")
                                            : ResourceService.getInstance().getResourceBytes("avatar.png"),
                                    System.currentTimeMillis()
                            )
                    );
        }
    }

    @Override
    public void stop() throws Exception {
    }

    // turns queued downloads into textures on the render thread
    private final EventListener<FrameStartEvent> handleRenderFrame = event -> {
        while (this.downloadQueue.peek() != null) {
            AvatarDownload download = this.downloadQueue.poll();


            try {
                if (download.url.endsWith(".gif")) {
                    GIF gif = new GIF(download.data);
                    this.avatars.put(download.url, new GifTexture(gif, -1));
                } else {
                    int texture = TextureUtils.loadTextureWithMipmaps(download.data);
                    this.avatars.put(download.url, new GifTexture(null, texture));
                }
            } catch (Throwable e) {
            }
        }
    };

    record GifTexture(GIF gif, int texture) {}
}

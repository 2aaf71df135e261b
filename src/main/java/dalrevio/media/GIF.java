package dalrevio.media;

import dalrevio.ExceptionReporter;
import dalrevio.util.TextureUtils;

import com.madgag.gif.fmsware.GifDecoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Class for playing GIF files
 */
public class GIF {
    // Frame textures
    private int[] frameTextures;
    // Delays between frames (in ms)
    private int[] frameDelays;
    // Total duration of GIF (in ms)
    private int totalDuration;
    // GIF playback start time
    private long startTime;
    // Max FPS limit
    private static final int FRAME_RATE_CAP = 60;
    private static final long FRAME_INTERVAL_MS = 1000L / FRAME_RATE_CAP;
    public GIF(byte[] gifData) {
        try {
            // Create GIF decoder
            GifDecoder decoder = new GifDecoder();

            // Load GIF from byte array
            decoder.read(new ByteArrayInputStream(gifData));

            // Get number of frames
            int frameCount = decoder.getFrameCount();

            // Create array to hold frames
            BufferedImage[] bufferedFrames = new BufferedImage[frameCount];
            for (int i = 0; i < frameCount; i++) {
                bufferedFrames[i] = decoder.getFrame(i);
            }

            // Initialize frame texture array
            frameTextures = new int[frameCount];

            // Load all frames as textures with mipmaps
            for (int i = 0; i < frameCount; i++) {
                // Each frame is re-encoded as PNG bytes because the texture loader takes encoded
                // image data.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ImageIO.write(bufferedFrames[i], "png", baos);
                byte[] imageBytes = baos.toByteArray();

                frameTextures[i] = TextureUtils.loadTextureWithMipmaps(imageBytes);
            }

            // Initialize delays array
            frameDelays = new int[frameCount];
            totalDuration = 0;
            for (int i = 0; i < frameCount; i++) {
                frameDelays[i] = decoder.getDelay(i);
                totalDuration += frameDelays[i];
            }

            // Set playback start time
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            // If decoding fails partway, arrays may be null or only partly filled. The getters
            // guard against null and fall back to frame 0.
            ExceptionReporter.reportException(e);
        }
    }

    public boolean hasFrames() {
        return frameTextures != null && frameTextures.length != 0;
    }

    // Returns texture of current frame to be used for rendering
    public int getTexture() {
        // 0 is returned when there are no textures to show.
        if(frameTextures == null || frameTextures.length == 0) {
            return 0;
        }

        // Without any frame delay there is nothing to animate
        if (totalDuration <= 0 || frameDelays == null) {
            return frameTextures[0];
        }

        // Calculate current frame based on elapsed time
        long elapsed = System.currentTimeMillis() - startTime;
        // Wraps elapsed time into one loop. For example, with delays 100, 100 and 200 (total 400),
        // an elapsed time of 1250 becomes 50 and shows frame 0, and 250 shows frame 2.
        elapsed = elapsed % totalDuration; // Loop animation

        // Find appropriate frame
        int currentFrame = 0;
        int accumulatedTime = 0;
        for (int i = 0; i < frameDelays.length; i++) {
            accumulatedTime += frameDelays[i];
            // Strict less-than means a time exactly on a boundary belongs to the next frame. For
            // example, 100 selects frame 1.
            if (elapsed < accumulatedTime) {
                currentFrame = i;
                break;
            }
        }

        // Return the current frame texture
        return frameTextures[currentFrame];
    }

}

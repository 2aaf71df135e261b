/*
 * Counts calls to maybeDump and, on the chosen call, reads the current viewport back from the
 * framebuffer and saves it as a PNG. The count only advances while ventura.frameDump is set.
 * Because it keeps rising past the target, later calls no longer match.
 */
package dalrevio.debug;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.slf4j.LoggerFactory;

/**
 * Writes one finished frame to a PNG file when the ventura.frameDump system property names that
 * file; ventura.frameDumpAt picks the frame (default 120). Without the property nothing happens.
 */
public final class FrameDump {
    private static int frame;

    private FrameDump() {}

    public static void maybeDump() {
        String path = System.getProperty("ventura.frameDump");
        if (path == null || ++frame != Integer.getInteger("ventura.frameDumpAt", 120)) return;

        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        int width = viewport[2], height = viewport[3];
        // Four bytes per pixel, e.g. a 1920×1080 viewport needs 8294400 bytes.
        ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
        GL11.glReadPixels(viewport[0], viewport[1], width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // i is the offset of the pixel's red byte. The RGBA bytes are rearranged into one
                // ARGB int.
                int i = (x + y * width) * 4;
                int argb = (pixels.get(i + 3) & 0xFF) << 24 | (pixels.get(i) & 0xFF) << 16 | (pixels.get(i + 1) & 0xFF) << 8 | pixels.get(i + 2) & 0xFF;
                // GL rows start at the bottom.
                image.setRGB(x, height - 1 - y, argb);
            }
        }

        // A failed write is logged and does not interrupt rendering.
        try {
            ImageIO.write(image, "png", new File(path));
            LoggerFactory.getLogger("Ventura").info("[Ventura] frame {} dumped to {}", frame, path);
        } catch (Exception e) {
            LoggerFactory.getLogger("Ventura").warn("[Ventura] frame dump failed", e);
        }
    }
}

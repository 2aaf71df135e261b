/*
 * Creates, loads and deletes OpenGL 2D textures and returns their integer ids. The creation
 * methods share one order: clear pending GL errors, generate and bind a texture, set sampling
 * parameters, upload pixel storage, optionally build mipmaps, check for errors, then bind 0.
 * Byte-array loading goes through the game's NativeImage and DynamicTexture, with STB's vertical
 * flip switched on only around the decode; getTextureId then pulls the GL id back out. Every call
 * needs a current GL context on the calling thread, and GL errors surface as RuntimeException from
 * checkGlError.
 */
package dalrevio.util;

import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import lombok.experimental.UtilityClass;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL46;
import org.lwjgl.stb.STBImage;

// Утилитный класс для работы с текстурами
@UtilityClass
public final class TextureUtils {

    // Константы для форматов текстур
    private static final int RGBA8 = GL46.GL_RGBA8;
    private static final int CHANNELS = 4;

    // Создает пустую текстуру с указанными размерами
    public static int createEmptyTexture(final int width, final int height) {
        // Clearing first means the check at the end reports only errors raised by this method's
        // own calls.
        clearGlErrors();
        final int textureId = GL46.glGenTextures();
        bind(textureId);
        configureLinearSampling();
        // With null data, GL reserves uninitialized RGBA8 storage, for example 256×128×4 = 131072
        // bytes for a 256×128 texture.
        allocateStorage(width, height, RGBA8, null);
        checkGlError("createEmptyTexture");
        // Binding 0 replaces whatever texture was bound before the call, so callers must bind
        // again if they need their previous texture.
        unbind();
        return textureId;
    }

    // Создает текстуру из буфера пикселей с настраиваемым форматом
    public static int createTexture(int width, int height, int format, final ByteBuffer data, final boolean mipMaps) {
        // The buffer size is checked before any GL object exists, so a too-small buffer throws
        // without creating a texture.
        if (data != null) validateBuffer(width, height, format, data);
        clearGlErrors();
        final int textureId = GL46.glGenTextures();
        bind(textureId);
        configureSampling(mipMaps);
        checkGlError("createLinearSampling");
        // getInternalFormat turns GL_RGB into GL_RGB8 and any other format into RGBA8, and
        // allocateStorage maps that back to GL_RGB or GL_RGBA for the upload.
        allocateStorage(width, height, getInternalFormat(format), data);
        checkGlError("allocateTextureStorage");
        // Mipmaps are built only after level 0 has been uploaded, because glGenerateMipmap derives
        // every smaller level from it.
        if (mipMaps) {
            generateMipmaps();
            checkGlError("generateMipmaps");
        }
        unbind();
        return textureId;
    }

    // Получает OpenGL идентификатор текстуры из различных источников
    public static int getTextureId(final Object textureSource) {
        // An AbstractTexture is unwrapped to its GpuTexture through a recursive call; a GpuTexture
        // that is not a GlTexture, null, or any other type yields 0, and an Integer is returned as
        // given.
        if (textureSource instanceof final AbstractTexture texture) return getTextureId(texture.getTexture());
        else if (textureSource instanceof final GpuTexture texture)
            return texture instanceof final GlTexture gl ? gl.glId() : 0;
        else if (textureSource instanceof final Integer id) return id;
        return 0;
    }

    // Загружает текстуру из байтов
    public static int loadTexture(final byte[] data) {
        // Null or empty input returns 0 without touching GL.
        if (data == null || data.length == 0) return 0;
        try {
            // The flip flag is turned on only around NativeImage.read and is set back to false
            // both here and in the catch block, so it does not stay on after a failed decode.
            STBImage.stbi_set_flip_vertically_on_load(true);
            final AbstractTexture texture = new DynamicTexture(() -> "ventura", NativeImage.read(data));
            STBImage.stbi_set_flip_vertically_on_load(false);
            // The texture is bound so that the sampling parameters apply to it: linear filtering
            // without mipmaps and edge clamping on both axes.
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, getTextureId(texture));
            configureSampling(false);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
            return getTextureId(texture);
        } catch (final Exception e) {
            STBImage.stbi_set_flip_vertically_on_load(false);
            // Any exception from decoding or from the GL calls is swallowed here and the method
            // returns 1, while 0 marks empty input.
            return 1;
        }
    }

    /**
     * Returns the same text that printStackTrace would write, as a String.
     */
    public static String getStackTrace(final Throwable e) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    // Загрузка текстуры с поддержкой Mipmap
    public static int loadTextureWithMipmaps(final byte[] data) {
        if (data == null || data.length == 0) return 0;
        try {
            STBImage.stbi_set_flip_vertically_on_load(true);
            final AbstractTexture texture = new DynamicTexture(() -> "ventura", NativeImage.read(data));
            STBImage.stbi_set_flip_vertically_on_load(false);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, getTextureId(texture));
            clearGlErrors();
            // The clear comes before the mipmap-filter setup, so the check inside generateMipmaps
            // sees errors from this setup and the mipmap build only; a thrown error is caught
            // below and the method returns 1.
            configureSampling(true);
            generateMipmaps();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
            return getTextureId(texture);
        } catch (final Exception e) {
            STBImage.stbi_set_flip_vertically_on_load(false);
            return 1;
        }
    }

    // Удаляет текстуру
    public static void deleteTexture(final int textureId) {
        // The glIsTexture guard skips 0 and ids that were never generated, so a second delete of
        // the same id does nothing.
        if (GL46.glIsTexture(textureId)) {
            clearGlErrors();
            GL46.glDeleteTextures(textureId);
            checkGlError("deleteTexture");
        }
    }

    // Приватные вспомогательные методы

    private static int loadStbTexture(final byte[] data, final boolean generateMipmaps) {
        final DecodedImage image = decodeImage(data);
        // The finally block frees the STB-allocated pixel buffer whether createTexture returns or
        // throws; the garbage collector does not release that memory.
        try {
            final int textureId = createTexture(image.width, image.height, image.getGlFormat(), image.buffer, generateMipmaps);
            return textureId;
        }finally {STBImage.stbi_image_free(image.buffer);}
    }

    private static DecodedImage decodeImage(final byte[] data) {
        // STB reads from a direct buffer, so the bytes are copied into one, and flip sets position
        // 0 and limit to the data length.
        final ByteBuffer buffer = BufferUtils.createByteBuffer(data.length);
        buffer.put(data);
        buffer.flip();
        final IntBuffer width = BufferUtils.createIntBuffer(1);
        final IntBuffer height = BufferUtils.createIntBuffer(1);
        final IntBuffer channels = BufferUtils.createIntBuffer(1);
        // Passing 0 as the desired channel count keeps the file's own count, which STB writes into
        // channels.
        final ByteBuffer imageData = STBImage.stbi_load_from_memory(buffer, width, height, channels, 0);
        if (imageData == null) {
            final String reason = STBImage.stbi_failure_reason();
            throw new RuntimeException("Failed to load image: " + reason);
        }
        return new DecodedImage(width.get(), height.get(), channels.get(), imageData);
    }

    private static void validateTexture(final int textureId) {
        if (!GL46.glIsTexture(textureId)) throw new IllegalArgumentException("Invalid texture ID: " + textureId);
    }

    private static void validateBuffer(final int width, final int height, final int format, final ByteBuffer data) {
        // GL_RGBA counts 4 bytes per pixel and every other format counts 3; for example, 100×50
        // RGB expects at least 15000 bytes, and larger buffers are accepted.
        final int bytesPerPixel = format == GL46.GL_RGBA ? 4 : 3;
        final int expectedSize = width * height * bytesPerPixel;
        if (data.remaining() < expectedSize)
            throw new IllegalArgumentException("Buffer size too small: " + data.remaining() + ", expected: " + expectedSize);
    }

    private static void bind(final int textureId) {GL46.glBindTexture(GL46.GL_TEXTURE_2D, textureId);}

    private static void unbind() {GL46.glBindTexture(GL46.GL_TEXTURE_2D, 0);}

    private static void configureLinearSampling() {
        // An alignment of 1 lets rows whose byte length is not a multiple of 4 be read without
        // padding, for example a 3-pixel RGB row of 9 bytes.
        GL46.glPixelStorei(GL46.GL_UNPACK_ALIGNMENT, 1);
        GL46.glTexParameteri(GL46.GL_TEXTURE_2D, GL46.GL_TEXTURE_MIN_FILTER, GL46.GL_LINEAR);
        GL46.glTexParameteri(GL46.GL_TEXTURE_2D, GL46.GL_TEXTURE_MAG_FILTER, GL46.GL_LINEAR);
        GL46.glTexParameteri(GL46.GL_TEXTURE_2D, GL46.GL_TEXTURE_WRAP_S, GL46.GL_CLAMP_TO_EDGE);
        GL46.glTexParameteri(GL46.GL_TEXTURE_2D, GL46.GL_TEXTURE_WRAP_T, GL46.GL_CLAMP_TO_EDGE);
    }

    private static void configureSampling(final boolean generateMipMaps) {
        GL46.glPixelStorei(GL46.GL_UNPACK_ALIGNMENT, 1);
        // A mipmap minification filter needs mip levels, so pass true only when generateMipmaps
        // follows on the same bound texture.
        GL46.glTexParameteri(GL46.GL_TEXTURE_2D, GL46.GL_TEXTURE_MIN_FILTER, generateMipMaps ?
                GL46.GL_LINEAR_MIPMAP_LINEAR : GL46.GL_LINEAR);
        GL46.glTexParameteri(GL46.GL_TEXTURE_2D, GL46.GL_TEXTURE_MAG_FILTER, GL46.GL_LINEAR);
        GL46.glTexParameteri(GL46.GL_TEXTURE_2D, GL46.GL_TEXTURE_WRAP_S, GL46.GL_CLAMP_TO_EDGE);
        GL46.glTexParameteri(GL46.GL_TEXTURE_2D, GL46.GL_TEXTURE_WRAP_T, GL46.GL_CLAMP_TO_EDGE);
    }

    private static int getInternalFormat(final int format) {return format == GL46.GL_RGB ? GL46.GL_RGB8 : format == GL46.GL_RGBA ? RGBA8 : RGBA8;}

    private static void allocateStorage(final int width, final int height, final int internalFormat, final ByteBuffer data) {
        GL46.glTexImage2D(GL46.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, getFormatFromInternalFormat(internalFormat),
                GL46.GL_UNSIGNED_BYTE, data);
    }

    private static int getFormatFromInternalFormat(final int internalFormat) {
        return internalFormat == GL46.GL_RGB8 ? GL46.GL_RGB :
                internalFormat == RGBA8 ? GL46.GL_RGBA : GL46.GL_RGBA;
    }

    private static void generateMipmaps() {
        // Acts on whichever texture is currently bound to GL_TEXTURE_2D.
        GL46.glGenerateMipmap(GL46.GL_TEXTURE_2D);
        checkGlError("generateMipmap");
    }

    // Clears error flags left by earlier GL calls, so checkGlError sees only the calls after it
    private static void clearGlErrors() {
        // Each glGetError call returns one recorded flag and clears it, so the loop runs until
        // GL_NO_ERROR.
        while (GL46.glGetError() != GL46.GL_NO_ERROR) {}
    }

    private static void checkGlError(final String operation) {
        // Only one pending flag is read, so any further errors stay queued until the next clear.
        final int error = GL46.glGetError();
        if (error != GL46.GL_NO_ERROR)
            throw new RuntimeException("OpenGL error during " + operation + ": " + error);
    }

    // Запись, хранящая данные о загруженном изображении
    record DecodedImage(int width, int height, int channels, ByteBuffer buffer) {public int getGlFormat() {return channels == 3 ?
        GL46.GL_RGB : channels == 4 ? GL46.GL_RGBA : 4;}}
}

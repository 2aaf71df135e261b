/*
 * Wraps one OpenGL buffer object with a fixed target and a tracked byte capacity that grows on
 * demand during upload.
 */
package dalrevio.render.gl;

import java.nio.ByteBuffer;

import lombok.Getter;

import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL43;

public class GlBuffer {
    @Getter
    private final int handle;
    private final int target;
    private int capacityBytes;

    /**
     * Allocates dynamic-draw storage of undefined contents and leaves the target unbound rather
     * than restoring an earlier binding.
     */
    public GlBuffer(int target, int initialCapacityBytes) {
        this.target = target;
        this.capacityBytes = initialCapacityBytes;
        this.handle = GL15.glGenBuffers();
        bind();
        GL15.glBufferData(target, capacityBytes, GL15.GL_DYNAMIC_DRAW);
        unbind();
    }

    public void bind() {
        GL15.glBindBuffer(target, handle);
    }

    public void unbind() {
        GL15.glBindBuffer(target, 0);
    }

    public void upload(ByteBuffer data) {
        int binding;
        // Only array, element array and shader storage targets pass; others throw before any
        // binding changes.
        if (target == GL15.GL_ARRAY_BUFFER) {
            binding = GL15.GL_ARRAY_BUFFER_BINDING;
        } else if (target == GL15.GL_ELEMENT_ARRAY_BUFFER) {
            binding = GL15.GL_ELEMENT_ARRAY_BUFFER_BINDING;
        } else if (target == GL43.GL_SHADER_STORAGE_BUFFER) {
            binding = GL43.GL_SHADER_STORAGE_BUFFER_BINDING;
        } else {
            throw new IllegalArgumentException("Invalid buffer target");
        }

        int previous = GL15.glGetInteger(binding);
        bind();
        // Growth discards earlier contents: capacity 1024 with 1500 bytes becomes 2048, with 5000
        // bytes becomes 5000. Writes start at offset zero.
        if (data.remaining() > capacityBytes) {
            capacityBytes = Math.max(capacityBytes * 2, data.remaining());
            GL15.glBufferData(target, capacityBytes, GL15.GL_DYNAMIC_DRAW);
        }
        GL15.glBufferSubData(target, 0L, data);
        GL15.glBindBuffer(target, previous);
    }

    public void dispose() {
        GL15.glDeleteBuffers(handle);
    }
}

/*
 * Holds the CPU-side lists of vertices, indices and draw calls, the GPU buffers they upload into,
 * a VAO wired to the vertex and index buffers, and two offsets that callers set. The constructor
 * creates the buffers and records their bindings in the VAO.
 */
package dalrevio.render.gl;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

import org.lwjgl.opengl.GL46;

public class DrawList {
    @Getter
    private final ArrayList<DrawVertex> vertices = new ArrayList<>();
    @Getter
    private final ArrayList<Integer> indices = new ArrayList<>();
    @Getter
    private final ArrayList<DrawCall> metadataDrawCalls = new ArrayList<>();

    @Getter
    private final GlBuffer vertexBuffer;
    @Getter
    private final GlBuffer indexBuffer;
    @Getter
    private final GlBuffer metadataBuffer;
    @Getter
    private final Vao vao;

    @Getter
    @Setter
    private int vertexOffset = 0;
    @Getter
    @Setter
    private int indexOffset = 0;

    public DrawList() {
        this.vertexBuffer = new GlBuffer(GL46.GL_ARRAY_BUFFER, 16384);
        this.indexBuffer = new GlBuffer(GL46.GL_ELEMENT_ARRAY_BUFFER, 4096);
        // Shader storage bindings are not part of VAO state, so this buffer is not attached here.
        this.metadataBuffer = new GlBuffer(GL46.GL_SHADER_STORAGE_BUFFER, 16384);
        this.vao = new Vao();
        this.vao.bind();
        // Buffers are bound after vao.bind() and before the attribute setup, because attribute
        // pointers capture the array buffer bound at that moment.
        vertexBuffer.bind();
        // The element array binding is stored in the VAO, so binding it while the VAO is bound
        // attaches it.
        indexBuffer.bind();
        this.vao.setupVertexAttributes();
        // Unbinding keeps later buffer binds from changing this VAO's element binding.
        this.vao.unbind();
    }
}

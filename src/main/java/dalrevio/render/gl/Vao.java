/*
 * Owns one vertex array object and records into it a fixed interleaved layout of 24 floats per
 * vertex. The handle is generated when the object is constructed, so a GL context must be current
 * at that point. setupVertexAttributes must run while this VAO and the source array buffer are
 * bound, because each attribute pointer captures the bound buffer.
 */
package dalrevio.render.gl;

import static org.lwjgl.opengl.GL11.GL_FLOAT;
import static org.lwjgl.opengl.GL20.glEnableVertexAttribArray;
import static org.lwjgl.opengl.GL20.glVertexAttribPointer;
import static org.lwjgl.opengl.GL30.glBindVertexArray;
import static org.lwjgl.opengl.GL30.glDeleteVertexArrays;
import static org.lwjgl.opengl.GL30.glGenVertexArrays;

public class Vao {

    private final int handle = glGenVertexArrays();

    public void bind() {
        glBindVertexArray(this.handle);
    }

    public void unbind() {
        glBindVertexArray(0);
    }

    public int getHandle() {
        return this.handle;
    }

    public void delete() {
        glDeleteVertexArrays(this.handle);
    }

    public void setupVertexAttributes() {
        // Byte offsets are the float index times 4. Attributes 0 and 1 take 2 floats each, 2 to 5
        // take 4 each, 6 and 7 take one each, and 8 takes two: 2+2+16+1+1+2 = 24 floats, or 96
        // bytes.
        int stride = 24 * 4; // 24 floats per vertex

        glEnableVertexAttribArray(0);
        glVertexAttribPointer(0, 2, GL_FLOAT, false, stride, 0);

        glEnableVertexAttribArray(1);
        glVertexAttribPointer(1, 2, GL_FLOAT, false, stride, 2 * 4);

        glEnableVertexAttribArray(2);
        glVertexAttribPointer(2, 4, GL_FLOAT, false, stride, 4 * 4);

        glEnableVertexAttribArray(3);
        glVertexAttribPointer(3, 4, GL_FLOAT, false, stride, 8 * 4);

        glEnableVertexAttribArray(4);
        glVertexAttribPointer(4, 4, GL_FLOAT, false, stride, 12 * 4);

        glEnableVertexAttribArray(5);
        glVertexAttribPointer(5, 4, GL_FLOAT, false, stride, 16 * 4);

        glEnableVertexAttribArray(6);
        glVertexAttribPointer(6, 1, GL_FLOAT, false, stride, 20 * 4);

        glEnableVertexAttribArray(7);
        glVertexAttribPointer(7, 1, GL_FLOAT, false, stride, 21 * 4);

        glEnableVertexAttribArray(8);
        glVertexAttribPointer(8, 2, GL_FLOAT, false, stride, 22 * 4);
    }
}

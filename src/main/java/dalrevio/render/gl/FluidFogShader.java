/*
 * Builds the fluid fog program from vertex and fragment sources loaded as resources, links it,
 * then caches ten uniform handles that callers reach through the generated getters.
 */
package dalrevio.render.gl;

import dalrevio.service.ResourceService;

import lombok.Getter;

import org.lwjgl.opengl.GL20;

public class FluidFogShader extends ShaderProgram {
    @Getter
    private ShaderUniform time, yaw, pitch, sv, fallout, density, far, colorA, colorB, hsvMode;

    @Override
    public void initShaders() {
        // Resource bytes become text using the platform default charset.
        attachShader(GlShader.create(GL20.GL_VERTEX_SHADER).source(new String(ResourceService.getInstance().getResourceBytes("shaders/fluid_fog/vs.glsl"))).compile());
        attachShader(GlShader.create(GL20.GL_FRAGMENT_SHADER).source(new String(ResourceService.getInstance().getResourceBytes("shaders/fluid_fog/fs.glsl"))).compile());
        linkProgram();
        // Looked up only after linking, when uniform locations exist; the shader name is SV while
        // the field is sv.
        time = getUniform("time");
        yaw = getUniform("yaw");
        pitch = getUniform("pitch");
        sv = getUniform("SV");
        fallout = getUniform("fallout");
        density = getUniform("density");
        far = getUniform("far");
        colorA = getUniform("colorA");
        colorB = getUniform("colorB");
        hsvMode = getUniform("hsvMode");
    }
}

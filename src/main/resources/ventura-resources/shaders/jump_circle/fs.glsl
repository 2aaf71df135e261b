#version 430 core

in vec2 v_Uv;
in vec4 v_Color;

out vec4 fragColor;

// A ring on the quad's edge that fades towards the centre.
void main() {
    float r = length(v_Uv - 0.5) * 2.0;
    float ring = smoothstep(0.5, 0.92, r) * (1.0 - smoothstep(0.95, 1.0, r));
    fragColor = vec4(v_Color.rgb, v_Color.a * ring);
}

#version 430 core

in vec2 v_Uv;
in vec4 v_Color;

out vec4 fragColor;

// A soft round glow, brightest in the middle of the quad.
void main() {
    float glow = 1.0 - clamp(length(v_Uv - 0.5) * 2.0, 0.0, 1.0);
    fragColor = vec4(v_Color.rgb, v_Color.a * glow * glow);
}

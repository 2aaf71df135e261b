#version 430 core

#define MAX_SCISSORS 32
// Distance range of the atlases in atlas pixels (fonts/*.json "distanceRange").
#define PX_RANGE 4.0

// The font's MSDF atlas on unit 0.
layout(binding = 0) uniform sampler2D u_Atlas;

uniform int u_ScissorCount;
// x, y (from the bottom), width, height in framebuffer pixels.
uniform vec4 u_Scissor[MAX_SCISSORS];

in vec2 v_Uv;
in vec2 v_Local;
flat in vec4 v_ColorTopLeft;
flat in vec4 v_ColorTopRight;
flat in vec4 v_ColorBottomLeft;
flat in vec4 v_ColorBottomRight;

out vec4 fragColor;

float median(vec3 v) {
    return max(min(v.r, v.g), min(max(v.r, v.g), v.b));
}

void main() {
    for (int i = 0; i < min(u_ScissorCount, MAX_SCISSORS); i++) {
        vec4 s = u_Scissor[i];
        if (gl_FragCoord.x < s.x || gl_FragCoord.y < s.y || gl_FragCoord.x > s.x + s.z || gl_FragCoord.y > s.y + s.w) {
            discard;
        }
    }

    // Renderer's v counts from the atlas top while TextureUtils stores it bottom row first.
    vec2 uv = vec2(v_Uv.x, 1.0 - v_Uv.y);
    float signedDistance = median(texture(u_Atlas, uv).rgb) - 0.5;

    // Screen pixels per atlas distance unit.
    vec2 unitRange = vec2(PX_RANGE) / vec2(textureSize(u_Atlas, 0));
    vec2 screenTexSize = vec2(1.0) / max(fwidth(uv), vec2(1e-6));
    float screenPxRange = max(0.5 * dot(unitRange, screenTexSize), 1.0);

    float coverage = clamp(signedDistance * screenPxRange + 0.5, 0.0, 1.0);
    vec4 color = mix(mix(v_ColorTopLeft, v_ColorTopRight, v_Local.x), mix(v_ColorBottomLeft, v_ColorBottomRight, v_Local.x), v_Local.y);
    color.a *= coverage;

    if (color.a <= 0.0) {
        discard;
    }

    fragColor = color;
}

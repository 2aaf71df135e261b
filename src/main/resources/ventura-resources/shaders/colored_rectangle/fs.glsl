#version 430 core

#define MAX_SCISSORS 32

// One vec4 per metadata slot (DrawCall.writeData): width, height and radius in pixels, opacity.
layout(std430, binding = 0) readonly buffer Metadata {
    vec4 u_Metadata[];
};

uniform int u_ScissorCount;
// x, y (from the bottom), width, height in framebuffer pixels.
uniform vec4 u_Scissor[MAX_SCISSORS];

in vec2 v_Local;
flat in vec4 v_ColorTopLeft;
flat in vec4 v_ColorTopRight;
flat in vec4 v_ColorBottomLeft;
flat in vec4 v_ColorBottomRight;
flat in int v_MetadataIndex;
flat in int v_Effect;

out vec4 fragColor;

float roundedBoxDistance(vec2 p, vec2 halfSize, float radius) {
    radius = clamp(radius, 0.0, min(halfSize.x, halfSize.y));
    vec2 q = abs(p) - halfSize + radius;
    return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - radius;
}

void main() {
    for (int i = 0; i < min(u_ScissorCount, MAX_SCISSORS); i++) {
        vec4 s = u_Scissor[i];
        if (gl_FragCoord.x < s.x || gl_FragCoord.y < s.y || gl_FragCoord.x > s.x + s.z || gl_FragCoord.y > s.y + s.w) {
            discard;
        }
    }

    vec4 color = mix(mix(v_ColorTopLeft, v_ColorTopRight, v_Local.x), mix(v_ColorBottomLeft, v_ColorBottomRight, v_Local.x), v_Local.y);

    // Without a slot (smoothing 0) a filled rectangle stays a plain quad; the other effects take
    // the quad's size from the derivatives and have no rounding.
    if (v_MetadataIndex >= 0 || v_Effect != 0) {
        vec4 metadata = v_MetadataIndex >= 0 ? u_Metadata[v_MetadataIndex] : vec4(1.0 / max(fwidth(v_Local), vec2(1e-6)), 0.0, 1.0);
        vec2 size = metadata.xy;
        float d = roundedBoxDistance((v_Local - 0.5) * size, size * 0.5, metadata.z);
        float coverage = clamp(0.5 - d, 0.0, 1.0);

        if (v_Effect == 1 || v_Effect == 2) {
            // Outline of one pixel along the inside of the edge.
            coverage *= 1.0 - clamp(0.5 - (d + 1.0), 0.0, 1.0);
        } else if (v_Effect == 3) {
            // Soft edge fading in over the radius.
            coverage *= clamp(-d / max(metadata.z, 1.0), 0.0, 1.0);
        }

        color.a *= coverage * metadata.w;
    }

    if (color.a <= 0.0) {
        discard;
    }

    fragColor = color;
}

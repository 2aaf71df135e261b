#version 430 core

// Distance range of the atlases in atlas pixels (fonts/*.json "distanceRange").
#define PX_RANGE 4.0

// The icon font's MSDF atlas on unit 0.
uniform sampler2D textureSampler;
uniform float glowIntensity;

in vec2 v_Uv;
in vec4 v_Color;

out vec4 fragColor;

float median(vec3 v) {
    return max(min(v.r, v.g), min(max(v.r, v.g), v.b));
}

void main() {
    // WorldRenderer's t counts from the atlas top while TextureUtils stores it bottom row first.
    vec2 uv = vec2(v_Uv.x, 1.0 - v_Uv.y);
    float signedDistance = median(texture(textureSampler, uv).rgb) - 0.5;

    vec2 unitRange = vec2(PX_RANGE) / vec2(textureSize(textureSampler, 0));
    vec2 screenTexSize = vec2(1.0) / max(fwidth(uv), vec2(1e-6));
    float screenPxRange = max(0.5 * dot(unitRange, screenTexSize), 1.0);

    float glyph = clamp(signedDistance * screenPxRange + 0.5, 0.0, 1.0);
    // The distance field fades out to -0.5 across its range, which gives the halo.
    float halo = clamp(signedDistance + 0.5, 0.0, 1.0);
    float alpha = max(glyph, halo * halo * glowIntensity);

    if (alpha <= 0.0) {
        discard;
    }

    fragColor = vec4(v_Color.rgb, v_Color.a * clamp(alpha, 0.0, 1.0));
}

#version 430 core

#define MAX_SCISSORS 32

// One vec4 per metadata slot (DrawCall.writeData): width, height and radius in pixels, opacity.
layout(std430, binding = 0) readonly buffer Metadata {
    vec4 u_Metadata[];
};

// The previous game frame ("Prev Game Buffer") on unit 0.
layout(binding = 0) uniform sampler2D u_Background;

uniform int u_ScissorCount;
// x, y (from the bottom), width, height in framebuffer pixels.
uniform vec4 u_Scissor[MAX_SCISSORS];

uniform vec2 screenSize;
// Edge softness in pixels.
uniform float cornerSmoothing;
uniform float scale;
uniform mat3 nodeToTileSpace;
uniform mat3 tileToNodeSpace;
uniform float refractionIntensity;
// How far, in pixels, the rim looks inward.
uniform float refractionDistance;
uniform float lightIntensity;
// Radians, 0 lights the right side.
uniform float lightAngle;
// Width of the rim in pixels.
uniform float bevelSize;
uniform float chromaticAberration;
uniform vec4 tintColor;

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

    // Without a slot (smoothing 0) the quad's size comes from the derivatives, with no rounding.
    vec4 metadata = v_MetadataIndex >= 0 ? u_Metadata[v_MetadataIndex] : vec4(1.0 / max(fwidth(v_Local), vec2(1e-6)), 0.0, 1.0);
    vec2 size = metadata.xy;
    vec2 halfSize = size * 0.5;

    // Node space: pixels from the rectangle's centre, y down. The shape is measured in tile space.
    vec2 node = (v_Local - 0.5) * size;
    vec2 tile = (nodeToTileSpace * vec3(node, 1.0)).xy;
    float d = roundedBoxDistance(tile, halfSize, metadata.z);
    vec2 gradient = vec2(
        roundedBoxDistance(tile + vec2(1.0, 0.0), halfSize, metadata.z) - roundedBoxDistance(tile - vec2(1.0, 0.0), halfSize, metadata.z),
        roundedBoxDistance(tile + vec2(0.0, 1.0), halfSize, metadata.z) - roundedBoxDistance(tile - vec2(0.0, 1.0), halfSize, metadata.z));
    vec2 normal = length(gradient) > 1e-5 ? normalize(gradient) : vec2(0.0);

    float softness = max(cornerSmoothing * scale, 1.0);
    float coverage = clamp(0.5 - d / softness, 0.0, 1.0);
    if (v_Effect == 1 || v_Effect == 2) {
        coverage *= 1.0 - clamp(0.5 - (d + 1.0) / softness, 0.0, 1.0);
    } else if (v_Effect == 3) {
        coverage *= clamp(-d / max(metadata.z, 1.0), 0.0, 1.0);
    }

    // 1 on the edge, 0 once the bevel is passed; the rim bends the view inward.
    float rim = 1.0 - clamp(-d / max(bevelSize * scale, 1.0), 0.0, 1.0);
    vec2 offsetTile = -normal * rim * rim * refractionDistance * refractionIntensity * scale;
    vec2 offsetNode = (tileToNodeSpace * vec3(offsetTile, 0.0)).xy;
    // Node space runs down, the framebuffer up.
    vec2 offset = vec2(offsetNode.x, -offsetNode.y) / screenSize;
    vec2 uv = gl_FragCoord.xy / screenSize;
    float spread = 0.1 * chromaticAberration;

    vec3 background = vec3(
        texture(u_Background, uv + offset * (1.0 + spread)).r,
        texture(u_Background, uv + offset).g,
        texture(u_Background, uv + offset * (1.0 - spread)).b);

    vec2 light = vec2(cos(lightAngle), -sin(lightAngle));
    float facing = dot(normal, light);
    float highlight = lightIntensity * rim * (max(facing, 0.0) + 0.3 * max(-facing, 0.0));

    vec4 color = mix(mix(v_ColorTopLeft, v_ColorTopRight, v_Local.x), mix(v_ColorBottomLeft, v_ColorBottomRight, v_Local.x), v_Local.y);
    vec3 rgb = mix(background, tintColor.rgb, tintColor.a) * color.rgb + highlight;
    float alpha = coverage * metadata.w * color.a;

    if (alpha <= 0.0) {
        discard;
    }

    fragColor = vec4(rgb, alpha);
}

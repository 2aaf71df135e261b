#version 430 core

// Minecraft's near plane in blocks.
#define NEAR 0.05

// The scene's depth on the unit set through "depthTexture".
uniform sampler2D depthTexture;
// Seconds.
uniform float time;
// Camera rotation in degrees.
uniform float yaw;
uniform float pitch;
// Saturation and value of the RGB mode.
uniform vec2 SV;
// Fog per block of distance.
uniform float fallout;
// Largest fog opacity.
uniform float density;
// Far plane in blocks.
uniform float far;
uniform vec4 colorA;
uniform vec4 colorB;
uniform int hsvMode;

in vec2 v_Uv;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    vec2 u = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), u.x), mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0, 1.0)), u.x), u.y);
}

float flow(vec2 p) {
    float value = 0.0;
    float amplitude = 0.5;
    for (int i = 0; i < 4; i++) {
        value += amplitude * noise(p);
        p = p * 2.0 + vec2(time * 0.15, -time * 0.1);
        amplitude *= 0.5;
    }
    return value;
}

vec3 hsv2rgb(vec3 c) {
    vec3 p = abs(fract(c.xxx + vec3(0.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);
    return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);
}

void main() {
    float depth = texture(depthTexture, v_Uv).r;
    float z = depth * 2.0 - 1.0;
    float viewDistance = 2.0 * NEAR * far / (far + NEAR - z * (far - NEAR));
    float fog = (1.0 - exp(-viewDistance * fallout)) * density;

    // The pattern turns with the camera, so it seems to hang in the world.
    vec2 p = v_Uv * vec2(3.0, 2.0) + vec2(yaw, -pitch) / 45.0;
    float n = flow(p + vec2(flow(p + time * 0.05)));

    vec4 color = hsvMode == 1
            ? vec4(hsv2rgb(vec3(fract(time * 0.05 + n * 0.5), SV.x, SV.y)), 1.0)
            : mix(colorA, colorB, n);

    fragColor = vec4(color.rgb, color.a * clamp(fog, 0.0, 1.0));
}

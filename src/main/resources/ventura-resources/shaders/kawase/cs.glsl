#version 430 core

// One invocation per pixel in 16x16 tiles (KawaseBlur's dispatch).
layout(local_size_x = 16, local_size_y = 16) in;

layout(rgba8, binding = 0) readonly uniform image2D u_Input;
layout(rgba8, binding = 1) writeonly uniform image2D u_Output;
// With u_useMask 1, pixels whose mask alpha is 0 are copied unblurred.
layout(rgba8, binding = 2) readonly uniform image2D u_Mask;

// Sample distance of this pass in pixels.
uniform int u_offset;
uniform vec2 u_resolution;
uniform int u_useMask;

ivec2 last;

vec4 load(ivec2 pixel) {
    return imageLoad(u_Input, clamp(pixel, ivec2(0), last));
}

// The 2x2 block beyond the offset in one diagonal direction, the average a bilinear sample
// half a pixel further out would give.
vec4 corner(ivec2 pixel, ivec2 direction) {
    ivec2 near = pixel + direction * u_offset;
    ivec2 far = near + direction;
    return (load(near) + load(ivec2(far.x, near.y)) + load(ivec2(near.x, far.y)) + load(far)) * 0.25;
}

void main() {
    ivec2 pixel = ivec2(gl_GlobalInvocationID.xy);
    ivec2 size = min(ivec2(u_resolution), imageSize(u_Output));
    if (pixel.x >= size.x || pixel.y >= size.y) {
        return;
    }

    last = imageSize(u_Input) - 1;
    if (u_useMask == 1 && imageLoad(u_Mask, pixel).a <= 0.0) {
        imageStore(u_Output, pixel, load(pixel));
        return;
    }

    vec4 sum = corner(pixel, ivec2(-1, -1)) + corner(pixel, ivec2(1, -1)) + corner(pixel, ivec2(-1, 1)) + corner(pixel, ivec2(1, 1));
    imageStore(u_Output, pixel, sum * 0.25);
}

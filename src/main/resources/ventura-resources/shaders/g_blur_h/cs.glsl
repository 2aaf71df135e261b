#version 430 core

// One invocation per pixel; a group covers 128 pixels of a row (GaussianBlur's dispatch).
layout(local_size_x = 128, local_size_y = 1) in;

layout(rgba8, binding = 0) readonly uniform image2D u_Input;
layout(rgba8, binding = 1) writeonly uniform image2D u_Output;
// Pixels whose mask alpha is 0 are copied unblurred.
layout(rgba8, binding = 2) readonly uniform image2D u_Mask;

#define RADIUS 12
#define SIGMA 6.0

void main() {
    ivec2 pixel = ivec2(gl_GlobalInvocationID.xy);
    ivec2 size = imageSize(u_Output);
    if (pixel.x >= size.x || pixel.y >= size.y) {
        return;
    }

    ivec2 last = imageSize(u_Input) - 1;
    if (imageLoad(u_Mask, pixel).a <= 0.0) {
        imageStore(u_Output, pixel, imageLoad(u_Input, min(pixel, last)));
        return;
    }

    vec4 sum = vec4(0.0);
    float weights = 0.0;
    for (int i = -RADIUS; i <= RADIUS; i++) {
        float weight = exp(-float(i * i) / (2.0 * SIGMA * SIGMA));
        sum += imageLoad(u_Input, clamp(pixel + ivec2(i, 0), ivec2(0), last)) * weight;
        weights += weight;
    }
    imageStore(u_Output, pixel, sum / weights);
}

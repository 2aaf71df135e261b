#version 430 core

// FullscreenRenderer's quad: NDC position and uv.
layout(location = 0) in vec2 a_Position;
layout(location = 1) in vec2 a_Uv;

out vec2 v_Uv;

void main() {
    gl_Position = vec4(a_Position, 0.0, 1.0);
    v_Uv = a_Uv;
}

#version 430 core

// POSITION_TEX_COLOR mesh; slots as compat/LegacyShaders binds them.
layout(location = 0) in vec3 Position;
layout(location = 1) in vec4 Color;
layout(location = 2) in vec2 UV0;

uniform mat4 viewMatrix;
uniform mat4 projectionMatrix;

out vec2 v_Uv;
out vec4 v_Color;

void main() {
    gl_Position = projectionMatrix * viewMatrix * vec4(Position, 1.0);
    v_Uv = UV0;
    v_Color = Color;
}

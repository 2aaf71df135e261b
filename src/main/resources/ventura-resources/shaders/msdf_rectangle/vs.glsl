#version 430 core

// Vertex layout of render/gl/Vao (DrawVertex.write): 24 floats per vertex.
layout(location = 0) in vec2 a_Position;
layout(location = 1) in vec2 a_Uv;
layout(location = 2) in vec4 a_ColorTopLeft;
layout(location = 3) in vec4 a_ColorTopRight;
layout(location = 4) in vec4 a_ColorBottomLeft;
layout(location = 5) in vec4 a_ColorBottomRight;

uniform mat4 u_Matrices;

out vec2 v_Uv;
out vec2 v_Local;
flat out vec4 v_ColorTopLeft;
flat out vec4 v_ColorTopRight;
flat out vec4 v_ColorBottomLeft;
flat out vec4 v_ColorBottomRight;

// Each glyph adds its four vertices in the order bottom-right, bottom-left, top-left, top-right.
const vec2 CORNERS[4] = vec2[](vec2(1.0, 1.0), vec2(0.0, 1.0), vec2(0.0, 0.0), vec2(1.0, 0.0));

void main() {
    gl_Position = u_Matrices * vec4(a_Position, 0.0, 1.0);
    v_Uv = a_Uv;
    v_Local = CORNERS[gl_VertexID & 3];
    v_ColorTopLeft = a_ColorTopLeft;
    v_ColorTopRight = a_ColorTopRight;
    v_ColorBottomLeft = a_ColorBottomLeft;
    v_ColorBottomRight = a_ColorBottomRight;
}

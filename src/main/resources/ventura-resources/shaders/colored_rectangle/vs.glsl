#version 430 core

// Vertex layout of render/gl/Vao (DrawVertex.write): 24 floats per vertex.
layout(location = 0) in vec2 a_Position;
layout(location = 1) in vec2 a_Uv;
layout(location = 2) in vec4 a_ColorTopLeft;
layout(location = 3) in vec4 a_ColorTopRight;
layout(location = 4) in vec4 a_ColorBottomLeft;
layout(location = 5) in vec4 a_ColorBottomRight;
// Integers stored bit for bit in the float stream: metadata slot (-1 = none) and effect.
layout(location = 6) in float a_MetadataIndex;
layout(location = 7) in float a_Effect;
// The corner's local position in 0..1, (0, 0) at the top left.
layout(location = 8) in vec2 a_Local;

uniform mat4 u_Matrices;

out vec2 v_Local;
flat out vec4 v_ColorTopLeft;
flat out vec4 v_ColorTopRight;
flat out vec4 v_ColorBottomLeft;
flat out vec4 v_ColorBottomRight;
flat out int v_MetadataIndex;
flat out int v_Effect;

void main() {
    gl_Position = u_Matrices * vec4(a_Position, 0.0, 1.0);
    v_Local = a_Local;
    v_ColorTopLeft = a_ColorTopLeft;
    v_ColorTopRight = a_ColorTopRight;
    v_ColorBottomLeft = a_ColorBottomLeft;
    v_ColorBottomRight = a_ColorBottomRight;
    v_MetadataIndex = floatBitsToInt(a_MetadataIndex);
    v_Effect = floatBitsToInt(a_Effect);
}

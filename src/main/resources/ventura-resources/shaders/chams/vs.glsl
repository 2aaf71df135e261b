#version 330 core

// POSITION_TEX_COLOR_NORMAL mesh; slots as compat/LegacyShaders binds them.
layout(location = 0) in vec3 Position;
layout(location = 1) in vec4 Color;
layout(location = 2) in vec2 UV0;
layout(location = 3) in vec3 Normal;

uniform mat4 modelView;
uniform mat4 projection;
uniform vec3 lightPos;
uniform vec3 viewPos;
// Share of the colour that stays unlit.
uniform float mod;

out vec4 vertexColor;
out vec2 texCoord;

void main() {
    vec4 position = modelView * vec4(Position, 1.0);
    gl_Position = projection * position;

    vec3 normal = normalize(mat3(modelView) * Normal);
    vec3 toLight = normalize(lightPos - position.xyz);
    vec3 toViewer = normalize(viewPos - position.xyz);
    float diffuse = max(dot(normal, toLight), 0.0);
    float specular = pow(max(dot(reflect(-toLight, normal), toViewer), 0.0), 16.0);

    vertexColor = vec4(Color.rgb * (mod + (1.0 - mod) * diffuse) + specular * 0.25, Color.a);
    texCoord = UV0;
}

// Vertex shader of the waveform example (README, sdk/display). ShapeFactory fills attribute 0
// with a vertex's position (3 floats) and a chart's attribute 1 with its sample value (1 float);
// nothing binds them by name, so they are declared in that order.
attribute vec3 a_position;
attribute float a_value;

// Sent by render/Renderer for each shape.
uniform vec3 u_modelPosition;
uniform vec3 u_modelScale;

void main() {
    vec3 position = a_position + vec3(0.0, a_value, 0.0);
    gl_Position = vec4(position * u_modelScale + u_modelPosition, 1.0);
}

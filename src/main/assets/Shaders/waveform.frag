// Fragment shader of the waveform example (README, sdk/display): the material's colour,
// sent by render/Renderer as u_color (red, green, blue, alpha).
precision mediump float;

uniform vec4 u_color;

void main() {
    gl_FragColor = u_color;
}

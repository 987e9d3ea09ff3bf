#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoords;
uniform sampler2D u_texture0;
uniform float u_amount;
uniform float u_time;
uniform float u_xfreq;
uniform float u_xoffset;
uniform float u_speed;
uniform vec2 u_resolution;

void main() {
    float phase = (v_texCoords.x + u_xoffset) * u_xfreq * 6.2831853 + u_time * u_speed;
    float dy = sin(phase) * u_amount / max(u_resolution.y, 1.0);
    gl_FragColor = texture2D(u_texture0, vec2(v_texCoords.x, v_texCoords.y + dy));
}

#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;

void main() {
    vec2 uv = v_texCoords;
    uv.x += sin(uv.y * 40.0 + u_time * 3.0) * 0.004;
    uv.y += cos(uv.x * 30.0 + u_time * 2.0) * 0.004;
    gl_FragColor = v_color * texture2D(u_texture, uv);
}

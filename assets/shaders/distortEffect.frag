#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoords;
uniform sampler2D u_texture0;
uniform sampler2D u_texture_displacement;
uniform float u_time;
uniform float u_size;
uniform float u_amount;
uniform float u_speed;
uniform float u_xfreq;
uniform float u_xoffset;

void main() {
    vec2 duv = v_texCoords * max(u_size, 0.001) + vec2(u_time * u_speed, u_time * u_speed * 0.5);
    vec2 disp = texture2D(u_texture_displacement, duv).rg * 2.0 - 1.0;
    float wave = sin((v_texCoords.x + u_xoffset) * u_xfreq + u_time * u_speed);
    vec2 uv = v_texCoords + disp * u_amount + vec2(0.0, wave * u_amount * 0.5);
    gl_FragColor = texture2D(u_texture0, uv);
}

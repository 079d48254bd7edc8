#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
// the grey is divided by it: 2 draws at half the brightness
uniform float darknessCoeff;

void main()
{
	vec4 c = v_color * texture2D(u_texture, v_texCoords);
	float grey = (c.r + c.g + c.b) / 3.0 / max(darknessCoeff, 1.0);
	gl_FragColor = vec4(grey, grey, grey, c.a);
}

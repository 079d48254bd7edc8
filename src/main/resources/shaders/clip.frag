#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
// screen edges: xy where the fade starts outside, zw where it ends inside (left and bottom; right and top)
uniform vec4 uMin;
uniform vec4 uMax;

float fade(float from, float to, float v)
{
	return clamp((v - from) / max(to - from, 0.0001), 0.0, 1.0);
}

void main()
{
	vec2 p = gl_FragCoord.xy;
	float a = fade(uMin.x, uMin.z, p.x) * fade(uMin.y, uMin.w, p.y) * fade(uMax.x, uMax.z, p.x) * fade(uMax.y, uMax.w, p.y);
	vec4 c = v_color * texture2D(u_texture, v_texCoords);
	gl_FragColor = vec4(c.rgb, c.a * a);
}

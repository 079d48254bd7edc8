#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
// screen edges: xy where the fade starts outside, zw where it ends inside (left and bottom; right and top)
uniform vec4 uMin;
uniform vec4 uMax;

// 0 at the outer edge, 1 from the inner edge on: the left and bottom edges lie below the inside, the right and top above it
float fadeMin(float edge, float inner, float v)
{
	return clamp((v - edge) / max(inner - edge, 0.0001), 0.0, 1.0);
}

float fadeMax(float edge, float inner, float v)
{
	return clamp((edge - v) / max(edge - inner, 0.0001), 0.0, 1.0);
}

void main()
{
	vec2 p = gl_FragCoord.xy;
	float a = fadeMin(uMin.x, uMin.z, p.x) * fadeMin(uMin.y, uMin.w, p.y) * fadeMax(uMax.x, uMax.z, p.x) * fadeMax(uMax.y, uMax.w, p.y);
	vec4 c = v_color * texture2D(u_texture, v_texCoords);
	gl_FragColor = vec4(c.rgb, c.a * a);
}

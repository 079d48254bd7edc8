#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
// the broken line through four screen points, left to right: what lies below it is cut off
uniform vec2 p1;
uniform vec2 p2;
uniform vec2 p3;
uniform vec2 p4;

float lineY(vec2 a, vec2 b, float x)
{
	return a.y + (b.y - a.y) * (x - a.x) / max(b.x - a.x, 0.0001);
}

void main()
{
	float x = gl_FragCoord.x;
	float y = x < p2.x ? lineY(p1, p2, x) : (x < p3.x ? lineY(p2, p3, x) : lineY(p3, p4, x));
	if (gl_FragCoord.y < y) discard;
	gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
}

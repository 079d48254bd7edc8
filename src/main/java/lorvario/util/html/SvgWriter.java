package lorvario.util.html;

import com.badlogic.gdx.math.Vector2;

import java.io.Writer;

import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.xml.XmlWriter;

/**
 * Writes SVG in model coordinates: x is drawn at (x - offset.x) * scale.x, and a negative scale
 * flips the axis inside the image.
 */
public class SvgWriter extends XmlWriter<SvgWriter> {

	public final Vector2 offset = new Vector2();

	public final Vector2 scale = new Vector2(1, 1);

	float width, height;

	public SvgWriter(Writer writer) {
		super(writer);
	}

	float x(float x) {
		return (x - offset.x) * scale.x + (scale.x < 0 ? width : 0);
	}

	float y(float y) {
		return (y - offset.y) * scale.y + (scale.y < 0 ? height : 0);
	}

	public String format(float v) {
		return String.format("%.2f", v);
	}

	public SvgWriter svg(float w, float h) {
		width = Math.abs(w * scale.x);
		height = Math.abs(h * scale.y);
		return tag("svg").attr("xmlns", "http://www.w3.org/2000/svg").attr("width", width).attr("height", height);
	}

	public SvgWriter style(String css) {
		return tag("style").raw(css).end("style");
	}

	public SvgWriter title(String title) {
		return tag("title", title);
	}

	SvgWriter shape(String tag, String cls, String style) {
		return tag(tag).attr("class", cls).attr("style", style);
	}

	public SvgWriter line(float x1, float y1, float x2, float y2, String cls) {
		return shape("line", cls, null).attr("x1", x(x1)).attr("y1", y(y1)).attr("x2", x(x2)).attr("y2", y(y2)).end("line");
	}

	public SvgWriter text(float x, float y, String text, String cls) {
		return shape("text", cls, null).attr("x", x(x)).attr("y", y(y)).text(text).end("text");
	}

	public SvgWriter text(float x, float y, String text) {
		return text(x, y, text, null);
	}

	public SvgWriter beginRect(float x, float y, float w, float h, String cls, String style) {
		float x1 = x(x), x2 = x(x + w), y1 = y(y), y2 = y(y + h);
		return shape("rect", cls, style).attr("x", Math.min(x1, x2)).attr("y", Math.min(y1, y2))
				.attr("width", Math.abs(x2 - x1)).attr("height", Math.abs(y2 - y1));
	}

	public SvgWriter rect(float x, float y, float w, float h, String cls) {
		return beginRect(x, y, w, h, cls, null).end("rect");
	}

	public SvgWriter rect(RectFloat r, String cls) {
		return rect(r.x, r.y, r.w, r.h, cls);
	}

	public SvgWriter rect(RectInt r, String cls) {
		return rect(r.x, r.y, r.w, r.h, cls);
	}

	public SvgWriter beginCircle(float x, float y, float r, String cls, String style) {
		return shape("circle", cls, style).attr("cx", x(x)).attr("cy", y(y)).attr("r", Math.abs(r * scale.x));
	}

	public SvgWriter circle(float x, float y, float r, String cls) {
		return beginCircle(x, y, r, cls, null).end("circle");
	}

	/**
	 * A text in the corner that shows the model coordinates under the mouse.
	 */
	public SvgWriter cursorPositionText(boolean show) {
		if(show) {
			shape("text", "gridIndex", null).attr("id", "cursorPosition").attr("x", 2).attr("y", 10).end("text");
			float fx = scale.x < 0 ? width : 0, fy = scale.y < 0 ? height : 0;
			tag("script").raw(String.format("document.getElementById('cursorPosition').parentNode.addEventListener('mousemove', function(e) {"
					+ "document.getElementById('cursorPosition').textContent = ((e.offsetX - %s) / %s + %s).toFixed(1) + ', ' + ((e.offsetY - %s) / %s + %s).toFixed(1);});",
					fx, scale.x, offset.x, fy, scale.y, offset.y)).end("script");
		}
		return this;
	}
}

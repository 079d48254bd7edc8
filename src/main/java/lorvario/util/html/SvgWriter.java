/*
 * Writes SVG elements through the fluent XML writer and maps model coordinates to image
 * coordinates with the scale vector. svg sets the image width and height from the scale, so call
 * it first. x and y read those sizes to shift a flipped axis back into view. Every shape maps its
 * points the same way, and rect orders its corners so that a negative scale still gives a positive
 * width and height.
 */
package lorvario.util.html;

import com.badlogic.gdx.math.Vector2;

import java.io.Writer;

import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.xml.XmlWriter;

/**
 * Writes SVG in model coordinates: x is drawn at x * scale.x, and a negative scale flips the axis
 * inside the image.
 */
public class SvgWriter extends XmlWriter<SvgWriter> {

	/**
	 * Factor from model units to image units on each axis; set it before svg, which fixes width
	 * and height from it.
	 */
	public final Vector2 scale = new Vector2(1, 1);

	float width, height;

	public SvgWriter(Writer writer) {
		super(writer);
	}

	/**
	 * With scale.x = -2 and width 200, model x 30 maps to -60 + 200 = 140, so the axis runs right
	 * to left inside the image.
	 */
	float x(float x) {
		return x * scale.x + (scale.x < 0 ? width : 0);
	}

	float y(float y) {
		return y * scale.y + (scale.y < 0 ? height : 0);
	}

	public SvgWriter svg(float w, float h) {
		// abs keeps the image size positive when an axis is flipped.
		width = Math.abs(w * scale.x);
		height = Math.abs(h * scale.y);
		return tag("svg").attr("xmlns", "http://www.w3.org/2000/svg").attr("width", width).attr("height", height);
	}

	public SvgWriter style(String css) {
		return tag("style").raw(css).end("style");
	}

	SvgWriter shape(String tag, String cls) {
		return tag(tag).attr("class", cls);
	}

	public SvgWriter line(float x1, float y1, float x2, float y2, String cls) {
		return shape("line", cls).attr("x1", x(x1)).attr("y1", y(y1)).attr("x2", x(x2)).attr("y2", y(y2)).end("line");
	}

	public SvgWriter text(float x, float y, String text, String cls) {
		return shape("text", cls).attr("x", x(x)).attr("y", y(y)).text(text).end("text");
	}

	public SvgWriter text(float x, float y, String text) {
		return text(x, y, text, null);
	}

	public SvgWriter rect(float x, float y, float w, float h, String cls) {
		float x1 = x(x), x2 = x(x + w), y1 = y(y), y2 = y(y + h);
		// Under a flipped axis x(x + w) lies left of x(x), so min and abs rebuild a positive box:
		// with scale.x -1 and width 100, x 10 and w 20 map to 90 and 70, giving x 70 and width 20.
		return shape("rect", cls).attr("x", Math.min(x1, x2)).attr("y", Math.min(y1, y2))
				.attr("width", Math.abs(x2 - x1)).attr("height", Math.abs(y2 - y1)).end("rect");
	}

	public SvgWriter rect(RectFloat r, String cls) {
		return rect(r.x, r.y, r.w, r.h, cls);
	}

	public SvgWriter rect(RectInt r, String cls) {
		return rect(r.x, r.y, r.w, r.h, cls);
	}

	/**
	 * A text in the corner that shows the model coordinates under the mouse.
	 */
	public SvgWriter cursorPositionText(boolean show) {
		if(show) {
			shape("text", "gridIndex").attr("id", "cursorPosition").attr("x", 2).attr("y", 10).end("text");
			// The script reverses x() and y(): it subtracts the same flip offset from the mouse
			// offset and divides by the scale to get back the model coordinate.
			float fx = scale.x < 0 ? width : 0, fy = scale.y < 0 ? height : 0;
			tag("script").raw(String.format("document.getElementById('cursorPosition').parentNode.addEventListener('mousemove', function(e) {"
					+ "document.getElementById('cursorPosition').textContent = ((e.offsetX - %s) / %s).toFixed(1) + ', ' + ((e.offsetY - %s) / %s).toFixed(1);});",
					fx, scale.x, fy, scale.y)).end("script");
		}
		return this;
	}
}

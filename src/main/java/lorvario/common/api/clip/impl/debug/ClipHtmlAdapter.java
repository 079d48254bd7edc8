/*
 * Writes a debug page for a clip: a heading, then a summary line with frame counts and the share
 * of frames whose transform is identity, then an SVG timeline. Each layer is one row spanning the
 * clip duration, with one box per frame, styled red if the frame is hidden and green otherwise.
 */
package lorvario.common.api.clip.impl.debug;

import java.io.IOException;

import lorvario.common.api.clip.model.transform.Transform;
import lorvario.common.api.clip.model.transform.TransformClip;
import lorvario.common.api.clip.model.transform.TransformClipFrame;
import lorvario.common.api.clip.model.transform.TransformClipLayer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.HttpQuery;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.html.SvgWriter;

public class ClipHtmlAdapter extends ModelAwareHtmlAdapter<TransformClip> {

	/**
	 * Passed to svg.scale in renderClip: x applies to time units, y to layer rows.
	 */
	private float scaleY = 50;
	private float scaleX = 500;

	@Override
	public void processResponse(HttpQuery query, TransformClip model) throws IOException {
		SvgWriter svg = renderClip(query, model);
		svg.end();
	}

	public void renderClipTimeline(SvgWriter svg, TransformClip clip) {
		svg.svg(clip.duration, clip.layers.length);
		svg.style(".layerLabel {font-family: Verdana; font-size: 6pt}");
		svg.style(".layerBox {stroke: #808080; stroke-opacity: 0.5; fill: #eeeeee; fill-opacity: 0.5}");
		svg.style(".frameLabel {font-family: Verdana; font-size: 6pt}");
		svg.style(".frameBox {stroke: #008000; stroke-opacity: 0.5; fill: #00ee00; fill-opacity: 0.5}");
		svg.style(".frameBoxHidden {stroke: #800000; stroke-opacity: 0.5; fill: #ee0000; fill-opacity: 0.5}");

		// Frame labels cycle through five vertical offsets within the row. Frame 6 reuses the
		// offset of frame 1, so neighbouring labels sit at different heights.
		float[] offsetsY = {0.45f, 0.55f, 0.65f, 0.75f, 0.85f};
		for (int li = 0; li < clip.layers.length; li++) {
			TransformClipLayer layer = clip.layers[li];
			svg.rect(0, li, clip.duration, 1, "layerBox");
			svg.text(0.05f, 0.25f + li, layer.id, "layerLabel");
			for (int fi = 0; fi < layer.frames.length; fi++) {
				TransformClipFrame frame = layer.frames[fi];

				String s = frame.hidden ? "frameBoxHidden" : "frameBox";
				svg.rect(frame.beginTime, li, frame.duration, 1, s);

				// The label is the index followed by the duration in whole milliseconds; for
				// example, frame 2 lasting 0.125 gives "2:125".
				String frameText = String.format("%d:%d", frame.index, (int) (frame.duration * 1000));
				svg.text(frame.beginTime, li + offsetsY[fi % offsetsY.length], frameText, "frameLabel");
			}
		}
	}

	public SvgWriter renderClip(HttpQuery query, TransformClip clip) {
		HtmlWriter w = query.htmlWriter;

		w.h1("Clip");

		int totalFrameCount = 0;
		int identityFrameCount = 0;
		for (TransformClipLayer layer : clip.layers) {
			for (TransformClipFrame frame : layer.frames) {
				Transform tx = frame.transform;
				if (tx.isIdentity()) {
					identityFrameCount++;
				}

				totalFrameCount++;
			}
		}

		// The percentage uses integer division, so 3 identity frames out of 8 shows as 37%.
		w.p(String.format("id=%s, len=%.2fs, totalFrames=%d, identityFrames=%d (%d%%)",
				clip.id,
				clip.duration,
				totalFrameCount,
				identityFrameCount, identityFrameCount * 100 / totalFrameCount
		));

		w.h2("Timeline");

		SvgWriter svg = new SvgWriter(w.getWriter());
		svg.scale.set(scaleX, scaleY);

		svg.svg(clip.duration + 0.5f, clip.layers.length);

		renderClipTimeline(svg, clip);
		svg.end();

		return svg;
	}
}

/*
 * Builds one benchmark test per clip of each Spine clip set named in an HTML form. processRequest
 * reads an optional prefix and newline-separated ids, replaces all tests with a SpineTest for
 * every clip and runs them. Each test's start hook attaches the shared time and loops the clip.
 * The body renders through the shared SpineActor.renderContext using the batch the screen sets
 * each frame.
 */
package com.cm.gfarm.ui.screens.test.benchmark;

import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.StringHelper;

public class SpineBenchmark extends Benchmark {

	@Autowired
	public SpineApi spineApi;

	public List<String> idList;
	public String prefix;

	public String getIdLines() {
		return StringHelper.join(idList, "\n");
	}

	@Override
	public void render() throws IOException {
		super.render();
		
		// Writes the prefix and the id list back into the form.
		componentHtml("prefix", prefix, "idLines", getIdLines());
	}
	
	public void parseTestResults() {
		for (BenchmarkScreen.TestResult r : screen.testResults) {
			if (r.test.runnable instanceof SpineTest) {
				SpineTest t = (SpineTest) r.test.runnable;
			}
		}
	}

	@Override
	public void processRequest() throws IOException {
		super.processRequest();
		
		prefix = request.get("prefix");
		
		String idLinesStr = request.get("ids");
		// Tests are rebuilt only when ids are submitted; a prefix on its own changes only the
		// echoed field.
		if (idLinesStr != null) {

			this.clearTests();

			this.idList = StringHelper.splitLines(idLinesStr);

			for (String id : idList) {
				if (prefix != null) {
					// For example, prefix "zoo/" with id "lion" loads "zoo/lion".
					id = prefix + id;
				}
				
				Iterator iterator = spineApi.createSpineClipSet(id).clips.entries().iterator();
				while (iterator.hasNext()) {
					ObjectMap.Entry e = (ObjectMap.Entry) iterator.next();
					String key = (String) e.key;
					SpineTest test = new SpineTest();
					test.clip = (SpineClip) e.value;
					test.renderer = spineApi.getSpineRenderer();
					// The test id is "clipSetId.clipKey". The SpineTest is the body and its start
					// field the start hook; no stop hook is given.
					this.addTest(id + "." + key, test, test.start);
				}
			}

			runAllTests();
		}

	}

	class SpineTest implements Runnable {
		SpineClipRenderer renderer;
		SpineClip clip;

		Runnable start = new Runnable() {

			@Override
			public void run() {
				// Uses the screen's clock, which advances on each actor draw, so the loop animates
				// while the test runs.
				renderer.time = time;
				renderer.loop(clip);
			}
		};

		@Override
		public void run() {
			GdxRenderContext ctx = SpineActor.renderContext;
			// The batch is the one BenchmarkScreen.render stored on this benchmark just before
			// calling the test.
			ctx.batch = batch;
			renderer.render(ctx);
		}

	}

}

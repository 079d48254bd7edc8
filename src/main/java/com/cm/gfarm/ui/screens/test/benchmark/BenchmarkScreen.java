/*
 * Measures how much work each benchmark test fits into a frame while holding about 30 fps. A stage
 * actor calls render on every draw; render runs the current test load times and appends frame
 * stats to frames, notifying any waiter. runTest, on a worker thread, waits frame by frame and
 * steers load toward targetFps. It then averages the load of frames within 5 fps of the target
 * into a TestResult. HTTP requests start tests by reference or clear results, and responses list
 * links, results and frames. Access to frames and testResults is synchronized on those objects
 * themselves.
 */
package com.cm.gfarm.ui.screens.test.benchmark;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ui.screens.test.benchmark.Benchmark.Test;

import java.util.List;

import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class BenchmarkScreen extends GenericTestScreen implements HttpProcessor {

	public static class TestFrameResult {
		/**
		 * fps is derived from game.dt; fpsGdx is Gdx's own frame counter.
		 */
		float fps;
		int fpsGdx;
		float load;
		int renderCalls;
	}

	public static class TestResult {
		/**
		 * Mean load over frames whose fps fell in the target window; frameCount is how many such
		 * frames there were.
		 */
		float load;
		int frameCount;
		Benchmark.Test test;
	}

	public Benchmark.Test currentTest;
	public final RegistryMap<Benchmark, String> benchmarks = LangHelper.registryMap();
	public final Array<TestFrameResult> frames = LangHelper.array();
	public final Array<TestResult> testResults = LangHelper.array();
	public long drawTimePrev;
	public long drawTime;

	public final TimeImpl time = new TimeImpl();
	@Autowired
	public GraphicsApi graphicsApi;

	/**
	 * Runs per frame of test.run. Because the loop compares an int to this float, 1000.4 gives
	 * 1001 runs.
	 */
	public float load;

	public final Actor actor = new Actor() {
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Advances the shared clock by the frame delta before rendering, so benchmarks that
			// hold time see animations progress.
			time.update(Gdx.graphics.getDeltaTime());
			BenchmarkScreen.this.render(batch, parentAlpha);
		};
	};

	/** target frame rate */
	int targetFps = 30;
	/**
	 * Number of frames runTest waits through while tuning load.
	 */
	int testFrameCount = 100;

	@Override
	public void init() {
		super.init();

		// The actor is added to the stage before any benchmark is registered, so addBenchmark can
		// read a non-null stage from it.
		getStage().addActor(actor);
		debug();

		addBenchmark(TextureBenchmark.class);
		addBenchmark(SpineBenchmark.class);
	}

	public <T extends Benchmark> T addBenchmark(Class<T> clazz) {
		T b = context.getBean(clazz);
		addBenchmark(b);
		return b;
	}

	public void addBenchmark(Benchmark b) {
		b.screen = this;
		b.actor = actor;
		b.stage = actor.getStage();
		b.time = time;
		benchmarks.add(b);
	}

	void render(Batch batch, float parentAlpha) {
		// Read once into a local because the worker thread clears currentTest when a test ends.
		Test test = currentTest;
		if (test == null) {
			return;
		}
		test.getBenchmark().batch = batch;

		validate(test != null);

		drawTime = System.nanoTime();

		TestFrameResult result = new TestFrameResult();
		for (int i = 0; i < load; i++) {
			test.run();
		}
		result.renderCalls = GdxHelper.psBatch.renderCalls;
		result.fpsGdx = Gdx.graphics.getFramesPerSecond();
		// For example, dt 0.025 gives fps 40.
		result.fps = 1f / game.dt;
		result.load = load;

		// Appends the frame and wakes runTest, which is blocked in LangHelper.wait(frames).
		synchronized (frames) {
			frames.add(result);
			frames.notify();
		}
		drawTimePrev = drawTime;
	}

	@Override
	public void processRequest(HttpRequest request) {
		// The ref is split at the first dot and the rest, dots included, is the test id; for
		// example "SpineBenchmark.hero.walk" gives "SpineBenchmark" and "hero.walk".
		String testRef = request.get("test");
		if (testRef != null) {
			List<String> ss = StringHelper.split(testRef, '.');
			String benchmarksId = ss.get(0);
			String testId = testRef.substring(benchmarksId.length() + 1);

			Benchmark benchmark = benchmarks.findByKey(benchmarksId);
			final Test t = benchmark.getTest(testId);

			synchronized (frames) {
				frames.clear();
			}

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					runTest(t);
				}
			};
			// Runs on a new thread named after the benchmark, so the request returns at once.
			// runTest is synchronized, so overlapping requests run one after another.
			Thread worker = new Thread(runnable);
			worker.setName(benchmark.getId());
			worker.start();
		}

		String cmd = request.getCmd();
		if ("clear".equals(cmd)) {
			synchronized (testResults) {
				testResults.clear();
			}
		}
	}

	synchronized void runTest(Test test) {
		log.debug("runTest_begin: %s", test.getId());

		try {
			Benchmark benchmark = test.getBenchmark();
			benchmark.screen = this;
			benchmark.actor = actor;
			benchmark.stage = actor.getStage();

			frames.clear();
			// Each test starts from a load of 1000.
			load = 1000;
			// Once set, the next render call starts running this test.
			currentTest = test;
			test.start();
			for (int i = 0; i < testFrameCount; i++) {
				synchronized (frames) {
					// Each pass blocks until render notifies that it has appended a frame.
					LangHelper.wait(frames);

					if (frames.size >= 2) {
						TestFrameResult result = frames.get(frames.size - 1);

						// A proportional step: k = (fps - 30) / 30, and load changes by load*k,
						// capped at ±20% of load. For example, at load 1000 and fps 24, k = -0.2
						// and load becomes 800. At fps 45, the +500 step is capped to +200, giving
						// 1200.
						float df = result.fps - targetFps;
						float k = df / 30;
						float dload = load * k;
						float max = load * .2f;
						if (Math.abs(dload) > max) {
							dload = max * Math.signum(dload);
						}

						load += dload;
						log.debug("%d. fps=%.2f, deltaFps=%.2f, k=%.2f, load=%.0f"
								, i, result.fps, df, k, load);

					}
				}
			}

			test.stop();

			TestResult result = new TestResult();
			result.test = test;
			int fps = 5;
			// With the defaults, the window is 25 to 35 fps inclusive.
			int ifpsmin = targetFps - fps;
			int ifpsmax = targetFps + fps;
			float rawSum = 0;
			// calculate average for target fps
			int rawCount = 0;
			synchronized (frames) {
				for (int i = 0; i < frames.size; i++) {
					TestFrameResult f = frames.get(i);
					if (f.fps >= ifpsmin && f.fps <= ifpsmax) {
						rawSum += f.load;
						rawCount++;
					}
				}
			}
			result.load = rawSum / rawCount;
			result.frameCount = rawCount;
			synchronized (testResults) {
				testResults.add(result);
			}
		} finally {
			log.debug("runTest_end: %s", test.getId());
			// Cleared in finally, so render stops running the test even if a hook throws.
			currentTest = null;
		}

	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter w) {
		// The "clear" command is handled in processRequest, where it empties testResults.
		w.commandsForm("refresh", "clear");

		w.form();
		for (Benchmark b : benchmarks) {
			for (Test t : b.tests) {
				String ref = t.getRef();
				// Each link sends ?test=ref, which processRequest uses to start that test.
				w.a("?test=" + ref, ref);
			}
		}
		w.endForm();

		w.h3("tests");
		w.tableHeader("#", "test", "load", "frames");
		synchronized (testResults) {
			for (int i = 0; i < testResults.size; i++) {
				TestResult result = testResults.get(i);
				w.tr().td(i + 1).td(result.test.getRef()).td(result.load, "%.0f").td(result.frameCount).endTr();
			}
		}
		w.endTable();

		w.h3("frames");
		w.tableHeader("#", "load", "fps", "fpsGdx", "renderCalls");
		synchronized (frames) {
			// Applies the same ±5 fps window as runTest to the frames currently recorded.
			int fps = 5;
			int ifpsmin = targetFps - fps;
			int ifpsmax = targetFps + fps;
			float rawSum = 0;
			// calculate average for target fps
			int rawCount = 0;
			for (int i = 0; i < frames.size; i++) {
				TestFrameResult f = frames.get(i);
				if (f.fps >= ifpsmin && f.fps <= ifpsmax) {
					rawSum += f.load;
					rawCount++;
				}
				w.tr().td(i + 1).td(f.load, "%.0f").td(f.fps, "%.1f").td(f.fpsGdx).td(f.renderCalls).endTr();
			}
			w.endTable();
			w.p("average for %d-%d fps: load=%d, frames=%d"
					, ifpsmin, ifpsmax, (int)(rawSum / rawCount), rawCount);
		}
	}

}

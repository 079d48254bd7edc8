/*
 * Measures how many texture-region draws a frame can hold while staying near targetFps, with an
 * HTTP page to drive it. A request naming a Test starts a thread running runTest, which sets
 * runningTest and load. Each stage draw then calls render, which draws the region load times at
 * random positions, appends a TestFrameResult to frames and notifies. runTest waits on frames for
 * each notification and steers load toward targetFps, then averages load over in-band frames into
 * a TestResult. frames is shared between the render thread and the test thread, and every access
 * holds its monitor.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.LangHelper;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class BenchmarkScreen extends GenericTestScreen implements HttpProcessor {

	@Autowired
	public GraphicsApi graphicsApi;

	@Autowired("7x7_desertVolier1")
	public TextureRegion regionSmall;

	@Autowired("warehouseBg")
	public TextureRegion regionLarge;
	
	@Autowired("cashboxBg01")
	public TextureRegion regionMedium;

	/**
	 * Set from System.nanoTime() when a test frame starts; drawTimePrev takes its value once the
	 * frame is recorded.
	 */
	public long drawTimePrev;
	public long drawTime;

	public static class TestFrameResult {
		int renderCalls;
		float fps;
		int fpsGdx;
		float load;
	}

	public static class TestResult {
		Test test;
		float load;
		int frameCount;
	}

	public static enum Test {
		regionSmall, regionMedium, regionLarge
	}

	int targetFps = 30;
	public float load;
	public Test runningTest;
	public final Array<TestFrameResult> frames = LangHelper.array();
	public final Array<TestResult> tests = LangHelper.array();
	
	/**
	 * Added to the stage in init, so each stage draw runs render through this actor.
	 */
	public final Actor actor = new Actor() {
		@Override
		public void draw(Batch batch, float parentAlpha) {
			BenchmarkScreen.this.render(batch, parentAlpha);
		}
	};

	@Override
	public void init() {
		super.init();
		getStage().addActor(actor);
		debug();
	}

	void render(Batch batch, float parentAlpha) {

		Test test = runningTest;

		if (test == null) {
			return;
		}

		drawTime = System.nanoTime();

		TestFrameResult result = new TestFrameResult();

		// load is a float, so the loop runs ceil(load) times, e.g. load 1000.4 gives 1001 draws.
		for (int i = 0; i < load; i++) {
			switch (test) {
			case regionSmall:
				renderRegion(batch, regionSmall);
				break;
			case regionMedium:
				renderRegion(batch, regionMedium);
				break;
			case regionLarge:
				renderRegion(batch, regionLarge);
				break;
			}
		}

		result.renderCalls = GdxHelper.psBatch.renderCalls;
		result.fpsGdx = Gdx.graphics.getFramesPerSecond();
		// Frame rate from this frame's delta, e.g. dt 0.025 gives 40 fps.
		result.fps = 1f/game.dt;
		result.load = load;
		
		// Adding and notifying under the frames monitor wakes a thread waiting on frames, such as
		// runTest's loop, once per frame.
		synchronized (frames) {
			frames.add(result);
			frames.notify();
		}
		
		drawTimePrev = drawTime;
	}

	protected void renderRegion(Batch batch, TextureRegion region) {
		float x = (float) (Math.random() * stage.getWidth());
		float y = (float) (Math.random() * stage.getHeight());
		batch.draw(region, x, y);
	}

	@Override
	public void processRequest(HttpRequest request) {
		String cmd = request.getCmd();
		// Frames from any earlier run are dropped before the new test thread starts.
		final Test test = LangHelper.enumFindByName(Test.class, cmd);
		if (test != null) {
			synchronized (frames) {
				frames.clear();
			}
			switch (test) {
			case regionSmall:
			case regionMedium:
			case regionLarge:
			}
			Runnable run = new Runnable() {
				@Override
				public void run() {
					runTest(test);
				}
			};
			Thread thread = new Thread(run);
			thread.setName(test.name());
			thread.start();
		}
	}

	/**
	 * Synchronized on the screen, so tests started by overlapping requests run one after another.
	 */
	synchronized void runTest(Test test) {
		synchronized (frames) {
			frames.clear();
		}
		// Every test starts from 1000 draws per frame.
		load = 1000;
		runningTest = test;
		
		log.debug("runTest_begin: %s", test);
		
		// Each pass takes one notification from render, so the test spans about 200 frames.
		for (int i = 0; i < 200; i++) {
			synchronized (frames) {
				LangHelper.wait(frames);
				int n = frames.size;
				// Tuning needs at least two recorded frames and uses only the newest. Example:
				// load 1000 at 45 fps gives deltaFps 15, k 0.5 and delta 500, clamped to 200 (20%
				// of load), so load becomes 1200; at 27 fps, delta is -100 and load becomes 900.
				if (n >= 2) {
					TestFrameResult last = frames.get(n-1);
					float deltaFps = last.fps - targetFps;
					float k = deltaFps / 30f;
					float delta = load * k;
					float deltaMax = load * 0.2f;
					if (Math.abs(delta) > deltaMax) {
						delta = deltaMax * Math.signum(delta);
					}
					load += delta;
					log.debug("%d. fps=%.2f, deltaFps=%.2f, k=%.2f, load=%.0f", i, last.fps, deltaFps, k, load);
				}
			}
		}
		
		TestResult testResult = new TestResult();
		testResult.test = test;
		// With targetFps 30, only frames between 25 and 35 fps count toward the result.
		int targetFpsLo = targetFps - 5;
		int targetFpsHi = targetFps + 5;
		float targetFpsLoadSum = 0;
		int targetFpsCount = 0;
		synchronized (frames) {
			for (int i = 0; i < frames.size; i++) {
				TestFrameResult e = frames.get(i);
				if (e.fps >= targetFpsLo && e.fps <= targetFpsHi) {
					targetFpsLoadSum += e.load;
					targetFpsCount++;
				}
			}
		}
		testResult.load = targetFpsLoadSum / targetFpsCount;
		testResult.frameCount = targetFpsCount;
		
		synchronized (tests) {
			tests.add(testResult);
		}
		
		log.debug("runTest_end: %s", test);
		// Clearing this makes render return at once, so drawing stops until the next test.
		runningTest = null;
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		// One submit button per Test constant carries its name as cmd, which processRequest
		// resolves back to that enum.
		html.form();
		html.submit("cmd", "refresh");
		for (Test test : Test.values()) {
			html.submit("cmd", test.name());
		}
		html.endForm();

		html.h3("tests");
		html.tableHeader("#", "test", "load", "frames");
		synchronized (tests) {
			for (int i = 0; i < tests.size; i++) {
				TestResult e = tests.get(i);
				html.tr().td(i+1).td(e.test).td(e.load, "%.0f").td(e.frameCount).endTr();
			}
		}
		html.endTable();
		
		html.h3("frames");
		html.tableHeader("#", "load", "fps", "fpsGdx", "renderCalls");
		// Repeats runTest's 25–35 fps load average over the frames currently held, shown under the
		// table.
		synchronized (frames) {
			int targetFpsLo = targetFps - 5;
			int targetFpsHi = targetFps + 5;
			float targetFpsLoadSum = 0;
			int targetFpsCount = 0;
			for (int i = 0; i < frames.size; i++) {
				TestFrameResult e = frames.get(i);
				if (e.fps >= targetFpsLo && e.fps <= targetFpsHi) {
					targetFpsLoadSum += e.load;
					targetFpsCount++;
				}
				html.tr().td(i+1).td(e.load, "%.0f").td(e.fps, "%.1f").td(e.fpsGdx).td(e.renderCalls).endTr();
			}
			html.endTable();
			int loadAverage = (int) (targetFpsLoadSum / targetFpsCount);
			html.p("average for %d-%d fps: load=%d, frames=%d", targetFpsLo, targetFpsHi, loadAverage, targetFpsCount);
		}

	}

}

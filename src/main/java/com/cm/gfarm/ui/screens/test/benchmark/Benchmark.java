/*
 * A named group of benchmark tests that also serves as an HTML page model. Each test runs a
 * Runnable once per unit of load, with optional start and stop hooks. init registers every
 * non-null Runnable field as a test. BenchmarkScreen.addBenchmark must inject screen, actor, stage
 * and time before any test runs. runAllTests passes each test to screen.runTest.
 */
package com.cm.gfarm.ui.screens.test.benchmark;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.lang.reflect.Field;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.reflect.ReflectHelper;

public class Benchmark extends ModelAwareHtmlAdapter<String> {

	@Autowired
	public GdxContextGame game;
	public transient Actor actor;
	public transient Stage stage;
	public transient Batch batch;
	public transient BenchmarkScreen screen;
	public transient Time time;
	/**
	 * Tests keyed by their id; getTest looks them up by that id.
	 */
	public final RegistryMap<Test, String> tests = LangHelper.registryMap();

	@Override
	public String getId() {
		// The simple name is the key BenchmarkScreen.benchmarks is searched by, and the prefix of
		// each Test.getRef.
		return getSimpleName();
	}

	@Override
	public void init() {
		super.init();

		// Only fields declared exactly as Runnable qualify, not subtypes; each field name becomes
		// the test id.
		for (Field field : ReflectHelper.getFields(getClass())) {
			Class type = field.getType();
			if (Runnable.class == type) {
				Runnable test = (Runnable) ReflectHelper.getFieldValue(field, this);
				if (test != null) {
					addTest(field.getName(), test);
				}
			}
		}
	}

	/**
	 * Arguments are positional: the first is the per-load body, the second the start hook and the
	 * third the stop hook.
	 */
	public void addTest(String id, Runnable... tests) {
		Test test = new Test();
		test.id = id;
		test.runnable = LangHelper.getSafe(tests, 0);
		test.start = LangHelper.getSafe(tests, 1);
		test.stop = LangHelper.getSafe(tests, 2);
		this.tests.add(test);
	}

	public Test getTest(String id) {
		return tests.get(id);
	}

	public void clearTests() {
		tests.clear();
	}

	public void runAllTests() {
		// runTest waits on frames produced by drawing on the Gdx thread, so it must not block that
		// thread. The call is re-queued through game.execAsync and checks the thread again when it
		// runs.
		if (GdxHelper.isGdxThread()) {
			game.execAsync(new Runnable() {
				@Override
				public void run() {
					runAllTests();
				}
			});
			
			return;
		}
		
		for (Test test : tests) {
			screen.runTest(test);
		}
	}

	public class Test extends AbstractIdEntity {

		public transient Runnable start;
		public transient Runnable stop;
		public transient Runnable runnable;

		public Benchmark getBenchmark() {
			return Benchmark.this;
		}

		public void start() {
			if (start != null) {
				start.run();
			}
		}

		public void run() {
			runnable.run();
		}

		public void stop() {
			if (stop != null) {
				stop.run();
			}
		}

		public String getRef() {
			// For example, "SpineBenchmark" with test "hero.walk" gives
			// "SpineBenchmark.hero.walk"; BenchmarkScreen splits this at the first dot.
			return getBenchmark().getId() + "." + id;
		}

	}

}

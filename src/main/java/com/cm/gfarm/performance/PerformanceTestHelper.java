/*
 * Measures startup and frame-rate performance and sends each measurement as a JSON record by HTTP
 * to the url field, which defaults to a loopback address. startNPCZooFpsTest waits for the
 * configurator's loading flag to drop from true to false. It then reports load time and memory,
 * accepts the terms, enters the NPC zoo and starts the frame-rate loop. startFpsTest keeps
 * re-posting one runnable that samples the FPS until a deadline, then reports the average and
 * exits the app. Every report passes through createRecord, which tags the value with platform,
 * build and atlas-profile data.
 */
package com.cm.gfarm.performance;

import com.badlogic.gdx.Gdx;
import com.cm.gfarm.ZooGameConfigurator;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.zoo.model.Zoo;

import java.util.concurrent.atomic.AtomicInteger;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.performance.PerformanceRecord;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.reflect.invoke.GdxHttp;

public class PerformanceTestHelper extends GenericBean {
	
	@Autowired
	public PlatformApi platformApi;
	
	@Autowired
	public ZooGameConfigurator zooGameConfigurator;
	
	public String url = "http://127.0.0.1:8080/performance";
	
	public void startNPCZooFpsTest() {
		// initially zoo is not loaded. listener is added to listen for load finish event.
		zooGameConfigurator.loading.addListener(new HolderListener.Adapter<MBoolean>() {
			@Override
			public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
				// Acts only when the flag turns from true to false. Removing the listener first
				// keeps the reports and the NPC zoo visit to one run.
				if (oldValue.value && !newValue.value) {
					zooGameConfigurator.loading.removeListenerSafe(this);
					// Milliseconds since the game model was constructed. The report divides by
					// 1000 as long integers, so 12345 ms becomes 12, and the fraction is lost
					// before the value turns into a float.
					long startTime = GenericBean.systime() - ((GdxContextGame)zooGameConfigurator.getModel()).constructTime;
					performanceReport("startLoadTime", startTime/1000);
					// 1048576 is 1024 * 1024, so used bytes become mebibytes; for example
					// 157286400 bytes gives 150.0.
					performanceReport("memoryAfterFirstLoading", StringHelper.getMemUsedBytes()/1048576f);
					
					// license need to be accepted manually by user
					Zoo zoo = getZoo();
					if (!zoo.player.isTermsAndPolicyAccepted()) {
						zoo.player.acceptTermsAndPolicy();
					}
					zoo.metrics.acceptedLicense = 1;
					zoo.visits.visitZoo("NPC_ZOO");
					
					// 3 * 60 * 1000 = 180000 ms, a three-minute sampling window.
					startFpsTest(3 * 60 * 1000);
				}
			}
		});
	}

	public void performanceReport(String name, float value) {
		PerformanceRecord record = createRecord(name, value);
		// The record's JSON bytes go to url; the debug log below only repeats the same JSON as
		// text.
		GdxHttp.requestQuite(url, record.toJsonBytes());
		if (log.isDebugEnabled()) {
			log.debug("performanceReport");
			log.debug(record.toJson());
		}
	}
	
	public PerformanceRecord createRecord(String name, float value) {
		PerformanceRecord r = new PerformanceRecord();
		r.name = name;
		// Truncates toward zero to one decimal place: 12.37 becomes 123 and then 12.3, and -1.25
		// becomes -12 and then -1.2.
		r.value = (int)(value * 10) / 10f;
		r.version = platformApi.getPlatformInfo().appVersionCode;
		r.device = platformApi.getPlatformInfo().deviceModel;
		r.platform = platformApi.getPlatformName();
		r.atlasProfile = zooGameConfigurator.getModel().getAtlasProfile();
		r.gameDebug = zooGameConfigurator.getModel().isDebug();
		r.commit = platformApi.getBuildInfo().commit;
		r.commitTime = platformApi.getBuildInfo().commitTime;
		r.branch = platformApi.getBuildInfo().branch;
		r.buildNumber = platformApi.getBuildInfo().buildNumber;
		r.buildJobName = platformApi.getBuildInfo().buildJobName;
		return r;
	}
	
	public void startFpsTest(long duration) {
		// The deadline uses the same clock as the systime() check inside the runnable.
		final long testEndTime = systime() + duration;
		// The anonymous runnable captures these two AtomicIntegers as mutable holders: counter
		// counts the samples and fpsSum adds up the FPS readings.
		final AtomicInteger counter = new AtomicInteger();
		final AtomicInteger fpsSum = new AtomicInteger();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				counter.incrementAndGet();
				fpsSum.addAndGet(Gdx.graphics.getFramesPerSecond());
				if (systime() >= testEndTime) {
					// counter is incremented before this point, so it is at least 1. For example,
					// readings of 58, 60 and 62 give 180 / 3 = 60.0.
					float fps = (float)fpsSum.get() / (float)counter.get();
					performanceReport("fpsNPC", fps);
					Gdx.app.exit();
				} else {
					// Posting the same runnable again queues one more sample, so the loop keeps
					// going without a separate thread until the deadline passes.
					Gdx.app.postRunnable(this);
				}
			}
		});
	}

	protected Zoo getZoo() {
		// The player is looked up from the context on each call rather than injected.
		PlayerApi playerApi = context.getBean(PlayerApi.class);
		return playerApi.player.getZoo();
	}
}

/*
 * Estimates context loading progress as a value from 0 to 1. start() loads the per-bean completion
 * fractions saved by the previous run and posts itself to the render thread, where run() advances
 * a timer-driven progress each frame. Meanwhile, bean events from the context can jump progress to
 * a saved fraction when a known bean finishes. end() records the fraction of the total load at
 * which each slow bean finished, saves these and the total time to prefs for the next run, and
 * sets progress to 1. getProgressValue() averages all registered progress sources.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.HashMap;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.gdx.annotations.programs.field.factory.GdxButtonProgram;
import lorvario.common.gdx.annotations.programs.field.factory.GdxLabelProgram;
import lorvario.context.ContextEvent;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Preferences;
import lorvario.context.reflect.annot.program.field.factory.AutowiredProgram;
import lorvario.context.reflect.annot.program.field.factory.InfoProgram;
import lorvario.context.reflect.annot.program.field.targ.BindFieldBindableProgram;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.ProgressFloat;

public class LoadProgress extends GenericBean implements Runnable, ProgressFloat {

	/**
	 * Holds the start time of one bean creation; a null class marks a free slot that put() reuses.
	 */
	public class ClassTime {
		Class c;
		long time;
	}

	class ClassTimeArray extends ArrayList<ClassTime> {
		public void put(Class c, long t) {
			// Reuses a slot freed by remove() before growing the list.
			ClassTime remove = find(null);
			if (remove != null) {
				remove.c = c;
				remove.time = t;
			} else {
				ClassTime c2 = new ClassTime();
				c2.c = c;
				c2.time = t;
				add(c2);
			}
		}

		private ClassTime find(Class c) {
			// Scans the outer create list from its end, so the most recently added matching entry
			// wins.
			for (int i = create.size() - 1; i >= 0; i--) {
				ClassTime q = create.get(i);
				if (q.c == c) {
					return q;
				}
			}
			return null;
		}

		public long remove(Class c) {
			ClassTime q = find(c);
			if (q != null) {
				q.c = null;
				return q.time;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Classes are compared by identity, so subclasses of these types are still timed.
	 */
	private static Class[] ignoreClass = { AutowiredProgram.class, GdxLabelProgram.class, InfoSet.class, BindFieldBindableProgram.class, InfoProgram.class,
			GdxButtonProgram.class };

	@Autowired
	public GdxContextGame game;

	@Preferences
	public LoadProgressPrefs prefs;

	HashMap<Class, Long> newCollectedData = new HashMap<Class, Long>();
	private long gamePreloadTime;
	private long startTime;

	HashMap<Integer, Float> loadedData;

	@Override
	public void setContext(IContext context) {
		super.setContext(context);
		// Adds the bean loader progress as one of the averaged sources and listens to context bean
		// events until end().
		registerProgress(beanLoaderProgress);
		context.getEvents().addListener(contextEventListener);
	}

	public void registerProgress(ProgressFloat pf) {
		internalProgress.add(pf);
	}

	public void start() {
		// beanNamesHash and beanPercentage are parallel lists: entry i maps a bean class name hash
		// to the progress fraction that bean reached last time.
		if (prefs.beanNamesHash.size > 0) {
			loadedData = new HashMap<Integer, Float>();

			for (int i = 0; i < prefs.beanNamesHash.size; i++) {
				loadedData.put(prefs.beanNamesHash.get(i), prefs.beanPercentage.get(i));
			}
		}

		startTime = System.currentTimeMillis();
		gamePreloadTime = startTime - game.createTime;

		// no stored loading time - estimate it from the preload time
		if (prefs.loadingTime <= 0) {
			// Value is in seconds and assumes loading takes twelve times the preload; for example,
			// a 500 ms preload gives 500*12/1000 = 6 s.
			prefs.loadingTime = gamePreloadTime * 12 / 1000.f;
		}

		Gdx.app.postRunnable(this);
	}

	public void end() {
		// Stops listening before saving, so no later bean event touches the collections cleared
		// below.
		context.getEvents().removeListener(contextEventListener);
		prefs.beanNamesHash.clear();
		prefs.beanPercentage.clear();

		int totalLoadingTime = (int) (System.currentTimeMillis() - startTime);
		float percentage = 0;

		// prepare hashClass and percentage
		for (Class c : newCollectedData.keySet()) {

			// Resolves to the float overload and gives the fraction of the load that had elapsed
			// when this bean finished; for example, 1000 ms into a 4000 ms load gives 0.25.
			percentage = remap((int) (newCollectedData.get(c) - startTime), 0f, totalLoadingTime, 0f, 1f);
			prefs.beanNamesHash.add(c.getName().hashCode());
			prefs.beanPercentage.add(percentage);
		}

		// Stored in seconds, matching what run() divides the frame delta by.
		prefs.loadingTime = totalLoadingTime / 1000f;
		prefs.save();

		create.clear();
		if (loadedData != null) {
			loadedData.clear();
		}
		newCollectedData.clear();
		newCollectedData = null;
		create = null;
		loadedData = null;

		// finished
		notifyDone(1);

	}

	public static long remap(long x, long x1, long x2, long y1, long y2) {
		return (y2 - y1) * (x - x1) / (x2 - x1) + y1;
	}

	ClassTimeArray create = new ClassTimeArray();
	int level = 0;

	final Callable.CP<PayloadEvent> contextEventListener = new Callable.CP<PayloadEvent>() {
		@SuppressWarnings("unchecked")
		public void call(PayloadEvent event) {
			ContextEvent type = (ContextEvent) event.getType();
			switch (type) {
			case beforeBeanCreate:
				Class c = (Class) event.getPayload();
				if (isClassIgnored(c)) {
					return;
				}

				// Tracks the nesting depth of bean creation, so only beans at depth 5 or less are
				// timed; afterInitBean tests the decremented level against 4, so both sides skip
				// the same beans.
				level++;
				if (level > 5) {
					return;
				}

				create.put(c, System.currentTimeMillis());

				return;
			case afterInitBean:
				c = event.getPayload().getClass();
				if (isClassIgnored(c)) {
					return;
				}

				level--;
				if (level > 4) {
					return;
				}

				c = event.getPayload().getClass();
				long first = create.remove(c);

				if (first == -1) {
					return;
				}

				long second = System.currentTimeMillis();

				// Only beans that take more than 50 ms are saved as progress milestones.
				if (second - first > 50) {
					beanRegisterTime(c, second);
				}

				if (loadedData != null) {
					// Each saved fraction is consumed once, keyed by the hash of the class name.
					Float pp = loadedData.remove(c.getName().hashCode());
					if (pp != null) {
						notifyDone(pp.floatValue());
					}
				}
				break;
			default:
				break;
			}
		};

		private boolean isClassIgnored(Class<? extends Object> c) {
			for (Class o : LoadProgress.ignoreClass) {
				if (o == c) {
					return true;
				}
			}
			return false;
		}

		private void beanRegisterTime(Class<? extends Object> type, long currentTimeMillis) {
			newCollectedData.put(type, currentTimeMillis);
		}

	};

	private ArrayList<ProgressFloat> internalProgress = new ArrayList<ProgressFloat>(2);
	ProgressFloat.Default beanLoaderProgress = new ProgressFloat.Default();

	private void notifyDone(float value) {
		// Progress only moves forward, so a smaller milestone never lowers it.
		if (beanLoaderProgress.value < value) {
			beanLoaderProgress.value = value;
		}
	}

	@Override
	public float getProgressValue() {
		float value = 0.f;
		for (ProgressFloat pp : internalProgress) {
			value += pp.getProgressValue();
		}

		// With no sources this is 0/0, which gives NaN and is reported as 0; otherwise, for
		// example, sources at 1 and 0.5 give 0.75.
		value = value / internalProgress.size();
		// preventing from strange situation
		if (Float.isNaN(value)) {
			value = 0;
		}

		if (Float.isInfinite(value)) {
			value = 0;
		}
		return value;
	}

	@Override
	public float getProgressNormal() {
		return ProgressFloat.Stub.getProgressNormal(this);
	}

	/**
	 * Advances the bean loader progress by the frame time until it is done.
	 */
	@Override
	public void run() {

		if (beanLoaderProgress.value < 1) {
			// Adds this frame's share of the expected load time: a 0.016 s frame against a 6 s
			// estimate adds about 0.0027, and the runnable reposts itself until progress reaches
			// 1.
			float res = remap(Gdx.graphics.getDeltaTime(), 0, prefs.loadingTime, 0, 1);
			beanLoaderProgress.value += res;

			Gdx.app.postRunnable(this);
		}
	}

	/** Linearly maps a value from one range to another. */
	public static float remap(float value, float min1, float max1, float min2, float max2) {
		return (max2 - min2) * (value - min1) / (max1 - min1) + min2;
	}

	@Override
	public float getProgressMax() {
		return 1.f;
	}

	@Override
	public float getProgressMin() {
		return 0;
	}
}

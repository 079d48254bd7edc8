package lorvario.common.gdx.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureAsync;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * Runs loading work in order on one background thread; busy is true while any job is queued or
 * running. Textures made here are uploaded later on the GL thread.
 */
public class Assets extends GenericBean {

	public final GenericPayloadEventManager<AssetsEvent> events = GenericPayloadEventManager.create(this);

	public final MBooleanHolder busy = new MBooleanHolder();

	int jobCount;

	final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "assets");
			thread.setDaemon(true);
			return thread;
		}
	});

	public final Callable.CRP<Texture, FileHandle> textureFactory = new Callable.CRP<Texture, FileHandle>() {
		@Override
		public Texture call(FileHandle file) {
			return TextureAsync.createTexture(executor, file, null, false, 0, 0);
		}
	};

	public void exec(Runnable task) {
		synchronized (this) {
			jobCount++;
		}
		busy.setTrue();
		executor.execute(new AssetJob(this, task));
	}

	/**
	 * Runs the task on the gdx thread after every job queued before it.
	 */
	public void runOnEnd(final Runnable task) {
		exec(new Runnable() {
			@Override
			public void run() {
				GdxHelper.post(task);
			}
		});
	}

	void jobEnded() {
		boolean idle;
		synchronized (this) {
			idle = --jobCount == 0;
		}
		if (idle) {
			busy.setFalse();
		}
	}

	@Override
	public void destroy() {
		executor.shutdownNow();
		super.destroy();
	}
}

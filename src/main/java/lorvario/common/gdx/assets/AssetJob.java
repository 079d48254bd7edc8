package lorvario.common.gdx.assets;

/**
 * A task run on the assets thread; a failure is kept in error and reported as jobFailed.
 */
public class AssetJob implements Runnable {

	public final Assets assets;

	public final Runnable task;

	public Throwable error;

	public AssetJob(Assets assets, Runnable task) {
		this.assets = assets;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.run();
		} catch (Throwable e) {
			error = e;
			assets.events.fireEvent(AssetsEvent.jobFailed, this);
		} finally {
			assets.jobEnded();
		}
	}

	@Override
	public String toString() {
		return task.toString();
	}
}

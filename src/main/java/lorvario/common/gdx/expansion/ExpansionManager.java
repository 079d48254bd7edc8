package lorvario.common.gdx.expansion;

import com.badlogic.gdx.Gdx;

import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.ProgressFloat;

/**
 * Download of the expansion file that the game's assets need: its state, progress (bytes) and
 * error. The platform's downloader drives it.
 */
public abstract class ExpansionManager extends GenericBean {

	public final Holder<ExpansionManagerState> state = LangHelper.holder();

	public final Holder<ExpansionDownloadError> error = LangHelper.holder();

	public final ProgressFloat.Default downloadProgress = new ProgressFloat.Default();

	public boolean isOk() {
		return state.get() == ExpansionManagerState.ok;
	}

	public void setError(ExpansionDownloadError error) {
		this.error.set(error);
	}

	/**
	 * Opens the platform's settings, where the user grants the storage permission.
	 */
	public abstract void openSettings();

	public abstract void retry();

	/**
	 * Quits the game: it can't run without the file.
	 */
	public void exit() {
		Gdx.app.exit();
	}
}

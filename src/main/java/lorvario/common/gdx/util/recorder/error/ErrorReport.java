package lorvario.common.gdx.util.recorder.error;

import lorvario.common.gdx.GameEnvironmentInfo;
import lorvario.util.io.datastore.TransientDataStore;

/**
 * A game's error report, parsed from its recording: the environment, the first stack trace and its
 * group, and the recorded preferences.
 */
public class ErrorReport extends GameEnvironmentInfo {

	public byte[] data;
	public int dataLen;
	public long groupId;
	public String stackTrace;
	public TransientDataStore preferences;
}

package lorvario.common.gdx.util.recorder;

import lorvario.context.annotations.Autowired;
import lorvario.util.system.AbstractMemoryCleanup;

/**
 * Drops the input events recorded so far.
 */
public class GameRecorderCleaner extends AbstractMemoryCleanup {

	@Autowired
	public GameRecorder recorder;

	@Override
	public void cleanMemory() {
		recorder.clear();
	}
}

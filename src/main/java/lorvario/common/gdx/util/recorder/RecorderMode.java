/*
 * Modes of GameRecorder; a null mode holder means stopped.
 */
package lorvario.common.gdx.util.recorder;

public enum RecorderMode {
	record, playback
}

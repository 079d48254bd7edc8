/*
 * Anything BatchDump can record; a null type skips recording.
 */
package lorvario.common.gdx.util.debug;

public interface BatchOpPerformer {

    String getBatchOpParam();

    BatchOpType getBatchOpType();

}

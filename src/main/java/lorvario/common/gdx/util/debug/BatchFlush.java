/*
 * One flush charged to an op, with its cause classified.
 */
package lorvario.common.gdx.util.debug;

import lorvario.util.lang.AbstractEntity;

public class BatchFlush extends AbstractEntity {
    public transient BatchOp op;
    public BatchFlushReason reason;
}

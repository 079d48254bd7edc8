/*
 * One recorded batch operation: its type, a text param, the performer that began it and the
 * flushes charged to it while it was open.
 */
package lorvario.common.gdx.util.debug;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class BatchOp extends AbstractEntity {

    /**
     * The cause is read from the current stack trace text: a switchTexture frame wins over
     * setTransformMatrix, and anything else is Unexpected.
     */
    public void addFlush() {
        BatchFlush flush = new BatchFlush();
        flush.op = this;
        String st = StringHelper.getStackTrace();
        if (st.contains("switchTexture")) {
            flush.reason = BatchFlushReason.SwitchTexture;
        } else if (st.contains("setTransformMatrix")) {
            flush.reason = BatchFlushReason.UpdateTransform;
        } else {
            flush.reason = BatchFlushReason.Unexpected;
        }
        flushes.add(flush);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores the performer and the flushes, so ops with the same type and param
        // match.
        if (obj instanceof BatchOp) {
            BatchOp op = (BatchOp) obj;
            return op.type == type && LangHelper.equals(op.param, param);
        }
        return false;
    }

    public int getFlushCount() {
        return flushes.size;
    }

    public boolean isFlush() {
        return flushes.size > 0;
    }

    public String param;

    public BatchOpPerformer perfomer;

    public BatchOpType type;

    public Array<BatchFlush> flushes = new Array<BatchFlush>(2);

}

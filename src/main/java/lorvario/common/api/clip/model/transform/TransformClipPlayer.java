/*
 * Plays a TransformClip by advancing pos with elapsed time scaled by speed, and applies the
 * eofAction once pos reaches the clip duration. onPlay takes one cursor per layer from
 * layerCursorPool, and onStop returns them all. Between those calls, setPos and update move each
 * cursor to the frame covering pos and write its 10 transform values, copied as they are or
 * interpolated toward the next frame.
 */
package lorvario.common.api.clip.model.transform;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.context.annotations.Autowired;

public class TransformClipPlayer extends AbstractClipPlayer<TransformClip> {

    @Autowired
    public Pool<TransformClipLayerCursor> layerCursorPool;

    private float pos;

    public final Array<TransformClipLayerCursor> layerCursors = new Array<TransformClipLayerCursor>(true, 8);

    void updateLayerCursors () {
        for (int i = layerCursors.size - 1; i >= 0; i--) {
            TransformClipLayerCursor layerCursor = layerCursors.get(i);
            updateLayerCursor(layerCursor);
        }
    }

    void updateLayerCursor (TransformClipLayerCursor cursor) {
        TransformClipFrame frame = cursor.frame;
        TransformClipLayer layer = cursor.layer;
        // A cursor with no frame restarts at the first frame, unless pos lies before that frame.
        if (frame == null) {
            frame = layer.frames[0];
            if (frame.beginTime > pos) {
                frame = null;
            }
        }

        if (frame != null) {
            // Frames are linked, so walking on from the last frame found takes few steps during
            // normal playback. A pos equal to endTime stays in the current frame, and running past
            // the last frame leaves the cursor with no frame.
            while (pos > frame.endTime) {
                frame = frame.nextFrame;
                cursor.frame = frame;
                if (frame == null) {
                    break;
                }
            }

            while (frame != null && pos < frame.beginTime) {
                frame = frame.prevFrame;
                cursor.frame = frame;
                if (frame == null) {
                    break;
                }
            }
        }

        cursor.frame = frame;
        // With no frame, or on a hidden one, the cursor keeps the transform values it already had.
        if (frame == null || frame.hidden) {
            return;
        }

        if (frame.stat) {
            for (int i = 0; i < 10; i++) {
                cursor.transform.values[i] = frame.transform.values[i];
            }

            return;
        }

        // interpolated

        float v = (pos - frame.beginTime) / frame.duration;
        // v is the fraction of the frame that has elapsed. With beginTime 1, duration 2 and pos
        // 1.5, v is 0.25, so a value of 10 with a delta of 4 becomes 11.
        for (int i = 0; i < 10; i++) {
            if (frame.nextFrameTransformDelta[i] != 0) {
                // interpolated affine transform
                cursor.transform.values[i] = frame.transform.values[i] + v * frame.nextFrameTransformDelta[i];
            }
            else {
                // no delta (stat)
                cursor.transform.values[i] = frame.transform.values[i];
            }
        }
    }

    @Override
    protected void onPlay () {
        pos = 0;
        for (TransformClipLayer layer : model.layers) {
            TransformClipLayerCursor cursor = layerCursorPool.get();
            cursor.layer = layer;
            // Each layer needs at least one frame, since frames[0] is read here and again whenever
            // a cursor has lost its frame.
            cursor.frame = layer.frames[0];
            layerCursors.add(cursor);
        }
        updateLayerCursors();
    }

    @Override
    protected void onStop () {
        layerCursorPool.putAll(layerCursors);
        layerCursors.clear();
    }

    @Override
    public float getPos () {
        return pos;
    }

    @Override
    public void setPos (float pos) {
        this.pos = pos;
        updateLayerCursors();
    }

    @Override
    public void update (Time time) {
        // A duration of zero or less is skipped, which also keeps the LOOP subtraction below from
        // running forever.
        if (isPaused() || model.duration <= 0) {
            return;
        }

        float dt = time.getDt();
        if (dt == 0) {
            return;
        }

        float k = speed.getFloat();
        dt = k == 1 ? dt : dt * k;

        pos += dt;

        if (pos >= model.duration) {
            eofCounter.add(1);
            AbstractClipPlayer.EofAction eofAction = this.eofAction.get();

            switch (eofAction) {
                case LOOP:
                    // Example: with duration 2, pos 1.5 and dt 3, pos becomes 4.5, then 2.5, then
                    // 0.5, and the counter is raised twice.
                    pos -= model.duration;
                    // each further full wrap counts as another eof
                    while (pos >= model.duration) {
                        pos -= model.duration;
                        eofCounter.add(1);
                    }
                    break;

                case STOP:
                    stop();
                    break;

                case PAUSE:
                    pos = model.duration;
                    pause();
                    break;

                case REWIND:
                    pos = 0;
                    pause();
                    break;
            }
        }

        if (isBound()) {
            updateLayerCursors();
        }
    }
}

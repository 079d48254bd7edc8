/*
 * Moves a float value toward a target over time, either by a fixed fraction of the remaining gap
 * or by a capped step. When bound to a Time model it registers itself as a listener only while the
 * value is more than epsilon from the target, and unregisters once it settles.
 */
package lorvario.util.math;

import lorvario.common.api.time.model.Time;
import lorvario.util.lang.BindableImpl;

/**
 * animated float between the given values
 */
public class AnimatedFloat extends BindableImpl<Time> implements Time.Listener {
    private static final float DEFAULT_EPSILON = 0.001f;
    public float current;
    public float target;
    public float factor = 10;
    public float epsilon = DEFAULT_EPSILON;

    /**
     * model is bound and listening for animation
     */
    public boolean listening = false;
    public boolean paused = false;

    /**
     * false - smooth interpolation towards target, true - constant speed
     */
    public boolean linear = false;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Time listener
     */
    @Override
    public void update(Time time) {
        update(time.getDt());
    }

    public float update(float dt) {
        if (!paused) {
            if (factor == 0) {
                current = target;
            } else if (factor > 0f) {
                // Step scale for this frame; e.g. factor 10 and dt 0.016 give k 0.16, so going
                // from 0 toward 10 the smooth mode reaches 1.6 and the linear mode reaches 0.16.
                float k = dt * factor;
                if (linear) {
                    current += Math.max(-k, Math.min(k, target - current));
                } else {
                    current += k * (target - current);
                }
            }
            invalidate();
        }
        return current;
    }

    public void setTarget(float target) {
        setTarget(target, false);
    }

    public void setTarget(float target, boolean snap) {
        this.target = target;
        if (snap) {
            this.current = target;
        }
        invalidate();
    }

    private void invalidate() {
        // Within epsilon the value snaps to the target, so later updates see no gap; the listening
        // flag keeps the listener from being added or removed twice.
        boolean animating = Math.abs(target - current) > epsilon;
        if (!animating) {
            current = target;
        }
        if (isBound()) {
            if (animating && !listening) {
                model.addListener(this);
                listening = true;
            } else if (!animating && listening) {
                model.removeListener(this);
                listening = false;
            }
        }
    }
}

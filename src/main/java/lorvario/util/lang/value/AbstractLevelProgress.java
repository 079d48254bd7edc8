/*
 * Tracks a float progress value against an ascending array of level thresholds, deriving the
 * current level and the [progressMin, progressMax] band of that level. Subclasses own the raw
 * value through getFloat and setFloat, while setLevels and invalidate recompute the band and
 * update the level holder. The value must stay inside the band whenever set or getProgressValue
 * runs with assertions enabled, and after reset the band stays NaN until setLevels is called
 * again.
 */
package lorvario.util.lang.value;

import lorvario.common.api.pool.model.Poolable;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.AbstractEntity;

public abstract class AbstractLevelProgress extends AbstractEntity 
        implements Poolable, ProgressFloat {
    /**
     * Level starts with
     */
    public @Configured int levelBase = 1;

    /**
     * Levels values
     */
    float[] levels;

    /**
     * Current level
     */
    public final MIntHolder level = new MIntHolder();

    /**
     * Min value of progress (in current level)
     */
    float progressMin;

    /**
     * Max value of progress (in current level)
     */
    float progressMax;


    public AbstractLevelProgress() {
    }

    public AbstractLevelProgress(int levelBase) {
        this.levelBase = levelBase;
    }

    public void add(float delta) {
        // A zero delta returns before reading or writing the value, so it also skips the band
        // assertion in set.
        if (delta == 0) return;

        float val = getFloat();
        val += delta;
        set(val);
    }

    /**
     * Set value of progress
     *
     * @param val value of progress
     */
    public final void set(float val) {
        setFloat(val);

        // set does not recompute the band itself, so with assertions on, the new value must
        // already lie between progressMin and progressMax.
        assert isValidState();
    }

    /**
     * Scans for the first threshold above val and takes the level just below it, offset by
     * levelBase; for example, levels {0,10,20}, levelBase 1 and val 15 stop at index 2 and give
     * level 2.
     */
    public int getLevel(float val) {
        int result = -1;

        for (int i = 0; i < levels.length; i++) {
            float levelValue = levels[i];
            if (levelValue > val) {
                result = i - 1 + levelBase;
                break;
            }
        }
        if (result == -1) {
            // No threshold exceeds val, so val belongs to the highest level, for example 25 with
            // the example thresholds gives level 3.
            result = levels.length - 1 + levelBase;
        }
        return result;
    }

    /**
     * Bounds follow the current thresholds; the level is set only when it changes.
     */
    public void invalidate(float value) {
        int newLevel = getLevel(value);

        // The band runs from this level's threshold to the next one; val 15 in the example gives
        // min 10 and max 20.
        progressMin = getLevelValue(newLevel);
        progressMax = getLevelValue(newLevel + 1);
        if (newLevel != this.level.getInt()) {
            this.level.setInt(newLevel);
        }
    }

    public float getLevelValue(int level) {
        int index = level - levelBase;
        assert index >= 0;
        // Past the last threshold the top level has no upper bound; a level below levelBase fails
        // the assertion, so values under the first threshold are not supported.
        return index < levels.length ? levels[index] : Float.POSITIVE_INFINITY;
    }

    @Override
    public float getProgressValue() {
        assert isValidState();
        return getFloat();
    }

    @Override
    public float getProgressNormal() {
        return ProgressFloat.Stub.getProgressNormal(this);
    }

    /**
     * Always returns true so it can sit inside an assert statement; the real checks are the inner
     * asserts, which run only when assertions are enabled.
     */
    boolean isValidState() {
        float result = getFloat();
        assert progressMin <= result : "progressMin=" + progressMin + ", actual=" + result + ", progressMax=" + progressMax;
        assert result <= progressMax : "progressMin=" + progressMin + ", actual=" + result + ", progressMax=" + progressMax;
        return true;
    }

    @Override
    public float getProgressMin() {
        return progressMin;
    }

    @Override
    public float getProgressMax() {
        return progressMax;
    }

    @Override
    public void reset() {
        // NaN fails every comparison, so the band assertions fail until setLevels rebuilds the
        // band.
        progressMax = Float.NaN;
        progressMin = Float.NaN;

        levels = null;
        level.setInt(0);
        setFloat(0);
    }

    //
    // beans
    //

    public float[] getLevels() {
        return levels;
    }

    public int getLevel() {
        return level.getInt();
    }

    public void setLevels(int[] levels) {
        assert levels != null;
        int i;
        for (i = 1; i < levels.length; i++) {
            int prev = levels[i - 1];
            int next = levels[i];
            assert prev < next;
        }
        // The int thresholds are copied into a new float array, whereas the float overload stores
        // the caller's array itself.
        this.levels = new float[levels.length];
        for (i = 0; i < levels.length; i++) {
            this.levels[i] = levels[i];
        }

        // Thresholds changed, so the band and level are recomputed for the current value.
        float val = getFloat();
        invalidate(val);
    }

    public void setLevels(float[] levels) {
        assert levels != null;
        for (int i = 1; i < levels.length; i++) {
            float prev = levels[i - 1];
            float next = levels[i];
            assert prev < next;
        }
        this.levels = levels;

        float val = getFloat();
        invalidate(val);
    }

    public abstract float getFloat();
    
    protected abstract void setFloat(float val);
}

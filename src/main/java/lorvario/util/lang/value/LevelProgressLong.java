/*
 * Tracks a long counter against ascending level thresholds and works out the current level and
 * that level's bounds each time the value is set. set is the one path that updates level,
 * progressMin and progressMax together. add, setLevel and setLevels with recalculate all go
 * through it. The ProgressFloat view measures progress from progressMin, so it runs from 0 to 1
 * within the current level. A separate animated amount can build up and is later moved into the
 * value by finishAnimated.
 */
package lorvario.util.lang.value;

import java.util.Arrays;

import lorvario.common.api.pool.model.Poolable;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.StringHelper;

public class LevelProgressLong extends AbstractEntity implements Poolable, ProgressFloat {

	/**
	 * Thresholds must be in ascending order, as Arrays.binarySearch requires; entry i is the value
	 * that reaches level levelBase + i + 1.
	 */
	long[] levels;
	public final MIntHolder level = new MIntHolder();
	public int levelBase = 1;
	long progressMax;
	long progressMin;
	public final MLongHolder value = new MLongHolder();
	public final MLongHolder valueAnimated = new MLongHolder();

	public void add(int value) {
		if (value != 0) {
			set(this.value.getLong() + value);
		}
	}

	public void set(long value) {
		int lvl = getLevel(value);
		progressMin = getLevelValue(lvl);
		progressMax = getLevelValue(lvl + 1);
		level.setInt(lvl);
		this.value.setLong(value);
	}

	/**
	 * With levels {100, 300} and levelBase 1, level 1 or below gives 0, level 2 gives 100, level 3
	 * gives 300, and any higher level gives Long.MAX_VALUE.
	 */
	public long getLevelValue(int lvl) {
		int index = lvl - levelBase; 
		if (index <= 0) {
			return 0;
		}
		if (index > levels.length) {
			return Long.MAX_VALUE;
		}
		return levels[index - 1];
	}

	/**
	 * With levels {100, 300} and levelBase 1, 50 gives level 1, 150 gives 2, 100 gives 2, and 400
	 * gives 3.
	 */
	public int getLevel(long v) {
		int index = Arrays.binarySearch(levels, v);
		if (index >= 0) {
			// exact match: the value already reaches the next level
			++index;
		}
		else {
			// invert index
			index = -index - 1;
		}
		return levelBase + index;
	}

	@Override
	public float getProgressValue() {
		// Measured from the start of the current level, to match getProgressMin returning 0 and
		// getProgressMax returning the width of the span.
		return value.getLong() - progressMin;
	}

	@Override
	public float getProgressNormal() {
		return ProgressFloat.Stub.getProgressNormal(this);
	}

	boolean isValidState() {
		this.value.getLong();
		return true;
	}

	@Override
	public float getProgressMax() {
		return progressMax - progressMin;
	}

	@Override
	public float getProgressMin() {
		return 0;
	}

	public long getProgressMinLong() {
		return progressMin;
	}

	public long getProgressMaxLong() {
		return progressMax;
	}

	public long getProgressValueLong() {
		return value.getLong();
	}
	
	public long[] getLevels() {
		return levels;
	}

	public int getLevel() {
		return level.getInt();
	}
	
	public float getLevelFloat() {
		return getLevel() + getProgressNormal();
	}

	public void setLevels(long[] levels, boolean recalculate) {
		for (int i = 1; i < levels.length; i++) {
			long pv =  levels[i - 1];
			long cv = levels[i];
		}
		this.levels = levels;
		// With false, level and bounds keep the old thresholds until the next set.
		if (recalculate) {
			set(this.value.getLong());
		}
	}

	/**
	 * Leaves levels null, so thresholds must be supplied again before set or getLevel.
	 */
	@Override
	public void reset() {
		super.reset();
		progressMax = 0;
		progressMin = 0;
		levels = null;
		level.setInt(0);
		value.setLong(0);
		value.reset();
		valueAnimated.setLong(0);
		valueAnimated.reset();
	}

	public long getLong() {
		return value.getLong();
	}

	public void addAnimated(int value) {
		valueAnimated.add(value);
	}

	public void addAnimated(long value) {
		valueAnimated.add(value);
	}

	public long getAnimated() {
		return valueAnimated.getLong();
	}

	/**
	 * Moves the amount out of the animated total and into the real value.
	 */
	public void finishAnimated(int value) {
		valueAnimated.add(-value);
		add(value);
	}

	@Override
	public String toString() {
		String s = ""
			+ "level=" + level
			+ ", " + "levelFloat=" + StringHelper.format("%.3f", getLevelFloat())
			+ ", " + "levelBase=" + levelBase 
			+ ", " + "progressMax=" + progressMax
			+ ", " + "progressMin=" + progressMin
			+ ", " + "value=" + value
			+ ", " + "valueAnimated=" + valueAnimated
			;
		return s;
	}
	
	/**
	 * Puts the value exactly on the threshold of level l, so progress within that level starts at
	 * zero.
	 */
	public void setLevel(int l) {
		set(getLevelValue(l));
	}
	
	/**
	 * True once the level is past the last threshold, where progressMax is Long.MAX_VALUE.
	 */
	public boolean isMaxLevel() {
		return level.getInt() - levelBase >= levels.length;
	}
	
}

/*
 * Tracks an integer value against ascending level thresholds and derives the current level and the
 * bounds of that level's band. setLevels supplies the thresholds and must come before set or add.
 * set recomputes level, progressMin and progressMax together from one value. valueAnimated holds a
 * pending amount kept apart from value until finishAnimated moves it over, and reset clears all
 * state for reuse from a pool.
 */
package lorvario.util.lang.value;

import java.util.Arrays;

import lorvario.common.api.pool.model.Poolable;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.AbstractEntity;

public class LevelProgressInt extends AbstractEntity implements Poolable, ProgressFloat {

	/**
	 * Strictly ascending thresholds; entry i is the value at which level levelBase + i + 1 begins.
	 */
	int[] levels;
	
	public final MIntHolder level = new MIntHolder();
	
	@Configured
	public int levelBase = 1;
	
	int progressMax;
	int progressMin;
	public final MIntHolder value = new MIntHolder();
	public final MIntHolder valueAnimated = new MIntHolder();
	

	public void add(int amount) {
		if (amount != 0) {
			int val = value.getInt() + amount;
			set(val);
		}
	}
	
	public void set(int val) {
		int level = getLevel(val);
		assert level < 100 : "Level 100 is unsupported by code";
		progressMin = getLevelValue(level);
		// With levels {10,30} and base 1, val 15 gives level 2 and a band from 10 to 30; at the
		// top level progressMax becomes Integer.MAX_VALUE.
		progressMax = getLevelValue(level + 1);
		this.level.setInt(level);
		value.setInt(val);
		assert isValidState();
	}

	public int getLevelValue(int level) {
		int result = 0;
		// An index of 0 or below yields 0, and any index past the array yields Integer.MAX_VALUE,
		// which leaves the top band open-ended.
		int index = level - levelBase;
		if (index != 0) {
			if (index > levels.length) {
				result = Integer.MAX_VALUE;
			} else {
				if (index > 0) {
					result = levels[index - 1];
				}
			}
		}
		return result;
	}

	public int getLevel(int val) {
		int level;
		// levels holds ascending thresholds; an exact match counts as the next level reached
		int index = Arrays.binarySearch(levels, val);
		if (index >= 0) {
			level = index + 1;
		} else {
			// A miss returns minus the insertion point minus one, so val 15 in {10,30} gives
			// insertion point 1, one level above base.
			level = -index - 1;
		}
		return levelBase + level;
	}

	@Override
	public float getProgressValue() {
		assert isValidState();
		return value.getInt();
	}
	
	@Override
	public float getProgressNormal() {
		return ProgressFloat.Stub.getProgressNormal(this);
	}

	boolean isValidState() {
		int result = value.getInt();
		assert progressMin <= result : this.toString();
		assert result <= progressMax : this.toString();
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

	public int getProgressMinInt() {
		return progressMin;
	}

	public int getProgressMaxInt() {
		return progressMax;
	}

	public int getProgressValueInt() {
		assert isValidState();
		return value.getInt();
	}
	
	public int[] getLevels() {
		return levels;
	}
	
	public int getLevel() {
		return level.getInt();
	}	
	public void setLevels(int[] levels, boolean update) {
		assert levels != null;
		// getLevel's binary search relies on this strict ordering.
		for (int i = 1; i < levels.length; i++) {
			int prev = levels[i - 1];
			int next = levels[i];
			assert prev < next;
		}
		this.levels = levels;
		if (update) {
			int val = value.getInt();
			set(val);
		}
	}

	@Override
	public void reset() {
		super.reset();
		progressMax = 0;
		progressMin = 0;
		levels = null;
		level.setInt(0);
		value.setInt(0);
		value.reset();
		valueAnimated.setInt(0);
		valueAnimated.reset();
	}

	public int getInt() {
		return value.getInt();
	}

	public void addAnimated(int amount) {
		valueAnimated.add(amount);
	}

	public int getAnimated() {
		return valueAnimated.getInt();
	}

	/**
	 * Moves amount out of the pending animated total into the real value, which may change the
	 * level.
	 */
	public void finishAnimated(int amount) {
		valueAnimated.add(-amount);
		add(amount);
	}

	@Override
	public String toString() {
		return "LevelProgressInt [level=" + level + ", levelBase=" + levelBase + ", progressMax="
				+ progressMax + ", progressMin=" + progressMin + ", value=" + value + ", valueAnimated="
				+ valueAnimated + "]";
	}

	public void setLevel(int lvl) {
		// Puts the value at the bottom of that level's band: level 2 with {10,30} and base 1 gives
		// 10.
		int xp = getLevelValue(lvl); 
		set(xp);
	}
	
}

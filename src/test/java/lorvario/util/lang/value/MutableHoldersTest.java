/*
 * Tests for the mutable value holders and the level progress. Each test drives a holder through
 * its setters and records listener or validator calls in the shared calls list, then checks the
 * record and the final state. JUnit 4 creates a new instance for each test, so calls starts empty
 * every time.
 */
package lorvario.util.lang.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class MutableHoldersTest {

	final List<String> calls = new ArrayList<String>();

	@Test
	public void intHolderTellsNewAndOldValueOnlyOnChange() {
		MIntHolder h = new MIntHolder(5);
		MInt kept = h.get();
		h.addListener(new HolderListener<MInt>() {
			@Override
			public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
				calls.add("before " + newValue + " " + oldValue);
			}

			@Override
			public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
				calls.add("after " + newValue + " " + oldValue);
			}
		});
		// Setting the same value 5 fires no listener. add(3) then moves the value to 8, so exactly
		// one before and after pair is recorded, with 8 as the new value and 5 as the old one.
		h.setInt(5);
		h.add(3);
		assertEquals(List.of("before 8 5", "after 8 5"), calls);
		assertEquals(8, h.getInt());
		assertEquals(kept, h.get());
	}

	@Test
	public void booleanHolderRunsValidatorAndInverts() {
		MBooleanHolder h = new MBooleanHolder();
		h.validator = new Runnable() {
			@Override
			public void run() {
				calls.add("validated");
			}
		};
		assertTrue(h.inverse());
		assertTrue(h.isTrue());
		assertEquals(1, calls.size());
		// isFalse needs all of its holders to be false. Two fresh holders pass, but h, which
		// inverse() just turned true, makes it fail.
		assertTrue(MBooleanHolder.isFalse(new MBooleanHolder(), new MBooleanHolder(false)));
		assertFalse(MBooleanHolder.isFalse(new MBooleanHolder(), h));
	}

	@Test
	public void floatHolderIsAProgressOverItsRange() {
		MFloatHolder h = new MFloatHolder(0, new Range<Float>(0f, 1f, 0f));
		// setRange(0, 8) replaces the 0..1 range given to the constructor, so 2 gives (2 - 0) / (8
		// - 0) = 0.25.
		h.setRange(0, 8);
		h.setFloat(2);
		assertEquals(0.25f, h.getProgressNormal(), 0);
		h.setFloat(Float.NaN);
		h.addListener(new HolderListener.Adapter<MFloat>() {
			@Override
			public void afterSet(HolderView<MFloat> holder, MFloat newValue, MFloat oldValue) {
				calls.add("set");
			}
		});
		// NaN was already set before the listener was added. Setting NaN again counts as no
		// change, even though NaN != NaN for floats.
		h.setFloat(Float.NaN);
		assertEquals(0, calls.size());
	}

	@Test
	public void levelProgressBoundsFollowNewThresholdsOnTheSameLevel() {
		AbstractLevelProgress p = new AbstractLevelProgress() {
			float value;

			@Override
			public float getFloat() {
				return value;
			}

			@Override
			protected void setFloat(float val) {
				value = val;
				invalidate(val);
			}
		};
		// With the first thresholds, 120 lies on level 2, between 100 and 250. When the new
		// thresholds leave it on level 2, its bounds become 50 and 300.
		p.setLevels(new int[] { 0, 100, 250 });
		p.set(120);
		p.setLevels(new int[] { 0, 50, 300 });
		assertEquals("2 50.0 300.0", p.getLevel() + " " + p.getProgressMin() + " " + p.getProgressMax());
	}
}

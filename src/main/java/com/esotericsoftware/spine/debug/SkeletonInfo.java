/*
 * Counters for one dumped binary skeleton: byte lengths summed per SkeletonProperty and listed per
 * animation, plus the dump's begin and end times and its counting stream.
 */
package com.esotericsoftware.spine.debug;

import com.badlogic.gdx.utils.IntArray;
import com.esotericsoftware.spine.SkeletonData;

import lorvario.util.io.ByteCountingInputStream;

/**
 * Bytes read of one binary skeleton, per section and per animation in read order.
 */
public class SkeletonInfo {

	public long dumpBeginTime, dumpEndTime;

	public SkeletonData skeletonData;

	public ByteCountingInputStream input;

	public final IntArray animationLen = new IntArray();

	/**
	 * Indexed by ordinal, one slot per enum constant; addPropertyLen adds to a slot rather than
	 * replacing it.
	 */
	final int[] propertyLen = new int[SkeletonProperty.values().length];

	public void addPropertyLen(SkeletonProperty property, int len) {
		propertyLen[property.ordinal()] += len;
	}

	public int getPropertyLen(SkeletonProperty property) {
		return propertyLen[property.ordinal()];
	}

	public int getAnimationCount() {
		return animationLen.size;
	}
}

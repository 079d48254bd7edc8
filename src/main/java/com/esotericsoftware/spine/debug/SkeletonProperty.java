package com.esotericsoftware.spine.debug;

/**
 * The parts of a binary skeleton that are counted: all that precedes the animations, and each
 * animation.
 */
public enum SkeletonProperty {
	Skeleton, Animation
}

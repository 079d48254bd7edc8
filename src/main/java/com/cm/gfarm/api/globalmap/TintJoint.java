/*
 * Builds each joint's bit mask by setting one bit per given Dir through LangHelper.setBit; find
 * returns the first joint in declaration order whose mask equals the argument exactly, or null if
 * none does.
 */
package com.cm.gfarm.api.globalmap;

import lorvario.util.lang.LangHelper;
import lorvario.util.math.Dir;

public enum TintJoint {
	N(Dir.N), E(Dir.E), S(Dir.S), W(Dir.W), // 1-cornered joints
	NE(Dir.N, Dir.E), NW(Dir.N, Dir.W), SE(Dir.S, Dir.E), SW(Dir.S, Dir.W), // 2-cornered joints
	XNE(Dir.NE), XNW(Dir.NW), XSE(Dir.SE), XSW(Dir.SW)// diagonal joints
	;

	public final int flags;
	
	private TintJoint(Dir... dirs) {
		int flags = 0;
		for (Dir dir : dirs) {
			flags = LangHelper.setBit(flags, dir); 
		}
		this.flags = flags;
	}

	public static TintJoint find(int flags) {
		for (TintJoint t : values()) {
			if (t.flags == flags) {
				return t;
			}
		}
		return null;
	}
}

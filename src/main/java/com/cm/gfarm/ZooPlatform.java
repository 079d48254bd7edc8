/*
 * Client platform constants with one mutable static current value, set through setCurrent. The
 * static queries compare current with the Chinese, iOS, or android and desktop variants, and each
 * returns false while current is null.
 */
package com.cm.gfarm;

public enum ZooPlatform {
	android, androidCn, desktop, flexion, ios, iosCn;
	
	public static ZooPlatform current;
	public static final String SUFFIX_CN = ".cn";
	
	public boolean isCurrent() {
		return this == current;
	}
	
	/**
	 * Returns this so the call can be chained after the constant is chosen.
	 */
	public ZooPlatform setCurrent() {
		current = this;
		return this;
	}
	
	public static boolean isCn() {
		return current == androidCn || current == iosCn;
	}
	
	public static boolean isAnyIos() {
		return current == ios || current == iosCn;
	}
	
	public static boolean isAffectedByRemovedInapp() {
		return current == android || current == desktop;
	}
	
}

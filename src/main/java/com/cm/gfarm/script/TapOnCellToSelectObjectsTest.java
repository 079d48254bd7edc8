/*
 * Taps three map positions in turn and clicks outside after each to deselect, pausing five seconds
 * between steps so each selection can be watched.
 */
package com.cm.gfarm.script;

import lorvario.util.lang.LangHelper;

public class TapOnCellToSelectObjectsTest extends TestScript {
	@Override
	protected void test() {
		LangHelper.sleep(5000);
		tap(108, 61);
		LangHelper.sleep(5000);
		clickOutside();
		LangHelper.sleep(5000);
		tap(110, 69);
		LangHelper.sleep(5000);
		clickOutside();
		LangHelper.sleep(5000);
		tap(101, 71);
		LangHelper.sleep(5000);
		clickOutside();
		LangHelper.sleep(5000);
		
	}

}

/*
 * Selects a habitat, an animal and the laboratory, clicking outside between them, with ten-second
 * pauses to watch the result.
 */
package com.cm.gfarm.script;

import lorvario.util.lang.LangHelper;

public class SelectHabitatTest extends TestScript {

	@Override
	protected void test() {
		select("genericHabitat");
		clickOutside();
		
		select("monitor-lizard");
		clickOutside();
		
		LangHelper.sleep(10000);
		
		select("laboratory");
		LangHelper.sleep(10000);
	}

}

/*
 * After a two-second wait, checks that the offer obstacle sign building is absent from the zoo.
 */
package com.cm.gfarm.script.update;

import com.cm.gfarm.script.TestScript;

import lorvario.util.lang.LangHelper;

public class UpdateFrom57Test extends TestScript {
	@Override
	protected void test() {
		LangHelper.sleep(2000);
		validate(!existBuilding("offer_obstacleSign1"));

	}
}

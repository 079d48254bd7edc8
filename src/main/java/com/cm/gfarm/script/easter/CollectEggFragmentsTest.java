/*
 * Checks that collecting the easter building's profit raises the egg-fragment count, printing the
 * count before and after.
 */
package com.cm.gfarm.script.easter;

import com.cm.gfarm.script.TestScript;

import lorvario.util.lang.LangHelper;

public class CollectEggFragmentsTest extends TestScript {
	@Override
	protected void test() {
		long startFragments = getEggFragments();
		System.out.println(startFragments);
		
		// The collect call runs on the UI thread, and the count is read again only after this call
		// returns.
		runInUiThread(new Runnable() {
			@Override
			public void run() {
				getZoo().easter.getBuilding().getProfit().collect();
			}
		});
		
		
        long endFragments = getEggFragments();
        System.out.println(endFragments);
        
        LangHelper.validate(endFragments > startFragments, "Table didn't generate egg fragments");
	}
}

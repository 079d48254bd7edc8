/*
 * Passes only when the zoo's level is exactly 7, and otherwise fails and reports the actual level.
 */
package com.cm.gfarm.script;

import lorvario.util.lang.LangHelper;

public class ZooStartStateLoadTest extends TestScript {

    @Override
    protected void test() {
        LangHelper.validate(zoo.metrics.getLevelValue() == 7, "Player level from save file must be 7 but now is " + zoo.metrics.getLevelValue());
    }

}

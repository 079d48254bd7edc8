/*
 * Test script that waits two seconds and fetches a random zoo save string from ServerGetZoo. It
 * loads that save into the context's Player bean through ZooDebugControl, then waits ten seconds
 * with no checks.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.api.ServerGetZoo;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.debug.ZooDebugControl;

public class LoadRandomZooAndBrakeItTest extends TestScript {

    @Override
    protected void test() {
        sleep(2000);
        String b64zoo = ServerGetZoo.getRandomZooSave();
        Player playerLoad = context.getBean(Player.class);
        ZooDebugControl.loadZoo(playerLoad, b64zoo);

        // do nothing for now
        sleep(10000);
    }
}

/*
 * Tutorial step that puts a view pointer on the magic dust resource indicator and queues a script
 * batch that highlights one actor and lets only that actor take a tap. It ends when a resource
 * tooltip or island in-app view is shown: the event handler then clears the pointer and passivates
 * the step. The pointer field carries the pointer from activation to the event handler, so the
 * handler can release the same one.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.magicdust;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.BlockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.CleanUpScript;
import com.cm.gfarm.api.zoo.model.scripts.LightenScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForTapScript;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class MagicDustBarTapStep extends TutorStep {

    Pointer pointer;

    @Override
    public void onActivate() {
        // The pointer is stored so onZooEvent can remove this same pointer once the step ends.
        pointer = createViewPointer(ZooViewComponent.magicDustAsyncResourceIndicator_visualValue, 90);
        waitTapForOnlyHighlitedActor("magicDustParent");
    }

    /**
     * Builds a batch whose scripts run in the order added: clean up, lighten the named actor,
     * block all input, unblock only the last found actor, wait for a tap on it, then clean up
     * again. Input the scripts do not handle is denied by default.
     */
    void waitTapForOnlyHighlitedActor(String actorName) {
        ScriptBatch batch = manager.poolApi.get(ScriptBatch.class);
        batch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
        CleanUpScript cleanUp = (CleanUpScript) zoo.scriptParser.obtainScript(ScriptType.cleanUp);
        batch.scripts.add(cleanUp);
        LightenScript lighten = (LightenScript) zoo.scriptParser
                .obtainScript(ScriptType.lighten);
        lighten.setComponentName(actorName);
        lighten.shadeUnderPopups = true;
        lighten.actorTrackEnabled = true;
        lighten.setSizeToBoundingBounds(3f, 3f);
        batch.scripts.add(lighten);

        BlockInputScript blockInputScript = (BlockInputScript) zoo.scriptParser
                .obtainScript(ScriptType.blockInput);
        // Blocking every actor first and then unblocking only the last found one leaves the
        // lightened actor as the only tappable target.
        blockInputScript.allActors = true;
        blockInputScript.gameFieldHardBlock = true;
        batch.scripts.add(blockInputScript);

        UnblockInputScript unblockInputScript = (UnblockInputScript) zoo.scriptParser
                .obtainScript(ScriptType.unblockInput);
        unblockInputScript.lastFoundActor = true;
        unblockInputScript.blockViewportPan = true;
        batch.scripts.add(unblockInputScript);

        WaitForTapScript waitForTapScript = (WaitForTapScript) zoo.scriptParser
                .obtainScript(ScriptType.waitForTap);
        waitForTapScript.lastFoundActor = true;
        batch.scripts.add(waitForTapScript);

        // A second clean-up closes the batch after the tap, matching the one at its start.
        CleanUpScript cleanUp2 = (CleanUpScript) zoo.scriptParser.obtainScript(ScriptType.cleanUp);
        batch.scripts.add(cleanUp2);
        zoo.scriptParser.appendScriptBatch(batch, true);
    }

    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent event) {
        switch (type) {
            case resourceTooltipShow:
            case islandInappsShow:
                // The return value of clearPointer is written back, so the field never keeps the
                // pointer that was just cleared.
                pointer = clearPointer(pointer);
                passivate();
                break;
            default:
                break;
        }
    }
}

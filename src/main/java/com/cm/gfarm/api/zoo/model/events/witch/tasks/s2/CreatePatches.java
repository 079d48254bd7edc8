/*
 * Runs the patch-crafting step of the witch event through the conversion machine. Creating the
 * task loads the patch generator's conversion items. Goto opens the machine instead of returning
 * steps. Machine events whose result matches this task activate it when a conversion starts and
 * bump its counter when the result is collected.
 */
package com.cm.gfarm.api.zoo.model.events.witch.tasks.s2;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachine;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import lorvario.util.lang.event.PayloadEvent;

public class CreatePatches
    extends WitchEventTask
{

    @Override
    public void onCreate()
    {
        super.onCreate();

        WitchEvent event = model;
        event.patchGenerator.setConversionItems();
    }

    @Override
    public ScriptBatch getGoto()
    {
        // Opens the machine through an event; null means there are no scripted goto steps.
        fireEvent(ZooEventType.witchConversionMachineOpen, model.conversionMachine);
        return null;
    }

    @Override
    protected void onZooEvent(ZooEventType type, PayloadEvent event)
    {
        switch ( type )
        {
        case witchConversionStarted:
            ConversionMachine m = (ConversionMachine)event.getPayload();
            if ( m.result.get().getId() == task.getId() )
            {
                // Starting a matching conversion activates the task if it is not yet active.
                if ( !task.isActive() )
                {
                    model.getModel().activateTask(task);
                }
            }
            break;

        case witchConversionCollected:
            m = (ConversionMachine)event.getPayload();
            if ( m.result.get().getId() == task.getId() )
            {
                counterInc();
            }
            break;
        }
    }

}

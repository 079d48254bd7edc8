/*
 * Waits for the player to tap the step's actor, the whole stage when everywhere is set, or a unit
 * in the zoo. onStart attaches a capture click listener to the actor, or stretches a full-stage
 * interceptor actor over the stage. setUnit registers this step as a filter-ordered zoo input
 * handler for unit taps. A recognised actor or stage tap restores normal input and schedules run
 * 0.2 seconds later to complete the step, with scheduledTask guarding against double completion.
 * stopInputListenersIfAny removes all three hooks.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.util.ActorHelper;

public class WaitForTapStep extends PositionableStep implements ZooInputHandler, Runnable
{
    protected static final String PARAM_EVERYWHERE = "everywhere";

    private boolean everywhere = false;

    private TimeTask scheduledTask;

    ClickListener clickListener = null;

    /**
     * Invisible actor covering the stage in everywhere mode; it is named and given its listener
     * once in init, then added to and removed from the stage root on each run.
     */
    private final Actor eventsInterceptor = new Actor();

    private boolean unitInputHandlerAdded = false;

    @Override
    public void init()
    {
        super.init();

        eventsInterceptor.setName("waitForTapStepEventsInterceptor");
        eventsInterceptor.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Returning true claims the touch so scene2d sends the later touchUp to this
                // listener, where the tap is handled.
                return true;
            };

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // running and scheduledTask together keep a tap before start, or after completion
                // was scheduled, from ending the step again.
                if (scheduledTask == null && running) {
                    resumeAndStop();
                }
            };
        });
    }

    @Override
    protected GoToStepParser.GoToStepType gettype()
    {
        return GoToStepParser.GoToStepType.waitForTap;
    }

    @Override
    public boolean applyParameter(String paramName, String paramValue, Object model)
    {
        if (PARAM_EVERYWHERE.equals(paramName)) {
            everywhere = getBooleanValue(paramValue);
        }
        return super.applyParameter(paramName, paramValue, model);
    }

    @Override
    public boolean onStart()
    {
        boolean result = true;

        // The parent must succeed first; on failure no listeners are attached.
        if (!super.onStart()) {
            result = false;

        } else {
            // Without an explicit input-handling mode the step allows input and marks the previous
            // mode to be restored when it finishes.
            if (inputHandling == null) {
                inputHandling = GoToSequence.InputHandling.ALLOW;
                this.restorePreviousInputHandlingOnFinish = true;
            }

            if (actor != null) {
                clickListener = new ClickListener()
                    {

                        @Override
                        public void clicked(InputEvent event, float x, float y)
                        {
                            // Taps on a disabled button do not count.
                            if (actor instanceof Button && ((Button) actor).isDisabled()) {
                                // ignore
                                return;
                            }

                            if (scheduledTask == null && running) {
                                resumeAndStop();
                            }
                        }
                    };

                // As a capture listener it also receives clicks whose target is a child of the
                // actor.
                actor.addCaptureListener(clickListener);

            } else if (everywhere) {
                eventsInterceptor.setPosition(0 , 0);
                Stage stage = getStage();
                eventsInterceptor.setSize(stage.getWidth(), stage.getHeight());
                stage.getRoot().addActor(eventsInterceptor);
            }
        }

        return result;
    }

    @Override
    protected void setUnit(Unit unit)
    {
        // A non-null unit registers the step with the zoo input manager so handle sees gestures; a
        // null unit removes it only if it had been added, as tracked by unitInputHandlerAdded.
        if (unit != null) {
            mySequence.goToUtil.zooControllerManager.inputManager.addHandler(this, ZooInputOrder.FILTER);
            unitInputHandlerAdded = true;
        } else {
            if (unitInputHandlerAdded) {
                mySequence.goToUtil.zooControllerManager.inputManager.removeHandler(this);
                unitInputHandlerAdded = false;
            }
        }
        super.setUnit(unit);
    }

    private void resumeAndStop()
    {
        if (scheduledTask == null) {
            stopInputListenersIfAny();

            // switch back to normal
            resumeGame();
            mySequence.goToUtil.currentInputHandling = null;
            inputHandling = null;
            mySequence.goToUtil.applyInputHandling(true);

            // Completion happens in run after 0.2 seconds rather than inside the input event.
            scheduledTask = mySequence.goToUtil.getModel().getModel().getUnitManager().getTimeTaskManager()
                    .addAfter(WaitForTapStep.this, 0.2f);
        }
    }

    @Override
    public void onStop()
    {
        if (scheduledTask != null) {
            scheduledTask.cancel();
            scheduledTask = null;
        }
        stopInputListenersIfAny();
        super.onStop();
        everywhere = false;
    }

    private void stopInputListenersIfAny()
    {
        if (unitInputHandlerAdded) {
            mySequence.goToUtil.zooControllerManager.inputManager.removeHandler(this);
            unitInputHandlerAdded = false;
        }

        // scene2d's remove does nothing when the interceptor has no parent, so it runs
        // unconditionally.
        eventsInterceptor.remove();

        if (actor != null) {
            actor.removeCaptureListener(clickListener);
            // actor is nulled here, so it must be set again before the next onStart can listen on
            // it.
            actor = null;
        }
        clickListener = null;
    }

    @Override
    public void onCleanUp()
    {
        super.onCleanUp();
        everywhere = false;
        clickListener = null;
        unitInputHandlerAdded = false;
    }

    @Override
    public void run()
    {
        scheduledTask = null;
        mySequence.goToUtil.stepComplete(this);
    }

    @Override
    public String toString()
    {
        String st = super.toString();
        if (everywhere) {
            st += ", everywhere";
        }
        return st;
    }

    @Override
    public boolean handle(ZooGestureEvent event)
    {
        switch (event.type) {
        case TAP:
            Unit myUnit = findUnit();
            if (myUnit != null) {
                // Hit objects are matched by unit ref identity. A match calls stepComplete
                // directly, without the input restoration or delay of resumeAndStop. The handler
                // returns false, so the tap still reaches later handlers.
                for (Obj obj : event.hitObjs) {
                    Unit unit = obj.getUnit();
                    if (unit.getRef() == myUnit.getRef()) {
                        mySequence.goToUtil.stepComplete(this);
                    }
                }
            }
            break;
        }
        return false;
    }

    @Override
    public boolean isForceable()
    {
        return true;
    }

    @Override
    public void force(ForceStepCallback callback)
    {
        // Taps the centre of the actor's bounds, e.g. x 100, y 200, width 50, height 30 gives a
        // tap at (125, 215). everywhere taps point (1, 1); otherwise the unit is tapped if one is
        // found.
        if (actor != null) {
            Rectangle bounds = ActorHelper.calculateBounds(actor);
            callback.emulateTap((int) (bounds.x + bounds.width / 2), (int) (bounds.y + bounds.height / 2));

        } else if (everywhere) {
            callback.emulateTap(1, 1);

        } else {
            Unit unit = findUnit();
            if (unit != null) {
                callback.emulateTap(unit);
            }
        }

    }
}

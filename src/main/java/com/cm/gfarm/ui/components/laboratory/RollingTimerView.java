/*
 * Shows a task's remaining time as hour, minute and second digit groups. A hidden helper actor in
 * the view's group re-runs update about every updateInterval seconds. onUpdate takes the time left
 * of a pending task, or defaultTimeSec when there is none, and hides the whole view when that
 * comes to zero or less.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Digits;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.Task;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class RollingTimerView extends ModelAwareGdxView<Task> {
    Digits hour;
    Digits min;
    Digits sec;

    public float updateInterval = 0.5f;

    public final Actor updateActor = new Actor() {
        // Starts at zero, so the first act call refreshes the view at once.
        float timeToUpdate = 0.0f;

        @Override
        public void act(float delta) {
            super.act(delta);
            timeToUpdate -= delta;
            if (timeToUpdate <= 0) {
                update();
                // The timer is reset to the full interval rather than having the overshoot
                // subtracted, so a long frame never queues extra updates.
                timeToUpdate = updateInterval;
            }
        }
    };

    /**
     * A negative value means no fallback time. It applies only when no pending task is bound, and
     * onUnbind sets it back to -1.
     */
    public int defaultTimeSec = -1;

    @Override
    public void init() {
        super.init();
        Group g = (Group) getView();

        // The helper actor receives act calls only while it sits in the view's group, so without
        // this line the timer never refreshes.
        g.addActor(updateActor);
        sec = addDigits(g, "groupSec");
        min = addDigits(g, "groupMin");
        hour = addDigits(g, "groupHour");
        hour.hideLeadingZeroesAfter = 2;
    }

    Digits addDigits(Group g, String name) {
        Digits digits = new Digits();
        digits.init(g, name);
        return digits;
    }

    @Override
    public void onUnbind(Task r) {
        super.onUnbind(r);
        defaultTimeSec = -1;
        setVisible(false);
    }

    @Override
    protected void onUpdate(Task r) {
        final int timeSec;
        if (r != null && r.isPending()) {
            timeSec = (int) r.getTimeLeftSec();
        }
        else {
            timeSec = defaultTimeSec < 0 ? 0 : defaultTimeSec;
        }
        
        if (timeSec <= 0) {
            setVisible(false);
            return;
        }
        else {
            setVisible(true);
            // Example: 3725 seconds gives sec 5, min 2 (3725/60 = 62, and 62 % 60 = 2) and hour 1.
            // Hours are not wrapped, so 90000 seconds shows 25 hours.
            int val = timeSec % 60;
            sec.setValue(val);
            val = timeSec / 60 % 60;
            min.setValue(val);
            val = timeSec / 3600;
            hour.setValue(val);
        }
        
    }
}

/*
 * Holds one task scheduled on a millisecond clock. SystemTimeTaskManager sets created, time and
 * duration when it queues the task, and timeLeft holds the remaining milliseconds while the task
 * is paused. Progress runs from 0 up to the duration, or up to time - created when no positive
 * duration was given.
 */
package lorvario.common.api.time.model;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.ProgressFloat;

public class SystemTimeTask extends Task {

    public long created = -1;

	long duration = -1;

	long time = -1;
	long timeLeft = -1;

	@Override
	public void reset() {
		timeLeft = -1;
		time = -1;
		duration = -1;
		created = -1;
		super.reset();
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getTime() {
        return time;
	}

	public long getTimeLeft() {
		return timeLeft;
	}

    @Override
    public float getProgressValue() {
        // Both branches give the time elapsed since creation when time = created + duration. For
        // example, created 1000, duration 500, time 1500 and systime 1200 give 200 of a maximum of
        // 500.
        return duration > 0 ? systime() - time + duration : systime() - created;
    }

    @Override
    public float getProgressNormal() {
        return ProgressFloat.Stub.getProgressNormal(this);
    }

    @Override
    public float getProgressMin() {
        return 0;
    }

    @Override
    public float getProgressMax() {
        return duration > 0 ? duration : time - created;
    }

    @Override
	public String toString() {
		float timeLeftSec = getManagedTimeLeft();
		return String.format("state=%s, time=%s, left=%s, p=%s", state.get(), 
                StringHelper.formatDate(time),
			StringHelper.getTimeFormatted((long)(timeLeftSec * 1000)), getProgressNormal());
	}
	
	/**
	 * Returns -1 rather than NaN when the task has no manager.
	 */
	public final  float getManagedTimeLeft() {
        return manager == null ? -1 : manager.getTimeLeftSec(this);
	}
	
	public SystemTimeTaskManager getManager() {
		return LangHelper.cast(manager);
	}

	
}

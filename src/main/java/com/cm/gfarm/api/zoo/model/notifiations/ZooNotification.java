/*
 * Tracks one scheduled notification as two absolute millisecond timestamps: when the game event
 * happens and when the phone notification should fire. Setters take delays in seconds and add them
 * to the current system time. Getters turn the timestamps back into seconds remaining, so those
 * values shrink as time passes. The phone delay is never reported earlier than the game event
 * time. reset returns every field to its empty default.
 */
package com.cm.gfarm.api.zoo.model.notifiations;

import lorvario.common.api.time.model.SystemTime;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.StringHelper;

public class ZooNotification extends AbstractEntity {

    public NotificationInfo notificationInfo;
    public int notificationUnitRef = -1;

    public long tillGameEventTime = 0;
    public long tillPhoneNotificationTime = 0;

    public boolean debugRepeatingNotifications;

    public ZooNotification() {
    }

    /**
     * Copies the info reference, the unit ref and both timestamps, but not the debug flag.
     */
    public ZooNotification(ZooNotification n) {
        notificationInfo = n.notificationInfo;
        notificationUnitRef = n.notificationUnitRef;
        tillGameEventTime = n.tillGameEventTime;
        tillPhoneNotificationTime = n.tillPhoneNotificationTime;
    }

    public String toString() {
        return "ZooNotification " + notificationInfo.id + " : " + notificationInfo.priority + "/"
                + notificationInfo.groupPriority + " " + getPhoneNotificationSystemTimeString();
    }

    public long getGameEventSystemTime() {
        return tillGameEventTime;
    }

    /**
     * Adds the remaining phone delay back onto systime(), which gives roughly the later of the two
     * timestamps.
     */
    public long getPhoneNotificationSystemTime() {
        float phoneNotificationDelay = getTillPhoneNotificationDelay();
        return systime() + (long) (phoneNotificationDelay * 1000);
    }

    @Override
    public void reset() {
        super.reset();
        notificationInfo = null;
        tillGameEventTime = 0;
        tillPhoneNotificationTime = 0;
        notificationUnitRef = -1;
    }

    public void setTillGameEventDelay(float delay){
        tillGameEventTime = SystemTime.systime() + (long)(delay * 1000);
    }

    public float getTillGameEventDelay(){
        return timeToDelay(tillGameEventTime);
    }

    public float getTillPhoneNotificationDelay() {
        // Uses the later timestamp, so a phone time set before its event is pushed back to the
        // event. For example, an event in 60 s and a phone time in 10 s gives 60.
        return timeToDelay(Math.max(tillPhoneNotificationTime, tillGameEventTime));
    }

    private float timeToDelay(long time){
        // The millisecond difference times 0.001 gives seconds, and the result is negative once
        // the time has passed.
        return (time - SystemTime.systime()) * .001f;
    }

    public void setTillPhoneNotificationSystemTime(long value) {
        setTillPhoneNotificationDelay((value - systime()) * .001f);
    }

    public String getPhoneNotificationSystemTimeString() {
        return formatDate(getPhoneNotificationSystemTime());
    }
    public static String formatDate(long milliseconds){
        String date = StringHelper.formatDate(milliseconds);
        // Replaces every T in the formatted date with three spaces.
        return date.replace("T", "   ");
    }

    public void setTillPhoneNotificationDelay(float delay) {
        tillPhoneNotificationTime = SystemTime.systime() + (long) (delay * 1000);
    }
    public boolean isTimeBeforeNow() {
        // Compares only the phone timestamp and ignores the game event time that
        // getTillPhoneNotificationDelay takes into account.
        return tillPhoneNotificationTime < SystemTime.systime();
    }
}

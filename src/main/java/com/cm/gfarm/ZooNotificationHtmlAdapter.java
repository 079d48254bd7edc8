/*
 * Debug HTML page for the zoo's notification system, with form commands and tables of queued,
 * pending, executed and registered notifications. processRequest reads the submitted cmd and
 * either reschedules everything or changes one notification's delay, using the dl_<id> text field
 * written by printRecord. processResponse renders the command form and one table per group, and
 * printRecord emits the buttons whose values processRequest parses back. setZoo must be called
 * before either request method, since both read zoo.notifications.
 */
package com.cm.gfarm;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationInfo;
import com.cm.gfarm.api.zoo.model.notifiations.ZooNotification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.IContextAware;
import lorvario.context.annotations.Info;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.StringHelper;

public class ZooNotificationHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> implements IContextAware {
    /**
     * The prefixes "rs_" and "rsMin_" differ at their third character, so neither command matches
     * the other's startsWith check.
     */
    private static final String CMD_RESCHEDULE_PREFIX_MIN = "rsMin_";
	/**
	 * Name prefix of the per-notification delay input; the full name is this prefix plus the
	 * notification id.
	 */
	private static final String CMD_NEW_DELAY_PREFIX = "dl_";
    private static final String CMD_RESCHEDULE_PREFIX = "rs_";
    private static final String CMD_CALCULATE_ONLY = "CalculateOnly";
    private static final String CMD_SCHEDULE_ALL_TEST = "TestScheduleAll";
	private static final String CMD_DEBUG_REPEATABLE = "Set Repeating in 1h";
    private static final String CMD_CALCULATE = "Calculate";
    private static final String CMD_FLUSH = "Flush";
    static final String PARAM_ID = "param_id";
    private Zoo zoo;
    
    @Info
    public InfoSet<NotificationInfo> notifications;


	/**
	 * Units are declared largest first, and getTimeRounded relies on values() returning them in
	 * that order.
	 */
	public enum TimeUnit {
		day(86400),
		hour(3600),
		minute(60),
		second(1);
		
		public final int seconds;

		TimeUnit(int seconds) {
			this.seconds = seconds;
		}
	}
    
    /**
     * Writes up to resolution nonzero units, largest first. For example, 3725 seconds with
     * resolution 2 gives 1 hour with 125 seconds left, then 2 minute, so the result is "1 hour 2
     * minute". Fractions are truncated, so any time under one second, or a negative time, appends
     * nothing. A resolution of zero or less never reaches zero after decrementing, so every
     * nonzero unit is written.
     */
    public StringBuilder getTimeRounded(float timeSeconds, int resolution, StringBuilder sb) {
        // A null builder is replaced by the one StringHelper.clearSB returns.
        sb = sb != null ? sb : StringHelper.clearSB();
        
        if (Float.isNaN(timeSeconds)) {
            // skip
            return sb;
        }

        int totalSec = (int)timeSeconds;
        for (TimeUnit timeUnit : TimeUnit.values()) {
            int rounded = totalSec / timeUnit.seconds;
            if (rounded > 0) {
                sb.append(rounded);
                sb.append(" ");
                sb.append(timeUnit.name());
                // Keeps only the remainder, so the smaller units describe what is left after this
                // unit.
                totalSec = totalSec % timeUnit.seconds;
                
                resolution--;
                if (resolution == 0) {
                    return sb;
                }
                
                sb.append(" ");
            }
        }
        
        return sb;
    }    
    
    public void setZoo(Zoo zoo) {
        this.zoo = zoo;
    }    
    
    @Override
    public void processRequest() throws IOException {
        if (cmd == null) {
            return;
        }
        
        if (CMD_SCHEDULE_ALL_TEST.equals(cmd)) {
        	zoo.notifications.debugScheduleEverything(20);
        } else if (CMD_DEBUG_REPEATABLE.equals(cmd)) {
        	zoo.notifications.setDebugRepeatingNotifications();
        } else if (CMD_CALCULATE_ONLY.equals(cmd)) {
    		zoo.notifications.schedule(true);         	
        } else if (CMD_CALCULATE.equals(cmd) || CMD_FLUSH.equals(cmd)) {
            zoo.notifications.schedule(false);            
        } else if (cmd.startsWith(CMD_RESCHEDULE_PREFIX)) {
            String id = cmd.substring(CMD_RESCHEDULE_PREFIX.length());
            NotificationInfo notificationInfo = zoo.notifications.notifications.findById(id);
            if (notificationInfo != null) {
                String inputPrefix = CMD_NEW_DELAY_PREFIX + id;
                // The delay comes from the text field named dl_<id>. A missing or non-numeric
                // value makes Float.parseFloat throw.
                String newDelayStr = request.get(inputPrefix);
                
                float newDelay = Float.parseFloat(newDelayStr);
                zoo.notifications.scheduleTestNotification(notificationInfo, newDelay);
            }
        } else if (cmd.startsWith(CMD_RESCHEDULE_PREFIX_MIN)) {
            String id = cmd.substring(CMD_RESCHEDULE_PREFIX_MIN.length());
            NotificationInfo notificationInfo = zoo.notifications.notifications.findById(id);
            if (notificationInfo != null) {
                String inputPrefix = CMD_NEW_DELAY_PREFIX + id;
                String newDelayStr = request.get(inputPrefix);
                
                // The value is entered in minutes and converted to seconds, so an input of 2
                // becomes 120.
                float newDelay = Float.parseFloat(newDelayStr) * 60;
                zoo.notifications.scheduleTestNotification(notificationInfo, newDelay);
            }
        }
    }

    @Override
    public void processResponse() throws IOException {
        // The command names double as button labels. "refresh" has no handler and simply reloads
        // the page.
        commandsForm(html, CMD_CALCULATE, CMD_CALCULATE_ONLY, CMD_SCHEDULE_ALL_TEST, CMD_DEBUG_REPEATABLE, CMD_FLUSH, "refresh" );
        // The print overload is picked by the declared type of each notifications field passed in.
        print("queue", zoo.notifications.queue);
        print("pendingNotifications", zoo.notifications.pendingNotifications);
      
        print("Executed (found in testNotifications) ", true); 
        print("All", false); 
        
        print("registeredQueue", zoo.notifications.registeredQueue);                
    }
    
    public void print(String groupName, List<ZooNotification> notifications) {
        html.h3(groupName);
        printHeaders();
        
        for (ZooNotification notif : notifications) {
        	printRecord(notif.notificationInfo, notif);
		}

        html.endTable();
    }

    public void print(String header, boolean useSchedule) {
        html.h3(header);
        printHeaders();
        
        // Sorting works on a copy, so the order of the model's own list is left unchanged.
        ArrayList<NotificationInfo> notifs = new ArrayList<NotificationInfo>(zoo.notifications.notifications.getList());
        if (useSchedule) {
    		// Ascending by phone notification time. The comparator looks up both test
    		// notifications on every comparison.
    		Collections.sort(notifs, new Comparator<NotificationInfo>() {
    			@Override
    			public int compare(NotificationInfo o1, NotificationInfo o2) {
    				ZooNotification zooNotification1 = zoo.notifications.findTestNotification(o1);
    				ZooNotification zooNotification2 = zoo.notifications.findTestNotification(o2);
    				
    				// entries without a test notification sort as time 0, so they go to the top of list
    				return Long.compare(zooNotification1 == null ? 0 : zooNotification1.getPhoneNotificationSystemTime(), 
    						zooNotification2 == null ? 0 : zooNotification2.getPhoneNotificationSystemTime());
    			}
    		});
        }
        
        for (NotificationInfo notif : notifs) {
        	ZooNotification zooNotification = zoo.notifications.findTestNotification(notif);
			// In the scheduled view, entries without a test notification are skipped. In the "All"
			// view they are shown with dashes.
			if (useSchedule && zooNotification == null) {
				continue;
			}
			printRecord(notif, zooNotification);
		}

        html.endTable();
    }

	public void printHeaders() {
		html.tableHeader(
				"id",
				"group: pr/GrPri",
				"type",
				
				"title",
				"text",
				"delay",
				"repeat interval",
				
				
				"isTimeBeforeNow",
				"unit",
				"scheduled",
				"timeleft",
				
				"scheduledPhone",
				"timeleftPhone",		
				"ExactTime",
				"customize");
	}

	/**
	 * Writes one table row. The last cell is opened empty and is filled with the delay input and
	 * two buttons before endTd closes it.
	 */
	private void printRecord(NotificationInfo notif, ZooNotification zooNotification) {
        String intervalStr = "-";
        // With a repeating interval of 0 or less, or no test notification, the column shows "-".
        // In debug repeating mode it shows 3600 in place of the configured interval.
        if (zooNotification != null && notif.repeatingInterval > 0) {
        	intervalStr = 
        			String.valueOf(zooNotification.debugRepeatingNotifications? TimeUnit.hour.seconds : notif.repeatingInterval);
        }
        
       
        // Rendered as group name, then priority and group priority separated by a slash, for
        // example "name: 2/5".
        String priStr = notif.group.name() + ": " + notif.priority + "/" + notif.groupPriority;
        
        
        
        // Remaining-time columns cast the seconds to long before multiplying by 1000, so 12.7
        // seconds is shown as 12000 ms.
        html
        .tr()
        .td(notif.id)
        .td(priStr)
        .td(notif.type)
        
        .td(notif.getTitle())
        .td(notif.getText())
        .td(String.format("%.2f (sec)", notif.delay))
        .td(intervalStr)
        
        .td(zooNotification == null ? "-" : zooNotification.isTimeBeforeNow()) // isTimeBeforeNow
        .td(zooNotification == null ? "-" : zooNotification.notificationUnitRef)
        .td(zooNotification == null ? "-" : formatDate(zooNotification.getGameEventSystemTime()))
        .td(zooNotification == null ? "-" : StringHelper.getTimeFormatted((long) zooNotification.getTillGameEventDelay() * 1000))
        .td(zooNotification == null ? "-" : formatDate(zooNotification.getPhoneNotificationSystemTime()))
        .td(zooNotification == null ? "-" : StringHelper.getTimeFormatted((long) zooNotification.getTillPhoneNotificationDelay() * 1000))
        .td(notif.scheduleOnExactTime ? "Yes" : "")
        .td()
        ;
        
        // Without a test notification, the input is prefilled with the configured delay, raised to
        // at least 15. A delay of 5 shows 15. The value is truncated to an int for display.
        float oldValue = zooNotification == null ?
        		Math.max(15, notif.delay) : zooNotification.getTillGameEventDelay();
        html.inputText(CMD_NEW_DELAY_PREFIX + notif.id, 
        		Float.valueOf(oldValue).intValue());
        
        // The two buttons post cmd=rs_<id> or cmd=rsMin_<id>, which processRequest matches against
        // the same dl_<id> field.
        html.button("cmd", CMD_RESCHEDULE_PREFIX + notif.id, "Set delay(sec)");
        html.button("cmd", CMD_RESCHEDULE_PREFIX_MIN + notif.id, "Set delay(min)");
        
        html
        .endTd()
        .endTr()
        ;
		
	}

    public static String formatDate(long time) {
    	// Every "T" in the formatted date becomes a line break, splitting the text inside the
    	// table cell.
    	return StringHelper.formatDate(time).replace("T", "\n");
    }    
    /**
     * Prints raw values without date or duration formatting. A null iterable yields an empty
     * table.
     */
    public void print(String groupName, Iterable<ZooNotification> testNotifications) {
        html.h3(groupName);
        html.tableHeader("id", "notificationUnitRef", "tillGameEventDelay", "tillGameEventSystemTime", "getTillPhoneNotificationDelay", "getPhoneNotificationSystemTime");
        if (testNotifications != null) {
        	for (ZooNotification notification : testNotifications) {
        		String idStr = notification.notificationInfo.id
        				+ ": " + notification.notificationInfo.priority
        				+ "/" + notification.notificationInfo.groupPriority;
        		
        		html
        		.tr()
        		.td(idStr)
        		.td(notification.notificationUnitRef)
        		.td(notification.getTillGameEventDelay())
        		.td(notification.getGameEventSystemTime())
        		.td(notification.getTillPhoneNotificationDelay())
        		.td(notification.getPhoneNotificationSystemTime())
        		.endTr();
        	}
        }
        html.endTable();
    }

}

/*
 * Turns the zoo's pending timers, buildings and live events into scheduled phone notifications. A
 * pass starts with schedule: pausing the app fires the results, and the zoo's Time model being
 * cleared only computes copies into pendingNotifications. On the zoo's working thread the pass
 * clears earlier notifications and fills queue. It fills it from the scheduleX readers of zoo
 * state, or from pendingNotifications when the zoo is visiting or not started.
 * applyQueueNotifications then filters entries, keeps them within the allowed hours, spaces them
 * apart, and fires a notificationSchedule event for each or stores copies. The last applied list
 * stays in registeredQueue, which save and load persist and the test helpers search.
 */
package com.cm.gfarm.api.zoo.model.notifiations;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.discounts.Discount;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachineState;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lootbox.Lootbox;
import com.cm.gfarm.api.zoo.model.lootbox.Lootboxes;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.shell.ShellState;
import com.cm.gfarm.api.zoo.model.vipguidance.VipVisitorState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.common.gdx.GdxGameState;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;

public class NotificationEventGenerator extends ZooAdapter {

	/**
	 * Notification definitions. _schedule scans these by type, and more than one entry may share a
	 * type. load resolves saved id hashes against them.
	 */
	@Info
	public InfoSet<NotificationInfo> notifications;

	/**
	 * Timing settings read by the pass: filterHourRange as a start hour and an end hour,
	 * minTimeTillNextAlarm in seconds (multiplied by 1000 before it is added to millisecond
	 * times), and secondsGroupMaxTime.
	 */
	@Info
	public NotificationsInfo notificationsInfo;

	/**
	 * Created lazily. It holds copies produced by calculate-only passes, is consumed by
	 * takePendingNotifications on a later pass while the zoo is visiting or not started, and is
	 * cleared after any firing pass.
	 */
	public Array<ZooNotification> pendingNotifications;

	/**
	 * Working list for one pass. The scheduleX methods fill it through createAndAddNotification,
	 * and applyQueueNotifications empties it.
	 */
	public final ArrayList<ZooNotification> queue = new ArrayList<>();
	/**
	 * Snapshot of the last list that applyQueueNotifications applied. It is written by save,
	 * restored by load and searched by findTestNotification.
	 */
	public final ArrayList<ZooNotification> registeredQueue = new ArrayList<>();

	/**
	 * Copied into every ZooNotification created after it is set. Nothing shown here sets it back
	 * to false.
	 */
	private boolean debugRepeatingNotifications;

	/**
	 * Added to game.state in onBind only when game is non-null, and removed under the same check
	 * in onUnbind.
	 */
	final HolderListener<GdxGameState> gameStateListener = new HolderListener.Adapter<GdxGameState>() {

		@Override
		public void afterSet(HolderView<GdxGameState> holder, GdxGameState newValue, GdxGameState oldValue) {
			// Switches on the state being entered. Entering PAUSED reschedules and fires the
			// notifications (except on desktop); entering RUNNING calls the empty onResume.
			switch (newValue) {
			case PAUSED:
				if (!GdxHelper.isDesktop()) {
					onPause(false);
				}
				break;
			case RUNNING:
				onResume();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Listens on the zoo's model holder from onBind until onUnbind.
	 */
	public HolderListener<Time> zooBindingListener = new HolderListener.Adapter<Time>() {
		@Override
		public void afterSet(HolderView<Time> holder, Time newValue, Time oldValue) {
			// Only when the Time value goes away (set to null) for a started zoo that is not
			// being visited. This computes with calculateOnly, so results go to
			// pendingNotifications instead of being fired.
			if (oldValue != null && newValue == null) {
				if (zoo.started.getBoolean() && !zoo.isVisiting()) {
					onPause(true);
				}
			}
		}

	};

	/**
	 * Calls super.onBind first and then registers both listeners. Without them no pass starts on
	 * pause or when Time is cleared.
	 */
	@Override
	protected void onBind(Zoo zoo) {
		super.onBind(zoo);
		zoo.getModelHolder().addListener(zooBindingListener);
		if (game != null) {
			game.state.addListener(gameStateListener);
		}
	}

	/**
	 * Removes each listener from the holder it was added to in onBind, and calls super.onUnbind
	 * last.
	 */
	@Override
	protected void onUnbind(Zoo zoo) {
		this.zoo.getModelHolder().removeListener(zooBindingListener);
		if (game != null) {
			game.state.removeListener(gameStateListener);
		}
		super.onUnbind(zoo);
	}

	/**
	 * force is passed straight through as calculateOnly: false from the game-state listener, true
	 * from the zoo-binding listener.
	 */
	void onPause(boolean force) {
		schedule(force);
	}

	void onResume() {
	}

	/**
	 * If the generator is not bound, it reports the bad state through game.onBadState and
	 * schedules nothing. Otherwise the whole pass runs in the Runnable below, so clearing, filling
	 * and applying happen together on the zoo's working thread.
	 */
	public void schedule(final boolean calculateOnly) {
		if (!isBound()) {
			game.onBadState("unexpected unbound state of " + getClass().getSimpleName());
			return;
		}

		zoo.runInWorkingThreadOrNextTime(new Runnable() {
			@Override
			public void run() {
				// fire clear event
				zoo.notifications.fireEvent(ZooEventType.notificationClearAll, zoo.notifications);

				// clear queue before new calculation
				queue.clear();

				// A visiting or not-started zoo does not use its own state. It replays the copies
				// an earlier calculate-only pass stored in pendingNotifications.
				if (zoo.isVisiting() || !zoo.started.getBoolean()) {
					takePendingNotifications();
				} else {
					calculateNotifications();
				}

				// Runs even when queue stayed empty, so a firing pass still clears
				// pendingNotifications.
				applyQueueNotifications(calculateOnly);
			}
		});
	}

	/**
	 * With calculateOnly true, the filtered entries are appended to pendingNotifications as new
	 * ZooNotification objects built from each entry. Otherwise a notificationSchedule event is
	 * fired for each one. Either way queue is moved into registeredQueue and emptied, and a save
	 * is requested.
	 */
	public void applyQueueNotifications(boolean calculateOnly) {
		if (queue.size() > 0) {
			// sort by time and priority
			recalculateQuiteTimeAndDelayBetween();
			// Only entries that survived recalculateQuiteTimeAndDelayBetween reach this loop.
			for (ZooNotification q : queue) {
				if (calculateOnly) {
					if (pendingNotifications == null) {
						pendingNotifications = new Array<>();
					}
					pendingNotifications.add(createStandaloneZooNotification(q));
				} else {
					fireEvent(ZooEventType.notificationSchedule, q);
				}
			}

			// keep queue for test notifications
			registeredQueue.clear();
			registeredQueue.addAll(queue);

			queue.clear();
			// Requests a save after registeredQueue changed; save writes that list.
			saveInWorkingThread();
		}

		// Once notifications have actually been fired, the stored copies are no longer needed. A
		// calculate-only pass keeps them for the next replay.
		if (pendingNotifications != null && !calculateOnly) {
			pendingNotifications.clear();
		}
	}

	/**
	 * Works in three steps. First it drops entries with priority 0 or below, and exact-time
	 * entries whose time falls outside the allowed hours. Then it spaces the remaining flexible
	 * entries one after another, in comparator order, at least minTimeTillNextAlarm seconds apart,
	 * with each slot moved into the allowed hours. Last it drops entries with priority above 1
	 * whose delay ends up larger than secondsGroupMaxTime. Exact-time entries keep their own time
	 * throughout.
	 */
	private void recalculateQuiteTimeAndDelayBetween() {
		Calendar calendar = getCalendar();
		// remove out of range and ignore priority 0
		for (int i = queue.size() - 1; i >= 0; i--) {
			ZooNotification q = queue.get(i);
			// Iterating backwards lets queue.remove(i) run without skipping the next element.
			if (q.notificationInfo.priority <= 0) {
				queue.remove(i);
			} else if (q.notificationInfo.scheduleOnExactTime) {
				if (!isNotificationDuringDay(calendar, q)) {
					queue.remove(i);
				}
			}
		}

		if (queue.isEmpty()) {
			return;
		}

		// make clean list
		ArrayList<ZooNotification> scheduleQueue = new ArrayList<>(queue);
		// Sorting happens before the exact-time entries are removed. Only the flexible ones go
		// through the spacing loop, but their order comes from this sort.
		Collections.sort(scheduleQueue, sortTimeAndPriority);
		for (int i = scheduleQueue.size() - 1; i >= 0; i--) {
			ZooNotification q = scheduleQueue.get(i);
			if (q.notificationInfo.scheduleOnExactTime) {
				scheduleQueue.remove(i);
			}
		}

		// adjust quite time and set nex tillTime
		long nextTillTime = 0;
		// Each round takes one entry. For example, with minTimeTillNextAlarm 600, if the first
		// entry taken lands at time T, every entry still waiting is given at least T + 600000 ms
		// before the next one is picked.
		while (!scheduleQueue.isEmpty()) {
			// calculate system time for group
			long tillSystemTime = scheduleQueue.get(0).getPhoneNotificationSystemTime();
			// The group slot is the later of the front entry's time and the end of the previous
			// gap, and adjustQuietTime then moves it into the allowed hours.
			tillSystemTime = Math.max(nextTillTime, tillSystemTime);
			tillSystemTime = adjustQuietTime(tillSystemTime);

			// set group time
			for (ZooNotification q : scheduleQueue) {
				// Each remaining entry is handed the same slot time, and the sort that follows
				// picks the next one from the updated times.
				q.setTillPhoneNotificationSystemTime(tillSystemTime);
			}

			// sort ones more time
			Collections.sort(scheduleQueue, sortTimeAndPriority);

			// take first
			ZooNotification q = scheduleQueue.remove(0);

			// define new till system time
			nextTillTime = q.getPhoneNotificationSystemTime() + notificationsInfo.minTimeTillNextAlarm * 1000;
		}

		// remove ones out of system max delay
		for (int i = queue.size() - 1; i >= 0; i--) {
			ZooNotification q = queue.get(i);
			long delay = (long) q.getTillPhoneNotificationDelay();
			// Entries with priority 1 are kept whatever their delay. Only those with higher
			// priority numbers can be dropped for a delay beyond secondsGroupMaxTime.
			if (q.notificationInfo.priority > 1 && delay > notificationsInfo.secondsGroupMaxTime) {
				queue.remove(i);
			}
		}

	}

	/**
	 * Sorts the non-exact-time entries of queue by phone time and passes each one's allowed-hours
	 * check to validate, with the hour and the entry in the message. It then returns true.
	 */
	private boolean validateNotificationTime() {
		ArrayList<ZooNotification> scheduleQueue = new ArrayList<>(queue);
		Calendar calendar = getCalendar();
		for (int i = scheduleQueue.size() - 1; i >= 0; i--) {
			ZooNotification q = scheduleQueue.get(i);
			if (q.notificationInfo.scheduleOnExactTime) {
				scheduleQueue.remove(i);
			}
		}

		// check sorted time
		ZooNotification prev = null;
		Collections.sort(scheduleQueue, sortTimePhoneNotification);
		for (ZooNotification q : scheduleQueue) {
			if (prev != null) {
				long time = q.getPhoneNotificationSystemTime();
				long prevTime = prev.getPhoneNotificationSystemTime();
				int minTimeTillNextAlarm = notificationsInfo.minTimeTillNextAlarm;
			}
			calendar.setTimeInMillis(q.getPhoneNotificationSystemTime());
			int hour = calendar.get(Calendar.HOUR_OF_DAY);

			validate(isNotificationDuringDay(calendar, q), " hour is " + hour + " " + q);

			prev = q;
		}

		return true;

	}

	/**
	 * Reuses the shared calendar, so it moves that calendar to q's time. The range is half-open:
	 * with filterHourRange {9, 22}, 21:59 passes and 22:00 does not. If the start hour is not
	 * below the end hour, no hour passes.
	 */
	public boolean isNotificationDuringDay(Calendar calendar, ZooNotification q) {
		calendar.setTimeInMillis(q.getPhoneNotificationSystemTime());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int fromHour = notificationsInfo.filterHourRange[0];
		int toHour = notificationsInfo.filterHourRange[1];

		return hour >= fromHour && hour < toHour;
	}

	/**
	 * Swaps the "T" in StringHelper's date text for three spaces.
	 */
	public static String formatDate(long time) {
		return StringHelper.formatDate(time).replace("T", "   ");
	}

	/**
	 * Times in the past are first raised to the current time. With a range of 9 to 22, 15:40 is
	 * returned unchanged, 03:00 becomes 09:05 the same day, and 23:30 becomes 09:05 the next day.
	 */
	private long adjustQuietTime(long tillTime) {
		if (tillTime < systime()) {
			tillTime = systime();
		}
		Calendar calendar = getCalendar();

		calendar.setTimeInMillis(tillTime);
		int fromHour = notificationsInfo.filterHourRange[0];
		int toHour = notificationsInfo.filterHourRange[1];
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour >= fromHour && hour < toHour) {
			// it's okay
			return tillTime;
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, fromHour);
			calendar.set(Calendar.MINUTE, 5);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Hours at or after the end hour move to the next day's start. Early hours before the
			// start hour stay on the same date.
			if (hour >= toHour) {
				calendar.add(Calendar.HOUR_OF_DAY, 24);
			}
			return calendar.getTimeInMillis();
		}

	}

	/**
	 * Orders by time plus priority*100 plus groupPriority. Times are in milliseconds, so priority
	 * only breaks near ties. At equal times, priority 1 with groupPriority 0 gives an offset of
	 * 100 and sorts ahead of priority 2, which gives at least 200.
	 */
	Comparator<ZooNotification> sortTimeAndPriority = new Comparator<ZooNotification>() {

		@Override
		public int compare(ZooNotification o1, ZooNotification o2) {
			return Long.compare(getCompareId(o1), getCompareId(o2));
		}

		private long getCompareId(ZooNotification o) {
			NotificationInfo info = o.notificationInfo;
			long time = o.getPhoneNotificationSystemTime();
			return info.priority * 100 + info.groupPriority + time;
		}
	};

	/**
	 * Plain ascending order by phone notification time, used by validateNotificationTime.
	 */
	Comparator<ZooNotification> sortTimePhoneNotification = new Comparator<ZooNotification>() {

		@Override
		public int compare(ZooNotification o1, ZooNotification o2) {
			return Long.compare(o1.getPhoneNotificationSystemTime(), o2.getPhoneNotificationSystemTime());
		}
	};

	private Calendar calendar;

	/**
	 * Created lazily and shared by every time check here, so each user sets the time before
	 * reading an hour. Calendar.getInstance uses the default time zone, so the allowed hours are
	 * local hours.
	 */
	private Calendar getCalendar() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		return calendar;
	}

	/**
	 * Rebuilds queue entries from each stored copy's info, remaining game-event delay and unit
	 * ref. createAndAddNotification drops copies whose delay is no longer positive.
	 */
	private void takePendingNotifications() {

		if (pendingNotifications == null) {
			return;
		}

		for (int i = 0; i < pendingNotifications.size; i++) {
			ZooNotification n = pendingNotifications.get(i);
			createAndAddNotification(n.notificationInfo, n.getTillGameEventDelay(), n.notificationUnitRef);
		}
		pendingNotifications.clear();
	}

	/**
	 * Each reader adds zero or more entries to queue. Event-appear notifications are only computed
	 * when no regular event is running, and a running witch or pirate event adds its own
	 * notifications instead.
	 */
	private void calculateNotifications() {

		schedule(NotificationType.IDLE);
		scheduleLabNotifications();
		scheduleProfitsNotifications();
		scheduleBuildingStateNotifications();

		schedule(NotificationType.ACHIEVS_RESET, zoo.achievs.resetTask);

		AbstractRegularEvent<?> currentEvent = zoo.events.currentEvent.get();
		if (currentEvent != null) {
			if (currentEvent.getType() == RegularEventType.witch) {
				scheduleWitchEventNotifications(currentEvent);
			} else if (currentEvent.getType() == RegularEventType.pirate) {
				schedulePirateEventNotifications(currentEvent);
			}
		} else {
			scheduleEventAppearNotifications();
		}
		scheduleDiscountNotifications();
		scheduleVipVisitorNotifications();
		scheduleAquariumNotifications();
		scheduleBabyStateNotifications();
		scheduleShellNotifications();
		scheduleScubaDiverNotifications();
		scheduleEasterNotifications();
		scheduleIslandsNotifications();
		scheduleFestiveNotifications();
		scheduleSubscriptionNotifications();
		scheduleBlackFriday19Notifications();
	}

	/**
	 * After-exit fires notAfter seconds from now if the event lasts that long. Before-end fires
	 * notBefore seconds ahead of the end: with 7200 s left and notBefore 3600, it is scheduled at
	 * 3600 s.
	 */
	private void scheduleFestiveNotifications() {

		if (zoo.festiveEvent.isActive()) {

			float timeLeftSec = zoo.festiveEvent.task.getTimeLeftSec();

			float notBefore = zoo.festiveEvent.festiveEventInfo.notificationBeforeEndSeconds;
			float notAfter = zoo.festiveEvent.festiveEventInfo.notificationAfterExitSeconds;

			if (timeLeftSec >= notAfter) {
				_schedule(NotificationType.FESTIVE_EVENT_AFTER_EXIT, notAfter, -1);
			}

			if (timeLeftSec > notBefore) {
				_schedule(NotificationType.FESTIVE_EVENT_BEFORE_END, timeLeftSec - notBefore, -1);
			}

		}

		// The offer event only gets a before-end notification, computed the same way as the
		// festive one.
		if (zoo.offerEvent.isActive()) {
			float timeLeftSec = zoo.offerEvent.task.getTimeLeftSec();
			float notBefore = zoo.offerEvent.offerEventInfo.notificationBeforeEndSeconds;
			if (timeLeftSec > notBefore) {
				_schedule(NotificationType.OFFER_EVENT_BEFORE_END, timeLeftSec - notBefore, -1);
			}
		}
	}

	private ZooNotification createStandaloneZooNotification(ZooNotification q) {
		return new ZooNotification(q);
	}

	/**
	 * Every definition with the given type gets its own entry, delayed by its configured delay
	 * plus the passed one. If no definition matches, only an error is logged.
	 */
	private void _schedule(NotificationType type, float delay, int unitRef) {
		boolean found = false;
		for (NotificationInfo info : notifications) {
			if (info.type == type) {
				found = true;
				createAndAddNotification(info, info.delay + delay, unitRef);
			}
		}
		if (!found) {
			log.error("!!! Missing notification TYPE " + type + " add into notifications.xlsx");
		}
	}

	/**
	 * Entries with a total delay of zero or less are skipped. A passed delay of 0 therefore still
	 * schedules when the definition's own delay is positive.
	 */
	private void createAndAddNotification(NotificationInfo info, float delay, int unitRef) {
		if (delay > 0) {

			ZooNotification q = new ZooNotification();
			q.debugRepeatingNotifications = debugRepeatingNotifications;
			q.notificationInfo = info;
			q.notificationUnitRef = unitRef;
			q.setTillGameEventDelay(delay);
			queue.add(q);

			if (log.isDebugEnabled()) {
				log.debug("notificationSchedule: d=%.2f, ref=%d, info=%s", delay, unitRef, info.id);
			}
		}
	}

	/**
	 * No extra delay, so the notification only appears if its definition has a positive delay.
	 */
	private void schedule(NotificationType type) {
		_schedule(type, 0, -1);
	}

	private void schedule(NotificationType type, SystemTimeTask task) {
		schedule(type, task, -1);
	}

	/**
	 * Skips a null task or one that is not pending. Otherwise the delay is the task's remaining
	 * seconds.
	 */
	private void schedule(NotificationType type, SystemTimeTask task, int unitRef) {
		if (task != null && task.isPending()) {
			_schedule(type, task.getTimeLeftSec(), unitRef);
		}
	}

	/**
	 * No pending check here, so callers test the task before calling.
	 */
	private void schedule(NotificationType type, UnitSystemTimeTaskWrapper task, int unitRef) {
		_schedule(type, task.getTimeLeftSec(), unitRef);
	}

	/**
	 * Nothing is scheduled while the lab is locked. An idle lab gets LAB_IDLE. A pending
	 * experiment gets an end notification tied to the lab building's id, or -1 when no building is
	 * found.
	 */
	private void scheduleLabNotifications() {
		Lab lab = zoo.lab;
		if (!lab.statusLock.isLocked()) {
			if (lab.experimentTask == null) {
				schedule(NotificationType.LAB_IDLE);
			} else {
				if (lab.experimentTask.isPending()) {
					Building building = lab.findBuilding();
					schedule(NotificationType.LAB_EXPERIMENT_END, lab.experimentTask,
							building == null ? -1 : building.buildingId);
				}
			}
		}
	}

	private void scheduleProfitsNotifications() {
		BoxOffice boxOffice = zoo.profits.boxOffice;
		if (boxOffice != null) {
			schedule(NotificationType.BOX_OFFICE_PROFIT_END, boxOffice.profitTask, boxOffice.building.buildingId);
		}

		Profit slowest = null;
		UnitSystemTimeTaskWrapper slowestTask = null;
		Array<Profit> profits = zoo.unitManager.getComponents(Profit.class);
		for (int i = 0; i < profits.size; i++) {
			Profit p = profits.get(i);
			if (p.isInProgress()) {
				// Keeps the in-progress profit with the most time left, so a single COLLECT_PROFIT
				// fires when all of them are done. On a tie, the first one found stays because the
				// comparison is strict.
				if (slowestTask == null || slowestTask.getTimeLeftSec() < p.task.getTimeLeftSec()) {
					slowestTask = p.task;
					slowest = p;
				}
			}
		}

		if (slowestTask != null) {
			schedule(NotificationType.COLLECT_PROFIT, slowestTask, slowest.building.buildingId);
		}
	}

	/**
	 * Checks every unfinished event. Witch events and pirate events other than the one with id
	 * "pirate1" may get an appear notification.
	 */
	private void scheduleEventAppearNotifications() {
		for (int i = 0; i < zoo.events.eventList.size(); i++) {
			EventInfo event = zoo.events.eventList.getByIndex(i);
			if (!zoo.events.isEventFinished(event.id)) {
				if (event.type == RegularEventType.witch) {
					scheduleEventAppearNotifications(event, NotificationType.WITCH_APPEAR);
				} else if (event.type == RegularEventType.pirate && !event.id.equals("pirate1")) {
					scheduleEventAppearNotifications(event, NotificationType.PIRATE_APPEAR);
				}
			}
		}
	}

	private void scheduleEventAppearNotifications(EventInfo info, NotificationType type) {

		// An event already accepted at offset zero gets no appear notification.
		if (info.accept(zoo, 0L)) {
			return;
		}

		// Searches day offsets 1 to 30, passing each as milliseconds. It assumes that once accept
		// is true for a day, it stays true for later days.
		int l = 1;
		int r = 30;

		// binary search for the first day (from first day time) when the event gets accepted
		while (true) {
			// The loop stops once r is l + 1. If acceptance starts on day 5: 15 true gives r=15, 8
			// true gives r=8, 4 false gives l=4, 6 true gives r=6, 5 true gives r=5, then the
			// midpoint 4 equals l and the loop ends.
			int i = (l + r) >>> 1;
			if (i == l || i == r) {
				break;
			}
			if (info.accept(zoo, i * 86400000L)) {
				r = i;
			} else {
				l = i;
			}
		}

		// The lower bound is tested first, then the upper. If neither day is accepted, which
		// includes events not accepted by day 30, nothing is scheduled.
		if (info.accept(zoo, l * 86400000L)) {

			// Seconds from now until the zoo's first-day time plus l days. A result in the past is
			// not scheduled.
			float delaySec = (zoo.metrics.getFirstDayTime() + (l * 86400000L) - systime()) * 0.001f;
			if (delaySec > 0) {
				_schedule(type, delaySec, -1);
			}
		} else if (info.accept(zoo, r * 86400000L)) {
			float delaySec = (zoo.metrics.getFirstDayTime() + (r * 86400000L) - systime()) * 0.001f;
			if (delaySec > 0) {
				_schedule(type, delaySec, -1);
			}
		}
	}

	/**
	 * A paused event timeout schedules nothing for this event. Otherwise the duration notification
	 * fires when the timeout ends.
	 */
	private void scheduleWitchEventNotifications(AbstractRegularEvent<?> event) {
		WitchEvent witchEvent = (WitchEvent) event;

		SystemTimeScheduler time = witchEvent.getModel().timeout;
		if (time.isPaused()) {
			return;
		}
		float eventTimeLeftSec = time.getTimeLeftSec();
		_schedule(NotificationType.WITCH_DURATION, eventTimeLeftSec, -1);

		// While the cloud machine cools down, the cauldron notification waits for its scheduler.
		// In any other state it passes 0, so only the definition's own delay applies.
		if (zoo.events.getCurrentStageIndex() == 4) {
			WitchCloudMachine cloudMachine = witchEvent.cloudMachine;
			WitchCloudMachineState state = cloudMachine.state.get();
			if (state == WitchCloudMachineState.cooldown) {
				_schedule(NotificationType.WITCH_CAULDRON_READY, cloudMachine.scheduler.getTimeLeftSec(), -1);
			} else {
				_schedule(NotificationType.WITCH_CAULDRON_READY, 0, -1);
			}
		}
	}

	private void schedulePirateEventNotifications(AbstractRegularEvent<?> event) {
		PirateEvent pirateEvent = (PirateEvent) event;

		SystemTimeScheduler time = pirateEvent.getModel().timeout;
		if (time.isPaused()) {
			return;
		}
		float eventTimeLeftSec = time.getTimeLeftSec();
		_schedule(NotificationType.PIRATE_DURATION, eventTimeLeftSec, -1);

		PirateCardGame cardGame = pirateEvent.cardGame;

		// The card game notification uses the cooldown's remaining time only while a cooldown task
		// exists and is pending, and 0 otherwise.
		if (cardGame.cooldownTask == null || !cardGame.cooldownTask.isPending()) {
			_schedule(NotificationType.PIRATE_GAME_READY, 0, -1);
		} else {
			_schedule(NotificationType.PIRATE_GAME_READY, cardGame.cooldownTask.getTimeLeftSec(), -1);
		}
	}

	private void scheduleDiscountNotifications() {
		Discount discount = zoo.discounts.current.get();
		if (discount != null) {
			if (discount.info.pushNotificationTimeBeforeTimeout > 0) {
				// Aims at pushNotificationTimeBeforeTimeout seconds before the discount ends. With
				// 5000 s left and 3600 configured, it schedules at 1400 s, and a result of zero or
				// less schedules nothing.
				float timeLeftSec = zoo.discounts.timeout.getTimeLeftSec() - discount.info.pushNotificationTimeBeforeTimeout;
				if (log.isDebugEnabled()) {
					log.debug("scheduleDiscountNotifications() " + discount.info.pushNotificationTimeBeforeTimeout);
					log.debug("scheduleDiscountNotifications(timeLeftSec) " + timeLeftSec);
				}

				if (timeLeftSec > 0) {
					_schedule(NotificationType.DISCOUNT_ENDING_SOON, timeLeftSec, -1);
				}
			}
		}
	}

	/**
	 * Schedules when the visitor-generation task is pending, provided no VIP visitor is present or
	 * the present one is leaving.
	 */
	private void scheduleVipVisitorNotifications() {
		if ((zoo.vipGuidance.findVipVisitor() == null || zoo.vipGuidance.findVipVisitor().state.is(VipVisitorState.LEAVING))
				&& zoo.vipGuidance.generateVipVisitorTask != null) {
			if (zoo.vipGuidance.generateVipVisitorTask.isPending()) {
				schedule(NotificationType.VIP_VISITOR_GENERATED, zoo.vipGuidance.generateVipVisitorTask);
			}
		}
	}

	private void scheduleAquariumNotifications() {
		if (zoo.aquarium.isLocked()) {
			return;
		}

		for (int i = 0; i < zoo.aquarium.cells.size(); i++) {
			AquaCell cell = zoo.aquarium.cells.get(i);
			if (cell.babyGrowTask != null && cell.babyGrowTask.isPending()) {
				// The unit ref is the hash code of the species id rather than a building id.
				schedule(NotificationType.SEA_BABY_READY, cell.babyGrowTask, cell.species.id.hashCode());
			}
		}
	}

	/**
	 * Only feeding, playing and washing babies with a pending state task notify, each tied to its
	 * habitat's building id.
	 */
	private void scheduleBabyStateNotifications() {
		Array<BabySpecies> components = zoo.unitManager.getComponents(BabySpecies.class);
		for (int i = 0; i < components.size; i++) {
			BabySpecies babySpecies = components.get(i);
			BabySpeciesState state = babySpecies.state.get();
			if (state != null) {
				if (babySpecies.stateTask.isPending()) {
					switch (state) {
					case FEEDING:
						schedule(NotificationType.BABY_FEEDING_END, babySpecies.stateTask,
								babySpecies.habitat.building.buildingId);
						break;
					case PLAYING:
						schedule(NotificationType.BABY_PLAYING_END, babySpecies.stateTask,
								babySpecies.habitat.building.buildingId);
						break;
					case WASHING:
						schedule(NotificationType.BABY_WASHING_END, babySpecies.stateTask,
								babySpecies.habitat.building.buildingId);
						break;
					default:
						break;
					}
				}
			}

		}

	}

	/**
	 * Buildings under construction or being upgraded notify when their pending state task ends.
	 * Other states are ignored.
	 */
	private void scheduleBuildingStateNotifications() {
		Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
		for (int i = 0; i < buildings.size; i++) {
			Building building = buildings.get(i);
			BuildingState state = building.state.get();
			if (state != null) {
				if (building.stateTask.isPending()) {
					switch (state) {
					case BUILDING:
						schedule(NotificationType.ATTRATION_BUILD_END, building.stateTask, building.buildingId);
						break;
					case UPGRADING:
						schedule(NotificationType.ATTRATION_UPGRADE_END, building.stateTask, building.buildingId);
						break;
					default:
						break;
					}
				}
			}

		}

	}

	/**
	 * Needs an unlocked shell building and a production state with a pending scheduler. Every
	 * other case returns or breaks without scheduling.
	 */
	private void scheduleShellNotifications() {
		Shell shell = zoo.shell;
		if (shell.shellBuilding == null || shell.shellBuilding.isLocked()) {
			return;
		}

		ShellState state = shell.shellState.get();
		if (state == null) {
			return;
		}

		switch (state) {
		case production:
			if (shell.pearlProductionScheduler.isPending()) {
				_schedule(NotificationType.SHELL_PEARL_READY, shell.pearlProductionScheduler.getTimeLeftSec(), -1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Needs an unlocked scuba pool building and a pending mission scheduler.
	 */
	private void scheduleScubaDiverNotifications() {
		Scubadiver scubadiver = zoo.scubadiver;
		if (scubadiver.scubaPoolBuilding == null || scubadiver.scubaPoolBuilding.isLocked()) {
			return;
		}

		if (scubadiver.missionAccomplishScheduler.isPending()) {
			_schedule(NotificationType.SCUBADIVER_MISSION_ACCOMPLISH, scubadiver.missionAccomplishScheduler.getTimeLeftSec(), -1);
		}

	}

	/**
	 * Only while Easter is active. Its duration, each pending free lootbox cooldown, and the
	 * Easter building's profit task are all scheduled.
	 */
	private void scheduleEasterNotifications() {
		Easter easter = zoo.easter;

		if (easter.isActive()) {
			float timeLeftSec = easter.task.getTimeLeftSec();
			_schedule(NotificationType.EASTER_DURATION, timeLeftSec, -1);

			Lootboxes lootboxes = zoo.lootboxes;
			if (lootboxes.persistentLootboxes != null) {
				for (int i = 0; i < lootboxes.persistentLootboxes.size; i++) {
					Lootbox lootbox = lootboxes.persistentLootboxes.get(i);
					// Only persistent lootboxes with the ids "easterFree" or "easterFreeFirst" and
					// a pending cooldown count.
					if (lootbox.lootboxCooldownTask.isPending()
							&& (lootbox.lootBoxInfo.id.equals("easterFree") || lootbox.lootBoxInfo.id.equals("easterFreeFirst"))) {
						_schedule(NotificationType.EASTER_FREE_BOX, lootbox.lootboxCooldownTask.getTimeLeftSec(), -1);
					}
				}
			}

			Building building = easter.getBuilding();
			// With no building, the null task goes to the overload that turns a missing or
			// non-pending task into a delay of 0, leaving only the configured delay.
			UnitSystemTimeTaskWrapper task = building == null ? null : building.get(Profit.class).task;
			schedule(NotificationType.EASTER_EGG, task);
		}

	}

	private void scheduleIslandsNotifications() {

		if (zoo.islands.isIslandDisabled()) {
			return;
		}

		// Energy is truncated to an int. With energy 40 and max 200, the half notification uses
		// getRequiredTime(60) and the max one uses getRequiredTime(160). A full energy bar
		// schedules neither.
		int energy = (int) zoo.energy.getEnergy();
		long max = zoo.energy.max.getLong();
		if (energy < max) {
			if (energy < 100) {
				float tillTime = zoo.energy.getRequiredTime(100 - energy);
				NotificationType type = NotificationType.ISLANDS_ENERGY_HALF;
				_schedule(type, tillTime, -1);
			}

			float tillTime = zoo.energy.getRequiredTime(max - energy);
			NotificationType type = NotificationType.ISLANDS_ENERGY_MAX;
			_schedule(type, tillTime, -1);
		}

		AbstractRegularEvent<?> currentEvent = zoo.events.currentEvent.get();
		// An island event adds a timeout notification, unless its timeout is paused.
		if (currentEvent != null && currentEvent.getType() == RegularEventType.island) {
			SystemTimeScheduler timeout = currentEvent.getModel().timeout;
			if (!timeout.isPaused()) {
				_schedule(NotificationType.ISLANDS_EVENT_TIMEOUT, timeout.getTimeLeftSec(), -1);
			}
		}

	}

	private void scheduleSubscriptionNotifications() {
		// A locked subscription feature schedules nothing.
		if (zoo.subscriptions.lock.isLocked()) {
			return;
		}

		if (!zoo.subscriptions.hasActiveSubscriptions.getBoolean()) {
			zoo.subscriptions.hasTrialSubscriptions();
		}

		//notify daily bonus available
		if (zoo.subscriptions.generateDailyRewardTaskWrapper.isPending()) {
			_schedule(NotificationType.SUBSCRIPTION_DAILY_BONUS, zoo.subscriptions.generateDailyRewardTaskWrapper.getTimeLeftSec(), -1);
		}

		//notify when one of active subscription is close to end
		if (zoo.subscriptions.longestTimeoutTask != null && zoo.subscriptions.longestTimeoutTask.isPending()) {
			_schedule(NotificationType.SUBSCRIPTION_DAILY_BONUS, zoo.subscriptions.longestTimeoutTask.getTimeLeftSec(), -1);
		}

	}
	/**
	 * Same rules as the festive event: after-exit needs at least notAfter seconds left, and
	 * before-end needs more than notBefore left.
	 */
	private void scheduleBlackFriday19Notifications(){

		if(zoo.blackFriday.isActive()){
			float timeLeftSec = zoo.blackFriday.task.getTimeLeftSec();
			float notBefore = zoo.blackFriday.info.notificationBeforeEndSeconds;
			float notAfter = zoo.blackFriday.info.notificationAfterExitSeconds;
			if (timeLeftSec >= notAfter) {
				_schedule(NotificationType.BLACK_FRIDAY, notAfter, -1);
			}
			if (timeLeftSec > notBefore) {
				_schedule(NotificationType.BLACK_FRIDAY_BEFORE_END, timeLeftSec - notBefore, -1);
			}

		}

	}

	/**
	 * Unlike the other task overloads, a null or non-pending wrapper still schedules with delay 0.
	 */
	private void schedule(NotificationType type, UnitSystemTimeTaskWrapper wrapper) {
		_schedule(type, wrapper != null && wrapper.isPending() ? wrapper.getTimeLeftSec() : 0, -1);
	}

	/**
	 * Matches definitions by identity and only changes entries still in queue, that is before
	 * applyQueueNotifications empties it.
	 */
	public void scheduleTestNotification(NotificationInfo info, float delaySec) {
		for (ZooNotification q : queue) {
			if (q.notificationInfo == info) {
				q.setTillPhoneNotificationDelay(delaySec);
			}
		}
	}

	/**
	 * New entries copy the flag through debugRepeatingNotifications. Entries already queued get it
	 * only if their definition has a positive repeatingInterval.
	 */
	public void setDebugRepeatingNotifications() {
		debugRepeatingNotifications = true;
		for (ZooNotification q : queue) {
			q.debugRepeatingNotifications = q.notificationInfo.repeatingInterval > 0;
		}
	}

	/**
	 * Queues one entry per definition. A definition with a positive delay uses that delay; the
	 * rest use the running counter. The counter grows by step for every definition, so with step
	 * 10 the third definition without a delay gets 30.
	 */
	public void debugScheduleEverything(int step) {
		long delay = step;
		for (NotificationInfo info : zoo.notifications.notifications) {
			ZooNotification q = new ZooNotification();
			q.debugRepeatingNotifications = debugRepeatingNotifications;
			q.notificationInfo = info;
			q.notificationUnitRef = -1;
			q.setTillGameEventDelay(info.delay > 0 ? info.delay : delay);
			queue.add(q);

			delay += step;
		}

		// Entries are added to queue without the clear event or a queue clear, and are then
		// applied and fired on the working thread.
		zoo.runInWorkingThreadOrNextTime(new Runnable() {

			@Override
			public void run() {
				applyQueueNotifications(false);

			}
		});

	}

	/**
	 * Searches the last applied list by definition identity and returns null when no entry
	 * matches.
	 */
	public ZooNotification findTestNotification(NotificationInfo info) {
		for (ZooNotification q : registeredQueue) {
			if (q.notificationInfo == info) {
				return q;
			}
		}
		return null;
	}

	@Override
	public void save(DataIO dio) {
		super.save(dio);

		// The count is written as a short. Then each entry is written as id hash, int unit ref,
		// and two long times, and load reads them back in exactly this order and width.
		dio.writeShort(registeredQueue.size());
		for (ZooNotification q : registeredQueue) {
			dio.writeIdHash(q.notificationInfo);
			dio.writeInt(q.notificationUnitRef);
			dio.writeLong(q.tillGameEventTime);
			dio.writeLong(q.tillPhoneNotificationTime);
		}
	}

	@Override
	public void load(DataIO dio) {
		super.load(dio);

		registeredQueue.clear();

		int size = dio.readShort();
		for (int i = 0; i < size; i++) {
			ZooNotification q = new ZooNotification();
			// Loaded entries are rebuilt with only these four fields; their debug flag is left
			// unset.
			q.notificationInfo = dio.readIdHash(notifications, true);
			q.notificationUnitRef = dio.readInt();
			q.tillGameEventTime = dio.readLong();
			q.tillPhoneNotificationTime = dio.readLong();

			registeredQueue.add(q);
		}

		log.debug("!!! NotificationEventGenerator load " + registeredQueue.size());

	}

}

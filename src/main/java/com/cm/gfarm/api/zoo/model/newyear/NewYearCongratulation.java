/*
 * Schedules a one-off gift popup and grants a gift bundle once, saving a "received" flag so it is
 * not granted again. On an owned zoo, start subscribes to the network-connected holder, and each
 * change of that holder (re)schedules the popup task. When the task fires, the popup event goes
 * out. addGiftsToUser grants the decoration and currency, sets the flag, cancels the task and
 * saves. isValidState gates both the popup and the grant, and a debug HTTP page exposes commands
 * to trigger, toggle and speed up this flow.
 */
package com.cm.gfarm.api.zoo.model.newyear;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * New year gifts: schedules the gift popup and grants the gift to the user.
 */
public class NewYearCongratulation extends ZooAdapter {

	private static final String REWARD_SWITCH = "REWARD_SWITCH";
	private static final String SPEEDUP_TIMEOUT = "speedupTimeout";
	private static final String addGiftsToUser = "addGiftsToUser";

	/**
	 * Saved and loaded through DataIO; once true, isValidState blocks both the popup and any
	 * further grant.
	 */
	private MBooleanHolder year2019GiftsReceived = LangHelper.booleanHolder();

	@Override
	public void start() {
		super.start();
		if (!zoo.isVisiting()) {
			// Visited zoos never subscribe, so the popup task is never scheduled for them.
			zoo.platformApi.networkConnected.addListener(listener, true);
		}
	}

	@Override
	public void clear() {
		super.clear();

		log.debug("clear() ");
		zoo.platformApi.networkConnected.removeListenerSafe(listener);
		year2019GiftsReceived.setFalse();
		year2019GiftsTask.cancel();
	}

	public final SystemTimeTaskWrapper year2019GiftsTask = new SystemTimeTaskWrapper(systemTimeTaskManagerFactory) {

		@Override
		public void exec() {
			showGifts2019Popup();
		}
	};

	private void showGifts2019Popup() {
		if (!isValidState()) {
			return;
		}

		zoo.fireEvent(ZooEventType.newYear2019Gift, zoo);
	}

	public void addGiftsToUser() {
		if (!isValidState()) {
			return;
		}

		year2019GiftsReceived.setTrue();
		// The pending popup is pointless once the gift is taken.
		year2019GiftsTask.cancel();

		Resources resources = new Resources();
		// The decoration, tokens and pearls are granted only if the decoration is neither placed
		// nor stored. Otherwise an empty Resources is credited and the flag is still set.
		if (zoo.buildings.findBuilding("nyDecorStoneSmall") == null && zoo.warehouse.findBuildingSlot("nyDecorStoneSmall") == null) {
			zoo.warehouse.storeBuilding(zoo.buildingApi.buildings.findById("nyDecorStoneSmall"));
			resources.add(ResourceType.TOKEN, 50);
			resources.add(ResourceType.PEARL, 100);
		}

		zoo.getResources().add(IncomeType.newYearPresents, this, resources);

		save();
	}

	private boolean isValidState() {
		if (log.isDebugEnabled()) {
			log.debug("isValidState(year2019GiftsReceived) " + this.year2019GiftsReceived);
			log.debug("isValidState(networkConnected) " + zoo.platformApi.networkConnected);
			log.debug("isValidState(zoo.isVisiting()) " + zoo.isVisiting());
		}

		if (zoo.isVisiting()) {
			return false;
		}
		if (zoo.platformApi.networkConnected.isFalse()) {
			return false;
		}
		if (this.year2019GiftsReceived.isTrue()) {
			return false;
		}
		return true;
	}

	HolderListener.Adapter<MBoolean> listener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			super.afterSet(holder, newValue, oldValue);

			// The new value is ignored: any set on networkConnected recomputes the schedule, and
			// isValidState checks connectivity when the task fires.
			long now = zooApi.getCalendarCurrentDay().getTimeInMillis();
			long dec252020 = zooApi.getCalendar(25, 12, 2020).getTimeInMillis();
			long jan102021 = zooApi.getCalendar(10, 1, 2021).getTimeInMillis();

			// The start is the later of today and the window opening, and nothing is scheduled
			// once that start reaches the window close.
			long from = Math.max(now, dec252020);
			if (from < jan102021) {
				// 365 days in milliseconds
				year2019GiftsTask.schedule(31536000000L, from);
			}
		}

	};

	@Override
	public void load(DataIO dataIO) {
		super.load(dataIO);
		dataIO.readHolder(this.year2019GiftsReceived);

		if (log.isDebugEnabled()) {
			log.debug("load() " + this.year2019GiftsReceived);
		}
	}

	@Override
	public void save(DataIO dataIO) {
		super.save(dataIO);
		dataIO.writeHolder(this.year2019GiftsReceived);

		if (log.isDebugEnabled()) {
			log.debug("save() " + this.year2019GiftsReceived);
		}
	}

	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);

		String cmd = request.getCmd();
		if (addGiftsToUser.equals(cmd)) {
			addGiftsToUser();
		}
		if (REWARD_SWITCH.equals(cmd) && GdxHelper.isDesktop()) {
			// Flips the flag and reruns the scheduling as if connectivity had changed, which lets
			// desktop builds replay the offer.
			this.year2019GiftsReceived.inverse();
			listener.afterSet(null, null, null);

			save();
		}
		if (SPEEDUP_TIMEOUT.equals(cmd)) {
			if (this.year2019GiftsTask.isPending()) {
				// A pending popup is moved to fire about 3 seconds from now.
				this.year2019GiftsTask.scheduleAfterSecWithTotalDuration(3);
			}
		}
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
		super.processResponse(response, writer);

		writer.commandsForm("refresh", REWARD_SWITCH, addGiftsToUser);

		writer.text("year2019GiftsReceived " + year2019GiftsReceived);
		writer.br();

		writer.text("year2019GiftsTask " + year2019GiftsTask);
		writer.br();

		if (this.year2019GiftsTask.isPending()) {
			int timeLeft = (int) this.year2019GiftsTask.getTimeLeftSec();
			int minutes = timeLeft / 60;
			int hour = minutes / 60;
			// Seconds are split into h:m.s, for example 3725 gives minutes 62 and hour 1, printed
			// as 1:2.5.
			writer.text("year2019GiftsTask after : " + hour + ":" + (minutes - hour * 60) + "." + (timeLeft - minutes * 60));
			writer.commandsForm(SPEEDUP_TIMEOUT);
		}
	}

	@Override
	public String getHttpPath() {
		return "/zoo-2019Presents";
	}
}

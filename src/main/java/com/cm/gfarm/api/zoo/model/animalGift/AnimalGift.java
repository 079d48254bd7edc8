/*
 * Runs a time-limited gift: after the unlock level is reached, purchases made later add their
 * prices to spentAmount, and once the progress toward the gift animal's SKU price is full, the
 * animal can be claimed. Zoo events drive it: the level lock change calls activate, each added
 * billing purchase calls processNextPurchase, and a click on its HUD notification calls show. A
 * durable time task calls run when the duration ends, and terminateChecked then ends the gift once
 * no purchase fetch is pending and the reward isn't claimable. save and load keep the state in a
 * fixed field order, and start resumes from it.
 */
package com.cm.gfarm.api.zoo.model.animalGift;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.hud.HudNotification;
import com.cm.gfarm.api.zoo.model.hud.HudNotificationType;
import com.cm.gfarm.api.zoo.model.hud.HudNotifications;
import com.cm.gfarm.billing.Purchase;

import lorvario.common.api.billing.Sku;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class AnimalGift
	extends ZooAdapter
	implements Runnable
{

	/**
	 * The HUD notification type this gift adds, removes and reacts to when clicked.
	 */
	static final HudNotificationType Hud_Notification_Type = HudNotificationType.ANIMAL_GIFT;
	
	/**
	 * Whether feature was turned on - after the unlock level was reached.
	 */
	public boolean activated;
	
	/**
	 * Set once the reward has been taken; stops purchase counting and makes isClaimable false.
	 */
	public boolean claimed;

	@Info
	public AnimalGiftInfo info;

	/**
	 * Index in the player's billing purchase list of the last purchase already counted; activation
	 * sets it to size - 1, so a player with no purchases starts at -1.
	 */
	public int lastPurchaseIndex;

	@Bind
	@Autowired
	public LevelLock levelLock;

	/**
	 * True while the price of one purchase is being fetched, so that purchases are counted one at
	 * a time.
	 */
	boolean processingPurchase;

	/**
	 * SKU of the gift animal, its price is the spending goal
	 */
	@Autowired
	public Sku sku;

	/**
	 * Sum of the prices of the purchases counted since activation.
	 */
	public float spentAmount;

	/**
	 * Durable task that calls run after durationHours; run sets it to null.
	 */
	public SystemTimeTask task;
	
	/**
	 * Whether the gift is over and hidden
	 */
	public boolean terminated;
	
	/**
	 * Whether timeout is in effect 
	 */
	public boolean timeout;

	@Override
	public void init()
	{
		super.init();

		// Copies the configured unlock level to the lock, whose change event triggers activate.
		levelLock.unlockLevel = info.unlockLevel;
	}

	@Override
	public void start()
	{
		super.start();

		// On restart, fetches the gift price again and counts any purchases added while the zoo
		// was not running.
		if (activated && !terminated) {
			configureAndFetchSku();
			processNextPurchase();
		}
		
		// Repeats the timeout step so a gift that timed out but could not terminate yet gets
		// another chance.
		if (activated && timeout) {
			run();
		}
		
		updateHudNotification();
	}

	@Override
	public void clear()
	{
		super.clear();

		activated = false;
		timeout = false;
		terminated = false;
		claimed = false;
		spentAmount = 0;
		lastPurchaseIndex = 0;
		// Cancels the pending timeout task and keeps the returned value in the field.
		task = Task.cancelSafe(task);
	}


	@Override
	public void save(DataIO io)
	{
		// load reads the same fields in this exact order, so both methods must change together.
		io.writeBoolean(activated);
		io.writeBoolean(timeout);
		io.writeBoolean(terminated);
		io.writeBoolean(claimed);
		io.writeFloat(spentAmount);
		io.writeInt(lastPurchaseIndex);
		io.writeTaskTime(task);
	}

	@Override
	public void load(DataIO io, byte version)
	{
		activated = io.readBoolean();
		timeout = io.readBoolean();
		terminated = io.readBoolean();
		claimed = io.readBoolean();
		spentAmount = io.readFloat();
		lastPurchaseIndex = io.readInt();
		// Rebuilds the timeout task from the saved time, with this object as its callback and the
		// configured duration.
		task = io.readTaskTime(systemTimeTaskManagerDurable, this, TimeHelper.hourToMs(info.durationHours));
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type)
	{
		switch (type) {
		case lockLevelChange:
			// Only the level lock owned by this gift activates it.
			if (levelLock.isMe(event)) {
				activate();
			}
			break;
		case billingPurchaseAdded:
			processNextPurchase();
			break;
		case hudNotificationClick:
			if (event.<HudNotification> getPayload().type == Hud_Notification_Type) {
				show();
			}
			break;
		}
	}

	void configureAndFetchSku()
	{
		// Points the shared gift SKU at the configured animal product and starts fetching its
		// price, which becomes the progress maximum.
		sku.configure(info.animalSku, null, zoo.executor);
		sku.fetch();
	}

	
	
	void activate()
	{
		log.debugMethod();
		
		Player player = zoo.player;
		if (player != null) {
			// Purchases made before activation count as already processed; for example, 5
			// purchases give index 4, so only the sixth and later are counted.
			lastPurchaseIndex = player.billing.purchases.size - 1;
		}
		
		configureAndFetchSku();
		
		activated = true;

		terminated = false;
		timeout = false;
		claimed = false;
		spentAmount = 0;
		// Starts the timeout countdown, e.g. durationHours 48 runs run after 48 hours converted to
		// milliseconds.
		task = systemTimeTaskManagerDurable.addAfter(this, TimeHelper.hourToMs(info.durationHours));
		
		updateHudNotification();
		// Opens the gift popup right when the feature unlocks.
		show();
		
		save();
	}
	
	/**
	 * Check if can be terminated and terminate in that case
	 */
	boolean terminateChecked()
	{
		validate(activated);
		// Termination waits for a pending purchase fetch, for the gift SKU's ready flag to be no
		// longer false, and for an unclaimed full reward to be taken.
		boolean can = !processingPurchase
				&& !sku.ready.isFalse()
				&& !isClaimable();
		
		log.debugMethod("can", can);
		
		if (can) {
			terminated = true;
			hide();
			save();
		}
		
		return can;
	}

	void processNextPurchase()
	{
		log.debugMethod();
		
		// No counting before activation, after the reward is taken, or after the timeout.
		if (!activated || claimed || timeout) {
			return; // skip
		}
		
		Player player = zoo.player;
		if (player == null) {
			return;
		}
		Array<Purchase> purchases = player.billing.purchases;
		// Example: 4 purchases (last index 3) with lastPurchaseIndex 3 means nothing is new; with
		// lastPurchaseIndex 2 the purchase at index 3 is processed.
		if (purchases.size - 1 <= lastPurchaseIndex) {
			return; // nothing to process
		}

		Purchase purchase = purchases.get(lastPurchaseIndex + 1);
		String purchaseSku = purchase.productId;
		
		// Purchases without a product id are counted as processed with no amount added, and the
		// method moves on to the next one right away.
		if (purchaseSku == null) {
			// no product id, skip
			lastPurchaseIndex++;
			save();
			processNextPurchase();
			return; 
		}
		
		// Only one purchase fetch may be in flight; the flag is cleared in the listener before the
		// next purchase is processed.
		validate(!processingPurchase);
		processingPurchase = true;
		
		// we need to check SKU to get the spent amount of real dollars
		final Sku sku = context.getBean(Sku.class);
		// A separate SKU bean is used for the purchased product, so the gift's own sku field and
		// its price stay unchanged.
		sku.configure(purchaseSku, null, zoo.executor);
		sku.ready.addListener(new HolderListener.Adapter<MBoolean>() {
			@Override
			public void afterSet(
					HolderView<MBoolean> holder,
					MBoolean payload,
					MBoolean oldPayload) {
				// Ignores the fetch result if this model was destroyed while it was pending.
				if (destroyed || model == null) {
					return;
				}
				// A ready SKU adds its price to spentAmount and moves past that purchase; a result
				// that isn't ready changes nothing.
				validate(zoo.isWorkingThreadCurrent());
				if (payload.value) {
					// consume
					lastPurchaseIndex++;
					spentAmount += sku.info.price;
					
					save();
					
					// recursive processing
					
					processingPurchase = false;
					// Handles any further unprocessed purchases one after another, each through
					// its own fetch.
					processNextPurchase();
					
					if (!claimed) {
						// auto pop-up if bar becomes full
						float norm = progress.getProgressNormal();
						// A full bar opens the popup at once if the zoo has started, or on the
						// next run while the zoo is still being set up.
						if (norm >= 1.0f) {
							if (zoo.isStarted()) {
								show();
							}
							else {
								// don't show popups during setup
								zoo.runNextTime(new Runnable() {
									@Override
									public void run() {
										show();										
									}
								});
							}
						}
					}
					
				}
			}
		});
		sku.fetch();
	}

	public SpeciesInfo getRewardInfo()
	{
		return zoo.speciesApi.getSpeciesInfo(info.animalId);
	}
	
	public CharSequence getSpentAmountText() {
		// Example: spentAmount 4.5 with a ready SKU gives "4.50/" followed by the gift price;
		// before the SKU is ready only "4.50" is shown.
		String str = fmt("%.2f", spentAmount);
		StringBuilder sb = StringHelper.clearSB();
		sb.append(str);
		if (sku.ready.getBoolean()) {
			sb.append('/').append(sku.getPrice());
		}
		return sb;
	}
	
	/**
	 * Progress has spentAmount as its value and the gift SKU price as its maximum.
	 */
	public final ProgressFloat progress = new ProgressFloat.Default() {
		@Override
		public float getProgressValue() {
			return spentAmount;
		}
		
		@Override
		public float getProgressMax() {
			// The maximum is NaN until the gift SKU fetch succeeds.
			return sku.isFetchOk() ? sku.info.price : Float.NaN;
		}
	};

	public boolean isClaimable()
	{
		// Claimable means not yet claimed, the gift SKU is ready, and progress is full.
		return !claimed 
				&& sku.ready.getBoolean()
				&& progress.getProgressNormal() >= 1.0f;
	}

	@Override
	public void run()
	{
		// Timeout callback: the finished task is dropped, so the HUD and save no longer carry a
		// countdown.
		task = null;
		timeout = true;
		// If termination isn't possible yet, the gift stays visible, but no more purchases are
		// counted.
		terminateChecked();
		save();
		updateHudNotification();
	}

	public void show()
	{
		log.debugMethod();
		fireEvent(ZooEventType.animalGiftShow, this);
	}

	public void hide()
	{
		log.debugMethod();
		fireEvent(ZooEventType.animalGiftHide, this);
	}

	public void claimReward()
	{
		log.debugMethod();
		
		validate(isClaimable());
		// Grants the reward animal as animalGift income; validate above requires a claimable
		// state.
		zoo.consumeReward(getRewardInfo(), IncomeType.animalGift, this);
		
		claimed = true;

		// Claiming makes isClaimable false, so termination can go ahead unless a purchase fetch is
		// pending or the gift SKU's ready flag is false.
		terminateChecked();
		save();
		updateHudNotification();
	}

	void updateHudNotification()
	{
		// HUD notifications are only managed for the local zoo.
		if (!zoo.isLocal()) {
			return;
		}
		HudNotifications hudNotifications = zoo.hudNotifications;
		boolean on = activated && !terminated;
		log.debugMethod("on", on);
		HudNotificationType type = Hud_Notification_Type;
		boolean contains = hudNotifications.containsNotifications(type);
		// Checking contains first keeps at most one notification of this type, which carries the
		// timeout task.
		if (on && !contains) {
			HudNotification hudNotification = hudNotifications.obtainNotification(type);
			hudNotification.task = task;
			hudNotifications.addNotification(hudNotification);
		}
		else if (!on && contains) {
			hudNotifications.removeNotifications(type);
		}
	}

	@Override
	public void processRequest(HttpRequest request)
	{
		super.processRequest(request);
		
		String cmd = request.getCmd();
		// Debug commands: "timeout" runs the timeout task now, "timeout10" reschedules it with 10,
		// and "activate" restarts the gift.
		if ("timeout".equals(cmd) && task != null) {
			task.force();	
		}
		else if ("timeout10".equals(cmd) && task != null) {
			task.runAfter(10);
		}
		else if ("activate".equals(cmd)) {
			activate();
		}
		
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter w)
	{
		// Debug page showing the command buttons and the current state of the gift.
		w.h2(getSimpleName());
		w.commandsForm("refresh", "activate", "timeout", "timeout10");
		
		w.propertyTable(
				"levelLock", levelLock, 
				"sku", sku, 
				"activated", activated, 
				"timeout", timeout, 
				"terminated", terminated, 
				"claimed", claimed,
				"spentAmount", spentAmount,
				"progress", progress,
				"lastPurchaseIndex", lastPurchaseIndex,
				"processingPurchase", processingPurchase,
				"task", task);
	}

}

/*
 * Runs the discount offer cycle. activateDiscount makes a weighted random pick among eligible
 * offers, builds a Discount from it, binds its items to the original inapps and starts the
 * timeout. When the timeout fires, the discount is cleared, a cooldown is scheduled and activation
 * is tried again; the end of a cooldown, a level-up and a status claim also retry. Purchases go
 * from DiscountItem back to onPurchase, which may restart the cooldown from the purchase time, and
 * all state is persisted through save/load in a versioned layout.
 */
package com.cm.gfarm.api.zoo.model.discounts;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.discounts.info.DiscountInfo;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import java.util.Map;

import lorvario.common.api.billing.Sku;
import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Discounts extends ZooAdapter {
	
	public static final String DISCOUNTS_RESOURCE = "discounts";
	
	@Info(DISCOUNTS_RESOURCE)
	public InfoSet<DiscountInfo> discountInfos;

	/**
	 * currently active discount
	 */
	public final Holder<Discount> current = LangHelper.holder();

	/**
	 * discount info for currently active discount has been shown at least once
	 */
	public final MBooleanHolder viewed = new MBooleanHolder();

	/**
	 * Set when an automatic open is requested, and cleared by dialogShown, which then marks
	 * autoOpened.
	 */
	public transient boolean autoOpeningInProgress = false;

	/**
	 * Limits the automatic reminder open to once per activated discount; it is reset on every
	 * first activation.
	 */
	public boolean autoOpened = false;

	/**
	 * Every info activated at least once; the filter uses it for its singleOffer and
	 * disableIfHasPurchases group checks.
	 */
	public final Array<DiscountInfo> offered = LangHelper.array();

	/**
	 * look for currently offered discounts 
	 */
	@Autowired
	public DiscountInfoFilter discountInfoFilter;

	/**
	 * System time of the latest activation; this is the fallback start point for the cooldown
	 * length.
	 */
	public long discountActivationTime;
	
	/**
	 * timeout for current discount.<br/>
	 * when timeout exceeds, current discount is deactivated and cooldown gets started  
	 */
	@Bind(".systemTimeTaskManager")
	public final SystemTimeScheduler timeout = new SystemTimeScheduler() {

		@Override
		public void exec() {
			onTimeout();
		}
		
	};

	/**
	 * Reminder task scheduled before the timeout; it does nothing once the current discount is
	 * gone.
	 */
	public final SystemTimeTaskWrapper autoOpen = new SystemTimeTaskWrapper() {

		@Override
		public void exec() {
			if (current.isNotNull()) {
				autoOpen();
			}
		}
	};

	/**
	 * cooldown timeout not started while current discount is not null
	 */
	@Bind(".systemTimeTaskManager")
	public final SystemTimeScheduler cooldownTimeout = new SystemTimeScheduler() {

		@Override
		public void exec() {
			cooldownEnd();
		}

	};

	/**
	 * Info whose cooldown is running or last ran; singleOffer infos are never stored here, and
	 * handleNoOfferFound re-offers this info.
	 */
	public DiscountInfo lastDiscount;

	public long lastPurchaseTime;

	/**
	 * While true, onTimeout ignores the timer firing; lockTimeout(false) replays it.
	 */
	public transient boolean timeoutLocked;

	@Override
	public void init() {
		super.init();
		
		discountInfoFilter.reset = true;
	}

	/**
	 * Ignores failed purchases. On success it forwards the purchase to the original inapp and then
	 * removes the item, so that discounted SKU is not offered again.
	 */
	void onPurchase(DiscountItem item) {
		if (item.sku.isPurchaseSuccess()) {
			item.inapp.onPurchase(item.sku);
			
			lastPurchaseTime = systime();
			// A pending cooldown is rescheduled when the info counts cooldown from purchase, so
			// calculateTotalDuration uses the new lastPurchaseTime.
			if (cooldownTimeout.isPending() 
					&& lastDiscount.coolDownSincePurchaseDays > 0) {
				cooldownTimeout.cancel();
				scheduleCooldown(lastDiscount);
			}

			removeItem(item);

			save();
		}
	}

	/**
	 * Unbinds the inapp first, then drops the item and refreshes the flags, so a type's flag turns
	 * false when its last item is gone.
	 */
	void removeItem(DiscountItem item) {
		Discount discount = item.discount;
		item.inapp.setDiscountItem(null);
		discount.items.removeSafe(item);
		
		discount.updateFlags();
	}

	@Override
	public void start() {
		super.start();
		// Offer selection runs once the zoo starts; activateDiscount returns at once if load
		// restored a discount.
		activateDiscount();
	}

	@Override
	public void clear() {
		super.clear();

		current.setNull();
		timeout.cancel();
		autoOpen.cancel();
		autoOpened = false;
		autoOpeningInProgress = false;
		viewed.setFalse();
		offered.clear();
		cooldownTimeout.cancel();
		timeoutLocked = false;
	}

	public void cooldownEnd() {
		save();
		activateDiscount();
	}

	void onTimeout() {
		Discount discount = current.get();

		log.debugMethod("timeoutLocked", timeoutLocked, "current", discount);

		if (timeoutLocked) {
			return;
		}

		if (discount != null) {
			// Clearing must come first: activateDiscount returns early while current is set, and
			// the filter must see the cooldown now pending.
			clearCurrent();
			scheduleCooldown(discount.info);

			activateDiscount();

			save();
		}

	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {

		case statusClaimed:
		case playerLevelUpClaimed:
			activateDiscount();
			break;

		}
	}

	@Override
	public void save(DataIO dataio) {
		// Layout: offered hashes; the current hash, followed by timeout, viewed and autoOpened
		// only if a discount is set; cooldown and lastDiscount only with no current discount; two
		// longs; then the remaining item SKU ids, ended by a null string. load reads the fields in
		// the same order.
		dataio.writeIdHashArray(offered);
		if (dataio.writeIdHashHolder(current)) {
			timeout.save(dataio);
			dataio.writeHolder(viewed);
			dataio.writeBoolean(autoOpened);
		}

		if (current.isNull()) {
			cooldownTimeout.save(dataio);
			dataio.writeIdHash(lastDiscount);
		}
		
		dataio.writeLong(lastPurchaseTime);
		
		dataio.writeLong(discountActivationTime);
		
		Discount discount = current.get();
		if (discount != null) {
			for (DiscountItem item : discount.items) {
				dataio.writeString(item.sku.id);
			}
		}
		// The null terminator ends the SKU list even when no discount is active.
		dataio.writeString(null);
	}

	@Override
	public void load(DataIO dataio) {

		dataio.readIdHashArraySafe(discountInfos, offered);

		boolean timeoutInvalid = false;
		
		// A nonzero hash means a discount was active when the data was saved.
		int h = dataio.readInt();
		if (h != 0) {
			DiscountInfo ci = discountInfos.findByIdHash(h);

			// For an unknown info the fields are still read past below, and the cooldown block is
			// then skipped because save wrote none while a discount was active.
			timeoutInvalid = ci == null;

			if (ci != null) {
				activateDiscount(ci);
				// activateDiscount already scheduled a fresh timeout; loading replaces it with the
				// saved remaining time.
				timeout.load(dataio, (long) (ci.timeout * 1000));
				final float timeoutLeftSec = timeout.getTimeLeftSec();
				if (timeoutLeftSec > 0 
						&& ci.pushNotificationTimeBeforeTimeout > 0) {
					// Example: 3600 s left with a 600 s reminder lead gives a delay of 3,000,000
					// ms.
					long delta = (long) ((timeoutLeftSec - ci.pushNotificationTimeBeforeTimeout)*1000);
					autoOpen.scheduleAfter(systemTimeTaskManager, delta, delta);
				}				
				
				dataio.readHolder(viewed);
				autoOpened = false;
				// Data of version 0 carries no autoOpened flag.
				if (version > 0) {
					autoOpened = dataio.readBoolean();
				}
			} else {
				dataio.readLong(); //timeout				
				dataio.readBoolean(); // viewed				
				if (version > 0) {
					dataio.readBoolean(); // autoOpened
				}
			}
		}

		// cooldown data is only present if no discount was active when saved
		if (current.isNull() && !timeoutInvalid) {
			cooldownTimeout.load(dataio);
			lastDiscount = dataio.readIdHash(discountInfos, true);
		}

		if (version > 1) {
			lastPurchaseTime = dataio.readLong();
			if (version > 2) {
				discountActivationTime = dataio.readLong();
			}
		}
		
		// The cooldown length is recomputed from the saved purchase and activation times instead
		// of being kept as saved.
		if (lastDiscount != null && cooldownTimeout.isPending()) {
			long duration = calculateTotalDuration(lastDiscount);
			cooldownTimeout.task.setDuration(duration);
		}
		
		if (version >= 4) {
			Array<String> skuIds = LangHelper.array();
			String skuId = null;
			while((skuId = dataio.readString()) != null) {
				skuIds.add(skuId);
			}
			
			Discount discount = current.get();
			if (discount != null) {
				RegistryMap<DiscountItem, String> items = discount.items;
				// Iterates backwards because removeItem deletes from this registry; items whose
				// SKU was bought before the save are dropped again.
				for (int i = items.size() - 1; i >= 0; i--) {
					DiscountItem item = items.get(i);
					if (!skuIds.contains(item.sku.id, false)) {
						removeItem(item);
					}
				}
			}
			
		}
	}	

	/**
	 * Does nothing while a discount is active. Otherwise it fills the filter from the player's
	 * level, status, offered list and cooldown state, keeps a single group and picks one info by
	 * weight.
	 */
	void activateDiscount() {
		if (current.isNotNull()) {
			return;
		}

		discountInfoFilter.levelMin = getLevelValue();
		discountInfoFilter.statusMin = getStatusValue();
		discountInfoFilter.offered = offered;
		discountInfoFilter.lastDiscount = lastDiscount;
		discountInfoFilter.cooldownInProgress = cooldownTimeout.isPending();
		
		Player player = zoo.player;		
		if (player != null) {
			// Without a player, the previous hasPurchases value stays in the filter.
			discountInfoFilter.hasPurchases = (zoo.player.billing.getPaymentCount() > 0);
		}

		Registry<DiscountInfo> registry = RegistryImpl.create();
		discountInfoFilter.list(discountInfos, registry);

		if (registry.size() > 0) {
			shrinkToSingleGroup(registry);

			float p = 0;
			for (DiscountInfo di : registry) {
				p += di.probability;
			}

			// Weighted pick: with probabilities 2 and 3, p is drawn up to 5; a draw of 3.5 leaves
			// 1.5 after the first info and -1.5 after the second, so the second is chosen.
			p = randomizer.randomFloat(p);
			DiscountInfo dialogForOpen = null;

			for (int i = 0; i < registry.size(); i++) {
				DiscountInfo di = registry.get(i);
				p -= di.probability;
				if (p <= 0) {
					dialogForOpen = di;
					break;
				}
			}

			firstActivateDiscount(dialogForOpen);
			save();
		} else {
			// When nothing is eligible, fall back to lastDiscount once its cooldown is over.
			handleNoOfferFound();
		}
	}

	/**
	 * Used for fresh activations; unlike activateDiscount(info), it cancels the cooldown, records
	 * the info as offered, resets the auto-open state and fires the open event.
	 */
	void firstActivateDiscount(DiscountInfo discount) {
		cooldownTimeout.cancel();

		LangHelper.addIfMissing(discount, offered);

		activateDiscount(discount);
		autoOpeningInProgress = false;
		autoOpened = false;
		open();
		
		// Same reminder delay as in load, measured from the timeout just scheduled.
		if (discount.pushNotificationTimeBeforeTimeout > 0) {
			long delta = (long) ((timeout.getTimeLeftSec() - discount.pushNotificationTimeBeforeTimeout)*1000);
			autoOpen.scheduleAfter(systemTimeTaskManager, delta, delta);
		}

	}

	/**
	 * Keeps only the infos of one group: the group of the first highPriority info, otherwise the
	 * group of the first entry. Other entries are removed in place, and i-- makes sure the next
	 * entry is not skipped.
	 */
	void shrinkToSingleGroup(Registry<DiscountInfo> registry) {
		int groupId = 0;
		for (int i = 0; i < registry.size(); i++) {
			DiscountInfo discountInfo = registry.get(i);
			if (discountInfo.highPriority) {
				groupId = discountInfo.groupId;
				break;
			}
		}

		for (int i = 0; i < registry.size(); i++) {
			DiscountInfo discountInfo = registry.get(i);
			if (groupId == 0) {
				groupId = discountInfo.groupId;
			} else {				
				if (discountInfo.groupId != groupId) {
					registry.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Builds and installs the discount without touching the cooldown or offered; load and the
	 * debug page call it directly.
	 */
	Discount activateDiscount(DiscountInfo info) {
		Discount discount = createDiscount(info, null);
		discount.updateFlags();
		
		current.set(discount);		
		timeout.scheduleAfter(info.timeout);

		viewed.setFalse();
		discountActivationTime = systime();
		save();

		return discount;
	}

	public void activateManually(String id) {
		DiscountInfo discountInfo = discountInfos.findById(id);
		if (discountInfo == null) {
			return;
		}

		// different from regular activation: now we can re-activate 'expired' discounts
		firstActivateDiscount(discountInfo);
	}

	/**
	 * With a null filter, every SKU pair becomes an item bound to its inapp. With a SKU id, only
	 * that pair is built and no inapp is bound, so the live offer is left untouched.
	 */
	private Discount createDiscount(DiscountInfo info, String filter) {
		Discount discount = new Discount();
		discount.parent = this;
		discount.info = info;
		String[] originalSkus = info.originalSkus;
		String[] discountSkus = info.discountSkus;
		int size = originalSkus.length;
		// The two SKU arrays are parallel: index i of originalSkus pairs with index i of
		// discountSkus.
		validate(discountSkus.length == size);
		for (int i = 0; i < size; i++) {
			String originalSkuId = originalSkus[i];
			String discountSkuId = discountSkus[i];
			
			if (filter != null && !filter.equals(discountSkuId)) {
				continue;
			}
						
			// The item comes from the context so its autowired Sku is injected before configure is
			// called.
			DiscountItem item = context.getBean(DiscountItem.class);
			item.discount = discount;
			item.id = originalSkuId;
			item.sku.configure(discountSkuId, item, zoo.executor);
			ResourceSku inapp = zoo.inapps.findInappBySku(originalSkuId);
			item.inapp = inapp;
			if (filter == null) {
				inapp.setDiscountItem(item);
			}
			discount.items.add(item);
			
			// Called for its side effect of creating the flag entry for this resource type.
			discount.getResourceDiscountFlag(inapp.info.resourceType);
		}
		return discount;
	}

	/**
	 * Unbinds every inapp and resets each item before emptying the registry, then stops both
	 * timers.
	 */
	protected void clearCurrent() {
		Discount discount = current.get();

		validate(discount != null);

		for (int i = 0; i < discount.items.size(); i++) {
			DiscountItem item = discount.items.get(i);
			if (item.inapp != null) {
				item.inapp.setDiscountItem(null);
			}
			item.reset();
		}

		discount.items.clear();
		current.setNull();
		timeout.cancel();
		autoOpen.cancel();		
		save();
	}
	
	protected void open() {
		Discount discount = current.get();
		
		validate(discount != null);		
		fireEvent(ZooEventType.discountAutoOpen, discount);		
	}

	/**
	 * Opens only if no automatic open has been shown for this discount yet.
	 */
	public void autoOpen() {
		if (autoOpened == false) {
			autoOpeningInProgress = true;
			open();			
		}
	}

	/**
	 * Called when the dialog is displayed; it turns a pending automatic open into autoOpened.
	 */
	public void dialogShown() {
		if (viewed.getBoolean() == false) {
			viewed.setTrue();
			save();
		}

		if (autoOpeningInProgress) {
			autoOpeningInProgress = false;
			autoOpened = true;
			save();
		}
	}

	/**
	 * The cooldown is skipped when the computed length is zero or negative.
	 */
	void scheduleCooldown(DiscountInfo discountInfo) {
		if (!discountInfo.singleOffer) {
			lastDiscount = discountInfo;
		}
		
		long delta = calculateTotalDuration(discountInfo);
		if (delta > 0) {
			cooldownTimeout.scheduleAfter(delta);
		}
	}
	
	/**
	 * Returns the remaining cooldown in milliseconds. Example: coolDownDays 2 gives 172800 s, and
	 * 7200 s since activation leaves 165600 s, returned as 165,600,000. The seconds value is cast
	 * to long before the ×1000, so fractions of a second are dropped.
	 */
	long calculateTotalDuration(DiscountInfo info) {

		// in seconds
		float durationSinceStartOfDiscount = (systime() - discountActivationTime) / 1000f;
		float durationSinceLastPurchase;
		float durationOfCoolDown;
		// With a purchase recorded and a purchase-based cooldown, elapsed time counts from
		// whichever is later, the purchase or the activation.
		if (lastPurchaseTime == 0 || info.coolDownSincePurchaseDays <= 0) {
			 if (info.coolDownDays <= 0) {
				 return 0;
			 }
			 
			 durationOfCoolDown = info.coolDownDays * 24 * 3600;
			 durationSinceLastPurchase = durationSinceStartOfDiscount;
		} else {
			durationSinceLastPurchase = (systime() - lastPurchaseTime) / 1000f;
			durationOfCoolDown = info.coolDownSincePurchaseDays * 24 * 3600;
			durationSinceLastPurchase = Math.min(durationSinceLastPurchase, durationSinceStartOfDiscount);
		}
			
		long duration = (long) (durationOfCoolDown - durationSinceLastPurchase) * 1000;		

		return duration;
	}

	public void handleNoOfferFound() {
		if (this.lastDiscount != null && !cooldownTimeout.isPending()) {
			firstActivateDiscount(this.lastDiscount);
		}
	}
	

	/**
	 * Version written with saves; load checks it for autoOpened (>0), lastPurchaseTime (>1),
	 * activation time (>2) and the SKU list (>=4).
	 */
	@Override
	public byte getVersion() {
		return 4;
	}

	@Override
	public String getHttpPath() {
		return "/zoo-" + getSimpleName();
	}	

	/**
	 * Debug commands: forceTimeout and forceCooldown reschedule the timers, and any info id
	 * replaces the current discount with that info.
	 */
	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
		
		String cmd = request.getCmd();
		DiscountInfo dialogInfo = discountInfos.findById(cmd);
		if ("forceTimeout".equals(cmd)) {
			timeout.scheduleAfter(5);
		} else if ("forceCooldown".equals(cmd)) {
			cooldownTimeout.scheduleAfter(5);
		} else if (dialogInfo != null) {
			if (current.isNotNull()) {
				clearCurrent();
			}
			activateDiscount(dialogInfo);
		}
	}
	
	@Override
	public void processResponse(HttpResponse response, HtmlWriter out) {
		super.processResponse(response, out);

		out.commandsForm("refresh", "forceTimeout", "forceCooldown");		
		
		out.form();
		for (DiscountInfo dialogInfo : discountInfos) {
			out.submit("cmd", dialogInfo.id);
		}
		out.endForm();
		
		
		Discount discount = current.get();
		out.propertyTable(
			"current", discount == null ? null : discount.getId(),
			"timeout", this.timeout,
			"cooldownTimeout", this.cooldownTimeout,
			"timeoutLocked", this.timeoutLocked
		);
		
		if (discount != null) {
			out.h3("items");
			out.tableHeader("#", "skuId", "sku", "inapp");
			Iterable<DiscountItem> values = discount.items;
			for (DiscountItem di : values) {
				out.tr().tdRowNum()
					.td(di.id)
					.td(di.sku)
					.td(di.inapp)
					.endTr();
			}
			out.endTable();
			
			out.h3("flags");
			out.tableHeader("#", "resource", "flag");
			Map<ResourceType, MBooleanHolder> set = discount.resourceDiscountFlags;
			for (Map.Entry<ResourceType, MBooleanHolder> e : set.entrySet()) {
				ResourceType key = e.getKey();
				MBooleanHolder value = e.getValue();
				out.tr().tdRowNum()
					.td(key)
					.td(Boolean.valueOf(value.getBoolean()))
					.endTr();
			}
			out.endTable();
		}
		
	}
	
	public void lockTimeout(boolean lock) {
		log.debugMethod("lock", lock);
		this.timeoutLocked = lock;
		
		// a timeout that fired while locked was ignored by onTimeout, handle it now
		if (!lock && !timeout.isPending()) {
			onTimeout();
		}
	}
	
	/**
	 * Builds a temporary discount for the first info that lists this SKU and returns its
	 * configured Sku; returns null if no info lists it.
	 */
	public Sku resolveMatchingDiscountBySku(String skuId) {
		for (int i = 0; i < discountInfos.size(); i++) {
			DiscountInfo info = discountInfos.getByIndex(i);
			if (info.discountSkus != null) {
				for (int j = 0; j < info.discountSkus.length; j++) {
					if (skuId.equals(info.discountSkus[j])) {
						Discount createDiscount = createDiscount(info, skuId);
						for (int k = 0; k < createDiscount.items.size(); k++) {
							DiscountItem di = createDiscount.items.get(k);
							if (skuId.equals(di.sku.id)) {
								return di.sku;
							}
						}
					}
				}
			}				
		}
		return null;
	}
}

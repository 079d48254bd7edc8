/*
 * Runs the beaver feature, which offers to swap an obstacle, or fill an empty slot, for a
 * decoration in exchange for money. When a sector is bought or the unlock level is claimed, a
 * pending offer is picked: a pairing of an obstacle type with a decoration. Interacting with an
 * obstacle of that type turns the pairing into an active offer, which is a bubble unit with a
 * price and a timeout. After every sector is bought, start() also makes an offer without an
 * obstacle every few days. A beaver unit is kept on the map only while active offers exist, and
 * all this state goes through save and load.
 */
package com.cm.gfarm.api.zoo.model.beaver;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.obstacles.ObstacleSelection;
import com.cm.gfarm.api.zoo.model.sectors.Sector;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprVar;

public class Beaver extends ZooAdapter {

	/**
	 * Resolved in init from beaverInfo.beaverId; createBeaver uses it to create the unit and to
	 * set its movement velocity.
	 */
	public VisitorInfo beaverVisitorInfo;

	@Autowired
	public VisitorApi visitorApi;

	@Info
	public BeaverInfo beaverInfo;

	@Info
	public InfoSet<BeaverOfferInfo> beaverOffers;

	/**
	 * Pairings chosen ahead of time and not yet shown on the map; activateOffer removes an entry
	 * when it turns into an active offer.
	 */
	public final Array<BeaverPendingOffer> pendingOffers = LangHelper.<BeaverPendingOffer> array();

	/**
	 * Each entry is a component of its own bubble unit; updateBeaver keeps the beaver unit present
	 * only while this holds at least one entry.
	 */
	public final Registry<BeaverOffer> activeOffers = LangHelper.<BeaverOffer> registry();

	@Autowired
	public @Bind(".activeOffers")
	SingleSelection<BeaverOffer> offerSelection;

	@Autowired
	public @Bind(".zoo.resources")
	Price price;

	/**
	 * Its id is set in init from beaverInfo.offerUnitId, so init must run before any createOffer
	 * call, including those made from load.
	 */
	public final ObjInfo obstacleBubbleObjInfo = new ObjInfo();

	/**
	 * Goes down by one on each sector purchase, and an offer is tried at zero or below. It is
	 * reset to createOfferForEachSector only when a pending offer is actually found, so with a
	 * value of 3 purchases leave 2, 1, 0 and the third one tries.
	 */
	int sectorCounter;

	/**
	 * -1 means no generation is scheduled; otherwise it holds the zoo day on or after which
	 * start() makes an offer with createOffer2.
	 */
	int offer2GenerationDay = -1;

	final XprVar varK = new XprVar("K");

	final XprVar varLvl = new XprVar("lvl");

	/**
	 * K and lvl are set just before each price evaluation in createOffer, so the context holds
	 * only the values of the latest call.
	 */
	public final XprContext xprContext = new XprContext(varK, varLvl);

	@Override
	public void init() {
		super.init();

		obstacleBubbleObjInfo.id = beaverInfo.offerUnitId;

		beaverVisitorInfo = visitorApi.visitors.getById(beaverInfo.beaverId);
	}

	@Override
	public void start() {
		super.start();
		// The next date is counted from today, not from the date that was due, so several missed
		// intervals still yield only one offer.
		int day = zoo.metrics.getDay();
		if (!isLocked()) {
			if (offer2GenerationDay != -1 && offer2GenerationDay <= day) {
				createOffer2();
				offer2GenerationDay = day + beaverInfo.offer2GenerationIntervalDays;
				save();
			}
		}

		if (!isLocked()) {
			// Schedules generation when the sectors are already exhausted but no date exists yet,
			// for example with state that was never scheduled through sectorBuy.
			if (offer2GenerationDay == -1) {
				int numRemainingSectors = zoo.sectors.getNumRemainingSectors();
				if (numRemainingSectors == 0) {
					offer2GenerationDay = zoo.metrics.getDay() + beaverInfo.offer2GenerationIntervalDays;
					save();
				}
			}
		}

		// Creates or removes the beaver unit so that it matches the active offers that load or
		// createOffer2 produced.
		updateBeaver();
	}

	/**
	 * Generates random offers if we've run out of sectors
	 */
	void createOffer2() {
		// addPendingOffer both picks a pairing and appends it; activateOffer then takes it off the
		// list again and shows it without an obstacle.
		BeaverPendingOffer offer = addPendingOffer(null);
		if (offer == null) {
			//let's start new one, out of nowhere
			Array<String> decorations = LangHelper.<String> array();
			for (BeaverOfferInfo boInfo : beaverOffers) {
				for (String decoId : boInfo.decorations) {
					if (canOfferDecoration(decoId)) {
						decorations.add(decoId);
					}
				}
			}
			if (decorations.size > 0) {
				String decoId = randomizer.randomElement(decorations);
				BuildingInfo decoInfo = zoo.buildingApi.getBuildingInfo(decoId);
				createOffer(decoInfo, null);
			}
		} else {
			//we have a pending offer, simply show it
			activateOffer(offer, null);
		}
	}

	/**
	 * Returns the first BeaverComponent that getComponents reports, or null.
	 */
	BeaverComponent findBeaver() {
		Array<BeaverComponent> beavers = getComponents(BeaverComponent.class);
		return beavers.size > 0 ? beavers.get(0) : null;
	}

	void updateBeaver() {
		BeaverComponent beaver = findBeaver();
		boolean offersLeft = activeOffers.size() > 0;

		if (beaver == null && offersLeft) {
			createBeaver();
		} else if (beaver != null && !offersLeft) {
			beaver.removeUnit();
		}

		syncTaskProgressBubbles(false);
	}

	/**
	 * For the selected offer, shows a progress bubble for its timeout task while the task is
	 * pending, and removes it otherwise. selectOffer passes forceRemove=true so the old bubble
	 * goes before the selection changes.
	 */
	private void syncTaskProgressBubbles(boolean forceRemove) {
		BeaverComponent beaver = findBeaver();
		if (beaver != null && !beaver.isRemoved()) {
			BeaverOffer offer = offerSelection.getSelectedValue();
			if (offer != null) {
				if (forceRemove || !offer.timeout.isPending()) {
					TaskProgressBubble.removeSafe(beaver);
				} else {
					TaskProgressBubble.addSafe(offer.timeout.getTask().getTask(), offer, false, false);
				}
			}
		}
	}

	void createBeaver() {
		// The beaver appears on the BEAVER_SPOT magic cell; tapping it shows the selected offer,
		// or the first one.
		final ZooCell cell = zoo.cells.findMagicSpot(MagicSpotType.BEAVER_SPOT);
		Unit beaver = zoo.createUnit(beaverVisitorInfo, cell.getX(), cell.getY());
		Obj beaverObj = beaver.get(Obj.class);
		beaverObj.tapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
			@Override
			public Boolean call(Obj payload, Boolean processed) {
				// If an earlier handler already processed the tap, this one does nothing and
				// returns false.
				if (processed) {
					return false;
				}

				showOffer(null);

				return true;
			}
		};
		// The unit is registered as movable and tagged with BeaverComponent before add(), so
		// findBeaver can locate it once it is live.
		zoo.movables.addMovable(beaverObj, beaverVisitorInfo.velocity);
		beaver.addComponent(BeaverComponent.class).beaver = this;
		beaver.add();
	}

	@Override
	public void clear() {
		super.clear();
		// Resets the counter and the schedule to their initial values, so the next unlock or
		// purchase starts over.
		activeOffers.removeAll();
		pendingOffers.clear();
		sectorCounter = 0;
		offer2GenerationDay = -1;
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType eventType) {
		switch (eventType) {
		case sectorBuy:
			if (isLocked()) {
				break;
			}

			// The bought sector narrows the search in addPendingOffer to obstacles inside its
			// bounds first.
			Sector sector = (Sector) event.getPayload();

			boolean createOffer = false;
			boolean lastSector = zoo.sectors.getNumRemainingSectors() == 0;

			// The last sector forces an attempt whatever the counter. If no pairing is found, the
			// counter stays at zero or below and the next purchase tries again.
			if (--sectorCounter <= 0 || lastSector) {
				createOffer = true;
			}

			if (createOffer) {
				BeaverPendingOffer pendingOffer = addPendingOffer(sector);
				if (pendingOffer != null) {
					sectorCounter = beaverInfo.createOfferForEachSector;
				}
			}

			// From now on, offers come only through the day-based generation in start().
			if (lastSector) {
				offer2GenerationDay = zoo.metrics.getDay() + beaverInfo.offer2GenerationIntervalDays;
			}

			save();
			break;
		case playerLevelUpClaimed:
			// Fires only at the exact unlock level: it seeds the first pending offer and starts
			// the sector countdown.
			if (getLevelValue() == beaverInfo.unlockLevel) {
				addPendingOffer(null);
				sectorCounter = beaverInfo.createOfferForEachSector;
				save();
			}
			break;
		case obstacleBeforeInteract:
			onObstacleBeforeInteract((ObstacleSelection) event.getPayload());
			break;
		case obstacleBeforeSelect:
			// cancelInProgress is set while decline itself selects the obstacle, so the beaver
			// does not intercept that selection.
			if (isLocked() || cancelInProgress) {
				break;
			}
			Obstacle obstacle = (Obstacle) event.getPayload();
			// Tapping an obstacle that carries an active offer cancels the normal selection and
			// shows the offer instead.
			BeaverOffer offer = findOffer(obstacle);
			if (offer != null) {
				obstacle.obstacles.cancelSelect();
				showOffer(offer);
			}
			break;

		}
	}

	boolean isLocked() {
		return getLevelValue() < beaverInfo.unlockLevel;
	}

	/**
	 * Matches the obstacle instance by identity and scans from the newest offer; returns null if
	 * none matches.
	 */
	BeaverOffer findOffer(Obstacle obstacle) {
		for (int i = activeOffers.size() - 1; i >= 0; i--) {
			BeaverOffer offer = activeOffers.get(i);
			if (offer.obstacle == obstacle) {
				return offer;
			}
		}
		return null;
	}

	/**
	 * Gathers every eligible pairing, picks one at random, appends it and saves. Returns null, and
	 * changes nothing, when no obstacle qualifies.
	 */
	BeaverPendingOffer addPendingOffer(Sector sector) {
		BeaverPendingOffer pendingOffer = null;
		Array<BeaverPendingOffer> found = LangHelper.<BeaverPendingOffer> array();
		createPendingOffers(sector, true, found, LangHelper.<BuildingInfo> array());
		if (found.size > 0) {
			pendingOffer = randomizer.randomElement(found);
			pendingOffers.add(pendingOffer);
			save();
		}
		return pendingOffer;
	}

	void onObstacleBeforeInteract(ObstacleSelection sel) {
		if (isLocked() || cancelInProgress) {
			return;
		}

		Obstacle obstacle = sel.getModel();
		for (BeaverPendingOffer offer : pendingOffers) {
			// Compares obstacle types, not instances, so any obstacle of the pending type triggers
			// the offer, which is then bound to that specific obstacle.
			if (offer.obstacle == obstacle.info) {
				sel.cancelInteract();
				activateOffer(offer, obstacle);
				save();
				break;
			}
		}
	}

	BeaverOffer activateOffer(BeaverPendingOffer offer, Obstacle obstacle) {
		pendingOffers.removeValue(offer, true);
		return createOffer(offer.decoration, obstacle);
	}

	/**
	 * The price comes from the configured expression with K = decoration.beaverK and lvl = the
	 * player level. offerTimeout is in seconds, so 30.5 becomes 30500 ms.
	 */
	BeaverOffer createOffer(BuildingInfo decoration, Obstacle obstacle) {
		varK.setFloat(decoration.beaverK);
		varLvl.setInt(getLevelValue());
		int price = beaverInfo.price.eval(xprContext).getInt();
		long timeout = (long) (beaverInfo.offerTimeout * 1000f);
		return createOffer(obstacle, decoration, price, timeout, systime() + timeout);
	}

	/**
	 * Shared by all offer bubbles; it finds the offer through the BeaverOffer component of the
	 * tapped Obj.
	 */
	final Callable.CRP2<Boolean, Obj, Boolean> offerTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
		@Override
		public Boolean call(Obj payload, Boolean processed) {
			if (processed) {
				return false;
			}

			BeaverOffer offer = payload.get(BeaverOffer.class);
			showOffer(offer);
			return true;
		}
	};

	final Callable.CP<Unit> offerTimeoutCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit unit) {
			BeaverOffer offer = unit.get(BeaverOffer.class);
			onTimeout(offer);
		}

	};

	/**
	 * An offer without an obstacle is placed at cell (0,0). endTime is passed explicitly so that
	 * load can restore a remaining time. After the unit is added, the offer is registered and
	 * selected, then updateBeaver creates the beaver if this is the first offer.
	 */
	BeaverOffer createOffer(Obstacle obstacle, BuildingInfo decoration, int price, long timeoutMs, long endTime) {
		short x = 0;
		short y = 0;
		if (obstacle != null) {
			ZooCell cell = obstacle.cell;
			x = cell.getX();
			y = cell.getY();
		}

		Unit u = zoo.createUnit(obstacleBubbleObjInfo, x, y);
		BeaverOffer offer = u.addComponent(BeaverOffer.class);
		offer.beaver = this;
		offer.obstacle = obstacle;
		offer.decoration = decoration;
		offer.timeout.schedule(offerTimeoutCallback, timeoutMs, endTime);
		offer.price = price;
		u.get(Obj.class).tapHandler = offerTapHandler;
		u.addComponent(Bubble.class).id = beaverInfo.obstacleBubbleId;
		u.add();
		activeOffers.add(offer);
		selectOffer(offer);

		fireEvent(ZooEventType.beaverOfferShow, offer);
		updateBeaver();
		save();
		return offer;
	}

	/**
	 * Falls back first to the current selection, then to the first active offer. With no offers it
	 * selects and announces null.
	 */
	public void showOffer(BeaverOffer offer) {
		if (offer == null) {
			offer = offerSelection.getSelectedValue();
			if (offer == null) {
				if (activeOffers.size() > 0) {
					offer = activeOffers.get(0);
				}
			}
		}
		selectOffer(offer);

		fireEvent(ZooEventType.beaverOfferShow, offer);
	}

	/**
	 * Collects at most one pairing per obstacle type that is not already pending, and widens the
	 * search when nothing is found: from bought cells inside the sector, to bought cells anywhere,
	 * to unbought cells anywhere.
	 */
	void createPendingOffers(Sector sector, boolean bought, Array<BeaverPendingOffer> pendingOffers, Array<BuildingInfo> usedInfos) {
		for (Obstacle obstacle : zoo.obstacles.obstacles) {
			BuildingInfo info = obstacle.info;

			if (usedInfos.contains(info, true)) {
				continue;
			}

			//check pending
			boolean found = false;
			for (BeaverPendingOffer offer : this.pendingOffers) {
				if (offer.obstacle == info) {
					found = true;
					break;
				}
			}
			if (found) {
				continue;
			}

			ZooCell cell = obstacle.cell;
			if (sector != null && !sector.bounds.contains(cell.getX(), cell.getY())) {
				continue;
			}

			// !(a ^ b) means a == b: the cell's bought state must match the bought argument.
			if (! (cell.isBought() ^ bought)) {
				BeaverPendingOffer pendingOffer = createPendingOffer(obstacle);
				if (pendingOffer != null) {
					pendingOffers.add(pendingOffer);
				}
				// The type is recorded even when createPendingOffer returned null, so the wider
				// passes do not test it again.
				usedInfos.add(info);
			}
		}

		if (pendingOffers.size == 0) {
			if (sector != null) {
				// The call with sector null and bought true can itself fall through to the
				// unbought pass, which gives the full three-step widening.
				createPendingOffers(null, true, pendingOffers, usedInfos);
			} else if (bought) {
				createPendingOffers(null, false, pendingOffers, usedInfos);
			}
		}
	}

	/**
	 * Uses the first offer info that lists this obstacle's id and the first of its decorations
	 * that canOfferDecoration allows. Returns null if none qualifies.
	 */
	BeaverPendingOffer createPendingOffer(Obstacle obstacle) {
		for (BeaverOfferInfo info : beaverOffers) {
			for (String obsId : info.obstacles) {
				if (obsId.equals(obstacle.info.id)) {
					for (String decoId : info.decorations) {
						if (canOfferDecoration(decoId)) {
							BeaverPendingOffer offer = new BeaverPendingOffer();
							offer.obstacle = zoo.buildingApi.obstacles.getById(obsId);
							offer.decoration = zoo.buildingApi.decorations.getById(decoId);
							return offer;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * A decoration is offerable only if it is not built, not in the warehouse, and not already in
	 * a pending or an active offer.
	 */
	boolean canOfferDecoration(String decoId) {
		// if we already have it built, skip it
		if (zoo.buildings.findBuilding(decoId) != null) {
			return false;
		}

		if (zoo.warehouse.findBuildingSlot(decoId) != null) {
			return false;
		}

		// if we already have it in a pending offer, skip it
		for (BeaverPendingOffer offer : pendingOffers) {
			if (offer.decoration.id.equals(decoId)) {
				return false;
			}
		}

		// if we already have it in an active offer, skip it
		for (int i = activeOffers.size() - 1; i >= 0; i--) {
			BeaverOffer offer = activeOffers.get(i);
			if (offer.decoration.id.equals(decoId)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void save(DataIO output) {
		output.writeInt(sectorCounter);
		output.writeInt(offer2GenerationDay);
		output.writeSize(pendingOffers);
		for (BeaverPendingOffer offer : pendingOffers) {
			output.writeIdHash(offer.decoration);
			output.writeIdHash(offer.obstacle);
		}
		output.writeSize(activeOffers);
		for (BeaverOffer offer : activeOffers) {
			output.writeIdHash(offer.decoration);
			// Stores the obstacle by its cell, or null for an offer without an obstacle; load
			// resolves whatever obstacle stands on that cell.
			ZooCell cell = offer.obstacle == null ? null : offer.obstacle.cell;
			writeCellAsInt(cell, output);
			output.writeTask(offer.timeout);
			output.writeInt(offer.price);
		}
	}

	@Override
	public void load(DataIO input) {
		sectorCounter = input.readInt();
		offer2GenerationDay = input.readInt();
		int size = input.readSize();
		for (int i = 0; i < size; i++) {
			BeaverPendingOffer offer = new BeaverPendingOffer();
			offer.decoration = input.readIdHashSafe(zoo.buildingApi.decorations);
			offer.obstacle = input.readIdHashSafe(zoo.buildingApi.obstacles);
			// Pending entries whose ids no longer resolve are dropped.
			if (offer.decoration != null && offer.obstacle != null) {
				pendingOffers.add(offer);
			}
		}
		size = input.readSize();
		for (int i = 0; i < size; i++) {
			BuildingInfo decoration = input.readIdHashSafe(zoo.buildingApi.decorations);
			ZooCell cell = readCellAsInt(input);
			Obstacle obstacle = cell == null ? null : cell.getObstacle();
			long timeEnd = input.readTaskTime();
			long timeout = (long) (beaverInfo.offerTimeout * 1000f);
			long timeEndDef = systime() + timeout;
			// Caps the restored end at now plus one full timeout: a saved end 5 minutes away with
			// a 60 s timeout becomes now+60 s.
			long timeEndFinal = timeEnd <= timeEndDef ? timeEnd : timeEndDef;
			int price = input.readInt();
			// Fields are read even for unresolved decorations so the stream stays aligned for the
			// next entry.
			if (decoration != null) {
				createOffer(obstacle, decoration, price, timeout, timeEndFinal);
			}
		}
	}

	@Override
	public void processRequest(HttpRequest req) {
		String cmd = req.getParameter("cmd");
		if ("selectObstacle".equals(cmd)) {
			String obsId = req.getParameter("obstacleId");
			for (Obstacle obstacle : zoo.obstacles.obstacles) {
				final ZooCell cell = obstacle.cell;
				// Selects the first obstacle with the given id whose cell lies in an opened
				// sector.
				if (obstacle.info.id.equals(obsId) && zoo.sectors.isCellInOpenedSector(cell.getX(), cell.getY())) {
					obstacle.select();
					viewportCenterCell(cell);
					return;
				}
			}
		} else if ("centerBeaver".equals(cmd)) {
			BeaverComponent beaver = findBeaver();
			if (beaver != null) {
				viewportCenterUnit(beaver);
			}
		} else if ("createPendingOffer".equals(cmd)) {
			addPendingOffer(null);
		} else if ("createOffer2".equals(cmd)) {
			createOffer2();
		} else if ("10sec".equals(cmd)) {
			int offerHash = req.getInt("offerHash");
			BeaverOffer offer = activeOffers.findByHash(offerHash);
			SystemTimeTask task = offer.timeout.getTask().getTask();
			// Leaves 10 seconds on the timer: 70 s left gives sec=60, and addTime(-60) leaves 10
			// s.
			float sec = task.getTimeLeftSec() - 10f;
			task.addTime(-sec);
		}
	}

	@Override
	public void processResponse(HttpResponse resp, HtmlWriter w) {
		super.processResponse(resp, w);

		w.commandsForm("refresh", "centerBeaver", "createPendingOffer", "createOffer2");
		w.propertyTable("sectorCounter", sectorCounter, "day", zoo.metrics.getDay(), "offer2GenerationDay", offer2GenerationDay);

		w.h3("pendingOffers");
		w.tableHeader("#", "obstacle", "decoration", "actions");
		for (int i = 0; i < pendingOffers.size; i++) {
			BeaverPendingOffer offer = pendingOffers.get(i);
			w.tr().td(i + 1).td(offer.obstacle.id).td(offer.decoration.id);
			w.td();

			w.form().inputHidden("obstacleId", offer.obstacle.id).submit("cmd", "selectObstacle").endForm();

			w.endTd();
			w.endTr();
		}
		w.endTable();

		w.h3("activeOffers");
		w.tableHeader("#", "obstacle", "decoration", "timeout", "actions");
		for (int i = 0; i < activeOffers.size(); i++) {
			BeaverOffer offer = activeOffers.get(i);
			String obs = null;
			Obstacle obstacle = offer.obstacle;
			if (obstacle != null) {
				ZooCell cell = obstacle.cell;
				obs = obstacle.info.id + ":" + cell.getX() + "." + cell.getY();
			}
			w.tr().td(i + 1).td(obs).td(offer.decoration.id).td(offer.timeout);
			// The hash identifies the offer for the 10sec command, through
			// activeOffers.findByHash.
			w.td().form().inputHidden("offerHash", offer.hashCode()).submit("cmd", "10sec").endForm().endTd();
			w.endTr();
		}
		w.endTable();
	}

	/**
	 * True only while decline drives the obstacle's select/interact, so that onZooEvent and
	 * onObstacleBeforeInteract let them pass.
	 */
	boolean cancelInProgress;

	public void accept(BeaverOffer offer) {
		// Charges the price in money. If that fails, only the insufficient-resources event fires
		// and the offer stays active.
		if (resources.sub(ExpenseType.beaverOfferAccept, offer, ResourceType.MONEY, offer.price)) {
			fireEvent(ZooEventType.beaverOfferAccept, offer);
			Obstacle obstacle = offer.obstacle;
			if (obstacle != null) {
				// The cell is read before removeSilent so the decoration can be built where the
				// obstacle stood.
				ZooCell cell = obstacle.cell;
				obstacle.removeSilent();
				zoo.buildings.build(offer.decoration, cell);
			} else {
				// Offers without an obstacle deliver the decoration to the warehouse instead.
				zoo.warehouse.storeBuilding(offer.decoration);
			}
			removeOffer(offer);
		} else {
			fireEvent(ZooEventType.beaverOfferAcceptInsufficientResources, offer);
		}
	}

	public void decline(BeaverOffer offer) {
		cancelInProgress = true;
		fireEvent(ZooEventType.beaverOfferDecline, offer);
		Obstacle obstacle = offer.obstacle;
		if (obstacle != null) {
			// The obstacle's regular interaction runs with focus disabled once the offer is
			// declined.
			ObstacleSelection selection = obstacle.obstacles.obstacleSelection;
			selection.disableFocus();
			obstacle.select();
			selection.interact();
		}
		removeOffer(offer);
		cancelInProgress = false;
		save();
	}

	/**
	 * Saves and then updates the beaver, which removes the beaver unit when the last offer goes.
	 */
	void removeOffer(BeaverOffer offer) {
		activeOffers.remove(offer);
		offer.removeUnit();
		save();
		updateBeaver();
	}

	/**
	 * Leaves the offer active and only centers the view on the beaver.
	 */
	public void postpone(BeaverOffer offer) {
		fireEvent(ZooEventType.beaverOfferPostpone, offer);
		BeaverComponent beaver = findBeaver();
		fireEvent(ZooEventType.viewportCenterUnit, beaver);
	}

	public void onTimeout(BeaverOffer offer) {
		fireEvent(ZooEventType.beaverOfferTimeout, offer);
		removeOffer(offer);
	}

	BeaverOffer selectOffer(BeaverOffer offer) {
		syncTaskProgressBubbles(true);
		offerSelection.select(offer);
		return offer;
	}

	@Override
	public String getHttpPath() {
		return "/zoo-beaver";
	}

}

/*
 * Models a zoo's pearl shell as a cycle of three states: watering, then timed production, then
 * collection, after which the shell goes back to watering. The shell can be watered by paying
 * tokens. It can also be watered by a friend who answers a help ticket filed through the network
 * adapter, or, in a visited zoo, by the visiting player tapping it; taps arrive through call
 * because this component is the building's tap handler. Three durable schedulers do the background
 * work: one ends production, one polls the pending help ticket, and one asks the server for
 * another zoo needing help and spawns a shell visitor to offer it. afterStart finds the shell
 * building, pays out pearls earned while visiting other zoos and works out the current state,
 * while save and load persist the fields in one fixed order.
 */
package com.cm.gfarm.api.zoo.model.shell;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.unlocks.Unlock;
import com.cm.gfarm.net.ZooNetAdapter;
import com.cm.gfarm.net.ZooNetCallback;
import com.cm.gfarm.thrift.api.SeashellWateringInfo;
import com.cm.gfarm.thrift.api.WateringStatus;

import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.Dir;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Serves as the building's tap callback: the first argument is the tapped object and the second a
 * flag, and the result tells whether the tap was consumed.
 */
public class Shell extends ZooAdapter implements Callable.CRP2<Boolean, Obj, Boolean> {
	/**
	 * Matched against ShellUpgradeInfo.level in getShellProductionCapacity; it is reset in clear
	 * but is neither saved nor loaded here.
	 */
	public final MIntHolder upgradeLevel = new MIntHolder();
	/**
	 * Set when production starts after watering and cleared on collection; when no production
	 * timer is pending, true makes getShellState report collection.
	 */
	public final MBooleanHolder shellWatered = new MBooleanHolder();

	public Building shellBuilding;

	/**
	 * Fires when the production timer ends. In the player's own zoo it switches to collection,
	 * notifies listeners, persists, and then removes the progress bubble, because the state is no
	 * longer production.
	 */
	@Bind(".systemTimeTaskManagerDurable")
	public final SystemTimeScheduler pearlProductionScheduler = new SystemTimeScheduler() {

		@Override
		public void exec() {
			if(Shell.this.zoo.isVisiting()) {
				// no pearl production in a visited zoo
				return;
			}
			Shell.this.shellState.set(ShellState.collection);
			Shell.this.fireEvent(ZooEventType.shellProductionFinished, Shell.this);
			Shell.this.save();
			Shell.this.syncTaskProgressBubbles();
		};
	};

	/**
	 * Starts in watering, and clear resets it to that value; afterStart overwrites it with the
	 * derived state.
	 */
	public final Holder<ShellState> shellState = Holder.Impl.create(ShellState.watering);

	/**
	 * Counts other zoos' shells watered while visiting; the next afterStart in the player's own
	 * zoo pays one pearl for each and resets it to zero.
	 */
	public MIntHolder numVisitShellsWatered = new MIntHolder();

    @Info
    public ShellInfo shellInfo;

    @Info
    public InfoSet<ShellUpgradeInfo> shellUpgrades;

    @Autowired
    public VisitorApi visitorApi;

    /**
     * Zoo id the server returned as needing help; while it is non-null, no new help-needed request
     * is made, and a visited shell is forced into watering.
     */
    public String shellWateringHelpZooId;
    
    /**
     * Ticket returned for the friends' help request; while it is non-null the poller checks its
     * status, and watering the shell clears it.
     */
    public String shellWateringTicketRequestId;
    /**
     * Once set, a visited shell no longer falls into watering through the unwatered-and-unlocked
     * branch of getVisitShellState.
     */
    public boolean wateredVisitedShell;
    public int numVisitShellsWateredByRequest;
    /**
     * True from sending the help request until its reply or error, so a second request is refused
     * meanwhile.
     */
    public boolean awaitingHelpTicketResponse;

    /**
     * periodically checks the status of the pending watering help ticket
     */
    @Bind(".systemTimeTaskManagerDurable")
    private final SystemTimeScheduler playedTimeUpdateScheduler = new SystemTimeScheduler() {
		// Polls only in the player's own zoo, with an unlocked building and an existing ticket,
		// but reschedules itself every time, so polling runs until clear cancels it.
		@Override
		public void exec() {
			if(!Shell.this.zoo.isVisiting()) {
				if(Shell.this.shellBuilding != null && !Shell.this.shellBuilding.isLocked()) {
					if(Shell.this.shellWateringTicketRequestId != null) {
						Shell.this.checkWateringHelpTicketStatus();
					}
				}
			}
			
			scheduleAfter(Shell.this.shellInfo.wateringTicketCheckDelay);
		}
	};

    /**
     * Set in afterStart from the building's lock in the player's own zoo, or by the
     * fake-production tutorial step; call ignores taps until it is true.
     */
    public boolean playerShellUnlocked;
    /**
     * true if Player has watered own shell for tokens
     */
	public boolean playerShellWateredForTokens;
	/**
	 * Set on the first collection and saved; only clear resets it.
	 */
	public boolean shellPearlsCollected;
	
	@Bind(".systemTimeTaskManagerDurable")
	public final SystemTimeScheduler helpNeededCheckScheduler = new SystemTimeScheduler() {
		@Override
		public void exec() {
			// Reschedules before acting, so the check recurs every helpNeededCheckDelay seconds
			// whether or not a request is sent.
			scheduleAfter(Shell.this.shellInfo.helpNeededCheckDelay);
			// Skipped while a help offer is pending, that is, while shellWateringHelpZooId is set.
			if(!Shell.this.zoo.isVisiting() && Shell.this.shellBuilding != null && !Shell.this.shellBuilding.isLocked()
					&& Shell.this.shellWateringHelpZooId == null) {
				Shell.this.requestZooForWateringHelp();
			}
			// Saves even when nothing was requested, because save writes this scheduler's new
			// timing.
			Shell.this.save();
		}

	};

    /**
     * Holds the single visitor unit; createShellVisitor fills it only when it is empty, and
     * visitorRequestRefuse empties it.
     */
    public final Holder<ShellVisitor> shellVisitor = new Holder.Impl<ShellVisitor>();

    /**
     * A single Price instance bound to the zoo resources and reused by
     * getShellWateringPurchasePrice.
     */
    @Bind(".zoo.resources")
	public final Price wateringPrice = new Price();

	/**
	 * Seeded from the system time in afterStart and kept apart from the unit manager's randomizer;
	 * only the visited-zoo watering roll uses it.
	 */
	final Randomizer randomRandomizer = new Randomizer();

	/**
	 * @return true if network unavailable or backend is under maintenance
	 */
	private boolean checkNet(boolean check) {
		// A true result tells the caller to abort. Having no application or no player counts as
		// unavailable, and otherwise maintenance or offline mode, checked by the adapter with the
		// given flag, also yields true.
		Player player = zoo.player;
		Application app = Gdx.app;
		if (app == null || player == null) {
			return true;
		}

		ZooNetAdapter api = zoo.player.zooNetAdapter;
		boolean checkMaintenance = api.checkMaintenance(check);
		if (checkMaintenance) {
			return true;
		}
		if (api.checkGameOfflineMode(check)) {
			return true;
		}
		return false;
	}

	@Override
	public void beforeClear() {
		// Drops the references to the visitor unit and the building before the base class clears.
		super.beforeClear();
		shellVisitor.setNull();
		shellBuilding = null;
	}

	@Override
	public void clear() {
		// Returns every field to its default and cancels all three timers, so nothing from the
		// previous zoo fires afterwards.
		super.clear();
		upgradeLevel.reset();
		shellWatered.setBoolean(false);
		shellState.reset();

        playerShellUnlocked = false;
        wateredVisitedShell = false;
        shellPearlsCollected = false;

        shellWateringHelpZooId = null;
        numVisitShellsWatered.reset();
        numVisitShellsWateredByRequest = 0;
        awaitingHelpTicketResponse = false;
        shellWateringTicketRequestId = null;

        playerShellWateredForTokens = false;

		pearlProductionScheduler.cancel();
        playedTimeUpdateScheduler.cancel();
        helpNeededCheckScheduler.cancel();

    }
    
    @Override
    public void start() {
        super.start();
        // Starts the ticket poller shortly after start; after that it reschedules itself.
        playedTimeUpdateScheduler.scheduleAfter(0.1f);
    }

    @Override
	public void afterStart() {
        // With no shell building nothing below runs: no tap handler, no payout and no state
        // recompute.
        shellBuilding = zoo.buildings.findBuilding(BuildingType.SHELL);

        if (shellBuilding != null) {
			shellBuilding.getObj().tapHandler = this;

            if (!zoo.isVisiting()) {
                playerShellUnlocked = !shellBuilding.isLocked();
            }

            if (!zoo.isVisiting()) {

                // Pays one pearl per visited shell watered, then fires one event per shell, then
                // zeroes both counters. For example, 3 watered shells give 3 pearls and 3
                // shellVisitWatered events.
                resources.add(IncomeType.pearlsVisitWatering, this, ResourceType.PEARL, numVisitShellsWatered.getInt());
                for (int i = 0; i < numVisitShellsWatered.getInt(); i++) {
                    fireEvent(ZooEventType.shellVisitWatered, this);
                }
                numVisitShellsWatered.reset();
                numVisitShellsWateredByRequest = 0;

                // The ticket check is deferred to the zoo's next run, and only when an application
                // is running and a ticket exists.
                if (Gdx.app != null && !shellBuilding.isLocked() && shellWateringTicketRequestId != null) {
                    zoo.runNextTime(new Runnable() {
                        @Override
                        public void run() {
                            checkWateringHelpTicketStatus();
                        }
                    });
                }

                helpNeededCheckScheduler.scheduleAfter(shellInfo.helpNeededCheckDelay);
                save();
            }

            // The state is derived from the production timer and the flags each start, not read
            // from saved data.
            shellState.set(getShellState());
            randomRandomizer.seed(systime());
			
            syncTaskProgressBubbles();
        }
    }

	/**
	 * Shows a progress bubble bound to the production task only while the state is production and
	 * the timer is pending; otherwise it removes any bubble from the building.
	 */
	private void syncTaskProgressBubbles() {
        TaskProgressBubble b = null;
        if(shellState.get() == ShellState.production && pearlProductionScheduler.isPending()) {
            b = TaskProgressBubble.addSafe(pearlProductionScheduler.task, shellBuilding, false);
        } else {
            TaskProgressBubble.removeSafe(shellBuilding);
        }
        if (b != null) {
            // A flat bar placed 41 units higher than the default offset.
            b.circleBar = false;
            b.offsetY = -41;
        }
	}

	@Override
    protected void onZooEvent(PayloadEvent event, ZooEventType eventType) {
        switch (eventType) {
			case unlockPassivated:
				Unlock unlock = (Unlock) event.getPayload();
                // The tutorial step starts production as if it had already run: the overdue time
                // is the production duration minus firstPearlsProductionDuration, so only the
                // latter remains. For example, 3600 and 60 give an overdue of 3540, and
                // startProduction schedules 3600 - 3540 = 60 seconds.
                if (shellInfo.shellFakeProductionTutorialStepId.equals(unlock.info.getId())) {
                    float production = shellInfo.shellProductionDuration - shellInfo.firstPearlsProductionDuration;
					shellWatered.setBoolean(true);
                    playerShellUnlocked = true;
                    startProduction(production);
				}
                break;
		}
	}

	/**
	 * The first upgrade whose level equals upgradeLevel supplies the capacity; if no level
	 * matches, the base shellInfo capacity is used.
	 */
	public int getShellProductionCapacity() {
        List<ShellUpgradeInfo> upgrades = shellUpgrades.getList();
        int n = upgrades.size();
        for (int i = 0; i < n; i++) {
            ShellUpgradeInfo upgrade = upgrades.get(i);
            if (upgradeLevel.getInt() == upgrade.level) {
                return SecuredInt.get(upgrade.pearlsCapacity);
            }
        }
        return SecuredInt.get(shellInfo.shellProductionCapacity);
	}

	@Override
    public Boolean call(Obj self, Boolean arg) {
        if (!arg) {
            if (shellBuilding != null && !shellBuilding.isLocked()) {
                if (playerShellUnlocked) {
                    if (!zoo.isVisiting() && shellState.is(ShellState.collection)) {
                        collectProfit();
                        return true;
                    } else if (zoo.isVisiting() && shellState.is(ShellState.watering)) {
                        waterUpVisitedShell();
                        return true;
                    }
				}
			}
		}

		return false;
	}

	/**
	 * Needs both the maintenance or offline check and the inherited checkNetwork to pass, and
	 * refuses while a ticket exists or a reply is awaited.
	 */
	public void requestSeashellWateringByFriends() {
        log("requestShellWateringHelp");

        if (checkNet(true)) {
            return;
        }

        if (checkNetwork()) {

            if (shellWateringTicketRequestId != null || awaitingHelpTicketResponse) {
                log("requestShellWateringHelp watering ticket exists, ignore: " + shellWateringTicketRequestId + " waiting for response: " + awaitingHelpTicketResponse);
                return;
            }

            awaitingHelpTicketResponse = true;
            // The state and the event change before the server answers; the ticket itself arrives
            // later in the callback.
            shellState.set(ShellState.watering);
            fireEvent(ZooEventType.shellHelpAsked, this);
            

            ZooNetCallback<String> cb = new ZooNetCallback<String>() {
                @Override
                public void call(String ticket) {
                    // The ticket is recorded before the flag is checked; the save happens only
                    // when a reply was still awaited and the ticket is non-null.
                    shellWateringTicketRequestId = ticket;
                    if (!awaitingHelpTicketResponse) {
                        return;
                    }
                    awaitingHelpTicketResponse = false;

                    if (shellWateringTicketRequestId != null) {
                        Shell.this.save();

                    }
                }

                @Override
                public void onError(Exception e) {
                    // An error only lifts the awaiting flag, so a new request can be made; the
                    // ticket stays as it was.
                    Shell.this.log("requestShellWateringHelp. syncError: " + e);
                    if (!awaitingHelpTicketResponse) {
                        return;
                    }
                    awaitingHelpTicketResponse = false;


                }
            };

            getPlayer().zooNetAdapter.requestSeashellWateringByFriends(cb);

        }

    }

    /**
     * Does nothing when the network check fails or there is no ticket.
     */
    private void cancelShellWatetingRequest(final String ticketId) {
        log("cancelShellWatetingRequest ticketId: " + ticketId);

        if (checkNet(false)) 
        	return;

        if (ticketId != null) {
            getPlayer().zooNetAdapter.cancelShellWateringRequest(ticketId);

        }
    }

    /**
     * Asks the server for a zoo needing help; a non-null reply is stored and, in the player's own
     * zoo, spawns the shell visitor that offers it.
     */
    private void requestZooForWateringHelp() {
        log.debugMethod();

        ZooNetCallback<String> callback = new ZooNetCallback<String>() {
            @Override
            public void call(String zooId) {
                shellWateringHelpZooId = zooId;
                if(shellWateringHelpZooId != null && !zoo.isVisiting()) {
                    createShellVisitor();
                }
			}
        };

        getPlayer().zooNetAdapter.getZooForShellWatering(callback);
	}

    /**
     * Skipped when offline or without a ticket. The reply is handled only on the zoo's working
     * thread, and only while this component is still valid and the building exists.
     */
    private void checkWateringHelpTicketStatus() {

        if (checkNet(false)) {
            return;
        }
        if (shellWateringTicketRequestId == null) {
            return;
        }

        log.debugMethod();

        ZooNetCallback<SeashellWateringInfo> callback = new ZooNetCallback<SeashellWateringInfo>() {
            @Override
            public void call(SeashellWateringInfo watering) {
		if(zoo != null && zoo.isWorkingThreadCurrent()) {
		    if (zoo.isValid(Shell.this) && shellBuilding != null) {
                        if (watering != null) {
                            Shell.this.log("checkWateringHelpTicketStatus. watering status: " + watering.getWateringStatus() + " sec left: " + watering.getFinishedAgoSeconds());
                            if (watering.getWateringStatus() == WateringStatus.FINISHED) {
                                // Passed as the overdue seconds, so production counts the time
                                // since the friend watered. For example, a reply of 600 with a
                                // duration of 3600 schedules 3000 seconds.
                                int timeLeftSec = watering.getFinishedAgoSeconds();
                                playerShellWateredForTokens = false;

                                String wateredByZooName = watering.getWateredByZooName();
                                waterUpShell(timeLeftSec, wateredByZooName);
                            }
                        } else {
                            Shell.this.log("checkWateringHelpTicketStatus. watering status: NULL");
                        }
                    }
                }
            }
        };

        getPlayer().zooNetAdapter.checkShellWateringHelp(shellWateringTicketRequestId, callback);

	}

    /**
     * True from sending the help request until the shell is watered and the ticket cleared.
     */
    public boolean isWateringHelpRequested() {
        return awaitingHelpTicketResponse || shellWateringTicketRequestId != null;
	}

	/**
	 * @return cached safe writable {@link #wateringPrice}
	 */
	public Price getShellWateringPurchasePrice() {
		// Refreshed from the info price on each call; every caller receives the same shared
		// instance.
		wateringPrice.set(ResourceType.TOKEN, SecuredInt.get(shellInfo.shellWateringTokenPrice));
		return wateringPrice;
	}

	/**
	 * Fires the event, deducts the price, cancels any outstanding ticket on the server, then
	 * waters with zero seconds overdue.
	 */
	public void waterUpShellForTokens() {
        if (checkNet(false)) {
            return;
        }
        fireEvent(ZooEventType.shellWaterUp, this);
		wateringPrice.sub(ExpenseType.shellWaterUp, this);
        cancelShellWatetingRequest(shellWateringTicketRequestId);

        playerShellWateredForTokens = true;

        waterUpShell(0, null);

    }

    /**
     * @param additionalIncremental seconds the production is already overdue
     * @param wateredPlayerName null if Player was not involved in wateration process
     */
    private void waterUpShell(int additionalIncremental, final String wateredPlayerName) {
		if(checkNet(false)) {
			return;
		}
		// The helper event and the delayed toast fire before the state guard below, so they happen
		// even when the shell is not in watering.
		if (wateredPlayerName != null) {
			// The log label depends on whether the helper's zoo name belongs to an NPC zoo.
			String logTypeKey = getPlayer().socialization.isNpcZoo(wateredPlayerName) ? "NPC help" : "friend help";
			fireEvent(ZooEventType.shellWateredByPlayer, logTypeKey);

            // The UI toast is queued on the zoo's task manager with a delay of 2.
            timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    fireEvent(ZooEventType.uiShellWateredByPlayer, wateredPlayerName);
                }
            }, 2);
		}
		
		if(shellState.isNot(ShellState.watering)) {
			return;
		}

		// Clearing the ticket stops the poller from checking it again.
		shellWateringTicketRequestId = null;
		shellWatered.setBoolean(true);
		startProduction(additionalIncremental);

	}

	/**
	 * In the player's own zoo, a pending timer means production; otherwise a watered shell means
	 * collection; otherwise watering.
	 */
	private ShellState getShellState() {
		ShellState result;
		if (zoo.isVisiting()) {
			result = getVisitShellState();
		} else {
			result = ShellState.watering;
			if (pearlProductionScheduler.isPending()) {
				result = ShellState.production;
			} else {
				if (shellWatered.getBoolean()) {
					result = ShellState.collection;
				}
			}
		}
		return result;
	}

	/**
	 * Branches are tried in order and the first match wins. A help request, a friend's zoo, an
	 * unwatered shell with the unlocked flag set, a locked building, or a roll below the watering
	 * probability all give watering; otherwise a second roll below the production probability
	 * gives production, and anything else gives collection. For example, with 0.3 and 0.5, rolls
	 * of 0.4 and then 0.2 give production.
	 */
	private ShellState getVisitShellState() {
		ShellState result;
		boolean isFriendsZoo = getPlayer().socialization.isFriendShellWateringZoo();
        if (shellWateringHelpZooId != null) {
            result = ShellState.watering;
        } else if (isFriendsZoo) {
			result = ShellState.watering;
        } else if (!wateredVisitedShell && playerShellUnlocked) {
            result = ShellState.watering;
		} else if (shellBuilding.isLocked()) {
            result = ShellState.watering;
        } else if (randomRandomizer.randomFloat() < shellInfo.shellVisitedZooWateringProbability) {
			result = ShellState.watering;
        } else if (zoo.unitManager.getRandomizer().randomFloat() < shellInfo.shellVisitedZooProductionProbability) {
			result = ShellState.production;
		} else {
			result = ShellState.collection;
		}
		return result;
	}

	private void startProduction(float secondsOverdue) {
        if (log.isDebugEnabled()) {
            log.debugMethod("secondsOverdue", secondsOverdue);
		}

        // Overdue time beyond the full duration finishes at once: the timer is cancelled, the
        // state becomes collection and no start event fires. An overdue equal to the duration
        // still schedules 0 seconds.
        if (secondsOverdue > shellInfo.shellProductionDuration) {
            log("startProduction. instant ready");
            pearlProductionScheduler.cancel();
			shellState.set(ShellState.collection);
		} else {
            float sec = shellInfo.shellProductionDuration - secondsOverdue;
            if (log.isDebugEnabled()) {
                log("startProduction. ready after " + sec + " sec");
            }
            pearlProductionScheduler.scheduleAfter(sec);
            fireEvent(ZooEventType.shellProductionStarted, this);
            shellState.set(ShellState.production);
		}

		// Both branches refresh the bubble and persist, so the new state and timer survive a
		// reload.
		syncTaskProgressBubbles();
		save();
	}

	public void collectProfit() {
		// Only the collection state pays out; the profit amount itself comes from zoo.profits for
		// this component.
		if (shellState.isNot(ShellState.collection)) {
			return;
		}

        shellPearlsCollected = true;

		getZoo().profits.collectProfit(this);
		shellState.set(ShellState.watering);
		shellWatered.setBoolean(false);
		save();
    }

    /**
     * The local state changes immediately, without waiting for the server; the callbacks only tell
     * socialization which zoo was watered.
     */
    private void waterUpVisitedShell() {
        if (checkNet(true)) {
            return;
        }

        // A pending help request waters the requesting zoo through waterSeashell; otherwise the
        // visited zoo is watered through waterFriendSeashell.
        boolean byRequest = shellWateringHelpZooId != null;
		boolean isFriendsZoo = getPlayer().socialization.isFriendShellWateringZoo();
        if (byRequest) {
            final String visitedZooId = shellWateringHelpZooId;
            log("waterUpVisitedShell. watering zoo id: " + visitedZooId + ". Common help request");

			ZooNetCallback<Boolean> cb = new ZooNetCallback<Boolean>() {
                @Override
                public void call(Boolean arg0) {
					model.player.socialization.friendShellWatered(visitedZooId);
				}
			};
			getPlayer().zooNetAdapter.waterSeashell(visitedZooId, cb);
		} else {
            final String visitedZooId = zoo.visits.visitZooInfo.getZooId();
			
			ZooNetCallback<Boolean> cb = new ZooNetCallback<Boolean>() {
				@Override
				public void call(Boolean arg0) {
					model.player.socialization.friendShellWatered(visitedZooId);
				}
			};
			getPlayer().zooNetAdapter.waterFriendSeashell(visitedZooId, cb);
            log("waterUpVisitedShell. watering zoo id: " + visitedZooId + (isFriendsZoo ? ". Friend asked" : ". By random chance"));
        }
        // Only watering for a friend's zoo or for a help request counts toward the by-request
        // tally.
        if (isFriendsZoo || byRequest) {
            numVisitShellsWateredByRequest++;
            fireEvent(ZooEventType.shellHelpFulfilled, this);
        }

        wateredVisitedShell = true;
        shellWateringHelpZooId = null;
		shellState.set(ShellState.production);
		
		fireEvent(ZooEventType.shellVisitPearlCollected, this);
        // Only the counter is increased here; the pearls are paid by afterStart in the player's
        // own zoo.
        numVisitShellsWatered.setInt(numVisitShellsWatered.getInt() + 1);
        save();
    }

    /**
     * Returns the existing visitor when there is one. A visitor id is picked at random, and if the
     * zoo has no shell-visitor magic spot, null is returned and nothing is created.
     */
    public ShellVisitor createShellVisitor() {
        if (shellVisitor.isNull()) {
            String visitorId = zoo.unitManager.getRandomizer().randomElement(shellInfo.shellVisitorIds);
            VisitorInfo visitorInfo = visitorApi.visitors.getById(visitorId);
            ZooCell cell = zoo.cells.findMagicSpot(MagicSpotType.SHELL_VISITOR);
			if (cell == null)
				return null;
            Unit visitorUnit = zoo.createUnit(ObjType.SHELL_VISITOR, visitorInfo, cell.getX(), cell.getY());
			ShellVisitor shellVisitor = visitorUnit.addComponent(ShellVisitor.class);
			shellVisitor.shell = this;
			shellVisitor.info = visitorInfo;

            // visitor starts facing west
            zoo.movables.addMovable(shellVisitor.getObj(), 0f).setDir(Dir.W);

            visitorUnit.add();

            // Clears any bubble on the visitor before adding the help-request bubble.
            Bubble.removeSafe(null, shellVisitor);
            Bubble.addSafe(shellInfo.shellWateringHelpRequestBubbleId, shellVisitor);
            this.shellVisitor.set(shellVisitor);
		}
		return shellVisitor.get();
	}

    public boolean visitorRequestsWateringHelp() {
        // Fires the selection event and returns true in every case.
        fireEvent(ZooEventType.shellHelpSelected, this);
        return true;
	}

	/**
	 * Travels to the zoo the server named as needing help.
	 */
	public void visitorRequestFulfill() {
        zoo.visits.visitZoo(shellWateringHelpZooId);
	}

	/**
	 * Clearing the zoo id lets the help-needed check send a new request; the visitor's bubble and
	 * unit are then removed.
	 */
	public void visitorRequestRefuse() {
        shellWateringHelpZooId = null;

        if (shellVisitor != null) {
            ShellVisitor visitor = shellVisitor.get();
            Bubble.removeSafe(null, visitor);
			visitor.removeUnit();
            shellVisitor.setNull();
		}
	}

	@Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);
        String cmd = request.getParameter("cmd");
        // Debug commands: "speed up production" finishes at once and "speed up production 30"
        // reschedules the remaining time to 30 seconds. Both act only while the timer is pending.
        if ("speed up production".equals(cmd)) {
            if (pearlProductionScheduler.isPending()) {
                pearlProductionScheduler.cancel();
				shellState.set(ShellState.collection);
				fireEvent(ZooEventType.shellProductionFinished, this);
				save();
			}
        } else if ("speed up production 30".equals(cmd)) {
            if (pearlProductionScheduler.isPending()) {
                pearlProductionScheduler.scheduleAfter(30f);
				save();
			}
        } else if ("request wateting".equals(cmd)) {
            requestSeashellWateringByFriends();
        } else if ("start production".equals(cmd)) {
            waterUpShellForTokens();
        } else if ("collect pearls".equals(cmd)) {
			collectProfit();
		} else if ("show shell visitor".equals(cmd)) {
			zoo.shell.createShellVisitor();
		} else if ("toast test".equals(cmd)) {
            fireEvent(ZooEventType.uiShellWateredByPlayer, "Test Name");
        } else if ("requestZooForWateringHelp".equals(cmd)) {
            requestZooForWateringHelp();

        }
	}

	@Override
    public void processResponse(HttpResponse response, HtmlWriter html) {
        super.processResponse(response, html);
        html.commandsForm("refresh", "request wateting", "start production", "speed up production", "speed up production 30", "collect pearls", "show shell visitor", "toast test",
                "requestZooForWateringHelp");
        String productionTimeLeft = "empty";

        if (pearlProductionScheduler.isPending()) {
            int secondsLeft = (int) pearlProductionScheduler.getTimeLeftSec();
            // For example, 3725 seconds shows as 1h 2m 5s.
            productionTimeLeft = String.format("%dh %dm %ds", secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60);
        }

        String wateringTicketCheckTimeLeft = "empty";

        if (helpNeededCheckScheduler.isPending()) {
            int secondsLeft = (int) helpNeededCheckScheduler.getTimeLeftSec();
            // Minutes are taken modulo 60 with no hour field, so 3725 seconds shows as 2m 5s.
            wateringTicketCheckTimeLeft = String.format("%dm %ds", secondsLeft / 60 % 60, secondsLeft % 60);
        }

        html.propertyTable(
                "Shell state", shellState,

                "Waiting for help",
                zoo.isVisiting() ? "---" : isWateringHelpRequested(),

                "Waiting for help ticket",
                zoo.isVisiting() ? "---" : shellWateringTicketRequestId,

                "Current shell level",
                zoo.isVisiting() ? "---" : upgradeLevel.getInt(),

                "Current pearls capacity",
                zoo.isVisiting() ? "---" : getShellProductionCapacity(),

                "Player's shell watered",
                zoo.isVisiting() ? "---" : shellWatered.getBoolean(),

                "Pearls production time left",
                zoo.isVisiting() ? "---" : productionTimeLeft,

                "Players PEARL balance",
                zoo.isVisiting() ? "---" : model.metrics.resources.resources.get(ResourceType.PEARL).amount,

                "Visited pearls watered",
                numVisitShellsWatered.getInt(),

                "Watered by help request",
                numVisitShellsWateredByRequest,

                "Watering help check after:",
                wateringTicketCheckTimeLeft,

                "Watering help needed in zoo:",
                shellWateringHelpZooId
				);
	}

	private void log(String text) {
		// Messages are prefixed and built only when debug logging is enabled.
		if (log.isDebugEnabled()) {
            log.debug("[Shell] " + text);
        }
	}

	@Override
	public void save(DataIO out) {
		out.writeHolder(shellWatered);
		pearlProductionScheduler.save(out);
        out.writeHolder(numVisitShellsWatered);
        out.writeString(shellWateringTicketRequestId);

        out.writeBoolean(wateredVisitedShell);
        out.writeInt(numVisitShellsWateredByRequest);
        out.writeBoolean(playerShellWateredForTokens);
        out.writeBoolean(shellPearlsCollected);
        helpNeededCheckScheduler.save(out);

    }

	@Override
	public void load(DataIO in) {
		// A visited zoo reads nothing, so none of the saved fields are restored there.
		if(zoo.isVisiting()) {
			return;
		}
		in.readHolder(shellWatered);
        // The production duration is passed to the scheduler in milliseconds.
        long shellProductionDurationMs = (long) (shellInfo.shellProductionDuration * 1000);
        pearlProductionScheduler.load(in, shellProductionDurationMs);
        in.readHolder(numVisitShellsWatered);
        shellWateringTicketRequestId = in.readString();
        // Data with a version below 2 carries an extra task time, which is read and discarded; the
        // collected flag needs version 1 or higher and the help-needed timer version 3 or higher.
        if(version < 2) {
    		in.readTaskTime();
        }

        wateredVisitedShell = in.readBoolean();
        numVisitShellsWateredByRequest = in.readInt();

        playerShellWateredForTokens = in.readBoolean();
        if(version >= 1) {
        	shellPearlsCollected = in.readBoolean();
		}
        if(version >= 3) {
            helpNeededCheckScheduler.load(in);
        }

	}

	@Override
	public String getHttpPath() {
		return "/zoo-shell";
	}

	@Override
	public byte getVersion() {
        // load branches on this number; 3 means every field written by save is present.
        return 3;
    }

}

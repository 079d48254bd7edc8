/*
 * Queues toast notifications, plays each through a fade-in, hold and fade-out cycle, and turns zoo
 * events into localized toast text. Every toast is taken from a pool by showToast(type, callback),
 * which moves to the Gdx thread, lets the callback fill the view, and then either queues it
 * through enqueue or appends and shows it at once. updateToast advances a toast's DialogState step
 * by step; when a queued toast finishes hiding it is removed and disposed, and the next queue head
 * is started. The queue and the pause flag are shared by every path: pausing, a dialog starting to
 * show, or unbinding disposes everything queued.
 */
package com.cm.gfarm.ui.components.toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.ZooCommonKey;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAlreadyExistsEvent;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidance;
import com.cm.gfarm.billing.ResourceSkuInfo;
import com.cm.gfarm.net.command.AbstractZooCommand;
import com.cm.gfarm.net.command.AddRemoveAvatarCommand;
import com.cm.gfarm.net.command.AddRemoveBuildingCommand;
import com.cm.gfarm.net.command.ChangeFragmentsCommand;
import com.cm.gfarm.net.command.ChangeResourceCommand;
import com.cm.gfarm.socialization.SocializationError;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.billing.Sku;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogManagerEventType;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;

public class ZooToastAdapter extends AbstractToastAdapter {

    @Autowired
    public DialogManager dialogManager;
    
    /**
     * Toasts owned by this adapter, in arrival order. An entry stays until its HIDING step
     * completes or a clear removes it; the head is the one showToast() starts.
     */
    final Array<AbstractToastView> queue = new Array<AbstractToastView>();
    /**
     * Follows the screen's isToastDisabled flag. While true, new toasts only go through enqueue
     * and are not started.
     */
    private boolean isPaused;
    
    /**
     * Forwards every new value of the toast-disabled flag to setPause, so pausing and resuming
     * follow the screen state.
     */
    HolderListener.Adapter<MBoolean> pauseListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> view, MBoolean obj, MBoolean prevValue) {
            setPause(obj.value);
        }
    };

    @Override
    protected void onBind(ZooControllerManager model) {
        super.onBind(model);
        model.screenApi.isToastDisabled.addListener(pauseListener, true);
    }
    
    @Override
    public void onUnbind(ZooControllerManager model) {
        // The listener is detached before the queue is cleared, so a later flag change cannot
        // start toasts on an unbound adapter; queued toasts are disposed before the base class
        // unbinds.
        model.screenApi.isToastDisabled.removeListenerSafe(pauseListener);
        clearAllToasts();
        super.onUnbind(model);
    }

    //TODO move to ControllerAdapter
    @BindMethodEvents({
        @Bind(".dialogManager.events")        
    })
    public void onDialogManagerEvent(PayloadEvent e) {
        switch ((DialogManagerEventType) e.getType()) {
            case DialogUpdate:
                DialogView dialogView = e.getPayload();
                switch (dialogView.state.get()) {
                    case SHOWING:
                        clearAllToasts();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * Takes from the front until the queue is empty and hands each view to disposeToast. It does
     * not reset state or detach actors itself, unlike hideAllToasts.
     */
    public void clearAllToasts() {
        while (queue.size > 0) {
            disposeToast(queue.removeIndex(0));
        }
    }
    
    boolean enqueue(AbstractToastView toast) {
        // drop a toast whose key matches one already queued
        int key = toast.calculateKey();
        for (AbstractToastView toastView : queue) {
            // Keys are compared with ==, so two toasts match only when calculateKey gives the same
            // int; the incoming toast, not the queued one, is disposed and false is returned.
            if (toastView.calculateKey() == key) {
                disposeToast(toast);
                return false;
            }
        }
        queue.add(toast);
        // A size of 1 after adding means the queue was empty, so nothing else is playing and this
        // toast starts now. Otherwise it waits: with [A] queued, adding B gives [A, B], and B
        // starts only when A finishes hiding.
        if (queue.size == 1 && !isPaused) {
            showToast();
        }
        return true;
    }

    /**
     * Resuming calls showToast(), which starts the head only if it is still HIDDEN, so a toast
     * already playing is not restarted. Pausing disposes every queued toast instead of letting
     * them wait.
     */
    public void setPause(boolean isPaused) {
        this.isPaused = isPaused;
        if (!this.isPaused) {
            showToast();
        } else {
            clearAllToasts();
        }
    }
    
    void showToast() {
        // Empty queue means nothing to start. Only the head is considered, and only in HIDDEN
        // state, so repeated calls while it is animating do nothing.
        if (queue.size == 0) return;
        AbstractToastView toastView = queue.get(0);
        if (toastView.state == DialogState.HIDDEN) {
            showToast(toastView);
        }
    }
    
    /**
     * Fills a pooled beauty toast with the current zoo view's beauty template and binds the
     * threshold it reports.
     */
    public void showBeautyToast(final BeautyThreshold beautyThreshold) {
        showToast(BeautyThresholdToastView.class, new Callable.CP<AbstractToastView>() {
            @Override
            public void call(AbstractToastView r) {
                BeautyThresholdToastView beautyToast = (BeautyThresholdToastView) r;
                beautyToast.template = PlayerZooView.CURRENT_INSTANCE.toastBeautyThreshold;
                beautyToast.bind(beautyThreshold);
            }
        });
    }

    /**
     * Called off the render thread, the same call is posted to the Gdx thread and this one
     * returns, so pool access and actor changes happen on that thread. The callback fills the view
     * before it is queued or shown.
     */
    public void showToast(final Class<? extends AbstractToastView> type, final Callable.CP<AbstractToastView> callback) {
        if (!GdxHelper.isGdxThread()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    showToast(type, callback);
                }
            });
            return;
        }
        
        AbstractToastView abstractToastView = poolApi.get(type);
        // The view gets its back reference to this adapter before the callback runs.
        abstractToastView.toastAdapter = this;
        callback.call(abstractToastView);
        // With no input event holder or while paused, the toast goes through enqueue, with its
        // duplicate check and wait. Otherwise it is appended and started at once, without the key
        // check and whatever is already playing.
        if (inputApi.eventHolder.isNull() || isPaused) {
            enqueue(abstractToastView);
        } else {
            queue.add(abstractToastView);
            showToast(abstractToastView);
        }
    }

    public void showToast(String message, boolean highPriority, float delay) {
        showToast(null, message, highPriority, delay);
    }
    
    public void showToast(String message, boolean highPriority) {
        showToast(null, message, highPriority);
    }
    
    public void showToast(String message) {
        showToast(message, false);
    }

    public void showToastHighPriority(String message) {
        showToast(message, true);
    }

    
    /**
     * A positive delay defers the whole show through the game's time task manager; zero or a
     * negative delay shows at once. The title may be null.
     */
    public void showToast(String title, String message, boolean highPriority, float delay) {
        log.debugMethod("title", title, "text", message, "highPriority", highPriority, "delay", delay);
        if (delay > 0) {
            GdxContextGame.instance.timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    showToast(title, message, highPriority);
                }
            }, delay);
        } else {
            showToast(title, message, highPriority);
        }
    }
    
    public void showToast(final String title, final String message, final boolean highPriority) {
        // A null message fails validation; the title alone is optional.
        validate(message != null);
        // High priority picks the high-priority template from the current zoo view, otherwise the
        // plain one.
        final ToastView template = highPriority ? PlayerZooView.CURRENT_INSTANCE.toastHighPriority : PlayerZooView.CURRENT_INSTANCE.toast;
        showToast(ToastView.class, new Callable.CP<AbstractToastView>() {
            @Override
            public void call(AbstractToastView r) {
                ToastView toastView = (ToastView) r;
                // All three labels are reset first because views come from a pool and may still
                // hold text from an earlier toast.
                toastView.title.setText("");
                toastView.titledText.setText("");
                toastView.untitledText.setText("");
                // With a title, the title label and titledText carry the content; without one,
                // only untitledText is set, so exactly one layout shows text.
                if (title != null) {
                    toastView.title.setText(title);
                    toastView.titledText.setText(message);
                } else {
                    toastView.untitledText.setText(message);
                }
                toastView.bind(message);
                toastView.template = template;
            }
        });
    }
    
    public void showToast(String title, String text) {
        showToast(title, text, false);
    }
    
    /**
     * Any other level gives the formatted unlock text, e.g. 12 yields the unlockAtLevel message
     * formatted with 12.
     */
    String getLockedText(int unlockLevel) {
        // unlock level 99 shows "coming soon"
        return unlockLevel == 99 ? zooViewApi.getCommonMessage(ZooCommonKey.comingSoon) : 
            zooViewApi.getCommonMessageFormatted(ZooCommonKey.unlockAtLevel, unlockLevel);
    }
    
    
    /**
     * Each call advances the toast one state and hands the next state and its action to the base
     * overload: HIDDEN to SHOWING with a fade-in, SHOWING to SHOWN with a hold delay, SHOWN to
     * HIDING with a fade-out, HIDING to HIDDEN with no action.
     */
    @Override
    public void updateToast(AbstractToastView toastView) {
        Actor actor = (Actor) toastView.getView();
        switch (toastView.state) {
            case HIDDEN:
                actor.getColor().a = 0;
                // Alpha starts at 0 for the fade-in. The move runs for fade-in plus show plus
                // fade-out time, so the toast drifts by notificationMoveDy over its whole visible
                // life.
                actor.addAction(Actions.moveBy(0, info.notificationMoveDy, info.notificationFadeInTime + info.notificationShowTime + info.notificationFadeOutTime));
                updateToast(toastView, DialogState.SHOWING, Actions.fadeIn(info.notificationFadeInTime));
                break;
                
            case SHOWING:
                updateToast(toastView, DialogState.SHOWN, Actions.delay(info.notificationShowTime));
                break;

            case SHOWN:
                updateToast(toastView, DialogState.HIDING, Actions.fadeOut(info.notificationFadeOutTime));
                break;

            case HIDING:
                updateToast(toastView, DialogState.HIDDEN, null);
                // The actor leaves the stage and any remaining actions, including the long move,
                // are dropped so the pooled view starts fresh.
                actor.remove();
                actor.clearActions();
                
                // Identity search. Only a toast still in the queue is removed and disposed here;
                // one already removed by a clear is not disposed a second time. With [A, B], A
                // finishing leaves [B] and showToast() starts B if it is HIDDEN.
                int index = queue.indexOf(toastView, true);
                if (index != -1) {
                    queue.removeIndex(index);
                    disposeToast(toastView);
                    if (queue.size > 0) {
                        showToast();
                    }
                }
                break;
        }
    }


    @Override
    public void hideAllToasts() {
        log.debugMethod();
        while (queue.size > 0) {
            AbstractToastView toastView = queue.removeIndex(0);
            Actor actor = (Actor) toastView.getView();
            updateToast(toastView, DialogState.HIDDEN, null);
            actor.remove();
            actor.clearActions();
            poolApi.put(toastView);
        }
    }

    @BindMethodEvents({
        @Bind("zoo.eventManager")        
    })
    public void onZooEvent(PayloadEvent e) {
        ZooEventType ze = (ZooEventType) e.getType();
        Zoo zoo = model.zoo;
        switch (ze) {

            case aquariumNoFreeCell: {
                showToast(zooViewApi.getCommonMessageOrKey("aquariumNoFreeCell"), true);
            } break;

            case beautyThresholdFulfilledUpdate: {
                BeautyThreshold beautyThreshold = e.getPayload();
                // Only a threshold that is now fulfilled produces a toast; an update back to
                // unfulfilled shows nothing.
                if (beautyThreshold.fulfilled.getBoolean()) {
                    showBeautyToast(beautyThreshold);
                }
            } break;

            case toastShow: {
                String text = e.getPayload();
                showToast(text, true);               
            } break;

            case toastShowNetworkDisconnected:
            case forgetMeNoConnectionError: {
                showToast(zooViewApi.getCommonMessage("networkDisconnected"), true);
                break;
            }
            case toastShowSubDisconnected: {
                showToast(zooViewApi.getCommonMessage("subDisconnected"), true);
                break;
            }
            case newOldAnimal: {
                // This toast is shown after a delay of 1 through the delayed overload.
                showToast(zooViewApi.getCommonMessage("newOldAnimal"), true, 1f);
                break;
            }
            case vipNoObjects: {
                String nullOnMissingKey = zooViewApi.getCommonMessageOrKey("vipNoObjects");
                showToast(nullOnMissingKey, true);               
            } break;
            
            case subscriptionBonus:
            case subscriptionWaiting: {
                
                String key = ze == ZooEventType.subscriptionBonus ? "expensiveSubscription" : "cheapSubscription";
                String nullOnMissingKey = zooViewApi.getCommonMessageOrKey(key);
                showToast(nullOnMissingKey, true);               
            } break;
            
            case habitatIsFull: {
                String habitatIsFull = zooViewApi.getCommonMessage(ZooCommonKey.habitatIsFull);
                showToast(habitatIsFull);               
            } break;
            
            case habitatUpgradeNeedTwoSpecies: {
                String need2animals = zooViewApi.getCommonMessage("need2animals");
                showToast(need2animals, true);               
            } break;
            
            case subscriptions2Purchased: {
                String text = zooViewApi.getCommonMessageOrKey("subscriptionSuccess");
                showToast(text, true);               
            } break;

            case subscriptions2Upgraded: {
                String text = zooViewApi.getCommonMessageOrKey("subscriptionUpgrade");
                showToast(text, true);               
            } break;

            case uiShowError: {
                String key = e.getPayload();
                String errorText = zooViewApi.getCommonMessage(key);
                showToast(errorText, true);               
            } break;

            case vipMonitorLocked: {
                VipGuidance guidance = e.getPayload();
                String unlockAtLevel = zooViewApi.getCommonMessageFormatted(ZooCommonKey.unlockAtLevel, guidance.info.unlockLevel);
                showToast(guidance.vipMonitorBuilding.info.getName(), unlockAtLevel);               
            } break;
            
            case filmmakerVideoUnavailable:
            case videoUnavailable: {
                // Both events show the same filmmaker text; the filmmaker variant is delayed by 1,
                // the plain video one shows at once.
                float delay = ze == ZooEventType.filmmakerVideoUnavailable ? 1 : 0;
                String key = "filmmakerVideoUnavailable";
                String text = zooViewApi.getCommonMessage(key);
                showToast(text, true, delay);               
            } break;
                        
            case uiSocialMessage: {
                String id = e.getPayload();
                String message = zooViewApi.getCommonMessage(id);
                showToast(message, true, 1);                
            } break;

            case uiShellWateredByPlayer: {
                String name = e.getPayload();
                String text = zooViewApi.getCommonMessageFormatted(ZooCommonKey.shellWateredByFriend, name);
                showToastHighPriority(text);                
            } break;
            
            case uiLockedOfficeBuildingClick: {
                ZooCommonKey key = null;
                String message = null;
                OfficeBuilding officeBuilding = e.getPayload();
                Building building = officeBuilding.building;

                // Lock reasons are checked in this order and only the first match gives text:
                // level (permanent gives comingSoon, else the unlock level), open, status (status
                // name), then extra, where only LAB has a message. Any other case leaves message
                // null, and the validation below fails, reporting the key and current language.
                if (building.isLockedByLevel()) {
                    if (building.isLockedPermanently()) {
                        key = ZooCommonKey.comingSoon;
                        message = zooViewApi.getCommonMessage(key);
                    } else {
                        key = ZooCommonKey.unlockAtLevel;
                        message = zooViewApi.getCommonMessageFormatted(key, officeBuilding.info.unlockLevel);
                    }
                } else if (building.isLockedByOpen()) {
                    key = ZooCommonKey.unlockWhenOpen;
                    message = zooViewApi.getCommonMessage(key);
                } else if (building.isLockedByStatus()) {
                    StatusInfo statusInfo = zoo.status.getStatusInfo(officeBuilding.info.unlockStatus);
                    key = ZooCommonKey.unlockAtStatus;
                    message = zooViewApi.getCommonMessageFormatted(key, statusInfo.getName());
                } else if (building.isLockedByExtra()) {
                    switch (building.info.type) {
                        case LAB: {
                            key = ZooCommonKey.unlockWithSpecies;
                            message = zooViewApi.getCommonMessage(key);
                        } break;
                        default:
                            break;
                    }                           
                }                
                validate(message != null, "Failed to get message, key=%s, locale=%s", key, zooViewApi.localApi.getLanguage().get());
                // The building name becomes the toast title, so the titled layout is used.
                showToast(building.info.getName(), message);               
            } break;
            
            case uiLockedSectorClick: {
                Sector sector = e.getPayload();
                // The sector unlock level is cast to int before it becomes the locked text.
                String text = getLockedText((int) sector.sectors.info.unlockLevel);
                showToast(text);               
            } break;
            
            case labLockedSpeciesClick: {
                showToast(zooViewApi.getCommonMessageFormatted(ZooCommonKey.labClosedAnimal));               
            } break;
            
            case labNoAd: {
                showToastHighPriority(zooViewApi.getCommonMessageFormatted(ZooCommonKey.labNoAd));               
            } break;

            case labExperimentNoVideo: {
                showToast(zooViewApi.getCommonMessageFormatted(ZooCommonKey.labExperimentNoVideo));               
            } break;

            case labTryToSelectParentsFailed: {
                SpeciesInfo info = e.getPayload();
                
                // AMAZING species get their own text; every other rarity shares the experimentNot
                // text.
                String key = info.rarity == SpeciesRarity.AMAZING ? "amazingInLab" : "experimentNot";
                String text = zooViewApi.getCommonMessage(key);
                showToast(text, true, 1);                          
            } break;
            
            case labUnbreedableSpeciesSelect: {
                showToast(zooViewApi.getCommonMessageFormatted(ZooCommonKey.labNotCompatible));               
            } break;
            case speciesAlreadyExists: {
                SpeciesAlreadyExistsEvent payload = e.getPayload();
                showToast(zooViewApi.getCommonMessageFormatted(ZooCommonKey.speciesAlreadyExists, payload.speciesInfo.getName()));               
            } break;
            
            case skuPurchaseEnd: {
                Sku sku = e.getPayload();
                if (sku.isPurchaseError()) {
                    showToast(zooViewApi.getCommonMessage("tokensPurchaseError"), true);                              
                }
            } break;
            
            case resourcePurchase: {
                float delay = 0;
                String key = null;
                ResourceSku resourceSku = e.getPayload();
                ResourceSkuInfo resourceSkuInfo = resourceSku.info;
                // Rubies are delayed by 2, the other listed types show at once; a resource type
                // not listed leaves key null and shows no toast. The amount comes from the sku's
                // amount holder.
                switch (resourceSkuInfo.resourceType) {
                    case TOKEN:
                        key = "tokensPurchase";
                        break;
                        
                    case MONEY:
                        key = "moneyPurchase";
                        break;
                        
                    case RUBIES:
                        delay = 2;
                        key = "rubiesPurchase";
                        break;
                        
                    case PEARL:
                        key = "pearlsPurchase";
                        break;

                    default:
                        break;
                }
                if (key != null) {
                    showToast(zooViewApi.getCommonMessageFormatted(key, resourceSku.amountHolder.getInt()), true, delay);               
                }
            } break;
            
            case resourcePurchaseBillingDisabledError: {
                showToast(zooViewApi.getCommonMessage("billingDisabled"), true);                              
            } break;

            case islandWayLocked: {
                showToast(zooViewApi.getCommonMessage("islands.noWay"), true);                              
            } break;

            case islandClosedAreaTap: {
                showToast(zooViewApi.getCommonMessage("islands.closedArea"), true);                              
            } break;

            case islandSeedsReady: {
                IslandType islandType = zoo.getIslandType();
                // The seeds toast appears only on island0; other island types ignore the event.
                if ( islandType == IslandType.island0)
                {
                    showToast(zooViewApi.getCommonMessage("seeds_ready"), true);                              
                }
            } break;

            case socialError: {
                SocializationError error = (SocializationError) e.getPayload();
                // The error's enum name is used directly as the message key.
                showToastHighPriority(zooViewApi.getCommonMessage(error.name()));                              
            } break;

            case zooCommandProcessed: {

                AbstractZooCommand command = e.getPayload();
                switch (command.getType()) {
                    case changeResource: {
                        ChangeResourceCommand resourceCommand = (ChangeResourceCommand) command;
                        // The key joins the sign and the resource type name: amount 5 for type X
                        // gives "addResourceCommand.X", and 0 or a negative amount gives the
                        // subtract prefix.
                        String key = resourceCommand.amount > 0 ? "addResourceCommand." : "subtractResourceCommand.";
                        key += resourceCommand.type.name();

                        String message = null;
                        message = zooViewApi.getCommonMessageFormatted(key, resourceCommand.amount);
                        // With no text for the specific key, the generic ISLANDS_RESOURCE format
                        // is tried with the resource's localized name and the amount; if that is
                        // also null, no toast is shown.
                        if (message == null) {
                            message = localApi.getMessage(resourceCommand.type);
                            key = "changeResourceCommand.ISLANDS_RESOURCE";
                            message = zooViewApi.getCommonMessageFormatted(key, message, resourceCommand.amount);
                        }

                        if (message != null) {
                            showToast(message, true);
                        }
                    } break;

                    case changeFragments: {                        
                        ChangeFragmentsCommand fragmentCommand = (ChangeFragmentsCommand) command;
                        // An amount of 0 counts as a removal.
                        String formatKey = fragmentCommand.amount > 0 ? "addFragmentsCommand" : "removeFragmentsCommand";
                        showToast(zooViewApi.getCommonMessageFormatted(formatKey), true);
                    } break;

                    case addRemoveAvatar: {
                        AddRemoveAvatarCommand c = (AddRemoveAvatarCommand) command;
                        // Only avatar additions are announced; removals are silent.
                        if (!c.remove) {
                            showToast(zooViewApi.getCommonMessageFormatted("addAvatarCommand"), true);
                        }
                    } break;

                    case addRemoveBuilding: {
                        AddRemoveBuildingCommand c = (AddRemoveBuildingCommand) command;
                        // Only added buildings with known info are announced; with a part, e.g. a
                        // name "Shop" and part "Roof", the text gets "Shop (Roof)".
                        if (c.buildingInfo != null && !c.remove) {
                            String buildingName = c.buildingInfo.getName();
                            if (c.buildingPartInfo != null) {
                                buildingName = buildingName + " (" + c.buildingPartInfo.getName() + ")";                                
                            }
                            showToast(zooViewApi.getCommonMessageFormatted("addBuildingCommand", buildingName), true);
                        }
                    } break;

                    default:
                        break;
                }

            } break;
            default:
                break;

        }        
    }

    /**
     * Applies to every queued toast of the given type, not only the one currently on screen.
     */
    public void speedupToasts(ToastType type) {
        for (AbstractToastView toastView : queue) {
            if (toastView.type == type) {
                speedupToast(toastView);
            }
        }
    }

    @Override
    public boolean inQueue(Object toastModel) {
        for (AbstractToastView toastView : queue) {
            if (toastView.getModel() == toastModel) {
                return true;
            }
        }
        return false;
    }
    
    public void speedupToast(AbstractToastView toastView) {
        // The view's actions are time-scaled by a factor of 5 through ActorHelper.
        Actor view = (Actor) toastView.getView();
        ActorHelper.timeScaleActions(view, 5);
    }
}

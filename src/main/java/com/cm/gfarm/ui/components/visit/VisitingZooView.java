/*
 * Drives the HUD shown while the player visits another zoo: the home, next-visit, friends, help
 * and settings buttons, a limit button for butterflies, Christmas wishes or festive hearts, a
 * daily friends-management progress bar, and the resource fly-in animations aimed at the home
 * button. init builds the actors once, onBind wires model listeners, fades the view in and
 * schedules delayed work, and onUnbind removes what onBind added. Value listeners and the
 * eventManager handler request refreshes that onUpdate turns into button visibility and skins.
 * isHelpFriendMode decides which of the two next-visit buttons goes to a friend who needs help and
 * which goes to a random zoo. When the needed-help state changes, the next-visit group slides out
 * and back in between screenPos and hidePos.
 */
package com.cm.gfarm.ui.components.visit;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.impl.VisitXpResourceAnimation;
import com.cm.gfarm.api.resourceanimations.impl.VisitingResourceTypeAnimation;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.butterflies.ButterfliesInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.visits.Visits;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.easter.EasterHintView;
import com.cm.gfarm.ui.components.hud.ResourceModifiedComponent;
import com.cm.gfarm.ui.components.hud.right.HudButtonsScrollAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipState;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;

@Layout
public class VisitingZooView extends AbstractZooController<Visits> {

	@Info
	public ButterfliesInfo butterfliesInfo;
	
	@Click
	@GdxButton
	public Button butterfliesLimitButton;
	
	/**
	 * Spine renderer placed in butterfliesLimitEffect by init. The touch listener,
	 * setButterfliesButtonVisible and onBind switch its clips, and each clip change is followed by
	 * updateButterflyButtonSkin.
	 */
	private SpineClipRenderer butterflyLimitIconSpineRenderer;
	
	@Autowired
	public ZooControllerManager controller;
	
	public ProgressBarEx coreloopProgressBar;
	
	/**
	 * The label is refreshed through the coreloopProgressText transform, so
	 * getCoreloopProgressText must stay public and return the text to show.
	 */
	@Bind(transform = ".coreloopProgressText", updateInterval = 1f)
	public Label coreloopProgressLabel;

	public SpineClipRenderer dailyUpRenderer;

	@Autowired
	public EasterHintView easterHintView;
	
	@Click
	@GdxButton
	public Button friendsButton;
	
	@Click
	@GdxButton
	public Button helpButton;
	
    /**
     * Stays null until the delayed task in onBind runs. It sits 200 units right of and 200 units
     * below screenPos, so screenPos (900, 300) gives (1100, 100).
     */
    public PointFloat hidePos;

    @Autowired
    @Bind("zoo.hudNotifications.buttons")
    public HudButtonsScrollAdapter hudButtons;
	
	@Click
	@GdxButton
	public Button hudSettings;
	
	/**
	 * False means the primary next button (goIcon/goBg) makes a random visit and togoButton visits
	 * a friend. True swaps the two actions and the icons.
	 */
	public boolean isHelpFriendMode;
    
    /**
     * Each resource animation is created on the first bind and kept for reuse. Later binds
     * register the same instance again, and onUnbind unregisters it.
     */
    private VisitingResourceTypeAnimation moneyResourceAnimation;
    private VisitingResourceTypeAnimation pearlsResourceAnimation;
    private VisitingResourceTypeAnimation rubiesResourceAnimation;
	
	public PointFloat screenPos;
	
	@Click
	@GdxButton
	public Button socialButton;
	
	public Image tickIcon;
	
	@Click
	@GdxButton
	public Button togoButton;

	@Click
	@GdxButton(dialogDefault = true)
	public Button tohomeButton;
    
    private VisitingResourceTypeAnimation tokenResourceAnimation;
	
    @Autowired
    @Bind
    public VisitingFriendsMode visitingFriendsMode;
    
    private VisitXpResourceAnimation xpResourceAnimation;
	
	/**
	 * attention0 shows newAttentionRequired, and attention2 is shown while help mode is on.
	 */
	public Image	attention0	= new Image();
	public Image	attention2	= new Image();
	public final Group	butterfliesLimitEffect	= new Group();
	public final Group	coreloopProgressGroup = new Group();
	public final Group	spineEffectActor1	= new Group();
    
	public Group tohomeGroup = new Group();
    public Image goIcon = new Image();
    public Image goBg = new Image();
    public Image helpIcon = new Image();
    public Image helpBg = new Image();
    public Image helpIcon2 = new Image();
    public Image togoIcon2 = new Image();
    public Image helpBg2 = new Image();
    public Image togoBg = new Image();
	
    /**
     * The wish, heart and butterfly counters all use the same reaction. Any new value only
     * requests a full refresh, so the limit button and its skin are recomputed in one place.
     */
    private HolderListener<MInt> numWishesListener = new HolderListener.Adapter<MInt>() {
    	@Override
    	public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
    		update();
    	}
    };
    
    private HolderListener<MInt> numHeartsListener = new HolderListener.Adapter<MInt>() {
    	@Override
    	public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
    		update();
    	}
    };

    private HolderListener<MInt> butterfliesCaughtTodayListener = new HolderListener.Adapter<MInt>() {
    	@Override
    	public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
    		update();
    	}
    };
    
    /**
     * A null value is ignored. True waits visitingButtonsNewHelpDelay and posts friendHelpNeeded,
     * and false waits 0.1 s and posts friendsHelpFulfilled. Either way the button swap is
     * re-evaluated after the delay, not at once.
     */
    private HolderListener<MBoolean> helpNeededListener = new HolderListener.Adapter<MBoolean>() {
    	@Override
    	public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
    		if (newValue != null) {
				float delay = 0.1F;
				if (newValue.value) {
					delay = model.info.visitingButtonsNewHelpDelay;
					model.fireEvent(ZooEventType.uiSocialMessage, "friendHelpNeeded");
				} else {
					model.fireEvent(ZooEventType.uiSocialMessage, "friendsHelpFulfilled");
				}
				model.timeTaskManager.addAfter(new Runnable() {
					@Override
					public void run() {
  						updateVisitNextButtons();
					}
				}, delay);
    		}
    	}
    };
	
	@Override
	public void init() {
		super.init();

		// The attention markers sit over buttons, so they are not touchable and taps reach the
		// buttons below. They stay hidden until showAttention turns them on.
		attention0.setTouchable(Touchable.disabled);
		attention0.setVisible(false);
		
		attention2.setTouchable(Touchable.disabled);
		attention2.setVisible(false);
		
		butterflyLimitIconSpineRenderer = zooViewApi.addSpineEffect(butterfliesLimitEffect, butterfliesInfo.butterfliesLimitSpine, null, null, butterfliesInfo.butterfliesLimitSpineScale, true, Touchable.enabled);
		
    	// Returning true from touchDown makes the button the target for the rest of this touch, so
    	// exit is delivered. The pressed clip plays on touch, and the loop resumes when the
    	// pointer leaves.
    	butterfliesLimitButton.addListener(new InputListener() {
    		@Override
    		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
    			butterflyLimitIconSpineRenderer.play(butterfliesInfo.butterfliesLimitSpinePressedId);
    			updateButterflyButtonSkin();
    			return true;
    		}
    		
    		@Override
    		public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
    			butterflyLimitIconSpineRenderer.loop(butterfliesInfo.butterfliesLimitSpineLoopId);
    			updateButterflyButtonSkin();
    		}
    	});

    	
		
		// Each button is scaled with the view toward the screen corner or edge given by its Dir.
		zooViewApi.scaleActor(this, hudSettings, 		Dir.NE);

		zooViewApi.scaleActor(this, friendsButton,  	Dir.SW);
		
		zooViewApi.scaleActor(this, tohomeButton,  	Dir.NE);
		zooViewApi.scaleActor(this, socialButton,   	Dir.SE);
		zooViewApi.scaleActor(this, togoButton,  		Dir.SE);
		
    	// The daily-up effect is built once with the RED skin, and each bind restarts it at
    	// idle-0.
    	dailyUpRenderer = zooViewApi.addSpineFit(spineEffectActor1, "misc-dailyUp", null, null);
    	dailyUpRenderer.spineSkin = "RED";
	}
    
	@Override
	protected void onBind(final Visits model) {
		super.onBind(model);
		
		// Bound here and unbound first in onUnbind.
		coreloopProgressBar.bind(zoo.friendsManagement.friendsManagementNormalProgress);
		
		// Debug visit loop: 0.5 s after bind it triggers a next visit, runs a garbage collection
		// and prints memory use. The next bind repeats this, which keeps visits chaining.
		if (controller.debugSettings.visitLoop) {
    		Runnable visitLoopAction = new Runnable() {
    			@Override
    			public void run() {
    				socialButtonClick();
    				System.gc();
    				AbstractEntity.out(StringHelper.getMemUsed());
    			}
    		};
    		
    		goBg.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(visitLoopAction)));
		}
        
		
		// fireNow is true only when help is needed now and the last recorded state was not true.
		// Help needed with lastVisitHelpRequired null gives true, and with it true gives false.
		isHelpFriendMode = model.zoo.player.socialization.isMoreFriendsNeedHelp();
		boolean fireNow = isHelpFriendMode && (model.lastVisitHelpRequired == null || !model.lastVisitHelpRequired);
		
		
		// initialize
		
		butterflyLimitIconSpineRenderer.loop(butterfliesInfo.butterfliesLimitSpineLoopId);
		// The loop clip is started before the skin is applied, so the skin lands on the clip that
		// is playing.
		updateButterflyButtonSkin();
		
		// update button icons
        setNextButtonsState(isHelpFriendMode);

        // fade in
        
        getView().setColor(1f, 1f, 1f, 0f);
        
        // The view starts fully transparent, waits a quarter of dialogFadeTime, then fades in over
        // another quarter. A fade time of 0.4 s gives a 0.1 s delay and a 0.1 s fade.
        getView().addAction(
        		Actions.sequence(
        				Actions.delay(model.game.info.dialogFadeTime * 0.25f),
        				Actions.alpha(1f, model.game.info.dialogFadeTime * 0.25f)
        				));

        // screenPos and hidePos are read from tohomeGroup only after the fade time plus the
        // activation delay. Until then showNextVisitingButtons returns early because both
        // positions are null.
        model.timeTaskManager.addAfter(new Runnable() {
            @Override
            public void run() {
                screenPos = new PointFloat(tohomeGroup.getX(), tohomeGroup.getY());
                hidePos = new PointFloat(screenPos.x + 200f, screenPos.y - 200f);
                
                updateVisitNextButtons();
            }
        }, model.game.info.dialogFadeTime + model.info.visitingButtonsActivationDelay);
        
        // resource animation

		ResourceAnimationManager resourceAnimationManager = controller.getModel().resourceAnimationManager;

        // Every animation uses tohomeButton as its main actor. setMainActor is called again on
        // reuse so the registered instance points at this view's button.
        if (xpResourceAnimation == null) {
			xpResourceAnimation = resourceAnimationManager.registerResourceAnimation(VisitXpResourceAnimation.class, ResourceType.XP, tohomeButton, ResourceModifiedComponent.class);
        } else {
        	resourceAnimationManager.registerResourceAnimation(xpResourceAnimation);
        	xpResourceAnimation.setMainActor(tohomeButton);
        }
        
        if (moneyResourceAnimation == null) {
	        moneyResourceAnimation = resourceAnimationManager.registerResourceAnimation(VisitingResourceTypeAnimation.class, ResourceType.MONEY, tohomeButton, ResourceModifiedComponent.class);
        } else {
        	resourceAnimationManager.registerResourceAnimation(moneyResourceAnimation);
        	moneyResourceAnimation.setMainActor(tohomeButton);
        }
        
        if (tokenResourceAnimation == null) {
	        tokenResourceAnimation = resourceAnimationManager.registerResourceAnimation(VisitingResourceTypeAnimation.class, ResourceType.TOKEN, tohomeButton, ResourceModifiedComponent.class);
        } else {
        	resourceAnimationManager.registerResourceAnimation(tokenResourceAnimation);
        	tokenResourceAnimation.setMainActor(tohomeButton);
        }
        
        if (pearlsResourceAnimation == null) {
	        pearlsResourceAnimation = resourceAnimationManager.registerResourceAnimation(VisitingResourceTypeAnimation.class, ResourceType.PEARL, tohomeButton, ResourceModifiedComponent.class);
        } else {
        	resourceAnimationManager.registerResourceAnimation(pearlsResourceAnimation);
        	pearlsResourceAnimation.setMainActor(tohomeButton);
        }
        
        if (rubiesResourceAnimation == null) {
	        rubiesResourceAnimation = resourceAnimationManager.registerResourceAnimation(VisitingResourceTypeAnimation.class, ResourceType.RUBIES, tohomeButton, ResourceModifiedComponent.class);
        } else {
        	resourceAnimationManager.registerResourceAnimation(rubiesResourceAnimation);
        	rubiesResourceAnimation.setMainActor(tohomeButton);
        }

        // The butterfly listener is added unconditionally, and onUnbind removes it only if it is
        // present.
        model.zoo.butterflies.butterfliesCaughtToday.addListener(butterfliesCaughtTodayListener);
        registerUpdate(model.zoo.player.socialization.newAttentionRequired);

        // The contains check stops a repeated bind from adding the same listener twice. The add
        // happens only while the event is active and collecting, and removal in onUnbind checks
        // the same condition.
        if (model.zoo.xmas.isActive() && model.zoo.xmas.wishes.canCollectWishes() && !model.zoo.xmas.wishes.numWishesCollected.getListeners().contains(numWishesListener)) {
        	model.zoo.xmas.wishes.numWishesCollected.getListeners().add(numWishesListener);
        }

        if (model.zoo.festiveEvent.isActive() && model.zoo.festiveEvent.objs.canCollectHearts() && !model.zoo.festiveEvent.objs.numObjsCollected.getListeners().contains(numHeartsListener)) {
        	model.zoo.festiveEvent.objs.numObjsCollected.getListeners().add(numHeartsListener);
        }
        
        // fireNow is passed as the second argument of addListener on needHelp.
        model.zoo.player.socialization.needHelp.addListener(helpNeededListener, fireNow);
        
        // The tick marks that today's friends-management limit is reached. The help button and
        // progress group are hidden while friends management is locked.
        tickIcon.setVisible(zoo.friendsManagement.isManagementFulfillLimitReached());
        helpButton.setVisible(!model.zoo.friendsManagement.isFriendsManagementLocked);
        coreloopProgressGroup.setVisible(!zoo.friendsManagement.isFriendsManagementLocked);
    	
        dailyUpRenderer.play("idle-0");
        
        easterHintView.bind(model.zoo.easter);
 	}
	
    @Override
	protected void onUnbind(Visits model) {
    	coreloopProgressBar.unbind();
    	easterHintView.unbindSafe();
    	
		// Drops the pending fade-in. Tasks queued on timeTaskManager are not cleared, which is why
		// the methods they call first check isBound.
		getView().clearActions();
		
    	unregisterUpdate(model.zoo.player.socialization.newAttentionRequired);
    	if (model.zoo.player.socialization.needHelp.getListeners().contains(helpNeededListener)) {
    		model.zoo.player.socialization.needHelp.getListeners().remove(helpNeededListener);
		}
    	
    	if (model.zoo.butterflies.butterfliesCaughtToday.getListeners().contains(butterfliesCaughtTodayListener)) {
    		model.zoo.butterflies.butterfliesCaughtToday.getListeners().remove(butterfliesCaughtTodayListener);
        }
    	
		if (model.zoo.xmas.isActive() && model.zoo.xmas.wishes.canCollectWishes() && model.zoo.xmas.wishes.numWishesCollected.getListeners().contains(numWishesListener)) {
			model.zoo.xmas.wishes.numWishesCollected.getListeners().remove(numWishesListener);
        }

        if (model.zoo.festiveEvent.isActive() && model.zoo.festiveEvent.objs.canCollectHearts() && model.zoo.festiveEvent.objs.numObjsCollected.getListeners().contains(numHeartsListener)) {
        	model.zoo.festiveEvent.objs.numObjsCollected.getListeners().remove(numHeartsListener);
        }

    	
		ResourceAnimationManager resourceAnimationManager = controller.getModel().resourceAnimationManager;
		
		resourceAnimationManager.unregisterResourceAnimation(xpResourceAnimation);
		resourceAnimationManager.unregisterResourceAnimation(moneyResourceAnimation);
		resourceAnimationManager.unregisterResourceAnimation(tokenResourceAnimation);
		resourceAnimationManager.unregisterResourceAnimation(pearlsResourceAnimation);
		resourceAnimationManager.unregisterResourceAnimation(rubiesResourceAnimation);
		
		// The base unbind runs last, after this view has used the model to detach its listeners.
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		
		// Refreshes can arrive when no model is bound, and every line below reads the model.
		if (model == null) {
			return;
		}

		// The HUD scroll is shown only in festive-heart mode. The limit checked follows a fixed
		// priority: Christmas wishes, then festive hearts, then butterflies. The variable holds
		// whichever limit applies.
		hudButtons.scroll.setVisible(false);
		boolean wishesLimitReached;
		if (model.zoo.xmas.isActive() && model.zoo.xmas.wishes.canCollectWishes()) {
			wishesLimitReached = model.zoo.xmas.wishes.isWishesLimitReached();
		} else if (model.zoo.festiveEvent.isActive() && model.zoo.festiveEvent.objs.canCollectHearts()){
			hudButtons.scroll.setVisible(true);
			wishesLimitReached = model.zoo.festiveEvent.objs.isHeartsLimitReached();
		} else {
			wishesLimitReached = model.zoo.butterflies.isButterfliesLimitReached();
		}

		setButterfliesButtonVisible(wishesLimitReached);

    	zooViewApi.showAttention(attention0, model.zoo.player.socialization.newAttentionRequired.getBoolean());
	}

    /**
     * Counts tasks done today against the daily maximum, so 3 of 5 yields "3/5".
     */
    private CharSequence getFriendsManagementCounterText() {
        StringBuilder sb = clearSB();
        int xfriend = zoo.friendsManagement.tasksFulfilledToday.getInt();
        int xmax = zoo.friendsManagement.friendsManagementInfo.maxManagementTasksDaily;
        return sb.append(xfriend).append('/').append(xmax);
    }
    
    /**
     * Once the daily limit is reached, the text is a rounded countdown to the reset task, or empty
     * if no reset is pending. Before that it is the done/max counter.
     */
    public CharSequence getCoreloopProgressText() {
        if (zoo.friendsManagement.isManagementFulfillLimitReached()) {
            SystemTimeTask resetTask = model.zoo.friendsManagement.collectLimitsResetTask;
            if (resetTask != null && resetTask.isPending()) {
                float sec = resetTask.getTimeLeftSec();
                return zooViewApi.getTimeRounded(sec, clearSB());
            } else {
                return clearSB();
            }
        } else {
            return getFriendsManagementCounterText();
        }
    }
    
    private void setButterfliesButtonVisible(boolean visible) {
    	ButterfliesInfo butterfliesInfo = model.zoo.butterflies.butterfliesInfo;
    	
    	butterfliesLimitButton.getParent().setPosition(111, 111);
    	
    	// The fade-in clip plays only on a hidden-to-visible change, so repeated refreshes while
    	// the button is already shown do not restart it.
    	if (!butterfliesLimitButton.isVisible() && visible) {
    		butterflyLimitIconSpineRenderer.playAndLoop(butterfliesInfo.butterfliesLimitSpineFadeInId, butterfliesInfo.butterfliesLimitSpineLoopId);
    		updateButterflyButtonSkin();
    	}
    	
    	butterfliesLimitButton.setVisible(visible);
    }

    /**
     * The skin follows the same wishes, hearts, butterflies priority as onUpdate and
     * butterfliesLimitButtonClick, so the icon matches the limit being tracked.
     */
    private void updateButterflyButtonSkin() {
    	if (!isBound()) {
    		return;
    	}
    	
    	// The renderer's player is a SpineClipPlayer, whose skin state is set here.
    	SpineClipState spineState = butterflyLimitIconSpineRenderer.player.state;
    	if (model.zoo.xmas.isActive() && model.zoo.xmas.wishes.canCollectWishes()) {
    		spineState.setSkin(model.zoo.xmas.xmasInfo.wishesLimitSkin);
    	} else if (model.zoo.festiveEvent.isActive() && model.zoo.festiveEvent.objs.canCollectHearts()){
    		spineState.setSkin(model.zoo.festiveEvent.getScheduledEventInfo().skin);
    	} else {
    		spineState.setSkin(butterfliesInfo.butterfliesLimitSkin);
    	}
    }

    
    
	@Override
	public void onBack() {
		clickButton(tohomeButton);
	}

	// click handlers
	
	public void tohomeButtonClick() {
		zoo.visits.visitingModeGoHome();
	}
	
	/**
	 * The checks run in order and stop at the first that returns true: maintenance, offline mode,
	 * then network. In help mode this button visits a friend, otherwise a random zoo.
	 */
	public void socialButtonClick() {
		if (!isBound()) {
			return;
		}

		if (model.checkMaintenance() || model.checkOfflineMode() || model.zoo.player.socialization.checkNoNetwork(true)) {
			return;
		}
		
		if (isHelpFriendMode) {
			model.nextFriendVisit();
			model.zoo.player.socialization.visitRandomFriend();
		} else {
			model.nextRandomVisit();
			model.visitingModeVisitNext();
		}
	}
	
	/**
	 * Same checks as socialButtonClick, with the two visit actions swapped.
	 */
	public void togoButtonClick() {
		if (!isBound()) {
			return;
		}
		
		if (model.checkMaintenance() || model.checkOfflineMode() || model.zoo.player.socialization.checkNoNetwork(true)) {
			return;
		}
		
		if (isHelpFriendMode) {
			model.nextRandomVisit();
			model.visitingModeVisitNext();
		} else {
			model.nextFriendVisit();
			model.zoo.player.socialization.visitRandomFriend();
		}
	}

	/**
	 * Fires the limit event for whichever collectible is active, in the same priority order the
	 * skin uses.
	 */
	public void butterfliesLimitButtonClick() {
		if (!isBound()) {
			return;
		}
		
		if (model.zoo.xmas.isActive() && model.zoo.xmas.wishes.canCollectWishes()) {
			model.fireEvent(ZooEventType.xmasWishesLimitReached, model.zoo.xmas.wishes);
		} else if (model.zoo.festiveEvent.isActive() && model.zoo.festiveEvent.objs.canCollectHearts()) {
			model.fireEvent(ZooEventType.festiveEventObjLimitReached, model.zoo.festiveEvent.objs);
		} else {
			model.fireEvent(ZooEventType.butterfliesLimitReached, model.zoo.butterflies);
		}
	}
    
    public void helpButtonClick() {
    	model.showHelp();
    }
    
    public void hudSettingsClick() {
    	controller.setZooMode(ZooMode.admin);
    }
    
    public void friendsButtonClick() {
    	model.zoo.player.socialShow();
    }
    
    /**
     * lastVisitHelpRequired stores the real needed-help state before the debug setting may replace
     * it with a random value. Nothing happens unless the mode changes. On a change, both buttons
     * slide out, and after visitingButtonsActivationDuration the icons are swapped and the buttons
     * slide back in.
     */
    private void updateVisitNextButtons() {
    	if (!isBound()) {
    		return;
    	}
    	
		boolean moreFriendsNeedHelp = model.zoo.player.socialization.isMoreFriendsNeedHelp();
		model.lastVisitHelpRequired = moreFriendsNeedHelp;
    	if (model.debugSettings.visitingNeedHelpRandom) {
    		moreFriendsNeedHelp = randomizer.randomBoolean();
    	}
    	
        if (isHelpFriendMode != moreFriendsNeedHelp) {
        	isHelpFriendMode = moreFriendsNeedHelp;
        	
        	// hide both
        	showNextVisitingButtons(false);

        	// show button when hidden
            model.timeTaskManager.addAfter(new Runnable() {
				@Override
				public void run() {
		        	setNextButtonsState(isHelpFriendMode);
			        showNextVisitingButtons(true);
				}
			}, model.info.visitingButtonsActivationDuration);
            
            model.timeTaskManager.addAfter(new Runnable() {
				@Override
				public void run() {
				}
			}, model.info.visitingButtonsActivationDuration + 0.35f);
        }

	}
	
    /**
     * Each visual pair shows exactly one of its two images. The primary button shows go art in
     * normal mode and help art in help mode, and the second button shows the opposite.
     */
    private void setNextButtonsState(boolean helpMode) {
    	if (!isBound()) {
    		return;
    	}
    	
    	goIcon.setVisible(!helpMode);
    	goBg.setVisible(!helpMode);
    	helpIcon.setVisible(helpMode);
    	helpBg.setVisible(helpMode);

    	helpIcon2.setVisible(!helpMode);
    	togoIcon2.setVisible(helpMode);
    	
    	togoBg.setVisible(!helpMode);
    	helpBg2.setVisible(helpMode);
    	
    	zooViewApi.showAttention(attention2, helpMode);
    }

    /**
     * The group snaps to the start point and drops any slide in progress, then moves over 0.75 s.
     * Showing eases out with exp5Out and re-enables touch only after arriving. Hiding eases in
     * with exp5In and leaves the group untouchable.
     */
    private void showNextVisitingButtons(boolean show) {
    	if (!isBound()) {
    		return;
    	}

    	if (hidePos == null || screenPos == null) {
    		return;
    	}
    	
    	PointFloat endPos = show ? screenPos : hidePos;
    	PointFloat startPos = show ? hidePos : screenPos;
    	Interpolation alphaFunction = show ? Interpolation.exp5Out : Interpolation.exp5In;
    	MoveToAction moveToAction = Actions.moveTo(endPos.x, endPos.y, 0.75f, alphaFunction);

    	tohomeGroup.setPosition(startPos.x, startPos.y);
        tohomeGroup.clearActions();
        tohomeGroup.setTouchable(Touchable.disabled);
        
        SequenceAction sequence = Actions.sequence(moveToAction);
        if (show) {
        	sequence.addAction(Actions.touchable(Touchable.enabled));
        }
        tohomeGroup.addAction(sequence);
    }    
    
    /**
     * Receives zoo events from eventManager. Only limit-reached, which updates the tick, and
     * task-fulfilled, which refreshes the view, are handled; all others are ignored.
     */
    @BindMethodEvents({ @Bind("eventManager") })
    public void onEvent(PayloadEvent event) {
    	ZooEventType eventType = (ZooEventType) event.getType();

    	switch (eventType) {
			case friendsManagementLimitReached:
			    if (!isBound()) return;
				tickIcon.setVisible(zoo.friendsManagement.isManagementFulfillLimitReached());
				break;
			case friendsManagementTaskFulfilled:
				update();
				break;
			default:
				break;
		}
    }

}

/*
 * Builds the main in-game screen for a player by putting the zoo view at the bottom of its actor
 * tree and arranging the HUD, dialog, overlay and waiting groups above it. Binding to a Player
 * binds the zoo view, HUD, indicators and pointers to that player's zoo. It also registers
 * resource animations, whose flying icons land on different HUD targets depending on whether the
 * zoo is an island. Player events rebind or unbind all of this when the zoo view changes. Zoo
 * events drive speed-up notifications, the waiting spinner and the on/off switch for animations. A
 * listener on the asset busy flag locks input and shows a screenshot under the spinner while
 * assets load.
 */
package com.cm.gfarm.ui.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.ZooGameConfigurator;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.PlayerEvent;
import com.cm.gfarm.api.player.model.PlayerView;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.impl.BuildingSkinsResourceAnimation;
import com.cm.gfarm.api.resourceanimations.impl.EnergyBoosterResourceAnimation;
import com.cm.gfarm.api.resourceanimations.impl.FragmentsResourceAnimation;
import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;
import com.cm.gfarm.api.resourceanimations.impl.StatusResourceAnimation;
import com.cm.gfarm.api.resourceanimations.impl.WarehouseResourceAnimation;
import com.cm.gfarm.api.resourceanimations.impl.XpResourceAnimation;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.filmmaker.ProducerReward;
import com.cm.gfarm.api.zoo.model.islands.IslandResourceType;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.TaskSpeedupView;
import com.cm.gfarm.ui.components.debug.ZooDebugControl;
import com.cm.gfarm.ui.components.debug.keyboard.ZooDebugKbShortcuts;
import com.cm.gfarm.ui.components.hud.AbstractHUD;
import com.cm.gfarm.ui.components.hud.EggsModifiedComponent;
import com.cm.gfarm.ui.components.hud.FragmentsModifiedComponent;
import com.cm.gfarm.ui.components.hud.HUD;
import com.cm.gfarm.ui.components.hud.ResourceModifiedComponent;
import com.cm.gfarm.ui.components.hud.WarehouseResourceModifiedComponent;
import com.cm.gfarm.ui.components.hud.center.AchievsHudIndicator;
import com.cm.gfarm.ui.components.hud.center.CuriosityHudIndicator;
import com.cm.gfarm.ui.components.hud.center.EnergyBoosterHudIndicator;
import com.cm.gfarm.ui.components.hud.center.EnergyBoosterZooHudIndicator;
import com.cm.gfarm.ui.components.hud.center.FragmentsHudIndicator;
import com.cm.gfarm.ui.components.hud.center.InventoryHudIndicator;
import com.cm.gfarm.ui.components.hud.center.IslandsHudIndicator;
import com.cm.gfarm.ui.components.hud.center.PirateCoinsHudIndicator;
import com.cm.gfarm.ui.components.hud.center.QuestsHudIndicator;
import com.cm.gfarm.ui.components.hud.center.WarehouseHudIndicator;
import com.cm.gfarm.ui.components.hud.center.ZooGateHudIndicator;
import com.cm.gfarm.ui.components.islands.hud.IslandButtonsView;
import com.cm.gfarm.ui.components.islands.hud.IslandHUD;
import com.cm.gfarm.ui.components.pointers.PointersAdapter;
import com.cm.gfarm.ui.components.status.StatusPointsAddedView;
import com.cm.gfarm.ui.components.toast.BeautyThresholdToastView;
import com.cm.gfarm.ui.components.toast.ToastView;
import com.cm.gfarm.ui.components.unlocks.UnlockAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.state.ViewState;
import lorvario.common.gdx.api.view.state.ViewStateManagerAdapter;
import lorvario.common.gdx.assets.Assets;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectInt;

@Layout
public class PlayerZooView extends ModelAwareGdxView<Player> {
	
	/**
	 * Set on every bind and cleared on unbind, so it points at the bound instance, or is null when
	 * none is bound.
	 */
	public static PlayerZooView CURRENT_INSTANCE;

	/**
	 * Shared scratch objects, reused on every call. A value written into them must be read before
	 * the next call that writes them.
	 */
	static final PointFloat _pt = new PointFloat();
	static final Vector2 _v2 = new Vector2();
	
	//dialogsOverlayGroup is placed right above dialogsGroup
	public Group dialogsOverlayGroup = new Group();
	
	/**
	 * Parent of the floating task speed-up notifications created in onZooEvent.
	 */
	public Group topNotifications = new Group();
	
	/**
	 * Spinner shown inside waitingGroup; init makes it turn one full circle every 0.7 s, forever.
	 */
	public final Image sandGlass = new Image();
	
	@Preferences
	public ZooDebugSettings zooDebugSettings;
	
	//--- components
	
	@Autowired
	public AchievsHudIndicator achievs;
	
	@Autowired
	public ScreenApi screenApi;
	
	@Autowired
	public DialogManager dialogManager;
	
	@Autowired
	public PointersAdapter pointersAdapter;

	@Autowired
	public Assets assets;

	/**
	 * Bound to the player's "views" property; init makes it put every dialog into dialogsGroup.
	 */
	@Autowired
	@Bind("views")
	public ViewStateManagerAdapter<PlayerView> viewsAdapter;
	
	@Autowired 
	public BeautyThresholdToastView toastBeautyThreshold;
	
	@Autowired
	public QuestsHudIndicator quests;
	
	@Autowired
	public WarehouseHudIndicator warehouse;

	@Autowired
	public HUD hud;

	@Autowired
	public EnergyBoosterHudIndicator energyBooster;

	@Autowired
	public EnergyBoosterZooHudIndicator boostersBackPack;
	
	@Autowired
	public IslandsHudIndicator island;
	
	@Autowired
	public InventoryHudIndicator backPack;
	
	@Autowired
	public CuriosityHudIndicator curiosityRubies;
	
	@Autowired
	public FragmentsHudIndicator curiosityFragments;

	@Autowired
	public PirateCoinsHudIndicator pirateCoins;
	
	@Autowired
	public ZooGateHudIndicator buildingSkins;
	
	@Autowired
	public ToastView toast;
	
	@Autowired
	public ToastView toastHighPriority;
	
	/**
	 * Bound to the active unlocks through the annotation path and released in unbindFromZoo.
	 */
	@Autowired
	@Bind("zoo.unlocks.active")
	public UnlockAdapter unlocksAdapter;

	/**
	 * The debug views are created through the lazy proxy, and they are only reached when the game
	 * runs in debug mode.
	 */
	@Autowired
	public LazyProxy<ZooDebugControl> debugControls;

	@Autowired
	public LazyProxy<ZooDebugKbShortcuts> debugKbShortcuts;
	
	@Autowired
	public IslandHUD islandHud;
	
	@Autowired
	public IslandButtonsView islandButtonsView;

	@Autowired
	@Bind
	public PlayerButtonsView playerButtonsView;
	
	@Autowired
	public ScreenShotActor screenShotActor;
	
	//--- runtime
	
	public Group controllersGroup;
	
	/**
	 * This class never assigns controllersGroup, these groups or zooView before init, yet init
	 * calls methods on dialogsGroup and waitingGroup, so those two must already be set when init
	 * runs.
	 */
	public Group resourceAnimationsGroup;

	public Group dialogsGroup;

	public Group fullscreenDialogsGroup;
	
	public Group waitingGroup;
	
	public ZooView zooView;
	
	/**
	 * Throws NullPointerException while no Player is bound, because model is then null.
	 */
	public Zoo getZoo() {
		return model.getZoo();
	}

	@Override
	public void init() {
		super.init();
		
		// Inserting the stack at index 0 makes it the first child, so every other child of this
		// view draws over it.
		zooView = context.getBean(ZooView.class);
		// The zoo draws beneath the HUD and the dialogs, over the whole view.
		zooView.stack.setFillParent(true);
		((Group) getView()).addActorAt(0, zooView.stack);
		
		// In debug mode the debug controls go on the overlay stage as a full-width strip 40 px
		// high, starting 40 px above the bottom.
		if (game.isDebug()) {
			GameInfo info = game.info;
			
			Actor debugView = debugControls.get().getView();
			debugView.setBounds(0, 40, info.width, 40);
			screenApi.overlayStage.addActor(debugView);			
		}
		
		// Every view state gets the same dialogsGroup, so all registered dialogs stack in one
		// group.
		viewsAdapter.dialogGroupFactory = new Callable.CRP<Group, ViewState<PlayerView>>() {
			@Override
			public Group call(ViewState<PlayerView> state) {
				return dialogsGroup;
			}
		};
		
		// Adding the overlay right after dialogsGroup in the same parent makes it draw above every
		// dialog. This needs dialogsGroup to already have a parent.
		dialogsGroup.getParent().addActorAfter(dialogsGroup, dialogsOverlayGroup);
		
		
		viewsAdapter.registerDialogs(PlayerViewMap.map);
				
		hideToasts();
		 		
		// The rotate action never ends, so the spinner keeps turning even while waitingGroup is
		// hidden.
		sandGlass.addAction(Actions.forever(Actions.rotateBy(360, 0.7f)));
		waitingGroup.setVisible(false);
		// The listener is removed again in destroy; without that, the busy flag would keep calling
		// into a destroyed view.
		assets.busy.addListener(assetsBusyListener);
		// screenShotActor is inserted just before waitingGroup, so the screenshot draws under the
		// spinner and the spinner stays visible over it.
		waitingGroup.getParent().addActorBefore(waitingGroup, screenShotActor);
		screenShotActor.setShowScreenShot(false);
		
		Actor hudView = hud.getView();
		// The island HUD goes right after the main HUD and so draws above it.
		hudView.getParent().addActorAfter(hudView, islandHud.getView());

		//make islandButtonsView to be actually on top of playerButtonsView 
		Actor playerButtonsActor = playerButtonsView.getView();
		playerButtonsActor.getParent().addActorAfter(playerButtonsActor, islandButtonsView.getView());
	}
	
	/**
	 * Listens to the asset busy flag. When the flag turns true, it locks input, freezes the screen
	 * behind a screenshot and shows the spinner. When it turns false, it posts hideLoading to undo
	 * all three on the main loop.
	 */
	final HolderListener<MBoolean> assetsBusyListener = new HolderListener.Adapter<MBoolean>() {
		
		// A single Runnable kept in a field, so each busy-to-idle change posts the same object. It
		// returns early when screenShotActor is null.
		Runnable hideLoading = new Runnable() {
			@Override
			public void run() {
				if (screenShotActor == null) return;
				screenShotActor.setShowScreenShot(false);
				game.inputApi.removeInputLock(PlayerZooView.this);
				hideWaiting();
			}
		};
		
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// Changes that arrive while the game configurator is still loading are ignored, so no
			// lock or spinner appears at that stage.
			if (ZooGameConfigurator.isLoading()) 
				return;
			if (newValue.value) {
				game.inputApi.addInputLock(PlayerZooView.this);
				screenShotActor.setShowScreenShot(true);
				GdxHelper.postOrRun(new Runnable() {
					@Override
					public void run() {
						showWaiting();
					}
				});
			} else {
				// Posting to the libGDX main loop delays the unlock and the hiding of the spinner
				// until the next frame.
				Gdx.app.postRunnable(hideLoading);
			}
		}		
	};
	

	/**
	 * Removing the input lock here frees input even if the busy flag never went back to false. The
	 * listener is removed before super.destroy runs.
	 */
	@Override
	public void destroy() {
		
		game.inputApi.removeInputLock(this);
		
		if (game.isDebug()) 
			debugControls.get().getView().remove();
		
		assets.busy.removeListener(assetsBusyListener);
		
		super.destroy();
	}
	
	//---
	
	@Override
	protected void onBind(Player newModel) {
		super.onBind(newModel);

		CURRENT_INSTANCE = this;
		bindToZoo(getZoo());
	}
	
	@Override
	protected void onUnbind(Player oldModel) {
		
		unbindFromZoo();
		
		super.onUnbind(oldModel);

		CURRENT_INSTANCE = null;
	}
	
	/**
	 * Binds the zoo view first, because registerResourceAnimations uses its
	 * resourceAnimationManager. The island button bar and the island HUD are bound only for island
	 * zoos, while the main HUD, achievements, quests and pointers are bound for every zoo.
	 */
	private void bindToZoo(Zoo zoo) {
		if (!isBound()) {
			return;
		}
		zooView.bind(zoo);

		registerResourceAnimations(zoo);
		
		//--- fire level change event if there is an unclaimed reward
		zoo.metrics.fireLevelChangeEventIfUnclaimedReward();
		
		if (game.isDebug()) {
			debugControls.get().bind(zooView);
			debugKbShortcuts.get().bind(zooView);
		}		
		
		if (zoo.isIsland()) {
			islandButtonsView.bind(model);
			islandHud.bind(zoo);
		}
		
		hud.bind(zoo);

		achievs.bind(zoo.achievs);
		
		quests.bind(zoo.quests);

		pointersAdapter.bind(zoo.pointers);
	}
	
	/**
	 * A visiting zoo returns before anything is registered, and that includes the Easter egg and
	 * island key animations further down.
	 */
	private void registerResourceAnimations(Zoo zoo) {
	    if (zoo.isVisiting()) {//disable 'visiting zoo' resource animations
	        return;
	    }
	    // This local shadows the islandHud field. It picks the XP target: the island HUD on an
	    // island, and the main HUD otherwise.
	    AbstractHUD islandHud;
		ResourceAnimationManager resourceAnimationManager = zooView.resourceAnimationManager;

		if (zoo.isIsland()) {
			islandHud = this.islandHud;
		}else{
			islandHud = hud;
		}
		resourceAnimationManager.registerResourceAnimation(
						XpResourceAnimation.class, 
						ResourceType.XP, 
						islandHud.xp, 
						ResourceModifiedComponent.class
					);

		// On an island, energy and magic dust fly to the island HUD, while money, tokens, rubies
		// and pearls all fly to the home button, because the main HUD counters are not the target
		// there.
		if (zoo.isIsland()) {
			
			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.ENERGY, 
					this.islandHud.energy.getView(), 
					ResourceModifiedComponent.class
				);
			
			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.MAGIC_DUST, 
					this.islandHud.magicDust, 
					ResourceModifiedComponent.class
				);

			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.MONEY, 
					islandButtonsView.homeButton, 
					ResourceModifiedComponent.class
				);
			
			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.TOKEN, 
					islandButtonsView.homeButton, 
					ResourceModifiedComponent.class
				);

			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.RUBIES, 
					islandButtonsView.homeButton, 
					ResourceModifiedComponent.class
				);

			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.PEARL, 
					islandButtonsView.homeButton, 
					ResourceModifiedComponent.class
				);

			// Energy boosters target the energyBooster indicator on islands and the
			// boostersBackPack indicator in the home zoo.
			resourceAnimationManager.registerResourceAnimation(
					EnergyBoosterResourceAnimation.class, 
					energyBooster, 
					WarehouseResourceModifiedComponent.class
				);
			
		} else {

			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.MONEY, 
					islandHud.money, 
					ResourceModifiedComponent.class
				);

			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.TOKEN, 
					islandHud.tokens, 
					ResourceModifiedComponent.class
				);

			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.RUBIES, 
					curiosityRubies, 
					ResourceModifiedComponent.class
				);
			
			// The disableDecreaseAnimation flag is set on the returned animation object, here and
			// for the magic dust and egg animations.
			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.PIRATE_COIN, 
					pirateCoins, 
					ResourceModifiedComponent.class
			).disableDecreaseAnimation = true;

			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.PEARL, 
					hud.pearls, 
					ResourceModifiedComponent.class
				);
			
			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					ResourceType.MAGIC_DUST, 
					backPack, 
					ResourceModifiedComponent.class
					).disableDecreaseAnimation = true;

			resourceAnimationManager.registerResourceAnimation(
					EnergyBoosterResourceAnimation.class, 
					boostersBackPack, 
					WarehouseResourceModifiedComponent.class
				);
		}


		// Warehouse, fragments, building skins and status animations are registered in both island
		// and home zoos.
		resourceAnimationManager.registerResourceAnimation(
						WarehouseResourceAnimation.class, 
						warehouse, 
						WarehouseResourceModifiedComponent.class
					);

		
		resourceAnimationManager.registerResourceAnimation(
						FragmentsResourceAnimation.class, 
						curiosityFragments, 
						FragmentsModifiedComponent.class
					);
		
		resourceAnimationManager.registerResourceAnimation(
						BuildingSkinsResourceAnimation.class, 
						buildingSkins, 
						WarehouseResourceModifiedComponent.class
					);

		// The status animation is given this view in its playerZooView field.
		resourceAnimationManager.registerResourceAnimation(
					StatusResourceAnimation.class, 
					playerButtonsView.playerStatusView.statusResourceAnimationTarget, 
					StatusPointsAddedView.class
				).playerZooView = this;
		
		// Passing false means the eggs button shows only when an Easter event is active.
		updateEasterHudButton(false);
		registerIslandsQuestResources(zoo);
	}
	
	/**
	 * Each resource type that the islands report as a KEY gets an animation that flies to the
	 * island inventory button. For example, three key types give three registrations, all with
	 * that one target.
	 */
	private void registerIslandsQuestResources(Zoo zoo) {
		if (!zoo.isIsland())
			return;
		
		ResourceAnimationManager resourceAnimationManager = zooView.resourceAnimationManager;
		for (ResourceType resourceType : zoo.islands.getIslandResourceTypes(IslandResourceType.KEY)) {
			resourceAnimationManager.registerResourceAnimation(
					ResourceTypeAnimation.class, 
					resourceType, 
					islandButtonsView.inventoryButton, 
					ResourceModifiedComponent.class
				);
		}
	}	
	
	/**
	 * Each release uses unbindSafe, so views that were never bound (such as the island HUD in a
	 * home zoo) can be released without a separate check.
	 */
	private void unbindFromZoo() {
		if (!isBound())
			return;
		
		removeEasterButton();

		unlocksAdapter.unbindSafe();
		zooView.unbind();
		
		islandButtonsView.unbindSafe();
		islandHud.unbindSafe();
		hud.unbindSafe();
		achievs.unbindSafe();
		quests.unbindSafe();

		pointersAdapter.unbindSafe();
	}
	
	void hideToasts() {
		toast.setVisible(false);
		toastHighPriority.setVisible(false);
		toastBeautyThreshold.setVisible(false);
	}

	/**
	 * Bound to the zoo's event manager. The cast means an event whose type is not a ZooEventType
	 * throws ClassCastException.
	 */
	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onZooEvent(PayloadEvent e) {
		ZooEventType type = (ZooEventType) e.getType();
		switch (type) {
		case filmmakerRewardTaskSpeedup:
			final ProducerReward producerReward = (ProducerReward) e.getPayload();
			
			RectInt buildingBounds = producerReward.building.bounds;
			// The building centre in model space is converted to widget coordinates in the shared
			// _pt, which is read right away at setPosition.
			zooView.unitViewManager.modelToWidget(buildingBounds.getCenterX(), buildingBounds.getCenterY(), _pt);
				
			final TaskSpeedupView taskSpeedupView = viewApi.createView(TaskSpeedupView.class);
			// A critical reward shows taskDecreaseTimeCrit; otherwise taskDecreaseTime is shown.
			taskSpeedupView.bind(producerReward.crit ? producerReward.taskDecreaseTimeCrit : producerReward.taskDecreaseTime);
			
			final Actor view = taskSpeedupView.getView();
			view.setPosition(_pt.x, _pt.y);
			topNotifications.addActor(view);

			// The script from zooView.info plays first, and only when it finishes does the run
			// step remove and dispose the notification.
			view.addAction(Actions.sequence(
					(Action) GdxHelper.eval(zooView.info.taskSpeedupNotificationScript),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							// The view is fetched again and null-checked here, so the removal step
							// does not rely on the outer reference.
							Actor view = taskSpeedupView.getView();
							if (view != null)
								view.remove();
							
							viewApi.disposeView(taskSpeedupView);
						}
					})
				));
			break;
			
		// The spinner covers an in-app purchase from begin to end. A connection error also hides
		// it, so the overlay does not stay up.
		case skuPurchaseBegin:
			showWaiting();
			break;
		case skuPurchaseEnd:
			hideWaiting();
			break;
			
		case forgetMeNoConnectionError:
			hideWaiting();
			break;
			
		case enableResourceAnimation:
			zooView.resourceAnimationManager.setEnabled(true);
			break;
			
		case disableResourceAnimation:
			zooView.resourceAnimationManager.setEnabled(false);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Handles events from the player's "events" property, which fire around changes of the zoo
	 * view's binding.
	 */
	@BindMethodEvents(@Bind("events"))
	public void onEvent(PayloadEvent e) {
		PlayerEvent type = (PlayerEvent) e.getType();
		switch (type) {
		// All dialogs are closed and the controller mode is reset to DEFAULT before the zoo view
		// is unbound, so no dialog or mode stays attached to the old zoo.
		case zooViewUnbindBefore:
			dialogManager.removeDialogs(true, true, true, null);
			zooView.zooControllerManager.setZooMode(ZooMode.DEFAULT);
			break;
			
		case zooViewBind:
			bindToZoo(getZoo());
			playerButtonsView.bind(model);
			hud.bind(getZoo());
			break;
		case zooViewUnbind:
			unbindFromZoo();
			playerButtonsView.unbind();
			hud.unbind();
			break;
		default:
			break;
		}
	}
	
	/**
	 * clearActions cancels a fade-in that is still running, so the group fades out from its
	 * current alpha over 0.2 s and is then hidden. Touchability is left as it is.
	 */
	void hideWaiting() {
		waitingGroup.clearActions();
		waitingGroup.addAction(
				Act.sequence(
						Act.fadeOut(0.2f),
						Act.visible(false)
						));
	}
	
	/**
	 * The group is made touchable and full-screen, so it catches touches while shown. Alpha starts
	 * at 0 and rises over 0.2 s, and the spinner is re-centred each time after fillScreen resizes
	 * the group.
	 */
	void showWaiting() {
		waitingGroup.setTouchable(Touchable.enabled);
		ActorHelper.fillScreen(waitingGroup);
		waitingGroup.setVisible(true);
		waitingGroup.clearActions();
		waitingGroup.getColor().a = 0;
		waitingGroup.addAction(Act.fadeIn(0.2f));
		ActorHelper.centerOnParent(sandGlass);
	}
	
	/**
	 * With no model or zoo bound, easter counts as inactive. If easter is active and no ZOO_EGG
	 * animation exists, one is registered. If easter is inactive and one exists, it is
	 * unregistered. The button shows when easter is active or when forceShowEggs is true.
	 */
	public void updateEasterHudButton(boolean forceShowEggs) {
		boolean easterActive = model != null && model.getZoo() != null && model.getZoo().easter.isActive();
		ResourceAnimationManager resourceAnimationManager = zooView.resourceAnimationManager;
		ResourceTypeAnimation eggAnimation = resourceAnimationManager.findResourceAnimation(ResourceType.ZOO_EGG);
		if (easterActive) {
			if (eggAnimation == null) {
				resourceAnimationManager.registerResourceAnimation(
						ResourceTypeAnimation.class,
						ResourceType.ZOO_EGG, 
						hud.eggs,
						EggsModifiedComponent.class
					).disableDecreaseAnimation = true;
			}
		} else 
		if (eggAnimation != null) {
			resourceAnimationManager.unregisterResourceAnimation(eggAnimation);
		}
		hud.eggs.setVisible(easterActive || forceShowEggs);
	}

	/**
	 * Only the eggs button is released; the ZOO_EGG animation registration is left as it is.
	 */
	public void removeEasterButton() {
		hud.eggs.unbindSafe();
		hud.eggs.setVisible(false);
	}

	/**
	 * Returns null when the actor is not on a stage. Otherwise the model point is projected to
	 * view space, then mapped to zoo widget space, then translated into the actor's own
	 * coordinates through the shared _v2. The result is written into the point that m2v returned.
	 */
	public PointFloat model2Actor(float modelPositionX, float modelPositionY, Actor actor) {
		if (actor.getStage() == null) {
			return null;
		}

		UnitViewManager unitViewManager = zooView.unitViewManager;

		PointFloat transientPt = unitViewManager.projector.m2v(modelPositionX, modelPositionY);
		unitViewManager.viewToWidget(transientPt.x, transientPt.y, transientPt);

		ActorHelper.translate(unitViewManager.widget, actor, _v2.set(transientPt.x, transientPt.y));
		
		transientPt.set(_v2.x, _v2.y);
		return transientPt;
	}
	
	
}

/*
 * A debug panel bound to a ZooView that turns button clicks into direct calls on the zoo model,
 * the controller manager, the player and the screen API. Each @Click field is paired with a
 * handler method named after the field plus "Click". init adds a hidden actor that copies the
 * zoo's task time scale into SystemTime every frame, fills the build label from system properties,
 * restores the saved panel visibility and groups most buttons into four popup menus. onBind caches
 * the zoo and attaches the autoTap label listener, and onUnbind detaches it, so handlers that use
 * the zoo field assume a bind has happened.
 */
package com.cm.gfarm.ui.components.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ZooGameConfigurator;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.impl.debug.placement.SpeciesPlacementEditor;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.rate.RateUsRewardType;
import com.cm.gfarm.api.zooview.impl.sectors.SectorsEditorController;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.input.handlers.AbstractZooInputHandler;
import com.cm.gfarm.ui.components.OpeningView;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.debug.speciesplacement.SpeciesPlacementEditorView;

import java.util.concurrent.TimeUnit;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.model.SystemTime;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxCheckBox;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.impl.debug.TimeControl;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.PointFloat;

@Layout
public class ZooDebugControl extends ModelAwareGdxView<ZooView> {

	@GdxButton(text="debug", skin="system")
	@Click
    public Button debugButton;

	@GdxButton(text="new day", skin="system")
	@Click
    public Button actionNewDay;

	@GdxButton(text="action...", skin="system")
	public Button action;

	@GdxButton(text="action2...", skin = "system")
	public Button action2;

	@GdxLabel(text = " ", skin="system")
	public Label buildTime;

	@GdxButton(text="spawn butterflies", skin="system")
	@Click
    public Button spawnButterflies;

	@GdxButton(text="buy all sectors", skin="system")
	@Click
    public Button buyAllSectors;

	@GdxButton(text="+100xp", skin="system")
	@Click
    public Button addXp;

	@GdxButton(text="eneable upgrades", skin="system")
	@Click
    public Button enableUpgrades;

	@GdxButton(text="event timeout", skin="system")
	@Click
    public Button eventTimeOut;

	@GdxButton(text="visitors clear", skin="system")
	@Click
    public Button clearVisitors;

	@GdxButton(text="add visitor", skin="system")
	@Click
    public Button addVisitor;

	@GdxButton(text="vip visitor", skin="system")
	@Click
    public Button vipVisitor;


	@GdxButton(text="clear", skin="system")
	@Click
    public Button clear;


	@GdxButton(text="kill manage", skin="system")
	@Click
    public Button managementKillTask;

	@GdxButton(text="new manage", skin="system")
	@Click
    public Button managementTask;

	@GdxButton(text="warehose", skin="system")
	@Click
    public Button warehouse;

	@GdxButton(text="beaver", skin="system")
	@Click
    public Button beaver;

	@GdxButton(text="pirate", skin="system")
	@Click
    public Button pirate;

	@GdxButton(text="witch", skin="system")
	@Click
    public Button witch;

	@GdxButton(text="island", skin="system")
	@Click
    public Button island;

	@GdxButton(text="species placements", skin="system")
	@Click
    public Button speciesPlacements;

	@GdxButton(text="playerLicense", skin="system")
	@Click
    public Button playerLicense;

	@GdxButton(text="set 1.0.50", skin="system")
	@Click
    public Button setVersion_1_0_50;

	@GdxButton(text="roads", skin="system")
	@Click
    public Button roads;

	@GdxButton(text="hide hud", skin="system")
	@Click
    public Button hideHud;

	@GdxButton(text="nextLevel", skin="system")
	@Click
    public Button nextLevel;



	@GdxButton(text="open", skin="system")
	@Click
    public Button showOpen;

	@GdxButton(text="load", skin="system")
	@Click
    public Button load;

	@GdxButton(text="load...", skin="system")
	@Click
    public Button loadPlayer;

	@GdxButton(text="reset", skin="system")
	@Click
    public Button reset;

	@GdxButton(text="fit", skin="system")
	@Click
    public Button fit;

	@GdxButton(text="show", skin="system")
	@Click
    public Button show;

	@GdxButton(text="hide", skin="system")
	@Click
    public Button hide;

	@GdxCheckBox(text="grid", skin="system")
	@Click
    public CheckBox grid;

	@GdxButton(text="auto tap", skin="system")
	@Click
    public TextButton autoTap;

	@GdxButton(text="open zoo", skin="system")
	@Click
    public Button openZoo;

	@GdxButton(text="bus station", skin="system")
	@Click
    public Button bus;

	@GdxButton(text="assistant", skin="system")
	@Click
    public Button assistant;

	@GdxButton(text="diver", skin="system")
	@Click
    public Button diver;

	@GdxButton(text="area", skin="system")
	@Click
    public Button areaEditor;

	@GdxButton(text="lab", skin="system")
	@Click
    public Button lab;

	@GdxButton(text="admin", skin="system")
	@Click
    public Button admin;

	@GdxButton(text="achievs", skin="system")
	@Click
    public Button achievs;

	@GdxButton(text="rate_1", skin="system")
	@Click
    public Button showRateFirst;

	@GdxButton(text="rate_2", skin="system")
	@Click
    public Button showRateSecond;

	@GdxButton(text="drop tip", skin="system")
	@Click
    public Button tips;

	@GdxButton(text="save template", skin="system")
	@Click
    public Button saveTemplate;

	@GdxButton(text="autoVisiting", skin="system")
	@Click
    public Button autoVisiting;


	@GdxButton(text="curiosity", skin="system")
	@Click
    public Button curiosity;

	@GdxButton(text="curiosity shop", skin="system")
	@Click
    public Button curiosityShop;


	@GdxButton(text="gen request", skin="system")
	@Click
    public Button generateRequest;

	@GdxButton(text="gen wish", skin="system")
	@Click
    public Button generateWish;

	@GdxButton(text="open...", skin="system")
	public Button open;

	@GdxButton(text="io...", skin="system")
	public Button io;

	@GdxButton(text="net save", skin="system")
	@Click
	public Button netSave;

	@GdxButton(text="net load", skin="system")
	@Click
	public Button netLoad;

	@GdxButton(text="helpShiftFAQ", skin = "system")
	@Click
	public Button helpShift;

	@GdxButton(text="helpShiftSupport", skin = "system")
	@Click
	public Button helpShift2;

	@GdxButton(text="debug crash", skin = "system")
	@Click
	public TextButton debugCrash;

	@GdxButton(text="GC memory", skin = "system")
	@Click
	public TextButton memoryManager;

	@GdxButton(text="filmmaker", skin = "system")
	@Click
	public Button filmmaker;

	@Autowired
	public PreferencesApi preferencesApi;

	@Autowired
	public GdxContextGame game;

	@Autowired
	@Bind("zoo.time")
	public TimeControl timeControl;

	@Autowired
	public PlatformApi platformApi;

	@Preferences
	public ZooDebugSettings debugSettings;


	@Autowired
	public ZooControllerManager controller;

	@Autowired
	public ZooApi zooApi;

	@Autowired
	public SpeciesApi speciesApi;

	@Autowired
	public ZooControllerManager zooControllerManager;

	@Autowired
	public Player player;

	@Autowired
	public ScreenApi screenApi;

	/**
	 * Set in onBind from model.getZoo(). Handlers that read this field instead of model.getZoo()
	 * see null until the first bind.
	 */
	Zoo zoo;

	/**
	 * Created on the first species placements click and reused by later clicks, so the editor is
	 * bound to the zoo only once.
	 */
	SpeciesPlacementEditorView editView;

	/**
	 * show(boolean) keeps these two tables in opposite visibility: one is visible exactly when the
	 * other is hidden.
	 */
	public Table shown = new Table();
	public Table hidden = new Table();

	@Info
	public GameInfo gameInfo;
	


	public void debugButtonClick(){
		screenApi.showDebugDialog();
	}

	@Override
	public void init() {
		super.init();

		// keeps the system time scale in sync with the zoo debug settings
		Actor updater = new Actor(){
			@Override
			public void act(float delta) {
				super.act(delta);
				// Before a bind there is no ZooView, so the updater does nothing. After a bind it
				// also waits until the view holds a zoo.
				if(isBound()) {
					Zoo zoo = getModel().getModel();
					if(zoo==null) {
						return;
					}
					ZooDebugSettings debugSettings = zoo.debugSettings;
					// The time scale is written only when it differs, so the setter is not called
					// on every frame. Note that this reads the zoo's own debugSettings, not the
					// preferences field of this class.
					if (SystemTime.getTimeScale()!=debugSettings.tasksTimeScale) {
						SystemTime.setTimeScale(debugSettings.tasksTimeScale);
					}
				}
			}
		};
		// The actor is never drawn; disabling touch keeps it from taking input meant for the
		// panel.
		updater.setTouchable(Touchable.disabled);
		((Group)getView()).addActor(updater);

		{
			String buildId = System.getProperty("buildId");
			String buildTimeProp = System.getProperty("buildTime");
			StringBuilder sb = new StringBuilder();
			// A property that is null, empty or starts with '$' is skipped. For example, buildId
			// "412" with no buildTime gives the text "build num: 412", and with neither set the
			// label is empty.
			if(buildId!=null && !buildId.isEmpty() && buildId.charAt(0)!='$') {
				sb.append("build num: ");
				sb.append(buildId);
			}
			if(buildTimeProp!=null && !buildTimeProp.isEmpty() && buildTimeProp.charAt(0)!='$') {
				sb.append("\nbuild time: ");
				sb.append(buildTimeProp);
			}
			buildTime.setText(sb);
		}

		// The show button can appear only when game.isDebug() is true.
		show.setVisible(game.isDebug());
		// Restores the last saved state. Because show() also saves the settings asynchronously,
		// every init writes preferences once.
		show(debugSettings.debugControlsVisible);
		Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });

        // The buttons are grouped into popup menus reached from open, io, action2 and action.
        // Those four buttons have no @Click handler of their own.
        ActorHelper.createPopupMenu(open, diver, assistant, bus, lab, warehouse, speciesPlacements, areaEditor, achievs, admin, roads, showRateFirst, showRateSecond, showOpen, beaver, playerLicense, curiosity);

        ActorHelper.createPopupMenu(io, netSave, netLoad, saveTemplate, pirate, witch, island, eventTimeOut);

        ActorHelper.createPopupMenu(action2, nextLevel, debugButton, managementTask, managementKillTask, vipVisitor, curiosityShop, autoVisiting, debugCrash, helpShift, helpShift2, memoryManager, skipTutor);

		ActorHelper.createPopupMenu(action, clear, load, loadPlayer, reset, addVisitor, clearVisitors, autoTap, enableUpgrades, generateRequest, generateWish, openZoo, tips, actionNewDay, setVersion_1_0_50, hideHud, buyAllSectors, spawnButterflies, filmmaker);
	}


	/**
	 * The label shows the action a click will take: "-autoTap" while auto tap is on and "+autoTap"
	 * while it is off.
	 */
	private HolderListener<MBoolean> autoTapListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> source, MBoolean value, MBoolean oldValue) {
			autoTap.setText(value.value?"-autoTap":"+autoTap");
		}
	};

	@Override
	protected void onBind(ZooView model) {
		super.onBind(model);

		// Attached on every bind and removed in onUnbind, so rebinding the view does not leave a
		// stale listener behind.
		debugSettings.autoTap.addListener(autoTapListener, true);

		zoo = model.getZoo();
	}

	@Override
	protected void onUnbind(ZooView model) {
		// Detaches the listener before the superclass unbinds, the reverse of the order used in
		// onBind.
		debugSettings.autoTap.removeListener(autoTapListener);
		super.onUnbind(model);
	}
	
	public void setVersion_1_0_50Click() {
		player.debugSetVersion(ZooVersion.V_1_0_50.code());
	}

	public void showOpenClick() {
		controller.dialogs.showDialog(zoo, OpeningView.class);
	}

	public void helpShiftClick()  {
		zoo.openHelpShiftFAQ();
	}

	public void helpShift2Click()  {
		zoo.openHelpShiftSupport();
	}

	/**
	 * Waits 10 s, then queues a simulated tap at x=80 after 1 s and one at x=620 after 5 s. The
	 * runnable then reschedules itself every 8 s, and nothing in this class cancels the loop.
	 */
	public void autoVisitingClick() {
		game.systemApi.scheduler().schedule(new Runnable() {
			@Override
			public void run() {
				// libGDX input y grows downward, so this is 80 px above the bottom edge. On a 1280
				// px tall screen it gives y=1200.
				int bottom = Gdx.graphics.getHeight() - 80;
				Gdx.app.postRunnable(getClickRunnable(80, bottom, 1));
				Gdx.app.postRunnable(getClickRunnable(620, bottom, 5));
				game.systemApi.scheduler().schedule(this, 8, TimeUnit.SECONDS);
			}
		}, 10, TimeUnit.SECONDS);
	}

	/**
	 * Builds a runnable that, once posted and run, schedules a further step after delay seconds.
	 * That step posts back to the application thread and sends touchDown followed by touchUp at
	 * one point with pointer 0 and button 0, which produces a tap. The input processor is looked
	 * up only when the tap fires, so whichever processor is installed at that moment receives it.
	 */
	private Runnable getClickRunnable(final int screenX, final int screenY, final int delay) {
		return new Runnable() {
			@Override
			public void run() {
				game.systemApi.scheduler().schedule(new Runnable() {
					@Override
					public void run() {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								InputProcessor inputProcessor = Gdx.app.getInput().getInputProcessor();
								inputProcessor.touchDown(screenX, screenY, 0, 0);
								inputProcessor.touchUp(screenX, screenY, 0, 0);
							}
						});
					}
				}, delay, TimeUnit.SECONDS);
			}
		};
	}

	public void generateRequestClick() {
		zoo.requests.generateRequest();
	}

	public void generateWishClick() {
		// metrics.open() runs first, through openZooClick, and the guide callback runs after it.
		openZooClick();
		zoo.visitorGuide.generateGuideCallback.run();
	}

	public void gridClick() {
		// Copies the checkbox state into the preference on each click; the setting is not read
		// back into the checkbox here.
		debugSettings.grid.setBoolean(grid.isChecked());
	}

	public void addVisitorClick() {
		model.getZoo().visitors.createVisitor();
	}

	public void clearVisitorsClick() {
		model.getZoo().visitors.removeVisitors();
	}

	public void addXpClick() {
		model.getZoo().addXp(100);
	}

	public void tipsClick() {
		model.getZoo().tips.createTip();
	}
	
	/**
	 * Saving the flag here is what lets init pass the same value to show on the next start.
	 */
	private void show(boolean pv) {
		shown.setVisible(pv);
		hidden.setVisible(!pv);
		debugSettings.debugControlsVisible = pv;
		preferencesApi.saveAsync(debugSettings);
	}

	public void showClick() {
		show(true);
	}

	public void hideClick() {
		show(false);
	}

	public void labClick() {
		controller.showLab();
	}

	public void busClick() {
		controller.showBusStop();
	}

	public void assistantClick() {
		controller.showAssistant();
	}

	public void curiosityClick() {
		controller.showCuriosityShop();
	}

	public void diverClick() {
		controller.showDiverMission();
	}

	public void warehouseClick() {
		controller.showWarehouse();
	}

	public void adminClick() {
		controller.setZooMode(ZooMode.admin);
	}

	/**
	 * The value comes from getInfoText through the ".infoText" binding and is refreshed every 0.2
	 * s.
	 */
	@Bind(updateInterval=0.2f, value=".infoText")
	@GdxLabel(fit=false, skin = "system", text = " ")
	public Label info;

	/**
	 * Scratch objects reused by getInfoText so that the 0.2 s refresh does not allocate new points
	 * on each call.
	 */
	private final PointFloat pf = new PointFloat();

	private final Vector2 v2 = new Vector2();

	/**
	 * Maps the current pointer from screen to stage coordinates, then into the zoo widget's local
	 * space, then into model units. The result reads like "pos, m:12,34 w:560,410", giving model
	 * coordinates first and widget coordinates second. If the screen has no stage, it returns an
	 * empty string.
	 */
	public CharSequence getInfoText(){
		int mx = Gdx.input.getX();
		int my = Gdx.input.getY();

		Stage stage = screenApi.getStage();
		if(stage!=null) {
			v2.set(mx,my);
			stage.screenToStageCoordinates(v2);
			
			PlayerZooView.CURRENT_INSTANCE.zooView.unitViewManager.widget.stageToLocalCoordinates(v2);

			model.unitViewManager.widgetToModel(v2.x, v2.y, pf);
			
			// The (int) casts drop fractions toward zero, so 12.9 prints as 12 and -0.5 prints as
			// 0.
			return clearSB().append("pos,").append(" m:").append((int)pf.x).append(',').append((int)pf.y).append(" w:").append((int)v2.x).append(',').append((int)v2.y);
		}
		return "";
	}

	public void openZooClick() {
		model.getZoo().metrics.open();
	}

	public void saveTemplateClick() {
		zoo.writeTemplateToFile();
	}

	public void enableUpgradesClick() {
		zoo.buildings.setUpgradesEnabled(true);
	}

	public void netSaveClick() {
		player.saveToServer();
	}

	public void netLoadClick() {
		// The value returned by loadFromServer is shown in the toast as a byte count.
		int loadFromServer = player.saveAdapter.loadFromServer();
		platformApi.showToast("loadFromServer, %d bytes", loadFromServer);
	}

	public void autoTapClick() {
		// Flips the setting. autoTapListener then updates the button text, so this handler does
		// not change the label itself.
		debugSettings.autoTap.setBoolean(!debugSettings.autoTap.getBoolean());
	}

	public void loadClick() {
		// Stores the adapters and switches the zoo to local before reloading from the preferences
		// data store. loadPlayerClick runs the same three steps.
		zoo.saveAdapters();
		zoo.setLocal();
		zoo.load(preferencesApi.dataStore);
		
	}

	public void loadPlayerClick() {
		zoo.saveAdapters();
		zoo.setLocal();

		zoo.load(preferencesApi.dataStore);
	}

	public void clearClick() {
		zoo.clear();
	}
	public void resetClick() {
		// Empties the zoo's own data store before loading the template, so the template does not
		// load on top of old saved data.
		zoo.clearDataStore(zoo.dataStore);
		zoo.loadTemplate();
	}

	public void fitClick() {
		model.unitViewManager.window.fit();
	}
	
	public void roadsClick() {
		zoo.roads.selectRoadType(zoo.roads.roadTypes.findById("BROWN_PAVEMENT"));
	}

	/**
	 * Each click toggles the sectors editor: it unbinds the editor if it is bound and binds it to
	 * this ZooView otherwise.
	 */
	public void areaEditorClick() {
		SectorsEditorController bean = game.context.getBean(SectorsEditorController.class);
		if(bean.isBound()) {
			bean.unbind();
		}else {
			bean.bind(model);
		}
	}

	public void achievsClick() {
		controller.setZooMode(ZooMode.achievs);
	}

	public void speciesPlacementsClick() {
		{
			// Clears any open zoo dialogs and unbinds them before the editor is shown or hidden.
			zoo.dialogs.clear();
			zoo.dialogs.unbindSafe();
		}

		Screen screen = screenApi.getScreen();
		if(editView==null) {
			editView = game.context.getBean(SpeciesPlacementEditorView.class);
			SpeciesPlacementEditor speciesPlacementEditor = speciesApi.getSpeciesPlacementEditor();
			speciesPlacementEditor.bind(zoo);
			editView.bind(speciesPlacementEditor);
		}

		Actor ecView = editView.getView();

		// Each click toggles the editor: a detached view is added to the screen's stage and
		// stretched to fill it, and an attached view is removed.
		if(ecView.getStage()==null) {
			screen.getStage().addActor(ecView);
			ActorHelper.fillStage(ecView);
		}else {
			ecView.remove();
		}

	}

	public void actionNewDayClick() {
		zoo.metrics.newDayRunnable.run();
	}

	/**
	 * Hides the player zoo view, this panel and the debug overlay together.
	 */
	public void hideHudClick() {
		setHudVisible(false);
		// the next tap brings the hud back
		controller.inputManager.addHandler(new AbstractZooInputHandler() {
			@Override
			public boolean handle(ZooGestureEvent event) {
				// The handler sits at FILTER order, and returning true consumes the restoring tap.
				// Gestures other than a tap return false and pass on to other handlers.
				if(event.type==GestureType.TAP) {
					setHudVisible(true);
					controller.inputManager.removeHandler(this);
					return true;
				}
				return false;
			}}, ZooInputOrder.FILTER);
	}

	private void setHudVisible(boolean v) {
		PlayerZooView.CURRENT_INSTANCE.setVisible(v);
		getView().setVisible(v);
		screenApi.getDebugOverlayView().getView().setVisible(v);
	}

	public void showRateFirstClick() {
		model.getModel().rateUs.show(RateUsRewardType.firstNonBasicSpeciesSettle);
	}
	public void showRateSecondClick() {
		model.getModel().rateUs.show(RateUsRewardType.firstSeaSpeciesSettle);
	}
	
	public void buyAllSectorsClick() {
		model.getModel().sectors.buyAllSectors();
	}
	
	public void spawnButterfliesClick() {
		model.getModel().butterflies.updateAvailableBuildings();
		model.getModel().butterflies.createButterflies();
	}
	
	public void beaverClick() {
		model.getModel().beaver.showOffer(null);
	}

	public void playerLicenseClick() {
		zoo.player.showTermsPolicy();
	}

	/**
	 * Looks up the event by id in the zoo's event list and starts it. pirate, witch and island are
	 * the ids used by the buttons.
	 */
	void startEvent(String event) {
		EventInfo eventInfo = model.getModel().events.eventList.getById(event);
		model.getModel().events.startEvent(eventInfo);
	}

	public void pirateClick() {
		startEvent("pirate1");
	}
	
	public void witchClick() {
		startEvent("witch");
	}

	public void islandClick() {
		startEvent("island");
	}
	
	public void eventTimeOutClick() {
		// Acts only while a timeout is pending. It moves the timeout to 5 units from now and saves
		// the events so the new time is stored.
		if(model.getModel().events.timeout.isPending()) {
			model.getModel().events.timeout.scheduleAfter(5);
			model.getModel().events.save();
		}
	}

	public void filmmakerClick() {
		model.getModel().filmmaker.spawnProducer(true);
	}
	public void managementTaskClick() {
		model.getModel().management.createManagementTask(true);
	}

	public void managementKillTaskClick() {
		Array<ManagementTask> tasks = model.getModel().management.getActiveManagementTasks();
		// The loop walks backwards, which stays correct if destroying a task removes it from the
		// array being iterated.
		for (int i = tasks.size - 1; i >= 0; i--) {
			tasks.get(i).destroyManagementTask(false);
		}
	}

	public void memoryManagerClick() {
		(context.getBean(ZooGameConfigurator.class)).zooMemoryManager.cleanMemory();
	}

	public void debugCrashClick() {
		LangHelper.throwRuntime("x");
	}

	/**
	 * This field is declared below init, but init already lists it in the action2 popup, so it
	 * must be injected before init runs.
	 */
	@GdxButton(text="skip tutor", skin="system")
	@Click
	public TextButton skipTutor;
	public void skipTutorClick() {
		zoo.tutor.debugSkipTutorial();
	}

	public void vipVisitorClick() {
		model.getModel().vipGuidance.createVipVisitor(null);
	}

	public void curiosityShopClick() {
		controller.showCuriosityShop();
	}
}

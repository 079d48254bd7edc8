/*
 * Settings dialog bound to the Player model, shared by the platform variants below. init fills the
 * static parts: the version text, a hidden GDPR button and a touch-down counter on the close
 * button. onBind registers the language and Google sign-in holders so onUpdate refreshes the
 * language flag, and onUnbind removes them again. Clicks either open other dialogs through
 * ScreenApi or go straight to the player's zoo, billing and social adapters, while the annotated
 * fields keep toggles and labels in step with model properties. The cloud-save button is redrawn
 * by onSaveToServerInProgressChange, and hiding the parent dialog is reported through
 * model.onAdminClose.
 */
package com.cm.gfarm.ui.components.admin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ToggleButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.lang.LangInfo;
import com.cm.gfarm.net.ZooNetPreferences;
import com.cm.gfarm.net.save.ZooNetSaveAdapter;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.dialogs.ForgetMeConfirmationDialog;
import com.cm.gfarm.ui.components.dialogs.HighGraphicsWarningPopup;
import com.cm.gfarm.ui.components.dialogs.LowGraphicsWarningPopup;
import com.cm.gfarm.ui.components.dialogs.ZoomScalePopup;

import java.text.SimpleDateFormat;
import java.util.Date;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.MathHelper;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.platform.PlatformInfo;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.api.audio.model.preferences.AudioPreferences;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindChecked;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class AdminBaseView extends ClosableView<Player> {

	/**
	 * One formatter shared by every instance; it renders the last cloud-save time under the save
	 * button as month/day/two-digit year and 24-hour time.
	 */
	static final SimpleDateFormat saveDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm");
	
	/**
	 * Audio sub-panel bound to the audioPreferences property, which getAudioPreferences supplies
	 * from AudioApi.
	 */
	@Autowired
	@Bind(".audioPreferences")
	public AudioPreferencesView audio;
	@Autowired
	public AudioApi audioApi;
	/**
	 * Shows the network nick until repeated taps swap in other identifiers; see
	 * identityNumberClick.
	 */
	@GdxLabel
	@Bind(value = "zooNetAdapter.nick")
	@Click
	public Label identityNumber;
	/**
	 * Taps on identityNumber; this class never resets it, so it alone picks what the label shows.
	 */
	int identityNumberClickCount;

	@Autowired
	public Image flag_image;
	
	@GdxLabel
	public Label versionNumber;

	/**
	 * Checked state follows the high-animation preference; a click only opens a warning popup, see
	 * graphicsButtonClick.
	 */
	@GdxButton
	@BindChecked(@Bind("prefs.speciesHighAnimationMode"))
	@Click
	public ToggleButton graphicsButton;

	@GdxButton
	@BindChecked(@Bind("prefs.zoomScale"))
	@Click
	public ToggleButton zoomScaleButton;

	@GdxButton
	@BindChecked(@Bind("facebookAdapter.facebook.signedIn"))
	@Click
	public ToggleButton facebookConnectedButton;
	/**
	 * Flips the Facebook sign-in; the checked state follows facebookAdapter.facebook.signedIn, so
	 * the toggle changes once the adapter does.
	 */
	public void facebookConnectedButtonClick() {
		model.facebookAdapter.toggle();
	}
	
	@GdxButton
	@Click
	public Button langButton;

	@GdxButton
	@Click
	public Button facebookButton;
	
	@GdxButton
	@Click
	public Button twitterButton;
	 
	@GdxButton
	@Click
	public Button youtubeButton;
	
	@GdxButton
	@Click
	public Button instagramButton;

	@GdxButton
	@Click
	public Button manageButton;

	@GdxButton
	@Click
	public Button helpShiftButton;
	
	@GdxButton
	@Click
	public Button gdprButton;
	
	@GdxButton
	@Click
	public Button saveCloudButton;
	
	@Autowired
	public ScreenApi screenApi;

	@Autowired
	public PlatformApi platformApi;

	/**
	 * Same language table that LanguagesView reads; onUpdate looks up the current language here to
	 * pick the flag.
	 */
	@Info("LanguagesViewLangs")
	public InfoSet<LangInfo> langInfo;

	@Override
	public void init() {
		super.init();

		PlatformInfo platformInfo = platformApi.getPlatformInfo();
		// Version name followed by the current platform constant.
		versionNumber.setText(platformInfo.appVersionName + " " + ZooPlatform.current);

		// The GDPR button starts hidden for every admin variant.
		gdprButton.setVisible(false);
		
		closeButton.addListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				// Non-input events are ignored.
				if (!(event instanceof InputEvent)) return false;
				InputEvent ie = (InputEvent) event;
				switch (ie.getType()) {
					case touchDown: {
						// the sixth touch-down on the close button throws a runtime exception
						if (fatalityCounter++ == 5) {
							LangHelper.throwRuntime("x");
						}
						break;
					}
				}
				// Returning false does not mark the event handled; the counter only watches
				// touches and the close button's own click still works.
				return false;
			}
		});
	}

	@Override
	protected void onBind(Player model) {
		super.onBind(model);
		
		// Re-run onUpdate on a language change so the flag follows it.
		registerUpdate(localApi.getLanguage());

		{
			// The holder may be null; it is registered only when present, and onUnbind checks it
			// the same way.
			MBooleanHolder signedIn = model.googleAdapter.getSignedIn();
			if (signedIn!=null) {
				registerUpdate(signedIn);
			}
		}

		// With the forced low profile set, the graphics toggle cannot be used.
		graphicsButton.setDisabled(model.prefs.forceLowProfile);
	}
	
	@Override
	protected void onUnbind(Player model) {
		// Undoes onBind's registrations before the base unbind runs.
		unregisterUpdate(localApi.getLanguage());
		
		MBooleanHolder signedIn = model.googleAdapter.getSignedIn();
		if (signedIn!=null) {
			unregisterUpdate(signedIn);
		}
		
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Player model) {
		super.onUpdate(model);
		
		{
			// The current language id must be present in langInfo; its region names the drawable
			// used as the flag.
			String languageId = localApi.getLanguage().get();
			LangInfo langInfo = this.langInfo.getById(languageId);
			Drawable flag = zooViewApi.graphicsApi.getDrawable(langInfo.region);
			this.flag_image.setDrawable(flag);
		}
	}

	/**
	 * Opens the language picker with the same player model.
	 */
	public void langButtonClick() {
		screenApi.dialogs().showDialog(model, LanguagesView.class);
	}
	
	/**
	 * Property read through the audio subview's binding.
	 */
	public AudioPreferences getAudioPreferences() {
		return audioApi.getPreferences();
	}

	public void helpShiftButtonClick() {
		model.getZoo().openHelpShiftFAQ();
	}
	
	public void facebookButtonClick() {
		model.getZoo().openFacebookPage();
	}

	public void identityNumberClick() {
		// In debug builds each tap also shows or hides the whole overlay stage.
		if (game.isDebug()) {
			Stage stage = screenApi.overlayStage;
			Group root = stage.getRoot();
			root.setVisible(!root.isVisible());
		}

		// The tap count selects the text: the first two taps leave the nick, counts in the 3 to 6
		// range show the vendor identifier, 7 to 10 the installing app name, and later taps keep
		// whatever was set last.
		identityNumberClickCount++;
		if (MathHelper.isInRange(identityNumberClickCount, 3, 6)) {
			identityNumber.setText(platformApi.getIdentifierForVendor());
		}
		if (MathHelper.isInRange(identityNumberClickCount, 7, 10)) {
			identityNumber.setText(String.valueOf(platformApi.getInstalledByAppName()));
		}
		// Whatever the label shows is copied to the clipboard on every tap.
		Gdx.app.getClipboard().setContents(identityNumber.getText().toString());
	}
	
	public void instagramButtonClick() {
		model.getZoo().openInstagramPage();
	}
	
	public void twitterButtonClick() {
		model.getZoo().openTwitterPage(); 
	}
	
	public void youtubeButtonClick() {
		model.getZoo().openYoutubePage();
	}
	
	public void zoomScaleButtonClick() {
		// Turning zoom scale on goes through ZoomScalePopup; turning it off toggles it at once.
		if (!model.prefs.zoomScale.getBoolean()) {
			screenApi.dialogManager.showDialog(model, ZoomScalePopup.class);
		} else {
			model.toggleZoomScale();
		}
	}

	public void gdprButtonClick() {
		screenApi.dialogs().showDialog(model, ForgetMeConfirmationDialog.class);
	}
	
	public void saveCloudButtonClick() {
		model.saveToServer();
	}
	
	/**
	 * Runs when saveAdapter.saveToServerInProgress changes and redraws the save button's states.
	 */
	@BindMethodHolder(@Bind("saveAdapter.saveToServerInProgress"))
	public void onSaveToServerInProgressChange() {
		ZooNetSaveAdapter saveAdapter = model.saveAdapter;
		boolean inProgress = saveAdapter.saveToServerInProgress.getBoolean();
		boolean success = saveAdapter.saveToServerSuccess;
		// Stops repeat taps while a save is running.
		saveCloudButton.setTouchable(inProgress ? Touchable.disabled : Touchable.enabled);

		// The child actors come from the button's layout; without progressGroup only the
		// touchability above is applied.
		Group progressGroup  = (Group) saveCloudButton.findActor("progressGroup");
		if (progressGroup == null) {
			log.error("Most possibly the screen required acror progressGroup");
			return;
		}
		
		Actor rotate = progressGroup.findActor("rotate");

		// The spinner is started once; the forever action turns it 100 degrees clockwise per
		// second and is kept for later calls.
		if (!rotate.hasActions()) {
			rotate.addAction(Actions.forever(Actions.rotateBy(-100f, 1.0f)));
		}

		Actor doneGroup = saveCloudButton.findActor("doneGroup");
		Actor defaultGroup = saveCloudButton.findActor("defaultGroup");
		
		// One group shows at a time: progress while saving, done after a successful save, default
		// otherwise.
		progressGroup.setVisible(inProgress);
		defaultGroup.setVisible(!inProgress && !success);
		doneGroup.setVisible(!inProgress && success);

		Label label = (Label) saveCloudButton.findActor("data");
		if (label != null) {
			ZooNetPreferences prf = model.zooNetAdapter.preferences;
			String dataText;
			// lastSaved is read as epoch milliseconds; zero or less leaves the label empty.
			if (prf.lastSaved > 0) {
				dataText = saveDateFormat.format(new Date(prf.lastSaved));
			} else {
				dataText = "";
			}
			label.setText(dataText);
		}
	}

	@Override
	public void onParentDialogStateChange(DialogView<Player, ?> parentDialog, DialogState state) {
		super.onParentDialogStateChange(parentDialog, state);

		{
			// we want to reset counter if parent dialog was closed and opened back
			fatalityCounter = 0;
		}
		
		// model is null while unbound, so only a bound view reports the hide.
		if (model != null) {
			// sync model state with the admin dialog being hidden
			if (state == DialogState.HIDDEN) {
				model.onAdminClose();
			}
		}
	}

	/**
	 * Subclasses use this to gate their Google and Game Center actions.
	 */
	protected boolean isGoogleSignedIn() {
		return model.googleAdapter.isSignedIn();
	}
	
	public void googleButtonClick() {
		model.googleAdapter.toggle();
	}
			
	/**
	 * Touch-downs on the close button since the last parent dialog state change; see init.
	 */
	int fatalityCounter = 0;
	
	public void graphicsButtonClick() {
		// Both branches open a popup; the preference is not changed here.
		if (this.model.prefs.speciesHighAnimationMode.isFalse()) {
			screenApi.dialogManager.showDialog(model, HighGraphicsWarningPopup.class);
		} else {
			screenApi.dialogManager.showDialog(model, LowGraphicsWarningPopup.class);
		}
	}
	
	/**
	 * Opens the subscription management link through the billing API.
	 */
	public void manageButtonClick() {
		model.billing.billingApi.openSubscriptionsLink();
	}

}

/*
 * A debug screen that previews particle effects from a fixed set of effect libraries. Clicking
 * chooseLib fills a scrolling list with library names. Picking a library loads it through the
 * shared TfxActor and lists its templates, and picking a template plays it on that actor. The two
 * callbacks set the shared state in order: currentLib is set before any template can be picked,
 * and currentAnimation is the effect whose active flag relabels the start/stop button. The clip
 * checkbox switches clipping to boundsActor's rectangle on and off.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.cm.gdx.tlfx.Effect;
import com.cm.gdx.tlfx.EffectsLibrary;
import com.cm.gdx.tlfx.GdxEffectsLibrary;
import com.cm.gdx.tlfx.template.EffectTemplate;
import com.cm.gfarm.api.zoo.ZooApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxCheckBox;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.api.screen.impl.debug.SelectScreen;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.RectFloat;

@Layout
public class TfxTestScreen extends GenericTestScreen implements HolderListener<MBoolean> {

	/**
	 * Library names offered by chooseLibClick; the chosen one is passed unchanged to getLibrary.
	 */
	private static final String[] TFX_LIBS = new String[] { "animalSettle", "hudTransfer", "islandBurst", "upgradeBlast", "ZFire", "ZFireHabit", "ZooCannonBlast", "ZooCanonSparcles", "ZooLabEffect", "ZooShipBlast", "ZSplash1" };
	/**
	 * Scratch rectangle shared by both list-building paths; it holds meaningful data only right
	 * after getStageBounds fills it.
	 */
	private static final RectFloat tmpRect = new RectFloat();

	public final Table settingsTable = new Table();
	public final Table buttonsTable = new Table();

	@Click
	@GdxButton(skin = "system", text = "choose tfx lib")
	public Button chooseLib;
	@GdxLabel(skin = "system")
	public LabelEx libName;

	@Click
	@GdxButton(skin = "system", text = "STOP")
	public TextButton startStopAnimation;

	public Actor animationContent;
	@GdxLabel(skin = "system")
	public LabelEx animationName;

	public ScrollPane buttonsScroll;

	@Click
	@GdxCheckBox(skin = "system", text = "clip")
	public CheckBox clipCheckbox;

	private GdxEffectsLibrary currentLib;
	private Effect currentAnimation;

	public Actor boundsActor;

	@Autowired
	public ZooApi zooApi;

	@Autowired
	public TfxActor effecttfx;
	
	/**
	 * Runs when a library button is pressed. It hides the preview, detaches from the previous
	 * effect, loads the library and rebuilds the button list with its templates.
	 */
	private Callable.CP<String> libSelectedCallback = new Callable.CP<String>() {

		@Override
		public void call(String p) {
			buttonsScroll.setVisible(true);
			animationContent.setVisible(false);
			animationName.setVisible(false);
			// Unregisters the listener from the previous effect, so changes to that effect's
			// active flag no longer relabel the STOP/START button.
			setCurrentAnimation(null);

			currentLib = effecttfx.tfxApi.getLibrary(p);
			libName.setText(p);
			settingsTable.invalidate();

			buttonsTable.clear();
			Skin skin = graphicsApi.getSystemSkin();
			Array<String> list = new Array<>();
			for (EffectTemplate tpl : currentLib.effectTemplates) {
				// Only templates whose _path equals their _name get a button; all others are
				// skipped.
				if (tpl._path.equals(tpl._name)) {
					list.add(tpl._path);
				}
			}
			SelectScreen.createButtons(list, buttonsTable, animationSelectedCallback, null, skin);

			ActorHelper.getStageBounds(animationContent, tmpRect);

			// Adds an empty cell that grows vertically and takes the leftover height below the
			// buttons.
			buttonsTable.add().expand(false, true);
			// The list's bottom-left corner goes 20 px right of the content's stage x and sits so
			// the pane's top is 30 px below its y. For example, bounds at (100,400) with a pane
			// height of 200 place it at (120,170).
			buttonsScroll.setPosition(tmpRect.x + 20, tmpRect.y - 30 - buttonsScroll.getHeight());

		}
	};

	private Callable.CP<String> animationSelectedCallback = new Callable.CP<String>() {

		@Override
		public void call(String p) {
			// p comes from the list built by libSelectedCallback, so currentLib is already loaded
			// here.
			EffectTemplate tpl = currentLib.getEffectTemplate(p);
			animationContent.setVisible(true);
			animationName.setVisible(true);
			animationName.setText(p);
			buttonsTable.clear();
			buttonsScroll.setVisible(false);

			Effect a = effecttfx.playEffect(tpl);
			setCurrentAnimation(a);

			// Keeps the checkbox in step with the actor's actual clipping state after playback
			// starts.
			clipCheckbox.setChecked(effecttfx.isClipEnabled());
		}
	};

	@Override
	public void init() {
		super.init();

		// The screen starts out clipping to boundsActor, which is drawn in green debug outline so
		// the clip region is visible.
		effecttfx.setClipArea(boundsActor.getX(), boundsActor.getY(), boundsActor.getWidth(), boundsActor.getHeight());
		boundsActor.setColor(Color.GREEN);
		boundsActor.setDebug(true);

		// A static setting, so it applies to every effect library, not just this screen.
		EffectsLibrary.setUpdateFrequency(30);

		animationContent.setVisible(false);
		buttonsScroll.setVisible(false);

		// Loops the effect actor through five points captured once at init: its start position,
		// then the four corners offset by half its size, 3 s each with pow3 easing. For example,
		// at (200,200) with size 100x100 the points are (200,200), (150,150), (150,250), (250,250)
		// and (250,150).
		effecttfx.addAction(Actions.forever(Actions.sequence(
				Actions.moveTo(effecttfx.getX(), effecttfx.getY(), 3, Interpolation.pow3),
				Actions.moveTo(effecttfx.getX() - effecttfx.getWidth() / 2, effecttfx.getY() - effecttfx.getHeight() / 2, 3, Interpolation.pow3),
				Actions.moveTo(effecttfx.getX() - effecttfx.getWidth() / 2, effecttfx.getY() + effecttfx.getHeight() / 2, 3, Interpolation.pow3),
				Actions.moveTo(effecttfx.getX() + effecttfx.getWidth() / 2, effecttfx.getY() + effecttfx.getHeight() / 2, 3, Interpolation.pow3),
				Actions.moveTo(effecttfx.getX() + effecttfx.getWidth() / 2, effecttfx.getY() - effecttfx.getHeight() / 2, 3, Interpolation.pow3))));

	}

	/**
	 * Stops running effects and shows the library names as buttons positioned under the chooseLib
	 * button, using the same offsets as the template list.
	 */
	public void chooseLibClick() {
		effecttfx.stopAllEffects(false);

		buttonsScroll.setVisible(true);
		buttonsTable.clear();
		animationContent.setVisible(false);

		Skin skin = graphicsApi.getSystemSkin();
		Array<String> list = new Array<>();
		for (String tfx : TFX_LIBS) {
			list.add(tfx);
		}
		SelectScreen.createButtons(list, buttonsTable, libSelectedCallback, null, skin);

		ActorHelper.getStageBounds(chooseLib, tmpRect);
		buttonsTable.add().expand(false, true);
		buttonsScroll.setPosition(tmpRect.x + 20, tmpRect.y - 30 - buttonsScroll.getHeight());

	}

	/**
	 * Moves the active-flag listener from the old effect to the new one; null only detaches.
	 */
	private void setCurrentAnimation(Effect a) {
		if (currentAnimation != null) {
			currentAnimation.active.removeListener(this);
		}
		currentAnimation = a;
		if (currentAnimation != null) {
			currentAnimation.active.addListener(this, true);
		}
	}

	/**
	 * The effect's active flag drives the label: true shows STOP, false shows START.
	 */
	@Override
	public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
		if (newValue.value) {
			startStopAnimation.setText("STOP");
		} else {
			startStopAnimation.setText("START");
		}
	}

	@Override
	public void beforeSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
	}

	/**
	 * Does nothing until a template has been played; otherwise it toggles playback according to
	 * the active flag.
	 */
	public void startStopAnimationClick() {
		if (currentAnimation == null) return;
		if (currentAnimation.active.getBoolean()) {
			effecttfx.stopAllEffects(false);
		} else {
			effecttfx.play(currentAnimation);
		}
	}

	/**
	 * Re-enabling reads boundsActor's current position and size, so the clip area follows any
	 * changes to it.
	 */
	public void clipCheckboxClick() {
		if (effecttfx.isClipEnabled()) {
			effecttfx.resetClipArea();
		} else {
			effecttfx.setClipArea(boundsActor.getX(), boundsActor.getY(), boundsActor.getWidth(), boundsActor.getHeight());
		}
	}
}

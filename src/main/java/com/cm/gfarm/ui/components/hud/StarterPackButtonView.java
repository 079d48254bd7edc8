/*
 * HUD button that serves either the starter-pack model or the offers model, picked in onBind from
 * the bound button's type. Click handling, timer text, background region and timer colour all go
 * to whichever of starterPacks or offers is set, with starter packs checked first. onUnbind
 * removes the listener and update registrations and then clears both fields, which sends every
 * getter back to its unbound fallback. onUpdate runs when the registered holder changes and starts
 * the looping blick effect while that holder has a value. Separately, init starts an endless pulse
 * on the button.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;
import com.cm.gfarm.api.zoo.model.hud.HudButtonType;
import com.cm.gfarm.api.zoo.model.offers.Offers;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPacks;
import com.cm.gfarm.api.zoo.model.starterpacks.info.StarterPackViewType;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class StarterPackButtonView extends HudButtonAbstractView {

	private static final Color TIMER_BG_COLOR_OFFERS = new Color(0x9c000bff);

	private static final Color TIMER_BG_COLOR_INDEPENDENCE = new Color(0x1a4fa0ff);
	
	/**
	 * At most one of offers and starterPacks is non-null; both are null before onBind and after
	 * onUnbind.
	 */
	private Offers offers;

	@Autowired
	public RenderableActor spineEffectActor;
	
	@Autowired
	public SpineClipRenderer spineEffectRenderer;

	private StarterPacks starterPacks;
	
	@Bind(transform = ".timerText", updateInterval = 1f)
	public Label timer;

	/**
	 * The attention marker is shown while the starter packs' viewed flag is false and hidden once
	 * it becomes true.
	 */
	public HolderListener<MBoolean> attentionListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
			effects.showAttention(!newValue.value);
		}
	};


	/**
	 * True only when starter packs are bound and the current pack's view type is independenceDay.
	 * An offers binding, or no current pack, gives false.
	 */
	private boolean isIndependencePack(){
		if (starterPacks != null) {
			StarterPack pack = starterPacks.current.get();
			return pack != null && pack.info.view == StarterPackViewType.independenceDay;
		}
		return false;
	}

	/**
	 * Loops the first clip of the misc-starterPackBlick set at the current zoo time; the cast
	 * expects the renderer's player to be a SpineClipPlayer.
	 */
	private void playBlick() {
		SpineClip spineClip = zooViewApi.getMiscSpineClipSet("misc-starterPackBlick").getClip(0);
		((SpineClipPlayer) spineEffectRenderer.player).loop(zooViewApi.getTime(), spineClip);
	}

	/**
	 * With nothing bound, the click does nothing.
	 */
	public void buttonClick() {
		if (starterPacks != null) {
			starterPacks.click();
		} else if (offers != null) {
			offers.viewCurrentOffer();
		}
	}
	
	@Override
	public TextureAtlas.AtlasRegion getBgAtlasRegion() {
		String regionName = isIndependencePack() ? "independenceButtonBg" : "discountsButtonBg";
		return zooViewApi.graphicsApi.generatedAtlasManager.atlas.findRegion(regionName);
	}

	@Override
	public Color getBgColor() {
		return null;
	}

	@Override
	public Color getTimerBgColor() {
		return isIndependencePack() ? TIMER_BG_COLOR_INDEPENDENCE : TIMER_BG_COLOR_OFFERS;
	}

	public CharSequence getTimerText() {
		if (starterPacks != null) {
			float timeLeftSec = starterPacks.timeout.getTimeLeftSec();
			return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
		} else if (offers != null) {
			SystemTimeTask taskInstance = offers.timeout.getTaskInstance();
			if (taskInstance != null) {
				float timeLeftSec = taskInstance.getTimeLeftSec();
				return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
			}
		}
		return "";
	}

	@Override
	public void init() {
		super.init();
		spineEffectActor.bind(spineEffectRenderer);

		// Draws the blick effect at half size.
		spineEffectRenderer.postTransform.setToScale(0.5f);

		button.setTransform(true);
		// The pivot is taken from the view's size, not the button's: a 100×80 view gives origin
		// (50, -40).
		button.setOrigin(getView().getWidth() / 2f, -getView().getHeight() / 2f);
		// One cycle is a 3 s wait, a 0.4 s grow to 1.15 and a 0.5 s bounce back to 1.0, so it
		// repeats every 3.9 s.
		button.addAction(Actions.forever(Actions.sequence(
				Actions.delay(3f),
				Actions.scaleTo(1.15f, 1.15f, 0.4f, Interpolation.exp5),
				Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.bounceOut)
		)));
	}

	@Override
	public void onBind(HudButtonAbstractModel button) {
		// Any button type other than STARTER_PACK_BUTTON binds to offers.
		if (button.hudButtonType == HudButtonType.STARTER_PACK_BUTTON) {
			starterPacks = button.zoo.starterPacks;
			starterPacks.viewed.addListener(attentionListener, true);
			registerUpdate(starterPacks.current);
		} else {
			offers = button.zoo.offers;
			registerUpdate(offers.offer);
		}
		super.onBind(button);
	}

	@Override
	public void onUnbind(HudButtonAbstractModel button) {
		if (starterPacks != null) {
			starterPacks.viewed.removeListener(attentionListener);
			unregisterUpdate(starterPacks.current);
		} else if (offers != null) {
			unregisterUpdate(offers.offer);
		}
		if (spineEffectRenderer.player.isPlaying()) {
			spineEffectRenderer.player.stop();
		}
		if (spineEffectRenderer.player.isPlaying()) {
			spineEffectRenderer.player.stop();
		}
		starterPacks = null;
		offers = null;
		super.onUnbind(button);
	}

	@Override
	public void onUpdate() {
		super.onUpdate();

		// This only starts the effect; it is stopped in onUnbind.
		if (starterPacks != null) {
			if (!starterPacks.current.isNull()) {
				playBlick();
			}
		} else if (offers != null) {
			if (!offers.offer.isNull()) {
				playBlick();
			}
		}
	}
}

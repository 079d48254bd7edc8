/*
 * Shows one pet need as a round timer button. On bind it picks an atlas icon plus outer, inner and
 * timer colours according to whether the need is a PetHungry, PetGameWish or PetSleep. init scales
 * the timer group to match the size of the progress bar cover, so it relies on both the cover
 * actor and the timer adapter already being present. Callers can hide the outer circle on its own
 * through showOuterCircle.
 */
package com.cm.gfarm.ui.components.pets.kennels.tabs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cm.gfarm.api.zoo.model.pets.pets.PetGameWish;
import com.cm.gfarm.api.zoo.model.pets.pets.PetHungry;
import com.cm.gfarm.api.zoo.model.pets.pets.PetNeeds;
import com.cm.gfarm.api.zoo.model.pets.pets.PetSleep;
import com.cm.gfarm.ui.components.common.CircleTimerAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.math.RectFloat;

@Layout
public class PetNeedsCircleTimerButton extends ModelAwareGdxView<PetNeeds> {
	@Autowired
	public GraphicsApi graphicsApi;

	public final Image icon = new Image();
	public final Group outerCircle = new Group();
	public final Image innerCircle = new Image();
	public final Group timerGroup = new Group();
	/**
	 * These colours are packed RGBA8888 ints, the form taken by the libGDX Color(int) constructor.
	 */
	public static final Color EAT_OUTER_CIRCLE_COLOR = new Color(-6946561);
	public static final Color EAT_INNER_CIRCLE_COLOR = new Color(-1638145);
	public static final Color EAT_TIMER_COLOR = new Color(-2406401);
	public static final Color PLAY_OUTER_CIRCLE_COLOR = new Color(-749889793);
	public static final Color PLAY_INNER_CIRCLE_COLOR = new Color(-6697729);
	public static final Color PLAY_TIMER_COLOR = new Color(-257963009);
	public static final Color SLEEP_OUTER_CIRCLE_COLOR = new Color(43765247);
	public static final Color SLEEP_INNER_CIRCLE_COLOR = new Color(10092543);
	public static final Color SLEEP_TIMER_COLOR = new Color(-2083194113);
	@Autowired
	@Bind
	public CircleTimerAdapter timerCircle;
	public Actor progressBarCover;
	
	@Override
	public void init() {
		super.init();
		RectFloat rect = new RectFloat();
		// The countdown clip polygon's bounds are written into rect and serve as the reference
		// size for the scale below.
		timerCircle.timerClipCountdown.set.getBoundingPolygon().getBounds(rect);
		float coverProportionalWidth = progressBarCover.getWidth();
		float coverProportionalHeight = progressBarCover.getHeight();
		
		// Each axis scale is the cover size divided by the clip size, times 1.72. For example, a
		// 100-wide cover over a 50-wide clip gives 2 × 1.72 = 3.44.
		float scaleX = coverProportionalWidth / rect.w  * 1.72f;
		float scaleY = coverProportionalHeight  / rect.h  * 1.72f;		
		timerGroup.setScale(scaleX,scaleY);
	}
	
	@Override
	public void onBind(PetNeeds object) {
		super.onBind(object);
		// For any other PetNeeds subtype these stay null: the icon is cleared, while the circle
		// and timer colours keep whatever values they had before.
		TextureRegionDrawable iconDrawable = null;
		Color outerColor = null;
		Color innerColor = null;
		if (object instanceof PetHungry) {
			iconDrawable = new TextureRegionDrawable(graphicsApi.getAtlasRegion("tamagochiEatIcon"));
			outerColor = EAT_OUTER_CIRCLE_COLOR;
			innerColor = EAT_INNER_CIRCLE_COLOR;
			timerCircle.timer.setColor(EAT_TIMER_COLOR);
		} else if (object instanceof PetGameWish) {
			iconDrawable = new TextureRegionDrawable(graphicsApi.getAtlasRegion("tamagochiPlayIcon"));
			outerColor = PLAY_OUTER_CIRCLE_COLOR;
			innerColor = PLAY_INNER_CIRCLE_COLOR;
			timerCircle.timer.setColor(PLAY_TIMER_COLOR);
		} else if (object instanceof PetSleep) {
			iconDrawable = new TextureRegionDrawable(graphicsApi.getAtlasRegion("tamagochiSleepIcon"));
			outerColor = SLEEP_OUTER_CIRCLE_COLOR;
			innerColor = SLEEP_INNER_CIRCLE_COLOR;
			timerCircle.timer.setColor(SLEEP_TIMER_COLOR);
		}

		icon.setDrawable(iconDrawable);
		// Every child of the outer group gets the same tint. The inner circle is coloured in the
		// same branch, because both colours are always assigned together.
		if(outerColor!=null) {
			for (Actor child : outerCircle.getChildren()) {
				child.setColor(outerColor);
			}
			innerCircle.setColor(innerColor);
			
		}
	}
	
	public void showOuterCircle(boolean show) {
		outerCircle.setVisible(show);
	}

}

/*
 * Main Xmas event screen with two sections, a vertical stage list and a horizontal article shop. A
 * button group switches between them: it reads its selection from the model and sends clicks back
 * to selectSection. onSelectedViewChange shows the group that matches model.selectedView. onBind
 * sets up both scroll adapters and adds the two section buttons to the group, and onUnbind removes
 * the buttons and unbinds the adapters. The event and wishes timers are recomputed every second
 * through their transform getters. Summon and help buttons call the model.
 */
package com.cm.gfarm.ui.components.christmas;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroupEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zoo.model.xmas.XmasArticle;
import com.cm.gfarm.api.zoo.model.xmas.XmasScreenViewType;
import com.cm.gfarm.api.zoo.model.xmas.XmasStage;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class ChristmasScreenView extends ClosableView<Xmas> {

	/**
	 * Binding to "." with a transform makes getEventTimerText run again every second, not only
	 * when a property changes.
	 */
	@Bind(value = ".", transform = ".eventTimerText", updateInterval = 1.0f)
	@GdxLabel
	public Label eventTimer;

	@Autowired
	@Bind("stages")
	public RegistryScrollAdapter<XmasStage, ChristmasStageView> stages;

	@Autowired
	@Bind("articles")
	public RegistryScrollAdapter<XmasArticle, ChristmasArticleView> articles;


	public Actor xmasStagesGroup;

	public Actor xmasShopGroup;

	@Click
	@GdxButton(style = "toolbarButton")
	public Button xmasEventButton;

	@Click
	@GdxButton(style = "toolbarButton")
	public Button xmasShopButton;

	@GdxLabel
	@Bind("stage.stageInfo.purchasedWishPrice")
	public Label summonPrice;

	@GdxLabel
	@Bind("stage.stageInfo.purchasedWishCount")
	public Label summonCount;

	@GdxLabel
	@Bind(value = ".", transform = ".wishesTimerText", updateInterval = 1.0f)
	public Label wishesTimer;

	@Click
	@GdxButton
	public Button summonButton;

	@Bind(value = "wishesStage", bindVisible = true)
	public Actor wishesGroup;

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	public SpineActor rudolph;
	
	public ParticleEffectActor snowXmasParticle;

	@Click
	@GdxButton
	public Button askButton;

	@Autowired
	public SpineActor askButtonSpine;

	@Autowired
	@Bind("selectedView")
	ButtonGroupEx<XmasScreenViewType> buttonGroup;

	@Override
	public void init() {
		super.init();

		zooViewApi.loopMiscSpineClip(rudolph, "misc-xmasDeerHead", "idle");
		zooViewApi.loopMiscSpineClip(askButtonSpine, "misc-helpOpenBubble", "idle");

		// The filter and the handler read the view's model when they are called, not when they are
		// created, so they follow whatever model is bound at that time.
		buttonGroup.selectedFilter = new Filter<XmasScreenViewType>() {
			@Override
			public boolean accept(XmasScreenViewType t) {
				return model.isSectionSelected(t);
			}
		};
		buttonGroup.actionHandler = new Callable.CP<XmasScreenViewType>() {
			@Override
			public void call(XmasScreenViewType t) {
				model.selectSection(t);
			}
		};
		// in store-only mode the event section button cannot be touched
		buttonGroup.touchableFilter = new Callable.CRP2<Touchable, Button, Touchable>() {
			@Override
			public Touchable call(Button btn, Touchable t) {
				// Only the event button, and only in store-only mode, is forced to disabled. Every
				// other button keeps the touchable state passed in.
				return (model != null && model.isStoreModeOnly() && btn == xmasEventButton) ? Touchable.disabled : t;
			}
		};
	}

	@Override
	protected void onBind(Xmas model) {
		super.onBind(model);
		// The stages scroll is one column and scrolls only vertically. The articles scroll is one
		// row and scrolls only horizontally.
		stages.columns = 1;
		stages.scroll.setScrollingDisabled(true, false);
		articles.rows = 1;
		articles.scroll.setScrollingDisabled(false, true);

		// The section buttons join the group only while a model is bound. onUnbind removes them
		// first and then unbinds both adapters before super.onUnbind.
		setupButtons(true);
	}

	@Override
	protected void onUnbind(Xmas model) {
		setupButtons(false);
		stages.unbindSafe();
		articles.unbindSafe();
		super.onUnbind(model);
	}

	@BindMethodEvents(@Bind(".stages.events"))
	public void onStagesScrollEvent(PayloadEvent e) {
		// Stage positions exist only after the list layout is built, so the scroll to the current
		// stage waits for afterBuildLayout. Other scroll events are ignored.
		switch ((RegistryScrollEvent) e.getType()) {
		case afterBuildLayout:
			stages.scrollY(model.stage);
			break;
		default:
			break;
		}
	}

	@BindMethodHolder(@Bind("selectedView"))
	public void onSelectedViewChange() {
		// STAGES shows only the stages group and ARTICLES only the shop. Any other value hides
		// both.
		xmasStagesGroup.setVisible(model.selectedView.is(XmasScreenViewType.STAGES));
		xmasShopGroup.setVisible(model.selectedView.is(XmasScreenViewType.ARTICLES));
	}

	public void summonButtonClick() {
		// the purchase animation starts at the anchor taken from the button
		controller.resourceAnchorManager.obtainResourceAnchorFromActor(summonButton);
		// The snow effect plays only when purchaseWishes reports success. The resource anchor is
		// taken beforehand either way.
		if (model.purchaseWishes()) {
			snowXmasParticle.play();
		}
	}

	public CharSequence getEventTimerText() {
		// The event task's time left is formatted in rounded form into the shared StringBuilder,
		// which is cleared first.
		float timeLeftSec = model.task.getTimeLeftSec();
		StringBuilder sb = clearSB();
		return zooViewApi.getTimeRounded(timeLeftSec, sb);
	}

	public CharSequence getWishesRatingText() {
		// Gives "current/target", so a rating of 7 with wishesPoints 20 gives "7/20".
		return model.wishes.wishesRating.getInt() + "/" + model.stage.stageInfo.wishesPoints;
	}

	public CharSequence getWishesTimerText() {
		return zooViewApi.getTimeHHMMSS(model.wishes.generator);
	}

	public void askButtonClick() {
		model.showHelp();
	}

	void setupButtons(boolean bind) {
		setupButton(xmasEventButton, XmasScreenViewType.STAGES, bind);
		setupButton(xmasShopButton, XmasScreenViewType.ARTICLES, bind);
	}

	/**
	 * bind true adds the button to the group under the given section, and false removes it.
	 */
	void setupButton(Button btn, XmasScreenViewType view, boolean bind) {
		if (bind) {
			buttonGroup.addButton(btn, view);
		} else {
			buttonGroup.removeButton(btn);
		}
	}


}

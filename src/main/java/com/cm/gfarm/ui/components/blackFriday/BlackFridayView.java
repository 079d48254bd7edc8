/*
 * Black Friday shop dialog with five section tabs, a scrolling article list for the selected
 * section, and an offer purchase area. Tab clicks go to model.selectSection; the resulting
 * sectionSelection change drives both the tab highlight and the article list through their
 * bindings. The article scroller reports view creation through articlesEventListener, which picks
 * the article view class per section and inserts separators between offer articles. Dialog
 * visibility is reported to the model on SHOWING and HIDDEN.
 */
package com.cm.gfarm.ui.components.blackFriday;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroupEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayArticle;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridaySection;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridaySectionType;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayShop;
import com.cm.gfarm.ui.components.blackFriday.shop.BlackFridayArticleBaseView;
import com.cm.gfarm.ui.components.blackFriday.shop.BlackFridayArticleView;
import com.cm.gfarm.ui.components.blackFriday.shop.BlackFridayOfferArticleView;
import com.cm.gfarm.ui.components.blackFriday.shop.BlackFridayOfferSeparatorView;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.purchase.SkuAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindTouchable;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class BlackFridayView extends ClosableView<BlackFridayShop> {

	@Autowired
	@Bind(value = "sectionSelection.selected", transform = "selectedSectionArticles")
	public RegistryScrollAdapter<BlackFridayArticle, BlackFridayArticleBaseView> articles;

	@Click
	@GdxButton(style = "toolbarButton")
	public ButtonEx avatarsButton;

	@Click
	@GdxButton(style = "toolbarButton")
	public ButtonEx buildingsButton;

	@Autowired
	@Bind(value = "sectionSelection.selected", transform = "selectedSectionType")
	ButtonGroupEx<BlackFridaySectionType> buttonGroup;

	@GdxLabel
	@Bind("offerSection.offerInfo.discountPercent")
	public Label discountText;

	@Click
	@GdxButton(style = "toolbarButton")
	public ButtonEx decorationsButton;

	@Click
	@GdxButton(style = "toolbarButton")
	public ButtonEx offerButton;

	@Click
	@BindTouchable(@Bind("offerSku.ready"))
	@GdxButton
	public Button sellButton;

	@Click
	@GdxButton(style = "toolbarButton")
	public ButtonEx speciesButton;

	@BindVisible(@Bind("offerControlVisible"))
	public Group offerGroup = new Group();

	@BindVisible(@Bind("offerRefreshBigGroupVisible"))
	public Group offerRefreshBigGroup = new Group();

	/**
	 * Both timer labels show the same offer timeout text, refreshed every 1 second.
	 */
	@GdxLabel
	@Bind(value = ".offerTimeoutText", updateInterval = 1)
	public Label offerRefreshTimer;

	@GdxLabel
	@Bind(value = ".offerTimeoutText", updateInterval = 1)
	public Label offerRefreshBigTimer;

	@Autowired
	@Bind("offerSku")
	public SkuAdapter sku;

	@Override
	public void init() {
		super.init();

		// Each tab button is mapped to one section type; a section type without a button here
		// cannot be picked from the tabs.
		buttonGroup.addButton(offerButton, BlackFridaySectionType.offer);
		buttonGroup.addButton(speciesButton, BlackFridaySectionType.animals);
		buttonGroup.addButton(buildingsButton, BlackFridaySectionType.kiosks);
		buttonGroup.addButton(decorationsButton, BlackFridaySectionType.decorations);
		buttonGroup.addButton(avatarsButton, BlackFridaySectionType.avatars);

		buttonGroup.actionHandler = new Callable.CP<BlackFridaySectionType>() {
			@Override
			public void call(BlackFridaySectionType type) {
				model.selectSection(type);
			}
		};

		// articlesEventListener is a field initialiser, so it already exists when init runs;
		// keeping one final instance lets the same object be removed later.
		articles.events.addListener(articlesEventListener);
		
		// The pending indicator spins 180 degrees per second forever; it is added once here, not
		// per bind.
		sku.pending.addAction(Actions.forever(Actions.rotateBy(180, 1)));
	}

	@Override
	public void onParentDialogStateChange(DialogView<BlackFridayShop, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);
		// HIDING and other states are ignored, so the model sees visible only between SHOWING and
		// HIDDEN.
		if (state == DialogState.SHOWING) {
			model.onViewVisible(true);
		} else if (state == DialogState.HIDDEN) {
			model.onViewVisible(false);
		}
	}

	final Callable.CP<PayloadEvent> articlesEventListener = new Callable.CP<PayloadEvent>() {
		public void call(PayloadEvent event) {
			onArticlesEvent(event);
		}
	};

	public void onArticlesEvent(PayloadEvent event) {
		// The section is read per event, so each created view matches whatever section is selected
		// at that moment.
		BlackFridaySection section = model.getSelectedSection();
		switch ((RegistryScrollEvent) event.getType()) {
			case createViewBefore: {
				// Sets the class the scroller instantiates next: offer sections use the offer
				// article view, all other sections the plain article view.
				articles.viewType = section.isOffer() ? BlackFridayOfferArticleView.class : BlackFridayArticleView.class;
				break;
			}
			case viewAdded: {
				// offer articles are divided by separators, none after the last one
				if (section.isOffer()) {
					// E.g. three offer articles get two separators, one after each of the first
					// two; other event types and non-offer sections add nothing.
					if (!articles.eventView.getModel().isLast()) {
						BlackFridayOfferSeparatorView separatorView = gdxViewApi.createView(BlackFridayOfferSeparatorView.class);
						articles.table.add(separatorView.getView());
					}
				}
				break;
			}
		}
	}

	public void sellButtonClick() {
		// Guarded by the touchable binding, so a purchase is only started when the sku is ready.
		model.offerSku.purchase();
	}

	public CharSequence getOfferTimeoutText() {
		return zooViewApi.getTimeRounded(model.offerTimeoutTask, 1 / 10000f);
	}

}

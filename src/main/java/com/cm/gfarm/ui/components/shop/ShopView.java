/*
 * Shows the shop popup: a row of section tabs and a single-row horizontal article list for the
 * bound Shop. The tab group takes its selection from the shop and sends tab clicks back to it. On
 * bind, each section button joins the group and has its new-item marker tied to that section's
 * viewed flag, and the article list receives the shop; unbind undoes both. Hiding the dialog calls
 * the shop's onClose, and showing it fires a shopPopupShown event.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroupEx;
import com.badlogic.gdx.scenes.scene2d.ui.LayoutTable;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;

@Layout
public class ShopView extends ClosableView<Shop> {

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	@Bind("selectedArticles")
	public ShopArticlesScrollAdapter articles;
	
	@Autowired
	public LayoutTable tabsLayout;

	@Autowired
	@Bind("selected")
	ButtonGroupEx<ShopSectionType> buttonGroup;
	
	@GdxButton(style="toolbarButton")
	@Click
	public ButtonEx buildingsButton;
	
	@GdxButton(style="toolbarButton")
	@Click
	public ButtonEx decorationsButton;
	
	@GdxButton(style="toolbarButton")
	@Click
	public ButtonEx speciesButton;
	
	@GdxButton(style="toolbarButton")
	@Click
	public ButtonEx decorationsFurnitureButton;

	@GdxButton(style="toolbarButton")
	@BindVisible(@Bind("zoo.easter.isPostEasterSaleOpen"))
	@Click
	public Button teaTableButton;

	@GdxButton(style="toolbarButton")
	@Click
	public ButtonEx decorationsFlowersButton;
	
	@GdxButton(style="toolbarButton")
	@Click
	public ButtonEx decorationsRoadsButton;

	@Override
	public void init() {
		super.init();

		// The group asks the model which section is selected instead of keeping its own state, and
		// clicks are routed to selectSection.
		buttonGroup.selectedFilter = new Filter<ShopSectionType>() {
			@Override
			public boolean accept(ShopSectionType value) {
				return model.isSectionSelected(value);
			}
		};
		buttonGroup.actionHandler = new Callable.CP<ShopSectionType>() {
			@Override
			public void call(ShopSectionType value) {
				model.selectSection(value);
			}
		};
		
		ShopArticlesScrollAdapter articles = this.articles;
		// One row, no clipping, and only horizontal scrolling (vertical scrolling disabled).
		articles.rows = 1;
		articles.scroll.clip = false;
		articles.scroll.setScrollingDisabled(false, true);

		// Each button is moved to the back after being added, so later buttons lie behind earlier
		// ones: speciesButton ends up in front and decorationsRoadsButton at the back.
		addWithInvertedOrder(speciesButton);
		addWithInvertedOrder(buildingsButton);
		addWithInvertedOrder(decorationsButton);
		addWithInvertedOrder(decorationsFurnitureButton);
		addWithInvertedOrder(decorationsFlowersButton);
		addWithInvertedOrder(teaTableButton);
		addWithInvertedOrder(decorationsRoadsButton);
	}
	
	private void addWithInvertedOrder(Actor actor) {
		tabsLayout.add(actor);
		actor.toBack();
	}

	@Override
	protected void onBind(final Shop value) {
		super.onBind(value);
		// setupButtons reads model.sections, so it runs after super.onBind has bound the shop.
		articles.shop = value;
		setupButtons(true);
	}
	
	@Override
	protected void onUnbind(Shop value) {
		// Buttons are detached while the model is still bound, since setupButton reads its
		// sections.
		setupButtons(false);
		articles.shop = null;
		super.onUnbind(value);
	}
	
	void setupButtons(boolean set) {
		setupButton(speciesButton, ShopSectionType.SPECIES, set);
		setupButton(buildingsButton, ShopSectionType.BUILDINGS, set);
		setupButton(decorationsButton, ShopSectionType.DECORATIONS, set);
		setupButton(decorationsRoadsButton, ShopSectionType.DECORATIONS_ROADS, set);
		setupButton(decorationsFlowersButton, ShopSectionType.DECORATIONS_FLOWERS, set);
		setupButton(teaTableButton, ShopSectionType.EASTER_TABLE_PARTS, set);
		setupButton(decorationsFurnitureButton, ShopSectionType.DECORATIONS_FURNITURE, set);
	}
	
	void setupButton(Button button, ShopSectionType sectionType, boolean set) {
		// The marker is looked up by child name; if the shop has no section of this type, the
		// button is still added or removed but no marker is bound.
		Actor attention = button.findActor("newItemAttention");
		ShopSection section = model.sections.findByKey(sectionType);
		if (set) {
			buttonGroup.addButton(button, sectionType);
		}
		else {
			buttonGroup.removeButton(button);
		}
		if (section != null) {
			zooViewApi.bindAttention(section.viewed, attention, set);
		}
	}	
	
	@Override
	public void onParentDialogStateChange(DialogView<Shop, ?> view, DialogState state) {
		super.onParentDialogStateChange(view, state);
		// Dialog state can change while no shop is bound, in which case the shop is not notified.
		if (isBound()) {
			if (state == DialogState.HIDING) { 
				model.onClose();
			}
			else if (state == DialogState.SHOWN) {
				model.fireEvent(ZooEventType.shopPopupShown, model);
			}			
		}						
	}

}

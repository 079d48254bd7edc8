/*
 * A base view for one shop tab bound to a Shop model that animates its tab when the shop's
 * selected section changes. init records the original bounds, the icon tint and the widths of the
 * "_resizable" children of the collapsed button. Binding registers a listener on selectedSection,
 * which calls tabSelected. tabSelected runs animateTabChange, which places the tab after the
 * earlier tabs in allTabs and animates it to expanded or collapsed width. Clicking a collapsed tab
 * selects its section and animates every tab in allTabs.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.shop.SectionType;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Configured;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.RectFloat;

public abstract class ShopTabView extends ModelAwareGdxView<Shop> {

	private static final String RESIZABLE_SUFFIX = "_resizable";

	public abstract SectionType getSectionType();
	
	public abstract boolean isMySection(SectionType selection);

	/**
	 * The array order sets the left-to-right order used when computing each tab's x position.
	 */
	@Configured
	public ShopTabView[] allTabs;
	
	public Image tabTitleIcon;

	@GdxLabel
	public Label tabTitleName;

	@Click
	@GdxButton
	public ButtonEx collapsedTabButton;

	public Group expandedTabGroup;
	
	private RectFloat expandedGroupOriginalBounds = new RectFloat();
	private RectFloat collapsedButtonOriginalBounds = new RectFloat();
	
	/**
	 * Filled once in init; each index matches the same index in resizableActorsOriginalWidths.
	 */
	private Actor[] resizableActors;
	private float[] resizableActorsOriginalWidths;
	
	private Color tintColor = new Color();
	
	@Info
	public ZooViewInfo zooViewInfo;

	@Override
	public void init() {
		super.init();

		tintColor.set(tabTitleIcon.getColor());
		expandedGroupOriginalBounds.set(expandedTabGroup.getX(), expandedTabGroup.getY(), expandedTabGroup.getWidth(), expandedTabGroup.getHeight());
		collapsedButtonOriginalBounds.set(collapsedTabButton.getX(), collapsedTabButton.getY(), collapsedTabButton.getWidth(), collapsedTabButton.getHeight());
		
		// A counting pass comes first so both arrays are sized exactly before the second pass
		// fills them in the same child order.
		int numResizableActors = 0;
		for (Actor child : collapsedTabButton.getChildren()) {
			if (child.getName() != null && child.getName().endsWith(RESIZABLE_SUFFIX)) {
				numResizableActors++;
			}
		}
		resizableActors = new Actor[numResizableActors];
		this.resizableActorsOriginalWidths = new float[numResizableActors];
		{
			int i = 0;
			for (Actor child : collapsedTabButton.getChildren()) {
				if (child.getName() != null && child.getName().endsWith(RESIZABLE_SUFFIX)) {
					resizableActors[i] = child;
					resizableActorsOriginalWidths[i++] = child.getWidth();
				}
			}
		}
		
		// Content stays hidden until this tab is selected and faded in.
		expandedTabGroup.setVisible(false);
	}

	@Override
	public void onBind(Shop model) {
		super.onBind(model);
		model.selectedSection.addListener(selectedSectionListener, true);

		tabTitleName.setText(getMessage(getSectionType()));
	}

	@Override
	public void onUnbind(Shop model) {
		// The listener is removed before the superclass unbinds so no selection change reaches a
		// tab that is being detached.
		model.selectedSection.removeListener(selectedSectionListener);
		super.onUnbind(model);
	}
	
	public void tabSelected(ShopSection selectedSection, boolean myTab) {
		tabTitleName.setText(getMessage(getSectionType()));
		
		SectionType selectedSectionType;
		if (selectedSection == null) {
			selectedSectionType = null;
		} else {
			selectedSectionType = selectedSection.getId();
		}
		
		animateTabChange(myTab, selectedSectionType);
		
		if (myTab) {
			// The selected tab is raised above its siblings and its button stops taking touches,
			// so it cannot be clicked again; other tabs get back the tint captured in init.
			getView().setZIndex(Integer.MAX_VALUE);
			
			collapsedTabButton.setTouchable(Touchable.disabled);
			
			tabTitleIcon.setColor(Color.WHITE);
		} else {
			collapsedTabButton.setTouchable(Touchable.enabled);
			
			tabTitleIcon.setColor(tintColor);
		}
	}
	
	final HolderListener<ShopSection> selectedSectionListener = new HolderListener.Adapter<ShopSection>() {
		@Override
		public void afterSet(HolderView<ShopSection> holder, ShopSection newValue, ShopSection oldValue) {
			tabSelected(newValue, newValue != null && isMySection(newValue.id));
		}
	};

	protected void animateTabChange(boolean myTab, SectionType selectedSectionType) {
		// The x position starts from the first tab's original x and adds, for each tab before this
		// one, its expanded width if it owns the selected section or else its collapsed width.
		// Example: tabs A, B, C with collapsed width 100 and expanded width 300, and A selected;
		// C's x is A's x plus 300 plus 100.
		float x = allTabs[0].collapsedButtonOriginalBounds.x;
		for (ShopTabView tab : allTabs) {
			if (tab == this) {
				break;
			}
			
			if (tab.isMySection(selectedSectionType)) {
				x += tab.expandedGroupOriginalBounds.w;
			} else {
				x += tab.collapsedButtonOriginalBounds.w;
			}
		}
		
		// Alpha is reset and running actions cleared so that a repeated call restarts the
		// animation instead of stacking it.
		collapsedTabButton.getColor().a = 1.f;
		collapsedTabButton.clearActions();
		
		float targetWidth;
		if (myTab) {
			targetWidth = expandedGroupOriginalBounds.w;
		} else {
			targetWidth = collapsedButtonOriginalBounds.w;
		}
		collapsedTabButton.addAction(Actions.parallel(
		                Actions.moveTo(x, collapsedButtonOriginalBounds.y, zooViewInfo.shopTabAnimationTime, Interpolation.bounceOut),
				        Actions.sizeTo(targetWidth, collapsedTabButton.getHeight(), zooViewInfo.shopTabAnimationTime, Interpolation.bounceOut)
				));
		
		// Each resizable child grows by the same amount as the button. Example: collapsed width
		// 100, expanded 300 and child width 60 give 300 - 100 + 60 = 260 when expanded, and back
		// to 60 when collapsed.
		for (int i = 0; i < resizableActors.length; i++) {
			Actor child = resizableActors[i];
			child.clearActions();
			child.addAction(Actions.sizeTo(
			                targetWidth - collapsedButtonOriginalBounds.w + resizableActorsOriginalWidths[i],
			                child.getHeight(),
			                zooViewInfo.shopTabAnimationTime, Interpolation.bounceOut));
		}
		
		if (myTab) {
			// The fade-in starts only if the content was hidden, so reselecting an open tab does
			// not restart it.
			if (!expandedTabGroup.isVisible()) {
				expandedTabGroup.clearActions();
				expandedTabGroup.setPosition(x, expandedTabGroup.getY());
				expandedTabGroup.setVisible(true);
				expandedTabGroup.getColor().a = 0.f;
				expandedTabGroup.addAction(Actions.sequence(
					Actions.delay(zooViewInfo.shopTabContentDelayTime),
					Actions.alpha(1.f, zooViewInfo.shopTabContentFadeInTime, null)
				));
				
			}
		} else {
			
			expandedTabGroup.setVisible(false);
		}
	}
	
	public void collapsedTabButtonClick() {
		// The section is selected on the model first, then every tab in allTabs is animated
		// directly with this tab's section type as the selection.
		model.selectSection(getSectionType());
		
		for (ShopTabView tab : allTabs) {
			tab.animateTabChange(tab == this, getSectionType());
		}
	}
}

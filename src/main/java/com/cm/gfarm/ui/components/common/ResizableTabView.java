/*
 * Tab view that animates between a collapsed button and a wider expanded group. init sorts the
 * named children of both containers, by name suffix, into arrays: actors to resize, to move, to
 * hide during animation, or to hide strictly in one state. It also records their original widths
 * and x positions. animateFadeIn and animateFadeOut tween the table cell, the button and those
 * actors to the expanded or collapsed width with a bounce and fade the content, while reset snaps
 * everything back to collapsed. init must run first, since every other method reads the arrays it
 * builds.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.TabSingleSelection;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.CellAction;
import lorvario.common.gdx.api.view.model.CellProperty;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Configured;
import lorvario.context.annotations.Info;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.Selectible;

public abstract class ResizableTabView<T extends Selectible> extends ModelAwareGdxView<T> {

	/**
	 * Names are matched with contains, so one name such as "icon_movable_hideWhenAnimating" puts
	 * an actor into several arrays.
	 */
	private static final String HIDING_SUFFIX = "_hideWhenAnimating";
	private static final String HIDE_STRICT_SUFFIX = "_hideStrict";
	private static final String MOVABLE_SUFFIX = "_movable";
	private static final String RESIZABLE_SUFFIX = "_resizable";
	
	@Configured
	public TabSingleSelection<T> select;
	
	@GdxLabel
	public Label tabTitleName;
	
	@GdxButton
	@Click
	public ButtonEx collapsedTabButton;
	
	public Image tabTitleIcon;
	
	public Group expandedTabGroup;
	
	@Info
	public ZooViewInfo zooViewInfo;
	
	private float expandedWidth = 0;
	private float collapsedWidth = 0;
	
	/**
	 * Strict-hide children of the collapsed button go here; those of the expanded group go to
	 * hidingWhenCollapsed.
	 */
	private Actor[] hidingWhenExpanded;
	private Actor[] hidingWhenCollapsed;
	private Actor[] hidingDuringAnimation;
	private Actor[] resizableActors;
	/**
	 * Parallel to resizableActors; index i holds that actor's width at init.
	 * movableActorsOriginalX works the same way.
	 */
	private float[] resizableActorsOriginalWidths;
	private Actor[] movableActors;
	private float[] movableActorsOriginalX;
	
	private Color tintColor = new Color();

	@Override
	public void init() {
		super.init();
		// The view starts with the button's bounds, that is, collapsed.
		getView().setBounds(collapsedTabButton.getX(), 
									collapsedTabButton.getY(),
									collapsedTabButton.getWidth(), 
									collapsedTabButton.getHeight());
		expandedTabGroup.setTouchable(Touchable.enabled);
		tintColor.set(tabTitleIcon.getColor());

		
		// calc actor sizes
		expandedWidth =  expandedTabGroup.getWidth();
		collapsedWidth = collapsedTabButton.getWidth();
				
		// prepare actors in arrays
		// calc arrays sizes
		int numResizableActors = 0;
		int numMovableActors = 0;
		int numHidingActors = 0;
		int numHidingStrict = 0;
		for (Actor child : collapsedTabButton.getChildren()) {
			if (child.getName() != null) {
				if (child.getName().contains(RESIZABLE_SUFFIX)) {
					numResizableActors++;
				}
				if (child.getName().contains(MOVABLE_SUFFIX)) {
					numMovableActors++;
				}
				if (child.getName().contains(HIDING_SUFFIX)) {
					numHidingActors++;
				}
				if (child.getName().contains(HIDE_STRICT_SUFFIX)) {
					numHidingStrict++;
				}
			}
		}
		// Sized from the collapsed button's strict count alone; the counter is then reset so the
		// next loop counts only the expanded group's strict actors, while the other counts keep
		// adding up.
		hidingWhenExpanded = new Actor[numHidingStrict];
		numHidingStrict = 0;
		for (Actor child : expandedTabGroup.getChildren()) {
			if (child.getName() != null) {
				if (child.getName().contains(RESIZABLE_SUFFIX)) {
					numResizableActors++;
				}
				if (child.getName().contains(MOVABLE_SUFFIX)) {
					numMovableActors++;
				}
				if (child.getName().contains(HIDING_SUFFIX)) {
					numHidingActors++;
				}
				if (child.getName().contains(HIDE_STRICT_SUFFIX)) {
					numHidingStrict++;
				}
			}
		}
		hidingWhenCollapsed = new Actor[numHidingStrict];
		hidingDuringAnimation = new Actor[numHidingActors];
		resizableActors = new Actor[numResizableActors];
		resizableActorsOriginalWidths = new float[numResizableActors];
		movableActors = new Actor[numMovableActors];
		movableActorsOriginalX = new float[numMovableActors];
		
		// fill arrays
		int i = 0;
		int j = 0;
		int k = 0;
		int l = 0;
		for (Actor child : collapsedTabButton.getChildren()) {			
			if (child.getName() != null) {
				if (child.getName().contains(RESIZABLE_SUFFIX)) {
					resizableActors[i] = child; 
					resizableActorsOriginalWidths[i++] = child.getWidth();
				}
				if (child.getName().contains(MOVABLE_SUFFIX)) {
					movableActors[j] = child; 
					movableActorsOriginalX[j++] = child.getX();
				}
				if (child.getName().contains(HIDING_SUFFIX)) {
					hidingDuringAnimation[k++] = child;
				}
				if (child.getName().contains(HIDE_STRICT_SUFFIX)) {
					hidingWhenExpanded[l++] = child;
					// Collapsed-state strict actors start opaque, while the expanded group's
					// hiding and strict actors start transparent.
					child.getColor().a = 1;
				}
			}
		}

		// expanded tab
		l = 0;
		for (Actor child : expandedTabGroup.getChildren()) {			
			if (child.getName() != null) {
				if (child.getName().contains(RESIZABLE_SUFFIX)) {
					resizableActors[i] = child; 
					resizableActorsOriginalWidths[i++] = child.getWidth();
				}
				if (child.getName().contains(MOVABLE_SUFFIX)) {
					movableActors[j] = child; 
					movableActorsOriginalX[j++] = child.getX();
				}
				if (child.getName().contains(HIDING_SUFFIX)) {
					hidingDuringAnimation[k++] = child;
					child.getColor().a = 0;
				}
				if (child.getName().contains(HIDE_STRICT_SUFFIX)) {
					hidingWhenCollapsed[l++] = child;
					child.getColor().a = 0;
				}
			}
		}
		expandedTabGroup.setVisible(false);
	}
			
	public void animateFadeIn(Cell<?> cell) {
		clearActions();
		assert cell != null;
		animateTab(cell, expandedWidth);
		// Content fades only when expanding from hidden; if the group is already visible, only the
		// widths animate.
		if(!expandedTabGroup.isVisible()) {			
			int i;
			for (i = 0; i < hidingDuringAnimation.length; i++) {
				Actor child = hidingDuringAnimation[i];
				child.getColor().a = 0.0f;
				// Actors that are also resizable or movable keep the size and move tweens
				// animateTab has just added; other actors lose any leftover actions.
				if (!ArrayUtils.contains(child, resizableActors) && !ArrayUtils.contains(child, movableActors)) {
					child.clearActions();
				}
				child.addAction(Actions.alpha(1.0f, zooViewInfo.shopTabContentFadeInTime));
			}
			for (i = 0; i < hidingWhenCollapsed.length; i++) {
				Actor child = hidingWhenCollapsed[i];
				child.getColor().a = 0.0f;
				if (!ArrayUtils.contains(child, resizableActors) && !ArrayUtils.contains(child, movableActors)) {
					child.clearActions();
				}
				child.addAction(Actions.alpha(1.0f, zooViewInfo.shopTabContentFadeInTime));
			}			
			for (i = 0; i < hidingWhenExpanded.length; i++) {
				Actor child = hidingWhenExpanded[i];
				// Collapsed-only actors go transparent at once and get no fade back.
				child.getColor().a = 0.0f;
				if (!ArrayUtils.contains(child, resizableActors) && !ArrayUtils.contains(child, movableActors)) {
					child.clearActions();
				}
			}
			expandedTabGroup.clearActions();
			expandedTabGroup.setVisible(true);
			expandedTabGroup.getColor().a = 0.0f;
			// The group waits shopTabContentDelayTime, then fades in over
			// shopTabContentFadeInTime.
			expandedTabGroup.addAction(Actions.sequence(
					Actions.delay(zooViewInfo.shopTabContentDelayTime),
					Actions.alpha(1, zooViewInfo.shopTabContentFadeInTime)
					));
		}
	}

	/**
	 * Unlike fade-in, content is hidden at once regardless of state, and the collapsed button's
	 * strict actors fade back in.
	 */
	public void animateFadeOut(Cell<?> cell) {
		clearActions();
		animateTab(cell, collapsedWidth);
		int i;
		for (i = 0; i < hidingDuringAnimation.length; i++) {
			Actor child = hidingDuringAnimation[i];
			child.getColor().a = 0.0f;		
		}
		for (i = 0; i < hidingWhenCollapsed.length; i++) {
			Actor child = hidingWhenCollapsed[i];
			child.getColor().a = 0.0f;	
			if (!ArrayUtils.contains(child, resizableActors) && !ArrayUtils.contains(child, movableActors)) {
				child.clearActions();
			}
		}

		for (i = 0; i < hidingWhenExpanded.length; i++) {
			Actor child = hidingWhenExpanded[i];
			child.getColor().a = 0.0f;
			if (!ArrayUtils.contains(child, resizableActors) && !ArrayUtils.contains(child, movableActors)) {
				child.clearActions();
			}
			child.addAction(Actions.alpha(1.0f, zooViewInfo.shopTabContentFadeInTime));
		}
		// Hidden immediately, not after the width tween ends.
		expandedTabGroup.setVisible(false);
	}
	
	private void animateTab(Cell<?> cell, float targetWidth) {
		collapsedTabButton.getColor().a = 1;
		getView().clearActions();
		collapsedTabButton.clearActions();
		// The table cell's width is tweened from the button's current width, so a reversal
		// mid-animation starts from where it is.
		getView().addAction(CellAction.create(cell.getTable(), CellProperty.width, collapsedTabButton.getWidth(), targetWidth, zooViewInfo.shopTabAnimationTime, Interpolation.bounceOut));
		collapsedTabButton.addAction(Actions.sizeTo(targetWidth, collapsedTabButton.getHeight(), zooViewInfo.shopTabAnimationTime, Interpolation.bounceOut));		
		int i;
		for (i = 0; i < resizableActors.length; i++) {
			Actor child = resizableActors[i];
			child.clearActions();
			// Each actor keeps its extra width over the collapsed width: with collapsed 100,
			// expanded 300 and original 60, it grows to 260 and returns to 60.
			child.addAction(Actions.sizeTo(targetWidth - collapsedWidth + resizableActorsOriginalWidths[i], child.getHeight(), zooViewInfo.shopTabAnimationTime, Interpolation.bounceOut));
		}
		for (i = 0; i < movableActors.length; i++) {
			Actor child = movableActors[i];
			child.clearActions();
			// Same offset for position: with an original x of 80, expanding moves it to 280.
			child.addAction(Actions.moveTo(targetWidth - collapsedWidth + movableActorsOriginalX[i], child.getY(), zooViewInfo.shopTabAnimationTime, Interpolation.bounceOut));
		}
	}

    /**
     * Stops tweens on tracked children only; animateTab clears the view and button itself.
     */
    private void clearActions() {
		int i;
		for (i = 0; i < resizableActors.length; i++) {
			Actor child = resizableActors[i];
			child.clearActions();
		}
		for (i = 0; i < movableActors.length; i++) {
			Actor child = movableActors[i];
			child.clearActions();
		}
		for (i = 0; i < hidingDuringAnimation.length; i++) {
			Actor child = hidingDuringAnimation[i];
			child.clearActions();
		}
		for (i = 0; i < hidingWhenCollapsed.length; i++) {
			Actor child = hidingWhenCollapsed[i];
			child.clearActions();
		}
		for (i = 0; i < hidingWhenExpanded.length; i++) {
			Actor child = hidingWhenExpanded[i];
			child.clearActions();
		}
    }
    
    public void collapsedTabButtonClick() {
    	if (select != null) {
    		// Selection goes through the configured shared selection with a switch delay; without
    		// one, the click does nothing.
    		select.selectMode(getModel(), zooViewInfo.tabSwitchDelay);
    	}
    }
    
    @Override
    public void reset() {
    	clearActions();
		expandedTabGroup.setVisible(false);
		collapsedTabButton.getColor().a = 1;
		getView().clearActions();
		collapsedTabButton.clearActions();
		// Widths, positions and alphas are set directly with no animation, to the state init
		// leaves.
		getView().setWidth(collapsedWidth);
		collapsedTabButton.setWidth(collapsedWidth);
		int i;
		for (i = 0; i < resizableActors.length; i++) {
			Actor child = resizableActors[i];
			child.setWidth(resizableActorsOriginalWidths[i]);
		}
		for (i = 0; i < movableActors.length; i++) {
			Actor child = movableActors[i];
			child.setX(movableActorsOriginalX[i]);
		}
		for (i = 0; i < hidingDuringAnimation.length; i++) {
			Actor child = hidingDuringAnimation[i];
			child.getColor().a = 0.0f;		
		}
		for (i = 0; i < hidingWhenCollapsed.length; i++) {
			Actor child = hidingWhenCollapsed[i];
			child.getColor().a = 0.0f;	
		}
		// Only the collapsed button's strict actors end up visible, as after init.
		for (i = 0; i < hidingWhenExpanded.length; i++) {
			Actor child = hidingWhenExpanded[i];
			child.getColor().a = 1.0f;		
		}
    	super.reset();
    }
}

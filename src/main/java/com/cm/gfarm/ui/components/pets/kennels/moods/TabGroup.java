/*
 * A scene2d group that makes its child tabs toggle when clicked. When the group gets a parent, it
 * attaches one shared click listener to each tab's actors named expandedTabGroup,
 * collapsedTabButton and collapsedUntabButton. A click then flips the visible button of every
 * sibling tab and raises the clicked tab to the front.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class TabGroup extends Group {

	/**
	 * The clicked actor's direct parent is taken as the tab, and that tab's parent holds all
	 * sibling tabs, so every sibling must be a Group or the cast fails.
	 */
	ClickListener listener = new ClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			Group tab = event.getListenerActor().getParent();
			Group tabParent = tab.getParent();
			for (Actor a : tabParent.getChildren()) {
				select(a == tab, (Group) a);
			}
			// Done after the loop so that the selected tab draws above its siblings.
			tab.toFront();
		}
	};

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		System.out.println("TabGroup.addActor()");
	}

	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);

		System.out.println("TabGroup.setParent()");
		String[] names = { "expandedTabGroup" };
		// Only children present when the parent is set get listeners; tabs added later are not
		// wired.
		for (Actor a : getChildren()) {
			Group tab = (Group) a;
			Actor ac = tab.findActor("expandedTabGroup");
			if (ac != null) {
				ac.addListener(listener);
			}
			ac = tab.findActor("collapsedTabButton");
			if (ac != null) {
				ac.addListener(listener);
			}
			ac = tab.findActor("collapsedUntabButton");
			if (ac != null) {
				ac.addListener(listener);
			}
		}
	}

	/**
	 * For the selected tab, collapsedTabButton is shown and collapsedUntabButton hidden; every
	 * other tab gets the reverse, so exactly one tab in the parent shows its tab button.
	 */
	private void select(boolean selected, Group tabParent) {
		Actor expandedTabGroup = tabParent.findActor("expandedTabGroup");
		Actor collapsedTabButton = tabParent.findActor("collapsedTabButton");
		Actor collapsedUntabButton = tabParent.findActor("collapsedUntabButton");
		if (selected) {
			collapsedTabButton.setVisible(true);
			collapsedUntabButton.setVisible(false);
		} else {
			collapsedTabButton.setVisible(false);
			collapsedUntabButton.setVisible(true);
		}
	}

}

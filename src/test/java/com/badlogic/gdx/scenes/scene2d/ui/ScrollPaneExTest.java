package com.badlogic.gdx.scenes.scene2d.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

public class ScrollPaneExTest {

	@Test
	public void scrollsANestedActorToTheMiddle() {
		Stage stage = Clicks.stage();
		ScrollPaneEx scroll = new ScrollPaneEx();
		stage.addActor(scroll);
		scroll.setSize(100, 100);
		Actor target = null;
		// ten rows of 50, each an actor inside a group
		for (int i = 0; i < 10; i++) {
			Group row = new Group();
			row.setSize(100, 50);
			Actor actor = new Actor();
			actor.setSize(100, 50);
			row.addActor(actor);
			scroll.getTable().add(row).size(100, 50).row();
			if (i == 3) {
				target = actor;
			}
		}
		scroll.validate();

		scroll.scrollToActor(target);
		// the fourth row lies 150 to 200 below the top; its middle goes to the middle of the pane
		assertEquals(125, scroll.getScrollY(), 0.001f);
	}
}

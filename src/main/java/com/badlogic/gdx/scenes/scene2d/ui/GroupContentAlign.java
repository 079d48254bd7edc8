/*
 * Builds an endless action that lays a group's children out in one horizontal row. On each run it
 * sorts the children by their current x, places them left to right with a fixed gap, and centers
 * the row in the group's width. LabelEx children are measured by their content width instead of
 * their actor width. A single static list, shared by every action built here, serves as scratch
 * space and is cleared before and after each pass.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupContentAlign {
	static Comparator<Actor> copmareByXCoordinate = new Comparator<Actor>() {
		@Override
		public int compare(Actor o1, Actor o2) {
			float left = o1.getX();
			float right = o2.getX();
			return compareTo(left, right);
		}
	};
	static ArrayList<Actor> list = new ArrayList<Actor>();

	/**
	 * Repeatedly centers the children of the target horizontally, keeping
	 * their order by x and the given gap between them.
	 */
	public static RepeatAction getAction(final Group target, final int offsetBetween) {

		return Act.forever( //
				Act.run(new Runnable() {

					@Override
					public void run() {
						// Skipping empty groups avoids a content width of minus the gap.
						if (target.getChildren().size == 0) {
							return;
						}
						list.clear();
						copy(target.getChildren(), list);
						Collections.sort(list, copmareByXCoordinate);

						float contentWidth = 0;
						for (Actor actor : list) {
							contentWidth += getWidth(actor) + offsetBetween;
						}
						// A gap is added after every actor, so one extra gap is removed: widths 30
						// and 50 with gap 10 give 30+10+50+10-10 = 90.
						contentWidth -= offsetBetween;

						float startX = 0;

						// In a group 200 wide this gives (200-90)/2 = 55, which places the actors
						// at x 55 and 95.
						float offsetX = (target.getWidth() - contentWidth) / 2;
						for (Actor actor : list) {
							actor.setX(offsetX + startX);
							startX += getWidth(actor) + offsetBetween;
						}

						list.clear();
					}
				}) //
		);

	}

	private static float getWidth(Actor actor) {
		if (actor instanceof LabelEx) {
			LabelEx labelEx = (LabelEx) actor;
			return labelEx.getContentWidth();
		} else {
			return actor.getWidth();
		}
	}

	public static void copy(Array<Actor> src, List<Actor> dest) {
		for (int i = 0, size = src.size; i < size; i++) {
			dest.add(src.get(i));
		}
	}

	public static int compareTo(float a, float val) {
		// Any comparison involving NaN yields 1.
		return a < val ? -1 : a == val ? 0 : 1;
	}

}

package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

/**
 * A number shown one digit a label: each child group of the named group holds the label of one
 * digit, the rightmost the ones. A changed digit is animated through its GroupLabel.
 */
public class Digits {

	static final Comparator<GroupLabel> rightFirst = new Comparator<GroupLabel>() {
		@Override
		public int compare(GroupLabel o1, GroupLabel o2) {
			return Float.compare(o2.group.getX(), o1.group.getX());
		}
	};

	public int value;

	/**
	 * Digits from this one on (0 is the ones) are hidden while they are leading zeros, e.g. 2
	 * shows 5 as "05" on three digits.
	 */
	public int hideLeadingZeroesAfter = Integer.MAX_VALUE;

	/**
	 * Ones first.
	 */
	final Array<GroupLabel> digits = new Array<GroupLabel>();

	public void init(Group parent, String name) {
		Group group = parent.findActor(name);
		for (Actor child : group.getChildren()) {
			if (child instanceof Group) {
				for (Actor actor : ((Group) child).getChildren()) {
					if (actor instanceof Label) {
						GroupLabel digit = new GroupLabel();
						digit.init((Group) child, (Label) actor);
						digits.add(digit);
						break;
					}
				}
			}
		}
		digits.sort(rightFirst);
	}

	public void setAnimator(GroupLabelAnimator animator) {
		for (GroupLabel digit : digits) {
			digit.animator = animator;
		}
	}

	public void setValue(int value) {
		this.value = value;
		int pow = 1;
		for (int i = 0; i < digits.size; i++, pow *= 10) {
			GroupLabel digit = digits.get(i);
			digit.group.setVisible(i < hideLeadingZeroesAfter || value >= pow);
			digit.setText(String.valueOf(value / pow % 10));
		}
	}
}

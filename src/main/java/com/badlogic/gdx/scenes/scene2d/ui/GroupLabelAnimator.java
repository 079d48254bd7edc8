/*
 * Builds the text-change animation for a GroupLabel. It squashes the group to 1% height over 0.2
 * s, runs the GroupLabel so that it applies its buffered text, then restores full height over 0.2
 * s. getInstance returns one lazily created shared instance.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import lorvario.util.lang.Callable;

public class GroupLabelAnimator implements Callable.CRP<Action, GroupLabel> {

    static private GroupLabelAnimator instance;

    static public GroupLabelAnimator getInstance() {
        if (instance == null) {
            instance = new GroupLabelAnimator();
        }
        return instance;
    }

    @Override
    public Action call(GroupLabel p) {
        return Actions.sequence( //
                Actions.scaleTo(1, 0.01f, 0.2f, Interpolation.exp5In), //
                Actions.run(p), // set label text
                Actions.scaleTo(1, 1, 0.2f, Interpolation.exp5Out) //
        );
    }

}

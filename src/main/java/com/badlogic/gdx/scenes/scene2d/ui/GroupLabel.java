package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.StringHelper;

/**
 * Common composite UI element that wraps a label into a group to scale text
 * together with background
 */
public class GroupLabel extends AbstractEntity implements Runnable {

    public Group group;

    public Label label;

    /**
     * Pending text, held until the animation's run step copies it into the label.
     */
    final com.badlogic.gdx.utils.StringBuilder text = new com.badlogic.gdx.utils.StringBuilder();

    public GroupLabelAnimator animator = GroupLabelAnimator.getInstance();

    /**
     * Returns false when the text is unchanged; otherwise sets it directly or through an
     * animation.
     */
    public boolean setText(CharSequence newText) {
        if (StringHelper.equals(label.getText(), newText)) {
            // nothing to change; an animation that has not yet set other text is dropped, and
            // its squash undone
            if (group.hasActions() && !StringHelper.equals(text, newText)) {
                group.clearActions();
                group.setScale(1);
            }
            return false;
        }
        // Dropping an in-flight animation means only the latest text is applied.
        group.clearActions();
        if (animator == null) {
            label.setText(newText);
        } else {
            int length = text.length();
            if (length > 0) {
                text.delete(0, length);
            }
            text.append(newText);
            Action action = animator.call(this);
            group.addAction(action);
        }
        return true;
    }

    @Override
    public void run() {
        label.setText(text);
    }

    public void init(Group group, Label label) {
        this.group = group;
        this.label = label;

        // Transform must be on for the group's scale to take effect; scaling pivots on the origin.
        group.setTransform(true);
        ActorHelper.centerOrigin(group);
    }
}

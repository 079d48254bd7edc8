/*
 * A confirmation view for removing a quest: the no button only closes the enclosing dialog, while
 * the yes button first calls remove on the bound quest and then closes the dialog.
 */
package com.cm.gfarm.ui.components.quests;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class QuestRemoveConfirmView extends ClosableView<Quest> {

    @Click
    @GdxButton
    public Button noButton;

    @Click
    @GdxButton
    public Button yesButton;

    public void noButtonClick() {
        hideParentDialog();
    }

    public void yesButtonClick() {
        model.remove();
        hideParentDialog();
    }
}

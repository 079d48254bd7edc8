/*
 * Plays the shared pop-in and pop-out animation, plus a quest icon, whenever a quest is fulfilled.
 * init wires the quest label in as text and prepares the icon view before the base init hides the
 * other parts. Each questFulfilled event binds the quest's info to the icon and restarts all four
 * animations.
 */
package com.cm.gfarm.ui.components.hud.center;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.ui.components.quests.QuestIconView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class QuestsHudIndicator extends AbstractHudIndicator<Quests> {

    @GdxLabel
    public Label questText;

    @Autowired
    public QuestIconView questIcon;

    @Override
    public void init() {
        text = questText;
        Actor view = questIcon.getView();
        // Moves the icon view up by its own height and shrinks it to 1x1; a view at y 10 with
        // height 40 ends at y 50.
        view.setBounds(view.getX(), view.getY() + view.getHeight(), 1, 1);
        questIcon.getView().setVisible(false);
        questIcon.getView().setTouchable(Touchable.disabled);
        super.init();
    }

    @BindMethodEvents(@Bind("eventManager"))
    public void onEvent(PayloadEvent event) {
        ZooEventType type = (ZooEventType) event.getType();
        switch ( type ) {
            case questFulfilled: {
                Quest quest = (Quest) event.getPayload();
                // Fails, with the quest id in the message, when info is missing, before the icon
                // is bound.
                LangHelper.validate(quest.info != null, "info missing " + quest.getId());
                questIcon.bind(quest.info);

                animate(bg, false);
                // The icon starts at scale 2 and shrinks to 1, while the other parts grow from 0.
                animate(icon, true);
                animate(text, false);
                animate(questIcon.getView(), false);
                break;
            }
        }
    }
}

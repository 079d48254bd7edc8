/*
 * Quest HUD indicator that uses questText as its text actor. It listens to eventManager events,
 * and on questFulfilled it binds the quest icon to the quest's info and animates the background,
 * icon, text and quest icon together. The quest icon starts hidden and ignores touches.
 */
package com.cm.gfarm.ui.components.hud;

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

    @Autowired
    public QuestIconView questIcon;

    @GdxLabel
    public Label questText;

    @Override
    public void init() {
        // Assigned before super.init so the parent's setup uses this label as its text.
        text = questText;
        Actor iconView = questIcon.getView();
        // Raises the icon by its own height and shrinks it to 1x1. For example, an icon at y = 10
        // with height 40 ends up at y = 50.
        iconView.setBounds(iconView.getX(), iconView.getY() + iconView.getHeight(), 1, 1);
        questIcon.getView().setVisible(false);
        questIcon.getView().setTouchable(Touchable.disabled);
        super.init();

    }

    @BindMethodEvents(@Bind({"eventManager"}))
    public void onEvent(PayloadEvent event) {

        ZooEventType type = (ZooEventType) event.getType();
        // Event types other than questFulfilled are ignored.
        switch (type) {
            case questFulfilled:
                Quest quest = (Quest) event.getPayload();
                // Fails with the quest id in the message when the fulfilled quest has no info,
                // before the icon is bound.
                LangHelper.validate(quest.info != null, "info missing " + quest.getId());
                questIcon.bind(quest.info);
                animate(bg, false);
                animate(icon, true);
                animate(text, false);
                animate(questIcon.getView(), false);
                break;
        }

    }

}

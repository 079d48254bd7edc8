/*
 * Visitor view for a quest-giving VIP. It takes its VisitorInfo from the Vip component, fades the
 * character while the VIP is fading away, and places bubbles using the VIP's own info offsets.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.zoo.model.quests.QuestgiverState;
import com.cm.gfarm.api.zoo.model.quests.Vip;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;

import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;

public class VipViewAdapter extends AbstractVisitorViewAdapter {

    private Vip vip;

    @Override
    public void onBind(UnitView view) {
        // vip is kept in a field because update and unitEvent read its state, task, quests and
        // info later.
        vip = view.getModel().find(Vip.class);
        if (vip != null) {
            visitorInfo = vip.info;
        }
        super.onBind(view);
    
        BubbleViewAdapter bubbleViewAdapter = view.findAdapter(BubbleViewAdapter.class);
        if (bubbleViewAdapter != null)
            bubbleViewAdapter.resendEvents();
    }

    @Override
    public void update(Time time) {
        super.update(time);
        if (vip != null && vip.state.is(QuestgiverState.fadingAway) && vip.task != null) {
            // This runs after super.update, so it overrides any alpha the base set. For example,
            // 0.5 s left of a 2 s fade-out gives alpha 0.25.
            float alpha = vip.task.getTimeLeftSec() / vip.quests.info.questGiverFadeOutDuration;
            clipRenderer.color.a = alpha;
        }
    }

    @Override
    public void unitEvent(Unit unit, AbstractUnitEvent event) {
        if (event instanceof BubbleUnitEvent) {
            BubbleUnitEvent e = (BubbleUnitEvent) event;

            // This replaces the base handler and reads vip.info directly, so the unit must have a
            // Vip component.
            zooView.centerRenderer(e.bubble.spineRenderer, unit)
                .translate(vip.info.bubbleOffsetX, vip.info.bubbleOffsetY);
        }
    }
}

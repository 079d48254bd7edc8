/*
 * Base view for visitor-like characters. It resolves a VisitorInfo, either from a Visitor
 * component or from a value a subclass sets before binding. It then loads VisitorClips by that
 * info's id and picks random clips by walk/idle state and facing, preferring an act clip during a
 * dialog. Each update tints the character when it stands on an unbought cell that
 * isOuterTintedCell reports. Near the visitor's leave time it also blinks bound bubbles and, while
 * the visitor is being removed, fades the character out. Bubbles are positioned with visitorInfo's
 * offsets.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorsInfo;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.visitors.VisitorState;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.context.annotations.Info;

public class AbstractVisitorViewAdapter extends MovableViewAdapter implements UnitEventListener {

    @Info
    public VisitorsInfo info;
    public VisitorClips clips;
    public Visitor visitor;
    public VisitorInfo visitorInfo;

    @Override
    public void update(Time time) {
        super.update(time);
        if (visitor == null) {
            return;
        }

        // Colorize obj, if outside ticks area
        boolean collect = true;
        // collect ends up as bought || !isOuterTintedCell. With no cell it stays true and the
        // character is drawn untinted.
        if (visitor.getCell() != null) {
            boolean collectTemp = visitor.getCell().isBought();
            if (!collectTemp) {
                collectTemp = !zoo.cells.isOuterTintedCell(visitor.getCell().getX(), visitor.getCell().getY());
                collect = collectTemp;
            } else {
                collect = collectTemp;
            }
        }
        clipRenderer.color.set(collect ? Color.WHITE : zooViewInfo.zooOuterAreaObjTintColor);

        // Blinking and fading both happen only within the last bubbleBlinkTimeBeforeLeave seconds
        // of the visitor's remaining time.
        if (visitor.remainingTime < info.bubbleBlinkTimeBeforeLeave) {
            // Every bubble adapter on the view is checked, and only bound bubbles get their alpha
            // changed.
            for (UnitViewAdapter adapter : model.adapters) {
                if (adapter instanceof BubbleViewAdapter) {
                    BubbleViewAdapter bubbleAdapter = (BubbleViewAdapter) adapter;
                    if (bubbleAdapter.bubble.isBound()) {
                        bubbleAdapter.bubble.spineRenderer.color.a = calculateBlinkAlpha(visitor.remainingTime);
                    }
                }
            }

            if (visitor.state.get() == VisitorState.REMOVING && visitor.task != null) {
                // Alpha is the fraction of the removal delay still left. For example, 0.5 s left
                // of a 1 s delay gives 0.5.
                float alpha = visitor.task.getTimeLeftSec() / visitor.visitors.info.visitorRemoveDelay;
                clipRenderer.color.a = alpha;
            }
        }
    }

    /**
     * Returns a triangle wave with period blinkTime, stepped back from the window's start. For
     * example, a window of 5 and a count of 2 give blinkTime = 5/2.5 = 2 and m = 1. With
     * remainingTime 3.5, x steps 5 → 3, then x = 0.5, giving 1 - 0.5 = 0.5. With remainingTime 0,
     * x steps to -1, then x = 1, giving 0. Because of the extra half period, the wave reaches 0
     * exactly at leave time.
     */
    float calculateBlinkAlpha(float remainingTime) {
        float blinkTime = info.bubbleBlinkTimeBeforeLeave / (info.bubbleBlinksCountBeforeLeave + 0.5f);
        // A zero window gives blinkTime 0, and the bubble then stays fully opaque.
        if (blinkTime <= 0)
            return 1f;

        if (remainingTime < 0)
            return 0f;

        float fullPeriod = blinkTime;
        float m = fullPeriod / 2;

        float x = info.bubbleBlinkTimeBeforeLeave;
        while (x > remainingTime) { // Calculate remainder
            x -= fullPeriod;
        }
        x = remainingTime - x;

        if (x > m)
            return -1 + x / m;
        return 1 - x / m;
    }

    @Override
    protected void onBind(UnitView view) {
        // visitor may be absent: subclasses for other components fill visitorInfo themselves
        // before calling this method.
        unit = view.getModel();

        unit.addEventListener(this);

        visitor = unit.find(Visitor.class);
        if (visitor != null) {
            visitorInfo = visitor.info;
            visitor.state.addListener(updateClipListener);
        }

        // visitorInfo must be non-null here, either from the Visitor component or from a subclass.
        clips = zooViewApi.getVisitorClips(visitorInfo.id);

        super.onBind(view);
    
        // Resends bubble events so a bubble shown before binding is positioned through unitEvent.
        BubbleViewAdapter bubbleViewAdapter = view.findAdapter(BubbleViewAdapter.class);
        if (bubbleViewAdapter != null)
            bubbleViewAdapter.resendEvents();
    }

    @Override
    protected void onUnbind(UnitView view) {
        unit.removeEventListener(this);
        if (visitor != null) {
            visitor.state.removeListener(updateClipListener);
        }
        visitor = null;
        visitorInfo = null;

        super.onUnbind(view);
        // clips is cleared only after the superclass unbinds.
        clips = null;
    }

    @Override
    protected AbstractClip getClip() {
        CharacterFaceType faceType = getFace();
        VisitorStateType visitorState = getVisitorState();

        // if state is dialog that check is acts available
        if(visitor != null && visitor.stateIs(VisitorState.DIALOG_IN_PROGRESS)) {
            SpineClip clip = clips.getRandomActClip(randomizer);
            if(clip != null) {
                return clip;
            }
        }

        return clips.getRandomClip(randomizer, visitorState, faceType);
    }

    public CharacterFaceType getFace() {
        // a visitor without faces has front clips only (ZooViewApi.getVisitorClips)
        if (visitorInfo != null && visitorInfo.noFace) {
            return CharacterFaceType.front;
        }
        // Otherwise the face comes from the movable's current direction.
        return CharacterFaceType.valueOf(movable.dir.get());
    }

    public VisitorStateType getVisitorState() {
        return movable.moving.getBoolean() ? VisitorStateType.walk : VisitorStateType.idle;
    }

    @Override
    public void unitEvent(Unit unit, AbstractUnitEvent event) {
        if (event instanceof BubbleUnitEvent) {
            BubbleUnitEvent e = (BubbleUnitEvent) event;
            // Without visitorInfo the bubble is left where it is.
            if (visitorInfo != null) {
                zooView.centerRenderer(e.bubble.spineRenderer, unit)
                    .translate(visitorInfo.bubbleOffsetX, visitorInfo.bubbleOffsetY);
            }
        }
    }

    @Override
    public String getSkinId() {
        return clips.skin;
    }
}

/*
 * Shows the dialog emotion bubble for a unit that is the active speaker, on top of the dialog
 * background bubble. After the base bind it hides any bubble immediately, then syncs state and
 * listens for unit events; speaker changes and events about the background bubble trigger a new
 * sync. On bind it asks the model's BubbleViewAdapter to resend its ADD event so the listener
 * catches up.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.dialogs.Dialog;
import com.cm.gfarm.api.zoo.model.dialogs.DialogEvent;
import com.cm.gfarm.api.zoo.model.dialogs.DialogEventType;
import com.cm.gfarm.api.zoo.model.dialogs.info.EmotionInfo;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleState;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;

import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.unitview.model.UnitView;

public class DialogViewAdapter extends BubbleViewAdapter implements UnitEventListener {

    @Override
    protected void onBind(UnitView unitView) {
        super.onBind(unitView);
        // Clears whatever the base bind showed so syncBubbleState alone decides what appears.
        hideBubbleImmediately();
        Unit owner = unitView.getModel();
        if (owner != null) {
            dialogOwnerUnitBound(owner);
        }
    }
    
    protected void dialogOwnerUnitBound(Unit aOwner) {
        syncBubbleState();
        aOwner.addEventListener(this);
        BubbleViewAdapter bubble = model.findAdapter(BubbleViewAdapter.class);
        if (bubble != null) {
           bubble.resendEvents();
        }
    }


    @Override
    protected void onUnbind(UnitView unitView) {
        Unit owner = unitView.getModel();
        if (owner != null) {
            dialogOwnerUnitUnbound(owner);
        }
        
        super.onUnbind(unitView);
    }
    
    protected void dialogOwnerUnitUnbound(Unit aOwner) {
        hideBubble();
        aOwner.removeEventListener(this);
    }

    @Override
    public void unitEvent(Unit aSuspect, AbstractUnitEvent aEvent) {
        if (aEvent instanceof DialogEvent) {
            DialogEvent dialogEvent = (DialogEvent) aEvent;
            if (dialogEvent.eventType == DialogEventType.SPEAKER_CHANGE) {
                syncBubbleState();
            }
        }
        else if (aEvent instanceof BubbleUnitEvent) {
            BubbleUnitEvent bubbleEvent = (BubbleUnitEvent) aEvent;
            // Only events about the dialog background bubble matter; other bubbles on the unit are
            // ignored.
            if (zoo.info.dialogBgBubble.equals(bubbleEvent.bubble.getModel().getId())) { 
                syncBubbleState();
            }
        }
    }
    
    
    /**
     * Shows the emotion bubble only when the Dialog is active, this unit is the speaker, the unit
     * view's BubbleViewAdapter holds the background bubble bound and idle, and the dialog has an
     * emotion id; otherwise it hides. Example: a background bubble still in fadeIn means hide, and
     * its fade-in completion event later triggers a resync.
     */
    public void syncBubbleState() {
        boolean shouldShowBubble = false;
        Dialog dialog = unit.find(Dialog.class);
        if (dialog != null) {
            if (dialog.active && dialog.speaker) {
                shouldShowBubble = true;
            }
        }
        if (shouldShowBubble) {
            BubbleViewAdapter view = unitView.findAdapter(BubbleViewAdapter.class);
            if (view != null) {
                BubbleRendererAdapter bubble = view.bubble;
                shouldShowBubble = 
                    bubble.isBound() && 
                    bubble.getId().id.equals(zoo.info.dialogBgBubble) &&
                    bubble.getBubbleState() == BubbleState.idle;
            }
            else {
                shouldShowBubble = false;
            }
            if (shouldShowBubble) {
                EmotionInfo dialogEmotion = dialog.getDialogEmotion();
                String emotionId = dialogEmotion == null ? null : dialogEmotion.id;
                if (emotionId == null) {
                    shouldShowBubble = false;
                }
                else {
                    float time = unitView.getModel().getTime();
                    // Passing the current time makes showBubble start the emotion bubble at the
                    // beginning of its fade-in; returning skips the hide below.
                    showBubble(emotionId, time);
                    return;
                }
            }
        }
        if (!shouldShowBubble) {
            hideBubble();
        }
    }

}

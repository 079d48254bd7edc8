/*
 * Plays a queue of two-actor dialog bubbles. activate fills the queue with the info entries whose
 * id starts with a prefix and shows the first one. Each showNextBubble call takes the head of the
 * queue and updates both participants, and an empty queue passivates the dialog.
 * addOnDialogPassivated lets a caller run code once when that passivation happens.
 */
package com.cm.gfarm.api.zoo.model.valentine.dialog;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.events.common.GenericActorsDialogInfo;
import com.cm.gfarm.api.zoo.model.events.common.dialog.DialogParticipant;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialogBubbleType;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialogEvent;

import lorvario.common.api.info.model.InfoSet;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class ActorsDialog extends GenericDialog {

    /**
     * Pending bubbles in display order; entries are consumed from index 0, and clear empties this
     * queue along with the base dialog state.
     */
    public final Array<GenericActorsDialogInfo> dialogBubbles = LangHelper.array();

    @Override
    public boolean showNextBubble() {
        // The result stays true whenever a bubble was shown, and becomes false only after an empty
        // queue has passivated the dialog.
        boolean result = true;
        if (dialogBubbles.size > 0) {
            GenericActorsDialogInfo bubbleInfo = dialogBubbles.removeIndex(0);
            assert bubbleInfo != null;
            left.setup(bubbleInfo.dialogLeftActor);
            right.setup(bubbleInfo.dialogRightActor);
            left.actionAnimtionId = bubbleInfo.leftActorPredefinedAnimationId;
            right.actionAnimtionId = bubbleInfo.rightActorPredefinedAnimationId;
            GenericDialogBubbleType talkingActor = bubbleInfo.bubbleType;
            DialogParticipant currentParticipant = getParticipant(talkingActor);
            String text = bubbleInfo.getBubbleText();
            currentParticipant.text.set(text);
            // Only the speaking participant keeps text; the other participant's text is nulled so
            // an earlier bubble's line is cleared.
            DialogParticipant notTalkingParticipant = getAnotherParticipant(talkingActor);
            notTalkingParticipant.text.setNull();
            // An actor slot with no actor in this bubble is hidden; a bubble that sets only
            // dialogLeftActor shows just the left side.
            left.visible.setBoolean(bubbleInfo.dialogLeftActor != null);
            right.visible.setBoolean(bubbleInfo.dialogRightActor != null);
        } else {
            passivate();
            result = false;
        }
        return result;

    }
    
    public void addOnDialogPassivated(final Runnable runnable) {
        events.addListener(new Callable.CP<PayloadEvent>() {
            @Override
            public void call(PayloadEvent p) {
                GenericDialogEvent eventType = (GenericDialogEvent) p.getType();
                if (eventType == GenericDialogEvent.passivated) {
                    // The listener removes itself before it runs the callback, so each
                    // registration fires at most once.
                    events.removeListener(this);
                    LangHelper.safeRun(runnable);                   
                }
            }
        });            
    }    

    public boolean activate(InfoSet<? extends GenericActorsDialogInfo> dialogInfoSet, String dialogParticipantPrefix) {
        boolean result = false;
        if (dialogInfoSet != null) {
            for (GenericActorsDialogInfo eventDialogInfo : dialogInfoSet) {
                // Matching entries are appended in the set's iteration order, and bubbles already
                // queued are kept, so a second activate extends the queue.
                if (eventDialogInfo.id.startsWith(dialogParticipantPrefix)) {
                    dialogBubbles.add(eventDialogInfo);
                }
            }
            // If nothing matched, or the set was null, nothing is shown and false is returned.
            if (dialogBubbles.size != 0) {
                showNextBubble();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void clear() {
        super.clear();
        dialogBubbles.clear();
    }
}

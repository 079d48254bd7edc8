/*
 * Dialog that queues valentine dialog infos whose ids start with a given prefix and shows one per
 * showNextBubble call, setting up both side participants from each info. When the queue is empty
 * it passivates and reports false.
 */
package com.cm.gfarm.api.zoo.model.valentine.dialog;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.events.common.dialog.DialogParticipant;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialogBubbleType;
import com.cm.gfarm.api.zoo.model.valentine.info.ValentineDialogInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.util.lang.LangHelper;

public class ValentineDialog extends GenericDialog {
	public final Array<ValentineDialogInfo>	valentineBubbles	= LangHelper.array();
	
	@Override
	public boolean showNextBubble() {
		boolean showing = true;
		if (valentineBubbles.size > 0) {
			// Bubbles are taken from the front, in the order activate queued them.
			ValentineDialogInfo info = valentineBubbles.removeIndex(0);
			assert info != null;

			left.setup(info.dialogLeftActor);
			right.setup(info.dialogRightActor);

			left.actionAnimtionId = info.leftActorPredefinedAnimationId;
			right.actionAnimtionId = info.rightActorPredefinedAnimationId;
			
			GenericDialogBubbleType bubbleType = info.bubbleType;
			DialogParticipant participant = getParticipant(bubbleType);
			// The bubble type picks the participant whose text is set; the other participant's
			// text is cleared.
			participant.text.set(info.getBubbleText());
			participant = getAnotherParticipant(bubbleType);
			participant.text.setNull();
			
			// A side is hidden when its info names no actor.
			left.visible.setBoolean(info.dialogLeftActor != null);
			right.visible.setBoolean(info.dialogRightActor != null);
		} else {
			passivate();
			showing = false;
		}
		return showing;
	}
	
	/**
	 * Matching infos are appended to any still queued; the first bubble is shown and true returned
	 * only if the queue is then non-empty, and a null set returns false.
	 */
	public boolean activate(InfoSet<ValentineDialogInfo> dialogInfoSet, String dialogIdPrefix) {
		boolean activated = false;
		if (dialogInfoSet != null) {
			for(ValentineDialogInfo eventDialogInfo : dialogInfoSet)
			{
				if (eventDialogInfo.id.startsWith(dialogIdPrefix))
					valentineBubbles.add(eventDialogInfo);
			}

			if(valentineBubbles.size != 0)
			{
				showNextBubble();
				activated = true;
			}
		}
		return activated;
	}
	
	@Override
	public void clear() {
		super.clear();
		valentineBubbles.clear();
	}
}

/*
 * Drives a dialog participant's actor from its bound model: the "visible" property shows or hides
 * the actor, and each "text" change also plays the participant's action animation once text is
 * present.
 */
package com.cm.gfarm.ui.components.valentines;

import com.cm.gfarm.api.zoo.model.events.common.dialog.DialogParticipant;
import com.cm.gfarm.ui.components.events.common.DialogParticipantView;

import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

public class ValentinesDialogParticipantView extends  DialogParticipantView {

  @Override
  @BindMethodHolder( @Bind("visible"))
  public void onVisibleChange() {
    boolean show = model.visible.getBoolean();
    actor.setVisible(show);
  }

  @Override
  @BindMethodHolder( @Bind("text"))
  public void onTextChange() {
    super.onTextChange();
    boolean show = model.text.get() != null;
    // Only a non-null text starts the clip, and only when an action animation id is set.
    if (show) {
      if (model.actionAnimtionId != null) {
        actor.spineClipRenderer.get().play(model.actionAnimtionId);
      }
    }    
  }
}

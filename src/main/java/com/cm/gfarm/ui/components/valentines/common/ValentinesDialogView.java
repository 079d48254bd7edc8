/*
 * Shows a two-sided dialog over an ActorsDialog model, with left and right participant views bound
 * to the model's "left" and "right". Each click on the default next button moves the model to its
 * next bubble and closes the dialog once no bubble is left.
 */
package com.cm.gfarm.ui.components.valentines.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.valentine.dialog.ActorsDialog;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.valentines.ValentinesDialogParticipantView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ValentinesDialogView extends ClosableView<ActorsDialog> {

  @Autowired @Bind("left")
  public ValentinesDialogParticipantView left;
  
  @Autowired @Bind("right")
  public ValentinesDialogParticipantView right;
  
  @Click
  @GdxButton(dialogDefault=true)
  public Button nextButton;  

  @Override
  public void init() {
    super.init();
    // The bubble text is set up after layout creation and before its align is set, so the align
    // value applies to the laid-out bubble.
    left.bubbleText.initAfterLayoutCreate();
    left.bubbleText.align = 1;
    right.bubbleText.initAfterLayoutCreate();
    // The right actor is mirrored horizontally so the two participants face each other.
    right.actor.hflip = true;
    right.bubbleText.align = 34;
  }
  
  public void nextButtonClick() {
    // showNextBubble returns false when there is no next bubble, and that hides the parent dialog.
    if (!model.showNextBubble()) {
      hideParentDialog();
    }
  }
  
}

/*
 * Update notice for a zoo update: on bind it fills the texts, OK label and tutor view, and shows
 * either a compensation group with the token amount or its alternative. When the update counts as
 * confirmed depends on isAllowedDismiss: a dismissible update confirms through the close button,
 * any other confirms once the parent dialog is hidden.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.update.ZooUpdate;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.common.TutorType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;

@Layout
public class UpdateDialog2 extends ClosableView<ZooUpdate> {

	@GdxLabel
	public Label okText;
	
	@GdxLabel
	public Label text;

	@GdxLabel
	public Label text2;

	@Autowired
	public ObjView tutor;
	
	@GdxLabel
	public Label price;
	
	@Autowired
	public VisitorApi visitorApi;

	public final Group compensationGroup = new Group();
	public final Group compensationGroupNot = new Group();
	
	@Override
	public void onBind(ZooUpdate model) {
		super.onBind(model);
		ObjInfo tutorObjInfo = null;
		TutorType tutorType = model.getTutor();
		// A null tutor type, or a null lookup result, leaves the tutor view unbound.
		if (tutorType != null) {
			tutorObjInfo = tutorType.getObjInfo(visitorApi.visitors);
		}
		if (tutorObjInfo != null) {
			tutor.bind(tutorObjInfo);
		}
		okText.setText(model.getOkButtonText());
		text.setText(model.getText());
		text2.setText(model.getText());
		
		Long amount = model.getTokenCompensationAmount();
		
		// A null amount means no compensation; an amount of 50 shows the compensation group with
		// price text 50.
		if (amount != null) {
			compensationGroup.setVisible(true);
			compensationGroupNot.setVisible(false);
			price.setText(String.valueOf(amount));
		} else {
			compensationGroupNot.setVisible(true);
			compensationGroup.setVisible(false);
		}
		
	}
	
	@Override
	public void closeButtonClick() {
		super.closeButtonClick();
		if (isBound() && model.isAllowedDismiss) {
			model.confirmed();
		}
	}
	
	@Override
	public void onUnbind(ZooUpdate model) {
		text.setText(null);
		// The tutor may never have been bound in onBind, so the safe unbind variant is used.
		tutor.unbindSafe();
		super.onUnbind(model);
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<ZooUpdate, ?> view, DialogState state) {
		// Hiding the dialog by any route confirms a non-dismissible update.
		if (state == DialogState.HIDDEN && isBound()) {
			if (!model.isAllowedDismiss) {
				model.confirmed();
			}
		}
	}

}

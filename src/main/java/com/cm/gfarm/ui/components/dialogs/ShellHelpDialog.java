/*
 * Presents a shell visitor's request with fulfill and cancel buttons, showing the visitor through
 * an injected object view bound to getVisitorInfo. Either button passes the choice to the shell
 * model and then hides the dialog.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ShellHelpDialog extends ClosableView<Shell> {

	@GdxButton
	@Click
	@Bind
	public Button fulfill;

	@GdxButton
	@Click
	public Button cancel;

	@Autowired
	@Bind(".visitorInfo")
	public ObjView visitorView;
	
	public void fulfillClick() {
		// The model is told before the dialog hides, while the view is still bound to it.
		model.visitorRequestFulfill();
		hideParentDialog();
	}
	
	public void cancelClick() {
		model.visitorRequestRefuse();
		hideParentDialog();
	}
	
	public ObjInfo getVisitorInfo() {
		return model.shellVisitor.get().info;
	}
	
}

/*
 * Dialog content bound to a StatusMonitor that shows a visitor object view and two buttons. Both
 * buttons hide the dialog when clicked: seeButton also routes its click to a method named
 * showStatus, and thanksButton is the dialog's default button.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitor;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class MessageVisitor extends ClosableView<StatusMonitor> {

    @Autowired
    @Bind("visitor")
    public ObjView visitorView;

    @GdxButton
    @Click(dialogHide = true, method = "showStatus")
    public Button seeButton;

    @GdxButton(dialogDefault = true)
    @Click(dialogHide = true)
    public Button thanksButton;
}

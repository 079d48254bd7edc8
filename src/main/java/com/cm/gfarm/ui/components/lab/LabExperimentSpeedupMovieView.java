/*
 * A closable dialog that offers a speedup movie for the lab. Binding shows the lab's laborant as
 * the tutor figure. The OK button asks the lab model to show the movie and then hides the parent
 * dialog.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;

@Layout
public class LabExperimentSpeedupMovieView extends ClosableView<Lab> {

    @Autowired
    public ObjView tutor;

    @GdxButton
    @Click
    public Button okButton;

    @Override
    protected void onBind(Lab model) {
        super.onBind(model);

        VisitorInfo laborantInfo = model.getLaborantInfo();
        tutor.bind(laborantInfo);
    }

    public void okButtonClick() {
        model.showSpeedupMovie();
        hideParentDialog();
    }

}

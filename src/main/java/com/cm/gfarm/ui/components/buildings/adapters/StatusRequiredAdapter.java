/*
 * Shows a required status: the injected medal view is bound to the StatusInfo level, and the name
 * label is bound to its name.
 */
package com.cm.gfarm.ui.components.buildings.adapters;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.ui.components.status.MedalView;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class StatusRequiredAdapter extends ModelAwareGdxView<StatusInfo> {

    @Autowired
    @Bind("level")
    public MedalView medal;
    
    @GdxLabel
    @Bind("name")
    public Label name;
    
    public Zoo zoo;

}

/*
 * Popup that shows a shell's production capacity and its production duration; the duration label
 * gets its text from getDurationText.
 */
package com.cm.gfarm.ui.components.shell;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ShellInfoPopupView extends ModelAwareGdxView<Shell> {

    public @GdxLabel @Bind("shellProductionCapacity") Label productionCapacity;
    public @GdxLabel @Bind(".durationText") Label productionDuration;

    @Autowired public ZooViewApi zooViewApi;

    public CharSequence getDurationText() {
        // Formats the shell info's production duration as rounded time into a freshly cleared
        // builder, so a model must be bound.
        return zooViewApi.getTimeRounded(model.shellInfo.shellProductionDuration, clearSB());
    }
}

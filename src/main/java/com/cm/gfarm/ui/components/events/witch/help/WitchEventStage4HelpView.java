/*
 * Layout-only help view for stage 4 of the witch event; it adds no behaviour to ClosableView.
 */
package com.cm.gfarm.ui.components.events.witch.help;

import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;

@Layout
public class WitchEventStage4HelpView extends ClosableView<WitchEvent> {

}

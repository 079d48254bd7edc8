/*
 * A closable help view bound to a WitchEvent model that adds nothing beyond its layout.
 */
package com.cm.gfarm.ui.components.events.witch.help;

import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;

@Layout
public class WitchEventStage1HelpView extends ClosableView<WitchEvent> {
}

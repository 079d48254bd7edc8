/*
 * A closable help view bound to a WitchCloudMachine model that adds nothing beyond its layout
 * annotation.
 */
package com.cm.gfarm.ui.components.events.witch.help;

import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;

@Layout
public class WitchCloudMachineHelpView extends ClosableView<WitchCloudMachine>
{
}

/*
 * A closable help view bound to a ConversionMachine model that adds nothing beyond its layout
 * annotation.
 */
package com.cm.gfarm.ui.components.events.witch.help;

import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachine;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;

@Layout
public class WitchSanctuaryPatchHelpView extends ClosableView<ConversionMachine> {}

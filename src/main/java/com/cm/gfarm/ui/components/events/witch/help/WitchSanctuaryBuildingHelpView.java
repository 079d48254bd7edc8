/*
 * A closable help view bound to a GuideCatsToSanctuary model that adds nothing beyond its layout
 * annotation.
 */
package com.cm.gfarm.ui.components.events.witch.help;

import com.cm.gfarm.api.zoo.model.events.witch.tasks.s1.GuideCatsToSanctuary;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;

@Layout
public class WitchSanctuaryBuildingHelpView extends ClosableView<GuideCatsToSanctuary> {
}

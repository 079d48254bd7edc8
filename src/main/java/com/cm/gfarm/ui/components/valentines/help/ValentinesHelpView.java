/*
 * Layout-annotated closable view bound to a Valentine model, adding no members of its own.
 */
package com.cm.gfarm.ui.components.valentines.help;

import com.cm.gfarm.api.zoo.model.valentine.Valentine;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;

@Layout
public class ValentinesHelpView extends ClosableView<Valentine> {

}

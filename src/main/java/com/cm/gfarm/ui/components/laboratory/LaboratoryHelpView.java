/*
 * Closable lab dialog that adds nothing beyond its base class and layout.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;

@Layout
public class LaboratoryHelpView extends ClosableView<Lab> {

}

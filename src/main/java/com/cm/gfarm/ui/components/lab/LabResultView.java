/*
 * A concrete, layout-bound result slot that uses the shared result-slot behaviour unchanged.
 */
package com.cm.gfarm.ui.components.lab;

import lorvario.common.api.layout.Layout;

@Layout
public class LabResultView extends LabResultViewAbstract {
}

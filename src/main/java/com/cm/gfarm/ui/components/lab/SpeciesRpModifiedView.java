/*
 * Layout-backed ResourceModifiedView type that the lab species display pools for research gain
 * animations.
 */
package com.cm.gfarm.ui.components.lab;

import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;

import lorvario.common.api.layout.Layout;

@Layout
public class SpeciesRpModifiedView extends ResourceModifiedView {

}

/*
 * Money indicator type; all of its behaviour comes from ResourceIndicator with
 * ResourceTypeAnimation.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class MoneyAsyncResourceIndicator extends ResourceIndicator<ResourceTypeAnimation> {

}

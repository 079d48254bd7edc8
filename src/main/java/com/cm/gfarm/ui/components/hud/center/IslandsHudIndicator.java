/*
 * A fading indicator using the base fade behavior without changes.
 */
package com.cm.gfarm.ui.components.hud.center;

import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class IslandsHudIndicator extends FadingResourceIndicator<ResourceTypeAnimation> {
    
}

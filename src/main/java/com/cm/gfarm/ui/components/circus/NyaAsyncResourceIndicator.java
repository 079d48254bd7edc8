/*
 * Resource indicator typed to NyaResourceAnimation, which CircusView binds to its nya animation.
 */
package com.cm.gfarm.ui.components.circus;

import com.cm.gfarm.api.resourceanimations.impl.NyaResourceAnimation;
import com.cm.gfarm.ui.components.hud.ResourceIndicator;

import lorvario.common.api.layout.Layout;

@Layout
public class NyaAsyncResourceIndicator extends ResourceIndicator<NyaResourceAnimation> {
}

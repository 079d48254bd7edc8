/*
 * Resource-modified view that CircusView passes as the nya animation's change view class.
 */
package com.cm.gfarm.ui.components.circus;

import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;

import lorvario.common.api.layout.Layout;

@Layout
public class NyaModifiedComponent extends ResourceModifiedView {
}

/*
 * A layout-annotated view that adds nothing to ResourceAdapter.
 */
package com.cm.gfarm.ui.components.status;

import com.cm.gfarm.ui.components.common.ResourceAdapter;

import lorvario.common.api.layout.Layout;

@Layout
public class StatusRewardView  extends ResourceAdapter {
}

/*
 * Layout-annotated reward view; all of its behavior comes from ResourceAdapter.
 */
package com.cm.gfarm.ui.components.social;

import com.cm.gfarm.ui.components.common.ResourceAdapter;

import lorvario.common.api.layout.Layout;

@Layout
public class ResourceRewardView extends ResourceAdapter
{

}

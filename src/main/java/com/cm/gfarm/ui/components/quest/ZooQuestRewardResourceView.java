/*
 * Lists one resource reward; all behaviour comes from ResourceAdapter.
 */
package com.cm.gfarm.ui.components.quest;

import com.cm.gfarm.ui.components.common.ResourceAdapter;

import lorvario.common.api.layout.Layout;

@Layout
public class ZooQuestRewardResourceView extends ResourceAdapter {

}

/*
 * Layout-backed resource reward view, used as the reward cell in quest list rows.
 */
package com.cm.gfarm.ui.components.quests;

import com.cm.gfarm.ui.components.common.ResourceAdapter;

import lorvario.common.api.layout.Layout;

@Layout
public class QuestItemRewardView extends ResourceAdapter {
}

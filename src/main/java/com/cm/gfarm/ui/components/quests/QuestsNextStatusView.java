/*
 * A layout-driven view bound to the quests model that declares no members of its own.
 */
package com.cm.gfarm.ui.components.quests;

import com.cm.gfarm.api.zoo.model.quests.Quests;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class QuestsNextStatusView extends ModelAwareGdxView<Quests> {

}

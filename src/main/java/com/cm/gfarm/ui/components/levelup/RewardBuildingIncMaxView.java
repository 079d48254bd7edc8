/*
 * Layout-backed variant of RewardObjView that adds no behaviour of its own.
 */
package com.cm.gfarm.ui.components.levelup;

import lorvario.common.api.layout.Layout;

@Layout
public class RewardBuildingIncMaxView extends RewardObjView {
}

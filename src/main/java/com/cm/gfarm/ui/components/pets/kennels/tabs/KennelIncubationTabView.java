/*
 * Incubation tab variant of KennelTabView that declares no members of its own.
 */
package com.cm.gfarm.ui.components.pets.kennels.tabs;

import com.cm.gfarm.ui.components.pets.kennels.KennelTabView;

import lorvario.common.api.layout.Layout;

@Layout
public class KennelIncubationTabView extends KennelTabView {

}

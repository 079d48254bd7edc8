/*
 * Empty layout view bound to a FestiveEvent; all behaviour comes from ModelAwareGdxView.
 */
package com.cm.gfarm.ui.components.blackFriday;

import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class EarthHourFinalView extends ModelAwareGdxView<FestiveEvent> {

}

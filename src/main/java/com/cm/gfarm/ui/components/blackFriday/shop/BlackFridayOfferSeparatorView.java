/*
 * Layout-annotated view with no model, fields or behaviour of its own.
 */
package com.cm.gfarm.ui.components.blackFriday.shop;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.GdxView;

@Layout
public class BlackFridayOfferSeparatorView extends GdxView {

}

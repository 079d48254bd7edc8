/*
 * A layout-driven view bound to the Subscriptions model that adds no fields or behaviour of its
 * own.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class NoInternetFooterView extends ModelAwareGdxView<Subscriptions> { }

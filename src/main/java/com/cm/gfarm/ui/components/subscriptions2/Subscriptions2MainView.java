/*
 * Lists each Subscription2 of the model's subscriptions registry as an item view and passes the
 * whole model to the bottom view.
 */
package com.cm.gfarm.ui.components.subscriptions2;

import com.cm.gfarm.api.zoo.model.subscriptions2.Subscription2;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscriptions2;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * Subscriptions screen: the subscriptions to buy and the status rewards below them.
 */
@Layout
public class Subscriptions2MainView extends ClosableView<Subscriptions2> {

	@Autowired
	@Bind("subscriptions")
	public RegistryScrollAdapter<Subscription2, Subscription2ItemView> items;

	@Autowired
	@Bind
	public Subscriptions2BottomView bottomView;
}

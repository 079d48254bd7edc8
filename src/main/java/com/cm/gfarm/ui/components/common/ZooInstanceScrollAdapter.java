/*
 * Registry scroll adapter that hands its configured Zoo to each view it creates.
 */
package com.cm.gfarm.ui.components.common;

import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Configured;
import lorvario.util.reflect.ReflectHelper;

public class ZooInstanceScrollAdapter<M, V extends ModelAwareGdxView<M>> extends RegistryScrollAdapter<M, V> {

	@Configured
	public Zoo zoo;
	
	public ZooInstanceScrollAdapter() {
	}

	@Override
	public V createView(M item) {
		V view = super.createView(item);
		// Reflection copies this adapter's zoo into the new view's field named zoo, after the base
		// class has built the view.
		ReflectHelper.copyField("zoo", this, view);
		return view;
	}

}

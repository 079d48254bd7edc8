/*
 * Scroll adapter over a registry that drives an injected ScrollSlideshow. Binding marks the
 * slideshow to stop on unbind, binds the registry and then starts the slideshow on this adapter.
 * Unbinding releases the slideshow before the registry.
 */
package com.cm.gfarm.ui.components.common;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.registry.RegistryView;

public class SlideShowRegistryScrollAdapter<M, V extends ModelAwareGdxView<M>> extends RegistryScrollAdapter<M, V> {

	@Autowired
	public ScrollSlideshow slideshow;

	public boolean animateOnce = false;

	/**
	 * Never reset, not even on unbind, so with animateOnce a rebind does not replay the animation.
	 */
	private boolean playedAnimation = false;

	@Override
	protected void onBind(RegistryView<M> registry) {
		// Set before the registry is bound so the slideshow already carries this flag when animate
		// binds it.
		slideshow.stopAnimationOnUnbind = true;
		super.onBind(registry);
		animate();
	}

	@Override
	protected void onUnbind(RegistryView<M> registry) {
		slideshow.unbindSafe();
		super.onUnbind(registry);
	}

	public void disableScissors() {
		disableScissors = true;
	}

	public void clipOnXOnly() {
		clipOnXOnly = true;
	}

	/**
	 * Attaches the slideshow to this adapter. When animateOnce is set, every call after the first
	 * returns without doing anything.
	 */
	public void animate() {
		if (playedAnimation && animateOnce) {
			return;
		}
		slideshow.bind(this);
		playedAnimation = true;
	}

	public void forceFinish() {
		slideshow.forceFinish();
	}

}

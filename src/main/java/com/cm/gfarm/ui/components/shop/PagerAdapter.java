package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.shop.Pager;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

/**
 * Keeps a fixed set of item views in step with a Pager's current page. While bound, it listens to
 * the page registry. An element added at index i is bound to views[i], and views[i] is unbound
 * before the element at i is removed. Because views.get(index) is used directly, views must
 * already hold a view for every index a page can fill. The prev and next buttons move the pager.
 */
public class PagerAdapter<M, V extends ModelAwareGdxView<M>> extends Bindable.Impl<Pager<M>> implements RegistryListener<M> {

	@Bind("havePrevPage")
	@Click
	@GdxButton
	public Button prevButton;

	@Click
	@Bind("haveNextPage")
	@GdxButton
	public Button nextButton;

	public final Registry<V> views = RegistryImpl.create();

	@Override
	protected void onBind(Pager<M> model) {
		super.onBind(model);
		model.page.addListener(this, true);
	}

	@Override
	protected void onUnbind(Pager<M> model) {
		model.page.removeListener(this);
		super.onUnbind(model);
	}

	@Override
	public void beforeAdd(RegistryView<M> registry, M element, int index) {
	}

	@Override
	public void afterAdd(RegistryView<M> registry, M element, int index) {
		V view = views.get(index);
		view.bind(element);
	}

	@Override
	public void beforeRemove(RegistryView<M> registry, M element, int index) {
		// Unbinding happens before removal, while the view still holds that element.
		V view = views.get(index);
		view.unbindSafe();
	}

	@Override
	public void afterRemove(RegistryView<M> registry, M element, int index) {

	}

	@Override
	public void afterUpdate(RegistryView<M> registry, M element, int index) {

	}

	public void nextButtonClick() {
		model.setNextPage();
	}

	public void prevButtonClick() {
		model.setPrevPage();
	}

}

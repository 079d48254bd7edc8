/*
 * Shows the image named by the bound model's id: onBind looks that id up through the injected
 * GraphicsApi and applies the stored scaling, while binding null or unbinding clears the image.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.ImageEx;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.IdAware;

public class ImageIdAdapter extends ModelAwareGdxView<IdAware<String>>{

	@Autowired
	public GraphicsApi graphicsApi;
	
	public final ImageEx image = new ImageEx();
	
	private Scaling scaling = Scaling.fit;

	private String getImage(){
		return model.getId();
	}
	
	@Override
	protected void onBind(IdAware<String> model) {
		super.onBind(model);
		if (model == null) {
			image.setDrawable(null);
		}else{
		    image.setScaling(scaling);
			Drawable d = graphicsApi.getDrawable(getImage());
			image.setDrawable(d);
		}
	}
	
	
	@Override
	protected void onUnbind(IdAware<String> model) {
		super.onUnbind(model);
		image.setDrawable(null);
	}
	
	/**
	 * Scaling is applied only in onBind, so a change reaches the image at the next bind, not the
	 * current one.
	 */
	public void setScaling(Scaling scaling) {
		this.scaling = scaling;
	}
	
}

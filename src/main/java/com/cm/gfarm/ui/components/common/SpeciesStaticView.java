/*
 * Shows a species image looked up by id string in the graphics atlas, and hides it when the id is
 * null. Its image darkens itself by feeding a darkness uniform to the grayscale shader whenever
 * that shader is active on the batch.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.Shaders;
import lorvario.context.annotations.Autowired;

public class SpeciesStaticView extends ModelAwareGdxView<String> {

	@Autowired
	public ZooViewApi zooViewApi;

	public final TextureRegionDrawable drawable = new TextureRegionDrawable();

	/**
	 * The uniform is set before super.draw, and only when the batch's current shader is the
	 * grayscale-average one, so draws with other shaders are left alone.
	 */
	public final Image image = new Image(drawable) {

		@Override
		public void draw(Batch batch, float parentAlpha) {
			ShaderProgram shader = batch.getShader();
			if (shader != null && (shader == Shaders.getGrayscaleAverage())) {
				shader.setUniformf("darknessCoeff", zooViewApi.info.labSelectedSpeciesDarkness);
			}
			super.draw(batch, parentAlpha);
		}

	};

	@Override
	public void init() {
		super.init();
		setView(image);
	}

	@Override
	protected void onUpdate(String speciesId) {
		super.onUpdate(speciesId);
		if (speciesId != null) {
			TextureAtlas.AtlasRegion atlasRegion;
			try {
				// A lookup that throws is logged and replaced by the "askIcon" region, so an
				// unknown id still shows a placeholder.
				atlasRegion = zooViewApi.graphicsApi.getAtlasRegion(speciesId);
			} catch (Exception e) {
				log.error("Unable to resolve species region for %s", e, speciesId);
				atlasRegion = zooViewApi.graphicsApi.getAtlasRegion("askIcon");
			}
			drawable.setRegion(atlasRegion);
			image.setScaling(Scaling.fit);
			image.invalidate();
		}
		// A null id hides the image but keeps the previous region in the drawable.
		image.setVisible(speciesId != null);
	}

}

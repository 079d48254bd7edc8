/*
 * Shows a library species' habitat type as an image. The shared update hides both images, then
 * reads the habitat type from the species info. When there is a type, the view sets the image's
 * drawable from that enum value and shows it; without one, the whole view is hidden.
 */
package com.cm.gfarm.ui.components.species;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;

public class AbstractHabitatTypeView<M> extends ModelAwareGdxView<M>{
	@Configured
	public int index;
	public Image image;
	public Image unknown;

	@Autowired
	public ZooViewApi zooViewApi;

	/**
	 * A null species leaves all visibility unchanged and returns null. For a non-null species the
	 * unknown image always ends hidden.
	 */
	protected HabitatType update(LibrarySpecies s) {
		HabitatType type = null;
		if (s != null) {
			unknown.setVisible(false);
			image.setVisible(false);
			
			type = s.info.getHabitatType();
			if (type != null) {
				zooViewApi.setDrawableForEnum(image, type);
				image.setVisible(true);
			}

			this.setVisible(type != null);
		}
		return type;
	}


}

/*
 * Chooses the icon for a TriggerInfo through a fallback chain. An explicit icon name comes first,
 * then an object view bound from the unit ids or the habitat building, then a layout named by the
 * trigger or derived from its id. Rarity quests get atlas icons named after the species rarity. A
 * loaded layout is placed over the image and scaled to fit. When a rarity is known, images in it
 * whose region name contains BASIC are swapped for rarity variants, and images named "...Tint" are
 * tinted. The task icon shows only the child of taskIcons whose name matches.
 */
package com.cm.gfarm.ui.components.quests;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.layout.LayoutApi;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

@Layout
public class QuestIconView extends ModelAwareGdxView<TriggerInfo> {

	public final Image image = new Image();

	@Autowired
	public ZooApi zooApi;

	@Autowired
	public BuildingApi buildingApi;

	@Autowired
	public GraphicsApi graphicsApi;

	@Autowired
	public ObjView objView;

	@Bind(value = "showCellIcon")
	public Actor cell;

	@Autowired
	public ModelAwareGdxView layout;

	@Autowired
	public LayoutApi layoutApi;

	@Autowired
	public ZooViewApi zooViewApi;

	public final Group taskIcons = new Group();

	public final Image taskIconsBg = new Image();

	@Override
	protected void onUpdate(TriggerInfo model) {
		super.onUpdate(model);
		if (model == null) {
			return;
		}

		if ("status_species_rarity_any".equals(model.id)) {
			System.out.println("QuestIconView.onUpdate()");
		}

		String taskIcon = model.taskIcon;

		// When the trigger names no task icon, the icon and its background are both hidden.
		taskIconsBg.setVisible(taskIcon != null);
		taskIcons.setVisible(taskIcon != null);

		if (taskIcon != null) {
			for (Actor child : taskIcons.getChildren()) {
				child.setVisible(taskIcon.equals(child.getName()));
			}
		}

		image.setScaling(Scaling.fit);
		// Cleared on every update; the steps below use a null drawable to tell that no icon was
		// found yet.
		image.setDrawable(null);

		String icon = model.icon;
		// Unbound on every update so that isBound() below reflects only the current trigger.
		objView.unbindSafe();
		if (icon != null) {
			icon = model.replace(icon);
			Drawable drawable = graphicsApi.getDrawable(icon);
			image.setDrawable(drawable);
		} else {
			ObjInfo objInfo = null;
			if (model.unitId != null) {
				objInfo = zooApi.getObjInfo(model.unitId);
			} else if (!LangHelper.isEmpty(model.unitIds)) {
				// Only the first of several unit ids is used for the icon.
				String unitId = model.unitIds[0];
				objInfo = zooApi.getObjInfo(unitId);
			} else if (model.buildingType == BuildingType.HABITAT) {
				objInfo = buildingApi.findBuildingInfo(BuildingType.HABITAT);
			}
			if (objInfo != null) {
				ZooTriggerType trigger = model.trigger;
				objView.baby = 
					trigger == ZooTriggerType.BABIES_HAVE || 
					trigger == ZooTriggerType.BABY_SPECIES_READY ||
					trigger == ZooTriggerType.CREATE_BABY_SPECIES ||
					trigger == ZooTriggerType.BABY_SPECIES_READY;
				objView.bind(objInfo);
			}
		}

		Actor layoutActor = (Actor) layout.getView();
		if (layoutActor != null) {
			// The previous update's layout is detached before a new one may be built, so icons do
			// not stack.
			layoutActor.remove();
		}

		if (!objView.isBound() && image.getDrawable() == null) {
			// The exact rarity is preferred; the minimum rarity is the fallback.
			SpeciesRarity rarity = LangHelper.nvl(model.speciesRarity, model.speciesRarityMin);

			String rarityName = rarity != null ? rarity.name() : null;

			final String suffix = SpeciesRarity.BASIC.name();

			String layoutName = model.layout;

			if (layoutName == null) {

				String quest = model.id;

				if (rarityName != null) {
					// An id that ends in the rarity's name gets that ending replaced by BASIC's
					// name, so ids differing only by rarity resolve to one layout name.
					if (quest.endsWith(rarityName)) {
						quest = StringHelper.trimSuffix(quest, rarityName) + suffix;
					}
				}

				if ("breed_result_rarity".equals(quest) ||
						"breed_rarity".equals(quest) ||
						"status_species_rarity_min".equals(quest) ||
						"status_species_rarity_any".equals(quest)
						) {
					if (rarity != null) {
						icon = "ui-quest>icon-SPECIES_HAVE." + rarity.name();
						Drawable drawable = graphicsApi.getDrawable(icon);
						image.setDrawable(drawable);
					}
				}

				// With no atlas icon chosen, a layout is derived from the id, and two ids are
				// redirected to shared generic layouts.
				if (image.getDrawable() == null) {

					// symbolic redirects
					if (quest.equals("breed_result_species")) {
						quest = "generic.breedResultSpecies";
					} else if (quest.equals("breed_species")) {
						quest = "generic.breedSpecies";
					}

					layoutName = "com/cm/gfarm/ui/components/quests/icons/" + quest;
				}
			}
			// A null or empty layout name skips layout creation entirely.
			if (!StringHelper.isEmpty(layoutName)) {
				layoutName = LayoutApi.getLayoutResource(layoutName);
				try {
					layoutApi.createLayout(layout, layoutName);
					layoutActor = (Actor) layout.getView();
					image.getParent().addActor(layoutActor);
					if (layoutActor instanceof Group) {
						((Group) layoutActor).setTransform(true);
					}
					layoutActor.setPosition(image.getX(), image.getY());
					layoutActor.setOrigin(layoutActor.getWidth() / 2, layoutActor.getHeight() / 2);
					// Fits the layout inside the image while keeping its proportions. For example,
					// an image of 100x80 and a layout of 200x100 give min(0.5, 0.8) = 0.5.
					float scale = Math.min(image.getWidth() / layoutActor.getWidth(), image.getHeight() / layoutActor.getHeight());
					layoutActor.setScale(scale);
				} catch (Exception e) {
					log.error(e);	
					if (rarity != null) {
						icon = "ui-quest>icon-SPECIES_HAVE." + rarity.name();
						Drawable drawable = graphicsApi.getDrawable(icon);
						image.setDrawable(drawable);
					}
				}
			}
			
			if (rarity != null) {
				final String rarityName1 = rarityName;
				ActorHelper.traverse(layoutActor, new Callable.CRP<Boolean, Actor>() {

					@Override
					public Boolean call(Actor param) {
						if (param instanceof Image) {
							Image image = (Image)param;
							Drawable drawable = image.getDrawable();

							if (drawable instanceof TextureRegionDrawable) {

								String imageName = ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable)drawable).getRegion()).name;
								if (imageName != null && imageName.contains(suffix)) {
									// For example, a region named "frameBASIC" with rarity name R
									// becomes the atlas key "ui-quest>frameR".
									imageName = StringHelper.trimSuffix(imageName, suffix) + rarityName1;

									imageName = "ui-quest>" + imageName;
									drawable = graphicsApi.getDrawable(imageName);

									image.setDrawable(drawable);
								}
							}
							
							String actorName = param.getName();
							// Only Image actors are tinted, since this check sits inside the Image
							// branch.
							if (actorName != null && actorName.endsWith("Tint")) {
								zooViewApi.tint(param, rarity);								
							}
						}
						return null;
					}
				});
			}
		}
	}

}

/*
 * Shows one object reward of an offer (a building, a species or a building skin) as an ObjView
 * plus a beauty count. init records the view group's starting size. onBind scales the group by how
 * far its current size differs from that, then picks the object info and beauty to show. When a
 * skin resolves to a species, a second ObjView is bound to that species and, if containerView is
 * set, placed at bounds the container computes from objView's current position and size. The
 * Decoration*RewardsView classes assign containerView in their init, reset clears it, and onUnbind
 * empties the label and both object views.
 */
package com.cm.gfarm.ui.components.offers.common.rewards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.offers.common.OfferRewardViewFinder;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;
import lorvario.util.math.RectFloat;

public abstract class AbstractObjectRewardItemView extends AbstractRewardItemView {

	@Autowired
	public ZooViewApi zooViewApi;

	@GdxLabel
	public Label beautyLabel;

	/**
	 * Size of the view group captured in init; if either is zero, onBind does no scaling.
	 */
	private float originalWidth;
	private float originalHeight;

	public final Image beautyIcon = new Image();

	@Autowired
	public ObjView objView;

	@Autowired
	public ObjView speciesViewForSkinnedHabitat;

	@Configured
	public OfferRewardViewFinder containerView;

	@Override
	public void init() {
		super.init();

		Group g = (Group) getView();
		// Transform must be enabled on the group, or the setScale in onBind would not affect how
		// its children are drawn.
		g.setTransform(true);
		originalWidth = g.getWidth();
		originalHeight = g.getHeight();
	}

	@Override
	public void reset() {
		super.reset();
		containerView = null;
	}

	@Override
	public void onBind(OfferReward model) {
		super.onBind(model);

		Group g = (Group) getView();

		// Example: a view built at 200x100 and now sized 300x150 gets scale 1.5 on both axes; a
		// ratio at or beyond 0.1 or 10 on either axis leaves the scale unchanged.
		if (originalWidth != 0 && originalHeight != 0) {
			float scaleX = g.getWidth() / originalWidth;
			float scaleY = g.getHeight() / originalHeight;
			if (scaleX > 0.1f && scaleX < 10f && scaleY > 0.1f && scaleY < 10f) {
				g.setScale(scaleX, scaleY);
			}
		}

		// Building info takes precedence and supplies the beauty; species info is used only
		// without it and shows no beauty.
		ObjInfo info = model.buildingInfo;
		int beauty = 0;
		if (info != null) {
			beauty = model.buildingInfo.beautyPoints;
		} else {
			info = model.speciesInfo;
		}
		if (info == null && model.buildingSkin != null) {
			SkinnedBuildingInfo skinnedInfo = model.offer.offers.zoo.buildingSkins
					.getOrCreateSkinnedBuildingInfo(model.buildingSkin);
			if (skinnedInfo != null) {
				beauty = skinnedInfo.beautyPoints;
				info = skinnedInfo;
			}
			SpeciesInfo speciesInfo = model.buildingSkin.resolveSpecies(model.offer.offers.zoo);
			if (speciesInfo != null) {
				if (containerView != null) {
					Actor objViewActor = objView.getView();
					RectFloat speciesInfoBounds = containerView.calculateSkinnedSpeciesPositionInHabitat(
							speciesInfo, objViewActor.getX(), objViewActor.getY(), objViewActor.getWidth(),
							objViewActor.getHeight()
					);
					if (speciesInfoBounds != null) {
						speciesViewForSkinnedHabitat.getView().setBounds(
								speciesInfoBounds.x, speciesInfoBounds.y, speciesInfoBounds.w, speciesInfoBounds.h
						);
					}
				}
				speciesViewForSkinnedHabitat.bind(speciesInfo);
			}
		}

		// If no info was found, objView is not rebound and the beauty icon keeps its previous
		// visibility.
		if (info != null) {
			objView.bind(info);
			if (beauty > 0) {
				beautyLabel.setText(Integer.toString(beauty));
				beautyIcon.setVisible(true);
			} else {
				beautyLabel.setText("");
				beautyIcon.setVisible(false);
			}
		}
	}

	@Override
	public void onUnbind(OfferReward model) {
		beautyLabel.setText("");
		objView.unbindSafe();
		speciesViewForSkinnedHabitat.unbindSafe();
		super.onUnbind(model);
	}
}

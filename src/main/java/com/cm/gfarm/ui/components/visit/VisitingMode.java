/*
 * Shows a visited zoo with a like panel that switches between a like button and a hint holding the
 * rating. On bind, the panel comes from the zoo's meta info. If visitedZooRated is set, the zoo
 * counts as rated and the rating rises by one. A click calls likeZoo and shows the returned
 * rating.
 */
package com.cm.gfarm.ui.components.visit;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.visits.Visits;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;

@Layout
public class VisitingMode extends ModelAwareGdxView<Visits> {

	@GdxLabel
	@Bind("zoo.metrics.xpLevel.level")
	public Label otherPlayerTitle;

	@GdxLabel
	public Label likedTitle;

	public final Group likedHint = new Group();

	@Click
	@GdxButton
	public Button likeButton;

	/**
	 * Button and hint are mutually exclusive, and the label is written only when the hint shows.
	 */
	private void updateLikePanel(boolean likeVisible, int rating) {
		likedHint.setVisible(likeVisible);
		likeButton.setVisible(!likeVisible);

		if (likeVisible) {
			likedTitle.setText(String.valueOf(rating));
		}
	}

	@Override
	public void init() {
		super.init();
	}

	public void likeButtonClick() {
		if (isBound()) {
			int result = model.likeZoo();

			updateLikePanel(true, result);
		}
	}

	@Override
	protected void onBind(Visits model) {
		super.onBind(model);

		boolean ratedByMe = model.visitZooInfo.getMetaInfo().isRatedByMe();
		int rating = model.visitZooInfo.getMetaInfo().getRating();

		// Example: meta says not rated with rating 4, the flag is set, so the hint shows 5.
		if (model.visitedZooRated) {
			ratedByMe = true;
			rating++;
		}

		updateLikePanel(ratedByMe, rating);

	}

}

/*
 * Shows the Halloween reward track as a scrolling list with a slider kept in step with its scroll
 * pane. A fill image stretches every frame to mark how far the player has come along the track.
 * Its right edge is placed between the current reward's marker and the previous one's, according
 * to stage progress. The ask and home buttons open the help or main event screen and close the
 * dialog.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenReward;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.math.MathHelper;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxSlider;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.SliderAndScrollPaneConnection;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.value.ProgressFloat;

@Layout
public class HalloweenRewardListView extends ClosableView<Halloween> {
	@Click
	@GdxButton
	public Button askButton;

	@Click
	@GdxButton
	public Button homeButton;
	
	@Autowired
	@Bind("pumpkin.pumpkinInfo")
	public ObjView jack;
	
	@Autowired
	@Bind("rewards")
	public RegistryScrollAdapter<HalloweenReward, HalloweenRewardView> rewards;
	
	@GdxSlider
	public Slider slider;
	
	public Actor sliderBg;
	
	@GdxLabel
	@Bind("stage.text")
	public Label textLabel;

	public SliderAndScrollPaneConnection sspc = new SliderAndScrollPaneConnection();
	
	/**
	 * Each frame, act recomputes the fill's width from the reward views' current on-screen
	 * positions, so it stays in place while the list scrolls.
	 */
	public final Image progressFill = new Image() {
		// One scratch vector serves both act and getRewardViewPos, so each translate call
		// overwrites the previous result.
		final Vector2 v = new Vector2();
		
		@Override
		public void act(float delta) {
			super.act(delta);
			// Without a model or stage, the width is left as it was last set.
			if (model != null && model.stage != null) {
				HalloweenReward r = model.getCurrentStageReward();
				
				float rewardViewPos_1 = 0;
				// The previous reward's marker is the start point; if findPrev yields null,
				// getRewardViewPos returns the fill's own x, which gives a zero width.
				HalloweenReward prevRr = model.rewards.findPrev(r);
				rewardViewPos_1 = getRewardViewPos(prevRr);

				float rewardViewPos = rewardViewPos_1;
				ProgressFloat stageProgress = model.getStageProgress();
				if (stageProgress != null) {
					float rewardViewPos_2 = 0;
					rewardViewPos_2 = getRewardViewPos(r);
					
					// The edge is interpolated by stage progress: with progress 0.5, a previous
					// marker at 100 and a current one at 300, it lands at 200.
					rewardViewPos = MathHelper.remap(stageProgress.getProgressNormal(), 0, 1, rewardViewPos_1, rewardViewPos_2);
				}
				ScrollPaneEx scroll = rewards.scroll;
				
				// Converts the scroll pane's right edge into the fill's parent coordinates so it
				// can be compared with the marker positions.
				v.x = scroll.getWidth();
				ActorHelper.translate(scroll, getParent(), v);
				
				// Clamping keeps the fill from reaching past the visible list when the markers are
				// scrolled off to the right.
				if (rewardViewPos > v.x) {
					rewardViewPos = v.x;
				}
				
				// The width is measured from the fill's own x; a zero or negative width hides the
				// fill instead of drawing it.
				float w = rewardViewPos - getX();
				setVisible(w > 0);
				setWidth(w);
			}
		}
		
		// Returns the horizontal centre of a reward's fulfilled image in the fill's parent
		// coordinates, or the fill's own x for a null reward.
		float getRewardViewPos(final HalloweenReward r) {
			float rewardViewPos = 0;
			
			if (r == null) {
				rewardViewPos = getX();
			} else {
				HalloweenRewardView rv = rewards.getView(r);
				Image rvc = rv.fulfilled;
				v.x = rvc.getWidth() / 2;
				ActorHelper.translate(rvc, getParent(), v);
				rewardViewPos = v.x;
			}
			
			return rewardViewPos;
		}
		
	};
    
	
	
	@Override
	public void init() {
		super.init();
		
		// The connection needs the slider, adapter and slider background set before connect is
		// called.
		sspc.slider = slider;
		sspc.registryScrollAdapter = rewards;
		sspc.sliderBg = sliderBg;
		sspc.connect();
	}

	/**
	 * Opens help first and then closes the dialog this list sits in.
	 */
	public void askButtonClick () {
		model.showHelp();
		hideParentDialog();
	}

	public void homeButtonClick() {
		model.show();
		hideParentDialog();
	}
	
}

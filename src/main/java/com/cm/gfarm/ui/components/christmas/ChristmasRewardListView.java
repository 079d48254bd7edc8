/*
 * Dialog that lists the event's stages in a scrolling registry of stage views, kept in step with a
 * slider. Its home and help buttons call the model and then close the dialog. A progress fill,
 * recomputed every frame in act, spans from the previous stage toward the current one by the stage
 * progress. It is clipped to the scroll's visible width.
 */
package com.cm.gfarm.ui.components.christmas;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zoo.model.xmas.XmasStage;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.math.MathHelper;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxSlider;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import com.cm.gfarm.ui.components.common.SliderAndScrollPaneConnection;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.value.ProgressFloat;

@Layout
public class ChristmasRewardListView extends ClosableView<Xmas> {

	@Autowired
	@Bind("rewards")
	public RegistryScrollAdapter<XmasStage, ChristmasStageView> rewards;

	@GdxLabel
	@Bind("stage.text")
	public Label textLabel;

	public SliderAndScrollPaneConnection sspc = new SliderAndScrollPaneConnection();
	
	@GdxSlider
	public Slider slider;

	public Actor sliderBg;

	@Autowired
	@Bind("reindeer.reindeerInfo")
	public ObjView rudolph;

	@Click
	@GdxButton
	public Button homeButton;

	@Click
	@GdxButton
	public Button askButton;

	@Override
	public void init() {
		// connect() needs the slider, its background and the rewards adapter already assigned, so
		// the connection is wired after super.init.
		super.init();
		sspc.slider = slider;
		sspc.registryScrollAdapter = rewards;
		sspc.sliderBg = sliderBg;
		sspc.connect();
	}

	public void homeButtonClick() {
		model.show();
		hideParentDialog();
	}
	
	public void askButtonClick() {
		model.showHelp();
		hideParentDialog();
	}

	/**
	 * Fill image whose visibility and width are set each frame from the model's current stage and
	 * its progress.
	 */
	public final Image progressFill = new Image() {

		final Vector2 v = new Vector2();

		float getRewardViewPos(XmasStage obj) {
			// With no previous stage the start is the fill's own x, so its width starts at zero.
			if (obj == null) {
				return getX();
			}
			
			return v.x;
		};

		@Override
		public void act(float delta) {
			super.act(delta);
			if (model == null || model.stage == null) {
				return;
			}
			XmasStage stage = model.stage;
			XmasStage prevStage = model.stages.findPrev(stage);

			float start = getRewardViewPos(prevStage);
			float end = start;

			// With no stage progress the end stays at the start and the fill is hidden. Otherwise
			// remap maps the normalized progress onto start..stage position: start 100, stage
			// position 300 and progress 0.25 give an end of 150.
			ProgressFloat currentStageProgress = model.getStageProgress();
			if (currentStageProgress != null) {
				end = getRewardViewPos(stage);
				float v = currentStageProgress.getProgressNormal();
				end = MathHelper.remap(v, 0, 1, start, end);
			}
			
			ScrollPaneEx scroll = rewards.scroll;
			// The scroll's width is used as a point in the scroll's coordinates and translated
			// into the fill's parent coordinates. That gives the visible right edge in the same
			// space as getX().
			v.x = scroll.getWidth();
			ActorHelper.translate(scroll, getParent(), v);
			// clip the fill to the visible scroll area
			float left = (end > v.x ? v.x : end);
			// The width is min(end, right edge) minus x. With x 20, end 500 and edge 400, the
			// width is 380. A width of zero or less hides the fill.
			float w = left - getX();
			boolean visible = w > 0;
			setVisible(visible);
			setWidth(w);
		}

	};
	

}

/*
 * Foreground act that swings a random show species on a trapeze image across the stage in a
 * repeating four-phase loop. On first bind it builds a group holding a skewed trapeze and the
 * species renderer actor, then adds it to the stage view. Each frame, onAct integrates position,
 * velocity, scale, rotation and skew. When the group passes the phase's target x or y, a 1.2 s
 * pause starts. After the pause, startAnimation binds a new random species and begins the next
 * phase in the order DOWN_LEFT, UP_RIGHT, DOWN_RIGHT, UP_LEFT. Once the act is stopping, the next
 * phase start reports the act stopped instead.
 */
package com.cm.gfarm.ui.components.circus.stage;

import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zooview.impl.species.SpeciesRendererAdapter;
import com.cm.gfarm.ui.components.circus.CircusStageView;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.context.annotations.Autowired;

public class CircusFlyingSpeciesAct extends CircusAct {
	
	public static final float DELAY_BETWEEN_ANIMATIONS = 1.2f;

	private enum AnimationType {
		DOWN_LEFT,
		UP_RIGHT,
		DOWN_RIGHT,
		UP_LEFT
	}

	/**
	 * Seconds left in the pause between phases. While it is positive, onAct only counts down and
	 * the group does not move.
	 */
	private float delayBetweenAnimations;
	private float velocityX;
	private float velocityY;
	/**
	 * The fields ending in d are per-second rates added to their base values each frame. The
	 * velocity changes are also multiplied by the current scale.
	 */
	private float velocityXd;
	private float velocityYd;
	private float skewX;
	private float skewD;
	private float rotation;
	private float rotationD;
	private float scale;
	private float scaleD;
	private float targetX;
	private float targetY;
	/**
	 * Names the phase that startAnimation will start next. null makes the loop start over at
	 * DOWN_LEFT.
	 */
	private AnimationType currentAnimationType;
	@Autowired public GraphicsApi graphicsApi;
	@Autowired public SpeciesRendererAdapter speciesRenderer;
	@Autowired public RenderableActor speciesRendererActor;
	/**
	 * Holds the trapeze group and the species actor, so one position, scale and rotation moves
	 * both together.
	 */
	private Group mainGroup = new Group();
	/**
	 * Only the trapeze is skewed, because the species actor sits outside this group.
	 */
	private Group lowerGroup = new SkewGroup();
	
	public final Image kacheli = new Image();

	@Override
	public boolean isActive() {
		return !isStopping();
	}
	
	@Override
	public void onBind(CircusStageView model) {
		super.onBind(model);
		
		// A trapeze with no parent means the group has not been built yet. Later binds reuse the
		// built group.
		if (kacheli.getParent() == null) {
			kacheli.setDrawable(new TextureRegionDrawable(graphicsApi.getTextureAtlas("ui-circus").findRegion("kacheli")));
			kacheli.setSize(150, 100);
			
			lowerGroup.addActor(kacheli);
			mainGroup.addActor(lowerGroup);
			mainGroup.addActor(speciesRendererActor);
			
			// Centers the species on the trapeze, at 75, 50 for its 150 by 100 size.
			speciesRendererActor.setPosition(kacheli.getWidth() / 2, kacheli.getHeight() / 2);
			speciesRendererActor.applyTransform = true;
			speciesRendererActor.bind(speciesRenderer.speciesRootContainer);
		}
		
		// Clearing the phase makes the next start begin at DOWN_LEFT.
		currentAnimationType = null;
		
		((Group)getModel().getView()).addActor(mainGroup);
	}

	@Override
	public void onUnbind(CircusStageView model) {
		mainGroup.remove();
		// Detaches the species from the renderer. startAnimation binds a new one for every phase.
		speciesRenderer.unbindSafe();
		super.onUnbind(model);
	}

	private void startAnimation() {
		if (isStopping()) {
			// This is reached only at a phase boundary, so a stopping act finishes its current
			// swing before reporting.
			getModel().circusActStopped(this);
		} else {
	
			Stage stage = getModel().getView().getStage();
			// With no stage or no fulfilled species, nothing starts and the phase does not
			// advance.
			if (stage != null) {
				Array<SpeciesInfo> showSpecies = getModel().getModel().fulfilledSpecies;
				if (showSpecies.size != 0) {
		
					// The clamp keeps the index below size. For example, size 3 gives an index
					// from 0 to 2.
					int randomSpeciesIndex = (int)(Math.random() * showSpecies.size);
					if (randomSpeciesIndex >= showSpecies.size) {
						randomSpeciesIndex = showSpecies.size - 1;
					}
					SpeciesInfo randomSpecies = showSpecies.get(randomSpeciesIndex);

					speciesRenderer.bind(randomSpecies);
					
					switch (currentAnimationType) {
					case DOWN_LEFT:
						startAnimation1();
						currentAnimationType = AnimationType.UP_RIGHT;
						break;
					case UP_RIGHT:
						startAnimation2();
						currentAnimationType = AnimationType.DOWN_RIGHT;
						break;
					case DOWN_RIGHT:
						startAnimation3();
						currentAnimationType = AnimationType.UP_LEFT;
						break;
					case UP_LEFT:
						startAnimation4();
						currentAnimationType = AnimationType.DOWN_LEFT;
						break;
					}
				}
			}
		}
	}

	@Override
	public void onStop(boolean immediate) {
		// Only an immediate stop resets the loop. A normal stop lets the current phase run to its
		// boundary.
		if (immediate) {
			currentAnimationType = null;
		}
	}

	/**
	 * DOWN_LEFT enters above the top at 80% of the ellipse width at scale 0.2. It falls and speeds
	 * leftward while growing, and ends once x is below minus three trapeze widths. targetY lies
	 * far below, so in practice the x target ends it.
	 */
	private void startAnimation1() {
		velocityX = -1;
		velocityXd = -264;
		velocityY = -320;
		velocityYd = 204;
		skewX = -0.6f;
		skewD = 0.32f;
		rotation = 30;
		rotationD = -10f;
		scale = 0.2f;
		scaleD = 0.25f;
		targetX = -kacheli.getWidth() * 3;
		targetY = -100000;

		Stage stage = getModel().getView().getStage();
		mainGroup.setPosition(getModel().stageEdgeEllipse.getWidth() * 0.8f, stage.getHeight() + kacheli.getHeight() * scale);
		mainGroup.setScale(scale);
		mainGroup.setRotation(rotation);
	}

	/**
	 * UP_RIGHT enters from the left edge at two thirds of the ellipse height at scale 1.13. It
	 * rises and moves right while shrinking, and ends when y clears the top by one scaled trapeze
	 * height.
	 */
	private void startAnimation2() {
		velocityX = 660;
		velocityXd = -264;
		velocityY = -181;
		velocityYd = 204;
		skewX = 0.6f;
		skewD = -0.32f;
		rotation = -7;
		rotationD = 10f;
		scale = 1.13f;
		scaleD = -0.25f;
		targetX = 100000;

		Stage stage = getModel().getView().getStage();
		targetY = stage.getHeight() + kacheli.getHeight() * scale;
		// Uses the group's scale from before setScale below, which is the scale left over from the
		// previous phase.
		mainGroup.setPosition(-kacheli.getWidth() * mainGroup.getScaleX(), getModel().stageEdgeEllipse.getHeight() / 3 * 2);
		mainGroup.setScale(scale);
		mainGroup.setRotation(rotation);
	}

	/**
	 * DOWN_RIGHT mirrors DOWN_LEFT. It enters at 20% of the ellipse width and ends past the right
	 * edge plus three trapeze widths.
	 */
	private void startAnimation3() {
		velocityX = 1;
		velocityXd = 264;
		velocityY = -320;
		velocityYd = 204;
		skewX = 0.6f;
		skewD = -0.32f;
		rotation = -7;
		rotationD = 10f;
		scale = 0.2f;
		scaleD = 0.25f;

		Stage stage = getModel().getView().getStage();
		targetX = stage.getWidth() + kacheli.getWidth() * 3;
		targetY = 100000;
		mainGroup.setPosition(getModel().stageEdgeEllipse.getWidth() * 0.2f, stage.getHeight() + kacheli.getHeight() * scale);
		mainGroup.setScale(scale);
		mainGroup.setRotation(rotation);
	}

	/**
	 * UP_LEFT mirrors UP_RIGHT. It enters from the right edge and ends once it is above the top.
	 */
	private void startAnimation4() {
		velocityX = -660;
		velocityXd = 264;
		velocityY = -181;
		velocityYd = 204;
		skewX = -0.6f;
		skewD = 0.32f;
		rotation = 30;
		rotationD = -10f;
		scale = 1.13f;
		scaleD = -0.25f;
		targetX = -100000;

		Stage stage = getModel().getView().getStage();
		targetY = stage.getHeight() + kacheli.getHeight() * scale;
		mainGroup.setPosition(stage.getWidth() + kacheli.getWidth() * mainGroup.getScaleX(), getModel().stageEdgeEllipse.getHeight() / 3 * 2);
		mainGroup.setScale(scale);
		mainGroup.setRotation(rotation);
	}
	
	@Override
	public void onAct(float delta) {

		// During a pause only the countdown runs. When the countdown reaches zero, the next phase
		// starts on that same frame.
		if (delayBetweenAnimations > 0) {
			delayBetweenAnimations -= delta;
			if (delayBetweenAnimations <= 0) {
				if (currentAnimationType == null) {
					currentAnimationType = AnimationType.DOWN_LEFT;
				}
				startAnimation();
			}
		} else {
			// The first frame after a bind, or after an immediate stop, starts DOWN_LEFT at once.
			if (currentAnimationType == null) {
				currentAnimationType = AnimationType.DOWN_LEFT;
				startAnimation();
			}

			// Position uses the velocity from before this frame's update. For example, DOWN_LEFT's
			// first frame at delta 0.016 moves the group by -0.016, -5.12.
			mainGroup.setPosition(mainGroup.getX() + velocityX * delta, mainGroup.getY() + velocityY * delta);
			mainGroup.setScale(scale);
			scale += scaleD * delta;
			// Acceleration is multiplied by the already updated scale, so the swing speeds up as
			// the group grows.
			velocityX += velocityXd * delta * scale;
			velocityY += velocityYd * delta * scale;
			mainGroup.setRotation(rotation);
			rotation += rotationD * delta;
			skewX += skewD * delta;
	 		
			// The sign of a target chooses the test. A target of zero or less ends the phase when
			// the group goes below it, and a positive target ends it when the group goes above it.
			if (targetX <= 0 && mainGroup.getX() < targetX) {
				delayBetweenAnimations = DELAY_BETWEEN_ANIMATIONS;
			}
			if (targetX > 0 &&  mainGroup.getX() > targetX) {
				delayBetweenAnimations = DELAY_BETWEEN_ANIMATIONS;
			}
			if (targetY <= 0 && mainGroup.getY() < targetY) {
				delayBetweenAnimations = DELAY_BETWEEN_ANIMATIONS;
			}
			if (targetY > 0 &&  mainGroup.getY() > targetY) {
				delayBetweenAnimations = DELAY_BETWEEN_ANIMATIONS;
			}
		}
	}

	/**
	 * Trapeze group whose transform adds a horizontal shear, taken from the outer skewX, on top of
	 * the normal scene2d transform.
	 */
	class SkewGroup extends Group {
		
		Affine2 aff = new Affine2();
		
		@Override
		protected Matrix4 computeTransform() {
			Matrix4 tr = super.computeTransform();

			// Copies the 2D part of the 4x4 matrix. The translation comes from column 3.
			aff.m00 = tr.val[Matrix4.M00];
			aff.m01 = tr.val[Matrix4.M01];
			aff.m02 = tr.val[Matrix4.M03];
			
			aff.m10 = tr.val[Matrix4.M10];
			aff.m11 = tr.val[Matrix4.M11];
			aff.m12 = tr.val[Matrix4.M13];
			
			float skewX = CircusFlyingSpeciesAct.this.skewX;
			float skewY = 0;

			// skewY is the constant 0, so the first line of each pair changes nothing. For
			// example, m00 1 and skewX 0.6 add 0.6 to m01.
			aff.m00 += aff.m01 * skewY;
			aff.m01 += aff.m00 * skewX;

			aff.m10 += aff.m11 * skewY;
			aff.m11 += aff.m10 * skewX;
			
			// Writes the sheared affine back into the matrix that the group returns as its
			// transform.
			tr.set(aff);
			return tr;
		}
	}

	@Override
	protected boolean isBackground() {
		return false;
	}
	
	@Override
	protected boolean allowsSimultaneousActs() {
		return false;
	}

}

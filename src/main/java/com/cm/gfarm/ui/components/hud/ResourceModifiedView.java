/*
 * Flies an amount label from a start point to a target along a parabolic arc, optionally trailed
 * by a particle effect. onBind shows the positive or negative label and, when getEffectName is
 * overridden, binds a pooled effect and adds effectControllerActor, which each frame keeps
 * effectActor in the view's parent at the view's position. animate queues an optional delay and
 * fade-in, then ParabolicMoveTo, then RemoveAndReset, which hands the view back to the parent
 * indicator through releaseAndReset. Points flagged as model coordinates are converted through the
 * parent's unitViewManager on every update, while widget points can be shifted with the correct
 * methods.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.IContext;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.math.PointFloat;

public class ResourceModifiedView extends ModelAwareGdxView<ModelForResourceAnimation> {
	public Label amount;
	
	public Label amountNegative;

	private static final String RESOURCE_MODIFIED_EFFECT_ATLAS_NAME = "zoo";
	
	@Autowired
	IContext context;

	ParticleEffect effect;

	ParticleEffectActor effectActor;

	private AbstractAsyncResourceIndicator<?> parent;
	
	private ParabolicMoveTo parabolicMoveTo = new ParabolicMoveTo();
	
	final Actor effectControllerActor = new Actor() {
		@Override
		public void act(float delta) {
			// The effect is placed in the view's parent as a sibling; nothing happens until the
			// view is attached to a group.
			Group p = root.getParent();
			if (p == null) {
				return;
			}
			if (effectActor.getParent() == null) {
				p.addActor(effectActor);
			}
			effectActor.setPosition(root.getX(), root.getY());
		}
	};
	
	@Override
	public void init() {
		super.init();

		effectControllerActor.setName("effectController");
		String effectName = getEffectName();
		// The base name is null, so effectActor exists only in subclasses that name an effect.
		if (effectName != null) {
			effectActor = context.getBean(ParticleEffectActor.class);
		}
	}
	
	@Override
	public void onBind(ModelForResourceAnimation model) {
		super.onBind(model);

        // The flying view must not catch input meant for the HUD underneath.
        getView().setTouchable(Touchable.disabled);
		
		if (amount != null) {
			// Zero counts as positive and shows as "+0".
			if (model.amount >= 0) {
				amount.setVisible(true);
				amount.setText(clearSB().append('+').append(model.amount));
			} else {
				amount.setVisible(false);
			}
		}

		if (amountNegative != null) {
			amountNegative.setVisible(false);
		}
		
		if (amountNegative != null) {
			if (model.amount < 0) {
				amountNegative.setVisible(true);
				amountNegative.setText(Integer.toString(model.amount));
			} else {
				amountNegative.setVisible(false);
			}
		}

		if (effectActor != null) {
			// The effect comes from the particle pool by name and is given back under the same
			// name in onUnbind.
			effect = effectActor.particleApi.obtainEffect(getEffectName(), RESOURCE_MODIFIED_EFFECT_ATLAS_NAME);
			effectActor.bind(effect);
			Group root = getView();
			root.addActor(effectControllerActor);
		}
	}

	@Override
	protected void onUnbind(ModelForResourceAnimation model) {
		// The effect is released only if it is still bound, and before super.onUnbind clears the
		// view.
		if (effectActor != null && effectActor.isBound()) {
			ParticleEffect effect = effectActor.getModel();
			effectActor.unbind();
			effectActor.particleApi.releaseEffect(getEffectName(), effect);
		}

		super.onUnbind(model);
	}

	protected String getEffectName() {
		return null;
	}

	public void resumeAnimation() {
		
		// Still-running actions mean the animation is already in progress; otherwise the current
		// position becomes the new start, converted to model coordinates when startModel is set.
		if(getView().getActions().size > 0){
			return;
		}
			
		ModelForResourceAnimation model = getModel();
		if (model.startModel) {
			model.startX = parent.unitViewManager.widgetToModelX(getView().getX(), getView().getY());
			model.startY = parent.unitViewManager.widgetToModelY(getView().getX(), getView().getY());
		} else {
			model.startX = getView().getX();
			model.startY = getView().getY();
		}
		animate(parent);
	}
	
	public void animate(AbstractAsyncResourceIndicator<?> parent) {
		this.parent = parent;
		// One ParabolicMoveTo is reused per view, so restart resets its elapsed time before it is
		// queued again.
		parabolicMoveTo.restart();
		parabolicMoveTo.view = this;
		parabolicMoveTo.setInterpolation(Interpolation.exp5In);
		

		RemoveAndReset removeAndReset = Actions.action(RemoveAndReset.class);
		removeAndReset.view = this;
		
		SequenceAction sequence = Actions.sequence();

		if (model.delay > 0) {
			sequence.addAction(Actions.delay(model.delay));
		}
		
		// A view that is nearly opaque skips the fade-in step.
		if(getView().getColor().a < 0.9f) {
			sequence.addAction(Actions.alpha(1f, model.alphaTime));
		}
		
		sequence.addAction(parabolicMoveTo);
		sequence.addAction(removeAndReset);

		getView().addAction(sequence);
		// The base never pauses; subclasses override animationPaused and pauseAnimations together.
		if (animationPaused()) {
			pauseAnimations();
		}
	}

	public boolean animationPaused() {
		return false;
	}

	public void pauseAnimations() {
		
	}
	
	/**
	 * Hook called on every arc update with the total duration and progress from 0 to 1.
	 */
	protected void trackProgress(float duration, float percent) {
		
	}
	
	public void correctPosition(float dxWidget, float dyWidget) {
		getView().setPosition(getView().getX() + dxWidget, getView().getY() + dyWidget);
	}
	
	public void correctStartPosition(float dxWidget, float dyWidget) {
		// Only widget-space points are shifted; model-space points are converted again on every
		// update and need no correction.
		if (!model.startModel) {
			model.startX += dxWidget;
			model.startY += dyWidget;
		}
	}
	
	public void correctTargetPosition(float dxWidget, float dyWidget) {
		if (!model.targetModel) {
			model.targetX += dxWidget;
			model.targetY += dyWidget;
		}
	}

	private static class RemoveAndReset extends RemoveActorAction {
		private ResourceModifiedView view;

		@Override
		public boolean act(float delta) {
			// Releases the view at most once: clearing view makes later calls skip straight to
			// removing the actor.
			if (view != null && view.isBound()) {
				view.parent.releaseAndReset(view);
				view = null;
			}
			return super.act(delta);
		}
	}
	
	/**
	 * Moves an actor along a parabolic path from the model's start point to its target point.
	 */
	private static class ParabolicMoveTo extends TemporalAction {
		private float parabolicCoefficientX;
		private float parabolicCoefficientY;
		private ResourceModifiedView view;
		private final PointFloat pf = new PointFloat();

		@Override
		protected void begin() {
			ModelForResourceAnimation model = view.getModel();
			assert model != null;
			
			// With no model the duration becomes 0, so the action ends at once.
			if (model == null) {
				setDuration(0);
				return;
			}
			
			calculateWidgetPoint(model.startX, model.startY, model.startModel);
			
			float startX = pf.x;
			float startY = pf.y;
			
			calculateWidgetPoint(model.targetX, model.targetY, model.targetModel);
			
			float endX = pf.x;
			float endY = pf.y;
			
			parabolicCoefficientX = endX - startX;
			// The arc bulge adds these coefficients times p(1-p), which peaks at 0.25 when p is
			// 0.5; e.g. start (0,0) and end (100,-40) give coefficients 100 and 40, so at p 0.5
			// the point is (75,-10) rather than (50,-20). At speed 200 the distance of about 107.7
			// gives about 0.54s.
			parabolicCoefficientY = startY - endY;
			
			float dist = (float)Math.sqrt(parabolicCoefficientX * parabolicCoefficientX + parabolicCoefficientY * parabolicCoefficientY);
			setDuration(dist / model.speed);
		}

		@Override
		protected void update(float percent) {
			ModelForResourceAnimation model = view.getModel();
			assert model != null;
			
			if (model == null) {
				return;
			}

			// Endpoints are recomputed each step so model-space points follow view changes, while
			// the coefficients stay fixed from begin.
			float percentPara = percent * (1 - percent);

			calculateWidgetPoint(model.startX, model.startY, model.startModel);
			
			float startX = pf.x;
			float startY = pf.y;
			
			calculateWidgetPoint(model.targetX, model.targetY, model.targetModel);
			
			float endX = pf.x;
			float endY = pf.y;
			
			target.setPosition((endX - startX) * percent + startX + parabolicCoefficientX * percentPara,
								(endY - startY) * percent + startY + parabolicCoefficientY * percentPara,
								Align.bottomLeft);
			
			// The start scale is converted only when it both depends on viewport scale and is a
			// model point.
			calculateWidgetScale(model.startScaleX, model.startScaleY, model.startScaleDependsOnViewportScale & model.startModel);
			
			float startScaleX = pf.x;
			float startScaleY = pf.y;
			
			calculateWidgetScale(model.targetScaleX, model.targetScaleY, model.targetModel);
			
			float endScaleX = pf.x;
			float endScaleY = pf.y;
			
			// Scale interpolates linearly, without the arc term.
			target.setScale((endScaleX - startScaleX) * percent + startScaleX,
					(endScaleY - startScaleY) * percent + startScaleY);
			
			view.trackProgress(getDuration(), percent);
		}
		
		/**
		 * Results go into the shared pf, so callers copy pf before the next call.
		 */
		private void calculateWidgetPoint(float x, float y, boolean model) {
			if (model) {
				view.parent.unitViewManager.modelToWidget(x, y, pf);
			} else {
				pf.set(x, y);
			}
		}
		
		private void calculateWidgetScale(float scaleX, float scaleY, boolean model) {
			// Model scales are divided by the unitViewManager scale so the size stays the same on
			// screen.
			if (model) {
				pf.set(scaleX / view.parent.unitViewManager.getScaleX(), scaleY / view.parent.unitViewManager.getScaleY());
			} else {
				pf.set(scaleX, scaleY);
			}
		}
	}
}

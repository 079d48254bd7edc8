/*
 * Draws the group's children clipped to its bounds, which are first widened by the hack widths and
 * then converted to screen space. With disableShader set, it clips by pushing a hard scissor
 * rectangle. Otherwise it swaps the batch to a clip shader, whose uMin and uMax uniforms describe
 * fade bands along each edge, and restores the previous shader afterwards. On that path it also
 * makes each LabelEx child fully opaque or fully transparent, depending on where its text lies.
 * The actor must be on a stage, since the screen rectangle comes from the stage camera and
 * viewport.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.viewport.Viewport;

import lorvario.common.gdx.api.render.model.shader.ClipShaders;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.Callable;

public class GradientScissoredGroup extends Group {

	/**
	 * Stage-space bounds widened by the hack widths; scissorsRect receives the same area in screen
	 * pixels.
	 */
	private final Rectangle scissorsRawRect = new Rectangle();
	private final Rectangle scissorsRect = new Rectangle();

	//preferences

	/**
	 * shader creates smooth fade at bounds of group
	 */
	public float gradientWidthLeft;
	public float gradientWidthRight;
	public float gradientWidthTop;
	public float gradientWidthBottom;

	public float gradientOutsideWidthLeft;
	public float gradientOutsideWidthRight;
	public float gradientOutsideWidthTop;
	public float gradientOutsideWidthBottom;
	
	/**
	 * pixels. increases scissors rect to hack design shader limitations 
	 */
	public float hackWidthLeft;
	public float hackWidthRight;
	public float hackWidthTop;
	public float hackWidthBottom;
	
	/**
	 * disables the shader/gradient effect, plain scissors are used instead
	 */
	public boolean disableShader;

	/**
	 * Arguments run left, bottom, right, top, not in the field order.
	 */
	public void setGradientWidth(float left, float bottom, float right, float top) {
		this.gradientWidthLeft = left;
		this.gradientWidthRight = right;
		this.gradientWidthTop = top;
		this.gradientWidthBottom = bottom;
	}
	
	public void setGradientOutsideWidth(float left, float bottom, float right, float top) {
		this.gradientOutsideWidthLeft = left;
		this.gradientOutsideWidthRight = right;
		this.gradientOutsideWidthTop = top;
		this.gradientOutsideWidthBottom = bottom;
	}

	public void setHackWidth(float left, float bottom, float right, float top) {
		this.hackWidthLeft = left;
		this.hackWidthRight = right;
		this.hackWidthTop = top;
		this.hackWidthBottom = bottom;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// On a headless desktop nothing is drawn, children included.
		if (GdxHelper.isHeadlessDesktop()) {
			return;
		}

		scissorsRawRect.set(getX() - hackWidthLeft, getY()  - hackWidthBottom, getWidth() + hackWidthLeft + hackWidthRight, getHeight() + hackWidthBottom + hackWidthTop);
		if (disableShader) {
			// Flushing before the push keeps sprites queued earlier from being clipped.
			batch.flush();
			calculateScissors(batch);
			if (ScissorStack.pushScissors(scissorsRect)) {
				super.draw(batch, parentAlpha);
				batch.flush();
				ScissorStack.popScissors();
			}
			return;
		}

		ShaderProgram prev = batch.getShader();
		ShaderProgram shader = ClipShaders.getClipShader();

		calculateScissors(batch);
		// Flush before setShader so sprites queued under the previous shader are not drawn with
		// the clip shader.
		batch.flush();
		batch.setShader(shader);
		
		//imitate smoothness
		ActorHelper.traverse(this, hideLabelsCallback);
		
		// Outer fade edges in screen space: the scissor rect pushed outwards by the outside
		// widths. No scissor is pushed on this path; the shader alone clips.
		float parameters[] = { scissorsRect.x - gradientOutsideWidthLeft, scissorsRect.y - gradientOutsideWidthBottom,
				scissorsRect.x + scissorsRect.width + gradientOutsideWidthRight,
				scissorsRect.y + scissorsRect.height + gradientOutsideWidthTop };
		
		float gradientWidths[] = { gradientWidthLeft, gradientWidthBottom, gradientWidthRight, gradientWidthTop };

		float min[] = new float[4];
		float max[] = new float[4];
		
		// Example: scissorsRect (100, 50, 200x100), no outside widths and every gradient width 10
		// give uMin (100, 50, 110, 60) and uMax (300, 150, 290, 140). uMin holds the outer then
		// inner left/bottom edges, and uMax the outer then inner right/top edges.
		min[0] = parameters[0];
		min[1] = parameters[1];
		min[2] = min[0] + gradientWidths[0];
		min[3] = min[1] + gradientWidths[1];
		
		max[0] = parameters[2];
		max[1] = parameters[3];
		max[2] = max[0] - gradientWidths[2];
		max[3] = max[1] - gradientWidths[3];
		
		shader.setUniformf("uMin", min[0], min[1], min[2], min[3]);
		shader.setUniformf("uMax", max[0], max[1], max[2], max[3]);
		
		super.draw(batch, parentAlpha);

		// Flushed while the clip shader is still set, so the children are drawn with it.
		batch.flush();
		batch.setShader(prev);

	}

	/**
	 * shows labels inside the group bounds, hides the ones outside
	 */
	final Callable.CP<Actor> hideLabelsCallback = new Callable.CP<Actor>() {

		// Runs for each actor traversed from this group; only LabelEx actors are changed.
		public void call(Actor param) {
			if (param instanceof LabelEx) {
				LabelEx l = (LabelEx) param;
				updateLabel(l);
			}

		}
	};

	void updateLabel(LabelEx l) {
		boolean inside = isActorInside(l);
		// Replaces the label's alpha outright: 1 when inside, 0 otherwise.
		l.getColor().a = inside ? 1 : 0;
	}

	/**
	 * Scratch objects shared by every call below; their contents are only valid until the next
	 * call.
	 */
	Vector2 min = new Vector2();
	Vector2 max = new Vector2();
	Rectangle actorRect = new Rectangle();
	Rectangle actorRect2 = new Rectangle();

	boolean isActorInside(LabelEx actor) {
		// The static type LabelEx selects the glyph-based overload, while this selects the Actor
		// overload.
		actorToRect(actor, actorRect);
		actorToRect(this, actorRect2);
		// The group rectangle is extended 300 units below and 300 above, so mostly horizontal
		// overflow hides a label.
		actorRect2.y -= 300;
		actorRect2.height += 600;

		return actorRect2.contains(actorRect);
	}

	void actorToRect(Actor actor, Rectangle r) {
		actor.localToStageCoordinates(min.setZero());
		actor.localToStageCoordinates(max.set(actor.getWidth(), actor.getHeight()));
		r.setPosition(min.x, min.y);
		r.setSize(-min.x + max.x, -min.y + max.y);
	}

	void actorToRect(LabelEx actor, Rectangle r) {
		LabelEx l = actor;
		// Measures only the text, taken as centred in the label: a label 100 wide with text 60
		// wide gives halfDiff 20, so the rect spans local x 20 to 80.
		float width = l.getGlyphLayout().width;
		float halfDiff = (l.getWidth() - width) / 2;
		actor.localToStageCoordinates(min.set(halfDiff, 0));
		actor.localToStageCoordinates(max.set(halfDiff + width, actor.getHeight()));
		r.setPosition(min.x, min.y);
		r.setSize(-min.x + max.x, -min.y + max.y);
	}

	void calculateScissors(Batch batch) {
		// getStage() must be non-null; the raw stage rect is projected through the camera,
		// viewport and batch transform into screen pixels.
		final Viewport viewport = getStage().getViewport();
		ScissorStack.calculateScissors(getStage().getCamera(), viewport.getScreenX(), viewport.getScreenY(),
				viewport.getScreenWidth(), viewport.getScreenHeight(), batch.getTransformMatrix(), scissorsRawRect,
				scissorsRect);
	}

}

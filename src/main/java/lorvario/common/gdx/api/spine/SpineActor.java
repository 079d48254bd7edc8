/*
 * init hands the actor's own clock to the injected renderer, and act advances that clock by the
 * stage delta each frame. draw builds the renderer's transform from the position, alignment,
 * signed scale and flips, then renders through one shared render context. The play and loop
 * methods forward to the renderer, and setClipSet stops the player before it swaps sets.
 */
package lorvario.common.gdx.api.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.api.clip.model.AbstractClipPlayer.EofAction;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Initializing;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.math.Dir;
import lorvario.util.math.RectFloat;

/**
 * Plays clips of a clip set in a scene2d actor, on the actor's own time. The setup pose bounds
 * are aligned in the actor bounds by align; a null align puts the skeleton origin at the actor
 * position. With progress set, the clip shows the progress instead of playing.
 */
public class SpineActor extends Actor implements Initializing {

	/**
	 * Shared by every SpineActor; draw sets its batch just before each render call.
	 */
	public static final GdxRenderContext renderContext = new GdxRenderContext();

	@Autowired
	public SpineApi spineApi;

	@Autowired
	public SpineClipRenderer renderer;

	public final Time time = new TimeImpl();

	public Dir align = Dir.C;

	public boolean flipHorz, flipVert;

	public ProgressFloat progress;

	final RectFloat bounds = new RectFloat();

	@Override
	public void init() {
		// The renderer reads this actor's clock, which act advances each frame.
		renderer.time = time;
	}

	@Override
	public void destroy() {
	}

	public void loadClipSet(String id) {
		loadClipSet(id, null);
	}

	public void loadClipSet(String id, String atlasName) {
		setClipSet(spineApi.createSpineClipSet(id, atlasName));
	}

	public void setClipSet(SpineClipSet set) {
		// Stops the player first, so it no longer holds a clip of the previous set.
		renderer.player.stop();
		renderer.clipSet = set;
	}

	public void play(String clipId) {
		renderer.play(clipId);
	}

	public void play(String clipId, EofAction eofAction) {
		renderer.player.eofAction.set(eofAction);
		play(clipId);
	}

	public void play(int index) {
		// An index lookup needs a clip set to be set, since getClip is called on renderer.clipSet
		// directly.
		renderer.play(renderer.clipSet.getClip(index));
	}

	public void loop(String clipId) {
		renderer.loop(clipId);
	}

	public void loop(int index) {
		loop(renderer.clipSet.getClip(index));
	}

	public void loop(SpineClip clip) {
		renderer.loop(clip);
	}

	public void playAndLoop(String firstClipId, String nextClipId) {
		renderer.playAndLoop(firstClipId, nextClipId);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		SpineClipPlayer player = renderer.player;
		// Progress takes effect only once a clip is playing; it pauses the player and moves its
		// position on every act. For example, progress 0.5 of a 2 s clip gives position 1.0, and
		// progress 1.0 gives min(2, 1.99) = 1.99.
		if (progress != null && player.isPlaying()) {
			player.pause();
			// just under the duration, as a position equal to it shows the first frame
			player.setPos(Math.min(progress.getProgressNormal() * player.getClip().duration, player.getClip().duration - 0.01f));
		}
		time.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Nothing is drawn until a clip has been played.
		if (!renderer.player.isPlaying()) {
			return;
		}
		float sx = flipHorz ? -getScaleX() : getScaleX();
		float sy = flipVert ? -getScaleY() : getScaleY();
		GdxAffineTransform t = renderer.transform;
		t.setToTranslation(getX(), getY());
		if (align != null) {
			RectFloat box = renderer.player.getClip().set.getBoundingBox();
			// The setup bounding box corners are scaled by the signed scale, and a flip swaps
			// them, so min and abs restore a positive rect; for example, box x 0..10 with sx -1
			// becomes x -10, width 10.
			float x0 = box.x * sx, x1 = box.getMaxX() * sx, y0 = box.y * sy, y1 = box.getMaxY() * sy;
			bounds.set(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
			// (vx + 1) / 2 maps -1, 0 and 1 to 0, half and the full size, so for width 100 the
			// target x is 0, 50 or 100, and the matching point of the scaled bounds is moved onto
			// it.
			t.translate(getWidth() * (align.vx + 1) / 2 - bounds.getX(align), getHeight() * (align.vy + 1) / 2 - bounds.getY(align));
		}
		// The scale comes after the translations, so it acts on skeleton coordinates and leaves
		// the offsets in actor units.
		t.scale(sx, sy);
		// The batch color is saved packed and restored after rendering, so the actor's tint and
		// parentAlpha do not carry over to later draws.
		float packedColor = batch.getPackedColor();
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		renderContext.batch = batch;
		renderer.render(renderContext);
		batch.setPackedColor(packedColor);
	}
}

package lorvario.common.gdx.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import lorvario.common.gdx.util.xpr.GdxEvalActor;
import lorvario.util.lang.Callable;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.xpr.Xpr;

/**
 * Scene2d helpers: bounds and points between coordinate spaces, placement, visibility, actions and
 * lookups in the actor tree. "Stage" bounds are in stage coordinates, plain bounds in the parent's.
 */
public class ActorHelper {

	/**
	 * Scratch vector of the gdx thread.
	 */
	public static final Vector2 v = new Vector2();

	static final Vector2 v2 = new Vector2();

	static final float FADE_DURATION = 0.3f;

	/**
	 * At most this many frames of a second each are acted to finish the actions.
	 */
	static final int ACT_MAX = 100;

	// -- coordinates --

	/**
	 * The point of anchor's space in target's parent space.
	 */
	public static Vector2 calcCoords(Actor target, Actor anchor, Vector2 coords) {
		return translate(anchor, target.getParent(), coords);
	}

	public static Vector2 calcCoords(Actor target, Actor anchor) {
		return calcCoords(target, anchor, new Vector2());
	}

	/**
	 * The point of from's space in to's space; a null actor stands for the stage.
	 */
	public static Vector2 translate(Actor from, Actor to, Vector2 point) {
		if (from != null) {
			from.localToStageCoordinates(point);
		}
		if (to != null) {
			to.stageToLocalCoordinates(point);
		}
		return point;
	}

	public static Vector2 translate(Actor from, Actor to) {
		return translate(from, to, v.setZero());
	}

	public static PointFloat translate(Actor from, Actor to, PointFloat point) {
		translate(from, to, v.set(point.x, point.y));
		return point.set(v.x, v.y);
	}

	public static RectFloat translate(Actor from, Actor to, RectFloat rc) {
		translate(from, to, v.set(rc.x, rc.y));
		translate(from, to, v2.set(rc.getMaxX(), rc.getMaxY()));
		return rc.setDiagonal(v.x, v.y, v2.x, v2.y);
	}

	public static RectFloat getBounds(Actor actor, RectFloat rc) {
		return rc.set(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
	}

	/**
	 * Bounds of actor in root's space.
	 */
	public static RectFloat getBounds(Actor actor, Actor root, RectFloat rc) {
		return translate(actor.getParent(), root, getBounds(actor, rc));
	}

	public static RectFloat getStageBounds(Actor actor, RectFloat rc) {
		return getBounds(actor, null, rc);
	}

	public static void setBounds(Actor actor, RectFloat rc) {
		actor.setBounds(rc.x, rc.y, rc.w, rc.h);
	}

	/**
	 * Gives actor the bounds of source.
	 */
	public static void setBounds(Actor actor, Actor source) {
		actor.setBounds(source.getX(), source.getY(), source.getWidth(), source.getHeight());
	}

	public static void setStageBounds(Actor actor, RectFloat rc) {
		setBounds(actor, translate(null, actor.getParent(), new RectFloat().set(rc)));
	}

	/**
	 * The whole screen in stage coordinates, letterbox included.
	 */
	public static RectFloat getScreenBounds(Stage stage, RectFloat rc) {
		stage.screenToStageCoordinates(v.set(0, Gdx.graphics.getHeight()));
		stage.screenToStageCoordinates(v2.set(Gdx.graphics.getWidth(), 0));
		return rc.setDiagonal(v.x, v.y, v2.x, v2.y);
	}

	/**
	 * Bounds of the actor and all its descendants, in stage space or else in the parent's.
	 */
	public static Rectangle calculateBounds(Actor actor, boolean stage) {
		Rectangle result = new Rectangle();
		addBounds(actor, result, true);
		if (!stage) {
			RectFloat rc = translate(null, actor.getParent(),
					new RectFloat(result.x, result.y, result.width, result.height));
			result.set(rc.x, rc.y, rc.w, rc.h);
		}
		return result;
	}

	static void addBounds(Actor actor, Rectangle result, boolean first) {
		RectFloat rc = getStageBounds(actor, new RectFloat());
		Rectangle r = new Rectangle(rc.x, rc.y, rc.w, rc.h);
		if (first) {
			result.set(r);
		} else if (rc.w > 0 || rc.h > 0) {
			result.merge(r);
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				addBounds(child, result, false);
			}
		}
	}

	public static void calculateCenterStageBounds(Actor actor, PointFloat center) {
		Rectangle rect = calculateBounds(actor, true);
		center.set(rect.x + rect.width / 2, rect.y + rect.height / 2);
	}

	public static Vector2 getCenter(Actor actor, Vector2 center) {
		return center.set(actor.getWidth() / 2, actor.getHeight() / 2);
	}

	public static float getCenterX(Actor actor) {
		return translate(actor, null, getCenter(actor, v)).x;
	}

	public static float getCenterY(Actor actor) {
		return translate(actor, null, getCenter(actor, v)).y;
	}

	/**
	 * Offset from the center of from to the center of to, in from's parent space.
	 */
	public static Vector2 getDistance(Actor from, Actor to, Vector2 result) {
		translate(to, from.getParent(), getCenter(to, result));
		return result.sub(from.getX(Align.center), from.getY(Align.center));
	}

	public static float getTop(Actor actor) {
		return actor.getTop();
	}

	public static void setTop(Actor actor, float top) {
		actor.setY(top - actor.getHeight());
	}

	// -- placement --

	/**
	 * Puts actor at the origin of reference.
	 */
	public static void matchScreenPos(Actor reference, Actor actor) {
		calcCoords(actor, reference, v.setZero());
		actor.setPosition(v.x, v.y);
	}

	public static void matchScreenPosCentered(Actor reference, Actor actor) {
		calcCoords(actor, reference, getCenter(reference, v));
		actor.setPosition(v.x, v.y, Align.center);
	}

	public static void centerOrigin(Actor actor) {
		actor.setOrigin(Align.center);
	}

	/**
	 * Puts the origin at the center of the stage.
	 */
	public static void centerScreenOrigin(Actor actor, Stage stage) {
		Vector3 center = stage.getCamera().position;
		actor.stageToLocalCoordinates(v.set(center.x, center.y));
		actor.setOrigin(v.x, v.y);
	}

	public static void centerOnParent(Actor actor) {
		Group parent = actor.getParent();
		actor.setPosition(parent.getWidth() / 2, parent.getHeight() / 2, Align.center);
	}

	public static void centerOnStage(Actor actor) {
		Stage stage = actor.getStage();
		translate(null, actor.getParent(), v.set(stage.getWidth() / 2, stage.getHeight() / 2));
		actor.setPosition(v.x, v.y, Align.center);
	}

	public static void fillParent(Actor actor) {
		Group parent = actor.getParent();
		actor.setBounds(0, 0, parent.getWidth(), parent.getHeight());
	}

	/**
	 * The stage's world as its camera shows it, which is centred on the camera (not on 0, 0).
	 */
	public static void fillStage(Actor actor) {
		Stage stage = actor.getStage();
		Vector3 center = stage.getCamera().position;
		setStageBounds(actor, new RectFloat(center.x - stage.getWidth() / 2, center.y - stage.getHeight() / 2, stage.getWidth(), stage.getHeight()));
	}

	public static void fillScreen(Actor actor) {
		setStageBounds(actor, getScreenBounds(actor.getStage(), new RectFloat()));
	}

	public static void copySize(Actor source, Actor actor) {
		actor.setSize(source.getWidth(), source.getHeight());
	}

	/**
	 * Spreads image over the part of the bar from start to end (0..1), keeping its own height.
	 */
	public static void wrapProgressRegion(Actor image, ProgressBar bar, float start, float end) {
		RectFloat rc = getProgressRegion(image, bar, start, end);
		image.setBounds(rc.x, rc.getCenterY() - image.getHeight() / 2, rc.w, image.getHeight());
	}

	/**
	 * Fills the part of the bar from start to end (0..1) with image.
	 */
	public static void fillProgressRegion(Actor image, ProgressBar bar, float start, float end) {
		setBounds(image, getProgressRegion(image, bar, start, end));
	}

	static RectFloat getProgressRegion(Actor image, ProgressBar bar, float start, float end) {
		float w = bar.getWidth();
		RectFloat rc = new RectFloat(w * start, 0, w * (end - start), bar.getHeight());
		return translate(bar, image.getParent(), rc);
	}

	// -- tree --

	public static void addAfter(Actor after, Actor actor) {
		after.getParent().addActorAfter(after, actor);
	}

	public static void addBefore(Actor actor, Actor before) {
		before.getParent().addActorBefore(before, actor);
	}

	/**
	 * Puts actor in the place and bounds of old, which leaves its parent.
	 */
	public static void replace(Actor old, Actor actor) {
		setBounds(actor, old);
		addAfter(old, actor);
		old.remove();
	}

	/**
	 * Whether ancestor holds actor; false when either is missing (a hit on nothing, a view not shown).
	 */
	public static boolean isAncestor(Actor actor, Actor ancestor) {
		return actor != null && ancestor != null && actor.isDescendantOf(ancestor);
	}

	/**
	 * The actor itself or its nearest ancestor of the type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T findAnecestor(Class<T> type, Actor actor) {
		for (Actor a = actor; a != null; a = a.getParent()) {
			if (type.isInstance(a)) {
				return (T) a;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T findDescendant(Class<T> type, Group group, boolean recursive) {
		for (Actor child : group.getChildren()) {
			if (type.isInstance(child)) {
				return (T) child;
			}
			if (recursive && child instanceof Group) {
				T result = findDescendant(type, (Group) child, true);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Follows the names down the tree, each searched below the previous.
	 */
	public static Actor findActor(String[] names, Group parent) {
		Actor actor = parent;
		for (String name : names) {
			if (!(actor instanceof Group)) {
				return null;
			}
			actor = ((Group) actor).findActor(name);
		}
		return actor;
	}

	public static Dialog findParentDialog(Actor actor) {
		return findAnecestor(Dialog.class, actor);
	}

	public static void hideParentDialog(Actor actor) {
		Dialog dialog = findParentDialog(actor);
		if (dialog != null && dialog.getStage() != null) {
			dialog.hide();
		}
	}

	/**
	 * Calls back on the actor and its descendants, depth first, until the callback answers true.
	 */
	public static boolean traverse(Actor actor, Callable.CRP<Boolean, Actor> callback) {
		if (Boolean.TRUE.equals(callback.call(actor))) {
			return true;
		}
		if (actor instanceof Group) {
			SnapshotArray<Actor> children = ((Group) actor).getChildren();
			for (int i = 0; i < children.size; i++) {
				if (traverse(children.get(i), callback)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void traverse(Actor actor, final Callable.CP<Actor> callback) {
		traverse(actor, new Callable.CRP<Boolean, Actor>() {

			@Override
			public Boolean call(Actor a) {
				callback.call(a);
				return null;
			}
		});
	}

	// -- state --

	public static void setVisible(Actor actor, boolean visible) {
		if (actor != null) {
			actor.setVisible(visible);
		}
	}

	public static void setVisible(Array<? extends Actor> actors, boolean visible) {
		for (Actor actor : actors) {
			setVisible(actor, visible);
		}
	}

	public static void show(boolean visible, Actor... actors) {
		for (Actor actor : actors) {
			setVisible(actor, visible);
		}
	}

	public static void showChildren(Group group, boolean visible) {
		for (Actor child : group.getChildren()) {
			child.setVisible(visible);
		}
	}

	public static void setText(Label label, CharSequence text) {
		if (label != null) {
			label.setText(text);
		}
	}

	public static void clear(Label label) {
		label.setText("");
	}

	public static void setAlpha(Actor actor, float alpha) {
		actor.getColor().a = alpha;
	}

	public static void setDebug(Actor actor, boolean debug) {
		if (actor instanceof Group) {
			((Group) actor).setDebug(debug, true);
		} else {
			actor.setDebug(debug);
		}
	}

	/**
	 * Drops the actions and puts color, scale, rotation, visibility and touchability back.
	 */
	public static void resetActor(Actor actor) {
		actor.clearActions();
		actor.setColor(Color.WHITE);
		actor.setScale(1);
		actor.setRotation(0);
		actor.setVisible(true);
		actor.setTouchable(Touchable.enabled);
	}

	/**
	 * Glyphs of the label's current layout.
	 */
	public static int getLabelGlyphLength(Label label) {
		int n = 0;
		for (GlyphLayout.GlyphRun run : label.getGlyphLayout().runs) {
			n += run.glyphs.size;
		}
		return n;
	}

	/**
	 * Alignment named as in Align ("left", "topRight"...); def for another name.
	 */
	public static int getAlign(String name, int def) {
		try {
			return Align.class.getField(name).getInt(null);
		} catch (Exception e) {
			return def;
		}
	}

	// -- actions --

	/**
	 * Acts the actor until its actions are done.
	 */
	public static void actWhileHasActions(Actor actor) {
		for (int i = 0; i < ACT_MAX && actor.hasActions(); i++) {
			actor.act(1);
		}
	}

	/**
	 * Adds the action the expression gives; GdxEvalActor reads the actor meanwhile.
	 */
	public static void addAction(Actor actor, Xpr action) {
		GdxEvalActor.actor = actor;
		try {
			actor.addAction(GdxHelper.<Action> eval(action));
		} finally {
			GdxEvalActor.actor = null;
		}
	}

	public static void addAction(Xpr action, Actor actor) {
		addAction(actor, action);
	}

	/**
	 * Runs the running actions scale times as fast.
	 */
	public static void timeScaleActions(Actor actor, float scale) {
		Array<Action> actions = new Array<Action>(actor.getActions());
		for (Action action : actions) {
			// kept from going back to its pool when removed
			action.setPool(null);
			actor.removeAction(action);
			actor.addAction(Actions.timeScale(scale, action));
		}
	}

	public static void fade(Actor actor, boolean show, float duration) {
		actor.clearActions();
		if (show) {
			actor.setVisible(true);
			actor.addAction(Actions.fadeIn(duration));
		} else {
			actor.addAction(Actions.sequence(Actions.fadeOut(duration), Actions.visible(false)));
		}
	}

	public static void fade(Actor actor, boolean show) {
		fade(actor, show, FADE_DURATION);
	}

	/**
	 * A menu of the items that the anchor's click shows and hides above it on the stage; a click on
	 * an item hides it.
	 */
	public static Table createPopupMenu(final Button anchor, Button... items) {
		final Table menu = new Table();
		ClickListener hide = new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				menu.setVisible(false);
			}
		};
		for (Button item : items) {
			menu.add(item).fill().row();
			item.addListener(hide);
		}
		menu.pack();
		menu.setVisible(false);
		anchor.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (menu.getStage() == null) {
					anchor.getStage().addActor(menu);
				}
				translate(anchor, menu.getParent(), v.set(0, anchor.getHeight()));
				menu.setPosition(v.x, v.y);
				menu.setVisible(!menu.isVisible());
				menu.toFront();
			}
		});
		return menu;
	}
}

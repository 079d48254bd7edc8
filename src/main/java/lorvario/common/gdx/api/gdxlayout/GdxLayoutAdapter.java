/*
 * Tracks which laid-out actors are anchored to screen edges or fitted to the screen, and keeps
 * them placed as the window changes. When an actor is built from a definition with anchors or fit,
 * an ActorAnchors entry is stored. Once the whole layout exists, each anchored edge's distance to
 * a reference area is measured a single time. On resize, or when a view is shown, the visible area
 * is recomputed and those distances are restored down the actor tree. It also builds stages whose
 * world size follows the window's aspect ratio, lists the anchors in an HTML table, and shares
 * scratch rectangles and points as fields, so calls must not overlap.
 */
package lorvario.common.gdx.api.gdxlayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.FitViewportAsync;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.WeakHashMap;

import lorvario.common.api.layout.LayoutApi;
import lorvario.common.api.layout.LayoutEvent;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxContextGameEventType;
import lorvario.common.gdx.api.gdxlayout.model.ActorDef;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.GdxViewApiEvent;
import lorvario.common.gdx.util.ActorFilter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Definition;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

@Bean(singleton = true)
public class GdxLayoutAdapter extends BindableImpl<GdxLayoutApi> implements HttpProcessor {

	/**
	 * Keys are held weakly, so an entry goes away once its actor is otherwise unreachable; the
	 * value points back only through a WeakReference so it does not keep its own key alive.
	 */
	public final WeakHashMap<Actor, ActorAnchors> actorAnchors = new WeakHashMap<>();
	
	@Autowired
	public GdxContextGame game;
	
	@Autowired
	public ScreenApi screenApi;
	
	/**
	 * Reused finder; onLayoutApiEvent sets its name to the reference actor's name before each
	 * search.
	 */
	ActorFilter filter = new ActorFilter();

	/**
	 * Name of the optional actor in a layout whose bounds act as the reference area when offsets
	 * are measured.
	 */
	static final String SCREEN_BOUNDS_ACTOR_NAME = "screenBounds";
	
	/**
	 * Lets other code create stages that already have this adapter's viewport sizing.
	 */
	public final Callable.CR<Stage> stageFactory = new Callable.CR<Stage>() {
		@Override
		public Stage call() {
			return createStage();
		}
	};

	/**
	 * Scratch objects reused across calls instead of allocating per actor; screenBounds holds the
	 * reference area found during one LayoutCreated event.
	 */
	Vector2 v = new Vector2();
	RectFloat rc = new RectFloat();
	PointFloat pt = new PointFloat();
	RectFloat screenBounds = new RectFloat();
	PointFloat screenPt = new PointFloat();
	PointFloat actorPt = new PointFloat();
	
	/**
	 * Works out the visible part of the stage by converting two opposite corners of the viewport's
	 * screen rectangle into stage coordinates, then anchors the actor and its whole subtree to
	 * that area.
	 */
	public void applyAnchors(Actor actor) {
		Stage stage = actor.getStage();
		// With assertions off, an actor that is not on a stage is skipped without any effect.
		assert stage != null;
		if (stage != null) {
			Viewport viewport = stage.getViewport();
			RectFloat screenBounds = new RectFloat();
			ActorHelper.getScreenBounds(stage, screenBounds);
			v.set(viewport.getScreenX(), viewport.getScreenY());
			stage.screenToStageCoordinates(v);
			float x = v.x;
			float y = v.y;
			v.set(viewport.getScreenX() + viewport.getScreenWidth(), viewport.getScreenY() + viewport.getScreenHeight());			
			stage.screenToStageCoordinates(v);
			screenBounds.setDiagonal(x, y, v.x, v.y);
			if (log.isDebugEnabled()) {
				log.debug("applyAnchors, actor=%s, screenBounds=%s", actor.getName(), screenBounds);
			}
			applyAnchors(actor, screenBounds);
		}
	}

	/** old state */
	RectFloat rcBefore = new RectFloat();
	/** new state */
	RectFloat rcAfter = new RectFloat();
	
	 /**
	  * Recursive pass: for an entry with edge anchors, each anchored edge is moved to the area's
	  * matching edge minus its stored offset; with fit, the actor is centred in the area and
	  * uniformly scaled instead; children are visited whether or not the actor itself had an
	  * entry.
	  */
	 void applyAnchors(Actor actor, RectFloat screenBounds) {
		// Listeners may narrow the bounds for this actor; its children start from the given ones.
		GdxLayoutEvent.ActorAnchorsPayload payload = new GdxLayoutEvent.ActorAnchorsPayload();
		payload.actor = actor;
		payload.screenBounds.set(screenBounds);
		model.events.fireEvent(GdxLayoutEvent.beforeApplyingActorAnchors, payload);
		ActorAnchors anchors = actorAnchors.get(actor);
		if (anchors != null) {
			RectFloat actorScreenBounds = payload.screenBounds;
			if (log.isDebugEnabled()) {
				log.debug("applyAnchors, actor=%s", actor.getName());
			}
			Group root = actor.getStage().getRoot();
			ActorHelper.getStageBounds(actor, rcBefore);
			if (log.isDebugEnabled()) {
				log.debug("old stage bounds=%s", rcBefore);
			}
			
			rcAfter.set(rcBefore);
			// When fit is set the dirs are ignored; offsets must already have been filled by
			// initActorAnchor, in the same order as dirs.
			if (anchors.dirs != null && !anchors.fit) {
				int i = 0;
				for (Dir dir : anchors.dirs) {
					actorScreenBounds.getPoint(dir, pt);
					boolean horz = dir.isHorz();
					float v = horz ? pt.x : pt.y;
					float offset = anchors.offsets[i++];
					// Offsets were measured as vx or vy times (area edge minus actor edge), so for
					// a unit component the edge keeps its gap: area edge 800 and actor edge 780
					// give offset vx·20, and after a resize moving the area edge to 900 the edge
					// lands at 900 − vx·vx·20 = 880.
					rcAfter.setEdgePos(dir, v - (horz ? dir.vx : dir.vy) * offset, horz ? anchors.resizeX : anchors.resizeY);
				}
				if (log.isDebugEnabled()) {
					log.debug("new stage bounds=%s", rcAfter);
				}
				// The rectangle was computed in the root's stage coordinates; it is mapped into
				// the parent's space before being applied, as actor bounds are relative to the
				// parent.
				ActorHelper.translate(root, actor.getParent(), rcAfter);
				ActorHelper.setBounds(actor, rcAfter);
			}
			
			if (anchors.fit) {
				// The smaller ratio makes the whole actor fit without distortion: area 1000x600
				// and actor 500x400 give sx 2, sy 1.5, s 1.5. A zero-sized actor makes these
				// ratios infinite or NaN.
				float sx = actorScreenBounds.w / rcBefore.w;
				float sy = actorScreenBounds.h / rcBefore.h;
				float s = Math.min(sx, sy);
				
				float centerX = actorScreenBounds.getCenterX();
				float centerY = actorScreenBounds.getCenterY();
				rcAfter.moveCenterTo(centerX, centerY);
				ActorHelper.translate(root, actor.getParent(), rcAfter);
				rcAfter.scaleFromCenter(s);
				float x = rcAfter.x;
				float y = rcAfter.y;
				
				if (log.isDebugEnabled()) {
					log.debug("apply move/scale, x=%.2f, y=%.2f, sx=%.2f, sy=%.2f, s=%.2f", x, y, sx, sy, s);
				}
				actor.setPosition(x, y);
				actor.setScale(s);
			}
		}
		
		if (actor instanceof Group) {
			Group group = (Group) actor;
			for (Actor child : group.getChildren()) {
				applyAnchors(child, screenBounds);
			}
		}
		// Fired after the whole subtree is placed, with the same payload, including any bounds
		// narrowed by listeners.
		model.events.fireEvent(GdxLayoutEvent.afterApplyingActorAnchors, payload);
	}
	
	/**
	 * Sizes the world to the game's design size, using the async fit viewport when textures load
	 * asynchronously, then adjusts it to the current window right away.
	 */
	public Stage createStage() {
		ScalingViewport viewport = Definition.IS_TEXTURE_LOAD_ASYNC ? new FitViewportAsync(game.info.width, game.info.height) : new FitViewport(game.info.width, game.info.height);
		Stage stage = new Stage(viewport, GdxHelper.batch) {
			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return super.mouseMoved(screenX, screenY);
			}
		};
		updateViewport(stage);
		return stage;
	}
	
	/**
	 * Sets the screen API's updateViewportDisabled flag; viewport updates on resize are made by
	 * onGameEvent instead.
	 */
	@Override
	public void init() {
		super.init();
		screenApi.updateViewportDisabled = true;		
	}
	
	/**
	 * Measures each anchored actor a single time while walking the whole subtree: the actor's
	 * bounds relative to rootActor are compared with the reference area's edges to give one offset
	 * per direction. Fit entries get no offsets, only the initialized flag.
	 */
	void initActorAnchor(Actor rootActor, RectFloat screenBoundsRootActor, Actor actor) {
		ActorAnchors anchors = actorAnchors.get(actor);
		if (anchors != null && !anchors.initialized) {
			if (log.isDebugEnabled()) {
				log.debug("initActorAnchor, actor=%s", actor.getName());
			}
			ActorHelper.getBounds(actor, rootActor, rc);
			if (!anchors.fit) {
				// A non-fit entry is only created with non-null dirs, and the initialized flag
				// keeps this branch from running twice, so offsets are still unset here.
				assert anchors.offsets == null;
				float[] offsets = new float[anchors.dirs.length];
				anchors.offsets = offsets;
				int i = 0;
				Dir[] dirs = anchors.dirs;				
				// Without a reference actor the offsets stay zero, so anchored edges later snap
				// onto the visible area's edges.
				if (screenBoundsRootActor != null) {
					for (Dir dir : dirs) {
						screenBoundsRootActor.getPoint(dir, screenPt);
						rc.getPoint(dir, actorPt);
						if (dir.isHorz()) {
							offsets[i++] = dir.vx * (screenPt.x - actorPt.x);
						} else {
							offsets[i++] = dir.vy * (screenPt.y - actorPt.y);
						}						
					}
				}
				// Each axis flag needs both of its opposite sides: dirs {W, E} gives resizeX true
				// and resizeY false.
				anchors.resizeX = LangHelper.contains(dirs, Dir.W) && LangHelper.contains(dirs, Dir.E);
				anchors.resizeY = LangHelper.contains(dirs, Dir.N) && LangHelper.contains(dirs, Dir.S);
			}
			anchors.initialized = true;
		}
		if (actor instanceof Group) {
			Group group = (Group) actor;
			for (Actor a : group.getChildren()) {
				initActorAnchor(rootActor, screenBoundsRootActor, a);
			}			
		}
	}

	
	/**
	 * On resize the current screen's stage gets its viewport updated before anchors are reapplied
	 * from its root, because applyAnchors reads the viewport's screen rectangle; the overlay stage
	 * only gets the viewport update.
	 */
	@Bind("game.events")
	public void onGameEvent(PayloadEvent e) {
		GdxContextGameEventType type = e.getType(); 
		switch (type) {
		
		case resize:
			Screen screen = screenApi.getScreen();
			if (screen != null) {
				Stage stage = screen.stage;
				updateViewport(stage);
				applyAnchors(stage.getRoot());
			}
			updateViewport(screenApi.overlayStage);
			break;
		}
	}
	
	/**
	 * Records anchor settings for each actor built from a definition with anchors or fit; offsets
	 * stay unset until the whole layout exists. A second event for the same actor replaces the
	 * entry and its measured state.
	 */
	@Bind("events")
	public void onGdxLayoutApiEvent(PayloadEvent e) {
		GdxLayoutEvent type = e.getType();
		Actor a;
		switch (type) {
		
		case actorLayoutCreated:
			GdxLayoutApi gdxLayoutApi = e.getPayload();
			ActorDef actorDef = gdxLayoutApi.eventActorDef;
			if (actorDef.anchors != null || actorDef.fit) {
				ActorAnchors actorAnchor = new ActorAnchors();
				a = gdxLayoutApi.eventActor;
				actorAnchor.actor = new WeakReference<Actor>(a);
				actorAnchor.dirs = actorDef.anchors;
				actorAnchor.fit = actorDef.fit;
				actorAnchors.put(a, actorAnchor);
			}
			break;
			
		}
	}
	
	/**
	 * After a whole layout is built, looks for the reference actor in its tree, stops it from
	 * taking input, and takes its bounds relative to the layout root as the area offsets are
	 * measured against.
	 */
	@Bind("layoutApi.events")
	public void onLayoutApiEvent(PayloadEvent e) {
		LayoutEvent type = e.getType();
		switch (type) {

		case LayoutCreated:
			Object o = ((LayoutApi) e.getPayload()).layoutCreateLayout;
			if (o instanceof Actor) {
				Actor a = (Actor) o;
				if (log.isDebugEnabled()) {
					log.debug("LayoutCreated:initAnchors for %s", a.getName());
				}
				RectFloat screenBoundsRootActor = null;
				filter.name = SCREEN_BOUNDS_ACTOR_NAME;
				Actor screenBoundsActor = filter.findFirstInTree(a);
				if (screenBoundsActor != null) {
					// The shared screenBounds field is reused, so the reference area is only valid
					// during this call.
					screenBoundsRootActor = screenBounds;
					screenBoundsActor.setTouchable(Touchable.disabled);
					ActorHelper.getBounds(screenBoundsActor, a, screenBoundsRootActor);
					if (log.isDebugEnabled()) {
						log.debug("screenBounds=%s", screenBoundsRootActor);
					}
				}
				initActorAnchor(a, screenBoundsRootActor, a);
			}
			break;

		}
	}
	
	/**
	 * Shown views get anchors applied at once so they match the current viewport; only Actor views
	 * are handled, and they must already be on a stage.
	 */
	@Bind("viewApi.events")
	public void onViewApiEvent(PayloadEvent e) {
		GdxViewApiEvent type = e.getType();
		Actor view;
		switch (type) {
		
		case Show:
			GdxViewApi gdxViewApi = e.getPayload();
			if (gdxViewApi.eventShow) {
				Object v = gdxViewApi.eventView.getView();
				if (v instanceof Actor) {
					view = (Actor) v;
					applyAnchors(view);
				}
			}
			break;
			
		}
	}
	
	/**
	 * No request handling; this processor only contributes output.
	 */
	@Override
	public void processRequest(HttpRequest httpRequest) {
	}
	
	/**
	 * Writes one table row per anchor entry, sorted case-insensitively by actor name; values are
	 * copied into an Array first because the map's values cannot be sorted in place.
	 */
	@Override
	public void processResponse(HttpResponse httpResponse, HtmlWriter writer) {
		writer.h3("actorAnchors");
		Array<ActorAnchors> l = LangHelper.array();
		for (ActorAnchors v : actorAnchors.values()) {
			l.add(v);
		}
		l.sort(new Comparator<ActorAnchors>() {
			@Override
			public int compare(ActorAnchors a, ActorAnchors b) {
				assert a != null;
				assert b != null;
				assert a.actor.get() != null;
				assert b.actor.get() != null;
				return StringHelper.compareIgnoreCase(a.actor.get().getName(), b.actor.get().getName());
			}
		});
		
		writer.tableHeader("actor", "dirs", "offsets", "resizeX", "resizeY", "fit");
		for (ActorAnchors v : l) {
			writer.tr().td(v.actor.get().getName()).
				td(StringHelper.toString(v.dirs)).
				td(StringHelper.toString(v.offsets, 0)).
				td(v.resizeX).
				td(v.resizeY).
				td(v.fit).
				endTr();
		}
		writer.endTable();
	}	

	/**
	 * Keeps one design dimension and derives the other from the window's aspect ratio, capped by
	 * maxRatio when it is non-zero, so the world follows the window's shape up to that cap.
	 */
	public void updateViewport(Stage stage) {
		
		// The worldWidth and worldHeight values define the world that will be shown on the screen, and will be scaled as needed to fill the application size.
		float worldWidth;
		float worldHeight;
		float defWidth = game.info.width;
		float defHeight = game.info.height;
		
		// Screen width and height in pixels
		Graphics g = Gdx.graphics;
		int width = g.getWidth();
		int height = g.getHeight();
		
		// A zero height gives an infinite ratio, or NaN when the width is zero too; maxRatio caps
		// only the infinite case.
		float screenRatio = (float) width / (float) height;
		
		worldWidth = defWidth;
		worldHeight = defHeight;
		
		boolean keepWidth = game.info.keepWidth;
		float lr = screenRatio;
		float mr = game.info.maxRatio;
		
		// ratio is capped by maxRatio when one is set
		if (mr != 0) {
			lr = Math.min(lr, mr);
		}
		
		// Example: design 800x480 in a 1920x1080 window (ratio about 1.78) gives a world of
		// 853x480 when keeping height, 800x450 with keepWidth, and 768x480 if maxRatio is 1.6.
		if (keepWidth) {
			worldHeight = defWidth / lr;
		} else {
			worldWidth = defHeight * lr;
		}

		if (log.isDebugEnabled()) {
			log.debug("updateViewport, graphicsSize=%d x %d, graphicsRatio=%.2f, defaultSize=%.0f x %.0f, viewportSize=%.0f x %.0f", width, height, screenRatio,
					defWidth, defHeight, worldWidth, worldHeight);
		}
		
		Viewport viewport = stage.getViewport();
		viewport.setWorldSize(worldWidth, worldHeight);
		viewport.update(width, height);
		Group rootGroup = stage.getRoot();
		// The root group stays at the design size at the origin, so layouts are positioned in
		// design coordinates even when the world is larger.
		rootGroup.setSize(defWidth, defHeight);
		rootGroup.setPosition(0, 0);
		if (log.isDebugEnabled()) {
			log.debug("updateViewport, rootBounds=%.0f, %.0f, %.0f x %.0f", rootGroup.getX(), rootGroup.getY(), rootGroup.getWidth(), rootGroup.getHeight());
		}
	}

}

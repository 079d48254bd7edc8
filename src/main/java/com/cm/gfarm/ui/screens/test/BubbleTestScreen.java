/*
 * Test screen for a single bubble renderer. It builds one button per BubbleInfo, labelled with its
 * id. A click binds the bubble to that info, fades it in, and copies its bounding polygon's bounds
 * onto a debug-outlined actor whose bounds the ActorControlsView can edit. Clicks on the container
 * are mapped into the bubble actor's coordinates and hit-tested, and the result is printed.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleState;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.api.screen.impl.debug.ActorControlsView;
import lorvario.common.gdx.api.screen.impl.debug.SelectScreen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;

@Layout
public class BubbleTestScreen extends GenericTestScreen {

	@Autowired
	public RenderableActor actor;

	@Autowired
	public BubbleRendererAdapter bubble;
	
	@Autowired
	public GdxContextGame game;

	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	public ActorControlsView boundsControls;
	
	/**
	 * One scratch rectangle is reused for every bounds update, so no new RectFloat is made per
	 * selection.
	 */
	private static final RectFloat boundsRect = new RectFloat();

	public final Table container = new Table();
	public final Actor center = new Actor();
	public final Actor bounds = new Actor();
	
	public final Table bubblesTable = new Table();
	
	@Override
	public void init() {
		super.init();

		// The RenderableActor draws the bubble's spine renderer, which ties the actor's local
		// coordinates to the space that hitTest is later given.
		actor.bind(bubble.spineRenderer);

		boundsControls.bind(bounds);
		
		ActorHelper.setDebug(center, true);
		ActorHelper.setDebug(bounds, true);
		
		Skin skin = graphicsApi.getSystemSkin();
		
		bubble.setTime(game.time);
		Callable.CP<BubbleInfo> bindCallable = new Callable.CP<BubbleInfo>() {
			@Override
			public void call(BubbleInfo bubbleInfo) {
				bubble.bind(bubbleInfo);
				bubble.setBubbleState(BubbleState.fadeIn);

				// The bounds are computed only after bind and setBubbleState, so they reflect the
				// newly chosen bubble.
				Polygon polygon = bubble.calculateBoundingPolygon();
				// On a null polygon the bounds actor keeps whatever bounds the previous selection
				// gave it.
				if (polygon != null){
					polygon.getBounds(boundsRect);
					ActorHelper.setBounds(bounds, boundsRect);
				}
				
			}
		};
		
		Callable.CRP<String, BubbleInfo> textCallable = new Callable.CRP<String, BubbleInfo>() {
			@Override
			public String call(BubbleInfo object) {
				return object.id;
			}
		};
		
		SelectScreen.createButtons(zooViewApi.bubbleInfos.getList(), bubblesTable, bindCallable, textCallable, skin);
		// Makes the container itself touchable so the ClickListener receives clicks on it.
		container.setTouchable(Touchable.enabled);
		container.addListener(new ClickListener(){

			final Vector2 v2 = new Vector2();
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				v2.set(x, y);
				// Converts the click from container-local to stage coordinates, then into the
				// actor's local space, so hitTest gets a point in the bubble's frame.
				container.localToStageCoordinates(v2);
				actor.stageToLocalCoordinates(v2);
				AbstractEntity.out(bubble.hitTest(v2.x, v2.y));
			}
			
		});
		
	}

}

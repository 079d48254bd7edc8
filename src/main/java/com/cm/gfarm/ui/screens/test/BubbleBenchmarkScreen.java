/*
 * Stress-renders two spine bubbles. init makes an anonymous Group the screen's view, then binds
 * each adapter to a different BubbleInfo in fade-in state on the game clock. Each time the group
 * draws, it renders the pair 100 times at random spots, 200 bubble renders per frame.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleState;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;

import java.util.List;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.context.annotations.Autowired;

public class BubbleBenchmarkScreen extends GenericTestScreen {

	@Autowired
	public BubbleRendererAdapter bubble1;

	@Autowired
	public BubbleRendererAdapter bubble2;
	
	@Autowired
	public GdxContextGame game;

	@Autowired
	public ZooViewApi zooViewApi;
	
	final Group group = new Group() {

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The render context is shared, so it must point at the batch handed to this draw
			// before any bubble renders through it.
			GdxRenderContext renderContext = RenderableActor.renderContext;
			renderContext.batch = batch;
			for (int i = 0; i < 100; i++) {
				render(renderContext, bubble1);
				render(renderContext, bubble2);
			}
		}

		void render(GdxRenderContext renderContext, BubbleRendererAdapter bubble) {
			// Math.random() is in [0,1), so x and y each fall in [0,500); setToTranslation
			// replaces the previous offset instead of adding to it.
			bubble.spineRenderer.transform.setToTranslation((float) Math.random() * 500f, (float) Math.random() * 500f);
			bubble.spineRenderer.render(renderContext);
		}
		
	};
	
	@Override
	public void init() {
		super.init();

		setView(group);
		
		List<BubbleInfo> infos = zooViewApi.bubbleInfos.getList();
		
		// The list needs at least five entries, because index 4 is the fifth one.
		BubbleInfo info = infos.get(4);
		bubble1.setTime(game.time);
		bubble1.bind(info);
		bubble1.setBubbleState(BubbleState.fadeIn);
		
		info = infos.get(1);
		
		bubble2.setTime(game.time);
		bubble2.bind(info);
		bubble2.setBubbleState(BubbleState.fadeIn);
		
	}

}

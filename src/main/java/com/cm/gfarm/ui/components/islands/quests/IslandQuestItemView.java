/*
 * Renders one sub-quest row. Bindings fill the task text, the reward list and the fulfilled
 * marker. onBind sets the tick from the current claimed flag, stops the reward list from
 * scrolling, and hides the extra stripe on the last quest. When claimed changes later,
 * onClaimedChange shows the tick and grows the stripe from zero width to its full size over one
 * second. While the quest is claimed, the grayed group draws its children through a grayscale
 * shader.
 */
package com.cm.gfarm.ui.components.islands.quests;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuestReward;
import com.cm.gfarm.ui.components.common.TickActor;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.Shaders;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindVisible;

@Layout
public class IslandQuestItemView extends ModelAwareGdxView<IslandQuest> {

	@GdxLabel
	@Bind(value = "taskMessage")
	public Label task;

	@Autowired
	public TickActor miscFulfillTick;
	
	@BindVisible(@Bind("fulfilled"))
	public Group fulfilled = new Group();
	

	@Autowired
	@Bind("rewards")
	public RegistryScrollAdapter<IslandQuestReward, IslandQuestItemRewardView> rewards;
	
	public Actor stripe;
	public Actor stripeAdd;

	public final Group grayed = new Group() {
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The grayscale shader is swapped in only while this group's children draw, and the
			// previous shader is put back afterwards so actors drawn later keep their own shading.
			if (model.claimed.getBoolean()) {
				ShaderProgram shader = Shaders.getGrayscaleLuminosity();
				ShaderProgram previous = batch.getShader();
				batch.setShader(shader);
				super.draw(batch, parentAlpha);
				batch.setShader(previous);
			} else {
				super.draw(batch, parentAlpha);
			}
		}
	};

	
	@Override
	protected void onBind(IslandQuest model) {
		super.onBind(model);
		
		rewards.scroll.disableScroll();
		miscFulfillTick.show(model.claimed.getBoolean(), false);
		stripeAdd.setVisible(!model.isLast());
		
	}


	@BindMethodHolder(
		invokeOnBind = false,
		value = 
		@Bind("claimed")
	)
	public void onClaimedChange() {
		miscFulfillTick.show(true);
		// The laid-out size is read before the width is zeroed, because it becomes the target of
		// the one-second grow action.
		float width = stripe.getWidth();
		float height = stripe.getHeight();
		stripe.setWidth(0);
		stripe.addAction(Actions.sizeTo(width, height, 1));
	}	
	
}

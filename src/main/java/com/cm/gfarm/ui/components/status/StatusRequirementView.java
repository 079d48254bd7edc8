/*
 * A scene2d view bound to a StatusRequirement model, wiring its completion and description labels
 * and the fulfilled image through Bind annotations; the image is bound for visibility rather than
 * content. The completion label's binding name matches getCompletionText, which reads straight
 * from the model. onBind hands the model's completed field to registerUpdate and onUnbind hands
 * the same field to unregisterUpdate, so the two calls stay paired for every bind cycle.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.status.StatusRequirement;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class StatusRequirementView extends ModelAwareGdxView<StatusRequirement> {

	
	@GdxLabel
	@Bind(value = "completionText")
	public Label completion;

	@Bind(value = "description")
	public Label description;
	
	@Autowired
	public GraphicsApi graphicsApi;
	
	@Autowired
	public ZooViewApi zooViewApi;

	@Bind(bindVisible = true, value = "fulfilled")
	public final Image fulfilled = new Image();
	
	
	public CharSequence getCompletionText() {
		return model.getCompletionText();
	}
	
	@Override
	protected void onBind(StatusRequirement model) {
		super.onBind(model);
			
		registerUpdate(model.completed);
	}

	@Override
	protected void onUpdate(StatusRequirement e) {
		super.onUpdate(e);
	
	}

	@Override
	protected void onUnbind(StatusRequirement model) {
		unregisterUpdate(model.completed);	
		super.onUnbind(model);
	}

}

/*
 * Fills a resource tooltip for a ResourceType. On bind it fires a resourceTooltipShow event on the
 * current player's zoo. It then looks up three localized messages keyed by the constant's name,
 * with no suffix, "desc" and "desc2", for the title, text and description labels.
 */
package com.cm.gfarm.ui.components.islands.tooltip;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.ui.components.PlayerZooView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class IslandHUDTooltip extends ModelAwareGdxView<ResourceType> {

	@GdxLabel
	public Label title;

	@GdxLabel
	public Label text;
	
	@GdxLabel
	public Label description;
	
	
	
	@Override
	protected void onBind(ResourceType model) {
		super.onBind(model);
		
		Player player = PlayerZooView.CURRENT_INSTANCE.getModel();
		// The event fires on every bind, before any label text is set.
		player.zoo.fireEvent(ZooEventType.resourceTooltipShow, model);
		
		String name = model.name();
		String titleText = localApi.getMessage("ResourceType", name);
		String msgText = localApi.getMessage("ResourceType", name, "desc");
		String descText = localApi.getMessage("ResourceType", name, "desc2");

		title.setText(titleText);
		text.setText(msgText);
		description.setText(descText);
	}


}

/*
 * Shows one event reward. onBind makes visible only the icon that matches the reward's resource
 * type, binds the nested object view when the reward carries an object, and decides whether the
 * amount label shows. onUnbind clears actions on the object view's actor and unbinds it before the
 * base unbind runs.
 */
package com.cm.gfarm.ui.components.events.witch.event;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.socialization.AvatarInfo;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EventRewardView extends ModelAwareGdxView<EventReward> {

	@Autowired
	public ObjView objView;
	
	public Actor xpIcon;
	public Actor tokenIcon;
	public Actor moneyIcon;
	public Actor pearlsIcon;
	public Actor piratesCoinIcon;
	
	@Bind("amount")
	public Label amount;

	
	@Override
	protected void onBind(EventReward view) {
		super.onBind(view);

		// Each check is an identity compare on the enum, so at most one icon is visible; a reward
		// with a null resourceType hides all five.
		xpIcon.setVisible(view.resourceType == ResourceType.XP);
		tokenIcon.setVisible(view.resourceType == ResourceType.TOKEN);
		moneyIcon.setVisible(view.resourceType == ResourceType.MONEY);
		pearlsIcon.setVisible(view.resourceType == ResourceType.PEARL);
		piratesCoinIcon.setVisible(view.resourceType == ResourceType.PIRATE_COIN);
		
		ObjInfo obj = view.objInfo;
		if (obj != null) {
			objView.bind(obj);
		}	
		
		// The amount stays visible unless the reward is an avatar with no resource type and an
		// amount of at most 1. For example, a single avatar hides the label, while two avatars
		// show it.
		amount.setVisible(!(view.objInfo instanceof AvatarInfo) || view.resourceType != null || view.amount.get() > 1);
	}
	
	@Override
	protected void onUnbind(EventReward model) {
		objView.getView().clearActions();
		objView.unbindSafe();
		super.onUnbind(model);
	}
	
}

/*
 * Shows one store article. It moves the object's view into a clipping group placed at the objView
 * placeholder, and shows beauty points and price for building rewards. Buying passes the reward to
 * the current pirate event.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.GroupEx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.value.SecuredInt;

@Layout
public class PiratesShopArticleView extends ModelAwareGdxView<EventReward> {
	
	@Autowired @Bind("objInfo")
	public ObjView obj;

	public Actor objView;
	public final Group bpGroup = new Group();
	public Label bpLabel;
	public final Group buyGroup = new Group();
	public Label priceLabel;
	@GdxButton @Click
	public Button buyButton;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	public GroupEx clipGroup = new GroupEx();
	
	@Override
	protected void onBind(EventReward model) {
		super.onBind(model);
		// Emptied first so binding again does not leave an earlier object view inside.
		clipGroup.clear();
		ActorHelper.setBounds(obj.getView(), objView);
		// Inserts the clip group right after the placeholder in its parent's children, so it is
		// drawn above it.
		objView.getParent().addActorAfter(objView, clipGroup);
		// Clipping cuts the object's drawing to the group's bounds.
		clipGroup.clip = true;
		clipGroup.addActor(obj.getView());
		
		obj.getView().setY(0);
	}
	
	@Override
	protected void onUpdate(EventReward model) {
		super.onUpdate(model);
		
		bpGroup.setVisible(false);
		buyGroup.setVisible(false);
		// Both groups stay hidden for a null model or a reward that is not a building.
		if (model != null && model.objInfo instanceof BuildingInfo) {
			BuildingInfo buildingInfo = (BuildingInfo)model.objInfo;
			
			bpLabel.setText(String.valueOf(buildingInfo.beautyPoints));
			bpGroup.setVisible(true);
			
			// The price group appears only for buildings with a price type, showing the value read
			// through SecuredInt.
			if (buildingInfo.priceType != null) {
				priceLabel.setText(String.valueOf(SecuredInt.get(buildingInfo.price)));
				buyGroup.setVisible(true);
			}
		}
		
	}

	public void buyButtonClick() {
		// The current event must be a PirateEvent and the model a PirateEventReward, or the casts
		// fail.
		PirateEvent pirateEvent = (PirateEvent) model.events.currentEvent.get();
		pirateEvent.purchaseStoreReward((PirateEventReward) model);
		hideParentDialog();
	}
	


}

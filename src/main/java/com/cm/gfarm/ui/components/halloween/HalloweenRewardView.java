/*
 * Draws one entry on the Halloween reward track. Bindings show or hide its groups and images from
 * flags on the reward, such as completed, buyable, received or win-task stage. The labels show
 * beauty points and the stage number. On bind, the reward's object view is sized to one of two
 * placeholder actors and placed next to them. The buy button buys the reward and closes the
 * dialog.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class HalloweenRewardView extends ModelAwareGdxView<HalloweenReward> {

	@Bind (bindVisible = true, value = "stageCompleted")
	public final Image fulfilled = new Image();
	
	@Bind (bindVisible = true, value = "decoration")
	public final Group bpGroup = new Group();
	
	@Bind (bindVisible = true, value = "buyable")
	public final Group buyGroup = new Group();
	
	@Bind (bindVisible = true, value = "resourceType")
	public final Group resourceGroup = new Group();
	
	@Bind (bindVisible = true, value = "pendingResource")
	public Image pendingResource = new Image();
	
	@Bind(bindVisible = true, value = "stageInfo.winTask")
	public final Group bgMainGroup = new Group();
	
	@Bind(bindVisible = true, inverse = true, value = "stageInfo.winTask")
	public final Group bgGroup = new Group();
	
	@Autowired
	@Bind("objInfo")
	public ObjView obj;

	@GdxLabel
	@Bind(transform=".bpLabelText", value = ".")
	public Label bpLabel;
	
	@GdxLabel
	@Bind("price")
	public Label priceLabel;

	@Bind (bindVisible = true, value = "received")
	public final Image helix = new Image();
	
	public Actor objView;
	
	@Click
	@GdxButton
	public Button buyButton;
	
	@GdxLabel
	@Bind(transform = ".stageIndexText", value = "stageIndex")
	public Label pumpkinText;
	
	public Actor mainObjView;
	
	@Bind(bindVisible = true, value = "tickVisible")
	public Actor tick;
	
	@GdxLabel
	@Bind("stageInfo.resourceAmount")
	public Label resourceAmount;
	
	@Autowired
    public ZooViewApi zooViewApi;
	
	
	public void buyButtonClick() {
		model.purchase();
		hideParentDialog();
	}
	
	/**
	 * Builds "+N" from the decoration's beauty points, for example "+15", or an empty text when
	 * there is no decoration; the builder comes from clearSB, so it is reused on later calls.
	 */
	public CharSequence getBpLabelText() {
		StringBuilder sb = clearSB();
		HalloweenReward m = model;
		if ((m != null) && (m.decoration != null)) {
			sb.append('+').append(m.decoration.beautyPoints);
		}
		return sb;
	}
	
	/**
	 * Turns the zero-based stage index into a one-based number; an index of -1 gives 0, which
	 * shows as empty text.
	 */
	public CharSequence getStageIndexText() {
		HalloweenReward m = model;
		int idx = m.getStageIndex() + 1;
		return idx <= 0 ? "" : Integer.toString(idx);
	}

	@Override
	protected void onBind(HalloweenReward data) {
		super.onBind(data);
		// Win-task stages take the larger mainObjView bounds for the object view; other stages use
		// objView's bounds.
		ActorHelper.setBounds(obj.getView(), data.stageInfo.winTask ? mainObjView : objView);
		// Inserting the view right after the objView placeholder in the same parent draws it just
		// above the placeholder.
		objView.getParent().addActorAfter(objView, obj.getView());
	}
	
}

package com.cm.gfarm.ui.components.christmas;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.xmas.XmasReward;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ChristmasRewardView extends ModelAwareGdxView<XmasReward> {

	@Autowired
	@Bind("objInfo")
	public ObjView obj;

	public Label amount;

	/**
	 * The amount and the resource's name are shown only for resource rewards. Other types get empty text, so an amount from
	 * an earlier binding does not remain.
	 */
	@Override
	protected void onBind(XmasReward model) {
		super.onBind(model);
		boolean resourceType = model.isResourceType();
		amount.setVisible(resourceType);
		amount.setText(resourceType ? model.resource.amount.get() + " " + model.getObjInfo().getName() : "");
	}


}

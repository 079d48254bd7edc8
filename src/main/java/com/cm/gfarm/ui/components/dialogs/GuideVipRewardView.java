/*
 * One cell of the VIP reward list. It shows an icon and the amount, and resizes the cell to fit
 * the amount text. onBind widens or narrows the view, onUnbind restores the recorded width, and
 * onUpdate chooses the icon source.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;
import com.cm.gfarm.api.zoo.model.vipguidance.ResourceOrFragmentReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
@SuppressWarnings({"rawtypes"})
public class GuideVipRewardView extends ModelAwareGdxView<ResourceOrFragmentReward> {
	
	@Autowired
	@Bind(".objInfo")
	public ObjView obj;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Bind("amount")
	public Label amount;
	
	public final Image objView = new Image();

	// viewWidth is the width before binding, restored on unbind. widthWithoutLabel is that width
	// minus the label's layout width.
	private float viewWidth;
	private float widthWithoutLabel = Float.NaN;
	
	@Override
	protected void onBind(ResourceOrFragmentReward model) {
		super.onBind(model);
		
		Actor view = getView();
		this.viewWidth = view.getWidth();
		// The label width is read before the text changes, so it reflects the layout size.
		// Example: view 200 and label 60 give 140; a glyph width of 30 plus the 25 margin yields
		// 195.
		float amountWidth = this.amount.getWidth();
		this.amount.setText(String.valueOf(model.getAmount()));
		this.amount.layout();
		this.widthWithoutLabel = this.viewWidth - amountWidth;

		float labelWidth = this.amount.getGlyphLayout().width;
		float margin = 25;
		view.setWidth(this.widthWithoutLabel + labelWidth + margin);
	}

	@Override
	protected void onUnbind(ResourceOrFragmentReward model) {
		// The drawable is cleared so that no image from this reward remains after unbind.
		this.objView.setDrawable(GdxHelper.NULL_DRAWABLE);
		getView().setWidth(this.viewWidth);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(ResourceOrFragmentReward model) {
		super.onUpdate(model);
		if (model == null) {
			return;
        }
        this.objView.setScaling(Scaling.fit);
		// For a resource, objView takes obj's view bounds and is inserted just after it in the
		// same parent. For a species fragment, the species image is used. With neither, a
		// random-fragment drawable is used.
		if(model.resource!=null){
			ActorHelper.setBounds(obj.getView(), objView);
			objView.getParent().addActorAfter(objView, obj.getView());
		}
		else if (model.specieInfo != null) {
			zooViewApi.setSpeciesFragmentImage(this.objView, model.specieInfo);
		}
		else {
			zooViewApi.setDrawableForRandomFragment(this.objView);
		}
	}
	
	// Source for obj's ".objInfo" binding: a new ResourceInfo carrying the resource type, or null
	// for fragment rewards.
	public ObjInfo getObjInfo(){
		if(model.resource != null){
			ResourceInfo info = new ResourceInfo();
			info.resourceType = model.resource.getType();
			return info;
		}
		return null;
	}
}

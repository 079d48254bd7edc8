/*
 * Shows a Resource as an icon plus an amount label and arranges them by layoutPolicy at bind time.
 * The center policy measures the text and places icon and label as one block centred in root. The
 * resize policy widens or narrows the whole view to fit the text, and onUnbind restores the width
 * recorded at bind. onUpdate keeps the icon drawable in step with the resource type.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.GroupEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class ResourceAdapter extends ModelAwareGdxView<Resource> {

	@Autowired
	public ZooViewApi zooViewApi;

	@GdxLabel
	@Bind("amount")
	public Label amount;
	
	public final Image image = new Image();
	public final GroupEx root = new GroupEx();
	
	public LayoutPolicy layoutPolicy = LayoutPolicy.resize;
	
	private float viewWidth;
	private float widthWithoutLabel;

	@Override
	protected void onBind(Resource resource) {
		super.onBind(resource);

		switch (layoutPolicy) {
		case center:
			amount.setText(String.valueOf(resource.amount.getLong()));
			
			// re-layout font with 1 line
			amount.layout();
			
			// distribute to center
			float ix = this.image.getWidth();
			// The existing gap between icon and label is kept. Example: root 200, icon 40, gap 10
			// and text 50 give a total of 100, which puts the icon at x=50 and the label at x=100.
			float gap = amount.getX() - (this.image.getX() + ix);
			float total = ix + gap + amount.getGlyphLayout().width;
			float sx = (root.getWidth() - total) / 2;
			this.image.setX(sx);
			amount.setX(sx + ix + gap);
			break;
			
		case resize:
			Group view = (Group) getView();
			if (view != null) {
				// for keep view initial size
				viewWidth = view.getWidth();
				float lw = amount.getWidth();

				amount.setText(String.valueOf(resource.amount.getLong()));

				// re-layout font with 1 line
				amount.layout();
				// The label's old width is taken off the view width, and then the measured text
				// width plus 10 is added. Example: view 150, old label 60 and text 45 give
				// 150-60+45+10 = 145.
				widthWithoutLabel = viewWidth - lw;
				float labelWidth = amount.getGlyphLayout().width;

				view.setWidth(widthWithoutLabel + labelWidth + 10);
			}
			break;
		}
	}
	
	@Override
	protected void onUnbind(Resource resource) {
		Actor view = getView();
		// Only resize changes the width, so only that policy needs the width restored.
		if(view!=null && layoutPolicy == LayoutPolicy.resize){
			view.setWidth(viewWidth);
		}
		super.onUnbind(resource);
	}
	
	@Override
	protected void onUpdate(Resource resource) {
		super.onUpdate(resource);
		if(image!=null){
			image.setVisible(resource != null );
			if(resource != null){
				zooViewApi.setDrawableForEnum(image, resource.getType());
			}
		}
	}

	public static enum LayoutPolicy {
		
		center,
		resize;
		
	}
}

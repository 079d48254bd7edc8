/*
 * Shows a tooltip with a visitor icon and text, and sizes it to fit the text. init measures
 * offsets from the designed layout, and onBind uses them to resize the text, move the background
 * and set the root height. On show, createDialogAction aligns root on screen, shifts it past the
 * nearer screen edge and slides it back. On hide it slides out again by the same distance.
 */
package com.cm.gfarm.ui.components.islands.tooltip;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogEx;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.RectFloat;

@Layout
public class IslandTooltip extends ModelAwareGdxView<TooltipInfo> {

	@Autowired
	public ZooViewApi zooViewApi;
	
	@GdxLabel
	public LabelEx tooltipText;
	
	public Image visitor = new Image();
	
	/**
	 * These are static, so they hold the values from the most recent init and are shared by all
	 * instances.
	 */
	static float bgOffset;
	static float rootOffset;
	static float textMinHeight;
	
	static final Vector2 _v2 = new Vector2();
	
	public Actor bg;
	
	@Override
	public void init() {
		super.init();
		
		tooltipText.fit = false;
		textMinHeight = tooltipText.getHeight();
		bgOffset = ActorHelper.getTop(bg) - ActorHelper.getTop(tooltipText);
		
		// rootOffset is the gap from the top of the text to the top of root, in root's
		// coordinates; onBind adds it back above the resized text to get root's height.
		_v2.set(0, tooltipText.getHeight());
		tooltipText.localToAscendantCoordinates(root, _v2);
		rootOffset = root.getHeight() - _v2.y;
	}
	
	@Override
	protected void onBind(TooltipInfo model) {
		super.onBind(model);
		zooViewApi.setVisitorIcon(model.visitor, visitor);
		
		tooltipText.setText(model.getText());
		tooltipText.layout();
		
		// The height comes from the glyph layout after layout(), but never drops below the
		// designed height: a measured 20 against a designed 40 stays 40.
		float textHeight = tooltipText.getGlyphLayout().height;
		textHeight = Math.max(textMinHeight, textHeight);
		tooltipText.setHeight(textHeight);
		
		float bgTop = ActorHelper.getTop(tooltipText) + bgOffset;
		ActorHelper.setTop(bg, bgTop);
		
		_v2.set(0, tooltipText.getHeight() + rootOffset);
		tooltipText.localToAscendantCoordinates(root, _v2);
		root.setHeight(_v2.y);
		
		ActorHelper.getStageBounds(root, _viewBounds);
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<TooltipInfo, ?> parentView,
			DialogState state) {
		switch (state) {
		case SHOWING:
			parentView.hideOnBack = false;
			parentView.hideOnClickOutside = false;
			parentView.dialog.setModal(false);
			break;
		default:
			break;
		}
	}
	
	void align() {
		// The first call records root's designed bounds. Later calls restore its position and
		// width but keep the height from onBind, so each alignment starts from the same place.
		if (_initialViewBounds.isEmpty()) {
			_initialViewBounds.set(root.getX(), root.getY(), root.getWidth(), root.getHeight());
		} else {
			root.setBounds(_initialViewBounds.x, _initialViewBounds.y, _initialViewBounds.w, root.getHeight());
		}

		
		Float valign = model.valign;
		Float halign = model.halign;
		ActorHelper.getStageBounds(root, _viewBounds);
		ActorHelper.getScreenBounds(root.getStage(), _screenBounds);
		if (valign != null || halign != null) {
			
			if (halign != null)
				_viewBounds.alignHorz(_screenBounds, halign);
			if (valign != null)
				_viewBounds.alignVert(_screenBounds, valign);
			
			
			ActorHelper.setStageBounds(root, _viewBounds);
		}
		
	}

	final static RectFloat _screenBounds = new RectFloat();	
	final static RectFloat _initialViewBounds = new RectFloat();
	
	final static RectFloat _viewBounds = new RectFloat();
	float dy;
	
	@Override
	public Action createDialogAction(DialogEx dialog, boolean shown) {
		float t = dialog.fadeTime;

		if (shown) {
			align();
			// The view starts past the nearer edge. With a screen spanning 0..100 and the view at
			// 70..90, top is 10 and bot is 70, so dy = 100 - 70 = 30 puts the view's bottom at the
			// screen top, and the action moves it back by 30.
			float top = _screenBounds.getMaxY() - _viewBounds.getMaxY();
			float bot = _viewBounds.getMinY() - _screenBounds.getMinY();
			
			if (top < bot) {
				dy = _screenBounds.getMaxY() - _viewBounds.getMinY();			
			} else {
				dy = _screenBounds.getMinY() - _viewBounds.getMaxY();
			}
			root.moveBy(0, dy);
			root.addAction(Actions.moveBy(0, -dy, t, Interpolation.swingOut));
		} else {
			// Hiding moves by the dy stored at show time, back toward the same edge.
			root.addAction(Actions.moveBy(0, dy, t, Interpolation.swingIn));
		}
		
		// The returned action only waits for the fade time while root's own move animates.
		return Actions.delay(t);
	}	
	
}

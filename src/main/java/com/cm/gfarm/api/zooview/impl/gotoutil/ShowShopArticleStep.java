/*
 * Opens a shop article by id in the shop dialog, and only while the zoo is in shop mode. onStart()
 * returns whether the article view was found; outside shop mode it returns false without
 * completing.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.ui.components.shop.ShopArticleView;
import com.cm.gfarm.ui.components.shop.ShopView;

import lorvario.common.gdx.api.screen.DialogView;

/**
 * Shows the Shop Article given by param "id".
 */
public class ShowShopArticleStep extends GoToStep {

	protected static final String PARAM_ARTICLE_ID =  "id";
	
	private String articleId;
	
	@Override
	protected GoToStepParser.GoToStepType gettype() {
		return GoToStepParser.GoToStepType.showShopArticle;
	}

	@Override
	public boolean onStart() {
		ShopArticleView articleView = null;
		// Outside shop mode articleView is still null, so this returns false and the step is not
		// completed.
		if(!mySequence.goToUtil.zooControllerManager.zooMode.is(ZooMode.shop)){
			// Only applicable in ZooMode.shop
			return articleView != null;
		}
		DialogView<?, ?> dialogView = mySequence.goToUtil.zooControllerManager.getZooModeView();
		// The zoo mode view is cast to ShopView, which assumes that shop mode's dialog is a
		// ShopView.
		ShopView shopView = (ShopView) dialogView.view;
		articleView = shopView.showArticle(articleId);		
		// The step completes whether or not the article was found; the return value reports the
		// lookup result.
		mySequence.goToUtil.stepComplete(this);
		return articleView != null;
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onCleanUp() {
		articleId = null;
	}

	@Override
	public boolean applyParameter(String input, String match, Object matchType) {
		boolean result = false;
		if(super.applyParameter(input, match, matchType)){
			if(PARAM_ARTICLE_ID.equals(input)){
				articleId = match;
			} else if (match == null){
				articleId = input;				
			}
			result = true;
		}
		return result;
	}
	
	@Override
	public String toString() {
		return super.toString() + ", articleId="+articleId;
	}
	
}

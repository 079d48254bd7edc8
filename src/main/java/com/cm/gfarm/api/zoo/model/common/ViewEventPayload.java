/*
 * Carries a view, a popup type and a dialog state for a view event; reset nulls all three before
 * the base reset.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.scripts.PopupType;

import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.AbstractEntity;

public class ViewEventPayload extends AbstractEntity {

	public ModelAwareGdxView<?> view;
	public PopupType type;
	public DialogState state;

	@Override
	public void reset() {
		view = null;
		type = null;
		state = null;
		super.reset();
	}
	
}

package com.cm.gfarm.ui.components.toast;

import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

/**
 * A view that a toast adapter moves through the dialog states. It opens where its template, a
 * hidden placeholder in the player zoo view, stands.
 */
public abstract class AbstractToastView<M> extends ModelAwareGdxView<M> {

	public ToastType type;

	public AbstractToastView<?> template;

	public AbstractToastAdapter toastAdapter;

	public DialogState state = DialogState.HIDDEN;

	/**
	 * Toasts with equal keys show the same thing.
	 */
	public abstract int calculateKey();
}

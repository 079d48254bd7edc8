/*
 * Holiday load-progress view whose behaviour comes entirely from AbstractLoadingView.
 */
package com.cm.gfarm.ui.components.loading;

import lorvario.common.api.layout.Layout;

@Layout
public class LoadingViewXmas extends AbstractLoadingView {
}

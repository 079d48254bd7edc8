/*
 * Common base for views bound to an ExpansionManager, giving error dialogs one shared type.
 */
package com.cm.gfarm.ui.components.loading;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.expansion.ExpansionManager;

public class ExpansionManagerBaseView extends ModelAwareGdxView<ExpansionManager> {
}

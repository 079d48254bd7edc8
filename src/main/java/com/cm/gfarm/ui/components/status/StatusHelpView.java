package com.cm.gfarm.ui.components.status;

import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;

/**
 * Help on statuses; its text is in its layout.
 */
@Layout
public class StatusHelpView extends ClosableView<Status> {
}

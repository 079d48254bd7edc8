/*
 * Universal pack reward panel that adds nothing to the shared base layout and behaviour.
 */
package com.cm.gfarm.ui.components.offers.universal;

import lorvario.common.api.layout.Layout;

@Layout
public class UniversalPackDecorationsOnlyRewardsView extends UniversalPackAbstractRewardsView {
}

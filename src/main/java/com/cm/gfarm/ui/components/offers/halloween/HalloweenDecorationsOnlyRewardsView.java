/*
 * Halloween panel chosen when the offer has no resource rewards; it adds nothing to the base.
 */
package com.cm.gfarm.ui.components.offers.halloween;

import lorvario.common.api.layout.Layout;

@Layout
public class HalloweenDecorationsOnlyRewardsView
        extends HalloweenAbstractRewardsView {
}

/*
 * Fills three labels for an UpgradeEffect on each update: the localized message for the effect
 * type and the amounts before and after the upgrade, both formatted by getAmountText.
 */
package com.cm.gfarm.ui.components.buildings.adapters;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeEffect;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public class UpgradeEffectAdapter extends ModelAwareGdxView<UpgradeEffect> {

    @GdxLabel
    public Label name;

    @GdxLabel
    public Label prev;

    @GdxLabel
    public Label next;

    /**
     * Percent types that are not absolute are shown as signed percentages, so 15 gives "+15%", 0
     * gives "0%" and -5 gives "-5%". All other effects show the plain number, for example 15 gives
     * "15".
     */
    CharSequence getAmountText(int amount) {
        StringBuilder sb = clearSB();
        if (model.type.percent && !model.absolute) {
            if (amount > 0) {
                sb.append('+');
            }
            sb.append(amount).append('%');
        } else {
            sb.append(amount);
        }
        return sb;
    }

    @Override
    protected void onUpdate(UpgradeEffect model) {
        super.onUpdate(model);
        // Labels keep their previous text while no model is bound.
        if (model != null) {
            String type = getMessage(model.type);
            name.setText(type);
            prev.setText(getAmountText(model.prevAmount));
            next.setText(getAmountText(model.nextAmount));
        }
    }

}

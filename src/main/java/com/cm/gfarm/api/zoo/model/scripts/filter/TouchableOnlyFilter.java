/*
 * Passes only UI actors whose touchable setting is enabled; disabled and children-only actors
 * fail.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.api.zoo.model.Zoo;

public class TouchableOnlyFilter extends Filter {
    @Override
    public boolean accept(Zoo zoo, Actor actor) {
        return actor.getTouchable() == Touchable.enabled;
    }
}

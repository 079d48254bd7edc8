/*
 * While checked, the button draws itself 10 units higher and paints its child named "icon" white;
 * when unchecked, the icon uses the tint passed to the constructor.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;

public class ShopButton extends ButtonEx {

    private Color tintColor;

    public ShopButton(Color iconTintColor) {
        tintColor = iconTintColor;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Actor icon = findActor("icon");
        int deltaY = 0;
        if (isChecked()) {
            deltaY = 10;
            if (icon != null) {
                icon.setColor(Color.WHITE);
            }
        } else {
            if (icon != null) {
                icon.setColor(tintColor);
            }
        }
        // The y shift is undone right after drawing, so layout and hit testing keep the unshifted
        // position.
        setY(getY() + deltaY);
        super.draw(batch, parentAlpha);
        setY(getY() - deltaY);
    }
}

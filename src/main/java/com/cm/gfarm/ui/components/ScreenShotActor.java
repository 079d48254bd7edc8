/*
 * Actor that draws the previous frame of the screen API's buffer across the stage's screen bounds,
 * so it acts as a frozen screenshot. It does nothing on headless desktop or when the screen API is
 * not using its buffer.
 */
package com.cm.gfarm.ui.components;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.math.RectFloat;

@Bean
public class ScreenShotActor extends Actor {

    @Autowired
    ScreenApi screenApi;

    final RectFloat size = new RectFloat();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible() && !GdxHelper.isHeadlessDesktop()) {
            if (screenApi.useBuffer) {
                Texture texture = screenApi.buffer.prev.getColorBufferTexture();
                ActorHelper.getScreenBounds(getStage(), size);
                // The texture coordinates run from 0 to 1 on both axes, so the whole buffer is
                // stretched over the screen rectangle in size.
                batch.draw(texture, size.x, size.y, size.w, size.h, 0, 0, 1, 1);
            }
        }
    }

    public void setShowScreenShot(boolean value) {
        // The buffer swap stays locked while the screenshot is shown, so prev keeps the captured
        // frame.
        screenApi.buffer.lockSwap(value);
        setVisible(value);
    }

}

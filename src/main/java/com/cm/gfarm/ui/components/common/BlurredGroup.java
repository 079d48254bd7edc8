/*
 * A group that draws its children blurred, using a two-pass separable blur. Children are rendered
 * into one offscreen buffer, blurred horizontally into a second buffer, then blurred vertically
 * onto the current target, with radius as the step size. Buffers are created lazily at screen size
 * and rebuilt when the screen grows. cleanUp frees them.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;

import lorvario.common.gdx.api.render.model.shader.BlurShaders;

public class BlurredGroup extends Group {
    private FrameBuffer blurTargetA, blurTargetB;
    private ShaderProgram shader;
    /**
     * The blur step passed to the shader's dir uniform, first along x and then along y.
     */
    public float radius = 4f;

    public void prepare(){
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        blurTargetA = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);
        blurTargetB = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);

        shader = BlurShaders.getBlurShader();
    }

    public void cleanUp(){
        if (blurTargetA != null) {
            blurTargetA.dispose();
            blurTargetA = null;
            blurTargetB.dispose();
            blurTargetB = null;

            shader = null;
        }
    }

    private void assureBufferSize() {
        // Buffers are rebuilt only when the screen grows; a smaller screen keeps the larger
        // buffers.
        if (blurTargetA.getWidth() < Gdx.graphics.getWidth() || blurTargetA.getHeight() < Gdx.graphics.getHeight()){
            cleanUp();
            prepare();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (shader == null){
            prepare();
        }
        assureBufferSize();

        // The caller's batch is ended so the frame buffers can be bound; it is begun again before
        // the final pass, so the caller gets it back begun.
        batch.end();

        // first pass: draw children onto blurTargetA
        blurTargetA.begin();
        // Clears to a transparent colour so areas without children stay empty.
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();

        super.draw(batch, parentAlpha);

        batch.flush();
        batch.end();
        blurTargetA.end();

        // second pass: blur contents of blurTargetA onto blurTargetB with horizontal shader
        blurTargetB.begin();
        batch.begin();
        ShaderProgram prevShader = batch.getShader();
        batch.setShader(shader);
        shader.setUniformf("dir", radius, 0f);

        Texture bufferTexture = blurTargetA.getColorBufferTexture();
        bufferTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // v runs from 0 to 1, the reverse of a plain texture draw, which undoes the frame buffer's
        // vertical flip.
        batch.draw(bufferTexture, 0, 0, bufferTexture.getWidth(), bufferTexture.getHeight(), 0, 0, 1, 1);
        batch.end();
        blurTargetB.end();

        // third pass: blur contents of blurTargetB onto the current target with vertical shader
        batch.begin();
        shader.setUniformf("dir", 0f, radius);

        bufferTexture = blurTargetB.getColorBufferTexture();
        bufferTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        batch.draw(bufferTexture, 0, 0, bufferTexture.getWidth(), bufferTexture.getHeight(), 0, 0, 1, 1);
        // Restores the previous shader so the caller's later draws are not blurred.
        batch.setShader(prevShader);
    }

}

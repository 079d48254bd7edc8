/*
 * Draws a single textured triangle through a PolygonSprite to test polygon rendering. init makes
 * the screen's view a Group whose draw skips its children and draws only the sprite. That draw
 * casts the batch to PolygonSpriteBatch, so the screen must be drawn with that batch type. The
 * texture's wrap is set to mirrored repeat on both axes, which affects every region that shares
 * the texture.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ShortArray;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.context.annotations.Autowired;

public class PolygonTestScreen extends GenericTestScreen {

    @Autowired
    public BubbleRendererAdapter bubble1;

    @Autowired
    public BubbleRendererAdapter bubble2;

    @Autowired
    public GdxContextGame game;

    PolygonSprite polySprite;

    @Autowired("gfarm>default")
    public TextureRegion textureRegion;

    @Autowired
    public ZooViewApi zooViewApi;
    final Group group = new Group() {

        @Override
        public void draw(Batch batch, float parentAlpha) {
            PolygonSpriteBatch ps = (PolygonSpriteBatch) batch;
            // polySprite is assigned only at the end of init, so the group must not be drawn
            // before init finishes.
            polySprite.draw(ps);
        }
    };

    @Override
    public void init() {
        super.init();
        setView(group);
        
        Texture texture = textureRegion.getTexture();
        texture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

        // Create a polygon region with the known points and the
        // "triangles" determined by the EarClippingTriangulator
        float[] polygonVertices = {0, 0, 500, 0, 0, 500};
        // The vertices are x,y pairs for the corners (0,0), (500,0) and (0,500). Ear clipping one
        // triangle yields a single triangle of three indices.
        ShortArray triangles = new EarClippingTriangulator().computeTriangles(polygonVertices);
        PolygonRegion polygonRegion = new PolygonRegion(textureRegion, polygonVertices, triangles.toArray());

        polySprite = new PolygonSprite(polygonRegion);
    }
}

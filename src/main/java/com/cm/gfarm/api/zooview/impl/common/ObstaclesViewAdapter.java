/*
 * Draws zoo obstacles through the lightweight adapter, taking them from the zoo's obstacle
 * registry and tagging them as OBSTACLE. For each obstacle it picks a tint, adds a pulse, sway and
 * cost tint on island objects, applies the obstacle's own scale, renders, and then restores the
 * renderer's earlier color.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.badlogic.gdx.math.MathUtils;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.RectInt;

public class ObstaclesViewAdapter extends LightweightViewAdapter<Obstacle> {

    @Override
    protected RegistryView<Obstacle> getModelObjects() {
        return zoo.obstacles.obstacles;
    }

    @Override
    protected RenderedObjType getRenderedObjType() {
        return RenderedObjType.OBSTACLE;
    }

    @Override
    public void renderLightweightBuilding(Obstacle obstacle, AbstractGdxRenderer renderer, RenderedObjContext rop) {
        // Tint order: a focused obstacle gets buildingFocusedColor; otherwise, outside islands, an
        // obstacle whose origin cell is an outer tinted cell gets zooOuterAreaObjTintColor and any
        // other gets tintColor; on islands an unfocused obstacle keeps the current color.
        boolean focused = zoo.obstacles.zoo.focus.obstacle.is(obstacle);
        // The saved color is put back after rendering so this obstacle's tint does not stay on the
        // renderer.
        tmpColor.set(renderer.color);
        if (focused) {
            renderer.setColor(zooViewApi.info.buildingFocusedColor);
        } else {
            RectInt bounds = obstacle.bounds;
            if (!zoo.isIsland() && zoo.cells.isOuterTintedCell(bounds.x, bounds.y)) {
                renderer.setColor(zooViewInfo.zooOuterAreaObjTintColor);
            } else if (!zoo.isIsland()) {
                renderer.setColor(tintColor);
            }
        }
        IslandObj islandObj = obstacle.islandObj;
        if (islandObj != null) {
            GdxAffineTransform t = renderer.transform;
            float time = GdxContextGame.instance.time.getTime();
            if (islandObj.selected || islandObj.cost != null) {
                // Pulse factor is 1 + 0.03·sin(5·time), ranging from 0.97 to 1.03 with a period of
                // 2π/5 ≈ 1.26 time units.
                float scale = 1f + MathUtils.sin(time * 5f) * 0.03f;
                t.scale(scale, scale);
            }
            // An island object with a cost gets the outer-area tint, which also overrides the
            // focus color.
            if (islandObj.cost != null) {
                renderer.setColor(zooViewInfo.zooOuterAreaObjTintColor);
            }
            applySway(obstacle, renderer);
        }
        // The obstacle's own scale multiplies any pulse scale already applied.
        if (obstacle.scale != 1f) {
            renderer.transform.scale(obstacle.scale, obstacle.scale);
        }
        renderer.render(rop.context);
        renderer.setColor(tmpColor);
    }
}

/*
 * Compares units and statiks by the squared distance from the centre of their bounds to the
 * viewport centre, in model coordinates. The viewport centre is projected from view to model space
 * once, in onBind. Camera moves after binding are therefore not reflected until the comparator is
 * bound again.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.comparator;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToUtil;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

@Bean(singleton = true)
public class ClosestToViewportCenterComparator extends UnitComparator {
    
    public static final String KEYWORD = "closestToViewportCenter";
    
    /**
     * A separate static instance; its centre fields stay at their default zero until it is bound.
     */
    public static final ClosestToViewportCenterComparator INSTANCE = new ClosestToViewportCenterComparator();
    
    private float viewportCenterXModel;
    private float viewportCenterYModel;
    
    @Override
    public void onBind(GoToUtil model) {
        super.onBind(model);
     
        UnitViewManager unitViewManager = model.getModel().getUnitViewManager();
        RectFloat viewport = unitViewManager.window.viewport;
        float viewportCenterXView = viewport.getCenterX();
        float viewportCenterYView = viewport.getCenterY();
        // The window viewport is in view coordinates; the projector's v2m calls turn its centre
        // into model coordinates so it can be compared with model bounds.
        viewportCenterXModel = unitViewManager.projector.v2mx(viewportCenterXView, viewportCenterYView);
        viewportCenterYModel = unitViewManager.projector.v2my(viewportCenterXView, viewportCenterYView);
    }

    @Override
    public int compare(Unit o1, Unit o2) {
        RectFloat bounds = o1.get(Obj.class).bounds;
        float distFromViewportCenterX = viewportCenterXModel - bounds.getCenterX();
        float distFromViewportCenterY = viewportCenterYModel - bounds.getCenterY();
        // The squared distance is used without a square root, which gives the same ordering.
        // Example: with the centre at (0,0), a unit centred at (3,4) gives 25 and one at (1,1)
        // gives 2, so compare(far, near) returns -1.
        float dist12 = distFromViewportCenterX * distFromViewportCenterX + distFromViewportCenterY * distFromViewportCenterY;
        
        bounds = o2.get(Obj.class).bounds;
        distFromViewportCenterX = viewportCenterXModel - bounds.getCenterX();
        distFromViewportCenterY = viewportCenterYModel - bounds.getCenterY();
        float dist22 = distFromViewportCenterX * distFromViewportCenterX + distFromViewportCenterY * distFromViewportCenterY;
        
        
        // Returns -1 when o1 is farther, so the closer unit ranks higher.
        return dist12 > dist22 ? -1 : (dist12 == dist22 ? 0 : +1);
    }

    @Override
    public int compare(Statik s1, Statik s2) {
        // Statik bounds are integer rectangles, but their centres are used in the same float
        // arithmetic as units.
        RectInt bounds = s1.bounds;
        float distFromViewportCenterX = viewportCenterXModel - bounds.getCenterX();
        float distFromViewportCenterY = viewportCenterYModel - bounds.getCenterY();
        float dist12 = distFromViewportCenterX * distFromViewportCenterX + distFromViewportCenterY * distFromViewportCenterY;
        
        bounds = s2.bounds;
        distFromViewportCenterX = viewportCenterXModel - bounds.getCenterX();
        distFromViewportCenterY = viewportCenterYModel - bounds.getCenterY();
        float dist22 = distFromViewportCenterX * distFromViewportCenterX + distFromViewportCenterY * distFromViewportCenterY;
        
        
        // Returns -1 when s1 is farther, so the closer statik ranks higher, as for units.
        return dist12 > dist22 ? -1 : (dist12 == dist22 ? 0 : +1);
    }
    
    /**
     * Prints as its keyword.
     */
    @Override
    public String toString() {
        return KEYWORD;
    }
}

/*
 * Unit component holding the unit's Box2D object; reset sets that reference back to null.
 */
package lorvario.common.gdx.api.box2d.model.unit;

import lorvario.common.api.unit.impl.AbstractUnitComponent;
import lorvario.common.gdx.api.box2d.model.userdata.Box2DObj;

public class Box2DUnitComponent extends AbstractUnitComponent {

    public Box2DObj obj;

    @Override
    public void reset() {
        super.reset();
        obj = null;
    }

}

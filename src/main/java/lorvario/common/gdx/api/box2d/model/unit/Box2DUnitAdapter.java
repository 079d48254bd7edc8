/*
 * Creates a Box2D world adapter with zero gravity, driven by the unit manager's time, when bound
 * to a UnitManager, and ties it to the unit registry. Each contact event whose two fixtures still
 * carry data, and whose two units are both not removed, becomes two Box2DContactMessage objects,
 * one sent to each unit with obj and otherObj swapped. Just before a unit leaves the registry, its
 * Box2D object is destroyed in the world. addComponent and createHtmlAdapter need a bound adapter,
 * because worldAdapter is only set in onBind.
 */
package lorvario.common.gdx.api.box2d.model.unit;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.gdx.api.box2d.Box2DApi;
import lorvario.common.gdx.api.box2d.model.WorldAdapter;
import lorvario.common.gdx.api.box2d.model.contact.ContactEvent;
import lorvario.common.gdx.api.box2d.model.info.B2DObjInfo;
import lorvario.common.gdx.api.box2d.model.userdata.Box2DObj;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

/**
 * Attach box2d world to the unit system and handle contact events by sending messages to matching units.
 */
public class Box2DUnitAdapter extends Bindable.Impl<UnitManager> {

    @Autowired
    Box2DApi box2dApi;

    public WorldAdapter worldAdapter;

    /**
     * Casts each fixture's userData to Box2DUnitComponent, so every fixture in this world must
     * carry one; any other value makes the cast throw.
     */
    final Callable.CP<ContactEvent> contactHandler = new Callable.CP<ContactEvent>() {
        @Override
        public void call(ContactEvent p) {
            Box2DUnitComponent objA, objB;
            {
                // an object destroyed during the step has no fixture data left
                if (p.fixtureDataA == null || p.fixtureDataB == null) {
                    return;
                }
                objA = (Box2DUnitComponent) p.fixtureDataA.userData;
                objB = (Box2DUnitComponent) p.fixtureDataB.userData;

                // units can be already removed
                Unit unitA = objA.getUnit();
                Unit unitB = objB.getUnit();

                // Messages go out in pairs or not at all, so a unit never hears of a contact its
                // partner did not get.
                if (!unitA.isRemoved() && !unitB.isRemoved()) {
                    // Unit A is told first, then unit B with the roles swapped.
                    sendContactMessage(p, objA, objB);
                    sendContactMessage(p, objB, objA);
                }
            }
        }
    };

    final RegistryListener<Unit> unitsListener = new RegistryListener.Adapter<Unit>() {
        @Override
        public void beforeRemove(RegistryView<Unit> registry, Unit unit, int index) {
            // Units without physics have no component and are skipped.
            Box2DUnitComponent component = unit.find(Box2DUnitComponent.class);
            if (component != null) {
                Box2DObj obj = component.obj;
                // Runs in beforeRemove, so the unit is still registered while its body is
                // destroyed.
                worldAdapter.destroyObj(obj);
            }
        }

    };

    @Override
    protected void onBind(UnitManager model) {
        super.onBind(model);

        Vector2 gravity = new Vector2();
        Time time = model.getTime();
        worldAdapter = box2dApi.createWorldAdapter(gravity, false, time);
        worldAdapter.contactHandlers.add(contactHandler);

        // Registered after worldAdapter exists, since beforeRemove uses it.
        model.getUnits().addListener(unitsListener);
    }

    @Override
    protected void onUnbind(UnitManager model) {

        model.getUnits().removeListener(unitsListener);
        // The true flag makes libGDX compare by identity, so only this exact handler instance is
        // removed.
        worldAdapter.contactHandlers.removeValue(contactHandler, true);

        super.onUnbind(model);
    }

    void sendContactMessage(ContactEvent e, Box2DUnitComponent objA, Box2DUnitComponent objB) {
        Unit unitA = objA.getUnit();
        Unit unitB = objB.getUnit();

        assert !unitA.isVoid();
        assert !unitB.isVoid();

        // The message goes to unitA, with objA as obj and objB as otherObj.
        Box2DContactMessage m = unitA.createMessage(Box2DContactMessage.class);
        m.event = e;
        m.obj = objA;
        m.otherObj = objB;
        unitA.sendMessage(m);

        assert !unitA.isVoid();
        assert !unitB.isVoid();
    }


    public Box2DUnitComponent addComponent(Unit unit, B2DObjInfo info, float x, float y, float angle) {
        // The component is added first so it can be handed to createObj, and the resulting
        // Box2DObj is stored back on it.
        Box2DUnitComponent component = unit.addComponent(Box2DUnitComponent.class);
        Box2DObj b2d = worldAdapter.createObj(info, x, y, angle, component);
        component.obj = b2d;
        return component;
    }

    public ModelAwareHtmlAdapter<World> createHtmlAdapter(String path) {
        return box2dApi.createHtmlAdapter(worldAdapter.world, path);
    }

}

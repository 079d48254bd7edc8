/*
 * Renders a Box2D world as an HTML debug page. processResponse writes, in this order, an SVG
 * picture through writeWorld and Box2DSvgRenderer, a summary of world counters, a body table and a
 * joint table, a nested list of bodies with their fixtures, and a contact table built from
 * property accessors. The two column enums fix which values each table shows. Each renderer's
 * getValue turns a column and a row into a cell value, formatting numbers to two decimals through
 * format. Body ids come from user data, which the body table reads as BodyData and the other
 * sections read as IdAware.
 */
package lorvario.common.gdx.api.box2d.impl.debug;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.util.List;

import lorvario.common.gdx.api.box2d.model.userdata.BodyData;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.HttpQuery;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.html.SvgWriter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.PropertyAccessor;

public class WorldHtmlAdapter extends ModelAwareHtmlAdapter<World> {

    /**
     * Columns of the joint table: ax/ay and bx/by are the world anchors on body A and body B, and
     * extra holds details specific to the joint type.
     */
    enum JointColumns {
        type,
        active,
        collide,
        bodyA,
        ax,
        ay,
        bodyB,
        bx,
        by,
        extra
    }

    /**
     * Columns of the body table: a is the angle in radians, lx/ly is the local centre of mass, and
     * vx/vy is the linear velocity.
     */
    enum BodyColumns {
        id,
        type,
        x,
        y,
        a,
        vx,
        vy,
        lx,
        ly,
        mass,
        inertia,
        active,
        awake,
        bullet,
        angDamp,
        angVel,
        gravSc,
        fixedRot,
        sleepAllow
    }

    AbstractHtmlTableRenderer<Body, WorldHtmlAdapter.BodyColumns> bodyRenderer =
            new AbstractHtmlTableRenderer<Body, BodyColumns>() {

                @Override
                public Object getValue(BodyColumns col, Body row) {
                    // Each column maps to one getter. id stays null when the body has no user
                    // data, and any non-null user data must be a BodyData or the cast fails.
                    Object o = null;
                    BodyData bd = (BodyData) row.getUserData();
                    switch (col) {
                        case id:
                            if (bd != null) {
                                o = bd.id;
                            }
                            break;
                        case x:
                            o = WorldHtmlAdapter.this.format(row.getPosition().x);
                            break;
                        case y:
                            o = WorldHtmlAdapter.this.format(row.getPosition().y);
                            break;
                        case a:
                            o = WorldHtmlAdapter.this.format(row.getAngle());
                            break;
                        case active:
                            o = row.isActive();
                            break;

                        case angDamp:
                            o = WorldHtmlAdapter.this.format(row.getAngularDamping());
                            break;
                        case angVel:
                            o = WorldHtmlAdapter.this.format(row.getAngularVelocity());
                            break;
                        case awake:
                            o = row.isAwake();
                            break;
                        case bullet:
                            o = row.isBullet();
                            break;
                        case fixedRot:
                            o = row.isFixedRotation();
                            break;
                        case gravSc:
                            o = WorldHtmlAdapter.this.format(row.getGravityScale());
                            break;
                        case inertia:
                            o = WorldHtmlAdapter.this.format(row.getInertia());
                            break;
                        case mass:
                            o = WorldHtmlAdapter.this.format(row.getMass());
                            break;
                        case sleepAllow:
                            o = row.isSleepingAllowed();
                            break;
                        case type:
                            o = row.getType();
                            break;
                        case lx:
                            o = WorldHtmlAdapter.this.format(row.getLocalCenter().x);
                            break;
                        case ly:
                            o = WorldHtmlAdapter.this.format(row.getLocalCenter().y);
                            break;
                        case vx:
                            o = WorldHtmlAdapter.this.format(row.getLinearVelocity().x);
                            break;
                        case vy:
                            o = WorldHtmlAdapter.this.format(row.getLinearVelocity().y);
                            break;
                    }
                    return o;
                }
            };

    AbstractHtmlTableRenderer<Joint, WorldHtmlAdapter.JointColumns> jointRenderer =
            new AbstractHtmlTableRenderer<Joint, JointColumns>() {
                // Returns null for the extra column of any joint that is not a mouse joint,
                // because the inner switch falls through to the final return.
                @Override
                public Object getValue(JointColumns col, Joint row) {
                    switch (col) {
                        case type:
                            return row.getType();
                        case active:
                            return row.isActive();
                        case ax:
                            return WorldHtmlAdapter.this.format(row.getAnchorA().x);
                        case ay:
                            return WorldHtmlAdapter.this.format(row.getAnchorA().y);
                        case bodyA:
                            return WorldHtmlAdapter.this.idOf(row.getBodyA().getUserData());
                        case bodyB:
                            return WorldHtmlAdapter.this.idOf(row.getBodyB().getUserData());
                        case bx:
                            return WorldHtmlAdapter.this.format(row.getAnchorB().x);
                        case by:
                            return WorldHtmlAdapter.this.format(row.getAnchorB().y);
                        case collide:
                            return row.getCollideConnected();
                        case extra:
                            JointDef.JointType type = row.getType();
                            switch (type) {
                                case MouseJoint:
                                    MouseJoint mouseJoint = (MouseJoint) row;
                                    Vector2 target = mouseJoint.getTarget();
                                    // An example cell is "tx=1.00, ty=2.50, dampingRatio=0.70,
                                    // frequency=5.00, maxForce=1000.00".
                                    return String.format("tx=%.2f, ty=%.2f, dampingRatio=%.2f, frequency=%.2f, maxForce=%.2f",
                                            target.x, target.y,
                                            mouseJoint.getDampingRatio(),
                                            mouseJoint.getFrequency(),
                                            mouseJoint.getMaxForce());
                            }
                    }
                    return null;
                }
            };

    /**
     * Formats to two decimals in the default locale, so 3.14159 becomes 3.14 and the decimal
     * separator follows the locale.
     */
    String format(float v) {
        return String.format("%.2f", v);
    }

    /**
     * Returns the id as a string for IdAware user data, and null for anything else, including
     * null.
     */
    String idOf(Object userData) {
        String s;
        if (userData instanceof IdAware) {
            IdAware idAware = (IdAware) userData;
            s = String.valueOf(idAware.getId());
        } else {
            s = null;
        }
        return s;
    }

    @Override
    public void processResponse(HttpQuery query, World model) throws IOException {

        // Every section is written into this one writer, so the order of the calls below is the
        // order of the sections on the page.
        HtmlWriter w = query.htmlWriter;

        w.h3("World");

        // The SVG picture comes first, directly below the heading.
        writeWorld(model, w);

        w.p("World: autoClearForces=%s, gravity=(%.2f, %.2f), locked=%s, bodies=%d, fixtures=%d, contacts=%d, joints=%d, proxies=%d",
                model.getAutoClearForces(),
                model.getGravity().x, model.getGravity().y,
                model.isLocked(),
                model.getBodyCount(),
                model.getFixtureCount(),
                model.getContactCount(),
                model.getJointCount(),
                model.getProxyCount());

        // bodies
        w.h3("Bodies");
        // The same body array feeds both the table and the nested list below.
        Array<Body> bodies = new Array<Body>();
        model.getBodies(bodies);
        bodyRenderer.render(w, bodies);
        // joints
        w.h3("Joints");
        Array<Joint> joints = new Array<Joint>();
        model.getJoints(joints);
        jointRenderer.render(w, joints);

        w.h3("Bodies/Fixtures");
        w.ul();

        w.attrStyle("font:12px Verdana;");

        for (int i = 0; i < bodies.size; i++) {
            Body body = bodies.get(i);
            Transform tx = body.getTransform();
            Vector2 pos = tx.getPosition();
            Object bud = body.getUserData();
            Vector2 v = body.getLinearVelocity();
            w.li();

            // The list shows degrees while the body table shows radians, so an angle of 1.5708 is
            // written here as 90.00.
            float a = tx.getRotation() * MathUtils.radiansToDegrees;
            w.p("id=%s, x=%.2f, y=%.2f, a=%.2f, v=%.2f, %.2f",
                    getId(bud), pos.x, pos.y, a, v.x, v.y);
            Array<Fixture> fixtures = body.getFixtureList();

            w.ul();
            for (int j = 0; j < fixtures.size; j++) {
                Fixture fixture = fixtures.get(j);
                Object fud = fixture.getUserData();
                Shape shape = fixture.getShape();
                Shape.Type shapeType = shape.getType();
                String shapeExtra = null;
                switch (shapeType) {
                    case Circle:
                        CircleShape circle = (CircleShape) shape;
                        // This is the circle's local offset within the body, not a world position.
                        // pos is only reused after the body's line has been written.
                        pos = circle.getPosition();
                        shapeExtra = String.format("pos=%.2f, %.2f", pos.x, pos.y);
                        break;
                }
                w.li();
                // shapeExtra is null for shapes other than circles and then appears as the text
                // null.
                w.p("id=%s, shape=%s, radius=%.2f, %s",
                        getId(fud),
                        shapeType,
                        shape.getRadius(),
                        shapeExtra);
                w.endLi();
            }
            w.endUl();

            w.endLi();
        }
        w.endUl();

        w.h3("Contacts");
        Class c = Contact.class;
        Array<Contact> contacts = model.getContactList();
        // The callback fills the list of Contact property accessors, here fixtureA and fixtureB,
        // that writeTable receives together with the contacts.
        Callable.CP<List<PropertyAccessor>> pa = new Callable.CP<List<PropertyAccessor>>() {
            @Override
            public void call(List<PropertyAccessor> list) {
                list.add(PropertyAccessor.$(Contact.class, "fixtureA"));
                list.add(PropertyAccessor.$(Contact.class, "fixtureB"));
            }
        };
        writeTable(w, c, contacts, pa);

    }

    /**
     * Returns the id for IdAware user data and the user data itself otherwise, so its string form,
     * or null, is printed.
     */
    Object getId(Object userData) {
        IdAware idAware = (IdAware) (userData instanceof IdAware ? userData : null);
        return idAware != null ? idAware.getId() : userData;
    }

    void writeWorld(World world, HtmlWriter w) {

        w.text(StringHelper.EOL);

        // The SVG is written to the same underlying writer, so it appears inline in the HTML.
        SvgWriter svg = new SvgWriter(w.getWriter());

        svg.scale.set(100, -100);

        // A new renderer for each request starts with empty bounds, so the view is recomputed from
        // the current world every time.
        Box2DSvgRenderer renderer = new Box2DSvgRenderer();
        renderer.render(world, svg);

        // Closes the element opened by the svg call inside render.
        svg.end();
    }
}

/*
 * Draws a Box2D world as an SVG picture for debugging. render sets the view from the bounds
 * rectangle, writes a unit grid and CSS classes, then draws bodies with their fixture boxes and
 * velocity segments, joints and contact points through the drawing helpers. The helpers write to
 * the svg field, which render sets before calling them, so they are only usable during render.
 * Body colours come from getClassByBody, which emits one CSS class per colour into the current
 * document. The static scratch vectors are shared by every instance, so renders must not run
 * concurrently.
 */
package lorvario.common.gdx.api.box2d.impl.debug;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import java.util.HashMap;
import java.util.Map;

import lorvario.util.html.SvgWriter;
import lorvario.util.math.RectFloat;

public class Box2DSvgRenderer {

    private static final Vector2[] vertices = new Vector2[100];

    private static final Vector2 lower = new Vector2();

    private static final Vector2 upper = new Vector2();

    /**
     * Scratch vectors that drawFixture reuses for a circle's world centre and its rotation axis.
     */
    private static Vector2 t = new Vector2();

    private static Vector2 axis = new Vector2();

    public Box2DSvgRenderer() {
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Vector2();
        }
    }

    SvgWriter svg;

    public boolean drawBodies = true;

    public boolean drawJoints = true;

    /**
     * Draw the bounding box of each fixture.
     */
    public boolean drawAABBs = true;

    /**
     * Draw non-active bodies.
     */
    public boolean drawInactiveBodies = true;

    /**
     * Draw velocities of moving shapes.
     */
    public boolean drawVelocities = true;

    /**
     * Draw contacts.
     */
    public boolean drawContacts = true;

    public final Color SHAPE_NOT_ACTIVE = new Color(0.5f, 0.5f, 0.3f, 1f);

    public final Color SHAPE_STATIC = new Color(0.5f, 0.9f, 0.5f, 1f);

    public final Color SHAPE_KINEMATIC = new Color(0.5f, 0.5f, 0.9f, 1f);

    public final Color SHAPE_NOT_AWAKE = new Color(0.6f, 0.6f, 0.6f, 1f);

    public final Color SHAPE_AWAKE = new Color(0.9f, 0.7f, 0.7f, 1f);

    public final Color JOINT_COLOR = new Color(0.5f, 0.8f, 0.8f, 1f);

    public final Color AABB_COLOR = new Color(1f, 0.0f, 1f, 1f);

    public final Color VELOCITY_COLOR = new Color(1f, 0.0f, 0f, 1f);

    /**
     * Holds the colours whose CSS class has already been written to the current document; it is
     * cleared on each render, so every new document gets its own style rules.
     */
    final Map<Color, String> styleMap = new HashMap<>();

    /**
     * View rectangle in world units. When it is empty at render time it is computed from the world
     * and then kept, so later renders on the same instance keep the same view; a caller may also
     * set it beforehand to choose the view.
     */
    public final RectFloat bounds = new RectFloat();

    final FloatArray points = new FloatArray();

    final Array<Body> bodies = new Array<>();

    final Array<Fixture> fixtures = new Array<>();

    final Array<Joint> joints = new Array<>();

    public void render(World world, SvgWriter svg) {

        // The padding is a fifth of the width, so world bounds 10 units wide are expanded by 2.
        if (bounds.isEmpty()) {
            Box2DHelper.getBounds(world, bounds);
            float expand = bounds.w / 5;
            bounds.expand(expand);
        }

        svg.offset.set(bounds.x, bounds.y);
        // Maps the view width onto 1800 SVG units; a 14-unit view gives about 128.6 SVG units per
        // world unit.
        float scale = 1800 / bounds.w;
        svg.scale.set(scale, scale);

        svg.svg(bounds.w, bounds.h);

        svg.style(".grid {stroke: #aaaaaa; fill: none}");
        svg.style(".gridIndex, .objId {font-family: Verdana; font-size: 7pt}");
        svg.style(".body {stroke: #800000; stroke-opacity: 0.5; "
                + "fill: #ff8888; fill-opacity: 0.5}");

        // grid

        float x0 = bounds.getMinX();
        float x1 = bounds.getMaxX();
        float y0 = bounds.getMinY();
        float y1 = bounds.getMaxY();

        // One grid line is drawn per whole world unit, starting at the whole number nearest the
        // minimum, and each label sits 0.2 units from y0.
        for (float x = (float) Math.round(x0); x <= x1; x++) {
            svg.line(x, y0, x, y1, "grid");
            svg.text(x, y0 + 0.2f, svg.format(x), "gridIndex");
        }

        for (float y = (float) Math.round(y0); y <= y1; y++) {
            svg.line(x0, y, x1, y, "grid");
            svg.text(x0, y + 0.2f, svg.format(y), "gridIndex");
        }

        styleMap.clear();

        // Stored so the draw helpers below write to the same document.
        this.svg = svg;

        svg.style(".aabb {stroke: #808000; stroke-opacity: 0.5; "
                + "fill: #ffff88; fill-opacity: 0.1}");
        svg.style(".velocity {stroke: #000080; stroke-opacity: 0.5; "
                + "fill: #8888ff; fill-opacity: 0.5}");
        svg.style(".contact {stroke: #000080; stroke-opacity: 0.5; "
                + "fill: #8888ff; fill-opacity: 0.5}");

        // Bodies are visited if either shapes or boxes are wanted; drawBody then checks each flag
        // separately.
        if (drawBodies || drawAABBs) {
            world.getBodies(bodies);

            for (Body body : bodies) {

                if (!body.isActive() && !this.drawInactiveBodies) {
                    continue;
                }

                drawBody(body);
            }
        }

        if (drawJoints) {
            world.getJoints(joints);

            for (Joint j : joints) {
                drawJoint(j);
            }

        }

        if (drawContacts) {
            for (Contact c : world.getContactList()) {
                drawContact(c);
            }
        }

        // Cleared so the arrays hold no references to world objects between renders.
        bodies.clear();
        fixtures.clear();
    }

    void drawJoint(Joint joint) {
    }

    /**
     * Only the first manifold point is marked, as a circle with a radius of 0.04 world units.
     */
    void drawContact(Contact contact) {
        WorldManifold worldManifold = contact.getWorldManifold();
        if (worldManifold.getNumberOfContactPoints() == 0) {
            return;
        }
        Vector2 point = worldManifold.getPoints()[0];
        svg.circle(point.x, point.y, 0.04f, "contact");
    }

    /**
     * Each fixture is drawn with the body's current transform and style class, and the velocity
     * segment is drawn once per fixture.
     */
    void drawBody(Body body) {

        Transform transform = body.getTransform();

        Array<Fixture> fixtures = body.getFixtureList();
        for (Fixture fixture : fixtures) {

            if (drawAABBs) {
                drawAABB(fixture, transform);
            }

            if (drawBodies) {

                String clazz = getClassByBody(body);

                drawFixture(fixture, transform, clazz);

                if (drawVelocities) {
                    // The segment runs from the body position to position plus velocity, which is
                    // one second of travel. For example, position (1,2) with velocity (3,0) gives
                    // a line to (4,2).
                    Vector2 position = body.getPosition();
                    Vector2 vel = body.getLinearVelocity();
                    if (!vel.isZero()) {
                        vel.add(position);
                        drawSegment(position, vel, "velocity");
                    }
                }
            }
        }
    }

    private void drawAABB(Fixture fixture, Transform tx) {
        if (fixture.getType() != Shape.Type.Circle && fixture.getType() != Shape.Type.Polygon) {
            return;
        }
        // Uses the helper's shared rectangle, which stays valid only until the next getAABB call.
        RectFloat aabb = Box2DHelper.getAABB(fixture);
        svg.beginRect(aabb.x, aabb.y, aabb.w, aabb.h, "aabb", null);
        svg.end();
    }

    private void drawSegment(Vector2 x1, Vector2 x2, String clazz) {
        svg.line(x1.x, x1.y, x2.x, x2.y, clazz);
    }

    /**
     * For circles, the local centre is moved into world space, and the axis is the transform's
     * cosine and sine, which point along the body's rotation.
     */
    void drawFixture(Fixture fixture, Transform xf, String clazz) {
        // The shape type name, such as Circle, becomes the SVG title.
        String text = fixture.getType().name();
        if (fixture.getType() == Shape.Type.Circle) {
            CircleShape circle = (CircleShape) fixture.getShape();

            t.set(circle.getPosition());
            xf.mul(t);

            axis.set(xf.vals[2], xf.vals[3]);

            float r = circle.getRadius();
            drawSolidCircle(t, r, axis, clazz, text);

        } else if (fixture.getType() == Shape.Type.Edge) {
            fixture.getShape();

        } else if (fixture.getType() == Shape.Type.Polygon) {
            // polygons are not drawn
        } else if (fixture.getType() == Shape.Type.Chain) {
            ChainShape chain = (ChainShape) fixture.getShape();
            chain.getVertexCount();
        }
    }

    void drawSolidCircle(Vector2 pos, float radius, Vector2 axis, String clazz, String title) {
        svg.beginCircle(pos.x, pos.y, radius, clazz, null);
        if (title != null) {
            svg.title(title);
        }
        svg.end();

        if (axis != null) {
            // The axis is normalised and then scaled to the radius, so the line runs from the
            // centre to the rim. At 90 degrees with radius 0.5 it ends at (x, y+0.5).
            axis.nor().scl(radius);
            svg.line(pos.x, pos.y, pos.x + axis.x, pos.y + axis.y, clazz);
        }
    }

    /**
     * Picks the first state that matches, in this order: inactive, static, kinematic, asleep,
     * awake. An inactive static body therefore gets nac.
     */
    String getClassByBody(Body body) {

        Color c;
        String clazz;
        if (!body.isActive()) {
            c = SHAPE_NOT_ACTIVE;
            clazz = "nac";
        } else if (body.getType() == BodyDef.BodyType.StaticBody) {
            c = SHAPE_STATIC;
            clazz = "st";
        } else if (body.getType() == BodyDef.BodyType.KinematicBody) {
            c = SHAPE_KINEMATIC;
            clazz = "k";
        } else if (!body.isAwake()) {
            c = SHAPE_NOT_AWAKE;
            clazz = "naw";
        } else {
            c = SHAPE_AWAKE;
            clazz = "aw";
        }

        String style = styleMap.get(c);
        if (style == null) {
            // Colour components in the range 0 to 1 are scaled to 0 to 255 and rounded by %.0f, so
            // 0.5 gives 127.5, which is written as 128.
            String color = String.format("rgb(%.0f,%.0f,%.0f)",
                    c.r * 0xff, c.g * 0xff, c.b * 0xff);
            style = String.format(".%s {stroke: %s; stroke-opacity: 1; "
                    + "fill: %s; fill-opacity: 0.2}", clazz, color, color);
            // The style rule is written once per colour per document; later bodies with the same
            // colour only reuse the class name.
            svg.style(style);
            styleMap.put(c, style);

        }
        return clazz;
    }
}

/*
 * Builds Box2D definitions from description objects: shapes from shape infos, plus body, fixture
 * and joint defs whose fields are overwritten only where the info holds a non-null value.
 * parseContactGroups reads a text table into contact groups, and applyFixtureInfo then merges
 * their category and mask bits into a fixture filter. When no joint def is given, one is created
 * from the info's joint type; template anchors are applied separately, according to joint type.
 * The class also measures shape bounds, builds debug HTML adapters and creates world adapters from
 * the bean container.
 */
package lorvario.common.gdx.api.box2d.impl;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.FrictionJointDef;
import com.badlogic.gdx.physics.box2d.joints.GearJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.PulleyJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.box2d.Box2DApi;
import lorvario.common.gdx.api.box2d.impl.debug.WorldHtmlAdapter;
import lorvario.common.gdx.api.box2d.model.WorldAdapter;
import lorvario.common.gdx.api.box2d.model.contact.ContactGroup;
import lorvario.common.gdx.api.box2d.model.info.BodyInfo;
import lorvario.common.gdx.api.box2d.model.info.FixtureInfo;
import lorvario.common.gdx.api.box2d.model.info.JointInfo;
import lorvario.common.gdx.api.box2d.model.info.joint.AbstractJointInfo;
import lorvario.common.gdx.api.box2d.model.info.joint.MouseJointInfo;
import lorvario.common.gdx.api.box2d.model.info.joint.RevoluteJointInfo;
import lorvario.common.gdx.api.box2d.model.info.shape.AbstractShapeInfo;
import lorvario.common.gdx.api.box2d.model.info.shape.BoxShapeInfo;
import lorvario.common.gdx.api.box2d.model.info.shape.CircleShapeInfo;
import lorvario.common.gdx.api.box2d.model.info.shape.PolygonShapeInfo;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.math.RectFloat;

public class Box2DApiImpl extends AbstractGdxApi implements Box2DApi {

	/**
	 * Each table cell is two characters wide, so cell j of a row sits at column anchorX + 2 + 2j.
	 */
	static final int CELL_WIDTH = 2;
	/**
	 * Width of the matrix part of a row: a two-character lead plus 16 cells of two characters, 34
	 * in all; the group id starts right after it.
	 */
	static final int TABLE_WIDTH = 2 * 16 + 2;

	/**
	 * Scratch vector reused by getShapeBounds for polygon vertices, so no vector is allocated per
	 * vertex.
	 */
	final Vector2 v2 = new Vector2();

	@Override
	public ContactGroup[] parseContactGroups(String source) {

		// fill the lines
		List<String> lines = null;
		try {
			lines = IOHelper.readLines(new StringReader(source));
		} catch (IOException e) {
			LangHelper.handleRuntime(e);
		}
		int i, j;
		// find index of the line with first '+'
		int anchorX = 0;
		int anchorY;
		// The first line holding '+' anchors the table: its index is anchorY and the column of the
		// '+' is anchorX; the group rows follow directly below it.
		for (anchorY = 0; anchorY < lines.size(); anchorY++) {
			String line = lines.get(anchorY);
			anchorX = line.indexOf('+');
			if (anchorX != -1) {
				break;
			}
		}
		// fill up the categories
		List<ContactGroup> groups = new ArrayList<ContactGroup>(16);
		// iterate cells
		

		for (i = 0; i < 16; i++) {
			String line = lines.get(anchorY + i + 1);
			String id = line.substring(anchorX + TABLE_WIDTH).trim();
			if (StringHelper.isEmpty(id)) {
				break;
			}
			ContactGroup group = new ContactGroup();
			groups.add(group);
			group.id = id;
			group.index = i;
			// Row i owns bit i: row 3 gets categoryBits 8, and row 15's 32768 wraps to -32768 in
			// the short cast, which still carries only the top bit.
			group.categoryBits = (short) (1 << i);

			for (j = 0; j < 16; j++) {
				char c = line.charAt(anchorX + CELL_WIDTH + j * CELL_WIDTH);
				// '.' and '-' mean no contact; any other character sets bit j in this group's mask
				// and bit i in group j's mask when group j is already parsed. Example: a mark in
				// column 0 of row 2 sets bit 0 (value 1) on group 2 and bit 2 (value 4) on group
				// 0. A mark on the diagonal sets the group's own bit.
				if (c == '.' || c == '-') {
					continue;
				} else {
					group.maskBits = group.maskBits | (1 << j);
					// target group reflective mask bit; groups of later rows are not parsed yet
					ContactGroup groupTarget = j < groups.size() ? groups.get(j) : null;
					if (groupTarget != null) {
						groupTarget.maskBits = groupTarget.maskBits | (1 << i);
					}
				}

			}
		}
		// Groups come back in row order, so array index i matches category bit i.
		return LangHelper.toArray(groups, ContactGroup.class);
	}

	@Override
	public Shape createShape(AbstractShapeInfo shapeInfo) {
		// Circle infos set radius and centre, and polygon infos pass their vertex array as it is;
		// any other shape info goes to LangHelper.throwNotImplemented.
		Shape shape = null;
		if (shapeInfo instanceof BoxShapeInfo) {
			BoxShapeInfo boxShapeInfo = (BoxShapeInfo) shapeInfo;
			PolygonShape polygonShape = new PolygonShape();

			// setAsBox takes half-extents: width 4 and height 2 become 2 and 1, centred on (x, y)
			// and rotated by angle.
			polygonShape.setAsBox(boxShapeInfo.width * .5f,
					boxShapeInfo.height * .5f, new Vector2(boxShapeInfo.x,
							boxShapeInfo.y), boxShapeInfo.angle);
			shape = polygonShape;
		} else if (shapeInfo instanceof CircleShapeInfo) {
			CircleShapeInfo circleShapeInfo = (CircleShapeInfo) shapeInfo;
			CircleShape circleShape = new CircleShape();
			circleShape.setRadius(circleShapeInfo.radius);
			circleShape.setPosition(new Vector2(circleShapeInfo.x,
					circleShapeInfo.y));
			shape = circleShape;
		} else if (shapeInfo instanceof PolygonShapeInfo) {
			PolygonShapeInfo polygonShapeInfo = (PolygonShapeInfo) shapeInfo;
			PolygonShape polygonShape = new PolygonShape();
			polygonShape.set(polygonShapeInfo.vertices);
			shape = polygonShape;
		} else {
			LangHelper.throwNotImplemented();
		}
		return shape;
	}

	@Override
	public BodyDef applyBodyInfo(BodyInfo source, BodyDef target) {
		assert source != null;
		// A null target gets a fresh BodyDef. Because only non-null fields are copied, applying a
		// template info and then a specific one to the same def layers the second over the first.
		if (target == null) {
			target = new BodyDef();
		}

		if (source.type != null) {
			target.type = source.type;
		}
		if (source.angularVelocity != null) {
			target.angularVelocity = source.angularVelocity;
		}
		if (source.linearDamping != null) {
			target.linearDamping = source.linearDamping;
		}
		if (source.angularDamping != null) {
			target.angularDamping = source.angularDamping;
		}
		if (source.allowSleep != null) {
			target.allowSleep = source.allowSleep;
		}
		if (source.awake != null) {
			target.awake = source.awake;
		}
		if (source.fixedRotation != null) {
			target.fixedRotation = source.fixedRotation;
		}
		if (source.bullet != null) {
			target.bullet = source.bullet;
		}
		if (source.active != null) {
			target.active = source.active;
		}
		if (source.gravityScale != null) {
			target.gravityScale = source.gravityScale;
		}
		return target;

	}

	@Override
	public FixtureDef applyFixtureInfo(FixtureInfo source, FixtureDef target,
			ContactGroup[] contactGroups) {
		assert source != null;
		// The same rule as applyBodyInfo holds: a null target creates a def, and null fields keep
		// the target's values.
		if (target == null) {
			target = new FixtureDef();
		}

		if (source.friction != null) {
			target.friction = source.friction;
		}
		if (source.restitution != null) {
			target.restitution = source.restitution;
		}
		if (source.density != null) {
			target.density = source.density;
		}
		if (source.isSensor != null) {
			target.isSensor = source.isSensor;
		}
		// The fixture takes the category and mask bits of the groups it is given; null leaves the
		// filter as it is.
		if (contactGroups != null) {
			// Both filter fields are cleared first so that bits from an earlier filter do not
			// survive; groups with categoryBits 1 and 4 give 5. The compound |= narrows each
			// group's mask to the filter's short.
			target.filter.categoryBits = 0;
			target.filter.maskBits = 0;
			for (ContactGroup group : contactGroups) {
				target.filter.categoryBits |= group.categoryBits;
				target.filter.maskBits |= group.maskBits;
			}
		}
		return target;
	}

	@Override
	public JointDef applyJointInfo(AbstractJointInfo jointInfo, JointDef def) {
		assert jointInfo != null;

		// A null def is created from the info's own joint type; a def passed in must be of the
		// class that type expects, because the cases below cast it.
		JointDef.JointType jointType = jointInfo.getJointType();
		if (def == null) {
			def = createJointDef(jointType);
		}

		if (jointInfo.collideConnected != null) {
			def.collideConnected = jointInfo.collideConnected;
		}

		// Only mouse and revolute joints copy type-specific fields, each only when non-null; every
		// other type receives collideConnected alone.
		switch (jointType) {
		case MouseJoint: {

			MouseJointInfo mouseJointInfo = cast(jointInfo);
			MouseJointDef mouseJointDef = cast(def);
			if (mouseJointInfo.maxForce != null) {
				mouseJointDef.maxForce = mouseJointInfo.maxForce;
			}
			if (mouseJointInfo.frequencyHz != null) {
				mouseJointDef.frequencyHz = mouseJointInfo.frequencyHz;
			}
			if (mouseJointInfo.dampingRatio != null) {
				mouseJointDef.dampingRatio = mouseJointInfo.dampingRatio;
			}
			break;
		}
		case RevoluteJoint: {
			RevoluteJointInfo revoluteJointInfo = cast(jointInfo);
			RevoluteJointDef revoluteJointDef = cast(def);

			if (revoluteJointInfo.referenceAngle != null) {
				revoluteJointDef.referenceAngle = revoluteJointInfo.referenceAngle;
			}
			if (revoluteJointInfo.enableLimit != null) {
				revoluteJointDef.enableLimit = revoluteJointInfo.enableLimit;
			}
			if (revoluteJointInfo.lowerAngle != null) {
				revoluteJointDef.lowerAngle = revoluteJointInfo.lowerAngle;
			}
			if (revoluteJointInfo.upperAngle != null) {
				revoluteJointDef.upperAngle = revoluteJointInfo.upperAngle;
			}
			if (revoluteJointInfo.enableMotor != null) {
				revoluteJointDef.enableMotor = revoluteJointInfo.enableMotor;
			}
			if (revoluteJointInfo.motorSpeed != null) {
				revoluteJointDef.motorSpeed = revoluteJointInfo.motorSpeed;
			}
			if (revoluteJointInfo.maxMotorTorque != null) {
				revoluteJointDef.maxMotorTorque = revoluteJointInfo.maxMotorTorque;
			}
		}
			break;

		default:
			break;
		}

		return def;
	}

	JointDef createJointDef(JointDef.JointType jointType) {
		JointDef result = null;
		// Creates one new def per listed joint type; an unlisted type leaves result null, which
		// trips the assertion when assertions are enabled.
		switch (jointType) {
		case DistanceJoint:
			result = new DistanceJointDef();
			break;
		case FrictionJoint:
			result = new FrictionJointDef();
			break;
		case GearJoint:
			result = new GearJointDef();
			break;
		case MouseJoint:
			result = new MouseJointDef();
			break;
		case PrismaticJoint:
			result = new PrismaticJointDef();
			break;
		case PulleyJoint:
			result = new PulleyJointDef();
			break;
		case RevoluteJoint:
			result = new RevoluteJointDef();
			break;
		case RopeJoint:
			result = new RopeJointDef();
			break;
		case WeldJoint:
			result = new WeldJointDef();
			break;
		case WheelJoint:
			result = new WheelJointDef();
			break;

		default:
			break;
		}
		assert result != null;
		return result;

	}

	@Override
	public void applyJointTemplateInfo(JointInfo jointTemplateInfo,
			JointDef jointDef) {
		assert jointTemplateInfo != null;
		// Only revolute defs take anchors from the template, and other joint types are left
		// untouched; jointDef must not be null, since its type is read here.
		switch (jointDef.type) {
		case RevoluteJoint: {
			RevoluteJointDef revoluteJointDef = cast(jointDef);
			applyAnchors(jointTemplateInfo, revoluteJointDef.localAnchorA,
					revoluteJointDef.localAnchorB);
		}

			break;

		default:
			break;

		}
	}

	/**
	 * Writes into the given vectors in place, one coordinate at a time: an info with only anchorAX
	 * = 1 changes anchorA.x and nothing else.
	 */
	void applyAnchors(JointInfo info, Vector2 anchorA, Vector2 anchorB) {
		if (info.anchorAX != null) {
			anchorA.x = info.anchorAX;
		}
		if (info.anchorAY != null) {
			anchorA.y = info.anchorAY;
		}
		if (info.anchorBX != null) {
			anchorB.x = info.anchorBX;
		}
		if (info.anchorBY != null) {
			anchorB.y = info.anchorBY;
		}

	}

	@Override
	public ModelAwareHtmlAdapter<World> createHtmlAdapter(World world,
			String rootFile) {
		// Delegates to the debug API, with WorldHtmlAdapter as the adapter class.
		return debugApi.createHtmlAdapter(WorldHtmlAdapter.class, world,
				rootFile);
	}

	@Override
	public RectFloat getShapeBounds(Shape shape, RectFloat result) {
		if (result == null) {
			result = new RectFloat();
		}
		// Chain and edge shapes go to LangHelper.throwNotImplemented; any other unlisted type
		// returns the rectangle unchanged.
		switch (shape.getType()) {
		case Chain:
			LangHelper.throwNotImplemented();
			break;
		case Circle: {
			CircleShape circleShape = cast(shape);
			Vector2 pos = circleShape.getPosition();
			// The diameter is passed as both width and height: radius 1.5 at (2, 3) calls
			// setCenter with 2, 3, 3, 3.
			float r2 = circleShape.getRadius() * 2;
			result.setCenter(pos.x, pos.y, r2, r2);
		}
			break;
		case Edge:
			LangHelper.throwNotImplemented();
			break;
		case Polygon: {

			PolygonShape polygonShape = cast(shape);
			int n = polygonShape.getVertexCount();

			// The first vertex sets a zero-size rectangle at its point, and each later vertex is
			// passed to add; a polygon with no vertices leaves result as it was given.
			for (int i = 0; i < n; i++) {
				polygonShape.getVertex(i, v2);
				if (i == 0) {
					result.set(v2.x, v2.y, 0, 0);
				} else {
					result.add(v2.x, v2.y);
				}

			}

		}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public WorldAdapter createWorldAdapter(Vector2 gravity, boolean doSleep,
			Time time) {
		// The adapter comes from the bean container and gets its world before any time binding; a
		// null time skips bind.
		WorldAdapterImpl worldAdapter = getBean(WorldAdapterImpl.class);
		worldAdapter.createWorld(gravity, doSleep);
		if (time != null) {
			worldAdapter.bind(time);
		}
		return worldAdapter;

	}

}

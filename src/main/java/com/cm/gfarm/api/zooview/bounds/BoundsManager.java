/*
 * Looks up outline shapes for zoo objects in one of two shape tables and caches the results as
 * Bounds under an integer key. getBounds builds the key from the object info, level and baby flag,
 * or from the habitat type alone. On a cache miss it derives a clip index, picks the regular or
 * spine table from spine flags and object type, and reads that clip's shape. It then points the
 * polygon at the table's vertex data and derives the rectangle before storing the entry. The
 * Building overload first resolves habitat type and upgrade level, then delegates.
 */
package com.cm.gfarm.api.zooview.bounds;

import com.badlogic.gdx.utils.IntMap;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.common.api.math.model.ShapesInfo;
import lorvario.context.annotations.Info;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.StringHelper;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;

public class BoundsManager extends GenericBean {

    @Info
    public ShapesInfo shapesInfo;

    @Info("SpineBounds")
    public ShapesInfo spineShapes;

    /**
     * Entries are added on first request and are never removed here, so later calls return the
     * same Bounds instance.
     */
    final IntMap<Bounds> cache = new IntMap<Bounds>();

    /**
     * A zero idAndTypeHash means not yet computed: the type-and-id hash is then calculated and
     * stored back on the info. The baby flag and any level other than 1 are mixed in afterwards.
     * For example, level 1 non-baby returns the stored hash itself, while level 2 returns
     * hash(storedHash, 2).
     */
    int getKey(ObjInfo info, int level, boolean baby) {
        ObjType objType = info.getObjType();
        int idAndTypeHash = info.idAndTypeHash;
        if (idAndTypeHash == 0) {
            idAndTypeHash = StringHelper.hash('.', objType.name(), info.id);
            info.idAndTypeHash = idAndTypeHash;
        }
        if (baby) {
            idAndTypeHash = StringHelper.hash("baby", '.', idAndTypeHash);
        }
        return level != 1 ? StringHelper.hash(idAndTypeHash, level) : idAndTypeHash;
    }

    public RectFloat getBoundingBox(ObjInfo info, int level, HabitatType habitatType, boolean baby) {
        return getBounds(info, level, habitatType, baby).rect;
    }

    public Polygon getBoundingPolygon(ObjInfo info, int level, HabitatType habitatType, boolean baby) {
        return getBounds(info, level, habitatType, baby).polygon;
    }

    public Bounds getBounds(ObjInfo info, int level, HabitatType habitatType, boolean baby) {
        String clipId = info.id;
        int key = getKey(info, level, baby);
        // A habitat type replaces both the clip id and the key, so every object inside habitats of
        // the same type shares one entry, whatever its level or baby flag.
        if (habitatType != null) {
            clipId = "habitat_" + habitatType.name();
            key = StringHelper.hash('.', "habitat_", habitatType.name());
        }

        Bounds bounds = cache.get(key);

        if (bounds == null) {
            bounds = new Bounds();

            int clipIndex;

            // getting shapes

            clipIndex = clipId.hashCode();

            // Only attractions get a level-specific shape above level 1: id "x" at level 3 looks
            // up the hash of "x3".
            if (level > 1
                    && info.getObjType() == ObjType.BUILDING
                    && ((BuildingInfo) info).type==BuildingType.ATTRACTION
                    ) {
                clipIndex = (clipId + level).hashCode();
            }

            ShapesInfo shapes = shapesInfo;

            String spineSkeleton = info.spineSkeleton;
            // With a skeleton path, only the file name after the last '/' is hashed. A path
            // without '/' gives index 0 and hashes the whole string.
            if (info.spine || spineSkeleton != null) {
                shapes = spineShapes;
                if (spineSkeleton != null) {
                    // as a clipId we will use a skeleton file name
                    clipIndex = StringHelper.hashSub(spineSkeleton, spineSkeleton.lastIndexOf('/') + 1, spineSkeleton.length());
                }
            }
            // These per-type overrides run after the spine checks, so they replace any table or
            // clip index chosen above.
            switch (info.getObjType()) {

                // These types read info.spineSkeleton without a null check, so they need a
                // skeleton path.
                case XMAS_WISH: case VALENTINE_HEART:
                    shapes = spineShapes;
                    String s = info.spineSkeleton;
                    clipIndex = s.substring(s.lastIndexOf('/') + 1).hashCode();
                    break;

                case BUTTERFLY:
                case NYA_CHARACTER:
                case ANIMATOR:
                case SHELL_VISITOR:
                case QUESTION:
                case REQUEST:
                case BUS:
                case VIP:
                case HUMPTY_DUMPTY:
                shapes = spineShapes;
                break;

                // The front-facing shape is looked up by skeleton file name plus "-front"; this
                // also needs a non-null skeleton.
                case EASTER_EGG:
                    shapes = spineShapes;
                    clipIndex = StringHelper.hash(spineSkeleton.substring(
                            spineSkeleton.lastIndexOf('/') + 1, spineSkeleton.length()), "-front");
                    break;

                // Species ignore the skeleton and use "species-" plus the clip id. Babies get an
                // extra "-baby" hash, matching the separate baby key from getKey.
                case SPECIES:
                    shapes = spineShapes;
                    clipIndex = StringHelper.hash("species-", clipId);
                    if (baby)
                        clipIndex = StringHelper.hash("-baby", clipIndex);
                    break;
                case VISITOR:
                    VisitorInfo visitorInfo = (VisitorInfo) info;
                    shapes = spineShapes;
                    // Only visitors with a face and no back-move animations switch to the "-front"
                    // shape. The others keep the clip index chosen earlier.
                    if (!visitorInfo.noFace
                        && visitorInfo.moveBackAnimations == null)
                    clipIndex = StringHelper.hash(
                            spineSkeleton != null ? spineSkeleton.substring(spineSkeleton.lastIndexOf('/') + 1) : clipId, "-front");
                    break;
                // Roads always use the regular table, even when flagged as spine, with a "-C"
                // suffix on the id.
                case ROAD:
                    shapes = shapesInfo;
                    clipIndex = StringHelper.hash(clipId, "-C");
                    break;
                default:
                    break;
            }

            // An unknown clip index falls back to shape 0, so a missing shape yields the first
            // shape instead of an error.
            int shapeIndex = shapes.map.get(clipIndex, 0);

            Polygon p = bounds.polygon;
            p.length = shapes.getLength(shapeIndex);
            p.offset = shapes.getOffset(shapeIndex);
            p.vx = shapes.vx;
            p.vy = shapes.vy;
            // The rectangle is computed from the polygon once, at cache time.
            p.getBounds(bounds.rect);

            cache.put(key, bounds);

        }

        return bounds;
    }

    /**
     * Uses level 1 when the building has no upgrade, and no habitat type when it is not inside a
     * habitat.
     */
    public Bounds getBounds(Building building) {
        Habitat habitat = building.findHabitat();
        HabitatType habitatType = habitat != null ? habitat.getType() : null;
        Upgrade upgrade = building.findUpgrade();
        int level = upgrade != null ? upgrade.level.getInt() : 1;
        return getBounds(building.info, level, habitatType, false);
    }

    public RectFloat getBoundingBox(Building building) {
        return getBounds(building).rect;
    }
}

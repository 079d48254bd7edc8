/*
 * Builds the Easter pack scene. Init sets up the stars and shine spines once. Each bind shows two
 * rabbit figures, a plain habitat and an Easter habitat, and the rabbit data comes from the
 * species API of the zoo reached through pack.parent. The second rabbit is mirrored and starts at
 * a random clip position. Unbind releases the four object views before the base unbind.
 */
package com.cm.gfarm.ui.components.starterPack.easterPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.starterPack.AbstractStarterPackSceneView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EasterPackSceneView extends AbstractStarterPackSceneView {

    public final Group shineEffectActor = new Group();

    @Autowired
    @Bind
    public EasterPackView pack;

    @Autowired
    @Bind
    public EasterUniqueView uniqueHabbitatMessage;

    @Autowired
    @Bind
    public EasterEarsView ears1;
    @Autowired
    @Bind
    public EasterEarsView ears2;
    @Autowired
    @Bind
    public EasterEarsView ears3;

    @Autowired
    public ObjView rabbit01;
    @Autowired
    public ObjView rabbit02;

    @Autowired
    public ObjView habitatPlain;
    @Autowired
    public ObjView habitatEaster;

    public Group stars;

    @Override
    public void init() {
        super.init();
        zooViewApi.initShiningStars(stars);
        zooViewApi.addSpineFit(shineEffectActor, "misc-levelUpShineEffect0", null, null);
        zooViewApi.addSpineFit(shineEffectActor, "misc-levelUpShineEffect1", null, null);
    }

    @Override
    public void onBind(StarterPack pack) {
        super.onBind(pack);

        // Looked up by the fixed id "rabbit"; the same SpeciesInfo feeds both rabbit views.
        SpeciesInfo easterRabbit = pack.parent.zoo.speciesApi.getSpeciesInfo("rabbit");
        rabbit01.bind(easterRabbit);
        rabbit02.bind(easterRabbit);

        // offset the second rabbit's animation to a random position
        SpineClipPlayer player = (SpineClipPlayer) rabbit02.spineClipRenderer.get().player;
        // The factor is in [0, 1), so a 3-second clip with factor 0.5 starts at 1.5 seconds.
        float randomFactor = (float) Math.random();
        float startTime = rabbit02.spineClipRenderer.get().player.getClip().duration * randomFactor;
        player.seek(startTime);
        rabbit02.hflip = true;

        // A new BuildingInfo with only its id is bound. The id comes from the rabbit's habitat
        // type, so a type named X gives "habitat_X".
        BuildingInfo plainHabitatBuilding = new BuildingInfo();
        plainHabitatBuilding.id = "habitat_" + easterRabbit.getHabitatType().name();
        habitatPlain.bind(plainHabitatBuilding);

        BuildingInfo easterHabitatBuilding = new BuildingInfo();
        // Fixed id, independent of the species.
        easterHabitatBuilding.id = "habitat_EASTER";
        habitatEaster.bind(easterHabitatBuilding);
    }

    @Override
    public void onUnbind(StarterPack pack) {
        rabbit01.unbindSafe();
        rabbit02.unbindSafe();
        habitatEaster.unbindSafe();
        habitatPlain.unbindSafe();

        super.onUnbind(pack);
    }

}

/*
 * A closable help view for the Christmas event. On init it starts a looping hand animation and
 * shows the decoration building with id xmas2Workshop in an object view.
 */
package com.cm.gfarm.ui.components.christmas.help;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.context.annotations.Autowired;

@Layout
public class ChristmasHelpView extends ClosableView<Xmas> {

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public SpineActor coreloopHandActor;

    @Autowired
    public ObjView xmas2WorkshopActor;

    @Override
    public void init() {
        super.init();
        zooViewApi.loopSpineClip(coreloopHandActor, "misc/misc-coreloopHand", "idleTab");

        // The building is looked up among decoration infos, and whatever findById returns is bound
        // as is.
        BuildingInfo xmas2WorkshopInfo = zooViewApi.buildingApi.decorations.findById("xmas2Workshop");
        xmas2WorkshopActor.bind(xmas2WorkshopInfo);
    }
}

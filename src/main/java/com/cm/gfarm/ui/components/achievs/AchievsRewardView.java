/*
 * Shows one reward entry, which is a resource, a fragment of a given species or a random fragment,
 * with its amount. For a resource, the ObjView gets its info from getObjInfo, and fulfilledImage
 * is sized to the ObjView's view and placed just after it among its parent's children. For a
 * species fragment or a random fragment, zooViewApi sets the image instead. Unbinding clears the
 * image so a reused view shows nothing stale.
 */
package com.cm.gfarm.ui.components.achievs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;
import com.cm.gfarm.api.zoo.model.vipguidance.ResourceOrFragmentReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class AchievsRewardView extends ModelAwareGdxView<ResourceOrFragmentReward> {

    @Bind(value = ".objInfo")
    @Autowired
    public ObjView obj;

    @Autowired
    public ZooViewApi zooViewApi;

    public final Image fulfilledImage = new Image();

    @Bind("amount")
    public Label textFieldFulfilled;

    @Override
    protected void onUnbind(ResourceOrFragmentReward model) {
        fulfilledImage.setDrawable(GdxHelper.NULL_DRAWABLE);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(ResourceOrFragmentReward model) {
        super.onUpdate(model);
        if (model == null) {
            return;
        }
        if (model.resource != null) {
            // Requires fulfilledImage to already have a parent. Adding it after obj's view puts it
            // later in that parent's child order.
            ActorHelper.setBounds(obj.getView(), fulfilledImage);
            fulfilledImage.getParent().addActorAfter(fulfilledImage, obj.getView());
        } else if (model.specieInfo != null) {
            zooViewApi.setSpeciesFragmentImage(fulfilledImage, model.specieInfo);
        } else {
            zooViewApi.setDrawableForRandomFragment(fulfilledImage);
        }
    }

    /**
     * Builds a new ResourceInfo on each call, carrying only the resource type. It returns null for
     * fragment rewards, so obj then receives no info.
     */
    public ObjInfo getObjInfo() {
        if (model.resource != null) {
            ResourceInfo resourceInfo = new ResourceInfo();
            resourceInfo.resourceType = model.resource.getType();
            return resourceInfo;
        }
        return null;
    }
}

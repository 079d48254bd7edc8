/*
 * Shows one building reward and its amount. The reward appears either as an image looked up by
 * imageId or, when there is no id, as the building itself through the object view. During init an
 * extra Image is placed over the object view's bounds in the same parent, so both forms occupy the
 * same spot. Unbind blanks the amount, releases the object and clears the image.
 */
package com.cm.gfarm.ui.components.starterPack.starterPack;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.StringHelper;

@Layout
public class StarterPackBuildingRewardView extends ModelAwareGdxView<RewardResource> {


    public Label            amount;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public ObjView obj;

    @Autowired
    public GraphicsApi graphisApi;

    public Image image = new Image();

    @Override
    public void init() {
        super.init();

        // Copies the object view's position and size, then adds the image to the same parent.
        // Because it is added last, it draws above the existing children.
        Actor img = obj.getView();
        image.setBounds(img.getX(), img.getY(), img.getWidth(), img.getHeight());
        img.getParent().addActor(image);
    }

    @Override
    public void onBind(RewardResource model) {
        super.onBind(model);

        if(!StringHelper.isEmpty(model.imageId)) {
            Drawable drawable = graphisApi.getDrawable(model.imageId);
            // An unknown image id leaves the slot empty; it does not fall back to the building.
            if(drawable != null) {
                image.setDrawable(drawable);
            }
        } else {
            obj.bind(model.buildingInfo);
        }

        // An amount of 3 shows as the text 3.
        amount.setText(Integer.toString(model.amount));
    }

    @Override
    public void onUnbind(RewardResource model) {
        amount.setText("");
        obj.unbindSafe();
        image.setDrawable(null);

        super.onUnbind(model);
    }
}

/*
 * Shows one building reward with its amount as text. When the reward has an image id, the picture
 * comes from GraphicsApi; otherwise a building object view is bound to the building info. init
 * puts the extra image in the object view's parent with the same bounds, so both share one slot.
 * onUnbind clears the text, the object and the image.
 */
package com.cm.gfarm.ui.components.starterPack;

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

    @Autowired
    public GraphicsApi graphisApi;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public ObjView obj;

    public Label amount;

    public Image image;

    {
        // The image is built in an instance initializer so it already exists when init positions
        // it.
        image = new Image();
    }

    @Override
    public void init() {
        super.init();
        Actor objView = obj.getView();
        // The object view's position and size are copied once, at init, so later layout changes to
        // the object view do not move the image.
        image.setBounds(objView.getX(), objView.getY(), objView.getWidth(), objView.getHeight());
        objView.getParent().addActor(image);
    }

    @Override
    public void onBind(RewardResource value) {
        super.onBind(value);
        if (!StringHelper.isEmpty(value.imageId)) {
            Drawable drawable = graphisApi.getDrawable(value.imageId);
            // If no drawable is found, the image keeps what it had, which is empty after an
            // unbind.
            if (drawable != null) {
                image.setDrawable(drawable);
            }
        } else {
            // Only this branch binds obj, and the unbindSafe call in onUnbind covers both
            // branches.
            obj.bind(value.buildingInfo);
        }
        amount.setText(Integer.toString(value.amount));
    }

    @Override
    public void onUnbind(RewardResource value) {
        amount.setText("");
        obj.unbindSafe();
        image.setDrawable(null);
        super.onUnbind(value);
    }

}

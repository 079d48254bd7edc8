/*
 * One row of the Halloween shop, bound to a HalloweenReward. It shows the stage index, title,
 * price, resource amount and reward object. A beauty-point group appears only for decorations, and
 * visibility bound to buyable switches between a tick for rows that cannot be bought and a pending
 * group for rows that can. Clicking buy purchases the reward and closes the enclosing dialog.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class HalloweenShopItemView extends ModelAwareGdxView<HalloweenReward> {


    @Click
    @GdxButton
    public Button buyButton;
    
    @Autowired
    public ZooViewApi zooViewApi;

    @Bind("stageIndexText")
    @GdxLabel(fit = false)
    public Label stageText;

    @GdxLabel
    @Bind(transform = ".bpLabelText", value = ".")
    public Label bpLabel;
    
    @GdxLabel
    @Bind("price")
    public Label priceLabel;


    @GdxLabel
    @Bind("title")
    public Label title;
    
    @GdxLabel
    @Bind("stageInfo.resourceAmount")
    public Label resourceAmount;

    @Autowired
    @Bind(value = "objInfo")
    public ObjView objView;
    
    /**
     * Visibility follows the reward's decoration property.
     */
    @Bind(value = "decoration", bindVisible = true)
    public final Group bpGroup = new Group();

    @Bind(value = "buyable", bindVisible = true, inverse = true)
    public Actor tick;
    
    @Bind(value = "buyable", bindVisible = true)
    public Group pendingGroup;

    /**
     * Builds text such as "+25" from a decoration with 25 beauty points. It returns an empty
     * builder when there is no model or no decoration.
     */
    public CharSequence getBpLabelText() {
        StringBuilder sb = clearSB();
        if (model != null) {
            if (model.decoration != null) {
                sb.append('+');
                sb.append(model.decoration.beautyPoints);
            }
        }
        return sb;
    }

    public void buyButtonClick() {
        // The purchase goes through before the dialog hides and unbinds this row.
        model.purchase();
        hideParentDialog();
    }
}

/*
 * Shows one resource Price as a requirement row. The row has a price adapter bound to the model, a
 * find button visible while the amount is not enough, and a tick once it is. Clicking find passes
 * the price to the price's own callback. On desktop, a right click adds that resource to the
 * player's zoo resources under the debug income type and rebinds the row.
 */
package com.cm.gfarm.ui.components.islands.building;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class ResourceRequirementView extends ModelAwareGdxView<Price> {

    @Autowired @Bind
    public PriceAdapter priceAdapter;
    
    @Click
    @GdxButton
    @BindVisible(@Bind(inverse = true, value = "enough"))
    public Button findButton;
    
    @BindVisible(@Bind("enough"))
    public Image completeTick = new Image();

    @Override
    public void init() {
        super.init();
        priceAdapter.showTotal = true;
        
        // The right-click listener is attached only on desktop.
        if (GdxHelper.isDesktop()) {
            // right click on desktop adds the missing resource for debugging
            findButton.addListener(new ClickListener(Buttons.RIGHT) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    model.context.getBean(Player.class).zoo.getResources().add(IncomeType.debug, Void.class, model.resource);
                    // Rebinding re-evaluates the "enough" bindings, so the find button hides and
                    // the tick shows once the added resource covers the price.
                    rebind();
                }
            });
        }
    }
    
    public void findButtonClick() {
        // Hands the Price itself to its callback; what follows depends on whoever set that
        // callback.
        model.callback.call(model);
    }
}

/*
 * Shows the article's price through a bound PriceAdapter and hides it while the article is locked,
 * refreshing when the locked flag or the price availability changes.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.render.model.shader.GrayscaleShaders;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class ShopArticleCostView extends ModelAwareGdxView<ShopArticle<?>> {
    
    @Autowired
    @Bind("price")
    public PriceAdapter price;

    @Deprecated
    public Group lockedGroup = new Group();

    @Override
    public void onBind(ShopArticle<?> _model) {
        super.onBind(_model);
        viewApi.registerUpdate(_model.locked, this);
        viewApi.registerUpdate(_model.price.available, this);
    }

    @Override
    public void onUnbind(ShopArticle<?> _model) {
        viewApi.unregisterUpdate(_model.locked, this);
        if (_model != null) {
            viewApi.unregisterUpdate(_model.price.available, this);
        }
        super.onUnbind(_model);
    }

    @Override
    protected void onUpdate(ShopArticle<?> _model) {
        super.onUpdate(_model);
        // A null model also hides the view.
        setVisible(_model != null && !_model.locked.getBoolean());
        if (_model != null) {
            lockedGroup.setVisible(false);
            // While locked, the price image is drawn with a luminosity grayscale shader; otherwise
            // it has no shader.
            if (_model.locked.getBoolean()) {
                price.image.shader = GrayscaleShaders.getLuminosity();
            } else {
                price.image.shader = null;
            }
        }
    }

}

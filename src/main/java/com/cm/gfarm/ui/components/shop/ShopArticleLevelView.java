/*
 * Shows the unlock level label only while the article is locked, refreshing whenever the locked
 * flag changes.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;

@Layout
public class ShopArticleLevelView extends ModelAwareGdxView<ShopArticle<?>> {

    @Bind("unlockLevel")
    @GdxLabel
    public Label unlockLevel;

    @Override
    protected void onBind(ShopArticle<?> _model) {
        // Hiding before the bind keeps the label hidden until an update reports the article as
        // locked.
        setVisible(false);
        super.onBind(_model);

        viewApi.registerUpdate(_model.locked, this);
    }


    @Override
    protected void onUnbind(ShopArticle<?> _model) {
        viewApi.unregisterUpdate(_model.locked, this);
        super.onUnbind(_model);
    }

    @Override
    protected void onUpdate(ShopArticle<?> _model) {
        super.onUpdate(_model);
        setVisible(_model != null && _model.locked.getBoolean());
    }
}

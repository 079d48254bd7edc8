/*
 * Shows one circus shop article as a card, with labels for its capacity count, unlock level, name,
 * price and profit, plus the article's picture and a clickable button. onBind registers price
 * availability, capacity count and limit, and the level-lock flag for updates, and onUnbind
 * removes the same set, so both must guard the same nullable parts. onUpdate works out three flags
 * (level locked, capacity full, price unavailable) and sets widget visibility and grayscale
 * shaders from them. A click allocates the article or shows a toast.
 */
package com.cm.gfarm.ui.components.circusShop;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.circusShop.CircusShopArticle;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.render.model.shader.GrayscaleShaders;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class CircusShopArticleView extends ModelAwareGdxView<CircusShopArticle> {

    @GdxLabel
    @Bind(transform = ".counterText", value = "capacity.count")
    public Label counter;

    @GdxLabel
    @Bind(transform = ".counterText", value = "capacity.count")
    public Label lockedCounter;

    public Image lockedCounterIcon;
    public Image levelLockedIcon;
    public Image unlockLevelIcon;

    @GdxLabel
    @Bind("levelLock.unlockLevel")
    public Label unlockLevel;

    @Autowired
    @Bind("info")
    public ObjView objView;

    @Click
    @GdxButton
    public ButtonEx articleButton;

    @GdxLabel
    @Bind("info.name")
    public Label title;

    @Autowired
    public PlatformApi platformApi;

    @GdxLabel
    @Bind("price.amount")
    public Label price;

    public final ImageEx priceIcon = new ImageEx();

    @GdxLabel
    @Bind(transform = ".profitText", value = "profit")
    public Label profit;

    public Image profitIcon;

    public Image ribbon;

    @Override
    public void init() {
        super.init();
        // Set only after super.init() has run; the card's locked look comes from the shaders and
        // icons set in onUpdate instead.
        articleButton.decorateDisabled = false;
    }

    @Override
    protected void onBind(CircusShopArticle model) {
        super.onBind(model);
        // Price is always present here because it is dereferenced without a check, while capacity
        // and levelLock are optional and must match the checks in onUnbind.
        registerUpdate(model.price.available);
        if (model.capacity != null) {
            registerUpdate(model.capacity.count);
            registerUpdate(model.capacity.limit);
        }
        if (model.levelLock != null) {
            registerUpdate(model.levelLock.locked);
        }
    }

    @Override
    protected void onUnbind(CircusShopArticle model) {
        // Mirrors onBind's registrations, then calls super last, the reverse of onBind's order.
        unregisterUpdate(model.price.available);
        if (model.capacity != null) {
            unregisterUpdate(model.capacity.count);
            unregisterUpdate(model.capacity.limit);
        }
        if (model.levelLock != null) {
            unregisterUpdate(model.levelLock.locked);
        }
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(CircusShopArticle model) {
        super.onUpdate(model);
        // The model can be null during an update, and then every widget is left unchanged.
        if (model != null) {
            // True only when a level lock exists and its locked flag is set, so an article without
            // a lock is never level-locked.
            boolean lockedLevel = !(model.levelLock == null || !model.levelLock.locked.getBoolean());
            // True only when a capacity exists and is no longer appendable, so an article without
            // a capacity is never limit-locked.
            boolean lockedLimit = !(model.capacity == null || model.capacity.appendable.getBoolean());
            boolean lockedPrice = !model.price.isAvailable();

            // A level-locked article, for example, gets a grayscale picture, visible lock icons
            // and unlock level, hidden price and profit, and a visible ribbon. A price that is
            // only unavailable grays just the price icon, not the picture.
            boolean damaged = lockedLevel || lockedLimit;
            objView.actor.shader = damaged ? GrayscaleShaders.getLuminosity() : null;
            // When the capacity is full, lockedCounter replaces counter; with no capacity both
            // stay hidden.
            counter.setVisible(model.capacity != null && !lockedLimit);
            lockedCounter.setVisible(lockedLimit);
            lockedCounterIcon.setVisible(lockedLimit);

            levelLockedIcon.setVisible(lockedLevel);
            unlockLevelIcon.setVisible(lockedLevel);
            unlockLevel.setVisible(lockedLevel);
            price.setVisible(!lockedLevel && !lockedLimit);
            priceIcon.setVisible(!lockedLevel && !lockedLimit);
            priceIcon.shader = lockedPrice ? GrayscaleShaders.getLuminosity() : null;
            profit.setVisible(!lockedLevel && !lockedLimit);
            profitIcon.setVisible(!lockedLevel && !lockedLimit);
            ribbon.setVisible(lockedLimit || lockedLevel);
        }
    }

    /**
     * Lets the capacity write its own text into the cleared builder, and returns null when the
     * article has no capacity.
     */
    public CharSequence getCounterText() {
        Capacity cap = model.capacity;
        if (cap != null) {
            return cap.setText(clearSB());
        }
        return null;
    }

    public CharSequence getProfitText() {
        // Prefixes the profit with a plus sign, so a profit of 15 shows as "+15".
        return clearSB().append('+').append(model.profit);
    }

    public void articleButtonClick() {
        // Clicks that arrive while no article is bound are ignored.
        if (!isBound()) {
            return;
        }
        boolean lockedLevel = model.levelLock != null && model.levelLock.locked.getBoolean();
        // Level-locked articles reach allocate even when the price is unavailable, and capacity is
        // not checked here. Only unlocked articles the player cannot afford get the toast.
        if (lockedLevel || model.price.isAvailable()) {
            model.allocate();
        } else {
            // The toast text is looked up by the component message key "insufficientNya".
            String msg = getComponentMessage("insufficientNya");
            platformApi.showToast(msg);
        }
    }
}

/*
 * Shows one resource type's tab in the shop. The owner sets resourceType before binding; binding
 * to the in-app model then fills the slot list with that type's SKUs, tints the backgrounds and
 * title, and localizes the title. The tab also builds a discount countdown text from the zoo's
 * discount timeout.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.inapps.Inapps;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.local.LocalApi;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.registry.RegistryMap;

@Layout
public class PurchaseTabView extends ModelAwareGdxView<Inapps> {

    public Actor bg;
    public Actor bg1;
    @Autowired
    public RegistryScrollAdapter<ResourceSku, AbstractPurchaseSlotView> skus;
    @Autowired
    public LocalApi localApi;
    @GdxLabel
    public LabelEx title;
    public ResourceType resourceType;
    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        super.init();
        // Both axes are disabled and clipping is off, so slots draw at full size and the enclosing
        // scroll pane does all the scrolling.
        skus.scroll.setScrollingDisabled(true, true);
        skus.scroll.clip = false;
        skus.viewType = PurchaseSlotView.class;
    }

    @Override
    public void onBind(Inapps inapps) {
        super.onBind(inapps);
        Color bg = Color.WHITE;
        Color title = Color.BLACK;
        // With no resourceType the tab binds no SKUs and keeps an empty title, a white background
        // and a black title colour.
        String titleStr = "";
        if (resourceType != null) {
            RegistryMap<ResourceSku, String> rsku = inapps.getResourceSkus(resourceType);
            skus.bind(rsku);

            // Each known type gets its own packed RGBA background and title colour; the default
            // branch changes only the background and keeps the black title.
            switch (resourceType) {
                case MONEY:
                    bg = new Color(0x7cff8cff);
                    title = new Color(0x2c4900ff);
                    break;
                case RUBIES:
                    bg = new Color(0xff65bbff);
                    title = new Color(0x6b011dff);
                    break;
                case PEARL:
                    bg = new Color(0x7aeaffff);
                    title = new Color(0x00416eff);
                    break;
                case TOKEN:
                    bg = new Color(0xf9ff73ff);
                    title = new Color(0xb35900ff);
                    break;
                default:
                    bg = Color.WHITE;
                    break;
            }
            // The message key is built from the enum name, so RUBIES looks up title_RUBIES.
            titleStr = getComponentMessage("title_" + resourceType.name());
        }

        this.title.setText(titleStr);
        if (bg != null) {
            // The background actors are optional layout parts, so each is tinted only when it is
            // present.
            if (this.bg != null) {
                this.bg.setColor(bg);
            }
            if (this.bg1 != null) {
                this.bg1.setColor(bg);
            }
        }
        if (title != null) {
            this.title.setColor(title);
        }
    }

    @Override
    public void onUnbind(Inapps inapps) {
        super.onUnbind(inapps);
        skus.unbindSafe();
    }

    /**
     * Runs through the binding on zoo.discounts.current, walking the SKUs of this tab's resource
     * type.
     */
    @BindMethodHolder({@Bind("zoo.discounts.current")})
    public void onDiscountChange(){
        Inapps inapps = model;
        RegistryMap<ResourceSku, String> resourceSkus = inapps.getResourceSkus(resourceType);
        for(ResourceSku resourceSku : resourceSkus){
            resourceSku.discount.isNotNull();
        }
    }
    
    /**
     * Returns an empty string unless this view and its model are bound, the discount timeout is
     * pending and its time left is a number. Otherwise it writes the localized timer title into
     * the shared builder and lets zooViewApi append the rounded time.
     */
    public CharSequence getDiscountTimerText(){
    	if(!isBound()){
    		return "";
    	}
    	if(!model.isBound()){
    		return "";
    	}
    	if(!model.getModel().discounts.timeout.isPending()){
    		return "";
    	}
    	float t = model.getModel().discounts.timeout.getTimeLeftSec();
    	if(Float.isNaN(t)){
    		return "";
    	}
    	StringBuilder sb = clearSB();
    	sb.append(localApi.getMessage("discountTimerTitle"));
    	return zooViewApi.getTimeRounded(t, sb);
    }

}

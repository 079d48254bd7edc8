/*
 * For zoos whose update crosses version 6.4.0, asks players below level 4 to accept a reset of the
 * zoo to its local template, with compensation. On confirmation it totals the resources from
 * consumed purchases, leaving out boosters. It then switches the zoo to local, reloads it from the
 * template and adds 50 tokens to the total. Finally it grants everything to the reloaded zoo,
 * drops the update from the pending list and starts the zoo.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.TutorType;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;
import com.cm.gfarm.billing.Purchase;
import com.cm.gfarm.billing.ResourceSkuInfo;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.gdx.util.AsyncSync;
import lorvario.util.lang.registry.RegistryMap;

public class ForceTutorialForLowLevelPlayersUpdate extends ZooUpdate {

    @Override
    public boolean accept(int fromVersion, int toVersion) {
        // True only when the last version is below 6.4.0 and the new one is at or above it, so the
        // update applies on the upgrade that crosses that version.
        boolean fromBeforeV640 = fromVersion < ZooVersion.V_6_4_0.code();
        boolean toAfterV640  = toVersion >= ZooVersion.V_6_4_0.code();
        return fromBeforeV640 && toAfterV640;
    }

    @Override
    public String getText() {
        return localApi.getMessage("ui.components.dialogs.TutorialCompensation");
    }

    @Override
    public String getOkButtonText() {
        return localApi.getMessage("ui.components.dialogs.PearlCompensationPopup.claimText");
    }

    @Override
    public boolean needPlayerAcceptance() {
        // Acceptance is asked only while the zoo's level is below 4; otherwise this method returns
        // false.
        return zoo.metrics.getLevel().getInt() < 4;
    }

    @Override
    public TutorType getTutor() {
        return TutorType.animator;
    }

    @Override
    public Long getTokenCompensationAmount() {
        return 50L;
    }

    @Override
    public void confirmed() {
        Resources res = new Resources();
        zoo.player.doWithLoading(new AsyncSync() {

            @Override
            public void async() throws Exception {
                RegistryMap<ResourceSku, String> allSkus = zoo.inapps.allSkus;
                for (Purchase purchase : zoo.player.billing.purchases) {
                    // Only consumed purchases are summed; each one adds its SKU's amount under
                    // that SKU's resource type.
                    if (purchase.isConsumed()) {
                        SkuInfo skuInfo = zoo.player.billing.billingApi.getDefaultSkuInfo(purchase.productId);
                        ResourceSku sku = allSkus.get(skuInfo.id);
                        ResourceSkuInfo rsInfo = sku.info;
                        int amoutIfResource  = sku.amountHolder.getInt();
                        if (!sku.isBooster()) { // no boosters in resources compensation
                            res.add(rsInfo.resourceType, amoutIfResource);
                        }
                    }
                }

                // The zoo is switched to local and reloaded from its template; the collected
                // totals are held in res and applied only in sync().
                zoo.setLocal();
                zoo.loadTemplate();

                // The fixed token bonus comes from getTokenCompensationAmount, which is 50.
                res.add(ResourceType.TOKEN, getTokenCompensationAmount().longValue());
            }

            @Override
            public void sync() {
                // The totals go into the reloaded zoo's resources before the update leaves the
                // pending list and the zoo starts.
                zoo.metrics.resources.resources.add(res);
                removeFromPendingUpdates();
                // res is emptied after being applied, so a second sync call would add nothing.
                res.clear();
                zoo.start();
            }


            @Override
            public String toString() {
                return "loadPlayerZoo";
            }
        }, ZooType.LOCAL, ZooType.LOCAL);
    }

    @Override
    public boolean beforeStart() {
        return false;
    }

}

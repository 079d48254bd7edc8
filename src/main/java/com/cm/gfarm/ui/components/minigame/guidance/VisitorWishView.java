/*
 * Renders one visitor wish as an icon plus a name. A species wish uses the species icon and name,
 * and a building wish uses the icon matching its building type and the building's name. The dash
 * text and its mask show on every wish except the last one in the guidance's list.
 */
package com.cm.gfarm.ui.components.minigame.guidance;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.minigames.guidance.VisitorWish;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;

@Layout
public class VisitorWishView extends ModelAwareGdxView<VisitorWish> {

    @Autowired
    public BuildingApi buildingApi;

    @Autowired
    public SpeciesApi speciesApi;

    public Image dash;

    public Image dashUnderText;

    public Image dashUnderMask;

    @GdxLabel
    public Label dashText;

    @GdxLabel
    public Label interestText;

    public Image iconAttraction;
    public Image iconSpecies;
    public Image iconHabitat;
    public Image iconDecoration;

    @Override
    protected void onUpdate(VisitorWish model) {
        super.onUpdate(model);
        setVisible(model != null);

        if (model != null) {
            // Icons and text are reset first, so a view rebound to another wish keeps no icon or
            // text from the previous one.
            ActorHelper.show(false, iconAttraction, iconHabitat, iconDecoration, iconSpecies);
            ActorHelper.clear(interestText);
            // A wish with neither id shows just this question mark and no icon.
            CharSequence text = "?";
            Image icon = null;
            // A species id wins over a building id when both are set.
            if (model.speciesId != null) {
                icon = iconSpecies;
                SpeciesInfo speciesInfo = speciesApi.findSpeciesInfo(model.speciesId);
                text = speciesInfo.getName();
            } else if (model.buildingId != null) {
                BuildingInfo buildingInfo = buildingApi.getBuildingInfo(model.buildingId);
                text = buildingInfo.getName();
                // Building types other than these three leave icon null, so only the name shows.
                switch (buildingInfo.type) {
                    case ATTRACTION:
                        icon = iconAttraction;
                        break;
                    case DECORATION:
                        icon = iconDecoration;
                        break;
                    case HABITAT:
                        icon = iconHabitat;
                        break;
                }
            }

            if (icon != null) {
                icon.setVisible(true);
            }

            interestText.setText(text);

            // The check compares by reference: with three wishes, the first two show the dash and
            // the third hides it.
            boolean notLast = model.guidance.getWishes().getLast() != model;
            dashText.setVisible(notLast);
            dashUnderMask.setVisible(notLast);
        }
    }

}

/*
 * A list section for one registry of quests: it renders each quest as a QuestListItemView in a
 * single-column scroll adapter bound to the same registry. The section's title label is placed as
 * padding above the items, so the title scrolls with the list.
 */
package com.cm.gfarm.ui.components.quests;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.quests.Quest;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.registry.RegistryView;

public class QuestsSectionAdapter extends ModelAwareGdxView<RegistryView<Quest>> {

    @Autowired
    @Bind
    public RegistryScrollAdapter<Quest, QuestListItemView> scroll;

    @GdxLabel
    public Label title;

    @Override
    public void init() {
        scroll.viewType = QuestListItemView.class;
        scroll.padTop = title;
        scroll.columns = 1;
    }

}

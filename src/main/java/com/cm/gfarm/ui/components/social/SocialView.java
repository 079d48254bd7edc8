/*
 * Drives the social panel over a Socialization model. Four tab buttons select a section. That
 * section's article list is sorted by the current sorting and bound to a single-row horizontal
 * scroller. Binding caches the model's zoo, registers the holders that onUpdate reads for
 * counters, XP, rating, name and search label, and marks the panel expanded on the model.
 * Unbinding undoes those steps and reports the panel collapsed and the pop-up closed. Name editing
 * and name search open their dialogs only when the network check passes.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroupEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.socialization.SocialSection;
import com.cm.gfarm.socialization.SocialSectionType;
import com.cm.gfarm.socialization.Socialization;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;

@Layout
public class SocialView extends ClosableView<Socialization> {

    @GdxLabel(fit = false)
    public Label xpText;

    @GdxLabel(fit = false)
    public Label likesText;

    @GdxLabel
    public Label searchNameText;

    @GdxLabel
    public Label editNameText;

    @GdxLabel
    public Label friendsCounter;

    @GdxLabel
    public Label friendsTabCounter;

    @GdxLabel
    public Label searchTabCounter;

    @Click
    @GdxButton(style = "toolbarButton")
    public Button needHelpButton;

    @Click
    @GdxButton(style = "toolbarButton")
    public Button waitingButton;

    @GdxLabel
    @Bind(value = "newAwaitingNumber")
    public Label waitingInfoNbText;

    @GdxLabel
    @Bind(value = "needHelpNumber")
    public Label helpInfoNbText;

    @Bind(bindVisible = true, value = "newAwaiting")
    public final Group waitingInfoNbGroup = new Group();

    @Bind(bindVisible = true, value = "needHelp")
    public final Group helpInfoNbGroup = new Group();

    @Click
    @GdxButton(style = "toolbarButton")
    public Button friendsButton;

    @Click
    @GdxButton(style = "toolbarButton")
    public Button searchButton;

    @Autowired
    @Bind(".socialization.sorting")
    public SortingArticlesButtonsView rate;

    public Image attention = new Image();

    public Image nbSignIcon = new Image();

    @Click
    @GdxButton
    public Button helpFriendButton;

    @Click
    @GdxButton
    public Button randomZooButton;

    @Click
    @GdxButton
    public Button editNameButton;

    @Click
    @GdxButton
    public Button searchNameButton;

    @GdxLabel
    @Bind(value = "awaitingNumber")
    public Label waitingNumberText;



    @Autowired
    public SocialArticlesScrollAdapter articles;

    @GdxLabel
    @Bind(bindVisible = true, inverse = true, value = "search.searchResultSuccess")
    public Label noResultText;


    /**
     * Maps each tab button to a section type. Selection is read from and written to the model
     * through the factory and handler installed in init.
     */
    @Autowired
    @Bind(value = "selected")
    ButtonGroupEx<SocialSectionType> buttonGroup;

    /** cache */
    private Zoo zoo;

    @Autowired
    public ZooControllerManager zooControllerManager;


    @Override
    public void init() {
        super.init();

        // One row with vertical scrolling disabled lays the articles out as a single horizontally
        // scrolling strip, clipped to the scroller's bounds.
        articles.rows = 1;
        articles.scroll.clip = true;
        articles.scroll.setScrollingDisabled(false, true);

        attention.setTouchable(Touchable.disabled);
        attention.setVisible(false);

        // The group asks this factory for the checked value, so the checked tab follows the
        // model's selected section id rather than the button's own click state.
        buttonGroup.selectedValueFactory = new Callable.CR<SocialSectionType>() {

            @Override
            public SocialSectionType call() {
                return model.selected.get().id;
            }
        };
        buttonGroup.actionHandler = new Callable.CP<SocialSectionType>() {
            

            @Override
            public void call(SocialSectionType arg) {
                model.selectSection(arg);
                sort(friendsButton, waitingButton, needHelpButton, searchButton);
            }

        };
        // FRIENDS, AWAITING, SEARCH and HELP_NEEDED each get one button; a section type without a
        // button here cannot be picked from the tabs.
        buttonGroup.addButton(friendsButton, SocialSectionType.FRIENDS);
        buttonGroup.addButton(waitingButton, SocialSectionType.AWAITING);
        buttonGroup.addButton(searchButton, SocialSectionType.SEARCH);
        buttonGroup.addButton(needHelpButton, SocialSectionType.HELP_NEEDED);

    }
    
    
    /**
     * toBack moves each actor to the start of its parent's child list in turn. When the four tabs
     * share a parent, the draw order from the back ends up search, help, waiting, friends, with
     * all four behind every other sibling.
     */
    protected void sort(Actor...actors){
        for (Actor actor : actors){
            actor.toBack();
        }
    }

    @Override
    public void onBind(Socialization model) {
        super.onBind(model);

        // zoo is cached so onUnbind unregisters and notifies the same zoo it registered here. The
        // validate call checks that a zoo exists before its visits are used.
        zoo = model.zoo;
        registerUpdate(model.needHelp);

        LangHelper.validate(zoo != null);

        registerUpdate(zoo.visits.playerZooRating);
        registerUpdate(model.playerZooName);
        registerUpdate(model.avatar.selection.selected);

        // Marks the panel open on the model; onUnbind calls socialPanelCollapsed to balance it.
        model.socialPanelExpanded();

        registerUpdate(model.search.searchInput);

    }

    @Override
    public void onUnbind(Socialization model) {

        LangHelper.validate(zoo != null);

        // Each registration from onBind is removed here, and super.onUnbind runs last, after every
        // use of model and zoo.
        unregisterUpdate(model.search.searchInput);

        model.socialPanelCollapsed();

        unregisterUpdate(model.avatar.selection.selected);

        unregisterUpdate(model.playerZooName);
        unregisterUpdate(model.needHelp);
        articles.unbindSafe();

        unregisterUpdate(zoo.visits.playerZooRating);
        // zoo is cleared after socialPopUpClosed, so a second unbind without a new bind fails the
        // validate check above.
        zoo.visits.socialPopUpClosed();
        zoo = null;

        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Socialization model) {
        super.onUpdate(model);

        // A null model clears only friendsCounter; the other labels keep their last text.
        if (model != null) {

            // Shows active friends over the limit, e.g. 7 active of 50 gives "7/50". The same
            // string also goes to both tab counters below.
            friendsCounter.setText(model.getNumActiveFriends() + "/" + model.getFriendsLimitNumber());

            // Everything below needs the zoo's visits for the rating, so it is skipped while the
            // zoo or its visits are missing.
            if (model.zoo != null && model.zoo.visits != null) {
                String xp = String.valueOf(model.playerZooXp);
                String rating = String.valueOf(model.zoo.visits.playerZooRating.getInt());
                String nickname = model.playerZooName.get();
                String friends = model.getNumActiveFriends() + "/" + model.getFriendsLimitNumber();

                xpText.setText(xp);
                likesText.setText(rating);
                editNameText.setText(nickname);

                friendsTabCounter.setText(friends);
                searchTabCounter.setText(friends);
                // The help-needed flag decides whether the attention mark shows on nbSignIcon.
                zooViewApi.showAttention(nbSignIcon, model.needHelp.getBoolean());
                updateSearchLabel();

            }
        } else {
            friendsCounter.setText("");
        }
    }

    /**
     * Runs on every section change, and on every sorting change. The articles are rebound to the
     * section, so their views show in its order. The sorting's mode is set before it sorts the
     * sections, so the section is sorted by the new mode here first. Only the search section swaps
     * the edit-name button for the search-name button.
     */
    @BindMethodHolder({ @Bind(value = "selected"), @Bind(value = "sorting.currentSorting") })
    public void onSelectedChange() {
        
        // Assumes a section is selected, since the next line reads its articles.
        SocialSection socialSection = model.selected.get();
    
        socialSection.articles.sort(model.sorting.comparator);
        articles.bind(socialSection.articles);
        
        if(socialSection.id == SocialSectionType.SEARCH){
            editNameButton.setVisible(false);
            searchNameButton.setVisible(true);
        } else {
            editNameButton.setVisible(true);
            searchNameButton.setVisible(false);
        }

    }

    public GenericPayloadEventManager<ZooEventType> getEventManager() {
        return model.zoo.getEventManager();
    }

    public void helpFriendButtonClick() {
        model.helpFriend();
    }

    public void randomZooButtonClick() {
        model.visitRandomZoo();
    }

    public void editNameButtonClick() {
        if (model.checkNoNetworkErrors(true)) {
            return;
        }

        // The event fires before the dialog opens, and neither happens when the network check
        // returns true.
        model
            .zoo
            .fireEvent(ZooEventType.socialEditPlayerTop, model.zoo);
        zooControllerManager.dialogs.showDialog(getModel(), ChangeNamePopUp.class);
    }

    public void searchNameButtonClick() {

        if (model.checkNoNetworkErrors(true)) {
            return;
        }
        
        zooControllerManager.dialogs.showDialog(getModel(), SearchNameWrite.class);
    }

    public Socialization getSocialization() {
        return model;
    }

    /**
     * Shows the typed search text; null or empty input falls back to the localized placeholder
     * under the key searchNameText.
     */
    public void updateSearchLabel() {
        String searchName = model.search.searchInput.get();

        if (searchName != null && !searchName.isEmpty()) {
            searchNameText.setText(searchName);
        } else {
            String text = localApi.getMessage("ui.components.social.SocialView", "searchNameText");
            searchNameText.setText(text);
        }
    }

    @Override
    public void closeButtonClick() {
        // Closing goes through the player rather than hiding this view directly.
        model.player.socialHide();
    }

}

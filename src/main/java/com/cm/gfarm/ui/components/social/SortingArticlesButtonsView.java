/*
 * Shows the sort-mode buttons of the social panel: three modes (letter, level, rate), each with
 * one button per section (help needed, awaiting, friends, search), twelve buttons in all. A click
 * only asks the ArticlesSorting model to switch mode. The buttons are then redrawn in onUpdate
 * from the model, whose currentSorting this view registers while bound. The button state follows
 * the model rather than the click itself. SocialView binds this view to its socialization's
 * sorting and also re-sorts its section when currentSorting changes.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.socialization.ArticlesSorting;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public class SortingArticlesButtonsView extends ModelAwareGdxView<ArticlesSorting> {

    @Click
    @GdxButton
    public Button needHelpLetterFilterGroup;

    @Click
    @GdxButton
    public Button waitingLetterFilterGroup;

    @Click
    @GdxButton
    public Button letterFilterGroupFriends; 
    
    @Click
    @GdxButton
    public Button letterFilterGroupSearch;

    @Click
    @GdxButton
    public Button needHelpLevelFilterGroup;

    @Click
    @GdxButton
    public Button waitingLevelFilterGroup;

    @Click
    @GdxButton
    public Button levelFilterGroupFriends;
    
    @Click
    @GdxButton
    public Button levelFilterGroupSearch;
    
    @Click
    @GdxButton
    public Button needHelpRateFilterGroup;

    @Click
    @GdxButton
    public Button waitingRateFilterGroup;

    @Click
    @GdxButton
    public Button rateFilterGroupFriends;
    
    @Click
    @GdxButton
    public Button rateFilterGroupSearch;
    
    /**
     * Registration here pairs with the unregister in onUnbind, which runs before super.onUnbind.
     */
    @Override
    protected void onBind(ArticlesSorting model) {
        super.onBind(model);
        registerUpdate(model.currentSorting);
    }

    @Override
    protected void onUnbind(ArticlesSorting model) {
        unregisterUpdate(model.currentSorting);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(ArticlesSorting model) {
        super.onUpdate(model);
        // Skips the work while no model is bound, since every line below reads the model.
        if (isBound()) {

            // the active sorting's buttons are checked and not touchable
            Touchable touchable;
            
            // Each mode is tested on its own. If level sorting is current, the four level buttons
            // become checked and untouchable, while the letter and rate buttons are unchecked and
            // clickable again. If none of the three tests holds, all twelve end up unchecked and
            // clickable.
            boolean letterSorting = model.isLetterSort();
            touchable = letterSorting ? Touchable.disabled : Touchable.enabled;
            
            needHelpLetterFilterGroup.setChecked(letterSorting);
            needHelpLetterFilterGroup.setTouchable(touchable);
            waitingLetterFilterGroup.setChecked(letterSorting);
            waitingLetterFilterGroup.setTouchable(touchable);
            
            letterFilterGroupFriends.setChecked(letterSorting);
            letterFilterGroupFriends.setTouchable(touchable);
            
            letterFilterGroupSearch.setChecked(letterSorting);
            letterFilterGroupSearch.setTouchable(touchable);
            
            boolean levelSorting = model.isLevelSort();
            touchable = levelSorting ? Touchable.disabled : Touchable.enabled;
            needHelpLevelFilterGroup.setChecked(levelSorting);
            needHelpLevelFilterGroup.setTouchable(touchable);
            waitingLevelFilterGroup.setChecked(levelSorting);
            waitingLevelFilterGroup.setTouchable(touchable);
            
            levelFilterGroupFriends.setChecked(levelSorting);
            levelFilterGroupFriends.setTouchable(touchable);
            
            levelFilterGroupSearch.setChecked(levelSorting);
            levelFilterGroupSearch.setTouchable(touchable);
            
            boolean rateSorting = model.isRateSort();
            touchable = rateSorting ? Touchable.disabled : Touchable.enabled;
            needHelpRateFilterGroup.setChecked(rateSorting);
            needHelpRateFilterGroup.setTouchable(touchable);
            waitingRateFilterGroup.setChecked(rateSorting);
            waitingRateFilterGroup.setTouchable(touchable);
            
            rateFilterGroupFriends.setChecked(rateSorting);
            rateFilterGroupFriends.setTouchable(touchable);
            
            rateFilterGroupSearch.setChecked(rateSorting);
            rateFilterGroupSearch.setTouchable(touchable);
        }
    }

    /**
     * All four letter buttons share one action, whatever section shows them.
     */
    public void needHelpLetterFilterGroupClick() {
        selectLetterSorting();
    }

    public void waitingLetterFilterGroupClick() {
        selectLetterSorting();
    }
    
    public void letterFilterGroupFriendsClick(){
        selectLetterSorting();
    }
    
    public void letterFilterGroupSearchClick(){
        selectLetterSorting();
    }

    /**
     * The four level buttons likewise share one action.
     */
    public void needHelpLevelFilterGroupClick() {
        selectLevelSorting();
    }

    public void waitingLevelFilterGroupClick() {
        selectLevelSorting();
    }
    
    public void levelFilterGroupFriendsClick(){
        selectLevelSorting();
    }
    
    public void levelFilterGroupSearchClick(){
        selectLevelSorting();
    }

    /**
     * The four rate buttons likewise share one action.
     */
    public void needHelpRateFilterGroupClick() {
        selectRateSorting();
    }

    public void waitingRateFilterGroupClick() {
        selectRateSorting();
    }
    
    public void rateFilterGroupFriendsClick(){
        selectRateSorting();
    }
    
    public void rateFilterGroupSearchClick(){
        selectRateSorting();
    }

    /**
     * Because onUpdate makes the active mode's buttons untouchable, a repeated click on the
     * current mode does not reach these calls.
     */
    public void selectLetterSorting() {
        model.selectLetterSorting();
    }

    public void selectLevelSorting() {
        model.selectLevelSorting();
    }

    /**
     * Delegates to selectRateSortign, the model's method for the rate mode.
     */
    public void selectRateSorting() {
        model.selectRateSortign();
    }

}

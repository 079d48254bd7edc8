/*
 * Keeps the search section of the social model in step with a nickname search. findFriendByNick
 * stores the pattern and asks the network adapter for matches. Its callback refills the search
 * section with one SEARCH article per returned friend that has a zoo id. It records in
 * searchResultSuccess whether any article was made, then refreshes the model's articles. Later
 * calls either copy display state from same-id articles in other sections, or reset friendship to
 * NONE for removed ids. They return early while the last search produced nothing.
 */
package com.cm.gfarm.socialization;

import com.cm.gfarm.thrift.api.FriendInfo;
import com.cm.gfarm.thrift.api.FriendList;
import com.cm.gfarm.thrift.api.FriendshipState;

import java.util.List;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class ArticleSearch extends BindableImpl<Socialization> {
    
    /**
     * Holds the last pattern passed to findFriendByNick, set before the request is sent.
     */
    public final Holder<String> searchInput = Holder.Impl.create();
    
    /**
     * Starts true, so updates run before any search. The search callback overwrites it with
     * whether at least one article was created.
     */
    public final MBooleanHolder searchResultSuccess = new MBooleanHolder(true);
    
    public void findFriendByNick(String pattern) {
        searchInput.setValue(pattern);
        
        Callable.CP<FriendList> finish = new Callable.CP<FriendList>() {
            @Override
            public void call(FriendList friends) {
                SocialSection sectionSearch = model.sectionSearch;
                // The section is cleared before the result is checked, so a null or empty list
                // leaves it empty.
                sectionSearch.removeAllArticles();
                
                boolean success = false;
                if (friends != null && friends.getFriends() != null && friends.getFriends().size() > 0) {                
                    for (FriendInfo friinfo : friends.getFriends()) {
                        // Entries without a zoo id are skipped and do not count. For example,
                        // three friends of whom one has a zoo id give one article and success
                        // true.
                        if (friinfo.getZooId() != null) {
                            model.createOrUpdateArticle(SocialArticleType.SEARCH, sectionSearch, null, friinfo, null);
                            success = true;
                        }
                    }
                }
                searchResultSuccess.setBoolean(success);
                model.updateArticles();
            }
        };
        // finish runs when the adapter invokes it; until then the section still shows the previous
        // results.
        model.player.zooNetAdapter.findFriendByNick(pattern, finish);
    }
    
    public boolean hasSearchResults() {
        return searchResultSuccess.isTrue();
    }
    
    public void updateSearchResult() {
        if (searchResultSuccess.isFalse()) {
            return;
        }
        
        // The steps below read model.sections, which needs a bound model.
        if (!isBound()) {
            return;
        }
        
        SocialSection sectionSearch = model.sections.findByKey(SocialSectionType.SEARCH);
        for (SocialArticle searchArticle : sectionSearch.articles) {
            // Empty placeholder articles have nothing to refresh.
            if (!searchArticle.isEmptyArticle()) {
                updateSearchArticle(searchArticle);
            }
        }
    }
    
    /**
     * The first same-id article found outside the search section is copied. The flag stops further
     * copies, but both loops still run to their ends.
     */
    private void updateSearchArticle(SocialArticle searchArticle) {
        boolean articleHasBeenUpdated = false;
        for (SocialSection section : model.sections) {
            if (!articleHasBeenUpdated && section.id != SocialSectionType.SEARCH) {
                for (SocialArticle article : section.articles) {
                    if (!articleHasBeenUpdated && LangHelper.equals(article.id, searchArticle.id)) {
                        updateSearchArticleDate(searchArticle, article);
                        articleHasBeenUpdated = true;
                    }
                }
            }
        }
    }
    
    /**
     * Copies only display fields; the search article keeps its own articleType, section and
     * friendInfo.
     */
    private void updateSearchArticleDate(SocialArticle searchArticle, SocialArticle sectionArticle) {
        searchArticle.name = sectionArticle.name;
        searchArticle.friendshipState = sectionArticle.friendshipState;
        searchArticle.needHelp = sectionArticle.needHelp;
        searchArticle.likesNumber = sectionArticle.likesNumber;
        searchArticle.avatar = sectionArticle.avatar;
        searchArticle.zooLevel = sectionArticle.zooLevel;
    }
    
    public void friendRemoved(String id) {
        if (searchResultSuccess.isFalse()) {
            return;
        }
        
        SocialSection sectionSearch = model.sections.findByKey(SocialSectionType.SEARCH);
        for (SocialArticle searchArticle : sectionSearch.articles) {
            // Only the friendship state changes; the article stays in the search section.
            if (!searchArticle.isEmptyArticle() && searchArticle.getId().equals(id)) {
                searchArticle.friendshipState = FriendshipState.NONE;
            }
        }
    }
    
    public void updateRemovedFriends(List<String> removedFriendsIds) {
        if (searchResultSuccess.isFalse()) {
            return;
        }

        // An empty list can match nothing, so the section lookup is skipped.
        if (removedFriendsIds.isEmpty()) {
            return;
        }
        SocialSection sectionSearch = model.sections.findByKey(SocialSectionType.SEARCH);
        for (SocialArticle searchArticle : sectionSearch.articles) {
            if (!searchArticle.isEmptyArticle() && removedFriendsIds.contains(searchArticle.getId())) {
                searchArticle.friendshipState = FriendshipState.NONE;
            }
        }
    }
}

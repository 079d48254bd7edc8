/*
 * Holds the social list sort mode and a comparator that groups articles by article-type order
 * first, then ranks them within a type by the selected mode. setMode stores the mode and re-sorts
 * every section's articles in place. The comparator reads currentSorting on every compare, so
 * changing the holder without setMode leaves the lists in the old order.
 */
package com.cm.gfarm.socialization;

import java.util.Comparator;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;

public class ArticlesSorting extends BindableImpl<Socialization> {
    
    /**
     * LEVEL is the mode until one of the select methods is called.
     */
    public final Holder<ArticlesSortingType> currentSorting = Holder.Impl.create(ArticlesSortingType.LEVEL);
    
    public final Comparator<SocialArticle> comparator = new Comparator<SocialArticle>() {
        @Override
        public int compare(SocialArticle o1, SocialArticle o2) {
            // A lower enum ordinal sorts first, so PLAYER (1) comes ahead of FRIEND (3); the
            // ordinals are small, so the subtraction cannot overflow.
            int result = o1.articleType.ordinal() - o2.articleType.ordinal();
        
            if (result == 0) {
                switch (currentSorting.getValue()) {
                    case LETTER: {
                        // If either name is null the pair stays equal, so such articles keep no
                        // defined order by name.
                        if (o1.name != null && o2.name != null) {
                            result = String.CASE_INSENSITIVE_ORDER.compare(o1.name, o2.name);
                            if (result == 0) {
                                // Names equal apart from case are then ordered case-sensitively,
                                // so "Anna" sorts before "anna".
                                result = o1.name.compareTo(o2.name);
                            }
                        }
                        break;
                    }
                    case LEVEL: {
                        // Descending order: compare(level 10, level 7) returns 7 - 10 = -3, so
                        // level 10 comes first.
                        result = o2.zooLevel - o1.zooLevel;
                        break;
                    }
                    case RATE: {
                        result = o2.likesNumber - o1.likesNumber;
                        break;
                    }
                }
            }
            return result;
        }
    };
    
    void setMode(ArticlesSortingType type) {
        currentSorting.set(type);
        
        for (SocialSection section : model.sections) {
            section.articles.sort(comparator);
        }
    }

    public void selectLetterSorting() {
        setMode(ArticlesSortingType.LETTER);
    }
    
    public void selectLevelSorting() {
        setMode(ArticlesSortingType.LEVEL);
    }
    
    
    public void selectRateSortign() {
        setMode(ArticlesSortingType.RATE);
    }
    
    public boolean isLetterSort() {
        return currentSorting.is(ArticlesSortingType.LETTER);
    }
    
    public boolean isLevelSort() {
        return currentSorting.is(ArticlesSortingType.LEVEL);
    }

    public boolean isRateSort() {
        return currentSorting.is(ArticlesSortingType.RATE);
    }
}

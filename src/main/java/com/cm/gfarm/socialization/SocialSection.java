/*
 * One tab of the social area, holding an ordered registry of pooled SocialArticle instances. Each
 * single-article removal path hands the article back to poolApi, so a removed article must not be
 * used afterwards. dispose empties the section, takes it out of the owning Socialization's
 * sections and pools the section itself; reset clears the fields for reuse. Lookups by article id
 * or Facebook id scan from the end and return the last match.
 */
package com.cm.gfarm.socialization;

import com.badlogic.gdx.utils.Disposable;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * 4 types of tabs under social tab
 * - friends
 * - awaiting
 * - help needed
 * - search
 */
public class SocialSection extends AbstractEntity implements Disposable, IdAware<SocialSectionType>, Selectible {
    
    /**
     * Kept in display order; ArticlesSorting sorts this registry in place.
     */
    public final Registry<SocialArticle> articles =  LangHelper.registry();
    
    public SocialSectionType id;
    
    public Socialization socialization;
    
    public final MBooleanHolder selected = new MBooleanHolder();
    
    @Autowired
    public PoolApi poolApi;

    public SocialSection() {
        super();
    }
    
    @Override
    public SocialSectionType getId() {
        return id;
    }
    
    @Override
    public MBooleanHolder getSelected() {
        return selected;
    }

    @Override
    public void dispose() {
        // Removes index 0 until the registry is empty, pooling each article as it goes.
        while (articles.size() > 0) {
            SocialArticle article = articles.remove(0);
            poolApi.put(article);
        }
        // This step reads socialization, so it runs before the section itself goes back to the
        // pool.
        socialization.sections.remove(this);
        poolApi.put(this);
    }
    
    @Override
    public void reset() {
        super.reset();
        
        articles.clear();
        socialization = null;
        selected.reset();
        id = null;
    }
    
    public String getTitle() {
        // id must be set; the title is the enum constant's name, such as "SEARCH".
        return id.name();
    }
    
    public void removeNonSystemArticles() {
        // Walking from the end means a removal never shifts an index not yet visited.
        for (int i = articles.size() - 1; i >= 0; i--) {
            SocialArticle article = articles.get(i);
            if (!article.isSystem()){
                removeArticle(article);
            }
        }
    }
    
    public void removeArticle(String articleId) {
        SocialArticle article = find(articleId);
        if (article != null) {
            removeArticle(article);
        }
    }
    
    public void removeArticle(SocialArticle article) {
        articles.remove(article);
        poolApi.put(article);
    }
    
    public GenericPayloadEventManager<ZooEventType> getEventManager() {
        return socialization.zoo.getEventManager();
    }
    
    public void removeAllArticles() {
        Pool pool = poolApi.getPool(SocialArticle.class);
        // Passes the SocialArticle pool to the registry's removeAll instead of calling put once
        // per article.
        articles.removeAll(pool);
    }

    public SocialArticle find(String id) {
        // A null id fails validation rather than matching nothing.
        LangHelper.validate(id != null);
        for (int i = articles.size() - 1; i >= 0; i--) {
            SocialArticle article = articles.get(i);
            if (id.equals(article.id)) {
                return article;
            }
        }
        return null;
    }
    
    public int removeArticles(SocialArticleType articleType) {
        int r = 0;
        // Counts removals; a section with two WAITING cards returns 2 for WAITING and leaves the
        // others in place.
        for (int i = articles.size() - 1; i >= 0; i--) {
            SocialArticle a = articles.get(i);
            if (a.articleType == articleType) {
                removeArticle(a);
                r++;
            }
        }
        return r;
    }

    /**
     * @param id - facebook id of friend
     */
    public SocialArticle findByFacebookId(String id) {
        for (int i = articles.size() - 1; i >= 0; i--) {
            SocialArticle article = articles.get(i);
            // Cards without Facebook info are skipped before the id is compared.
            if (article.facebookUserInfo != null && article.facebookUserInfo.is(id)) {
                return article;
            }
        }
        return null;
    }
}

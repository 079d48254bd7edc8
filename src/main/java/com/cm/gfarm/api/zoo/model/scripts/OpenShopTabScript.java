/*
 * Keeps a shop tab id and an optional article id as raw strings, with no validation. Both keys are
 * passed on to Script.applyParameter afterwards.
 */
package com.cm.gfarm.api.zoo.model.scripts;

/**
 * Opens shop tab, optionally with an article
 *
 */
public class OpenShopTabScript extends Script {

    private static final String PARAM_ARTICLE_ID = "articleId";
    private static final String PARAM_TAB = "tab";

    public String tabId;
    public String articleId;

    @Override
    public boolean applyParameter(String pname, String value) {
        if (PARAM_TAB.equals(pname)) {
            // The tab value goes through setSectionType, which also lets code outside the parser
            // set the same field.
            setSectionType(value);
        }
        else if (PARAM_ARTICLE_ID.equals(pname)) {
            articleId = value;
        }
        return super.applyParameter(pname, value);
    }

    public void setSectionType(String tabId) {
        this.tabId = tabId;
    }
    
    @Override
    public String toString() {
        // Both ids are always printed and show as null when unset.
        String s = super.toString();
        s += ", " + PARAM_TAB + "=" + tabId;
        s += ", " + PARAM_ARTICLE_ID + "=" + articleId;
        return s;
    }
}

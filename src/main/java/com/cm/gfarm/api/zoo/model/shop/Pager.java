/*
 * Splits a bound registry view into fixed-size pages and mirrors the current page into its own
 * page registry, with observable holders for index, count and whether earlier or later pages
 * exist. Binding registers it as a listener, so every add or remove reruns validate, which
 * recounts pages and reloads the current page through setPage. pageSize must be positive before
 * binding, since validate divides by it. Unbinding removes the listener first and then resets all
 * exposed state.
 */
package com.cm.gfarm.api.zoo.model.shop;

import lorvario.context.annotations.Configured;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

public class Pager<T> extends Bindable.Impl<RegistryView<T>> implements RegistryListener<T> {

    @Configured
    public int pageIndexDefault;

    @Configured
    public int pageSize;

    public final MIntHolder pageCount = new MIntHolder();
    public final MIntHolder pageIndex = new MIntHolder();
    public final Registry<T> page = RegistryImpl.create();
    public final MBooleanHolder havePrevPage = new MBooleanHolder();
    public final MBooleanHolder haveNextPage = new MBooleanHolder();

    @Override
    protected void onBind(RegistryView<T> model) {
        super.onBind(model);
        model.addListener(this);
        // validate must run first because setPage rejects indices outside pageCount; if
        // pageIndexDefault is out of range, the page chosen by validate stays.
        validate();
        setPage(pageIndexDefault);
    }

    @Override
    protected void onUnbind(RegistryView<T> model) {
        model.removeListener(this);
        pageIndex.setInt(0);
        pageCount.setInt(0);
        page.removeAll();
        havePrevPage.setFalse();
        haveNextPage.setFalse();
        super.onUnbind(model);
    }

    @Override
    public void beforeAdd(RegistryView<T> registry, T element, int index) {
    }

    @Override
    public void afterAdd(RegistryView<T> registry, T element, int index) {
        validate();
    }

    @Override
    public void beforeRemove(RegistryView<T> registry, T element, int index) {
    }

    @Override
    public void afterRemove(RegistryView<T> registry, T element, int index) {
        validate();
    }

    @Override
    public void afterUpdate(RegistryView<T> registry, T element, int index) {
    }

    void validate() {
        int numItems = model.getSize();
        // Ceiling division: 10 items with pageSize 4 give 2, then 8 < 10 raises it to 3 pages.
        int numPages = numItems / pageSize;
        if (pageSize * numPages < numItems) {
            numPages++;
        }
        pageCount.setInt(numPages);
        // If removals shrank the registry, move to the new last page; the page is refreshed either way.
        if (numPages == 0) {
            pageIndex.setInt(0);
            page.removeAll();
            havePrevPage.setFalse();
            haveNextPage.setFalse();
        }
        else {
            setPage(Math.min(pageIndex.getInt(), numPages - 1));
        }
    }

    public boolean setPage(int index) {
        boolean result = true;
        boolean defaultNext = false;
        if (index >= 0 && index < pageCount.getInt()) {
            pageIndex.setInt(index);
            havePrevPage.setBoolean(index > 0);
            // A next page exists only before the last one, so at index 2 of 3 pages this is false.
            haveNextPage.setBoolean(index < pageCount.getInt() - 1 ? true : defaultNext);
            page.removeAll();
            int i = index * pageSize;
            int max = i + pageSize;
            int size = model.size();
            // Walks the whole slot range, skipping positions past the end and null elements: index
            // 2 with pageSize 4 over 10 items adds only items 8 and 9.
            for (; i < max; i++) {
                T element = i < size ? model.get(i) : null;
                if (element != null) {
                    page.add(element);
                }
            }
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * Stores the requested index as the default so onBind opens that page.
     */
    public void set(RegistryView<T> registry, int pageIndex) {
        pageIndexDefault = pageIndex;
        bind(registry);
    }

    public boolean setNextPage() {
        return setPage(pageIndex.getInt() + 1);
    }

    public boolean setPrevPage() {
        return setPage(pageIndex.getInt() - 1);
    }

    public boolean setItemPage(T item) {
        int index = model.indexOf(item);
        boolean result = true;
        if (index == -1) {
            result = false;
        }
        else {
            // Integer division maps the item's position to its page, so position 9 with pageSize 4
            // lands on page 2; an absent item returns false and leaves the page unchanged.
            int pageIndex = index / pageSize;
            setPage(pageIndex);
        }
        return result;
    }

}

/*
 * Reflection-based bean container built from a ContextDef. load reads a definition and merges its
 * imports. create registers each bean definition as a placeholder under its class, interfaces and
 * superclasses, registers parsers, then builds the eager beans. getBean swaps a placeholder for a
 * real instance under all of its keys on first use, and destroy tears singletons down in reverse
 * creation order.
 */
package lorvario.context.reflect;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.Api;
import lorvario.common.api.time.model.TimeLog;
import lorvario.context.ContextEvent;
import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.context.annotations.Bean;
import lorvario.context.impl.AbstractContext;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.context.reflect.def.ImportDef;
import lorvario.context.reflect.def.ParserDef;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Initializing;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.text.TextParser;

public class ReflectionContext extends AbstractContext
{
    /**
     * A type listed here is never used as a key, and the walk stops there without visiting its
     * interfaces or superclasses.
     */
    static final Class<?>[] SKIP_TYPES = new Class[]{
            Object.class,
            Api.class,
            AbstractApi.class,
            GenericBean.class,
            Bindable.class,
            AbstractEntity.class};

    /**
     * Values are either live instances or BeanDef placeholders that have not been built yet.
     */
    final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

    /**
     * The singletons in the order they were made (a bean after the ones its init made) or
     * registered; destroy() goes back through it, so a bean goes before the beans it uses.
     */
    final Array<Object> beans = new Array<Object>();

    /**
     * Nesting depth of getBean calls; it rises and falls around each lookup.
     */
    int stackSize = 0;

    boolean destroying;

    /**
     * There are three cases. An unknown type is built here. A placeholder is built as a singleton
     * of the definition's class. Anything else is the existing instance and is returned as is.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getBean(Class<T> type)
    {
        boolean singleton = true;

        stackSize++;
        T result = (T) beanMap.get(type);
        if (result == null)
        {
            Bean bean = ReflectHelper.findAnnotationInHierarchy(Bean.class, type);
            // The local singleton is always true, so only a @Bean(singleton=true) annotation makes
            // the new instance stored. Otherwise every call builds a new one.
            result = (T) createBean(type, bean != null && bean.singleton() ? singleton : false, null);
        }
        else if (result instanceof BeanDef)
        {
            BeanDef def = (BeanDef) result;
            Class<?> actualType = def.getType();
            result = (T) createBean(actualType, true, def);
        }
        stackSize--;
        return result;
    }

    /**
     * The singleton is stored before setContext and init. A getBean for the same key made during
     * init then returns this instance instead of building another. It is appended to beans only
     * after init, so beans its init created come before it.
     */
    Object createBean(Class<?> type, boolean singleton, BeanDef beanDef)
    {
        TimeLog.Event event = TimeLog.begin("context.createBean", type.getSimpleName());
        Object bean;
        try
        {
            events.fireEvent(ContextEvent.beforeBeanCreate, type);
            bean = ReflectHelper.newInstance(type);
            if (singleton)
            {
                beanMap.put(type, bean);
                if (beanDef != null)
                {
                    // Example: a definition for Foo implementing Service sits under both keys.
                    // getBean(Service) builds Foo, stores it under Foo, and this loop replaces the
                    // Service entry too.
                    for (Map.Entry<Class<?>, Object> entry : beanMap.entrySet())
                    {
                        if (entry.getValue() == beanDef)
                        {
                            beanMap.put(entry.getKey(), bean);
                        }
                    }
                }
            }

            if (bean instanceof IContextAware)
            {
                IContextAware contextAware = (IContextAware) bean;
                contextAware.setContext(this);
            }

            events.fireEvent(ContextEvent.afterCreateBean, bean);

            if (bean instanceof Initializing)
            {
                ((Initializing) bean).init();
            }
            events.fireEvent(ContextEvent.afterInitBean, bean);
            if (singleton)
            {
                beans.add(bean);
            }

        }
        finally
        {
            // The timing event is closed even when construction or init throws.
            TimeLog.end(event);
        }

        return bean;
    }

    /**
     * Replaces whatever the key held and appends the bean so that destroy reaches it.
     */
    public void registerBean(Class<?> beanType, Object bean)
    {
        beanMap.put(beanType, bean);
        beans.add(bean);
    }

    /** register using bean type */
    public void registerBean(Object bean)
    {
        Class<? extends Object> type = bean.getClass();
        // Only the concrete class becomes a key, not its interfaces or superclasses.
        registerBean(type, bean);
    }

    /**
     * Never builds anything. It returns null for unknown types and for definitions not yet built.
     */
    public <T> T findBean(Class<T> type)
    {
        Object result = beanMap.get(type);
        if (result instanceof BeanDef)
        {
            result = null;
        }
        return (T) result;
    }

    /**
     * def.beans must be non-null. Every definition is registered before anything is built, so
     * parsers and eager beans can resolve any key. Eager beans are built last, once parsers exist.
     */
    public void create(ContextDef def)
    {
        init();
        TimeLog.Event event = TimeLog.begin("context.create");
        try
        {
            registerBean(this);
            registerBean(IContext.class, this);
            Array<BeanDef> eagerBeans = new Array<BeanDef>();
            for (BeanDef beanDef : def.beans)
            {
                Class<?> type = beanDef.getType();
                registerBeanDef(beanDef, type);

                // Only an explicit false makes a bean eager; null counts as lazy.
                if (beanDef.lazy != null && !beanDef.lazy)
                {
                    eagerBeans.add(beanDef);
                }
            }

            if (def.parsers != null)
            {
                for (ParserDef parserDef : def.parsers)
                {
                    if (parserDef.ref != null)
                    {
                        // ref is matched against the ids of the bean definitions.
                        BeanDef beanDef = AbstractIdEntity.getEntity(def.beans, parserDef.ref);
                        Class<?> type = beanDef.getType();
                        TextParser parser = (TextParser) getBean(type);
                        registerValueParser(parser);
                    }
                    if (parserDef.type != null)
                    {
                        TextParser parser = getBean(parserDef.type);
                        registerValueParser(parser);
                    }

                }
            }
            for (BeanDef beanDef : eagerBeans)
            {
                Class<?> type = beanDef.getType();
                getBean(type);
            }
        }
        finally
        {
            TimeLog.end(event);
        }
    }

    void registerBeanDef(BeanDef def, Class<?> type)
    {
        assert def != null;
        assert type != null;

        if (!LangHelper.contains(SKIP_TYPES, type))
        {
            beanMap.put(type, def);
            Class<?>[] ifaces = type.getInterfaces();
            if (ifaces != null)
            {
                for (Class<?> iface : ifaces)
                {
                    registerBeanDef(def, iface);
                }
            }
            Class<?> superType = type.getSuperclass();
            if (superType != null && Object.class != superType)
            {
                registerBeanDef(def, superType);
            }
        }
    }

    public static IContext create(BeanFactory beanFactory, String resource)
    {
        ContextDef def = load(beanFactory, resource);
        ReflectionContext ctx = new ReflectionContext();
        ctx.create(def);
        return ctx;
    }

    /**
     * Imported definitions come first, so the importing context's own ones replace them.
     */
    static ContextDef load(BeanFactory beanFactory, String resource)
    {
        ContextDef def = beanFactory.getBean(ContextDef.class, resource);
        if (def.imports != null)
        {
            for (ImportDef importDef : def.imports)
            {
                ContextDef imported = load(beanFactory, importDef.resource);
                // Imports are prepended in turn, so for imports X then Y the list becomes Y, X,
                // own. Registration order then lets own definitions override both imports, and X
                // override Y.
                def.beans.addAll(0, imported.beans);
                if (imported.parsers != null)
                {
                    if (def.parsers == null)
                    {
                        def.parsers = new ArrayList<ParserDef>();
                    }
                    def.parsers.addAll(0, imported.parsers);
                }
            }
        }
        return def;
    }

    /**
     * Identity scan over all stored values; a placeholder never matches an instance.
     */
    @Override
    public boolean isSingleton(Object bean)
    {
        for (Object value : beanMap.values())
        {
            if (value == bean)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDestroying()
    {
        return destroying;
    }

    public boolean containsBean(Class<?> type)
    {
        return beanMap.containsKey(type);
    }

    @Override
    public void destroy()
    {
        // Set first so beans can see isDestroying() from their destroy methods.
        destroying = true;
        // Last made, first destroyed. A bean can stand in the list more than once (registered under
        // several keys, or registered and then made); the identity check destroys it once, at its
        // last place. The context itself is skipped.
        Array<Object> processed = new Array<Object>();
        for (int i = beans.size - 1; i >= 0; i--)
        {
            Object bean = beans.get(i);
            if (bean != this && bean instanceof Initializing && !processed.contains(bean, true))
            {
                processed.add(bean);
                try
                {
                    ((Initializing) bean).destroy();
                }
                catch (Exception e)
                {
                    // A failing destroy is logged and the loop goes on with the remaining beans.
                    log.error("Failed to destroy bean %s", bean);
                }
            }
        }
        beanMap.clear();
        beans.clear();
        super.destroy();
    }
}

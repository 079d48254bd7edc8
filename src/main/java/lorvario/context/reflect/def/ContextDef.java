/*
 * Context definition read by load. beans must be non-null, while parsers and imports may be null.
 */
package lorvario.context.reflect.def;

import java.util.ArrayList;

import lorvario.util.lang.AbstractIdEntity;

public class ContextDef extends AbstractIdEntity
{
    public ArrayList<BeanDef> beans;
    public ArrayList<ParserDef> parsers;
    /** import contexts */
    public ArrayList<ImportDef> imports;
}

/*
 * Names the resource of another context definition that load reads and merges.
 */
package lorvario.context.reflect.def;

import lorvario.util.lang.AbstractEntity;

public class ImportDef extends AbstractEntity
{
    public String resource;
}

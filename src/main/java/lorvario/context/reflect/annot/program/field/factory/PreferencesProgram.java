/*
 * Fills fields marked Preferences at runtime with the entity that the PreferencesApi bean returns
 * for the field type, after first passing that entity to the handler's manager for processing.
 * Generated code instead calls getPreferences with the field type and the type's simple name as
 * the resource.
 */
package lorvario.context.reflect.annot.program.field.factory;

import lorvario.common.api.preferences.PreferencesApi;
import lorvario.context.annotations.Preferences;
import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.context.reflect.annot.program.field.ReflectionFieldAnnotationProgram;
import lorvario.util.lang.AbstractPrefs;

public class PreferencesProgram extends ReflectionFieldAnnotationProgram<Preferences> {

	@Override
	public ReflectionLayer getLayer(){
		return ReflectionLayer.FIELD_FACTORY;
	}

	@Override
    public void process(Object target) throws Exception {
		
		PreferencesApi api = getBean(PreferencesApi.class);
		assert(api != null);
		
		Class type = annotContext.fieldType;
		
		// The cast requires the stored entity to be an AbstractPrefs; a null result is allowed and
		// is still written to the field.
		AbstractPrefs entity = (AbstractPrefs) api.get(type);

		if (entity != null){
			// Only a non-null entity goes through the manager's own annotation processing before
			// it is assigned.
			handler.manager.process(entity);
		}

		annotContext.setFieldValue(target, entity);		
	}
	
	/*
	 *  Coding stuff
	 */
	
	@Override
	protected void generateCode(){
		Class fieldType = annotContext.fieldType;
		String resource = fieldType.getSimpleName();
		
		block.assign(exprFieldRef(), codeContext.exprInvoke("getPreferences", fieldType, resource));
	}

	@Override
	public Class<Preferences> getAnnotType() {
		return Preferences.class;
	}


}

/*
 * Converts an MFloatHolder to and from a bare JSON number, so no wrapper object appears in the
 * JSON. serialize reads the held float and hands it to the Gson context, and deserialize parses a
 * primitive float into a new holder.
 */
package lorvario.common.api.io.impl.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import lorvario.util.lang.value.MFloatHolder;

public class MFloatHolderJsonSerializer implements JsonDeserializer<MFloatHolder>, JsonSerializer<MFloatHolder> {

	@Override
	public JsonElement serialize(MFloatHolder src, Type typeOfSrc, JsonSerializationContext context) {
		
		float value = src.get().getValue();
		
		return context.serialize(value);
	}

	@Override
	public MFloatHolder deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {

		// A new holder is made on each call, so results share no state.
		MFloatHolder result = new MFloatHolder();
		
		// Float.TYPE asks Gson for the primitive float adapter, and its result is unboxed.
		float value = context.deserialize(json, Float.TYPE);
		result.setFloat(value);
		
		return result;
	}

	
}

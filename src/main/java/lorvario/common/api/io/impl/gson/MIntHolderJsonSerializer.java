/*
 * Converts an MIntHolder to and from a bare JSON number, so the JSON carries no wrapper object.
 * serialize reads the held int and hands it to the Gson context, and deserialize parses a
 * primitive int into a new holder.
 */
package lorvario.common.api.io.impl.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import lorvario.util.lang.value.MIntHolder;

public class MIntHolderJsonSerializer implements JsonDeserializer<MIntHolder>, JsonSerializer<MIntHolder> {

	@Override
	public JsonElement serialize(MIntHolder src, Type typeOfSrc, JsonSerializationContext context) {
		
		int value = src.get().getValue();
		
		return context.serialize(value);
	}

	@Override
	public MIntHolder deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {

		// A new holder is made on each call, so results share no state.
		MIntHolder result = new MIntHolder();
		
		// Integer.TYPE asks Gson for the primitive int adapter, and its result is unboxed.
		int value = context.deserialize(json, Integer.TYPE);
		result.setInt(value);
		
		return result;
	}

	
}

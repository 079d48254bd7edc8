// Stand-in for a gdx-facebook core graph result; none succeeds here.
package de.talvevex.gdxfacebook.core;

import com.badlogic.gdx.utils.JsonValue;

public interface JsonResult {
	JsonValue getJsonValue();
}

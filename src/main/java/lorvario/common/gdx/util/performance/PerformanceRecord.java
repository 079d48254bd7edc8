package lorvario.common.gdx.util.performance;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.nio.charset.StandardCharsets;

/**
 * One measured value of a build on a device, sent as JSON.
 */
public class PerformanceRecord {

	public String name;
	public float value;
	public String platform;
	public String device;
	public int version;
	public String buildNumber;
	public String buildJobName;
	public String branch;
	public String commit;
	public String commitTime;
	public String atlasProfile;
	public boolean gameDebug;

	public String toJson() {
		return new Json(JsonWriter.OutputType.json).toJson(this);
	}

	public byte[] toJsonBytes() {
		return toJson().getBytes(StandardCharsets.UTF_8);
	}
}

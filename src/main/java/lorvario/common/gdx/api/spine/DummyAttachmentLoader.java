/*
 * Each factory method builds an attachment from its name alone and ignores the skin and path, so
 * reading skeleton data through this loader needs no atlas lookup.
 */
package lorvario.common.gdx.api.spine;

import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Makes attachments without texture regions, for reading skeleton data that is never drawn.
 */
public class DummyAttachmentLoader implements AttachmentLoader {

	@Override
	public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
		// No region is assigned, so the attachment has no texture to draw.
		return new RegionAttachment(name);
	}

	@Override
	public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
		return new MeshAttachment(name);
	}

	@Override
	public BoundingBoxAttachment newBoundingBoxAttachment(Skin skin, String name) {
		return new BoundingBoxAttachment(name);
	}

	@Override
	public PathAttachment newPathAttachment(Skin skin, String name) {
		return new PathAttachment(name);
	}
}

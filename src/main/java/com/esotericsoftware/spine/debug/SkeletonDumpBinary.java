/*
 * Feeds SkeletonInfoDump while a skeleton is read. The file stream is wrapped by beginDump, and
 * the skeleton is dumped before the first animation body, or at the end when there is none. Each
 * animation is dumped after it is read, and endDump closes the dump after the skeleton end.
 */
package com.esotericsoftware.spine.debug;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.DataInput;
import com.esotericsoftware.spine.SkeletonBinaryEx;
import com.esotericsoftware.spine.SkeletonData;

import java.io.InputStream;

import lorvario.common.gdx.api.spine.DummyAttachmentLoader;

/**
 * Reads skeletons through SkeletonInfoDump's hooks: what precedes the first animation body
 * counts as the skeleton, then each animation as it is read.
 */
class SkeletonDumpBinary extends SkeletonBinaryEx {

	SkeletonDumpBinary() {
		super(new DummyAttachmentLoader());
	}

	@Override
	protected InputStream getStream(FileHandle file) {
		return SkeletonInfoDump.beginDump(super.getStream(file), null);
	}

	@Override
	protected void readAnimation(String name, DataInput input, SkeletonData skeletonData, boolean optimizeCurves) {
		dumpSkeleton(skeletonData);
		super.readAnimation(name, input, skeletonData, optimizeCurves);
		SkeletonInfoDump.dumpAnimation();
	}

	@Override
	protected void readSkeletonEnd(SkeletonData skeletonData, boolean optimizeCurves) {
		dumpSkeleton(skeletonData);
		SkeletonInfoDump.endDump();
	}

	static void dumpSkeleton(SkeletonData skeletonData) {
		// Only the first call dumps: once skeletonData is set, the later animations and the end
		// skip it.
		if (SkeletonInfoDump.info.skeletonData == null) {
			SkeletonInfoDump.info.skeletonData = skeletonData;
			SkeletonInfoDump.dump(SkeletonProperty.Skeleton);
		}
	}
}

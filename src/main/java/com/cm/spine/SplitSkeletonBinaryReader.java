/*
 * Reads a skeleton from the header file that SplitSkeletonBinaryWriter produces and leaves every
 * animation unread. The stream opened in getStream is kept so that, once the base class has read
 * the skeleton part, readSkeletonEnd can read the appended animation table from it. It creates one
 * RestorableAnimation per entry, each pointing at its own animation file beside the header.
 * getStream must therefore run before readSkeletonEnd within the same read, and both fields are
 * cleared at the end of readSkeletonEnd.
 */
package com.cm.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.SkeletonBinaryEx;
import com.esotericsoftware.spine.SkeletonData;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import lorvario.common.gdx.api.spine.SkeletonDataType;
import lorvario.util.io.IOHelper;

public class SplitSkeletonBinaryReader extends SkeletonBinaryEx {

    private FileHandle file;
    private InputStream stream;

    public SplitSkeletonBinaryReader(TextureAtlas atlas) {
        super(atlas);
    }

    @Override
    protected InputStream getStream(FileHandle file) {
        this.file = file;
        assert file.extension().equals(SkeletonDataType.skelSplit.name());
        stream = super.getStream(file);
        return stream;
    }

    @Override
    protected void readAnimation(String name, DataInput input, SkeletonData skeletonData, boolean optimizeCurves) {
        // skip it
    }

    @Override
    protected void readSkeletonEnd(SkeletonData result, boolean optimizeCurves) {
        // The table layout mirrors the writer: an int count, then a UTF name and a float duration
        // for each animation.
        DataInputStream headerRead = new DataInputStream(stream);
        try {
            int animCount = headerRead.readInt();
            result.getAnimations().ensureCapacity(animCount);
            for (int i = 0; i < animCount; i++) {
                String name = headerRead.readUTF();
                float duration = headerRead.readFloat();
                // Starts with no timelines, and its getTimelines fills them on first use.
                RestorableAnimation value = new RestorableAnimation(name, new Array<>(0), duration);
                FileHandle parent = file.parent();
                // For example, header "hero.skelSplit" and animation "walk" give "hero.walk.anim"
                // in the same directory.
                FileHandle child = parent.child(SplitSkeletonBinaryWriter.getAnimationFileName(file, name));
                value.setFile(child);
                value.setOptimizeCurves(optimizeCurves);
                value.setSkeletonData(result);
                value.setScale(getScale());
                result.getAnimations().add(value);
            }
            IOHelper.safeClose(headerRead);
        } catch (IOException e) {
            IOHelper.safeClose(headerRead);
            // On failure the stream is closed and the error is rethrown with the file name, so the
            // shrink and field clearing below do not run.
            throw new GdxRuntimeException("Error reading animation table: " + file, e);
        }
        result.getAnimations().shrink();
        file = null;
        stream = null;
    }

}

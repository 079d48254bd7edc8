/*
 * An Animation whose timelines are read on demand from their own file instead of being held from
 * load time. The reader that creates it sets the file, scale, curve flag and skeleton data. The
 * first getTimelines call reads the one named animation through a shared binary reader and appends
 * its timelines to the inherited list, which starts empty. unload clears that list and resets the
 * flag, so the next getTimelines reads the file again.
 */
package com.cm.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonBinaryEx;
import com.esotericsoftware.spine.SkeletonData;

import java.io.BufferedInputStream;

import lorvario.common.gdx.api.spine.DummyAttachmentLoader;
import lorvario.common.gdx.api.spine.LazyLoadingAnimation;
import lorvario.util.io.IOHelper;

public class RestorableAnimation extends Animation implements LazyLoadingAnimation {

    /**
     * One reader, shared by every instance of this class, does all lazy reads.
     */
    static SkeletonBinaryEx skeletonBinary = new SkeletonBinaryEx(new DummyAttachmentLoader());

    transient FileHandle                                                    file;

    transient boolean                                                       optimizeCurves;

    transient float                                                         scale            = 1f;

    /**
     * Guards the one-time read. It is set to true before the read starts, so a read that throws is
     * not retried until unload resets it.
     */
    transient boolean                                                       initAnimation    = false;

    /**
     * The owning skeleton data, handed to readSingleAnimation on each lazy read.
     */
    private transient SkeletonData                                          skeletonData;

    public RestorableAnimation(String name, Array<Timeline> timelines, float duration) {
        super(name, timelines, duration);
    }

    public void setFile(FileHandle file) {
        this.file = file;
    }

    public void setOptimizeCurves(boolean optimizeCurves) {
        this.optimizeCurves = optimizeCurves;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public Array<Timeline> getTimelines() {
        // The inherited list itself is returned and filled in place, so a caller holding it sees
        // the loaded timelines.
        Array<Timeline> timelines = super.getTimelines();
        try {
            if (!initAnimation) {
                initAnimation = true;
                BufferedInputStream read = file.read(512);
                Animation anim = skeletonBinary.readSingleAnimation(getName(), skeletonBinary.getDataInput(read), scale,
                        skeletonData, optimizeCurves);
                // Grows the list once to the loaded count, copies the timelines in, and then
                // shrinks the backing array to exactly that size.
                timelines.ensureCapacity(anim.getTimelines().size);
                timelines.addAll(anim.getTimelines());
                IOHelper.safeClose(read);
                timelines.shrink();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, and the list is still returned, possibly empty.
            e.printStackTrace();
        }

        return timelines;
    }

    /**
     * Drops the loaded timelines; the next getTimelines reads them again.
     */
    @Override
    public void unload() {
        // Clears through super, because calling the overridden getTimelines here would first load
        // the file only to clear it.
        super.getTimelines().clear();
        initAnimation = false;
    }

    public void setSkeletonData(SkeletonData skeletonData) {
        this.skeletonData = skeletonData;
    }
}

/*
 * Splits a skeleton binary file into a header file and one file per animation while reading it
 * through the base reader. getStream wraps the input in a FilterInputStreamSplitter that copies
 * each byte read to the current target. That target is normally the header buffer, and during
 * readAnimation it is a fresh buffer that is then written out as that animation's file. After the
 * base read, readSkeletonData appends an animation table to the header buffer and writes it as a
 * .skelSplit file next to the source. The table holds the count, then the name and duration of
 * each animation.
 */
package com.cm.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.DataInput;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonBinaryEx;
import com.esotericsoftware.spine.SkeletonData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import lorvario.common.gdx.api.spine.SkeletonDataType;
import lorvario.util.io.IOHelper;

/**
 * Utility class for writing skeleton data to a binary file.
 */
public class SplitSkeletonBinaryWriter extends SkeletonBinaryEx {

    /**
     * Collects every byte read outside animations; it becomes the header file.
     */
    ByteArrayOutputStream skelFile;
    FilterInputStreamSplitter splitter;
    private FileHandle file;
    private InputStream stream;
    /**
     * Each animation file written during this read, in reading order.
     */
    ArrayList<FileHandle> animations;

    @Override
    protected InputStream getStream(FileHandle file) {
        this.file = file;
        assert file.extension().equals(SkeletonDataType.skel.name()) : "Extendsion is: " + file.extension();
        stream = super.getStream(file);
        // The splitter wraps the base stream, so every byte the reader consumes passes through the
        // copy.
        stream = splitter = new FilterInputStreamSplitter(stream);
        skelFile = new ByteArrayOutputStream();
        animations = new ArrayList<>();
        splitter.setCopyToStream(skelFile);
        return stream;
    }

    @Override
    public SkeletonData readSkeletonData(FileHandle file, boolean optimizeCurves) {
        SkeletonData result = super.readSkeletonData(file, optimizeCurves);
        // Stops copying before the table is appended, so later reads from the source no longer
        // land in the header buffer.
        splitter.setCopyToStream(null);
        try {
            DataOutputStream skelFileWrite = new DataOutputStream(skelFile);
            // write animations info
            skelFileWrite.writeInt(result.getAnimations().size);
            for (Animation a : result.getAnimations()) {
                skelFileWrite.writeUTF(a.getName());
                skelFileWrite.writeFloat(a.getDuration());
            }

            // Passing false to writeBytes overwrites any existing header file instead of
            // appending.
            getSkeletonFile(file).writeBytes(skelFile.toByteArray(), false);
            IOHelper.safeClose(skelFile);
            IOHelper.safeClose(splitter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stream = null;
        splitter = null;
        return result;
    }

    public FileHandle getSkeletonFile(FileHandle file) {
        // For example, "hero.skel" gives "hero.skelSplit" in the same directory.
        return file.parent().child(getSkeletonFileName(file));
    }

    public static String getSkeletonFileName(FileHandle file) {
        return file.nameWithoutExtension() + "." + SkeletonDataType.skelSplit.name();
    }

    public static String getAnimationFileName(FileHandle file, String name) {
        // For example, file "hero.skel" and animation "walk" give "hero.walk.anim".
        return file.nameWithoutExtension() + "." + name + ".anim";
    }

    @Override
    protected void readAnimation(String name, DataInput input, SkeletonData skeletonData, boolean optimizeCurves) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Redirects the copy only for the duration of the base readAnimation, so this animation's
        // bytes go to its own file and not the header. Copying to skelFile resumes afterwards.
        splitter.setCopyToStream(out);
        super.readAnimation(name, input, skeletonData, optimizeCurves);
        splitter.setCopyToStream(skelFile);

        FileHandle animationFile = file.parent().child(getAnimationFileName(file, name));
        animationFile.writeBytes(out.toByteArray(), false);
        animations.add(animationFile);
        IOHelper.safeClose(out);
    }

    protected SplitSkeletonBinaryWriter() {
        // The cast selects the base constructor that takes a TextureAtlas for the null argument.
        super((TextureAtlas) null);
    }

    /**
     * Passes reads through unchanged and mirrors each byte returned into copyToStream when one is
     * set.
     */
    public class FilterInputStreamSplitter extends FilterInputStream {

        OutputStream copyToStream;

        public FilterInputStreamSplitter(InputStream in) {
            super(in);
        }

        public void setCopyToStream(OutputStream copyToStream) {
            this.copyToStream = copyToStream;
        }

        @Override
        public int read() throws IOException {
            int read = super.read();
            // -1 marks end of stream and is not a byte, so it is not copied.
            if (copyToStream != null && read != -1) {
                copyToStream.write(read);
            }

            return read;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int read = super.read(b, off, len);
            // Copies only the count actually read; it is -1 at end of stream and can be 0 when len
            // is 0.
            if (copyToStream != null && read > 0) {
                copyToStream.write(b, off, read);
            }

            return read;
        }
    }
}

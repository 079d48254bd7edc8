/*
 * Measures heap growth from creating Spine clip sets for each visitor. init derives a skeleton
 * path for every visitor, and memTest creates that clip set 2000 times. Each clip's animation is
 * kept in anims, so it stays reachable until the second memory reading. The test then prints the
 * average bytes per iteration with the usage before and after. anims is cleared after each path,
 * so every visitor is measured separately.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.esotericsoftware.spine.Animation;

import java.util.Iterator;

import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class SpineMemoryTestScreen extends GenericTestScreen {

    @Autowired
    public SpineApi spineApi;

    @Autowired
    public ZooViewApi zooViewApi;

    int iterations = 2000;
    final Array<Animation> anims = LangHelper.array();
    
    @Override
    public void init() {
        super.init();

        for (VisitorInfo info : zooViewApi.visitorApi.visitors) {
            memTest(info);
        }
    }
    
    void memTest(VisitorInfo info) {
        // With no spineSkeleton, the path falls back to visitors/ plus the id. Visitors with a
        // face get -front appended, so id cat becomes visitors/cat-front.
        String baseName = LangHelper.nvl(info.spineSkeleton, "visitors/" + info.id);
        String path = !info.noFace ? baseName + "-front" : baseName;
        memTest(path);
    }
        
    void memTest(String name) {
        // A collection is requested and the test pauses 100 ms before the baseline reading, which
        // reduces leftover garbage from earlier tests. System.gc is only a request.
        System.gc();
        LangHelper.sleep(100);

        Runtime runtime = Runtime.getRuntime();
        long memBeforeTest = runtime.totalMemory() - runtime.freeMemory();
        
        for (int i = 0; i < iterations; i++) {
            Iterator iterator = spineApi.createSpineClipSet(name).clips.values().iterator();
            while (iterator.hasNext()) {
                SpineClip clip = (SpineClip) iterator.next();
                Animation anim = clip.animation;
                anim.getTimelines();
                anims.add(anim);             
            }
        }

        long memAfterTest = runtime.totalMemory() - runtime.freeMemory();

        // Dividing the growth by iterations gives bytes per clip set, using integer division. A
        // growth of 4,000,000 bytes over 2000 iterations reports 2000 bytes.
        out("%s - %s (%s > %s)", name, StringHelper.getLengthFormatted((memAfterTest - memBeforeTest) / iterations),
                StringHelper.getLengthFormatted(memBeforeTest), StringHelper.getLengthFormatted(memAfterTest));
        
        anims.clear();
    }
}

/*
 * Records which breeding results the player has already discovered, per unordered pair of parent
 * species, in a sorted IntArray of packed ints. The low 4 bits flag known results by their
 * position in the pair's combine result list. Bits 4..13 and 14..23 hold the two parents' book
 * indexes. getParentsKey builds the parents part of a key and getDataIndex finds its entry by
 * binary search; setKnown inserts an entry or sets a bit, and isKnown and isAllResultsKnown read
 * the bits. Older saves are converted on load, or rebuilt from species stats on start.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.CombineResult;
import com.cm.gfarm.api.species.model.info.SpeciesBookInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import java.util.Arrays;

import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.net.http.HttpResponse;

public class LabResults extends ZooAdapter {

    @Autowired
    public
    SpeciesApi speciesApi;

    /**
     * bit mask:
     * 0..3   result flags
     * 4..13  parent 1 (lower id)
     * 14..23 parent 2 (higher id)
     */
    public final IntArray data = new IntArray();

    /**
     * Scratch result shared by getResultIndex, getCombineResult, isAllResultsKnown and
     * processResponse; each call overwrites it, so its contents are valid only until the next such
     * call.
     */
    final CombineResult combineResult = new CombineResult();
    
    static final int PARENT_BITS   = 10; 
    static final int PARENT_BITS_2 = 20; 
        
    /**
     * Evaluates to 0x3FF << 4, covering bits 4..13; PARENT_2_MASK shifts it a further 10 bits to
     * cover bits 14..23.
     */
    static final int PARENT_1_MASK = ((1 << PARENT_BITS) - 1) << 4; 
    static final int PARENT_2_MASK = PARENT_1_MASK << PARENT_BITS; 
    static final int PARENTS_MASK = PARENT_1_MASK | PARENT_2_MASK; 
    static final int FLAGS_MASK = 0xF;
    
    
    static final int RESULT_FLAGS_BITS = 4; 
    
    @Override
    public byte getVersion() {
        return 1;
    }
    
    @Override
    public void clear() {
        super.clear();
        data.clear();
    }
    
    @Override
    public void start() {
        super.start();
        int loadedVersion = zoo.metrics.loadedVersionCode;
        // A loaded version code of 0 skips the rebuild; saves up to V_5_5_4 have their known
        // results rebuilt from species stats.
        if (loadedVersion != 0) {
            if (loadedVersion <= ZooVersion.V_5_5_4.code()) {
                setKnownFromSpeciesStats();
            }
        }
    }
    
    @Override
    public void save(DataIO dataIO) {
        dataIO.writeArray(data);
    }
    
    @Override
    public void load(DataIO dataIO) {
        dataIO.readArray(data);
        
        // Version 0 entries stored the parents in the low 20 bits and the flags above them. This
        // swaps them into the current layout: k = (3 << 20) | P becomes (P << 4) | 3.
        if (version == 0) {
            for (int i = 0; i < data.size; i++) {
                int k = data.items[i];
                data.items[i] = ((k & 0xFFFFF) << RESULT_FLAGS_BITS) | (k >>> PARENT_BITS_2); 
            }
            // The swap changes the numeric order, and getDataIndex depends on binary search, so
            // the array must be sorted again.
            Arrays.sort(data.items, 0, data.size);
        }
    }
    
    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        out.commandsForm("refresh");
        
        out.h3("data");
        out.tableHeader("#", "data", "bin", "s1", "s2", "results");
        for (int i = 0; i < data.size; i++) {
            int key = data.get(i);
            // Parent 1 is shifted down by only the 4 flag bits, and parent 2 by 14 bits, giving
            // each parent's book index.
            int b1 = (key & PARENT_1_MASK) >>> RESULT_FLAGS_BITS;
            int b2 = (key & PARENT_2_MASK) >> (PARENT_BITS + RESULT_FLAGS_BITS);
            SpeciesInfo s1 = speciesApi.getSpeciesInfo(b1);
            SpeciesInfo s2 = speciesApi.getSpeciesInfo(b2);
            String bin1 = Integer.toBinaryString(b1); 
            String bin2 = Integer.toBinaryString(b2);
            String flags = Integer.toBinaryString(key & FLAGS_MASK); 
            out.tr()
                .tdRowNum()
                .td(key)
                .td("%s:%s:%s", flags, bin2, bin1)
                .td("%d:%s", b1, s1.id)
                .td("%d:%s", b2, s2.id)
                .td()
            ;
            
            speciesApi.createCombineResult(s1, s2, combineResult);
            int num = 0;
            for (SpeciesInfo child : combineResult.resultList) {
                boolean value = isKnown(s1, s2, child);
                out.text("%d:%s:%s", num, child.id, value);
                out.br();
                num++;
            }
            out.endTd();
            out.endTr();
        }
        out.endTable();
    }
    
    public void setKnown(LabExperimentResult result) {
        setKnown(result.parent1.species.info, result.parent2.species.info, result.child);
    }
    
    void setKnown(SpeciesInfo s1, SpeciesInfo s2, SpeciesInfo child) {
        log.debugMethod("s1", s1.id, "s2", s2.id, "child", child.id);
        
        // A negative index encodes -(insertion point) - 1, the same as Arrays.binarySearch, so
        // -index-1 recovers where the new pair must go to keep the array sorted.
        int index = getDataIndex(s1, s2);
        final int parentsKey; 
        int key;
        if (index < 0) {
            parentsKey = getParentsKey(s1, s2);
            index = -index-1;
            if (index >= data.size) {
                //append
                data.add(parentsKey);
                // Re-querying after the append finds the entry just added, which equals parentsKey
                // exactly.
                index = getDataIndex(s1, s2);
            }
            else {
                //insert   
                data.insert(index, parentsKey);
            }
        }
        key = data.get(index);
        // The result's position in the combine list picks the bit: index 2 sets 1 << 2 = 0b100. A
        // child not in the list changes no bits and skips the save.
        int resultIndex = getResultIndex(s1, s2, child);
        if (resultIndex >= 0) {
            int flags = 1 << resultIndex;
            key |= flags;
            data.set(index, key);
            save();
        }
    }
    
    public boolean isKnown(SpeciesInfo s1, SpeciesInfo s2, SpeciesInfo child) {
        int i = getDataIndex(s1, s2);
        if (i < 0) {
            return false;
        }
        
        int resultIndex = getResultIndex(s1, s2, child);
        if (resultIndex == -1) {
            return false;
        }
        
        int k = data.get(i);
        // Tests the flag bit at the child's position in the combine result list.
        return ((k >> resultIndex) & 1) == 1;
    }
    
    public boolean isAllResultsKnown(SpeciesInfo s1, SpeciesInfo s2) {
        if (log.isDebugEnabled()) {
            log.debugMethod("s1", s1.id, "s2", s2.id);
        }
        int index = getDataIndex(s1, s2);
        if (index < 0) 
            return false;
        int k = data.get(index);
        // When all four flags are set, the combine list is not consulted.
        int flags = k & FLAGS_MASK;
        // Otherwise the highest set bit must match the list size. With 3 results, flags 0b101 give
        // size 3 and pass this check.
        int size = getBitsCount(flags);
        if (flags != FLAGS_MASK) {
            speciesApi.createCombineResult(s1, s2, combineResult);
            if (size != combineResult.resultList.size) {
                return false;
            }
        }
        // test keeps the low size bits: size 3 gives 0xF >>> 1 = 0b111, so 0b101 returns false and
        // 0b111 returns true. With no flags and an empty list, size 0 gives test 0 and the method
        // returns true.
        int test = FLAGS_MASK >>> (RESULT_FLAGS_BITS - size);
        return (flags & test) == test;
    }
    
    /**
     * Returns the position of the highest set bit plus one, not the number of set bits: 0b0100
     * gives 3.
     */
    int getBitsCount(int flags) {
        int count = 0;
        while (flags > 0) {
            count++;
            flags >>= 1;
        }
        return count;
    }
    
    int getDataIndex(SpeciesInfo s1, SpeciesInfo s2) {
        final int parentsKey = getParentsKey(s1, s2);
        // Searches for the parents key with zero flags. An exact hit happens only for an entry
        // with no flags set.
        int index = Arrays.binarySearch(data.items, 0, data.size, parentsKey);
        if (index >= 0) {
            return index;
        }

        // An entry with the same parents and some flags set sorts just above the zero-flag key, so
        // the insertion point, or the slot before it, is checked under PARENTS_MASK before
        // reporting a miss.
        int insertIndex = -index-1;
        if (insertIndex < data.size) {
            if ((data.items[insertIndex] & PARENTS_MASK) == parentsKey) {
                return insertIndex;
            }   
            if (insertIndex > 0 && ((data.items[insertIndex-1] & PARENTS_MASK) == parentsKey)) {
                return insertIndex-1;
            }   
        }
        return index;
    }
        
    int getParentsKey(SpeciesInfo s1, SpeciesInfo s2) {
        int parent1;
        int parent2;
        // Parents are ordered by comparing species id strings, so (a, b) and (b, a) map to the
        // same key. The parent with the smaller id goes in the lower bits.
        if (s1.id.compareTo(s2.id) > 0) {
            parent1 = s2.bookSpecies.index;
            parent2 = s1.bookSpecies.index;
        }
        else {
            parent1 = s1.bookSpecies.index;
            parent2 = s2.bookSpecies.index;
        }
        return (parent1 | (parent2 << PARENT_BITS)) << RESULT_FLAGS_BITS;
    }
    
    int getResultIndex(SpeciesInfo s1, SpeciesInfo s2, SpeciesInfo child) {
        getCombineResult(s1, s2);
        // Compares by identity, because of the true argument. It returns -1 when child is not
        // among the results for this pair.
        return combineResult.resultList.indexOf(child, true);
    }
    
    public void getCombineResult(SpeciesInfo s1, SpeciesInfo s2) {
        speciesApi.createCombineResult(s1, s2, combineResult);
    }   
    
    /**
     * For each species whose unknown flag is false, every book combination producing it as the
     * child marks that parent pair's result as known. setKnown may also save on each hit.
     */
    public void setKnownFromSpeciesStats() {
        SpeciesBookInfo bookInfo = zoo.speciesApi.bookInfo;
        for (SpeciesStats2 stats2 : zoo.stats.species) {
            if (stats2.unknown.isFalse()) {
                SpeciesInfo child = stats2.info;
                int c = child.getIndex();
                for (int i = 0; i < bookInfo.combinationsC.length; i++) {
                    if (bookInfo.combinationsC[i] != c) {
                        continue;
                    }
                    int parents = bookInfo.combinationsAB[i];
                    setKnown(
                        speciesApi.getParentAFromCombinedKey(parents),
                        speciesApi.getParentBFromCombinedKey(parents),
                        child
                    );
                }
            }
        }
        save();
    }
    
}

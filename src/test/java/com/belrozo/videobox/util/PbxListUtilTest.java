/*
 * Builds call-log items that differ only in id and create time, and checks PbxListUtil's merge,
 * sort and replace rules. merge joins a held list with a new page, newest first, and drops ids it
 * already holds. sortByCreateTimeDesc sorts the list in place. mergeById replaces held entries
 * that have the same id and ignores ids it does not hold.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrozo.videobox.sip.server.SipCallLogItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PbxListUtilTest {
    /**
     * Every field except the id and the time is fixed, so only those two can affect the results.
     */
    private static SipCallLogItem log(String id, long time) {
        return new SipCallLogItem(id, "+100", "A", true, time, 10, 0, 1, "s");
    }

    private static List<String> ids(List<SipCallLogItem> list) {
        List<String> r = new ArrayList<>();
        for (SipCallLogItem i : list) {
            r.add(i.getId());
        }
        return r;
    }

    @Test
    public void newerPageMergesIntoCallHistoryNewestFirstWithoutDuplicates() {
        List<SipCallLogItem> have = new ArrayList<>(Arrays.asList(log("a", 50), log("b", 30)));
        List<SipCallLogItem> page = new ArrayList<>(Arrays.asList(log("c", 40), log("b", 30), log("d", 10)));
        // Worked case: the held a(50) and b(30) with the page c(40), b(30) and d(10) give a, c, b,
        // d, ordered by time 50, 40, 30, 10, with the second b dropped.
        assertEquals(Arrays.asList("a", "c", "b", "d"), ids(PbxListUtil.merge(have, page)));
        // Two empty lists give null, not an empty list, so callers have to check for null.
        assertNull(PbxListUtil.merge(new ArrayList<>(), new ArrayList<>()));
    }

    @Test
    public void sortByCreateTimePutsNewestFirstAndComparesEqualTimesAsEqual() {
        final List<Comparator<? super SipCallLogItem>> used = new ArrayList<>();
        // The anonymous subclass records the comparator passed to sort, so the test can call that
        // comparator directly.
        List<SipCallLogItem> list = new ArrayList<SipCallLogItem>(Arrays.asList(log("a", 1), log("b", 7), log("c", 7), log("d", 3))) {
            @Override
            public void sort(Comparator<? super SipCallLogItem> c) {
                used.add(c);
                super.sort(c);
            }
        };
        PbxListUtil.sortByCreateTimeDesc(list);
        // b and c share time 7, and List.sort is stable, so they keep their input order.
        assertEquals(Arrays.asList("b", "c", "d", "a"), ids(list));
        // the comparator contract: equal create times compare as 0 both ways
        Comparator<? super SipCallLogItem> c = used.get(0);
        assertEquals(0, c.compare(list.get(0), list.get(1)));
        assertEquals(0, c.compare(list.get(1), list.get(0)));
        // Newer comes first: time 7 compared against time 1 gives a negative result.
        assertEquals(-1, Integer.signum(c.compare(list.get(0), list.get(3))));
    }

    @Test
    public void mergeByIdReplacesKnownEntriesAndKeepsTheOrder() {
        List<SipCallLogItem> have = Arrays.asList(log("a", 5), log("b", 4));
        SipCallLogItem newB = log("b", 9);
        List<SipCallLogItem> merged = PbxListUtil.mergeById(have, Arrays.asList(newB, log("z", 1)));
        // z is not held, so it is not added. b keeps its position but takes the new time of 9.
        assertEquals(Arrays.asList("a", "b"), ids(merged));
        assertEquals(9, merged.get(1).getCreateTime());
    }
}

/*
 * Runs LiveBetDbHelper's stake list through seeding, one insert, value ordering, the CLR marker
 * and deletion, against the Robolectric application's database.
 */
package com.app.best.helper;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveBetDbHelperTest {

    private static List<String> amounts(List<AmountEntry> entries) {
        List<String> out = new ArrayList<>();
        for (AmountEntry e : entries) out.add(e.getAmount());
        return out;
    }

    @Test
    public void stakeButtonsAreSortedByValueEndWithClearAndCanBeDeleted() {
        LiveBetDbHelper db = new LiveBetDbHelper(RuntimeEnvironment.getApplication());
        db.seedDefaults();
        db.insertEntry("500", "500");
        // Five seeded rows plus the inserted "500" make six.
        assertEquals(6, db.getEntryCount());

        List<AmountEntry> withClear = db.getEntriesWithClear();
        // Ordered by value: compared as text, "100000" would sort before "5000".
        assertEquals(List.of("500", "1000", "5000", "10000", "50000", "100000", "CLR"), amounts(withClear));

        // Index 0 is the inserted "500", which the list read afterwards no longer holds.
        db.deleteEntry(withClear.get(0));
        db.deleteEntry(withClear.get(6)); // the CLR marker is never stored: nothing is deleted
        assertEquals(List.of("1000", "5000", "10000", "50000", "100000"), amounts(db.getSortedEntries()));
        assertEquals("1Lac", db.getEntries().get(4).getCode());
    }
}

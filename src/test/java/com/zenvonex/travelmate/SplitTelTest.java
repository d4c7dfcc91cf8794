/*
 * Checks splitTel on Telephone_Number and on Map against the same phone texts. A trailing range
 * expands into single numbers in order, and duplicates across entries are kept. An extension or a
 * bracketed note is dropped, a three-digit entry such as 191 becomes "-", and a four-digit one
 * such as 1669 stays. Telephone_Number keeps the 0-2xxx-xxxx form, while Map rewrites each number
 * it changed as 02-xxx-xxxx and leaves a plain number as given.
 */
package com.zenvonex.travelmate;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

/** Both copies of splitTel: ranges, extensions, notes, short entries and plain numbers. */
public class SplitTelTest extends AppRun {

    @Test
    public void telephoneNumberScreenExpandsPhoneTexts() {
        // A bare instance is enough, because splitTel needs no activity lifecycle here.
        Telephone_Number screen = new Telephone_Number();
        assertArrayEquals(new String[]{"0-2201-1000", "0-2201-1001", "0-2201-1002", "0-2201-1003", "0-2201-1004", "0-2201-1005"},
                screen.splitTel(new String[]{"0-2201-1000-5"}));
        // A suffix of -5 after 1000 gives all six numbers, but -9 after 5060 or 5685 stops at
        // five, ending at 5064 and 5689.
        assertArrayEquals(new String[]{"0-2280-5060", "0-2280-5061", "0-2280-5062", "0-2280-5063", "0-2280-5064"},
                screen.splitTel(new String[]{"0-2280-5060-9"}));
        assertArrayEquals(new String[]{"0-2252-5685", "0-2252-5686", "0-2252-5687", "0-2252-5688", "0-2252-5689"},
                screen.splitTel(new String[]{"0-2252-5685-9"}));
        assertArrayEquals(new String[]{"0-2526-0270", "-", "1669", "0-2419-7000"},
                screen.splitTel(new String[]{"0-2526-0270 (ต่อ 101)", "191", "1669", "0-2419-7000"}));
        assertArrayEquals(new String[]{"0-2526-0270", "0-2123-4567"},
                screen.splitTel(new String[]{"0-2526-0270 ต่อ 101", "0-2123-4567 (สำนักงานใหญ่)"}));
        // Ranges from separate entries are joined in order, and the repeated 4562 to 4564 are not
        // removed.
        assertArrayEquals(new String[]{"0-2123-4562", "0-2123-4563", "0-2123-4564", "0-2123-4561", "0-2123-4562", "0-2123-4563", "0-2123-4564", "0-2123-4565"},
                screen.splitTel(new String[]{"0-2123-4562-4", "0-2123-4561-65"}));
    }

    @Test
    public void mapExpandsPhoneTexts() {
        Map map = new Map();
        assertArrayEquals(new String[]{"02-201-1000", "02-201-1001", "02-201-1002", "02-201-1003", "02-201-1004", "02-201-1005"},
                map.splitTel(new String[]{"0-2201-1000-5"}));
        assertArrayEquals(new String[]{"02-280-5060", "02-280-5061", "02-280-5062", "02-280-5063", "02-280-5064"},
                map.splitTel(new String[]{"0-2280-5060-9"}));
        assertArrayEquals(new String[]{"02-252-5685", "02-252-5686", "02-252-5687", "02-252-5688", "02-252-5689"},
                map.splitTel(new String[]{"0-2252-5685-9"}));
        // Map's inputs have no space before the note. The plain 0-2419-7000 comes back unchanged
        // while the others are rewritten.
        assertArrayEquals(new String[]{"02-526-0270", "-", "1669", "0-2419-7000"},
                map.splitTel(new String[]{"0-2526-0270(ต่อ101)", "191", "1669", "0-2419-7000"}));
        assertArrayEquals(new String[]{"02-526-0270", "02-123-4567"},
                map.splitTel(new String[]{"0-2526-0270ต่อ101", "0-2123-4567(สำนักงานใหญ่)"}));
        assertArrayEquals(new String[]{"02-123-4562", "02-123-4563", "02-123-4564", "02-123-4561", "02-123-4562", "02-123-4563", "02-123-4564", "02-123-4565"},
                map.splitTel(new String[]{"0-2123-4562-4", "0-2123-4561-65"}));
    }
}

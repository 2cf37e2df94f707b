/*
 * Exercises User's SQLite storage end to end: save returns the new row id and also sets rowId, and
 * count and findById read it back field by field. findAll lists the newest row first. Saving a
 * person whose names already exist deletes the old row and inserts a new one.
 */
package app.braridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Second names are derived from the main ones (Martin gives Martin2), so two calls with the
     * same names build identical name fields and differ only in the year.
     */
    private static User user(String last, String first, int year) {
        User u = new User();
        u.lastName = last;
        u.firstName = first;
        u.secondLastName = last + "2";
        u.secondFirstName = first + "2";
        u.sex = "F";
        u.day = 5;
        u.month = 3;
        u.year = year;
        return u;
    }

    @Test
    public void savesFindsAndReplacesSameName() {
        assertEquals(0, User.count(context));
        User anne = user("Martin", "Anne", 1990);
        long anneId = anne.save(context);
        long paulId = user("Durand", "Paul", 1985).save(context);
        assertEquals(anneId, anne.rowId);
        assertTrue(anneId > 0 && paulId > anneId);
        assertEquals(2, User.count(context));

        User found = User.findById(context, anneId);
        assertEquals(anneId, found.rowId);
        assertEquals("Martin", found.lastName);
        assertEquals("Anne", found.firstName);
        assertEquals("Martin2", found.secondLastName);
        assertEquals("Anne2", found.secondFirstName);
        assertEquals("F", found.sex);
        assertEquals(5, found.day);
        assertEquals(3, found.month);
        assertEquals(1990, found.year);
        // An id above every saved one returns null rather than throwing.
        assertNull(User.findById(context, paulId + 100));

        List<User> all = User.findAll(context);
        assertEquals(2, all.size());
        assertEquals(paulId, all.get(0).rowId);
        assertEquals(anneId, all.get(1).rowId);

        // Same four names with another year: the count stays 2 and anneId disappears, so the match
        // ignores the birth date and the replacement gets a fresh, higher id.
        long againId = user("Martin", "Anne", 2001).save(context);
        assertTrue(againId > paulId);
        assertEquals(2, User.count(context));
        assertNull(User.findById(context, anneId));
        all = User.findAll(context);
        assertEquals(againId, all.get(0).rowId);
        assertEquals(2001, all.get(0).year);
        assertEquals(paulId, all.get(1).rowId);
    }
}

/*
 * Checks that building a TextReader puts the shipped database file in place. getText must return
 * decoded texts and null for unknown keys, counting each miss and collecting one line per miss. A
 * second reader must reuse the existing file rather than copy the asset again.
 */
package app.braridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextReaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void copiesAssetDatabaseOnceAndDecodesTexts() {
        File file = context.getDatabasePath("num-en.sqlite");
        // Each Robolectric test starts with an empty app folder, so the copy must not exist before
        // the reader is built.
        assertFalse(file.exists());
        TextReader reader = new TextReader(context);
        assertTrue(file.exists());
        assertTrue(reader.getText("INTRO").startsWith("Introduction: this report"));

        assertNull(reader.getText("NOPE"));
        assertEquals(1, reader.missingCount);
        assertEquals("NOPE introuvable.", reader.missingMessages);
        assertNull(reader.getText("ZZZ"));
        assertEquals(2, reader.missingCount);
        // Misses add lines joined by a newline, with none at the end.
        assertEquals("NOPE introuvable.\nZZZ introuvable.", reader.missingMessages);
        reader.close();

        // A row added to the copy survives a new reader: the asset is not copied again.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Texts are stored as Base64 of UTF-8 bytes, so the accented characters come back intact
        // only if getText decodes them as UTF-8.
        String encoded = Base64.encodeToString(
                "Numéro marqué".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        db.execSQL("INSERT INTO numerologie (parag, texte) VALUES (?, ?)",
                new Object[]{"MARK", encoded});
        db.close();
        TextReader second = new TextReader(context);
        assertEquals("Numéro marqué", second.getText("MARK"));
        assertEquals(0, second.missingCount);
        second.close();
    }
}

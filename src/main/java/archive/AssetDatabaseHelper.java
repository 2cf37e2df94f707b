/*
 * Resolves the target file with getDatabasePath and, only when nothing is there yet, streams the
 * first entry of the zipped asset into it through ZipUtils. Any I/O failure escapes unchecked
 * through SneakyThrows, so the constructor itself fails.
 */
package archive;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;

import lombok.SneakyThrows;

/**
 * Opens a database that ships zipped in the assets as databases/&lt;name&gt;.zip. The file is copied
 * into the app's database folder once, before it is first opened; its schema and user_version
 * come with it, so no create step runs over it.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    public AssetDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        File file = context.getDatabasePath(name);
        // Existence is the only check, so a copy that already holds rows of its own is kept
        // whatever version is passed; the empty onCreate and onUpgrade never rebuild it either.
        if (!file.exists()) copyFromAssets(context, name, file);
    }

    @SneakyThrows
    private static void copyFromAssets(Context context, String name, File file) {
        // The database folder may not exist yet on a fresh install, so its parent is created
        // before the output stream opens.
        file.getParentFile().mkdirs();
        ZipUtils.copyStream(ZipUtils.openFirstZipEntry(context.getAssets().open("databases/" + name + ".zip")),
                new FileOutputStream(file));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

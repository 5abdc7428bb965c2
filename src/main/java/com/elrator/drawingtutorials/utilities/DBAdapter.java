package com.elrator.drawingtutorials.utilities;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's database. It holds the favourites table tattoo.
 */
public class DBAdapter extends SQLiteOpenHelper {

    private static final String DB_NAME = "drawing.db";

    public DBAdapter(Context context) {
        // Version 1 with an empty onUpgrade: raising the number leaves the existing tattoo table
        // as it is.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when drawing.db does not exist yet; the tests read back title, step, main_img
        // and position by these names.
        db.execSQL("CREATE TABLE tattoo (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, step TEXT, "
                + "position TEXT, level TEXT, main_img TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Makes sure the database exists: opening it the first time runs onCreate.
     */
    public void createDataBase() throws IOException {
        // Opening the database also creates drawing.db and its table the first time.
        getWritableDatabase();
    }

    public void openDataBase() throws SQLException {
        getWritableDatabase();
    }
}

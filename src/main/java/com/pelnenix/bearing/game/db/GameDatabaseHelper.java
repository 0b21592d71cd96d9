/*
 * Defines the game database game.db as seven tables, each with an autoincrement _id, and hands out
 * its writable connection wrapped in a SQLiteDatabaseHolder.
 */
package com.pelnenix.bearing.game.db;

import android.content.Context;

import com.pelnenix.bearing.client.util.db.database.DatabaseOpenHelper;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;

/**
 * The game database: the seven tables that GameContentProvider serves.
 */
public class GameDatabaseHelper {
    /**
     * Prefix for every table's column list: "categories " + ID + "name TEXT)" gives categories
     * (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
     */
    private static final String ID = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

    private final DatabaseOpenHelper openHelper;

    public GameDatabaseHelper(Context context) {
        openHelper = new DatabaseOpenHelper(context, "game.db",
                "CREATE TABLE achievements " + ID + "name TEXT, description TEXT, points INTEGER)",
                "CREATE TABLE categories " + ID + "name TEXT)",
                "CREATE TABLE game_info " + ID + "name TEXT, description TEXT)",
                "CREATE TABLE rule_actions " + ID + "name TEXT, points INTEGER)",
                "CREATE TABLE player_progress " + ID + "achievement_id INTEGER, progress INTEGER)",
                "CREATE TABLE player " + ID + "name TEXT, score INTEGER)",
                "CREATE TABLE player_actions " + ID + "action_id INTEGER, created_at TEXT)");
    }

    public SQLiteDatabaseHolder getWritableDatabase() {
        // The tables are created on the first call; each call wraps the helper's open database in
        // a new holder.
        return new SQLiteDatabaseHolder(openHelper.getWritableDatabase());
    }
}

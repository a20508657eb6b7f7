package com.dratalin.scubaexamlite.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Reads the question database bundled as an asset. Per-question progress is kept in the Items
 * rows: Used, Flagged and SavedSelection.
 */
public class DatabaseHelper extends SQLiteAssetHelper {

	// Database info
	private static final String DATABASE_NAME = "database_scuba.sqlite";
	private static final int DATABASE_VERSION = 13;

	/**
	 * Queries alias their key column to _id because Android cursor adapters require a column by
	 * that name.
	 */
	private static final String KEY_ROWID = "_id";
	
	private boolean isDebugging = true;

	private SQLiteDatabase mDatabase;
	private static final String TAG = "Scuba_Exam";

	/**
	 * Database Tables
	 */
	private static final String TABLE_CATEGORIES = "Categories";
	private static final String TABLE_OPTIONS = "Options";
	private static final String TABLE_QUESTIONS = "Items";

	/**
	 * Categories Table - columns
	 */
	private static final String KEY_CATEGORIES_ID = "Categories.CategoryID";
	private static final String KEY_CATEGORIES_NAME = "Categories.Name";
	private static final String KEY_CATEGORIES_DISPLAYNAME = "Categories.DisplayName";
	private static final String KEY_CATEGORIES_WEIGHT = "Categories.Weight";

	/**
	 * Options Table - columns
	 */
	public static final String KEY_OPTIONS_ID = "OptionsID";

	public static final String KEY_OPTIONS_OPTION0 = "Option0";
	public static final String KEY_OPTIONS_OPTION1 = "Option1";
	public static final String KEY_OPTIONS_OPTION2 = "Option2";
	public static final String KEY_OPTIONS_OPTION3 = "Option3";

	/**
	 * Questions Table - columns
	 */
	public static final String KEY_ITEMS_ID = "ItemID";
	public static final String KEY_ITEMS_CATEGORIES = "Categories";
	public static final String KEY_ITEMS_QUESTION = "Question";
	public static final String KEY_ITEMS_EXPLANATION = "Explanation";
	public static final String KEY_ITEMS_IMAGEQUESTION = "ImageQuestion";
	public static final String KEY_ITEMS_IMAGE = "Image";

	public static final String FOREIGNKEY_CATEGORY_ID = "ForeignKeyCategoryID";
	public static final String FOREIGNKEY_ITEMS_OPTIONS = "ForeignKeyOptionsID";

	public static final String KEY_ITEMS_FLAGGED = "Flagged";
	public static final String KEY_ITEMS_SAVEDSELECTION = "SavedSelection";
	public static final String KEY_ITEMS_USED = "Used";

	/**
	 * Game Category Table - columns
	 */
	public static final String KEY_GAME_CATEGORIES_ID = "CategoryID";
	public static final String KEY_GAME_CATEGORIES_DISPLAYNAME = "DisplayName";
	public static final String KEY_GAME_CATEGORIES_IMAGE = "Image";
	public static final String KEY_GAME_CATEGORIES_NAME = "Name";
	public static final String KEY_GAME_CATEGORIES_SUBTITLE = "Subtitle";

	/**
	 * Game Table - columns
	 */
	public static final String KEY_GAME_ID = "_id";
	public static final String KEY_GAME_TITLE = "Title";
	public static final String KEY_GAME_DESCRIPTION = "Description";
	public static final String KEY_GAME_IMAGE_PATH = "image";
	public static final String KEY_GAME_IMAGE = "Image";
	
	public static final String KEY_GAME_IMAGE_TITLE = "title";
	public static final String KEY_GAME_IMAGE_CAPTION = "caption";

	/**
	 * With setForcedUpgrade, any rise in DATABASE_VERSION replaces the installed database with the
	 * asset copy, discarding saved flags and selections.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    setForcedUpgrade();
	}

	/**
	 * Open the database for writing.
	 * 
	 * @throws SQLException if database cannot open.
	 */
	public void openDatabase() throws SQLException {
		// Must be called before any query or update method, since they all use mDatabase.
		mDatabase = this.getWritableDatabase();

		if (isDebugging && mDatabase.isOpen())
			Log.e(TAG, "DATABASE OPEN");
	}

	public boolean isOpen() throws SQLException {
		return mDatabase.isOpen();
	}

	/**
	 * If the database is open, close it. Otherwise, don't worry about it.
	 */
	@Override
	public synchronized void close() {
		// Closes the held handle first, then the helper's own. The debug check afterwards reads
		// the same handle.
		if (mDatabase != null)
			mDatabase.close();
		
		super.close();

		if (isDebugging && mDatabase != null && !mDatabase.isOpen())
			Log.e(TAG, "DATABASE CLOSED");
	}

	/**
	 * Get a cursor over the categories whose name matches the selection.
	 * @return cursor
	 */
	public Cursor getCategory(String selection) {
		// The selection is matched anywhere in the name, so "bas" also matches "basic".
		String strQuery = "SELECT "
				+ KEY_CATEGORIES_ID + " AS " + KEY_ROWID + ","
				+ "*" + " FROM" + " "
				+ TABLE_CATEGORIES + " WHERE "
				+ KEY_CATEGORIES_NAME + " LIKE '%" + selection + "%'";

		return mDatabase.rawQuery(strQuery, null);
	}

	/**
	 * Get a cursor containing a number of key questions randomly chosen.
	 * @return cursor
	 */
	public Cursor getQuestions(String category, int length) {
		// Unlike the flagged, incorrect and unanswered variants, this query does not join Options,
		// so rows carry only Items columns. RANDOM() gives a new sample on each call, and length
		// caps the row count.
		String strQuery = "SELECT " 
				+ TABLE_QUESTIONS + "."	+ KEY_ITEMS_ID + " AS " + KEY_ROWID + "," 
				+ "*" + " FROM" +" " 
				+ TABLE_QUESTIONS 
				+" WHERE " + KEY_ITEMS_CATEGORIES + 
				"='" + category + "' ORDER BY RANDOM() LIMIT " + length;

		return mDatabase.rawQuery(strQuery, null);
	}

	/**
	 * Get a cursor containing marked questions of a category, randomly chosen.
	 * @return cursor
	 */
	public Cursor getQuestions_Flagged(String selection, int length) {
		// Flagged=1 marks a question flagged by markQuestion or setQuestionMarked.
		String strQuery = 
				"SELECT " + TABLE_QUESTIONS + "." +	KEY_ITEMS_ID + " AS " + KEY_ROWID + "," 
				+ "*" + " FROM" + " " 
				+ TABLE_QUESTIONS + " JOIN " + TABLE_OPTIONS + " ON " + FOREIGNKEY_ITEMS_OPTIONS + "=" 
				+ KEY_OPTIONS_ID + " WHERE " + KEY_ITEMS_CATEGORIES + "=" + "'" + selection + "'" + 
				" AND " + KEY_ITEMS_FLAGGED + "=1 ORDER BY RANDOM() LIMIT " + length;
		
		return mDatabase.rawQuery(strQuery, null);
	}

	/**
	 * Get a cursor of incorrect questions of a category, randomly chosen.
	 * @return cursor
	 */
	public Cursor getQuestions_Incorrect(String selection, int length) {
		// SavedSelection=1 means the last saved answer was incorrect.
		String strQuery = 
				"SELECT " 
				 + TABLE_QUESTIONS + "." + KEY_ITEMS_ID + " AS " + KEY_ROWID + ","
				 + "*" 
				 + " FROM" + " " 
				 + TABLE_QUESTIONS 
				 + " JOIN " + TABLE_OPTIONS + " ON " + FOREIGNKEY_ITEMS_OPTIONS + "=" + KEY_OPTIONS_ID + 
				 " WHERE " + KEY_ITEMS_CATEGORIES + "=" + "'" + selection + "'" + 
				 " AND " + KEY_ITEMS_SAVEDSELECTION + "=1 ORDER BY RANDOM() LIMIT " + length;

		return mDatabase.rawQuery(strQuery, null);
	}

	/**
	 * Get a cursor of unused questions matching a category.
	 * 
	 * @param selection category to check
	 * @param length maximum number of questions
	 * @return cursor of unanswered questions
	 */
	public Cursor getQuestions_Unanswered(String selection, int length) {
		// Used=0 rows are those not yet passed to setQuestionUsed, or cleared since by
		// resetUsedQuestions.
		String strQuery = 
				"SELECT " 
				 + TABLE_QUESTIONS + "." + KEY_ITEMS_ID + " AS " + KEY_ROWID + ","
				 + "*" 
				 + " FROM" + " " 
				 + TABLE_QUESTIONS 
				 + " JOIN " + TABLE_OPTIONS + " ON " + FOREIGNKEY_ITEMS_OPTIONS + 
				 "=" + KEY_OPTIONS_ID + " WHERE " + KEY_ITEMS_CATEGORIES + 
				 "=" + "'" + selection + "'" + " AND " + KEY_ITEMS_USED + 
				 "=0 ORDER BY RANDOM() LIMIT " + length;

		return mDatabase.rawQuery(strQuery, null);
	}
	
	/**
	 * Get a cursor containing the requested question. 
	 * @param keyQuestionID
	 * @return cursor
	 */
	public Cursor getQuestionById(int keyQuestionID) {
		String strQuery = "SELECT " + KEY_ITEMS_ID + " AS " + KEY_ROWID + "," +
				 "* FROM " + TABLE_QUESTIONS + " WHERE " + KEY_ITEMS_ID + 
				 "=" + keyQuestionID;
		
		return mDatabase.rawQuery(strQuery, null);
	}

	public Cursor getTestQuestions() {
		// Returns a single random row, drawn only from the listed item IDs.
		String strQuery = "SELECT " 
				+ KEY_ITEMS_ID + " AS " + KEY_ROWID + "," 
				+ "*" 
				+ " FROM" + " "
				+ TABLE_QUESTIONS 
				+ " JOIN " + TABLE_OPTIONS + " ON " + FOREIGNKEY_ITEMS_OPTIONS + "=" 
				+ KEY_OPTIONS_ID + " WHERE " + KEY_ITEMS_ID + " IN ('46', '348', '442', '772', '704', '713', '701', '702') ORDER BY RANDOM() LIMIT 1";
		return mDatabase.rawQuery(strQuery, null);
	}

	/**
	 * Set key question as used.
	 * 
	 * @param keyQuestionID
	 */
	public void setQuestionUsed(int keyQuestionID) {
		String strSQL = "UPDATE " + TABLE_QUESTIONS + " SET " + KEY_ITEMS_USED + 
				"=" + "'" + "1" + "' WHERE " + KEY_ITEMS_ID + "=" + keyQuestionID;

		mDatabase.execSQL(strSQL);
	}

	/**
	 * Set key question as flagged, or not flagged.
	 * 
	 * @param keyQuestionID
	 */
	public void setQuestionMarked(int keyQuestionID, int value) {
		// A value of 1 flags the question and 0 unflags it. Any other value is stored as given.
		String strSQL = "UPDATE " + TABLE_QUESTIONS + " SET " + KEY_ITEMS_FLAGGED + "=" + "'" + value + "'" + " WHERE "
				+ KEY_ITEMS_ID + "=" + keyQuestionID;

		mDatabase.execSQL(strSQL);
	}

	/**
	 * Set key question as flagged.
	 * 
	 * @param keyQuestionID
	 */
	public void markQuestion(int keyQuestionID) {
		String strSQL = "UPDATE " + TABLE_QUESTIONS + " SET " + KEY_ITEMS_FLAGGED + "=1" + " WHERE "
				+ KEY_ITEMS_ID + "=" + keyQuestionID; 

		mDatabase.execSQL(strSQL);
	}

	/**
	 * Set key question as incorrect.
	 * 
	 * @param keyQuestionID
	 */
	public void setQuestionIncorrect(int keyQuestionID) {
		String strSQL = "UPDATE " + TABLE_QUESTIONS + " SET " + KEY_ITEMS_SAVEDSELECTION + "=1" + " WHERE "
				+ KEY_ITEMS_ID + "=" + keyQuestionID;

		mDatabase.execSQL(strSQL);
	}
	
	/**
	 * If a category found to have no more unanswered questions, reset questions.
	 * 
	 * @param category
	 */
	public void resetUsedQuestions(String category) {
		if (isDebugging) Log.e("Scuba_Exam", "No questions left! Resetting categories used questions.");
		
		// Matching uses LIKE '%category%', which is wider than the exact match in
		// getQuestions_Unanswered. Any category whose name contains the given text is reset too.
		// SQLite LIKE also ignores ASCII case.
		String strSQL = "UPDATE " + TABLE_QUESTIONS + " SET " + KEY_ITEMS_USED + "=0" + " WHERE "
				+ KEY_ITEMS_USED + "=1" + " AND " + KEY_ITEMS_CATEGORIES 
				+ " LIKE " + "'%" + category + "%'";

		mDatabase.execSQL(strSQL);
	}

	/**
	 * Saves the users selection (incorrect - 1, or correct - 0) for the key
	 * question.
	 * 
	 * @param questionID answered question ID
	 * @param value
	 */
	public void saveQuestionSelection(int questionID, int value) {
		// Writes 1 for incorrect and 0 for correct. The correct and incorrect counters below read
		// exactly these values.
		String strSQL = "UPDATE " + TABLE_QUESTIONS + " SET " + KEY_ITEMS_SAVEDSELECTION + "=" + "'" + value
				+ "'" + " WHERE " + KEY_ITEMS_ID + "=" + questionID;

		mDatabase.execSQL(strSQL);
		
		if (isDebugging) {
			Log.e("Scuba_Exam", "Saved selection to database. ID: " + questionID + ", Value: "
					+ value);
		}
	}

	/**
	 * Reset all saved question selections.
	 */
	public void resetIncorrectQuestions() {
		
		// Applies to every category. Because -1 is neither 0 nor 1, reset questions count as
		// neither correct nor incorrect.
		String strSQL = "UPDATE " + TABLE_QUESTIONS + " SET " + KEY_ITEMS_SAVEDSELECTION + "=-1" ;

		mDatabase.execSQL(strSQL);
	}
	
	/**
	 * Checks available questions in database.
	 * @param type
	 * @param category
	 */
	public int countExtraQuestions(String type, String category) {
		
		String strSQL = null;
		
		// Flagged and SavedSelection count rows set to 1. Used instead counts rows still at 0,
		// meaning questions remaining.
		if (type.equalsIgnoreCase("Flagged")) {
			strSQL = "SELECT * FROM " 
					+ TABLE_QUESTIONS 
					+ " WHERE " + type +"=1 AND " + KEY_ITEMS_CATEGORIES + "=" + "'" + category + "'";
					
		} else if (type.equalsIgnoreCase("SavedSelection")) {
			strSQL = "SELECT * FROM " 
					+ TABLE_QUESTIONS 
					+ " WHERE " + type +"=1 AND " + KEY_ITEMS_CATEGORIES + "=" + "'" + category + "'";
	
		} else if (type.equalsIgnoreCase("Used")) {
			strSQL = "SELECT * FROM " 
					+ TABLE_QUESTIONS 
					+ " WHERE " + type +"=0 AND " + KEY_ITEMS_CATEGORIES + "=" + "'" + category + "'";
		} 

		Cursor c = mDatabase.rawQuery(strSQL, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Retrieves questions of {@link type} for the {@link category} at random 
	 * and limited by {@link length}.
	 * @param type
	 * @param category
	 * @param length
	 */
	public Cursor getExtraQuestions(String type, String category, int length) {
		
		String startQuery = "SELECT " + KEY_ITEMS_ID + " AS " + KEY_ROWID + "," 
				 + "*" + " From Items" 
				 + " JOIN " + TABLE_OPTIONS + " ON " + FOREIGNKEY_ITEMS_OPTIONS + "=" 
				 + KEY_OPTIONS_ID + " WHERE " + type + "=1 AND " + KEY_ITEMS_CATEGORIES + "=?";
		String endQuery = " ORDER BY random() LIMIT " + length;
		
		String finalQuery = startQuery + endQuery;
		if (isDebugging) Log.e("Scuba_Exam", "Query" + finalQuery);
		return mDatabase.rawQuery(finalQuery, new String[] {category});
	}
	
	/**
	 * Get a categories cursor.
	 * @return cursor
	 */
	public Cursor getGameCategories() {
		// Rows are aliased so CategoryID appears as _id.
		String sql = "SELECT " + KEY_GAME_CATEGORIES_ID + " AS " + KEY_ROWID + "," + "* FROM GameCategories";
		return mDatabase.rawQuery(sql, null);
	}

	/**
	 * Get a cursor of games from a certain category
	 * @return cursor
	 */
	public Cursor getGameByCategory(int category) {
		// Only games whose ForeignKeyCategoryID equals the given category are returned.
		String sql = "SELECT GameID AS " + KEY_ROWID + "," + "* FROM Game WHERE ForeignKeyCategoryID=" + category;
		return mDatabase.rawQuery(sql, null);
	}
	
	/**
	 * Get a cursor with a single game.
	 */
	public Cursor getGame(int gameID) {
		String sql = "SELECT GameID AS " + KEY_ROWID + "," + "* FROM Game WHERE GameID=" + gameID;
		return mDatabase.rawQuery(sql, null);
	}
		
	/**
	 * Get a cursor of animal game images
	 */
	public Cursor getAnimalImages(int gameID) {
		// The game ID is compared as a quoted value against game_fk.
		String sql = "SELECT * FROM Game_images WHERE game_fk=" + "'" + gameID + "'";
		return mDatabase.rawQuery(sql, null);
	}
	
	/**
	 * Returns questions that have been marked by the user.
	 */
	public Cursor getMarkedQuestions() {
		// Returns only the _id column, not whole question rows.
		String sql = "SELECT " + KEY_ITEMS_ID + " AS " + KEY_ROWID + " FROM " + TABLE_QUESTIONS +
				" WHERE " + KEY_ITEMS_FLAGGED + "=1";
		
		return mDatabase.rawQuery(sql, null);
	}
	
	/**
	 * Returns questions recently selected incorrectly by the user.
	 */
	public Cursor getIncorrectQuestions() {
		String sql = "SELECT " + KEY_ITEMS_ID + " AS " + KEY_ROWID + " FROM " + TABLE_QUESTIONS +
				" WHERE " + KEY_ITEMS_SAVEDSELECTION + "=1";
		
		return mDatabase.rawQuery(sql, null);
	}
	
	/**
	 * Returns totals by category
	 */
	public int getCategoriesTotals(String tablesCategory) {
		
		// The total always includes the 'basic' category plus the given one. For example, 100
		// basic and 40 in the given category give 140. Passing "basic" counts those rows only
		// once, because OR matches each row a single time.
		String sql = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
				KEY_ITEMS_CATEGORIES + "='basic' OR " + 
				KEY_ITEMS_CATEGORIES + "='" + tablesCategory + "'";
		
		Cursor c = mDatabase.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	/**
	 * Get correct questions by category
	 */
	public int getCategoriesCorrect(String tablesCategory) {
		// Get the Saved Selection for Basic
		String sqlBasic = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
				KEY_ITEMS_CATEGORIES + "='basic' AND " +
				KEY_ITEMS_SAVEDSELECTION + "='" + "0" + "'";
		
		// A SavedSelection of 0 means answered correctly. This count covers the 'basic' category
		// only.
		Cursor c = mDatabase.rawQuery(sqlBasic, null);
		int valueBasic = c.getCount();
		c.close();
		
		// Get the Saved Selection for selected others
		String sqlTables = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
				KEY_ITEMS_CATEGORIES + "=" + "'" + tablesCategory + "' AND " +
				KEY_ITEMS_SAVEDSELECTION + "='" + "0" + "'";
		
		c = mDatabase.rawQuery(sqlTables, null);
		int valueTables = c.getCount();
		c.close();
		
		if (isDebugging) {
			String debugOutput = "correctBasic: "+ valueBasic + "\n" + "correctTables (" + tablesCategory + "): " + valueTables + "\n" + "totalCorrect: " + (valueTables + valueBasic);
			Log.e("Scuba_Exam", debugOutput);
		}
		
		// The sum of both counts. For example, 30 correct in basic and 12 in the given category
		// return 42.
		return valueTables + valueBasic;
		
	}
	
	/**
	 * Get incorrect questions by category
	 */
	public int getCategoriesIncorrect(String tablesCategory) {
		// Get the Saved Selection for Basic
		String sqlBasic = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
				KEY_ITEMS_CATEGORIES + "='basic' AND " +
				KEY_ITEMS_SAVEDSELECTION + "='" + "1" + "'";
		
		// A SavedSelection of 1 means answered incorrectly. This count covers the 'basic' category
		// only.
		Cursor c = mDatabase.rawQuery(sqlBasic, null);
		int valueBasic = c.getCount();
		c.close();
		
		// Get the Saved Selection for selected others
		String sqlTables = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
				KEY_ITEMS_CATEGORIES + "=" + "'" + tablesCategory + "' AND " +
				KEY_ITEMS_SAVEDSELECTION + "='" + "1" + "'";
		
		c = mDatabase.rawQuery(sqlTables, null);
		int valueTables = c.getCount();
		c.close();
		
		if (isDebugging) {
			String debugOutput = "incorrectBasic: "+ valueBasic + "\n" + "incorrectTables (" + tablesCategory + "): " + valueTables + "\n" + "totalIncorrect: " + (valueTables + valueBasic);
			Log.e("Scuba_Exam", debugOutput);
		}
		
		return valueTables + valueBasic;
		
	}
	
	
	
	/**
	 * The methods below return the basic and given-category figures separately, where the methods
	 * above combine them.
	 */
	public int getTotalBasicQuestions() {
		
		String sql = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
			KEY_ITEMS_CATEGORIES + "='basic'";
		
		Cursor c = mDatabase.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	public int getTotalTablesQuestions(String tablesCategory) {
		
		String sql = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
			KEY_ITEMS_CATEGORIES + "='" + tablesCategory + "'";
		
		Cursor c = mDatabase.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	public int getBasicCorrect() {
		
		String sql = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
				KEY_ITEMS_CATEGORIES + "='basic' AND " +
				KEY_ITEMS_SAVEDSELECTION + "='" + "0" + "'";
		
		Cursor c = mDatabase.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	public int getTablesCorrect(String tablesCategory) {
		
		String sql = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
				KEY_ITEMS_CATEGORIES + "=" + "'" + tablesCategory + "' AND " +
				KEY_ITEMS_SAVEDSELECTION + "='" + "0" + "'";
		
		Cursor c = mDatabase.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	public int getBasicIncorrect() {
		
		String sql = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
				KEY_ITEMS_CATEGORIES + "='basic' AND " +
				KEY_ITEMS_SAVEDSELECTION + "='" + "1" + "'";
		
		Cursor c = mDatabase.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	public int getTablesIncorrect(String tablesCategory) {
		
		String sql = "SELECT * FROM " + TABLE_QUESTIONS + " WHERE " +
				KEY_ITEMS_CATEGORIES + "=" + "'" + tablesCategory + "' AND " +
				KEY_ITEMS_SAVEDSELECTION + "='" + "1" + "'";
		
		Cursor c = mDatabase.rawQuery(sql, null);
		int count = c.getCount();
		c.close();
		return count;
	}
}

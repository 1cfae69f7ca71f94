/*
 * Stores and reads a vocabulary-study database on Android. The tables hold words, grammar labels,
 * categories, exam appearances with years, favorites and a version number for each type id. The
 * insert and update methods take JSON arrays and write their items as rows. The read methods turn
 * rows back into Word and ExamType objects, and getRecord fills each Word through further lookups
 * in the grammar, favorite and exam tables. Every method works on the one SQLiteDatabase taken in
 * the constructor, and close hands that hold back. The clear methods delete by type id or by whole
 * table; clearFavoriteByTypeId finds its rows through vocabulary, so it only matches while those
 * words are still stored.
 */
package com.quanevio.apps.seventhousand.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quanevio.apps.seventhousand.ExamType;
import com.quanevio.apps.seventhousand.Word;
import com.quanevio.apps.seventhousand.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Readers fetch rows with null column lists and read them by index, so those indices rely on the
 * column order in the CREATE TABLE strings below. In wordcat, index 2 is sub_name and index 4 is
 * sub_name_count; in vocabulary_wordcat, index 1 is cid and index 2 is vid.
 */
public class DAO {

	/**
	 * Connection from DBHelper that every query, insert and delete here runs on; none of the
	 * methods wraps its work in a transaction.
	 */
	private SQLiteDatabase db;

	// 版本表
	public static final String TABLE_VERSION = "version";
	// id (sn)
	private static final String VERSION_SN = "sn";
	// uid (uid)
	private static final String UID = "uid";
	//  类型id (type_id)
	private static final String TYPE_ID = "type_id";


	// 词汇表
	public static final String TABLE_VOCABULARY = "vocabulary";
	// 主键 (vid)
	private static final String VID = "vid";
	// 单词 (word)
	private static final String WORD = "word";
	// 中文 (chinese)
	private static final String CHINESE = "chinese";
	// 词性(名词、动词)identifier (grammar)
	private static final String GRAMMAR = "grammar";
	// 例句 (setence)
	private static final String SENTENCE = "setence";
	// 例句中文 (c_setence)
	private static final String C_SENTENCE = "c_setence";
	// 发音档 (word_audio_file)
	private static final String WORD_AUDIO_FILE = "word_audio_file";
	// 例句发音 (sentence_audio_file)
	private static final String SENTENCE_AUDIO_FILE = "sentence_audio_file";
	// 是否读过
	private static final String READ = "read";

	// 词性表
	public static final String TABLE_VOCAB_GRAMMAR = "vocab_grammar";
	// 词性表  main id  (gid)
	private static final String GID = "gid";
	// 词性名称 (name)
	private static final String G_NAME = "name";

	// 试题表
	public static final String TABLE_EXAMTYPE = "examtype";
	// 试题id (eid)
	private static final String EID = "eid";
	// 试题名称 (name)
	private static final String NAME = "name";
	// 试题年份 (year)
	private static final String YEAR = "year";

	// 我的收藏表
	public static final String TABLE_MYFAVORITE= "myfavorite";
	// 我的收藏主键
	private static final String MY_SN = "my_sn";

	// 词汇 - 试题 关联表
	public static final String TABLE_VOCABULARY_EXAMTYPE = "vocabulary_examtype";
	// 词汇 - 试题 id (ve_sn)
	private static final String VE_SN = "ve_sn";

	// 词汇 - 类别 关联表
	public static final String TABLE_VOCABULARY_WORDCAT = "vocabulary_wordcat";
	// 词汇 - 类别 id (vw_sn)
	private static final String VW_SN = "vw_sn";

	// 类别表
	public static final String TABLE_WORDCAT = "wordcat";

	// 类别id (cid)
	private static final String CID = "cid";
	// 类别名称 (name)
	private static final String CID_NAME= "name";
	// 子类别名称 (sub_name)
	private static final String SUB_NAME = "sub_name";
	// 子类别词汇数 (sub_name_count)
	private static final String SUB_NAME_COUNT = "sub_name_count";

	// 词汇表
	public static final String CREATE_TABLE_VOCABULARY =
			"CREATE TABLE " + TABLE_VOCABULARY
			+ "(" + VID + " INTEGER PRIMARY KEY,"
			+ WORD + " VARCHAR(255),"
			+ CHINESE + " VARCHAR(255),"
			+ GRAMMAR + " INTEGER,"
			+ SENTENCE + " VARCHAR(255),"
			+ C_SENTENCE + " VARCHAR(255),"
			+ TYPE_ID + " INTEGER,"
			+ WORD_AUDIO_FILE + " VARCHAR(255),"
			+ SENTENCE_AUDIO_FILE + " VARCHAR(255),"
			+ READ + " BOOLEAN)";

	// 词汇 - 试题 关联表
	public static final String CREATE_TABLE_VOCABULARY_EXAMTYPE =
			"CREATE TABLE " + TABLE_VOCABULARY_EXAMTYPE
			+ "(" + VE_SN + " INTEGER PRIMARY KEY,"
			+ VID + " INTEGER,"
			+ EID + " INTEGER)";

	// 词汇 - 种类 关联表
	public static final String CREATE_TABLE_VOCABULARY_WORDCAT =
			"CREATE TABLE " + TABLE_VOCABULARY_WORDCAT
			+ "(" + VW_SN + " INTEGER PRIMARY KEY,"
			+ CID + " INTEGER,"
			+ VID + " INTEGER)";

	// 类别表
	public static final String CREATE_TABLE_WORDCAT =
			"CREATE TABLE " + TABLE_WORDCAT
			+ "(" + CID + " INTEGER PRIMARY KEY,"
			+ CID_NAME + " VARCHAR(255),"
			+ SUB_NAME + " VARCHAR(255),"
			+ TYPE_ID + " INTEGER,"
			+ SUB_NAME_COUNT + " INTEGER)";

	// 试题表
	public static final String CREATE_TABLE_EXAMTYPE =
			"CREATE TABLE " + TABLE_EXAMTYPE
			+ "(" + EID + " INTEGER PRIMARY KEY,"
			+ NAME + " VARCHAR(255),"
			+ YEAR + " INTEGER)";

	// 我的收藏表
	public static final String CREATE_TABLE_MYFAVORITE =
			"CREATE TABLE " + TABLE_MYFAVORITE
			+ "(" + MY_SN + " INTEGER PRIMARY KEY,"
			+ VID + " INTEGER)";


	// 词性表
	public static final String CREATE_TABLE_VOCAB_GRAMMAR =
			"CREATE TABLE " + TABLE_VOCAB_GRAMMAR
			+ "(" + GID + " INTEGER PRIMARY KEY,"
			+ NAME + " VARCHAR(50))";

	// 版本表
	public static final String CREATE_TABLE_VERSION =
			"CREATE TABLE " + TABLE_VERSION
			+ "(" + VERSION_SN + " INTEGER PRIMARY KEY,"
			+ UID + " INTEGER,"
			+ TYPE_ID + " INTEGER)";

	/**
	 * Kept only for the download-service check in close.
	 */
	private Context mContext;

	// constructor
	public DAO(Context context) {
		mContext = context;
		db = DBHelper.getDatabase(context);
		// The connection is shared: each DAO holds its own reference, so its close releases that
		// one and leaves the connection open for the others still using it.
		db.acquireReference();
	}

	public void close() {
		// The close is skipped while Utility.isDownloadServiceRunning reports true, so in that
		// case the reference taken in the constructor stays held after this call.
		if (!Utility.isDownloadServiceRunning(mContext, false))
			db.close();
	}

	// 检查一下要拿的 单词db 有没有资料
	public boolean hasWordsByCid(int cid) {
		String condition = CID + "=" + cid;
		Cursor cursor = db.query(TABLE_VOCABULARY_WORDCAT, null, condition, null, null, null, null, null);

		// True as soon as one link row names this category, whether or not the linked words are in
		// the vocabulary table.
		if (cursor.getCount() > 0) {
			// has the data
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}


	// 依TypeId从db拿出类别名称
	public ArrayList<String> getCidNamesByTypeid(int typeId) {
		ArrayList<String> categoryNames = new ArrayList<String>();
		String condition = TYPE_ID + "=" + typeId;
		Cursor cursor = db.query(TABLE_WORDCAT, null, condition, null, null, null, null, null);

		while (cursor.moveToNext()) {
			// Index 2 is sub_name, not name, so the list holds sub-category names in query order;
			// an unknown typeId gives an empty list.
			String categoryName = cursor.getString(2);
			categoryNames.add(categoryName);
		}

		cursor.close();
		return categoryNames;
	}

	/**
	 * 使用类别名称及类型ID来查询cid
	 *
	 * @param catName 类别名称
	 * @param typeId 类型ID
	 * @return cid
	 */
	public int getCidByNameAndTypeId(String catName, int typeId) {
		int cid = -1;

		// Matching is on sub_name, the same values getCidNamesByTypeid lists. The name is bound as
		// an argument, while typeId is joined in as digits.
		String condition = SUB_NAME + "=? and " + TYPE_ID + "=" + typeId;
		// String.valueOf turns a null catName into the text "null", which is then matched
		// literally.
		Cursor cursor = db.query(TABLE_WORDCAT, null, condition, new String[]{String.valueOf(catName)}, null, null, null, null);

		// Only the first matching row is read; with no match, -1 is returned.
		if (cursor.moveToFirst()) {
			// 取回cid
			cid = cursor.getInt(0);
		}

		cursor.close();
		return cid;
	}

	// 检查是否有下载过资料
	public boolean checkDownload(int typeId) {

		String condition = TYPE_ID + "=" + typeId;
		Cursor cursor = db.query(TABLE_VOCABULARY, null, condition, null, null, null, null, null);

		// True if any vocabulary row carries this typeId, that is, if at least one word of that
		// type is stored.
		if (cursor.getCount() > 0) {
			// has the data
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}


	// ****** vocabulary ******
	// 查到資料库取回某一个单词在某一试题种类的所有年份
	public ExamType getExamTypeByName(String aEidName, int aVid) {
		ExamType examType = new ExamType();
		ArrayList<Integer> examYears = new ArrayList<Integer>();
		// Collects the year of every exam row with this name that links to the word. A word linked
		// to two eids that share the name gives a list of two years. With no match, the ExamType
		// still gets the name and an empty list.
		String selectQuery = "SELECT examtype.year FROM vocabulary_examtype INNER JOIN examtype ON vocabulary_examtype.eid = examtype.eid WHERE vocabulary_examtype.vid = ? AND examtype.name = ?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{aVid + "", aEidName});

		while (cursor.moveToNext()) {
			examYears.add(cursor.getInt(0));
		}
		cursor.close();

		examType.setExamName(aEidName);
		examType.setExamYear(examYears);

		return examType;
	}

	// 查到資料库取回某一个单词的所有试题种类的名称 及 每个试题种类的年份
	public ArrayList<ExamType> getExamTypes(int aVid, ArrayList<String> aEidNames) {
		ArrayList<ExamType> examTypes = new ArrayList<ExamType>();
		// Builds one ExamType per name, in the given order, with one query each; a name with no
		// match yields an empty year list.
		for (String eidName : aEidNames) {
			examTypes.add(getExamTypeByName(eidName, aVid));
		}
		return examTypes;
	}

	/**
	 * 查詢資料庫 取出单词试题种类名 陣列
	 * @param vid vocabulary id
	 * @return 一个存放所有试题种类名称的array
	 */
	public ArrayList<String> getEidNames(int vid) {

		ArrayList<String> eidNames = new ArrayList<String>();
		String vidStr = vid + "";

		// GROUP BY makes each exam name appear once, even when the word is linked to several years
		// of it.
		String selectQuery = "SELECT examtype.name FROM vocabulary_examtype INNER JOIN examtype ON vocabulary_examtype.eid = examtype.eid WHERE vocabulary_examtype.vid = ? GROUP BY  examtype.name";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{vidStr});

		while (cursor.moveToNext()) {
			String eidName = cursor.getString(0);
			eidNames.add(eidName);
		}

		cursor.close();
		return eidNames;
	}

	// 查到資料库取出某一个单词的 所有 eid 陣列
	public ArrayList<Integer> getEids(int vid) {
		ArrayList<Integer> eids = new ArrayList<Integer>();
		String condition = VID + "=" + vid;
		Cursor cursor = db.query(TABLE_VOCABULARY_EXAMTYPE, null, condition, null, null, null, null, null);

		while (cursor.moveToNext()) {
			// Index 2 is eid, from the column order ve_sn, vid, eid. A word linked twice to the
			// same eid appears twice in the list.
			int eid = cursor.getInt(2);
			eids.add(eid);
		}

		cursor.close();
		return eids;
	}

	// ****** version ******

	// 从db拿出版本表 UID
	public int getUid(int typeId) {
		int uid = -1;

		String condition = TYPE_ID + "=" + typeId;
		Cursor cursor = db.query(TABLE_VERSION, null, condition, null, null, null, null, null);

		// Index 1 is uid. -1 means the type has no version row, and with several rows only the
		// first one returned is read.
		if (cursor.moveToFirst()) {
			// 取回uid
			uid = cursor.getInt(1);
		}

		cursor.close();
		return uid;
	}

	// ****** JSON ********

	// 设定UID
	public void setUid(int uid, int typeId) {
		ContentValues values = new ContentValues();
		values.put(UID, uid);
		values.put(TYPE_ID, typeId);
		// Adds a row on each call without checking for an existing one, so calling it twice for
		// one type leaves two rows; updateUid is the call that changes rows already there.
		db.insert(TABLE_VERSION, null, values);
	}


	// 更新UID
	public void updateUid(int uid, int typeId) {
		ContentValues values = new ContentValues();
		values.put(UID, uid);
		values.put(TYPE_ID, typeId);

		String where = TYPE_ID + "=" + typeId;
		// Rewrites every version row of this type and adds none, so it has no effect when getUid
		// would return -1.
		db.update(TABLE_VERSION, values, where, null);
	}

	// insert words vocabulary_wordcat
	public JSONArray insertVocabularyWordcats(JSONArray words) throws JSONException {
		// Items are written one at a time. A JSONException on item k stops the loop, and items
		// before k stay stored.
		for (int i=0;i<words.length();i++) {
			JSONObject word = words.getJSONObject(i);
			insertVocabularyWordcat(word);
		}
		return words;
	}

	public JSONObject insertVocabularyWordcat(JSONObject word) throws JSONException {
		ContentValues values = new ContentValues();
		// JSONObject.getString also returns numbers as text, and the INTEGER column affinity
		// stores numeric text as an integer. SN becomes the primary key, so a repeated SN makes
		// db.insert return -1 and that row is skipped without an exception.
		values.put(VW_SN, word.getString("SN"));
		values.put(VID, word.getString("VID"));
		values.put(CID, word.getString("CID"));
		db.insert(TABLE_VOCABULARY_WORDCAT, null, values);

		return word;
	}

	// insert grammars
	public JSONArray insertGrammars(JSONArray grammars) throws JSONException {
		// Returns the same array it was given, once every item is inserted or the first bad item
		// throws.
		for (int i=0;i<grammars.length();i++) {
			JSONObject grammar = grammars.getJSONObject(i);
			insertGrammar(grammar);
		}
		return grammars;
	}

	public JSONObject insertGrammar(JSONObject grammar) throws JSONException {
		ContentValues values = new ContentValues();
		// The server's GID becomes the key, which is the same key space as the fixed rows from
		// insertGrammar(); a GID already present is skipped by insert.
		values.put(GID, grammar.getString("GID"));
		values.put(NAME, grammar.getString("NAME"));

		db.insert(TABLE_VOCAB_GRAMMAR, null, values);

		return grammar;
	}

	// insert Wordcats
	public JSONArray insertWordcats(JSONArray wordcats) throws JSONException {
		for (int i=0;i<wordcats.length();i++) {
			JSONObject wordcat = wordcats.getJSONObject(i);
			insertWordcat(wordcat);
		}
		return wordcats;
	}

	public JSONObject insertWordcat(JSONObject wordcat) throws JSONException {
		ContentValues values = new ContentValues();
		values.put(CID, wordcat.getString("CID"));
		values.put(CID_NAME, wordcat.getString("NAME"));
		values.put(SUB_NAME, wordcat.getString("SUB_NAME"));
		// getInt is used here, so a TYPE_ID or SUB_NAME_COUNT that is not numeric throws
		// JSONException instead of being stored as text.
		values.put(TYPE_ID, wordcat.getInt("TYPE_ID"));
		values.put(SUB_NAME_COUNT, wordcat.getInt("SUB_NAME_COUNT"));

		db.insert(TABLE_WORDCAT, null, values);

		return wordcat;
	}

	// insert vocabulary_examtypes
	public JSONArray insertVocabularyExamtypes(JSONArray vocabularyExamtypes) throws JSONException {
		for (int i=0;i<vocabularyExamtypes.length();i++) {
			JSONObject vocabularyExamtype = vocabularyExamtypes.getJSONObject(i);
			insertVocabularyExamtype(vocabularyExamtype);
		}
		return vocabularyExamtypes;
	}

	public JSONObject insertVocabularyExamtype(JSONObject vocabularyExamtype) throws JSONException {
		ContentValues values = new ContentValues();
		// Each item links VID to EID under key SN; getEids and the exam-name joins read these
		// rows.
		values.put(VE_SN, vocabularyExamtype.getString("SN"));
		values.put(VID, vocabularyExamtype.getString("VID"));
		values.put(EID, vocabularyExamtype.getString("EID"));

		db.insert(TABLE_VOCABULARY_EXAMTYPE, null, values);

		return vocabularyExamtype;
	}

	// insert examtypes
	public JSONArray insertExamtypes(JSONArray examtypes) throws JSONException {
		for (int i=0;i<examtypes.length();i++) {
			JSONObject examtype = examtypes.getJSONObject(i);
			insertExamtype(examtype);
		}
		return examtypes;
	}

	public JSONObject insertExamtype(JSONObject examtype) throws JSONException {
		ContentValues values = new ContentValues();
		values.put(EID, examtype.getString("EID"));
		values.put(NAME, examtype.getString("NAME"));
		// YEAR goes in as text into the INTEGER column, and getExamTypeByName reads it back with
		// getInt.
		values.put(YEAR, examtype.getString("YEAR"));

		db.insert(TABLE_EXAMTYPE, null, values);

		return examtype;
	}

	// insert words. TABLE_VOCABULARY table
	public JSONArray insertWords(JSONArray words) throws JSONException {
		for (int i=0;i<words.length();i++) {
			JSONObject word = words.getJSONObject(i);
			insertWord(word);
		}

		return words;
	}

	public JSONObject insertWord(JSONObject word) throws JSONException {
		ContentValues values = new ContentValues();
		// READ is not set, so a new word has no read value. getWordIsReaded skips it, since NULL =
		// 1 is not true in SQL, until setWordRead stores 1.
		values.put(VID, word.getString("VID"));
		values.put(WORD, word.getString("WORD"));
		values.put(CHINESE, word.getString("CHINESE"));
		values.put(SENTENCE, word.getString("SENTENCE"));
		values.put(C_SENTENCE, word.getString("C_SENTENCE"));
		values.put(GRAMMAR, word.getString("GRAMMAR"));
		values.put(TYPE_ID, word.getString("TYPE_ID"));
		values.put(WORD_AUDIO_FILE, word.getString("WORD_AUDIO_FILE"));
		values.put(SENTENCE_AUDIO_FILE, word.getString("SENTENCE_AUDIO_FILE"));

		db.insert(TABLE_VOCABULARY, null, values);

		return word;
	}

	// update words
	public JSONArray updateWords(JSONArray words) throws JSONException {
		// Matches existing rows by VID. A word not yet stored is not added, because updateWord
		// only updates.
		for (int i=0;i<words.length();i++) {
			JSONObject word = words.getJSONObject(i);
			updateWord(word);
		}

		return words;
	}

	public boolean updateWord(JSONObject word) throws JSONException {
		ContentValues values = new ContentValues();
		values.put(WORD, word.getString("WORD"));
		values.put(CHINESE, word.getString("CHINESE"));
		values.put(SENTENCE, word.getString("SENTENCE"));
		values.put(C_SENTENCE, word.getString("C_SENTENCE"));
		values.put(GRAMMAR, word.getString("GRAMMAR"));
		values.put(TYPE_ID, word.getString("TYPE_ID"));
		values.put(WORD_AUDIO_FILE, word.getString("WORD_AUDIO_FILE"));
		values.put(SENTENCE_AUDIO_FILE, word.getString("SENTENCE_AUDIO_FILE"));
		// VID appears only in the where clause, not in values. The read column is not touched, so
		// a word keeps its read flag across updates.
		String where = VID + "=" + word.getString("VID");

		// Returns false when no row has that VID.
		return db.update(TABLE_VOCABULARY, values, where, null) > 0;
	}

	// ****** COMMON  ******

	// 清除加入最愛
	public void clearFavoriteByTypeId(int typeId) {
		// Deletes favorites whose vid belongs to a vocabulary row of this type, so it must run
		// while those words are still stored; after clearWordsByTypeId it finds nothing.
		String query = "DELETE FROM " + TABLE_MYFAVORITE + " " +
				"  WHERE "+VID+" IN " +
				"  ( SELECT " + TABLE_VOCABULARY + "." + VID + " FROM " + TABLE_VOCABULARY +
				"    INNER JOIN " + TABLE_MYFAVORITE + "  m ON " + TABLE_VOCABULARY + "." + VID + " = " + TABLE_MYFAVORITE + "." + VID + " WHERE " + TABLE_VOCABULARY + "." + TYPE_ID + " =" + typeId + ")";

		Log.d("7000", "query: " + query);
		Cursor cursor = db.rawQuery(query, null);
		cursor.getCount(); // for request query
		cursor.close();
	}

	// 清除db所有单词
	public void clearWordsByTypeId(int typeId) {
		// Only vocabulary rows are removed; the vocabulary_wordcat and vocabulary_examtype link
		// rows for these words stay in place.
		String where = TYPE_ID + "=" + typeId;
		db.delete(TABLE_VOCABULARY, where, null);
	}

	// 清除db所有类别
	public void clearWordCat(int typeId) {
		// Removes categories of this type only, while the grammar and exam tables below are
		// cleared whole.
		String where = TYPE_ID + "=" + typeId;
		db.delete(TABLE_WORDCAT, where, null);
	}

	// 清除db所有词性
	public void clearGrammar() {
		db.delete(TABLE_VOCAB_GRAMMAR, null, null);
	}

	// 清除db所有试题
	public void clearExamtype() {
		db.delete(TABLE_EXAMTYPE, null, null);
	}


	// 取回db所有单词
	public ArrayList<Word> getAll() {
		ArrayList<Word> words = new ArrayList<Word>();

		// Each row costs getRecord's follow-up queries, which are four lookups plus one per exam
		// name; a word with two exam names adds six queries.
		Cursor cursor = db.query(TABLE_VOCABULARY, null, null, null, null, null, null, null);

		while (cursor.moveToNext()) {
			words.add(getRecord(cursor));
		}

		cursor.close();
		return words;
	}

	public void setFavorite(int vid, boolean isFavorite) {
		// A second insert for a vid already favorited adds another row, since only my_sn is a key.
		// Unfavoriting deletes every row for that vid at once.
		if (isFavorite) {
			ContentValues values = new ContentValues();
			values.put(VID, vid);
			db.insert(TABLE_MYFAVORITE, null, values);
		} else {
			String where = VID + "=" + vid;
			db.delete(TABLE_MYFAVORITE, where, null);
		}
	}

	public boolean setWordRead(int vid) {
		String where = VID + "=" + vid;
		ContentValues values = new ContentValues();
		values.put(READ, 1);
		// Stores 1 in read and returns false when no vocabulary row has this vid.
		return db.update(TABLE_VOCABULARY, values, where, null) > 0;
	}

	public int getWordIsReaded() {
		// Counts read words across the whole vocabulary, for all type ids together.
		String query = "SELECT * FROM " + TABLE_VOCABULARY + " WHERE " + READ +" = 1" ;
		Cursor cursor = db.rawQuery(query, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// 读取一笔资料
	public Word getRecord(Cursor cursor) {
		// 準備回传结果用的物件
		Word result = new Word();

		// Indices follow the vocabulary column order: vid 0, word 1, chinese 2, grammar id 3,
		// setence 4, c_setence 5, type_id 6, audio files 7 and 8, read 9. The cursor must come
		// from a query over all vocabulary columns in that order.
		result.setVid(cursor.getInt(0));
		result.setWord(cursor.getString(1));
		result.setChinese(cursor.getString(2));

		// 查詢词性表格
		int gid = cursor.getInt(3);
		// The stored grammar id is turned into its label; an id with no vocab_grammar row gives an
		// empty string.
		String grammarName = getGrammar(gid);

		result.setGrammar(grammarName);
		result.setSentence(cursor.getString(4));
		result.setcSentence(cursor.getString(5));
		result.setTypeId(cursor.getInt(6));
		result.setWordAudioFile(cursor.getString(7));
		result.setSentenceAudioFile(cursor.getString(8));
		// Any positive read value counts as read.
		result.setIsRead((cursor.getInt(9) > 0));

		// 要多設定的參數
		result.setIsFavoriate(isFavoriteByVid(result.getVid()));

		result.setEids(getEids(result.getVid()));

		// 試題種類名 與 年份 列表
		int vid = result.getVid();
		// The names are fetched once and used both for the Word and to build its ExamType list.
		ArrayList<String> eidNames = getEidNames(result.getVid());
		result.setEidNames(eidNames);
		result.setExamTypes(getExamTypes(vid, eidNames));

		return result;
	}

	// 查詢词性表格
	public String getGrammar(int gid) {
		String grammarName = "";
		String condition = GID + "=" + gid;
		Cursor cursor = db.query(TABLE_VOCAB_GRAMMAR, null, condition, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			// Index 1 is the name column of vocab_grammar.
			grammarName = cursor.getString(1);
		}

		cursor.close();
		return grammarName;
	}


	// 取回一个单字
	public Word getWordByVid(int vid) {
		Word result = null;
		String condition = VID + "=" + vid;

		Cursor cursor = db.query(TABLE_VOCABULARY, null, condition, null, null, null, null, null);

		// Returns null when no word has this vid; callers that add the result to a list pass that
		// null along.
		if (cursor.moveToFirst()) {
			result = getRecord(cursor);
		}

		cursor.close();
		return result;
	}

	// 取回单字列表
	public ArrayList<Word> getWordsByCat(int cid) {
		ArrayList<Integer> vidArr = new ArrayList<Integer>();
		ArrayList<Word> words = new ArrayList<Word>();

		// The inner join drops link rows whose vid has no vocabulary row. COLLATE NOCASE sorts by
		// word while ignoring case, so "Apple" and "apple" sort together.
		String sql = "SELECT " + TABLE_VOCABULARY_WORDCAT + "." + VID + " FROM " + TABLE_VOCABULARY +
				" INNER JOIN  " + TABLE_VOCABULARY_WORDCAT + " ON " + TABLE_VOCABULARY + "." + VID + " = " + TABLE_VOCABULARY_WORDCAT +
				"." + VID + " WHERE " + TABLE_VOCABULARY_WORDCAT + "." + CID + " = " + cid + " order by word COLLATE NOCASE";

		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			vidArr.add(cursor.getInt(0));
		}
		// The cursor is closed before the loop, so each getWordByVid runs its own queries with no
		// outer cursor open; the list keeps the sorted order.
		cursor.close();

		for (Integer vid : vidArr) {
			words.add(getWordByVid(vid));
		}

		return words;
	}

	// 使用CID抓出这个分类所有VID
	public ArrayList<Integer> getVidsByCid(int cid) {
		ArrayList<Integer> vidList = new ArrayList<Integer>();

		String condition = CID + "=" + cid;
		Cursor cursor = db.query(TABLE_VOCABULARY_WORDCAT, null, condition, null, null, null, null, null);

		while (cursor.moveToNext()) {
			// get VID from Cursor
			int vid = cursor.getInt(2);
			// Unlike getWordsByCat, the vids come straight from the link table, unsorted and
			// without checking vocabulary.
			vidList.add(vid);
		}

		cursor.close();
		return vidList;
	}

	// 取回 cid 的名称
	public String getCidName(int cid) {
		String name = "";
		String condition = CID + "=" + cid;
		Cursor cursor = db.query(TABLE_WORDCAT, null, condition, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			// Index 2 is sub_name, matching what getCidNamesByTypeid lists; an unknown cid gives
			// an empty string.
			name = cursor.getString(2);
		}

		cursor.close();
		return name;
	}

	public int getCidByVid(int vid) {
		// Returns 0, not -1, when the word has no category link; with several links, the first one
		// returned is used.
		int cid = 0;
		String condition = VID + "=" + vid;
		Cursor cursor = db.query(TABLE_VOCABULARY_WORDCAT, null, condition, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			cid = cursor.getInt(1);
		}

		cursor.close();
		return cid;
	}

	// 取回cid裡单字的數量
	public int getCountByCid(int cid) {
		int count = -1;

		String condition = CID + "=" + cid;
		Cursor cursor = db.query(TABLE_WORDCAT, null, condition, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			// Reads the stored sub_name_count as the server sent it, not a live count of link
			// rows; -1 means there is no such category.
			count = cursor.getInt(4);
		}

		cursor.close();
		return count;
	}

	// 取回我的收藏单字
	public ArrayList<Word> getFavoriteWords() {
		ArrayList<Word> words = new ArrayList<Word>();

		Cursor cursor = db.query(TABLE_MYFAVORITE, null, null, null, null, null, null, null);

		while (cursor.moveToNext()) {
			// A favorite whose vid has no vocabulary row makes getWordByVid return null, and that
			// null is added to the list; a vid favorited twice appears twice.
			int vid = cursor.getInt(1);
			words.add(getWordByVid(vid));
		}

		cursor.close();
		return words;
	}

	// 查詢是否为我的最愛
	public boolean isFavoriteByVid(int vid) {
		String condition = VID + "=" + vid;
		Cursor cursor = db.query(TABLE_MYFAVORITE, null, condition, null, null, null, null, null);

		// Any row for the vid counts as a favorite, even when there are duplicates.
		if (cursor.moveToFirst()) {
			// has the data
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	public ArrayList<Word> searchWord(String query) {
		ArrayList<Word> words = new ArrayList<Word>();

		// The pattern wraps the text in %, so "app" matches "apple" and "happy". A % or _ inside
		// the query acts as a wildcard, and SQLite's LIKE ignores case for ASCII letters.
		// distinct=true drops exact duplicate rows.
		Cursor cursor = db.query(true, TABLE_VOCABULARY, null, WORD + " LIKE ?", new String[]{"%" + query + "%"}, null, null, null, null);

		while (cursor.moveToNext()) {
			words.add(getRecord(cursor));
		}
		cursor.close();

		return words;
	}

	// 建立初始资料
	public void insertGrammar() {
		// 建立準備新增資料的ContentValues物件
		ContentValues values = new ContentValues();

		// 設定名稱與資料
		values.put(GID, 1);
		// Seeds fixed grammar labels with ids 1 to 25, which vocabulary.grammar refers to and
		// getGrammar maps back. Running it again leaves existing rows alone, since insert returns
		// -1 for an id already taken.
		values.put(NAME, "(n)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		// clear contentvalues
		values.clear();

		values.put(GID, 2);
		values.put(NAME, "(v)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 3);
		values.put(NAME, "(adj)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 4);
		values.put(NAME, "(adv)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 5);
		values.put(NAME, "(idiom)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 6);
		values.put(NAME, "(phr v)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 7);
		values.put(NAME, "(pl n)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 8);
		values.put(NAME, "(prep)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 9);
		values.put(NAME, "(pron)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 10);
		values.put(NAME, "(conj)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 11);
		values.put(NAME, "(aux. v)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 12);
		values.put(NAME, "(saying)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 13);
		values.put(NAME, "(art)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 14);
		values.put(NAME, "(excl)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 15);
		values.put(NAME, "(interj)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 16);
		values.put(NAME, "(pp)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 17);
		values.put(NAME, "(pref)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 18);
		values.put(NAME, "(pt)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 19);
		values.put(NAME, "(suff)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 20);
		values.put(NAME, "(v phr)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 21);
		values.put(NAME, "(n adj)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 22);
		values.put(NAME, "(adv adj)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 23);
		values.put(NAME, "(v n)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 24);
		values.put(NAME, "(phr)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

		values.put(GID, 25);
		values.put(NAME, "(n phr)");
		db.insert(TABLE_VOCAB_GRAMMAR, null, values);
		values.clear();

	}
}

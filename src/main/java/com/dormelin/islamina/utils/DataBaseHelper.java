/*
 * Installs a prebuilt SQLite database shipped as an app asset and runs the app's queries against
 * it: Quran surahs, paras and ayat, duas, naat authors and titles, a naat playlist and Quran
 * bookmarks. The constructor works out DB_PATH and may delete an existing copy once, based on a
 * stored flag. It then either opens the file into myDataBase or copies the asset into place
 * through createdatabase. Every query and write method gets its connection from
 * getReadableDatabase or getWritableDatabase rather than myDataBase. Each maps cursor columns by
 * position, so the column order of the asset's tables is part of the contract. Because onCreate
 * and onUpgrade are empty, the schema comes only from the copied file; the unzip and AES helpers
 * write into the same directory.
 */
package com.dormelin.islamina.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.dormelin.islamina.R;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.customlibraries.ZipDecryptInputStream;
import com.dormelin.islamina.models.AllDua;
import com.dormelin.islamina.models.Ayat;
import com.dormelin.islamina.models.DuaCategory;
import com.dormelin.islamina.models.DuaDetail;
import com.dormelin.islamina.models.NaatKhuwan;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.models.Surah;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class DataBaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH;

    /**
     * Used both as the asset name to copy from and as the on-disk database name, so the bundled
     * asset and the installed file must share this name.
     */
    private static String DB_NAME = "quran_1.sqlite";

    /**
     * Assigned only by opendatabase, which runs when the file already existed at construction;
     * after a fresh copy it stays null, which close allows for.
     */
    public SQLiteDatabase myDataBase;
    /**
     * Kept for asset access and deleteDatabase in the copy, unzip and decrypt helpers.
     */
    private Context mycontext;


    public DataBaseHelper(Context context) {
        // The version handed to SQLiteOpenHelper; because onUpgrade is empty, raising it runs no
        // migration code.
        super(context, DB_NAME, null, 3);//3? its Database Version
        this.mycontext = context;
        // DB_PATH is static, so every construction overwrites it for all instances; the trailing
        // slash lets DB_PATH + DB_NAME or DB_PATH + an entry name form a full file path.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        // One-time reset: when a copy already exists and the stored flag is 0, the file is deleted
        // so the next check finds nothing and the asset is copied again.
        if (checkdatabase() && Global.getStoredIntegerValue(context, context.getString(R.string.KEY_DB_FIX)) == 0) {
            try {
                mycontext.deleteDatabase(DB_NAME);
                // The flag is written only after deleteDatabase returns; if anything throws, the
                // exception is swallowed, the flag stays 0, and the reset is tried again on the
                // next construction.
                Global.storeIntegerValue(context, context.getString(R.string.KEY_DB_FIX), 1);
            } catch (Exception e) {

            }
        }
        // Checked again because the reset above may have just removed the file.
        if (checkdatabase()) {
            System.out.println("Database exists");
            opendatabase();
        } else {
            System.out.println("Database doesn't exist");
            createdatabase();

        }
    }

    /**
     * Returns false and writes nothing when the NaatID is already in naat_playlist; otherwise it
     * inserts one row and returns true.
     */
    public boolean addPlayListNaat(PopularNaat _naat, String NaatKhwanName) {
        // Duplicates are detected by NaatID alone, so a naat already in the playlist is rejected
        // even if its title or path differs.
        String CountQuery = "select NaatID from naat_playlist where NaatID=" + _naat.getNaatID();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(CountQuery, null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return false;
        } else {

            SQLiteDatabase db1 = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The model keeps ids as strings, so a non-numeric NaatID or NaatKhwanID throws
            // NumberFormatException here before anything is inserted.
            values.put("NaatID", Integer.parseInt(_naat.getNaatID()));
            values.put("NaatTitle", _naat.getNaatTitle());
            values.put("NaatKhwanID", Integer.parseInt(_naat.getNaatKhwanID()));
            values.put("Path", _naat.getPath());
            values.put("NaatKhwanName", NaatKhwanName);

            // NaatKhwanName is stored from the parameter, which is what getAllNaatPlayList later
            // reads back as column 4.
            db1.insert("naat_playlist", null, values);
            return true;
        }
    }

    /**
     * Upsert keyed on the Extra column: if any row already has this Extra it is overwritten,
     * otherwise a new row is inserted. The lookup and the update filter use the parameter, while
     * the value written into Extra comes from the object. Passing two different values therefore
     * moves the matched rows to the object's Extra.
     */
    public void addQuranBookMared(QuranBookmarked _quranBookmarked, int Extra) {

        String CountQuery = "SELECT SoratNo FROM quran_bookmark WHERE Extra=" + Extra;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(CountQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // The update hits every row whose Extra matches, so if duplicates exist they all receive
        // the same values.
        if (count > 0) {

            SQLiteDatabase db1 = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SoratNo", _quranBookmarked.getSoratNo());
            values.put("StartCounter", _quranBookmarked.getStartCounter());
            values.put("EndCounter", _quranBookmarked.getEndCounter());
            values.put("ScrollPosition", _quranBookmarked.getScrollPosition());
            values.put("RvPosition", _quranBookmarked.getRvPosition());
            values.put("WhichWise", _quranBookmarked.getWhichWise());
            values.put("Translation", _quranBookmarked.getTranslation());
            values.put("Extra", _quranBookmarked.getExtra());
            values.put("Font", _quranBookmarked.getFont());
            values.put("SurahName", _quranBookmarked.getSurahName());
            values.put("ParaName", _quranBookmarked.getParaName());
            values.put("SurahNameEnglish", _quranBookmarked.getSurahNameEnglish());

            // BookmarkID is not in the values, so the existing row keeps its id and only its
            // contents change.
            db1.update("quran_bookmark", values, "Extra=" + Extra, null);
        } else {
            // On insert BookmarkID is left to the table, and getAllQuranBookmarked reads it back
            // as column 0.
            SQLiteDatabase db1 = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SoratNo", _quranBookmarked.getSoratNo());
            values.put("StartCounter", _quranBookmarked.getStartCounter());
            values.put("EndCounter", _quranBookmarked.getEndCounter());
            values.put("ScrollPosition", _quranBookmarked.getScrollPosition());
            values.put("RvPosition", _quranBookmarked.getRvPosition());
            values.put("WhichWise", _quranBookmarked.getWhichWise());
            values.put("Translation", _quranBookmarked.getTranslation());
            values.put("Extra", _quranBookmarked.getExtra());
            values.put("Font", _quranBookmarked.getFont());
            values.put("SurahName", _quranBookmarked.getSurahName());
            values.put("ParaName", _quranBookmarked.getParaName());
            values.put("SurahNameEnglish", _quranBookmarked.getSurahNameEnglish());

            db1.insert("quran_bookmark", null, values);
        }
    }

    /**
     * Stores the calculation method and fiqah for a country in preferences, and falls back to MWL
     * and Shafi when nothing matches.
     */
    public void applyMaslakWithCountry(String country, Activity activity) {

        // Stays -1 unless at least one row matched, which is what triggers the fallback below.
        int found = -1;
        if (country != null && !country.isEmpty()) {
            // Matching is case-insensitive on both sides, so "Pakistan" and "PAKISTAN" find the
            // same row.
            String selectQuery = "SELECT  Countries,Maslak,CalculationMethod from prayer_time_default where LOWER(Countries)=?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{country.toLowerCase()});
            // If several rows match, each one overwrites the stored values, so the last row
            // returned wins.
            if (cursor.moveToFirst()) {

                do {
                    found = 0;
                    // Column 2 is CalculationMethod and column 1 is Maslak, by their order in the
                    // SELECT.
                    Global.storeIntegerValue(activity, activity.getString(R.string.KEY_CALC_METHOD), cursor.getInt(2));
                    Global.storeIntegerValue(activity, activity.getString(R.string.KEY_FIQAH), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // No matching country: fall back to the default method and fiqah
        if (found == -1) {
            // Also reached when country is null or empty, since the query is skipped entirely in
            // that case.
            Global.storeIntegerValue(activity, activity.getString(R.string.KEY_CALC_METHOD), NamazTimeLibrary.MWL);
            Global.storeIntegerValue(activity, activity.getString(R.string.KEY_FIQAH), PrayerTimeConstant.Shafi);

        }

    }

    /**
     * Looks the name up in sqlite_master; an SQLiteException is swallowed and reported as false,
     * the same as an absent table.
     */
    public boolean checkTablePresence(String tableName) {
        Boolean isTableExists = false;

        try {
            // The name is bound as a parameter, so the value is compared as text and not parsed as
            // SQL.
            String query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tableName)});
            if (cursor.getCount() > 0) {
                isTableExists = true;
            } else {
                isTableExists = false;
            }
            cursor.close();

        } catch (SQLiteException e) {
        }

        return isTableExists;
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean checkdatabase() {
        // Only checks that the file exists, not that it holds a complete database, so a partially
        // written file still counts as present.
        boolean checkdb = false;
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    /**
     * Closes the connection opened directly by opendatabase as well as the helper's own
     * connection; either may be open independently.
     */
    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    /**
     * Copies your database from your local assets folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    public void copydatabase() throws IOException {
        //Open your local db as the input stream
        InputStream myinput = mycontext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outfilename = DB_PATH + DB_NAME;
        //Open the empty db as the output stream
        OutputStream myoutput = new FileOutputStream(outfilename);
        // transfer byte to inputfile to outputfile
        byte[] buffer = new byte[1024 * 4];
        int length;
        // Copies in 4 KB chunks until read signals end of stream; the output file is truncated and
        // overwritten, not appended to.
        while ((length = myinput.read(buffer, 0, buffer.length)) > 0) {
            myoutput.write(buffer, 0, length);
        }
        //Close the streams
        myoutput.flush();
        myoutput.close();
        myinput.close();
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createdatabase() {
        // Opening through the helper first makes SQLiteOpenHelper create its database file.
        // copydatabase then overwrites DB_PATH + DB_NAME with the asset bytes. On IOException or
        // OutOfMemoryError the partial file is deleted, so the next construction copies it again.
        boolean dbexist = checkdatabase();
        if (!dbexist) {
            this.getReadableDatabase();
            try {
                copydatabase();
            } catch (OutOfMemoryError | IOException e) {
                mycontext.deleteDatabase(DB_NAME);
            }
        }
    }

    /**
     * Reads the quran.zip asset through ZipDecryptInputStream and writes every entry into DB_PATH
     * under the entry's own name. Any exception is printed and swallowed, so entries written
     * before a failure stay on disk.
     */
    public void customUnzip() {


        try {

            InputStream is = mycontext.getAssets().open("quran.zip");

            /* Create a new instance of ZipDecryptInputStream */
            ZipDecryptInputStream zdis = new ZipDecryptInputStream(is, "PLACEHOLDER_KEY_");

            // The decrypting stream sits under ZipInputStream, so entries are parsed from already
            // decrypted bytes.
            ZipInputStream zis = new ZipInputStream(zdis);

            /* A loop through each file stored inside the zip folder */
            ZipEntry ze;
            int count;

            // getNextEntry moves to the next entry and returns null after the last one, which ends
            // the loop.
            while ((ze = zis.getNextEntry()) != null) {
                // The entry name is used as is for the output path, so an entry with a
                // subdirectory needs that directory to exist already.
                FileOutputStream fOut = new FileOutputStream(DB_PATH + ze.getName());
                BufferedOutputStream buffout = new BufferedOutputStream(fOut);
                // A new 64 KB buffer is allocated for each entry.
                byte[] buffer = new byte[64 * 1024];

                /* Read the content of each file inside the zip folder */
                /* and write it to the new storage location */
                while ((count = zis.read(buffer)) != -1) {
                    buffout.write(buffer, 0, count);
                }
                buffout.flush();
                buffout.close();
                fOut.flush();
                fOut.close();
            }
            zis.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses zip4j to extract quran.zip from the root of external storage into that same directory.
     * A ZipException is printed and swallowed, so the caller gets no sign of failure.
     */
    public void customUnzipExternalStorage() throws CloneNotSupportedException {
        String zipFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/quran.zip";
        String unzipLocation = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/";

        try {
            ZipFile zipFilex = new ZipFile(zipFile);
            // The password is set only when zip4j reports the archive as encrypted; a plain
            // archive is extracted directly.
            if (zipFilex.isEncrypted()) {
                zipFilex.setPassword("PLACEHOLDER_KEY_");
            }
            // Extracted files keep their paths inside the archive, relative to the storage root.
            zipFilex.extractAll(unzipLocation);
        } catch (ZipException e) {
            e.printStackTrace();
        }

    }

    /**
     * Streams the DB_NAME asset through an AES cipher and overwrites the same DB_PATH + DB_NAME
     * target that copydatabase writes.
     */
    public void decryptAndCopy() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {


        InputStream myinput = mycontext.getAssets().open(DB_NAME);
        OutputStream myoutput = new FileOutputStream(DB_PATH + DB_NAME);

        // The key bytes come from the string in the platform default charset, and AES accepts only
        // 16, 24 or 32 byte keys; any other length makes init throw InvalidKeyException.
        SecretKeySpec secretKey = new SecretKeySpec("PLACEHOLDER_KEY_".getBytes(), "AES");
        // With only "AES" given, the mode and padding are the security provider's defaults, so the
        // asset must have been encrypted with the same defaults.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        // Bytes are decrypted as they are read; the final padded block is released only when the
        // underlying stream ends.
        CipherInputStream cipherInputStream = new CipherInputStream(myinput, cipher);

        byte[] buffer = new byte[4 * 1024];
        int read;
        while ((read = cipherInputStream.read(buffer)) != -1) {
            myoutput.write(buffer, 0, read);
        }

        myoutput.flush();
        myoutput.close();
        cipherInputStream.close();


    }


    /**
     * Returns only authors with NaatCount > 0, in ascending NaatSort order, with columns 0 to 3
     * mapped by position.
     */
    public List<NaatKhuwan> getAllNaatKhuwan() {
        List<NaatKhuwan> task_list = new ArrayList<>();
        String selectQuery = "select * from naat_author where NaatCount>0  order by NaatSort asc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                NaatKhuwan _task = new NaatKhuwan();

                _task.setNaatkhwanID(cursor.getInt(0));
                _task.setNaatKhwanName(cursor.getString(1));
                _task.setNaatKhwanNameUrdu(cursor.getString(2));
                _task.setNaatCount(cursor.getInt(3));

                // Add it to the list
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }


    /**
     * Each item's author name is copied from the parameter rather than read from the table, so the
     * caller must pass the name that goes with _naatKhwanId.
     */
    public List<PopularNaat> getAllNaatListings(int _naatKhwanId, String NaatKhwanName) {
        List<PopularNaat> task_list = new ArrayList<>();
        // Columns 0 to 3 are read as NaatID, NaatTitle, NaatkhwanID and Path, and the ids are
        // turned into strings for the model.
        String selectQuery = "select * from naat_title where NaatkhwanID=" + _naatKhwanId;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                PopularNaat _task = new PopularNaat();

                _task.setNaatID(String.valueOf(cursor.getInt(0)));
                _task.setNaatTitle(cursor.getString(1));
                _task.setNaatKhwanName(NaatKhwanName);
                _task.setNaatKhwanID(String.valueOf(cursor.getInt(2)));
                _task.setPath(cursor.getString(3));

                // Add it to the list
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }

    /**
     * Returns the playlist sorted by title; an empty playlist gives an empty list.
     */
    public List<PopularNaat> getAllNaatPlayList() {
        List<PopularNaat> task_list = new ArrayList<>();
        String selectQuery = "select * from naat_playlist order by NaatTitle Asc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                PopularNaat _task = new PopularNaat();

                _task.setNaatID(String.valueOf(cursor.getInt(0)));
                _task.setNaatTitle(cursor.getString(1));
                _task.setNaatKhwanID(String.valueOf(cursor.getInt(2)));
                _task.setPath(cursor.getString(3));
                // Column 4 is the author name that addPlayListNaat stored at insert time.
                _task.setNaatKhwanName(cursor.getString(4));
                // Add it to the list
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }

    /**
     * Returns every bookmark row for the given Extra; columns 1 to 12 follow the order in which
     * addQuranBookMared writes its values.
     */
    public List<QuranBookmarked> getAllQuranBookmarked(int extra) {
        List<QuranBookmarked> task_list = new ArrayList<>();
        String selectQuery = "select * from quran_bookmark where Extra=" + extra;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                QuranBookmarked _task = new QuranBookmarked();
                // Column 0 is the row's own id, which the insert leaves to the table.
                _task.setBookmarkID(cursor.getInt(0));
                _task.setSoratNo(cursor.getInt(1));
                _task.setStartCounter(cursor.getInt(2));
                _task.setEndCounter(cursor.getInt(3));
                _task.setScrollPosition(cursor.getInt(4));
                _task.setRvPosition(cursor.getInt(5));
                _task.setWhichWise(cursor.getInt(6));
                _task.setTranslation(cursor.getInt(7));
                _task.setExtra(cursor.getInt(8));
                _task.setFont(cursor.getInt(9));
                _task.setSurahName(cursor.getString(10));
                _task.setParaName(cursor.getString(11));
                _task.setSurahNameEnglish(cursor.getString(12));
                // Add it to the list
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;

    }

    /**
     * true reads quranic_surahs and false reads quranic_para, and columns 0 to 5 are mapped the
     * same way for both tables.
     */
    public List<Surah> getAllSurah(boolean _surah) {
        List<Surah> task_list = new ArrayList<>();
        String selectQuery = _surah ? "SELECT  * FROM  quranic_surahs" : "SELECT  * FROM  quranic_para";

        // getting readable database as cursor
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {

            do {
                Surah _task = new Surah();
                _task.setID(cursor.getInt(0));
                _task.setSoratNo(cursor.getInt(1));
                _task.setName(cursor.getString(2));
                _task.setEnglish(cursor.getString(3));
                _task.setArabic(cursor.getString(4));
                _task.setParaNumber(cursor.getString(5));
                // Only the surah table's columns 6 to 8 are read as audio; para items get empty
                // strings instead of nulls.
                if (_surah) {
                    _task.setArabicAudio(cursor.getString(6));
                    _task.setUrduAudio(cursor.getString(7));
                    _task.setEnglishAudio(cursor.getString(8));
                } else {
                    _task.setArabicAudio("");
                    _task.setUrduAudio("");
                    _task.setEnglishAudio("");
                }
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }

    /**
     * The _parano argument is matched against Para, so this covers the ayat of one surah inside
     * one para. _language true picks Arabic text, false picks IndoPak. Each row appends "text (
     * AyatNoArab) m<AyatNo>n" to a leading space. For example, rows ("A","1",1) and ("B","2",2)
     * give " A ( 1) m1nB ( 2) m2n". No match returns " ".
     */
    public String getArabicQuranByParaWise(int _soratno, int _parano, boolean _language) {
        String ret_val = " ";

        // The two queries differ only in the first column, Arabic or IndoPak, so the string format
        // below is the same for both scripts.
        String selectQuery = _language ? "SELECT  Arabic,AyatNoArab,ParaArab,SoratNo,AyatNo FROM  quranic_ayat where SoratNo=" : "SELECT  IndoPak,AyatNoArab,ParaArab,SoratNo,AyatNo FROM  quranic_ayat where SoratNo=";
        // Filters on both SoratNo and Para, so a surah spanning two paras needs one call per para.
        selectQuery = selectQuery + _soratno + " and Para=" + _parano;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ret_val = ret_val + cursor.getString(0) + " ( " + cursor.getString(1) + ") m" + cursor.getString(4) + "n";
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ret_val;
    }


    /**
     * Matches Para against _parano within the surah. Arabic and IndoPak get the Arabic ayah number
     * appended, so text X with AyatNoArab N becomes "X ( N) ". Columns 8 to 27 map to the
     * translations in table order.
     */
    public List<Ayat> getArabicQuranByParaWiseTranslation(int _soratno, int _parano, boolean _language) {
        List<Ayat> task_list = new ArrayList<>();

        String selectQuery = _language ? "SELECT  * FROM  quranic_ayat where SoratNo=" : "SELECT * FROM  quranic_ayat where SoratNo=";
        selectQuery = selectQuery + _soratno + " and Para=" + _parano;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                Ayat _task = new Ayat();
                _task.setID(cursor.getInt(0));
                _task.setSoratNo(cursor.getInt(1));
                _task.setAyatNo(cursor.getInt(2));
                _task.setPara(cursor.getInt(3));
                _task.setAyatNoArab(cursor.getString(4));
                _task.setParaArab(cursor.getString(5));

                // These appended suffixes also feed the Arabic and IndoPak fields; AyatNoArab
                // remains available unchanged through setAyatNoArab.
                _task.setArabic(cursor.getString(6) + " ( " + cursor.getString(4) + ") ");
                _task.setIndoPak(cursor.getString(7) + " ( " + cursor.getString(4) + ") ");

                _task.setKanzul_iman(cursor.getString(8));
                _task.setJalandhry(cursor.getString(9));
                _task.setIrfan_ul_quran(cursor.getString(10));
                _task.setYusufali(cursor.getString(11));
                _task.setShakir(cursor.getString(12));
                _task.setPickthall(cursor.getString(13));
                _task.setArberry(cursor.getString(14));
                _task.setMuhammad_ibn_rassoul(cursor.getString(15));
                _task.setBubenheim_elyas(cursor.getString(16));
                _task.setZaidan(cursor.getString(17));
                _task.setPiccardo(cursor.getString(18));
                _task.setMakarem(cursor.getString(19));
                _task.setAnsarian(cursor.getString(20));
                _task.setGhomshei(cursor.getString(21));
                _task.setElhayek(cursor.getString(22));
                _task.setKuliev(cursor.getString(23));
                _task.setOsmanov(cursor.getString(24));
                _task.setPorokhova(cursor.getString(25));
                _task.setCortes(cursor.getString(26));
                _task.setOzturk(cursor.getString(27));
                // Adding it to the list
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }

    /**
     * Pages through quranic_ayat by LIMIT offset,count: (10, 5) skips 10 rows and returns at most
     * the next 5. "where id" keeps only rows whose id is non-zero and non-null. Each row adds
     * "IndoPak ( AyatNoArab) " after a leading space, with none of the m/n markers used elsewhere;
     * no rows gives " ".
     */
    public String getArabicQuranThirteenLine(int limitStart, int limitTotal) {
        String ret_val = " ";
        String selectQuery = "SELECT  IndoPak,AyatNoArab FROM  quranic_ayat where id Limit " + limitStart + "," + limitTotal;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ret_val = ret_val + cursor.getString(0) + " ( " + cursor.getString(1) + ") ";
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ret_val;
    }

    /**
     * Returns a fixed set of fourteen surahs with all nine columns, including audio.
     */
    public List<Surah> getDailySurah() {
        List<Surah> task_list = new ArrayList<>();
        // With no ORDER BY, the rows come back in the order SQLite returns them, not in the order
        // of the IN list.
        String selectQuery = "SELECT  * FROM  quranic_surahs where  SoratNo in (1,6,18,19,32,36,55,56,67,73,109,112,113,114)";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {

            do {
                Surah _task = new Surah();
                _task.setID(cursor.getInt(0));
                _task.setSoratNo(cursor.getInt(1));
                _task.setName(cursor.getString(2));
                _task.setEnglish(cursor.getString(3));
                _task.setArabic(cursor.getString(4));
                _task.setParaNumber(cursor.getString(5));
                _task.setArabicAudio(cursor.getString(6));
                _task.setUrduAudio(cursor.getString(7));
                _task.setEnglishAudio(cursor.getString(8));

                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // returning task list
        return task_list;
    }

    /**
     * Builds the same m<AyatNo>n-marked string as getArabicQuranByParaWise, but over the whole
     * surah with no Para filter; an unknown surah gives " ".
     */
    public String getDailySurahDetails(int _soratno, boolean _language) {
        String ret_val = " ";

        String selectQuery = _language ? "SELECT  Arabic,AyatNoArab,ParaArab,SoratNo,AyatNo FROM  quranic_ayat where SoratNo=" : "SELECT  IndoPak,AyatNoArab,ParaArab,SoratNo,AyatNo FROM  quranic_ayat where SoratNo=";
        selectQuery = selectQuery + _soratno;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // A surah with rows ("A","1",1) and ("B","2",2) yields " A ( 1) m1nB ( 2) m2n".
                ret_val = ret_val + cursor.getString(0) + " ( " + cursor.getString(1) + ") m" + cursor.getString(4) + "n";
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ret_val;
    }

    /**
     * Same ayah mapping as getArabicQuranByParaWiseTranslation, covering every ayah of the surah
     * regardless of para.
     */
    public List<Ayat> getDailySurahDetailsWiseTranslation(int _soratno, boolean _language) {
        List<Ayat> task_list = new ArrayList<>();

        String selectQuery = _language ? "SELECT  * FROM  quranic_ayat where SoratNo=" : "SELECT * FROM  quranic_ayat where SoratNo=";
        selectQuery = selectQuery + _soratno;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                Ayat _task = new Ayat();
                _task.setID(cursor.getInt(0));
                _task.setSoratNo(cursor.getInt(1));
                _task.setAyatNo(cursor.getInt(2));
                _task.setPara(cursor.getInt(3));
                _task.setAyatNoArab(cursor.getString(4));
                _task.setParaArab(cursor.getString(5));

                _task.setArabic(cursor.getString(6) + " ( " + cursor.getString(4) + ") ");
                _task.setIndoPak(cursor.getString(7) + " ( " + cursor.getString(4) + ") ");

                _task.setKanzul_iman(cursor.getString(8));
                _task.setJalandhry(cursor.getString(9));
                _task.setIrfan_ul_quran(cursor.getString(10));
                _task.setYusufali(cursor.getString(11));
                _task.setShakir(cursor.getString(12));
                _task.setPickthall(cursor.getString(13));
                _task.setArberry(cursor.getString(14));
                _task.setMuhammad_ibn_rassoul(cursor.getString(15));
                _task.setBubenheim_elyas(cursor.getString(16));
                _task.setZaidan(cursor.getString(17));
                _task.setPiccardo(cursor.getString(18));
                _task.setMakarem(cursor.getString(19));
                _task.setAnsarian(cursor.getString(20));
                _task.setGhomshei(cursor.getString(21));
                _task.setElhayek(cursor.getString(22));
                _task.setKuliev(cursor.getString(23));
                _task.setOsmanov(cursor.getString(24));
                _task.setPorokhova(cursor.getString(25));
                _task.setCortes(cursor.getString(26));
                _task.setOzturk(cursor.getString(27));
                // Adding it to the list
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }

    /**
     * Loads only id and the two titles for every dua, so the detail text columns are not read
     * here.
     */
    public List<AllDua> getDuaAll() {
        List<AllDua> task_list = new ArrayList<>();
        String selectQuery = "select ID,Title, UTitle from dua_details";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                AllDua _task = new AllDua();

                _task.setDuaId(cursor.getInt(0));
                _task.setTitle(cursor.getString(1));
                _task.setUrduTitle(cursor.getString(2));

                // Add it to the list
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }

    /**
     * Column 2 holds DuaIds, a string that is passed straight into getDuaByCategory.
     */
    public List<DuaCategory> getDuaAllCategory() {
        List<DuaCategory> task_list = new ArrayList<>();
        String selectQuery = "select * from dua_category";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                DuaCategory _task = new DuaCategory();

                _task.setCatID(cursor.getInt(0));
                _task.setTitle(cursor.getString(1));
                _task.setDuaIds(cursor.getString(2));

                // Add it to the list
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }

    /**
     * ids is placed verbatim inside IN (...), so it must be a comma-separated list of numeric ids
     * such as "3,7,12".
     */
    public List<AllDua> getDuaByCategory(String ids) {
        List<AllDua> task_list = new ArrayList<>();
        String selectQuery = "Select * from dua_details where ID in (" + ids + ")";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                AllDua _task = new AllDua();

                _task.setDuaId(cursor.getInt(0));
                _task.setTitle(cursor.getString(1));
                _task.setUrduTitle(cursor.getString(2));

                // Add it to the list
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }

    /**
     * Selects one dua by id; the category name is taken from the caller, not from the table.
     */
    public List<DuaDetail> getDuaDetailByDuaId(int duaId, String catName) {
        List<DuaDetail> task_list = new ArrayList<>();
        String selectQuery = "select * from dua_details where ID=" + duaId;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                DuaDetail _task = new DuaDetail();

                _task.setDuaId(cursor.getInt(0));
                _task.setTitle(cursor.getString(1));
                _task.setUrduTitle(cursor.getString(2));
                // Column 3 is skipped; columns 4 to 6 are read as the Arabic, Urdu and English
                // texts.
                _task.setDuaArabic(cursor.getString(4));
                _task.setDuaUrdu(cursor.getString(5));
                _task.setDuaEnglish(cursor.getString(6));
                _task.setCategory(catName);
                // Add it to the list
                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }

    /**
     * Returns column 4 of the matching quranic_para row; no match gives "", and with several
     * matches the last one wins.
     */
    public String getParaNameByParaNumber(int paraNumber) {
        String ret_val = "";
        String selectQuery = "SELECT  * FROM  quranic_para where ParaNumber=" + paraNumber;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                ret_val = cursor.getString(4);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ret_val;
    }

    /**
     * Returns the surah's ParaNumber with every space removed; no match leaves " ", which the
     * replace turns into "".
     */
    public String getParaNumber(int soratNo) {
        String ret_val = " ";
        String selectQuery = "SELECT ParaNumber FROM  quranic_surahs where SoratNo=" + soratNo;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                ret_val = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Spaces anywhere in the stored value are dropped, so "1 2" would come back as "12".
        return ret_val.replace(" ", "");
    }


    /**
     * Substring search on naat titles, returning at most 20 results joined with their author name.
     */
    public List<PopularNaat> getSuggestionNaatList(String text) {
        List<PopularNaat> task_list = new ArrayList<>();

        String selectQuery = "SELECT  naat_title.*,naat_author.NaatKhwanName FROM  naat_title  inner join naat_author on naat_author.NaatKhwanID=naat_title.NaatKhwanID  where NaatTitle like ?  limit 20";
        SQLiteDatabase db = this.getReadableDatabase();
        // The text is bound, but % and _ inside it still act as LIKE wildcards, and SQLite LIKE
        // ignores ASCII case.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + text + "%"});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {

            do {
                PopularNaat _task = new PopularNaat();

                _task.setNaatID(String.valueOf(cursor.getInt(0)));
                _task.setNaatTitle(cursor.getString(1));
                _task.setNaatKhwanID(String.valueOf(cursor.getInt(2)));
                _task.setPath(cursor.getString(3));
                // Column 4 is the joined NaatKhwanName because naat_title's own columns fill
                // positions 0 to 3, as read in getAllNaatListings.
                _task.setNaatKhwanName(cursor.getString(4));

                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;
    }

    /**
     * Substring search on author names, at most 8 results; unlike getAllNaatKhuwan it includes
     * authors whose NaatCount is 0.
     */
    public List<NaatKhuwan> getSuggestionSearchNaatKhawan(String text) {
        List<NaatKhuwan> task_list = new ArrayList<>();

        String selectQuery = "SELECT  * FROM  naat_author where NaatKhwanName like ? limit 8";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + text + "%"});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {

            do {
                NaatKhuwan _task = new NaatKhuwan();

                _task.setNaatkhwanID(cursor.getInt(0));
                _task.setNaatKhwanName(cursor.getString(1));
                _task.setNaatKhwanNameUrdu(cursor.getString(2));
                _task.setNaatCount(cursor.getInt(3));

                task_list.add(_task);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return task_list;

    }

    /**
     * Returns the SoratNo of the matching para row with spaces removed; no match gives "".
     */
    public String getSurah(int paraNumber) {
        String ret_val = " ";
        String selectQuery = "SELECT SoratNo FROM  quranic_para where ParaNumber=" + paraNumber;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                ret_val = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ret_val.replace(" ", "");
    }

    /**
     * Returns column 2 of the surah row, which getAllSurah stores with setName; no match gives "".
     */
    public String getSurahNameEnglishbyId(int soratNo) {
        String ret_val = "";
        String selectQuery = "SELECT  * FROM  quranic_surahs where SoratNo=" + soratNo;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                ret_val = cursor.getString(2);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ret_val;
    }

    /**
     * Returns column 4 of the surah row, which getAllSurah stores with setArabic; no match gives
     * "".
     */
    public String getSurahNamebyId(int soratNo) {
        String ret_val = "";
        String selectQuery = "SELECT  * FROM  quranic_surahs where SoratNo=" + soratNo;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {
                ret_val = cursor.getString(4);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ret_val;
    }

    /**
     * Left empty: the schema and data come from the copied asset, and the empty file this callback
     * would otherwise fill is overwritten by copydatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Left empty, so a version change runs no migration, and existing tables stay as the asset
     * shipped them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens read-write because OPEN_READONLY is not among the flags; an unopenable file throws
     * SQLiteException out of the constructor.
     */
    public void opendatabase() {
        String mypath = DB_PATH + DB_NAME;
        // NO_LOCALIZED_COLLATORS means the file does not need Android's locale metadata table to
        // be opened.
        myDataBase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Deletes every playlist row with this NaatID; an id that is not in the playlist changes
     * nothing.
     */
    public void removePlaylist(int naatID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from naat_playlist where NaatID=" + naatID);

    }
}

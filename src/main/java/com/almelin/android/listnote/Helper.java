/*
 * Holds process-wide state and helpers in static members that init sets from a Context; any method
 * that uses the context, preferences or databases needs init to have run first. Settings are read
 * from SharedPreferences on each call, while note ids, passwords, speech state and ad counts live
 * in static fields for the life of the process. Passwords are checked by a SHA-256 hash, and
 * locked notes are encrypted with AES under the password. A backup goes from makeBackup (a zip
 * plus an .id file) through unpackBackup into a cache folder; loadBackup checks it there,
 * getBackupDatabase opens it, and deleteTempFiles closes it and empties the folder.
 */
package com.almelin.android.listnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.Base64;

import com.almelin.android.listnote.data.NoteDatabase;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Application-wide state and helpers: settings, the password, the ids of the selected, unlocked
 * and clicked note, speech text, sharing, backups and ad counters. ListNoteApplication calls init.
 */
public final class Helper {
    /**
     * Created in init; screens report page views through it.
     */
    public static GoogleAnalyticsTracker tracker;
    public static SharedPreferences preferences;
    /** The screen that opened the settings. */
    public static Activity callingActivity;

    /**
     * showAds is true when either ad flag is set.
     */
    public static boolean amazonAdsEnabled = false;
    public static boolean googleAdsEnabled = true;
    public static boolean showBannerAds = true;

    /**
     * The live database's file name; makeBackup copies this file through getDatabasePath.
     */
    private static final String DATABASE_NAME = "listnote.db";
    /**
     * Entry names inside a backup zip, and so also the file names in the temp folder after
     * unpacking.
     */
    private static final String BACKUP_DATABASE = "backup.db";
    private static final String BACKUP_INFO = "temp.inf";

    private static Context context;
    private static NoteDatabase database;
    /**
     * Opened on first use by getBackupDatabase and closed by deleteTempFiles.
     */
    private static NoteDatabase backupDatabase;

    /**
     * The password in plain text for this process, or null when none is known.
     */
    private static String password;
    private static String backupPassword;
    private static long unlockedNoteId;
    private static long selectedNoteId;
    private static long lastClickedNoteId;
    private static int lastClickedPosition;
    private static int lastClickedTop;
    private static boolean unlockRequested;
    private static boolean unlockGranted;
    private static boolean dialogActive;
    private static boolean noteViewChanged;
    private static boolean restartRequired;
    private static boolean recognizerMissing;

    private static String replaceSource = "";
    private static ArrayList<String> speechResults = new ArrayList<String>();
    /**
     * Set by startSpeechRecognizer so the speech result can be applied to that note.
     */
    private static Note targetNote;

    /**
     * Loaded in init and written back only by saveAdStats.
     */
    private static long adMobImpressions;
    private static long amazonImpressions;

    private Helper() {
    }

    /** Sets up the settings, the live database and the tracker for a new process. */
    static void init(Context appContext) {
        context = appContext;
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        tracker = new GoogleAnalyticsTracker();
        // Nulling both databases makes the next getDatabase and getBackupDatabase open them again.
        database = null;
        backupDatabase = null;
        // The stored password is reloaded only when remembering is turned on.
        password = isPasswordRemembered() ? preferences.getString("password", null) : null;
        backupPassword = null;
        unlockedNoteId = 0L;
        selectedNoteId = 0L;
        noteViewChanged = false;
        restartRequired = false;
        recognizerMissing = false;
        replaceSource = "";
        speechResults = new ArrayList<String>();
        targetNote = null;
        adMobImpressions = preferences.getLong("admob_impressions", 0);
        amazonImpressions = preferences.getLong("amazon_impressions", 0);
    }

    // Settings

    public static boolean isFirstRun() { return preferences.getBoolean("first_run", true); }

    /** The main screen has been shown once, so the next start is no first run. */
    public static void onHomeCreated() { preferences.edit().putBoolean("first_run", false).commit(); }

    /**
     * The default is "dark", so this is false until the light theme is saved.
     */
    public static boolean isLightTheme() { return "light".equals(preferences.getString("theme", "dark")); }

    public static void setLightTheme(boolean light) {
        preferences.edit().putString("theme", light ? "light" : "dark").commit();
    }

    /** The settings that the main screen's layout is built from. */
    public static String getDisplaySignature() { return preferences.getString("theme", "dark"); }

    public static boolean useFullEditor() { return preferences.getBoolean("full_editor", false); }
    public static boolean isContinuousSpeech() { return preferences.getBoolean("continuous_speech", false); }
    public static boolean closeAfterSpeech() { return preferences.getBoolean("close_after_speech", false); }
    public static boolean startInCategories() { return preferences.getBoolean("start_in_categories", false); }
    public static boolean isKeyboardSwitchDisabled() { return preferences.getBoolean("no_keyboard_switch", false); }
    public static boolean isPasswordRemembered() { return preferences.getBoolean("remember_password", false); }
    /**
     * The setting defaults to "newest", so this is false until crossed_last is chosen.
     */
    static boolean isCrossedLast() { return "crossed_last".equals(preferences.getString("note_view", "newest")); }

    public static boolean isNoteViewChanged() { return noteViewChanged; }
    public static void setNoteViewChanged(boolean changed) { noteViewChanged = changed; }

    public static boolean isRestartRequired() { return restartRequired; }
    public static void setRestartRequired() { restartRequired = true; }
    public static void clearRestartRequired() { restartRequired = false; }

    /** Opens the main screen anew over the live notes. */
    public static void restartApp() {
        Intent intent = new Intent(context, ListNote.class);
        // NEW_TASK lets this start from a context that is not an activity; CLEAR_TOP removes
        // screens stacked above an existing ListNote.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void setDialogActive(boolean active) { dialogActive = active; }

    // Notes

    /** The live database, opened again after the note view changed and closed it. */
    public static NoteDatabase getDatabase() {
        // The flag for crossed-last order is read only when the database opens, so a changed note
        // view takes effect after a close and reopen.
        if (database == null || !database.getSqliteDatabase().isOpen())
            database = new NoteDatabase(context, DATABASE_NAME, isCrossedLast());
        return database;
    }

    /**
     * Counts only NoteDatabase.DEFAULT_CATEGORY, not each category.
     */
    public static int getNoteCount() { return getDatabase().getNoteCount(NoteDatabase.DEFAULT_CATEGORY); }

    /** Adds the tutorial category with its notes, the first note on top. */
    public static void createTutorial() {
        String category = context.getString(R.string.category_tutorial);
        String[] notes = context.getResources().getStringArray(R.array.tutorial_notes);
        // Inserting from the last entry down puts notes[0] in last; with three notes the order is
        // 2, 1, 0.
        for (int i = notes.length - 1; i >= 0; i--)
            getDatabase().insertNote(category, notes[i], false);
    }

    public static long getUnlockedNoteId() { return unlockedNoteId; }
    public static void setUnlockedNoteId(long id) { unlockedNoteId = id; }
    public static long getSelectedNoteId() { return selectedNoteId; }
    public static void setSelectedNoteId(long id) { selectedNoteId = id; }
    public static void setLastClickedNoteId(long id) { lastClickedNoteId = id; }
    public static int getLastClickedPosition() { return lastClickedPosition; }
    public static void setLastClickedPosition(int position) { lastClickedPosition = position; }
    public static int getLastClickedTop() { return lastClickedTop; }
    public static void setLastClickedTop(int top) { lastClickedTop = top; }
    public static void setUnlockRequested(boolean requested) { unlockRequested = requested; }
    public static void setUnlockGranted(boolean granted) { unlockGranted = granted; }

    // Passwords

    public static String getPassword() { return password; }

    /** Keeps the password for this process, and across starts where it is remembered. */
    public static void setPassword(String value) {
        password = value;
        // When remembering is off, any stored copy is removed, so a later start loads no password.
        if (isPasswordRemembered())
            preferences.edit().putString("password", value).commit();
        else
            preferences.edit().remove("password").commit();
    }

    /**
     * Only the hash's presence is checked, so a password counts as set even when none is held in
     * memory.
     */
    public static boolean hasPassword() { return preferences.contains("password_hash"); }

    /** The first password typed becomes the password. */
    static void savePasswordHash(String value) {
        preferences.edit().putString("password_hash", hash(value)).commit();
    }

    public static boolean isPasswordValid(String value) {
        // Null or empty never matches, and this check also keeps hash() from being given null.
        return !isEmpty(value) && hash(value).equals(preferences.getString("password_hash", null));
    }

    /** After a restore the backup's password, by its hash, is the password. */
    static void restorePassword(String enc, String value) {
        // An empty hash from the backup removes the stored one, so hasPassword turns false.
        if (isEmpty(enc))
            preferences.edit().remove("password_hash").commit();
        else
            preferences.edit().putString("password_hash", enc).commit();
        setPassword(value);
    }

    public static String getBackupPassword() { return backupPassword; }
    public static void setBackupPassword(String value) { backupPassword = value; }

    static String hash(String value) {
        try {
            // SHA-256 of the UTF-8 bytes as Base64 with no line breaks; null input fails inside
            // the try and comes out as IllegalStateException.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The AES key is the first 16 bytes of the key text's SHA-256, which makes it a 128-bit
        // key.
        byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** The text encrypted under the password, with its IV in front, as Base64. */
    public static String encrypt(String text, String key) {
        try {
            byte[] iv = new byte[16];
            // A new random IV on each call, so the same text under the same key gives a different
            // result each time.
            new SecureRandom().nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Builds the IV followed by the ciphertext: bytes 0 to 15 are the IV and the rest is
            // the body.
            byte[] all = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, all, 16, body.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of a locked note, or "" where the password does not open it. */
    public static String decrypt(Note note, String key) {
        if (!note.isLocked())
            return note.toString();
        try {
            byte[] all = Base64.decode(note.toString(), Base64.NO_WRAP);
            // Splits the decoded bytes the way encrypt joined them: the first 16 are the IV, the
            // rest are decrypted.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(all, 16)).doFinal(all, 16, all.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key, bad padding or bad Base64 all give "", so callers cannot tell these
            // apart.
            return "";
        }
    }

    // Speech and text

    public static boolean isEmpty(String text) { return text == null || text.length() == 0; }

    public static String getReplaceSource() { return replaceSource; }
    public static void setReplaceSource(String source) { replaceSource = source; }
    public static ArrayList<String> getSpeechResults() { return speechResults; }
    public static void setSpeechResults(ArrayList<String> results) { speechResults = results; }
    public static Note getTargetNote() { return targetNote; }

    /** Trims the text and folds runs of white space to one space. */
    public static String normalizeText(String text) {
        // For example "  buy   milk " becomes "buy milk"; null gives "".
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    public static String normalizeSpeech(String text) {
        return normalizeText(text);
    }

    public static String capitalize(String text) {
        // Only the first character changes, e.g. "buy milk" becomes "Buy milk"; null or "" comes
        // back unchanged.
        return isEmpty(text) ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static String formatNoteText(String text) {
        return capitalize(normalizeText(text));
    }

    /** Joins two texts with one space, unless either side already has it. */
    public static String appendText(String text, String addition) {
        // If text is empty the addition is returned as is, even when it is null.
        if (isEmpty(text))
            return addition;
        if (isEmpty(addition) || Character.isWhitespace(text.charAt(text.length() - 1))
                || Character.isWhitespace(addition.charAt(0)))
            return text + addition;
        // For example "buy" and "milk" give "buy milk", while "buy " and "milk" give "buy milk"
        // with no extra space.
        return text + " " + addition;
    }

    /**
     * Applies spoken words to a note: "A with B" puts B in place of the first A; anything else
     * is added to the end.
     */
    public static String applyReplacement(String text, String spoken) {
        // Case-insensitive, e.g. "milk with bread" on "Buy milk" finds " with " at 4, "milk" at 4,
        // and gives "Buy bread".
        int with = spoken.toLowerCase().indexOf(" with ");
        // Greater than zero, so a phrase starting with " with " is appended whole.
        if (with > 0) {
            String from = spoken.substring(0, with);
            int at = text.toLowerCase().indexOf(from.toLowerCase());
            if (at >= 0)
                return text.substring(0, at) + spoken.substring(with + 6) + text.substring(at + from.length());
        }
        // When the part before " with " is not in the text, the whole phrase is appended, with "
        // with " included.
        return appendText(text, spoken);
    }

    public static void setRecognizerMissing() { recognizerMissing = true; }
    /**
     * Stays true until setRecognizerMissing is called, and nothing here sets it back.
     */
    public static boolean isSpeechAvailable() { return !recognizerMissing; }

    /**
     * Starts the recognizer for a result: free form for notes and dictation, the web search
     * model otherwise. The target note is kept for a replacement.
     */
    public static void startSpeechRecognizer(Activity activity, Note target, boolean freeForm, int requestCode, String prompt) {
        targetNote = target;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, freeForm
                ? RecognizerIntent.LANGUAGE_MODEL_FREE_FORM : RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        // Asks the recognizer for up to five alternatives, which EditNote turns into replacements.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Speech for a new note (5467). */
    public static void startVoiceNote(Activity activity) {
        startSpeechRecognizer(activity, null, true, 5467, activity.getString(R.string.prompt_speech));
    }

    /** Speech for the target note or a text field (5468). */
    public static void startVoiceRecognition(Activity activity, Note target, boolean freeForm) {
        startSpeechRecognizer(activity, target, freeForm, 5468, activity.getString(R.string.prompt_speech));
    }

    // Share and print

    public static void share(Context from, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        from.startActivity(Intent.createChooser(intent, from.getString(R.string.context_menu_share)));
    }

    private static Intent printIntent(String text) {
        // The result reaches whichever installed app handles this action.
        Intent intent = new Intent("org.androidprinting.intent.action.PRINT");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    public static boolean isCloudPrintEnabled() {
        // True when at least one activity can take the print intent.
        return !context.getPackageManager().queryIntentActivities(printIntent(""), 0).isEmpty();
    }

    public static void print(Activity activity, String text) {
        activity.startActivity(printIntent(text));
    }

    // Backups: a .bak is a zip of the database and temp.inf, beside its .id properties.

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getBackupRoot() {
        // With no saved root, the primary external storage directory is used.
        return new File(preferences.getString("backup_root",
                Environment.getExternalStorageDirectory().getPath()));
    }

    public static void setBackupRoot(String path) {
        preferences.edit().putString("backup_root", path).commit();
    }

    public static String removeExtension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last slash, e.g. "/sd/listnote-42.bak" gives
        // "/sd/listnote-42", and "/sd/my.dir/file" is returned unchanged.
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    /** Text in and out of temp.inf. */
    public static String decode(String text) {
        // Base64 without line breaks, read as UTF-8; encode is its inverse.
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static File tempDir() {
        // A "backup" folder in the app cache, created if missing on each call.
        File dir = new File(context.getCacheDir(), "backup");
        dir.mkdirs();
        return dir;
    }

    /** A file that a backup was unpacked to, or "" where it is missing. */
    public static String readFile(String name) {
        try {
            InputStream in = new FileInputStream(new File(tempDir(), name));
            try {
                // Reads in one call the size available() reports; a read of -1 gives an empty
                // string.
                byte[] data = new byte[in.available()];
                int read = in.read(data);
                return new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing file ends up here, so it reads as "".
            return "";
        }
    }

    /** Removes what viewing or restoring unpacked; returns how many files went. */
    public static int deleteTempFiles() {
        // The unpacked database is closed before its file is deleted, and the next
        // getBackupDatabase opens it fresh.
        if (backupDatabase != null) {
            backupDatabase.close();
            backupDatabase = null;
        }
        int count = 0;
        File[] files = tempDir().listFiles();
        // If listing fails, the count is 0.
        for (File file : files == null ? new File[0] : files)
            if (file.delete())
                count++;
        return count;
    }

    /** Writes all notes and categories, and the password's hash, to a new backup file. */
    public static File makeBackup() throws IOException {
        // Backups go in data/listnote under the chosen root.
        File dir = new File(getBackupRoot(), "data/listnote");
        dir.mkdirs();
        long timestamp = System.currentTimeMillis();
        // The name carries the millisecond time, e.g. listnote-42.bak.
        File backup = new File(dir, "listnote-" + timestamp + ".bak");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(backup));
        try {
            zip.putNextEntry(new ZipEntry(BACKUP_DATABASE));
            // Copies the live database file as it is on disk; copy closes this input stream.
            copy(new FileInputStream(context.getDatabasePath(DATABASE_NAME)), zip);
            zip.putNextEntry(new ZipEntry(BACKUP_INFO));
            // With no password set, "" is written, which loadBackup takes as an open backup.
            String enc = preferences.getString("password_hash", "");
            // temp.inf holds the Base64 of {"enc":"<hash>"}.
            zip.write(encode("{\"enc\":\"" + enc + "\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            zip.close();
        }
        Properties properties = new Properties();
        properties.setProperty("timestamp", Long.toString(timestamp));
        properties.setProperty("notes", Integer.toString(getNoteCount()));
        // The .id file sits beside the backup with the same base name and holds the timestamp and
        // the note count.
        OutputStream out = new FileOutputStream(removeExtension(backup.getPath()) + ".id");
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
        return backup;
    }

    /** Unpacks a backup into the temp folder. */
    public static void unpackBackup(String path) throws IOException {
        // Earlier unpacked files are cleared first, so nothing from another backup remains.
        deleteTempFiles();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(path));
        try {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Only the last part of each entry name is kept, so every entry lands directly in
                // the temp folder, e.g. "x/backup.db" becomes "backup.db".
                OutputStream out = new FileOutputStream(new File(tempDir(), new File(entry.getName()).getName()));
                try {
                    copy(zip, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // The loop stops when read returns -1 at end of stream.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer))
            out.write(buffer, 0, n);
        // A ZipInputStream stays open so unpackBackup can go on to the next entry; any other input
        // is closed here.
        if (!(in instanceof ZipInputStream))
            in.close();
    }

    /**
     * True where a backup is unpacked and, when checkPassword is set, the password opens it (a
     * backup made without a password opens with any).
     */
    public static boolean loadBackup(String value, boolean checkPassword) {
        if (!new File(tempDir(), BACKUP_DATABASE).exists())
            return false;
        String enc = BackupActivity.readEncodedValue();
        // True when no check is asked for, when readEncodedValue gives an empty hash, or when a
        // non-empty value hashes to the same text.
        return !checkPassword || isEmpty(enc) || (!isEmpty(value) && hash(value).equals(enc));
    }

    /** The unpacked backup's notes, which ListNoteBackup shows. */
    public static NoteDatabase getBackupDatabase() {
        if (backupDatabase == null)
            backupDatabase = new NoteDatabase(context, new File(tempDir(), BACKUP_DATABASE).getPath(), false);
        return backupDatabase;
    }

    // Ads

    public static boolean showAds() { return googleAdsEnabled || amazonAdsEnabled; }
    public static long getAdMobImpressions() { return adMobImpressions; }
    public static long getAmazonImpressions() { return amazonImpressions; }
    public static double getAmazonRatio() { return 0.1; }
    /**
     * Only the AdMob count is raised here; both counts persist only through saveAdStats.
     */
    public static void countAdMobImpression() { adMobImpressions++; }

    public static void saveAdStats() {
        // Writes both counts in one commit, which init reads back on the next start.
        preferences.edit().putLong("admob_impressions", adMobImpressions)
                .putLong("amazon_impressions", amazonImpressions).commit();
    }
}

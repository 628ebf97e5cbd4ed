/*
 * Persists app settings and two saved lists as JSON files in the app's files directory, plus a few
 * single values in a shared-preferences file. Every settings getter reads and parses the whole
 * settings file with Gson and falls back to a per-field default when the file is missing, holds
 * NO_CONTENT, or fails to parse. Every setter reads the record, patches one field, deletes the
 * file and writes it back. The program and channel lists go through the same read-modify-rewrite
 * cycle, and their list readers prune expired entries by rewriting the file once per entry.
 * Nothing here synchronizes, so each read-modify-write assumes no other writer is running at the
 * same time.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import com.google.gson.Gson;

import pt.rtp.palco.App;
import pt.rtp.palco.R;

import static strings.StringDecoder.decode;

/**
 * Holds only static members and keeps no data in fields, so each call sees whatever the files or
 * preferences held when it read them.
 */
public final class PrefsStore {

    public static final int INITIAL_VALUE;

    /**
     * Alias for Context.MODE_PRIVATE, passed to every getSharedPreferences call here, so the
     * preference file is private to this app.
     */
    private static final int MODE_PRIVATE = Context.MODE_PRIVATE;

    static {
        INITIAL_VALUE = 0;
        // Decodes a few strings up front; the results are discarded.
        decode(982514444362823956L);
        decode(982514371348379924L);
        decode(982514311218837780L);
    }

    // Each file, the "nothing stored" marker, the "never expires" value and each legacy key go by
    // one name at every call that writes or reads them.
    public static final String SETTINGS_FILE = decode(982520560396253460L);
    public static final String CHANNELS_FILE = decode(982516248249088276L);
    public static final String PROGRAMS_FILE = decode(982515032773343508L);
    /**
     * readFile returns this value for a missing or unreadable file, so the settings getters
     * compare against it before trying to parse.
     */
    public static final String NO_CONTENT = decode(982514448657791252L);
    /**
     * An entry whose region or category equals this value is kept without consulting
     * RemoteConfig.daysUntil.
     */
    public static final String NO_EXPIRY = decode(982516372803139860L);
    public static final String LEGACY_CHANNELS_KEY = decode(982521183166511380L);
    public static final String LEGACY_PROGRAMS_KEY = decode(982520972713113876L);

    /**
     * Returns the stored counter, or 0 when the file is absent, holds NO_CONTENT or fails to
     * parse. A counter missing from the JSON also reads as 0, because Gson builds Settings through
     * its no-arg constructor.
     */
    public static int getSettingsCounter(Context context) {
        int counter = 0;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    // An empty file makes fromJson return null, so the next line throws and the
                    // catch leaves the default in place.
                    Settings settings = (Settings) gson.fromJson(content, Settings.class);
                    counter = settings.counter;
                } catch (Exception ignored) { }
            }
        }
        return counter;
    }

    /**
     * flagD defaults to true here and in Settings, and in this class only clearFirstLaunch sets it
     * to false. This method therefore returns true until that call's write has been saved.
     */
    public static boolean isFirstLaunch(Context context) {
        boolean flagD = true;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.fromJson(content, Settings.class);
                    flagD = settings.flagD;
                } catch (Exception ignored) { }
            }
        }
        return flagD;
    }

    /**
     * Reads flagE, which setWifiOnly writes; returns false when nothing usable is stored.
     */
    public static boolean isWifiOnly(Context context) {
        boolean flagE = false;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.fromJson(content, Settings.class);
                    flagE = settings.flagE;
                } catch (Exception ignored) { }
            }
        }
        return flagE;
    }

    /**
     * Reads flagF, which setAutoPlay writes; returns true when nothing usable is stored.
     */
    public static boolean isAutoPlay(Context context) {
        boolean flagF = true;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.fromJson(content, Settings.class);
                    flagF = settings.flagF;
                } catch (Exception ignored) { }
            }
        }
        return flagF;
    }

    /**
     * Reads the same flagF as isAutoPlay, defaulting to true when the file is missing, holds the
     * sentinel content, or fails to parse.
     */
    public static boolean shouldShowAds(Context context) {
        boolean flagF = true;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.fromJson(content, Settings.class);
                    flagF = settings.flagF;
                } catch (Exception ignored) { }
            }
        }
        // The cast check runs after the file read. When it is true, the stored flag is ignored and
        // false is returned whatever the settings say.
        if (App.session.isCastAvailable()) return false;
        return flagF;
    }

    /**
     * Reads flagG, which setPlayNextEpisode writes; returns true when nothing usable is stored.
     */
    public static boolean isPlayNextEpisode(Context context) {
        boolean flagG = true;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.fromJson(content, Settings.class);
                    flagG = settings.flagG;
                } catch (Exception ignored) { }
            }
        }
        return flagG;
    }

    /**
     * Reads flagH. resetSettings sets it to false, and no method in this class sets it to true.
     */
    public static boolean isParentalControlOn(Context context) {
        boolean flagH = false;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.fromJson(content, Settings.class);
                    flagH = settings.flagH;
                } catch (Exception ignored) { }
            }
        }
        return flagH;
    }

    /**
     * Returns settingsLabel, which resetSettings writes. setLabel writes the separate label field
     * and does not change this result. Falls back to a decoded constant when nothing usable is
     * stored.
     */
    public static String getSettingsLabel(Context context) {
        String settingsLabel = decode(982520410072398100L);
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.fromJson(content, Settings.class);
                    settingsLabel = settings.settingsLabel;
                } catch (Exception ignored) { }
            }
        }
        return settingsLabel;
    }

    /**
     * Starts from a fresh Settings that carries the new label, so a missing file still yields a
     * full record. When the file parses, the stored record replaces the fresh one and only label
     * is changed. A malformed file is therefore overwritten by the defaults plus this one value.
     */
    public static void setLabel(Context context, String label) {
        Settings settings = new Settings();
        settings.label = label;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    // On malformed JSON, fromJson throws before this assignment happens, so
                    // settings keeps the fresh object built above.
                    settings = (Settings) gson.fromJson(content, Settings.class);
                    settings.label = label;
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            deleteFile(context, SETTINGS_FILE);
            // writeFile only logs its failures, so this method cannot tell its caller whether the
            // save happened.
            writeFile(context, SETTINGS_FILE, metaJson);
        } catch (Exception ignored) { }
    }

    /**
     * Same read-patch-rewrite as setLabel, applied to flagE, the value isWifiOnly reads.
     */
    public static void setWifiOnly(Context context, boolean flagE) {
        Settings settings = new Settings();
        settings.flagE = flagE;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.fromJson(content, Settings.class);
                    settings.flagE = flagE;
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            deleteFile(context, SETTINGS_FILE);
            writeFile(context, SETTINGS_FILE, metaJson);
        } catch (Exception ignored) { }
    }

    /**
     * Same cycle for flagF, which both isAutoPlay and shouldShowAds read.
     */
    public static void setAutoPlay(Context context, boolean flagF) {
        Settings settings = new Settings();
        settings.flagF = flagF;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.fromJson(content, Settings.class);
                    settings.flagF = flagF;
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            deleteFile(context, SETTINGS_FILE);
            writeFile(context, SETTINGS_FILE, metaJson);
        } catch (Exception ignored) { }
    }

    /**
     * Same cycle for flagG, which isPlayNextEpisode reads.
     */
    public static void setPlayNextEpisode(Context context, boolean flagG) {
        Settings settings = new Settings();
        settings.flagG = flagG;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.fromJson(content, Settings.class);
                    settings.flagG = flagG;
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            deleteFile(context, SETTINGS_FILE);
            writeFile(context, SETTINGS_FILE, metaJson);
        } catch (Exception ignored) { }
    }

    /**
     * Same cycle, fixing flagD at false. Nothing in this class sets it back, so isFirstLaunch
     * stays false unless the file is deleted or becomes unparsable; either case returns it to the
     * default of true.
     */
    public static void clearFirstLaunch(Context context) {
        Settings settings = new Settings();
        settings.flagD = false;
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.fromJson(content, Settings.class);
                    settings.flagD = false;
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            deleteFile(context, SETTINGS_FILE);
            writeFile(context, SETTINGS_FILE, metaJson);
        } catch (Exception ignored) { }
    }

    /**
     * Resets five fields (flagH, settingsLabel, counter, settingsText, settingsNote) and keeps the
     * rest of a parsed record, such as label and flags D to G. The values are assigned twice, once
     * on the fresh object and again after parsing, because parsing replaces the fresh object.
     */
    public static void resetSettings(Context context) {
        Settings settings = new Settings();
        settings.flagH = false;
        settings.settingsLabel = decode(982519649863186708L);
        settings.counter = 0;
        settings.settingsText = decode(982519645568219412L);
        settings.settingsNote = decode(982519641273252116L);
        if (fileExists(context, SETTINGS_FILE)) {
            String content = readFile(context, SETTINGS_FILE);
            if (!content.equals(NO_CONTENT)) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.fromJson(content, Settings.class);
                    settings.flagH = false;
                    settings.settingsLabel = decode(982519486654429460L);
                    settings.counter = 0;
                    settings.settingsText = decode(982519482359462164L);
                    settings.settingsNote = decode(982519478064494868L);
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            deleteFile(context, SETTINGS_FILE);
            writeFile(context, SETTINGS_FILE, metaJson);
        } catch (Exception ignored) { }
    }

    /**
     * Rebuilds the channels file from the JSON strings stored under LEGACY_CHANNELS_KEY. Each
     * string is parsed as a ServerConfig and filtered by expiry; the survivors are sorted and
     * written over the whole file, so any channel already saved there is dropped. The legacy key
     * is then cleared. All of this sits in one try, so a bad string aborts before the file is
     * touched and leaves the key for a later attempt.
     */
    public static void migrateLegacyChannels(Context context) {
        try {
            ArrayList<ServerConfig> entries = new ArrayList<>();
            // The file is named by the string resource's text, not by its id.
            // Both migrations use this same preference file.
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.preferences_file_key), MODE_PRIVATE);
            // The null default means an absent key skips the loop, and an empty list is still
            // written afterwards.
            Set<String> s = sharedPreferences.getStringSet(LEGACY_CHANNELS_KEY, null);
            if (s != null) {
                for (String str : s) {
                    Gson gson = new Gson();
                    ServerConfig channel = (ServerConfig) gson.fromJson(str, ServerConfig.class);
                    // Entries whose region equals NO_EXPIRY are kept without calling daysUntil;
                    // other entries are kept only when daysUntil returns 0 or more.
                    if (!channel.region.equals(NO_EXPIRY)) {
                        int daysUntil = RemoteConfig.daysUntil(channel.region);
                        if (daysUntil >= 0) {
                            entries.add(channel);
                        }
                    } else {
                        entries.add(channel);
                    }
                }
            }
            // Orders entries by schemaVersion, highest first. For versions 1 and 3, compare(1, 3)
            // returns 3 - 1 = 2, which places 3 before 1.
            Collections.sort(entries, new Comparator() {
                @Override
                public final int compare(Object groupNo, Object rollNo) {
                    return ((ServerConfig) rollNo).schemaVersion - ((ServerConfig) groupNo).schemaVersion;
                }
            });
            ChannelList metadata = new ChannelList();
            metadata.channels.addAll(entries);
            Gson gson = new Gson();
            String metaJson = gson.toJson(metadata);
            String filename = CHANNELS_FILE;
            deleteFile(context, filename);
            filename = CHANNELS_FILE;
            writeFile(context, filename, metaJson);
            SharedPreferences.Editor prefsEditor = context.getSharedPreferences(context.getString(R.string.preferences_file_key), MODE_PRIVATE).edit();
            // Putting a null set removes the key. A later call then finds no set and writes an
            // empty list over the channels file.
            prefsEditor.putStringSet(LEGACY_CHANNELS_KEY, null);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            prefsEditor.apply();
        } catch (Exception ignored) { }
    }

    /**
     * Same migration for programs. Strings under LEGACY_PROGRAMS_KEY become TrackingState entries,
     * are filtered by category against NO_EXPIRY and daysUntil, are sorted by version highest
     * first, and are written over the whole programs file. Unlike addProgram, this applies no
     * ten-entry cap.
     */
    public static void migrateLegacyPrograms(Context context) {
        try {
            ArrayList<TrackingState> entries = new ArrayList<>();
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.preferences_file_key), MODE_PRIVATE);
            Set<String> s = sharedPreferences.getStringSet(LEGACY_PROGRAMS_KEY, null);
            if (s != null) {
                for (String str : s) {
                    Gson gson = new Gson();
                    TrackingState program = (TrackingState) gson.fromJson(str, TrackingState.class);
                    if (!program.category.equals(NO_EXPIRY)) {
                        int daysUntil = RemoteConfig.daysUntil(program.category);
                        if (daysUntil >= 0) {
                            entries.add(program);
                        }
                    } else {
                        entries.add(program);
                    }
                }
            }
            Collections.sort(entries, new Comparator() {
                @Override
                public final int compare(Object queueNo, Object rollNo) {
                    return ((TrackingState) rollNo).version - ((TrackingState) queueNo).version;
                }
            });
            ProgramList metadata = new ProgramList();
            metadata.programs.addAll(entries);
            Gson gson = new Gson();
            String metaJson = gson.toJson(metadata);
            String filename = PROGRAMS_FILE;
            deleteFile(context, filename);
            filename = PROGRAMS_FILE;
            writeFile(context, filename, metaJson);
            SharedPreferences.Editor prefsEditor = context.getSharedPreferences(context.getString(R.string.preferences_file_key), MODE_PRIVATE).edit();
            // Removing the key has the same effect as in the channel migration: a repeat call
            // writes an empty programs list.
            prefsEditor.putStringSet(LEGACY_PROGRAMS_KEY, null);
            prefsEditor.apply();
        } catch (Exception ignored) { }
    }

    /**
     * Single string values (RemoteConfig.getDeviceId keeps its generated id here) in the same
     * preference file the legacy migration reads.
     */
    public static boolean hasValue(Context context, String key) {
        // Checks only whether the key is present, so a value of any type stored under it counts.
        return context.getSharedPreferences(context.getString(R.string.preferences_file_key), MODE_PRIVATE).contains(key);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent. A non-string value under the key makes
        // SharedPreferences throw ClassCastException.
        return context.getSharedPreferences(context.getString(R.string.preferences_file_key), MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply() makes the value visible to getString immediately, while the disk write happens
        // later.
        context.getSharedPreferences(context.getString(R.string.preferences_file_key), MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * FileWriter creates or truncates the file, so content replaces whatever was there. It uses
     * the platform default charset, as readFile does. Failures are printed and swallowed, so
     * callers never learn that a write failed.
     */
    public static void writeFile(Context context, String filename, String content) {
        File file;
        FileWriter fileWriter;
        try {
            file = new File(context.getFilesDir(), filename);
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file's text with line breaks removed, or NO_CONTENT when the file does not exist
     * or reading fails. Joining lines without separators does no harm to Gson output, which is
     * written on one line by default.
     */
    public static String readFile(Context context, String filename) {
        String content = NO_CONTENT;
        try {
            File path = context.getFilesDir();
            File file = new File(path, filename);
            if (file.exists()) {
                FileInputStream stream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(stream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                // Closing the reader closes the stream under it.
                bufferedReader.close();
                // content is assigned only after the whole file has been read, so a failure
                // part-way through still returns NO_CONTENT.
                content = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * The boolean from File.delete is ignored. A file that cannot be removed stays in place, and
     * the writeFile call that callers make next truncates it anyway.
     */
    public static void deleteFile(Context context, String filename) {
        try {
            File path = context.getFilesDir();
            File file = new File(path, filename);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on any exception, which callers treat the same as a missing file.
     */
    public static boolean fileExists(Context context, String filename) {
        boolean fileExists = false;
        try {
            File path = context.getFilesDir();
            File file = new File(path, filename);
            fileExists = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileExists;
    }

    /**
     * Inserts the entry at the front of the programs list without checking for duplicates. When
     * the stored list holds exactly ten entries, the last one is removed first: with ten stored,
     * index 9 goes, leaving nine, and the insert brings the count back to ten. A list holding more
     * than ten is not trimmed.
     */
    public static void addProgram(Context context, TrackingState trackingState) {
        ProgramList metadata = null;
        if (fileExists(context, PROGRAMS_FILE)) {
            String content = readFile(context, PROGRAMS_FILE);
            try {
                Gson gson = new Gson();
                metadata = (ProgramList) gson.fromJson(content, ProgramList.class);
                int size = metadata.programs.size();
                if (size == 10) {
                    size = metadata.programs.size();
                    metadata.programs.remove(size - 1);
                }
                metadata.programs.add(0, trackingState);
            } catch (Exception ignored) { }
        }
        // Reached when the file is missing or its content failed to parse. The new list holds only
        // this entry and replaces whatever file was there.
        if (metadata == null) {
            metadata = new ProgramList();
            metadata.programs.add(trackingState);
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(metadata);
            String filename = PROGRAMS_FILE;
            deleteFile(context, filename);
            filename = PROGRAMS_FILE;
            writeFile(context, filename, metaJson);
        } catch (Exception ignored) { }
    }

    /**
     * Removes every entry whose hitHost and scriptName both match. It walks backwards so that
     * removing index i does not shift the entries still to visit. The file is rewritten even when
     * nothing matched, and a missing file stays missing.
     */
    public static void removeProgram(Context context, String hitHost, String scriptName) {
        if (fileExists(context, PROGRAMS_FILE)) {
            String originalMetaJson = readFile(context, PROGRAMS_FILE);
            try {
                Gson gson = new Gson();
                ProgramList metadata = (ProgramList) gson.fromJson(originalMetaJson, ProgramList.class);
                for (int i = metadata.programs.size()-1; i >= 0; i--) {
                    TrackingState trackingState = metadata.programs.get(i);
                    if (trackingState.hitHost.equals(hitHost)) {
                        if (trackingState.scriptName.equals(scriptName)) {
                            metadata.programs.remove(i);
                        }
                    }
                }
                String newMetaJson = gson.toJson(metadata);
                deleteFile(context, PROGRAMS_FILE);
                writeFile(context, PROGRAMS_FILE, newMetaJson);
            } catch (Exception ignored) { }
        }
    }

    /**
     * Puts the channel at the front of the list, with no size cap and no duplicate check. A
     * missing or unparsable file is replaced by a list holding just this channel.
     */
    public static void addChannel(Context context, ServerConfig serverConfig) {
        ChannelList metadata = null;
        if (fileExists(context, CHANNELS_FILE)) {
            String content = readFile(context, CHANNELS_FILE);
            try {
                Gson gson = new Gson();
                metadata = (ChannelList) gson.fromJson(content, ChannelList.class);
                metadata.channels.add(0, serverConfig);
            } catch (Exception ignored) { }
        }
        if (metadata == null) {
            metadata = new ChannelList();
            metadata.channels.add(serverConfig);
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(metadata);
            deleteFile(context, CHANNELS_FILE);
            writeFile(context, CHANNELS_FILE, metaJson);
        } catch (Exception ignored) { }
    }

    /**
     * Compares each entry's host with hitHost and its port with scriptName. Every matching entry
     * is removed, walking backwards for the same index reason as removeProgram.
     */
    public static void removeChannel(Context context, String hitHost, String scriptName) {
        if (fileExists(context, CHANNELS_FILE)) {
            String originalMetaJson = readFile(context, CHANNELS_FILE);
            try {
                Gson gson = new Gson();
                ChannelList metadata = (ChannelList) gson.fromJson(originalMetaJson, ChannelList.class);
                for (int i = metadata.channels.size()-1; i >= 0; i--) {
                    ServerConfig ServerConfig = metadata.channels.get(i);
                    if (ServerConfig.host.equals(hitHost)) {
                        if (ServerConfig.port.equals(scriptName)) {
                            metadata.channels.remove(i);
                        }
                    }
                }
                String newMetaJson = gson.toJson(metadata);
                deleteFile(context, CHANNELS_FILE);
                writeFile(context, CHANNELS_FILE, newMetaJson);
            } catch (Exception ignored) { }
        }
    }

    /**
     * Returns the stored channels in file order, leaving out those whose region has passed. It
     * walks from the end and inserts each kept entry at index 0, which restores the original
     * order. For [A, B, C] with B expired: C is added, B is removed from the file, then A goes in
     * front, giving [A, C].
     */
    public static ArrayList<ServerConfig> getChannels(Context context) {
        ArrayList<ServerConfig> entries = new ArrayList<>();
        if (fileExists(context, CHANNELS_FILE)) {
            String originalMetaJson = readFile(context, CHANNELS_FILE);
            try {
                Gson gson = new Gson();
                ChannelList metadata = (ChannelList) gson.fromJson(originalMetaJson, ChannelList.class);
                int i = metadata.channels.size();
                while(--i >= 0) {
                    ServerConfig channel = metadata.channels.get(i);
                    if (!channel.region.equals(NO_EXPIRY)) {
                        int daysUntil = RemoteConfig.daysUntil(channel.region);
                        if (daysUntil < 0) {
                            // Each expired entry causes a full read and rewrite of the file and
                            // removes every stored copy with the same host and port. The list
                            // being walked was parsed earlier and is not affected by this rewrite.
                            removeChannel(context, channel.host, channel.port);
                            continue;
                        }
                        entries.add(0, channel);
                    } else entries.add(0, channel);
                }
            } catch (Exception ignored) { }
        }
        return entries;
    }

    /**
     * Uses the same order-preserving walk as getChannels, with category as the date field. Expired
     * programs are removed from the file through removeProgram as they are met.
     */
    public static ArrayList<TrackingState> getPrograms(Context context) {
        ArrayList<TrackingState> entries = new ArrayList<>();
        if (fileExists(context, PROGRAMS_FILE)) {
            String originalMetaJson = readFile(context, PROGRAMS_FILE);
            try {
                Gson gson = new Gson();
                ProgramList metadata = (ProgramList) gson.fromJson(originalMetaJson, ProgramList.class);
                for (int i = metadata.programs.size()-1; i >= 0; i--) {
                    TrackingState program = metadata.programs.get(i);
                    if (!program.category.equals(NO_EXPIRY)) {
                        int daysUntil = RemoteConfig.daysUntil(program.category);
                        if (daysUntil < 0) {
                            removeProgram(context, program.hitHost, program.scriptName);
                            continue;
                        }
                        entries.add(0, program);
                    } else entries.add(0, program);
                }
            } catch (Exception ignored) { }
        }
        return entries;
    }

    /**
     * Returns the first entry, counting from the front, whose hitHost and scriptName both match.
     * Returns null when none matches, the file is missing or it fails to parse. Unlike
     * getPrograms, this does not filter by expiry, so an expired entry that has not been pruned is
     * still found.
     */
    public static TrackingState findProgram(Context context, String hitHost, String scriptName) {
        TrackingState entry = null;
        if (fileExists(context, PROGRAMS_FILE)) {
            String originalMetaJson = readFile(context, PROGRAMS_FILE);
            try {
                Gson gson = new Gson();
                ProgramList metadata = (ProgramList) gson.fromJson(originalMetaJson, ProgramList.class);
                for (int i = 0; entry == null && i < metadata.programs.size(); i++) {
                    TrackingState trackingState = metadata.programs.get(i);
                    if (trackingState.hitHost.equals(hitHost)) {
                        if (trackingState.scriptName.equals(scriptName)) {
                            entry = trackingState;
                        }
                    }
                }
            } catch (Exception ignored) { }
        }
        return entry;
    }

    /**
     * Overwrites pageCount, errorCount and lastTimestamp on every matching entry, not just the
     * first, then rewrites the file even if nothing matched. A missing file is not created, so
     * state for a program that was never added is not stored.
     */
    public static void updateProgramState(Context context, String hitHost, String scriptName, int pageCount, int errorCount, long lastTimestamp) {
        if (fileExists(context, PROGRAMS_FILE)) {
            String originalMetaJson = readFile(context, PROGRAMS_FILE);
            try {
                Gson gson = new Gson();
                ProgramList metadata = (ProgramList) gson.fromJson(originalMetaJson, ProgramList.class);
                for (int i = 0; i < metadata.programs.size(); i++) {
                    TrackingState trackingState = metadata.programs.get(i);
                    if (trackingState.hitHost.equals(hitHost)) {
                        if (trackingState.scriptName.equals(scriptName)) {
                            metadata.programs.get(i).pageCount = pageCount;
                            metadata.programs.get(i).errorCount = errorCount;
                            metadata.programs.get(i).lastTimestamp = lastTimestamp;
                        }
                    }
                }
                String newMetaJson = gson.toJson(metadata);
                deleteFile(context, PROGRAMS_FILE);
                writeFile(context, PROGRAMS_FILE, newMetaJson);
            } catch (Exception ignored) { }
        }
    }

    /**
     * Stops at the first match. Like findProgram, this ignores expiry.
     */
    public static boolean hasProgram(Context context, String hitHost, String scriptName) {
        boolean has = false;
        if (fileExists(context, PROGRAMS_FILE)) {
            String originalMetaJson = readFile(context, PROGRAMS_FILE);
            try {
                Gson gson = new Gson();
                ProgramList metadata = (ProgramList) gson.fromJson(originalMetaJson, ProgramList.class);
                for (int i = 0; !has && i < metadata.programs.size(); i++) {
                    TrackingState entry = metadata.programs.get(i);
                    if (entry.hitHost.equals(hitHost)) {
                        if (entry.scriptName.equals(scriptName)) {
                            has = true;
                        }
                    }
                }
            } catch (Exception ignored) { }
        }
        return has;
    }

    /**
     * Matches host and port in the same way as removeChannel, and does not check expiry.
     */
    public static boolean hasChannel(Context context, String hitHost, String scriptName) {
        boolean has = false;
        if (fileExists(context, CHANNELS_FILE)) {
            String originalMetaJson = readFile(context, CHANNELS_FILE);
            try {
                Gson gson = new Gson();
                ChannelList metadata = (ChannelList) gson.fromJson(originalMetaJson, ChannelList.class);
                for (int i = 0; !has && i < metadata.channels.size(); i++) {
                    ServerConfig entry = metadata.channels.get(i);
                    if (entry.host.equals(hitHost)) {
                        if (entry.port.equals(scriptName)) {
                            has = true;
                        }
                    }
                }
            } catch (Exception ignored) { }
        }
        return has;
    }

    /**
     * Root object of the programs file: Gson reads and writes it as an object holding one programs
     * array. The list starts empty, so a new instance can be filled directly.
     */
    public static final class ProgramList {
        public final ArrayList<TrackingState> programs = new ArrayList<>();
    }

    /**
     * Root object of the channels file, laid out the same way as ProgramList but with a channels
     * array.
     */
    public static final class ChannelList {
        public final ArrayList<ServerConfig> channels = new ArrayList<>();
    }

    /**
     * The single JSON record stored in the settings file. Gson builds it through the no-arg
     * constructor, so these initializers supply the value of any field missing from the stored
     * JSON. The boolean and counter getters above use literal defaults equal to these when nothing
     * can be read.
     */
    public static final class Settings {
        public boolean adsDisabled = false;
        public String label = decode(982511729943492884L);
        public boolean flagC = true;
        public boolean flagD = true;
        public boolean flagE = false;
        public boolean flagF = true;
        public boolean flagG = true;
        public boolean flagH = false;
        public int counter = 0;
        public String settingsLabel = decode(982511725648525588L);
        public String settingsText = decode(982511721353558292L);
        public String settingsNote = decode(982511717058590996L);
    }

}

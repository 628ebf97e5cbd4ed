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

public final class PrefsStore {

    /**
     * Always zero; set in the static initializer.
     */
    public static final int INITIAL_VALUE;

    private static final int MODE_PRIVATE = Context.MODE_PRIVATE;

    static {
        INITIAL_VALUE = 0;
        // Decodes a few strings up front; the results are discarded.
        decode(982514444362823956L);
        decode(982514371348379924L);
        decode(982514311218837780L);
    }

    /**
     * The settings getters all share one pattern. The default is returned unless the file exists,
     * differs from the sentinel content, and parses. Any exception silently keeps the default.
     */
    public static int getSettingsCounter(Context context) {
        int counter = 0;
        if (fileExists(context, decode(982520560396253460L))) {
            String content = readFile(context, decode(982520487381809428L));
            if (!content.equals(decode(982520414367365396L))) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.b(Settings.class, content);
                    counter = settings.counter;
                } catch (Exception ignored) { }
            }
        }
        return counter;
    }

    public static boolean isFlagD(Context context) {
        boolean flagD = true;
        if (fileExists(context, decode(982518881064040724L))) {
            String content = readFile(context, decode(982518808049596692L));
            if (!content.equals(decode(982518735035152660L))) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.b(Settings.class, content);
                    flagD = settings.flagD;
                } catch (Exception ignored) { }
            }
        }
        return flagD;
    }

    public static boolean isFlagE(Context context) {
        boolean flagE = false;
        if (fileExists(context, decode(982517983415875860L))) {
            String content = readFile(context, decode(982517910401431828L));
            if (!content.equals(decode(982517837386987796L))) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.b(Settings.class, content);
                    flagE = settings.flagE;
                } catch (Exception ignored) { }
            }
        }
        return flagE;
    }

    public static boolean isFlagF(Context context) {
        boolean flagF = true;
        if (fileExists(context, decode(982517536739277076L))) {
            String content = readFile(context, decode(982517463724833044L));
            if (!content.equals(decode(982517390710389012L))) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.b(Settings.class, content);
                    flagF = settings.flagF;
                } catch (Exception ignored) { }
            }
        }
        return flagF;
    }

    /**
     * Reads the same flagF as isFlagF, defaulting to true when the file is missing, holds the
     * sentinel content, or fails to parse.
     */
    public static boolean shouldShowAds(Context context) {
        boolean flagF = true;
        if (fileExists(context, decode(982517386415421716L))) {
            String content = readFile(context, decode(982517313400977684L));
            if (!content.equals(decode(982517240386533652L))) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.b(Settings.class, content);
                    flagF = settings.flagF;
                } catch (Exception ignored) { }
            }
        }
        // An active session overrides the stored flag and always yields false. The file is still
        // read first.
        if (App.session.isActive()) return false;
        return flagF;
    }

    public static boolean isFlagG(Context context) {
        boolean flagG = true;
        if (fileExists(context, decode(982516939738822932L))) {
            String content = readFile(context, decode(982516866724378900L));
            if (!content.equals(decode(982516793709934868L))) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.b(Settings.class, content);
                    flagG = settings.flagG;
                } catch (Exception ignored) { }
            }
        }
        return flagG;
    }

    public static boolean isFlagH(Context context) {
        boolean flagH = false;
        if (fileExists(context, decode(982520710720108820L))) {
            String content = readFile(context, decode(982520637705664788L));
            if (!content.equals(decode(982520564691220756L))) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.b(Settings.class, content);
                    flagH = settings.flagH;
                } catch (Exception ignored) { }
            }
        }
        return flagH;
    }

    public static String getSettingsLabel(Context context) {
        String settingsLabel = decode(982520410072398100L);
        if (fileExists(context, decode(982520405777430804L))) {
            String content = readFile(context, decode(982520332762986772L));
            if (!content.equals(decode(982520259748542740L))) {
                try {
                    Gson gson = new Gson();
                    Settings settings = (Settings) gson.b(Settings.class, content);
                    settingsLabel = settings.settingsLabel;
                } catch (Exception ignored) { }
            }
        }
        return settingsLabel;
    }

    public static void setLabel(Context context, String label) {
        // The setters start from a fresh Settings with only this field set. They then try to load
        // the stored settings and re-apply the field on top. If parsing fails, every other field
        // falls back to its class default when written.
        Settings settings = new Settings();
        settings.label = label;
        if (fileExists(context, decode(982518279768619284L))) {
            String content = readFile(context, decode(982518206754175252L));
            if (!content.equals(decode(982518133739731220L))) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.b(Settings.class, content);
                    settings.label = label;
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            // The file is deleted before it is rewritten. If the write then fails, no settings
            // file remains, and readers fall back to their defaults.
            deleteFile(context, decode(982518129444763924L));
            writeFile(context, decode(982518056430319892L), metaJson);
        } catch (Exception ignored) { }
    }

    public static void setFlagE(Context context, boolean flagE) {
        Settings settings = new Settings();
        settings.flagE = flagE;
        if (fileExists(context, decode(982517833092020500L))) {
            String content = readFile(context, decode(982517760077576468L));
            if (!content.equals(decode(982517687063132436L))) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.b(Settings.class, content);
                    settings.flagE = flagE;
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            deleteFile(context, decode(982517682768165140L));
            writeFile(context, decode(982517609753721108L), metaJson);
        } catch (Exception ignored) { }
    }

    public static void setFlagF(Context context, boolean flagF) {
        Settings settings = new Settings();
        settings.flagF = flagF;
        if (fileExists(context, decode(982517236091566356L))) {
            String content = readFile(context, decode(982517163077122324L));
            if (!content.equals(decode(982517090062678292L))) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.b(Settings.class, content);
                    settings.flagF = flagF;
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            deleteFile(context, decode(982517085767710996L));
            writeFile(context, decode(982517012753266964L), metaJson);
        } catch (Exception ignored) { }
    }

    public static void setFlagG(Context context, boolean flagG) {
        Settings settings = new Settings();
        settings.flagG = flagG;
        if (fileExists(context, decode(982516789414967572L))) {
            String content = readFile(context, decode(982516716400523540L));
            if (!content.equals(decode(982516643386079508L))) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.b(Settings.class, content);
                    settings.flagG = flagG;
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            deleteFile(context, decode(982516639091112212L));
            writeFile(context, decode(982516566076668180L), metaJson);
        } catch (Exception ignored) { }
    }

    public static void clearFlagD(Context context) {
        Settings settings = new Settings();
        settings.flagD = false;
        if (fileExists(context, decode(982518730740185364L))) {
            String content = readFile(context, decode(982518657725741332L));
            if (!content.equals(decode(982518584711297300L))) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.b(Settings.class, content);
                    settings.flagD = false;
                } catch (Exception ignored) { }
            }
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(settings);
            deleteFile(context, decode(982518580416330004L));
            writeFile(context, decode(982518507401885972L), metaJson);
        } catch (Exception ignored) { }
    }

    /**
     * Resets flagH, counter and the three text fields while keeping every other stored field. The
     * same values are assigned twice, once for the fresh object and once after a successful load,
     * so both paths write the same reset state.
     */
    public static void resetSettings(Context context) {
        Settings settings = new Settings();
        settings.flagH = false;
        settings.settingsLabel = decode(982519649863186708L);
        settings.counter = 0;
        settings.settingsText = decode(982519645568219412L);
        settings.settingsNote = decode(982519641273252116L);
        if (fileExists(context, decode(982519636978284820L))) {
            String content = readFile(context, decode(982519563963840788L));
            if (!content.equals(decode(982519490949396756L))) {
                try {
                    Gson gson = new Gson();
                    settings = (Settings) gson.b(Settings.class, content);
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
            deleteFile(context, decode(982519473769527572L));
            writeFile(context, decode(982519400755083540L), metaJson);
        } catch (Exception ignored) { }
    }

    /**
     * Moves channels out of a SharedPreferences string set into the channel file. Entries with the
     * special region value are always kept; others are kept only while daysUntil is zero or more.
     * Any exception aborts the whole migration before the preference is cleared.
     */
    public static void migrateLegacyChannels(Context context) {
        try {
            ArrayList<ServerConfig> entries = new ArrayList<>();
            // The key is the resource id number turned into text, not the string resource itself.
            // Both migrations use this same preference file.
            SharedPreferences sharedPreferences = context.getSharedPreferences(String.valueOf(R.string.preferences_file_key), MODE_PRIVATE);
            Set<String> s = sharedPreferences.getStringSet(decode(982521183166511380L), null);
            if (s != null) {
                for (String str : s) {
                    Gson gson = new Gson();
                    ServerConfig channel = (ServerConfig) gson.b(ServerConfig.class, str);
                    if (!channel.region.equals(decode(982521140216838420L))) {
                        int daysUntil = RemoteConfig.daysUntil(channel.region);
                        // Zero counts as still valid, so an entry expiring today is kept.
                        if (daysUntil >= 0) {
                            entries.add(channel);
                        }
                    } else {
                        entries.add(channel);
                    }
                }
            }
            Collections.sort(entries, new Comparator() {
                @Override
                public final int compare(Object groupNo, Object rollNo) {
                    // Subtracting b from a orders entries by descending schemaVersion, so the
                    // highest comes first. The subtraction can overflow only for versions far
                    // apart near the int limits.
                    return ((ServerConfig) rollNo).schemaVersion - ((ServerConfig) groupNo).schemaVersion;
                }
            });
            ChannelList metadata = new ChannelList();
            metadata.channels.addAll(entries);
            Gson gson = new Gson();
            String metaJson = gson.toJson(metadata);
            String filename = decode(982521135921871124L);
            // This overwrites any existing channel file rather than merging with it.
            deleteFile(context, filename);
            filename = decode(982521075792328980L);
            writeFile(context, filename, metaJson);
            SharedPreferences.Editor prefsEditor = context.getSharedPreferences(String.valueOf(R.string.preferences_file_key), MODE_PRIVATE).edit();
            // The legacy set is cleared only after the file write is attempted. apply() commits
            // asynchronously.
            prefsEditor.putStringSet(decode(982521015662786836L), null);
            prefsEditor.apply();
        } catch (Exception ignored) { }
    }

    /**
     * Same migration as migrateLegacyChannels, applied to programs and keyed on category.
     */
    public static void migrateLegacyPrograms(Context context) {
        try {
            ArrayList<TrackingState> entries = new ArrayList<>();
            SharedPreferences sharedPreferences = context.getSharedPreferences(String.valueOf(R.string.preferences_file_key), MODE_PRIVATE);
            Set<String> s = sharedPreferences.getStringSet(decode(982520972713113876L), null);
            if (s != null) {
                for (String str : s) {
                    Gson gson = new Gson();
                    TrackingState program = (TrackingState) gson.b(TrackingState.class, str);
                    if (!program.category.equals(decode(982520916878539028L))) {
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
                    // Same descending ordering as the channel migration, keyed on version. For
                    // example, versions 1, 5 and 3 end up as 5, 3, 1.
                    return ((TrackingState) rollNo).version - ((TrackingState) queueNo).version;
                }
            });
            ProgramList metadata = new ProgramList();
            metadata.programs.addAll(entries);
            Gson gson = new Gson();
            String metaJson = gson.toJson(metadata);
            String filename = decode(982520912583571732L);
            deleteFile(context, filename);
            filename = decode(982520839569127700L);
            writeFile(context, filename, metaJson);
            SharedPreferences.Editor prefsEditor = context.getSharedPreferences(String.valueOf(R.string.preferences_file_key), MODE_PRIVATE).edit();
            prefsEditor.putStringSet(decode(982520766554683668L), null);
            prefsEditor.apply();
        } catch (Exception ignored) { }
    }

    /**
     * FileWriter replaces the file's contents. Errors are printed and swallowed, so callers cannot
     * tell whether the write happened.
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
     * Lines are joined without separators, so line breaks inside the stored JSON are dropped. A
     * missing file or a read error returns the initial sentinel value, which callers compare
     * against.
     */
    public static String readFile(Context context, String filename) {
        String content = decode(982514448657791252L);
        try {
            File path = context.getFilesDir();
            File file = new File(path, filename);
            if (file.exists()) {
                // The streams are not closed here.
                FileInputStream stream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(stream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                content = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Deleting a missing file is a no-op, and the result of delete() is ignored.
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
     * Returns false on any exception as well as when the file is absent.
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

    public static void addProgram(Context context, TrackingState trackingState) {
        ProgramList metadata = null;
        if (fileExists(context, decode(982515032773343508L))) {
            String content = readFile(context, decode(982514959758899476L));
            try {
                Gson gson = new Gson();
                metadata = (ProgramList) gson.b(ProgramList.class, content);
                int size = metadata.programs.size();
                // The list is capped at 10 entries. At exactly 10, the last (oldest) entry is
                // dropped before the new one is prepended, so the size stays 10. A list already
                // above 10 is not trimmed here.
                if (size == 10) {
                    size = metadata.programs.size();
                    metadata.programs.remove(size - 1);
                }
                // New programs go to the front, so the list runs newest first.
                metadata.programs.add(0, trackingState);
            } catch (Exception ignored) { }
        }
        // Covers both a missing file and a parse failure. In either case the stored list is
        // replaced by a one-entry list, and earlier contents are lost.
        if (metadata == null) {
            metadata = new ProgramList();
            metadata.programs.add(trackingState);
        }
        try {
            Gson gson = new Gson();
            String metaJson = gson.toJson(metadata);
            String filename = decode(982514886744455444L);
            deleteFile(context, filename);
            filename = decode(982514813730011412L);
            writeFile(context, filename, metaJson);
        } catch (Exception ignored) { }
    }

    public static void removeProgram(Context context, String hitHost, String scriptName) {
        if (fileExists(context, decode(982514740715567380L))) {
            String originalMetaJson = readFile(context, decode(982514667701123348L));
            try {
                Gson gson = new Gson();
                ProgramList metadata = (ProgramList) gson.b(ProgramList.class, originalMetaJson);
                // Iterating backwards lets remove(i) run without skipping the element that would
                // slide into slot i. Every entry matching both host and script name is removed,
                // not only the first.
                for (int i = metadata.programs.size()-1; i >= 0; i--) {
                    TrackingState trackingState = metadata.programs.get(i);
                    if (trackingState.hitHost.equals(hitHost)) {
                        if (trackingState.scriptName.equals(scriptName)) {
                            metadata.programs.remove(i);
                        }
                    }
                }
                String newMetaJson = gson.toJson(metadata);
                deleteFile(context, decode(982514594686679316L));
                writeFile(context, decode(982514521672235284L), newMetaJson);
            } catch (Exception ignored) { }
        }
    }

    public static void addChannel(Context context, ServerConfig serverConfig) {
        ChannelList metadata = null;
        if (fileExists(context, decode(982516248249088276L))) {
            String content = readFile(context, decode(982516188119546132L));
            try {
                Gson gson = new Gson();
                metadata = (ChannelList) gson.b(ChannelList.class, content);
                // Unlike addProgram there is no size cap, and no duplicate check; callers use
                // hasChannel for that.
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
            deleteFile(context, decode(982516127990003988L));
            writeFile(context, decode(982516067860461844L), metaJson);
        } catch (Exception ignored) { }
    }

    public static void removeChannel(Context context, String hitHost, String scriptName) {
        if (fileExists(context, decode(982516007730919700L))) {
            String originalMetaJson = readFile(context, decode(982515947601377556L));
            try {
                Gson gson = new Gson();
                ChannelList metadata = (ChannelList) gson.b(ChannelList.class, originalMetaJson);
                // Backward loop for the same reason as removeProgram. A channel matches on host
                // and port here, which take the hitHost and scriptName arguments.
                for (int i = metadata.channels.size()-1; i >= 0; i--) {
                    ServerConfig ServerConfig = metadata.channels.get(i);
                    if (ServerConfig.host.equals(hitHost)) {
                        if (ServerConfig.port.equals(scriptName)) {
                            metadata.channels.remove(i);
                        }
                    }
                }
                String newMetaJson = gson.toJson(metadata);
                deleteFile(context, decode(982515887471835412L));
                writeFile(context, decode(982515827342293268L), newMetaJson);
            } catch (Exception ignored) { }
        }
    }

    public static ArrayList<ServerConfig> getChannels(Context context) {
        ArrayList<ServerConfig> entries = new ArrayList<>();
        if (fileExists(context, decode(982516493062224148L))) {
            String originalMetaJson = readFile(context, decode(982516432932682004L));
            try {
                Gson gson = new Gson();
                ChannelList metadata = (ChannelList) gson.b(ChannelList.class, originalMetaJson);
                int i = metadata.channels.size();
                // Walking from the end and inserting at index 0 keeps the stored order in the
                // result. Expired entries are dropped from the result and removed from the file as
                // they are met. The loop runs over the list parsed before any removal, so
                // removeChannel rewriting the file does not shift these indices.
                while(--i >= 0) {
                    ServerConfig channel = metadata.channels.get(i);
                    if (!channel.region.equals(decode(982516372803139860L))) {
                        int daysUntil = RemoteConfig.daysUntil(channel.region);
                        if (daysUntil < 0) {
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

    public static ArrayList<TrackingState> getPrograms(Context context) {
        ArrayList<TrackingState> entries = new ArrayList<>();
        if (fileExists(context, decode(982515767212751124L))) {
            String originalMetaJson = readFile(context, decode(982515694198307092L));
            try {
                Gson gson = new Gson();
                ProgramList metadata = (ProgramList) gson.b(ProgramList.class, originalMetaJson);
                // Same backward walk as getChannels: the survivors keep their file order. Each
                // expired program triggers its own read and rewrite of the file through
                // removeProgram.
                for (int i = metadata.programs.size()-1; i >= 0; i--) {
                    TrackingState program = metadata.programs.get(i);
                    if (!program.category.equals(decode(982515621183863060L))) {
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

    public static TrackingState findProgram(Context context, String hitHost, String scriptName) {
        TrackingState entry = null;
        if (fileExists(context, decode(982515470860007700L))) {
            String originalMetaJson = readFile(context, decode(982515397845563668L));
            try {
                Gson gson = new Gson();
                ProgramList metadata = (ProgramList) gson.b(ProgramList.class, originalMetaJson);
                // Stops at the first match on both host and name, so a duplicate later in the list
                // is never returned. Returns null when there is no file, no match or a parse
                // failure.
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

    public static void updateProgramState(Context context, String hitHost, String scriptName, int pageCount, int errorCount, long lastTimestamp) {
        if (fileExists(context, decode(982515324831119636L))) {
            String originalMetaJson = readFile(context, decode(982515251816675604L));
            try {
                Gson gson = new Gson();
                ProgramList metadata = (ProgramList) gson.b(ProgramList.class, originalMetaJson);
                // Updates every matching entry. If nothing matches, the file is still rewritten
                // with unchanged contents.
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
                deleteFile(context, decode(982515178802231572L));
                writeFile(context, decode(982515105787787540L), newMetaJson);
            } catch (Exception ignored) { }
        }
    }

    /**
     * Stops as soon as one entry matches both host and script name. Returns false on a missing
     * file or a parse failure.
     */
    public static boolean hasProgram(Context context, String hitHost, String scriptName) {
        boolean has = false;
        if (fileExists(context, decode(982515616888895764L))) {
            String originalMetaJson = readFile(context, decode(982515543874451732L));
            try {
                Gson gson = new Gson();
                ProgramList metadata = (ProgramList) gson.b(ProgramList.class, originalMetaJson);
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
     * Matches on host and port, using the hitHost and scriptName arguments.
     */
    public static boolean hasChannel(Context context, String hitHost, String scriptName) {
        boolean has = false;
        if (fileExists(context, decode(982516368508172564L))) {
            String originalMetaJson = readFile(context, decode(982516308378630420L));
            try {
                Gson gson = new Gson();
                ChannelList metadata = (ChannelList) gson.b(ChannelList.class, originalMetaJson);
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
     * The list is final but mutable; Gson fills it when parsing.
     */
    public static final class ProgramList {
        public final ArrayList<TrackingState> programs = new ArrayList<>();
    }

    public static final class ChannelList {
        public final ArrayList<ServerConfig> channels = new ArrayList<>();
    }

    /**
     * The defaults here are what every getter returns when no stored value can be read. Changing
     * one changes the fallback behaviour of its getter as well.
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

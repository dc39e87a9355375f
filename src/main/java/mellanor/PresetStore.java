package mellanor;

import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The saved filter presets: one JSON file preset_NAME.json each, in the program's data folder
 * beside the column layouts.
 */
final class PresetStore {

    private static final String PREFIX = "preset_";
    private static final String SUFFIX = ".json";

    private PresetStore() {
    }

    private static File folder() {
        return new File(System.getProperty("user.home") + "/.store/MellaNor/");
    }

    private static File file(String name) {
        return new File(folder(), PREFIX + name + SUFFIX);
    }

    /** The names of the saved presets, sorted. */
    static List<String> names() {
        List<String> names = new ArrayList<>();
        File[] files = folder().listFiles((dir, name) -> name.startsWith(PREFIX) && name.endsWith(SUFFIX));
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                names.add(name.substring(PREFIX.length(), name.length() - SUFFIX.length()));
            }
        }
        Collections.sort(names);
        return names;
    }

    static FilterPreset load(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(file(name).toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, FilterPreset.class);
        } catch (com.google.gson.JsonParseException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    static void save(String name, FilterPreset preset) throws IOException {
        Files.createDirectories(folder().toPath());
        try (Writer writer = Files.newBufferedWriter(file(name).toPath(), StandardCharsets.UTF_8)) {
            new Gson().toJson(preset, writer);
        }
    }

    static void delete(String name) throws IOException {
        Files.deleteIfExists(file(name).toPath());
    }

    /**
     * The trimmed name, or null when it has no letter or digit or has a character other than
     * letters, digits, spaces, dashes and underscores.
     */
    static String sanitizeName(String name) {
        String trimmed = name == null ? "" : name.trim();
        return trimmed.matches("[\\p{L}\\p{N} _-]*[\\p{L}\\p{N}][\\p{L}\\p{N} _-]*") ? trimmed : null;
    }
}

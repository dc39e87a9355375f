package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class PresetStore {
    static java.util.List<String> names() { return new java.util.ArrayList<>(); }
    static FilterPreset load(String name) throws java.io.IOException { return null; }
    static void save(String name, FilterPreset p) throws java.io.IOException { }
    static String sanitizeName(String name) { return name; }
    static void delete(String name) throws java.io.IOException { }
}

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Android resource step for a plain Maven build, run in generate-sources by exec-maven-plugin as a
 * single-file program: java AndroidResources.java BASEDIR BUILDDIR APP_PACKAGE [LIBRARY_PACKAGES]
 *
 * <p>Input: aar files copied by maven-dependency-plugin to BUILDDIR/aar-files/{main,test}. Output:
 * aar classes unpacked into BUILDDIR/classes (main) and BUILDDIR/test-classes (test); R.java for
 * the app and every library package (same ids) plus BuildConfig.java in BUILDDIR/generated-sources/aapt;
 * BUILDDIR/resources.ap_ (binary resources); com/android/tools/test_config.properties for
 * Robolectric in BUILDDIR/test-classes.
 *
 * <p>Library res dirs are copied to BUILDDIR/aar-res and made digestible for aapt v1 with the API
 * 29 framework: aapt2 macros are expanded, unknown (API 31+) @android:color refs become black, {@code
 * <id name>} becomes {@code <item type="id">}, fraction dimens become {@code <item format="fraction">}, format= is stripped from redeclared android: attrs,
 * references to android: attributes the framework does not know (android:lStar...) are removed,
 * and @id/ references in layouts become @+id/ (aapt1 rejects forward references).
 */
public class AndroidResources {
  /**
   * Removes block comments with their leading indent and one trailing newline. The rewritten
   * R.java is scanned and saved without them.
   */
  static final Pattern COMMENT = Pattern.compile("[ \\t]*/\\*.*?\\*/\\s*\\n?", Pattern.DOTALL);
  static final Pattern FRAMEWORK_COLOR_REF = Pattern.compile("@android:color/([A-Za-z0-9_.]+)");
  /**
   * Group 1 is the macro name and group 2 its body, matched lazily so two macros in one file stay
   * separate. The trailing newline goes with the tag, which leaves no blank line behind.
   */
  static final Pattern MACRO = Pattern.compile("[ \\t]*<macro name=\"([^\"]+)\">(.*?)</macro>\\s*?\\n?", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
  /**
   * Matches only a self-closing attr or item tag, or an item holding plain text. Group 1 is the
   * tag and group 2 the name after android:. An attr with child elements is never matched.
   */
  static final Pattern FRAMEWORK_DECL =
      Pattern.compile("[ \\t]*<(attr|item) name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>[^<]*</item>)[ \\t]*\\n?");
  /**
   * Format given to every local android_X attr, so any value a library writes for it still
   * compiles.
   */
  static final String ANY = "reference|string|integer|boolean|color|float|dimension|fraction";
  /**
   * Takes the leading whitespace with it, so removing a match leaves no double space in the tag.
   */
  static final Pattern FRAMEWORK_XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]);
    Path build = Paths.get(args[1]);
    String pkg = args[2];
    String aapt = System.getenv().getOrDefault("AAPT", "aapt");
    String framework = System.getenv().getOrDefault(
        "ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
    Path gen = build.resolve("generated-sources/aapt");
    Path libRes = build.resolve("aar-res");
    // Both trees are rebuilt on every run. Otherwise R files of dropped libraries and res files
    // rewritten on an earlier run would remain.
    deleteTree(gen);
    deleteTree(libRes);
    Files.createDirectories(gen);
    // Must come before fixForAapt1, which decides per name whether the framework knows it.
    Set<String> fw = frameworkResources(aapt, framework);

    // Test aars only add classes to the test classpath. Their resources never reach aapt.
    for (Path aar : aars(build.resolve("aar-files/test"))) {
      extractClasses(aar, build.resolve("test-classes"));
    }
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
        "-S", base.resolve("src/main/res").toString()));
    Set<String> pkgs = new LinkedHashSet<>();
    // stand-in libraries under stubs/ that have no aar: their R classes, comma-separated
    if (args.length > 3) {
      // Entries are trimmed and blank ones skipped. The LinkedHashSet drops duplicates and keeps
      // the given order.
      for (String p : args[3].split(",")) if (!p.isBlank()) pkgs.add(p.trim());
    }
    for (Path aar : aars(build.resolve("aar-files/main"))) {
      extractClasses(aar, build.resolve("classes"));
      // One folder per aar, named after the file: foo.aar becomes aar-res/foo.
      Path res = libRes.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
      String manifest = "";
      try (ZipFile zip = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(zip.entries())) {
          String n = e.getName();
          if (n.equals("AndroidManifest.xml")) {
            manifest = new String(zip.getInputStream(e).readAllBytes(), UTF_8);
          } else if (n.startsWith("res/") && !e.isDirectory() && n.indexOf('/', 4) > 0) {
            Path out = res.resolve(n.substring(4)).normalize();
            // An entry whose path climbs out of the folder, for example through "../", is not
            // written.
            if (!out.startsWith(res.normalize())) continue;
            Files.createDirectories(out.getParent());
            try (InputStream in = zip.getInputStream(e)) {
              Files.copy(in, out, REPLACE_EXISTING);
            }
          }
        }
      }
      // An aar with no resources gets no -S entry, and its package gets no R class.
      if (!Files.isDirectory(res)) continue;
      fixForAapt1(res, fw);
      cmd.add("-S");
      cmd.add(res.toString());
      // With no AndroidManifest.xml entry, or no package attribute, the library gets no R class.
      Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
      if (m.find()) pkgs.add(m.group(1));
    }
    if (Files.isDirectory(base.resolve("src/main/assets"))) {
      cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
    }
    cmd.addAll(List.of("-J", gen.toString(), "-F", build.resolve("resources.ap_").toString()));
    int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    if (rc != 0) {
      System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
      // Stops the build with aapt's own exit code, so Maven sees the failure.
      System.exit(rc);
    }

    // Library R classes: aapt --extra-packages would write 28 copies of a 2.5 MB R.java (slow
    // aapt + javac). Instead each library R.X extends the app's (non-final) R.X: libraries read
    // their ids with getstatic, which the JVM resolves through the superclass.
    Path pdir = gen.resolve(pkg.replace('.', '/'));
    // r keeps "final", so the kinds scan below still finds every inner class. Only the copy
    // written to disk loses it, which lets library classes extend it.
    String r = COMMENT.matcher(Files.readString(pdir.resolve("R.java"))).replaceAll("");
    Files.writeString(pdir.resolve("R.java"), r.replace("public static final class ", "public static class "));
    List<String> kinds = new ArrayList<>();
    Matcher k = Pattern.compile("public static final class (\\w+) \\{").matcher(r);
    while (k.find()) kinds.add(k.group(1));
    for (String p : pkgs) {
      // For package a.b this writes a.b.R, whose inner classes are empty and extend the app's, for
      // example "class string extends APP.R.string {}". No ids are copied.
      StringBuilder lib = new StringBuilder("package " + p + ";\npublic final class R {\n");
      for (String kind : kinds) {
        lib.append("  public static final class ").append(kind).append(" extends ")
            .append(pkg).append(".R.").append(kind).append(" {}\n");
      }
      Path f = gen.resolve(p.replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, lib.append("}\n").toString());
    }
    Files.createDirectories(pdir);
    String manifestText = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
    Matcher vn = Pattern.compile("android:versionName=\"([^\"]+)\"").matcher(manifestText);
    Matcher vc = Pattern.compile("android:versionCode=\"([^\"]+)\"").matcher(manifestText);
    Files.writeString(pdir.resolve("BuildConfig.java"), "package " + pkg + ";\n"
        + "public final class BuildConfig {\n"
        + "  public static final boolean DEBUG = true;\n"
        + "  public static final String APPLICATION_ID = \"" + pkg + "\";\n"
        + "  public static final String BUILD_TYPE = \"debug\";\n"
        + "  public static final int VERSION_CODE = " + (vc.find() ? vc.group(1) : "1") + ";\n"
        + "  public static final String VERSION_NAME = \"" + (vn.find() ? vn.group(1) : "1.0") + "\";\n"
        + "  /** the 16-byte AES IV of RetroClient.AES_Encrypt */\n"
        + "  public static final byte[] key = \"" + "tea-mobile-iv-16" + "\".getBytes();\n"
        + "}\n");
    // Robolectric reads this file from the test classpath to find the manifest, the resources.ap_
    // and the R package.
    Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg,
        "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
        + "android_resource_apk=" + build.resolve("resources.ap_") + "\n"
        + "android_custom_package=" + pkg + "\n");
  }

  /** type/name of every resource the -I framework defines (aapt dump resources). */
  static Set<String> frameworkResources(String aapt, String framework) throws Exception {
    // All of stdout is read before waitFor, so a full pipe cannot stall aapt. Entries look like
    // "color/black" and "attr/lStar".
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework).start();
    String out = new String(p.getInputStream().readAllBytes(), UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException("aapt dump resources " + framework);
    Set<String> names = new HashSet<>();
    Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)").matcher(out);
    while (m.find()) names.add(m.group(1));
    return names;
  }

  /**
   * Rewrites one library's res folder in place. Files are handled in sorted order, and a file is
   * written only when its text changed.
   */
  static void fixForAapt1(Path res, Set<String> fw) throws IOException {
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) {
      xmls = s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
    }
    // aapt2 <macro> definitions: collect and drop (expanded below)
    Map<String, String> macros = new HashMap<>();
    // Every macro in the library is collected before any reference is expanded. A reference in a
    // file sorted before the definition still resolves.
    for (Path f : xmls) {
      if (!f.getParent().getFileName().toString().startsWith("values")) continue;
      String s = Files.readString(f);
      Matcher m = MACRO.matcher(s);
      boolean found = false;
      while (m.find()) {
        macros.put(m.group(1), m.group(2).trim());
        found = true;
      }
      if (found) Files.writeString(f, m.replaceAll(""));
    }
    for (Path f : xmls) {
      String s = Files.readString(f);
      String orig = s;
      // Up to 5 rounds expand macros that refer to other macros. An unknown name is left as
      // written.
      for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
        s = MACRO_REF.matcher(s).replaceAll(r -> Matcher.quoteReplacement(
            macros.getOrDefault(r.group(1), r.group())));
      }
      // API 31+ framework colors (@android:color/system_accent1_600...) -> black
      s = FRAMEWORK_COLOR_REF.matcher(s).replaceAll(r -> fw.contains("color/" + r.group(1))
          ? Matcher.quoteReplacement(r.group()) : "@android:color/black");
      if (f.getParent().getFileName().toString().startsWith("values")) {
        // Example: <id name="foo"/> becomes <item type="id" name="foo"/>.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Example: <dimen name="w">50%</dimen> becomes an item with format="fraction" holding 50%.
        // Plain numbers without % are matched too.
        s = s.replaceAll("<dimen name=\"([^\"]+)\">\\s*([-0-9.]+%p?)\\s*</dimen>",
            "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // aapt1 rejects a format on an android: attr re-declared in a declare-styleable
        s = ATTR_TAG.matcher(s).replaceAll(r -> Matcher.quoteReplacement(
            r.group().contains("name=\"android:") ? r.group().replaceAll("\\s+format=\"[^\"]*\"", "") : r.group()));
        // unknown framework attrs: style items are dropped; a styleable entry becomes a local attr
        // android_X so that library code still finds R.styleable.Foo_android_X (never set → default)
        Set<String> local = new java.util.TreeSet<>();
        // Framework-known attrs stay as they are. Unknown style items are deleted, and unknown
        // attr entries are renamed to android_X.
        s = FRAMEWORK_DECL.matcher(s).replaceAll(r -> {
          if (fw.contains("attr/" + r.group(2))) return Matcher.quoteReplacement(r.group());
          if (!r.group(1).equals("attr")) return "";
          local.add(r.group(2));
          return Matcher.quoteReplacement(r.group().replace("\"android:", "\"android_"));
        });
        // The TreeSet declares each renamed attr once, in name order, before the closing tag.
        for (String a : local) {
          s = s.replace("</resources>", "    <attr name=\"android_" + a + "\" format=\"" + ANY + "\"/>\n</resources>");
        }
      } else {
        // aapt1 does not accept forward @id/ references; @+id/ declares the id if needed
        s = s.replace("\"@id/", "\"@+id/");
        // Also runs on drawables and other non-values XML, removing any android: attribute the
        // framework lacks.
        s = FRAMEWORK_XML_ATTR.matcher(s).replaceAll(r -> fw.contains("attr/" + r.group(1))
            ? Matcher.quoteReplacement(r.group()) : "");
      }
      if (!s.equals(orig)) Files.writeString(f, s);
    }
  }

  /** classes.jar and libs/*.jar of an aar, unpacked into dest. */
  static void extractClasses(Path aar, Path dest) throws IOException {
    // Aars are handled in name order. A class present in two aars ends up with the copy from the
    // later one.
    try (ZipFile zip = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(zip.entries())) {
        String n = e.getName();
        if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) continue;
        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
          for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
            // Each jar's manifest would overwrite the previous one, so it is skipped.
            if (c.isDirectory() || c.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path out = dest.resolve(c.getName()).normalize();
            if (!out.startsWith(dest)) continue;
            Files.createDirectories(out.getParent());
            // Copies only the current jar entry; the stream stops at the entry's end.
            Files.copy(jar, out, REPLACE_EXISTING);
          }
        }
      }
    }
  }

  static List<Path> aars(Path dir) throws IOException {
    // A missing folder means no aars, not an error.
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) {
      return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order deletes children before their folder, because a folder must be empty to be
      // deleted.
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}

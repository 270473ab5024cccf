/*
 * Prepares an Android build from the project root given as the first argument. main walks the main
 * and then the test library folders, sends every AAR and each JAR found inside it through unzip,
 * and runs fixValues over the res folders of main AARs. It then runs aapt once over all the res
 * folders and extra packages gathered in that loop, so aapt must come after the loop. Finally it
 * edits the generated R.java files and writes the class path lines, which happens only if aapt
 * exits with 0.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by the pom (JDK single-file launch): unzips the AARs that dependency:copy put in
 * target/libs/{main,test}, merges their classes into target/aar-classes/{main,test}, makes R and
 * target/resources.ap_ with Debian's aapt, and writes the class paths to target/classpath.properties.
 */
public class AndroidPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project root; called with no arguments, this throws
        // ArrayIndexOutOfBoundsException.
        Path base = Path.of(args[0]), target = base.resolve("target");
        StringBuilder props = new StringBuilder();
        // The app's own res folder comes first, and AAR res folders are appended in sorted file
        // order; aapt receives them as -S flags in this order.
        List<String> resDirs = new ArrayList<>(List.of(base.resolve("src/main/res").toString()));
        // A TreeSet keeps the package names sorted and drops duplicates, so two AARs that declare
        // one package give a single --extra-packages entry.
        TreeSet<String> packages = new TreeSet<>();
        for (String set : List.of("main", "test")) {
            Path classes = target.resolve("aar-classes/" + set);
            List<String> cp = new ArrayList<>();
            try (Stream<Path> libs = Files.list(target.resolve("libs/" + set))) {
                // Sorting fixes the unzip order, so when two AARs hold a class of the same name,
                // the same copy ends up in the merged folder on every run.
                for (Path lib : libs.sorted().toList()) {
                    String name = lib.getFileName().toString();
                    if (name.endsWith(".jar")) cp.add(lib.toString());
                    if (!name.endsWith(".aar")) continue;
                    // replace strips every ".aar" in the name, so core-1.0.aar unpacks to
                    // target/aar/core-1.0.
                    Path dir = target.resolve("aar/" + name.replace(".aar", ""));
                    // unzip's try-with-resources closes the ZipInputStream, which also closes this
                    // file stream.
                    unzip(Files.newInputStream(lib), dir);
                    try (Stream<Path> jars = Files.walk(dir)) {
                        for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).toList()) {
                            unzip(Files.newInputStream(jar), classes);
                        }
                    }
                    Path rTxt = dir.resolve("R.txt"), res = dir.resolve("res");
                    if (set.equals("main") && Files.exists(res)) {
                        fixValues(res);
                        resDirs.add(res.toString());
                    }
                    // An empty or missing R.txt means the AAR gives no R class to generate.
                    // Otherwise the first package="..." in its manifest becomes an extra package,
                    // and a missing AndroidManifest.xml makes readString throw.
                    if (set.equals("main") && Files.exists(rTxt) && Files.size(rTxt) > 0) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            // The merged classes folder is always the set's last entry, even when that set has no
            // AAR.
            cp.add(classes.toString());
            // The same list is written twice, joined by ':' and by ','; a.jar plus the classes
            // folder gives main.cp=a.jar:…/aar-classes/main and
            // main.list=a.jar,…/aar-classes/main.
            props.append(set).append(".cp=").append(String.join(":", cp)).append('\n');
            props.append(set).append(".list=").append(String.join(",", cp)).append('\n');
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK));
        for (String res : resDirs) cmd.addAll(List.of("-S", res));
        // If no main AAR has an R.txt, --extra-packages gets an empty string.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log, and waitFor blocks until aapt exits.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // aapt 1 doesn't know android:lStar (API 31), which androidx.core reads through R.
        try (Stream<Path> rs = Files.walk(gen)) {
            for (Path r : rs.filter(p -> p.getFileName().toString().equals("R.java")).toList()) {
                String text = Files.readString(r);
                // Only the first match in each file is used. For example,
                // ColorStateListItem_lStar=3 gains a next line ColorStateListItem_android_lStar=3,
                // an alias with the same styleable index.
                Matcher m = Pattern.compile("public static final int ColorStateListItem_lStar=(\\d+);").matcher(text);
                if (m.find()) {
                    Files.writeString(r, text.replace(m.group(), m.group()
                            + "\n        public static final int ColorStateListItem_android_lStar=" + m.group(1) + ";"));
                }
            }
        }
        Files.writeString(target.resolve("classpath.properties"), props.toString());
    }

    /** aapt 1 rejects the short id form and the API 31 lStar attribute in some AARs' values. */
    static void fixValues(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            // Matches files directly inside folders such as values or values-v21.
            for (Path xml : files.filter(p -> p.getParent().getFileName().toString().startsWith("values")).toList()) {
                String text = Files.readString(xml);
                // <id name="foo"/> becomes <item type="id" name="foo"/>, and a bare lStar attr
                // declaration is removed; only the self-closing forms are matched.
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                if (!fixed.equals(text)) Files.writeString(xml, fixed);
            }
        }
    }

    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                // An entry that normalizes to a path outside 'to', such as ../x, is skipped.
                // Directory entries are also skipped, because each file's parent folders are
                // created just before the file is written.
                if (e.isDirectory() || !out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry, since the zip stream ends at that entry's end,
                // and replaces any file already at that path.
                Files.copy(zip, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}

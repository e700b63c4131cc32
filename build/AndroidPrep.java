// Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the androidx AARs that
// copy-dependencies put in target/aars, makes R with Debian's aapt and writes Robolectric's config.
// Arguments: project folder, aapt command, framework-res.apk.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Each -S folder and --extra-packages entry follows the sorted AAR order, so every run hands aapt
 * the same command.
 */
public class AndroidPrep {
    public static void main(String[] args) throws Exception {
        // args[0] is made absolute so every path written into the aapt command and the test config
        // is absolute.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target");
        // The command grows as AARs are found and runs once at the end. Known aapt flags: -f
        // overwrites output, -m puts R.java into package folders under -J, and -I names the
        // framework APK.
        List<String> cmd = new ArrayList<>(List.of(args[1], "package", "-f", "-m", "--auto-add-overlay",
                "-M", base + "/src/main/AndroidManifest.xml", "-I", args[2], "-S", base + "/src/main/res"));
        List<String> packages = new ArrayList<>();
        // The sorted listing keeps the order of -S folders and packages the same on every build.
        for (Path aar : list(target.resolve("aars"))) {
            String name = aar.getFileName().toString().replace(".aar", "");
            Path dir = target.resolve("aar/" + name);
            unzip(aar, dir, null);
            // classes.jar and any libs jars all unpack into one classes folder, later entries
            // overwriting earlier ones; each jar's MANIFEST.MF is left out.
            unzip(dir.resolve("classes.jar"), target.resolve("classes"), "META-INF/MANIFEST.MF");
            for (Path jar : list(dir.resolve("libs"))) unzip(jar, target.resolve("classes"), "META-INF/MANIFEST.MF");
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            // Each library package goes to --extra-packages, so aapt also writes an R class in
            // that package. An AAR manifest with no package attribute adds nothing.
            if (m.find()) packages.add(m.group(1));
            if (Files.isDirectory(dir.resolve("res"))) {
                try (var files = Files.walk(dir.resolve("res"))) {
                    // Only .xml files directly inside a folder whose name starts with "values"
                    // qualify, such as values/ or values-v21/.
                    for (Path xml : (Iterable<Path>) files.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                            && p.toString().endsWith(".xml"))::iterator) {
                        String text = Files.readString(xml);
                        // For example, <id name="foo"/> becomes <item type="id" name="foo"/>, and
                        // an empty <attr name="android:lStar"/> is dropped. A file is rewritten
                        // only when one of these changed it.
                        String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                        if (!fixed.equals(text)) Files.writeString(xml, fixed);
                    }
                }
                cmd.addAll(List.of("-S", dir.resolve("res").toString()));
            }
        }
        // Test AARs only add classes to test-classes. Their resources are not passed to aapt.
        for (Path aar : list(target.resolve("aars-test"))) {
            Path dir = target.resolve("aar-test/" + aar.getFileName());
            unzip(aar, dir, null);
            unzip(dir.resolve("classes.jar"), target.resolve("test-classes"), "META-INF/MANIFEST.MF");
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base + "/src/main/assets"));
        Files.createDirectories(target.resolve("generated-sources/r"));
        cmd.addAll(List.of("-J", target + "/generated-sources/r", "-F", target + "/resources.ap_",
                "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero aapt exit stops the build, and the message shows the full command.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(base.resolve("src/main/AndroidManifest.xml")));
        m.find();
        // Robolectric reads this file from the test classpath. It points at the app manifest, the
        // resources.ap_ aapt just wrote, and the manifest's package name.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base + "/src/main/AndroidManifest.xml\n"
                + "android_resource_apk=" + target + "/resources.ap_\nandroid_custom_package=" + m.group(1) + "\n");
    }

    /**
     * A missing folder gives an empty list, so absent aars, aars-test or libs folders are skipped
     * quietly.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.list(dir)) { return s.sorted().toList(); }
    }

    /**
     * A missing archive is a no-op, which covers AARs without classes.jar. Directory entries, the
     * entry named by skip, and any entry whose normalized path falls outside the destination are
     * passed over. Files overwrite existing ones and keep the archive's timestamps.
     */
    static void unzip(Path zip, Path to, String skip) throws IOException {
        if (!Files.exists(zip)) return;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory() || e.getName().equals(skip) || !out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                if (e.getLastModifiedTime() != null) Files.setLastModifiedTime(out, e.getLastModifiedTime());
            }
        }
    }
}

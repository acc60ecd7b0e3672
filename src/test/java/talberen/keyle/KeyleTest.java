/*
 * Builds a provisioning profile, an entitlements plist and a one-entry IPA in a temporary folder
 * once per class. Each keyle command then runs through the Keyle main class in a separate java
 * process, and the test checks the exit status and the printed text together. The keyle helper
 * joins these two into one string, status first, so a single startsWith or equals checks both. The
 * resign and instrument tests write new IPAs, which the info and entitlements commands then read
 * back.
 */
package talberen.keyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs keyle as the command line does, in its own JVM, on an IPA and a profile made here.
 */
public class KeyleTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The profile's UUID. Commands take it as -profile, and list-provisions and info print it
     * back.
     */
    static final String UUID = "11111111-2222-3333-4444-555555555555";
    static File dir;
    static String ipa;

    /**
     * Wraps dict entries in a minimal XML property list. The body must already be key and value
     * elements.
     */
    static String plist(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + body + "</dict></plist>";
    }

    @BeforeClass
    public static void makeFiles() throws Exception {
        dir = tmp.getRoot();
        // This is the folder that the child process is pointed at through -Dios.profiles.dir.
        new File(dir, "profiles").mkdir();
        // The profile is encoded as ISO-8859-1, so each char becomes exactly one byte. The XML
        // plist sits between leading bytes and a trailer, so the reader has to find the plist
        // inside the file instead of parsing the whole file as XML.
        Files.write(new File(dir, "profiles/p.mobileprovision").toPath(), ("\u0030\u0082envelope" + plist("<key>UUID</key><string>" + UUID
                + "</string><key>Name</key><string>Dev Profile</string><key>TeamName</key><string>Team</string>"
                + "<key>ExpirationDate</key><date>2027-06-30T00:00:00Z</date>"
                + "<key>Entitlements</key><dict><key>get-task-allow</key><true/></dict>") + "trailer").getBytes(StandardCharsets.ISO_8859_1));
        Files.write(new File(dir, "ent.plist").toPath(), plist("<key>aps-environment</key><string>development</string>").getBytes());
        ipa = new File(dir, "app.ipa").getPath();
        // The IPA holds only Payload/Demo.app/Info.plist, which carries the bundle identifier and
        // name that info later prints.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ipa))) {
            out.putNextEntry(new ZipEntry("Payload/Demo.app/Info.plist"));
            out.write(plist("<key>CFBundleIdentifier</key><string>com.example.demo</string><key>CFBundleName</key><string>Demo</string>").getBytes());
        }
    }

    /** Returns the exit status followed by what keyle printed. */
    static String keyle(String... args) throws Exception {
        // The command is laid out as: the running JVM's java binary, -cp with the test's own class
        // path, two -D properties pointing the data and profiles folders into the temporary
        // folder, and the main class. These are the six head entries, followed by the caller's
        // arguments.
        String[] command = new String[6 + args.length];
        String[] head = {System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dtalberen.data.dir=" + dir + "/data", "-Dios.profiles.dir=" + dir + "/profiles", Keyle.class.getName()};
        System.arraycopy(head, 0, command, 0, 6);
        System.arraycopy(args, 0, command, 6, args.length);
        // Standard error is merged into the output, so error messages appear in the returned text.
        // The working directory is the temporary folder, so relative paths such as a.plist in the
        // compare test resolve there.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot stall on a full pipe. For
        // example, exit 0 with output "1.0\n" gives "0 1.0\n", which the version test trims.
        String output = new String(process.getInputStream().readAllBytes());
        return process.waitFor() + " " + output;
    }

    @Test
    public void helpAndVersion() throws Exception {
        assertTrue(keyle("help").matches("(?s)0 \\s*------ keyle 1.0 ------.*usage: list-provisions.*"));
        assertEquals("0 1.0", keyle("version").trim());
    }

    @Test
    public void listProvisions() throws Exception {
        assertTrue(keyle("list-provisions").startsWith("0 " + UUID + "\tDev Profile\tTeam\texpires 2027-06-30"));
    }

    @Test
    public void resignThenInfoAndEntitlements() throws Exception {
        String out = dir + "/resigned.ipa";
        // Resigning has to add the embedded profile and a _CodeSignature/CodeResources entry
        // inside the app folder.
        assertTrue(keyle("resign", "-app", ipa, "-profile", UUID, "-outIPA", out).startsWith("0 "));
        try (ZipFile zip = new ZipFile(out)) {
            assertTrue(zip.getEntry("Payload/Demo.app/embedded.mobileprovision") != null);
            assertTrue(zip.getEntry("Payload/Demo.app/_CodeSignature/CodeResources") != null);
        }
        String info = keyle("info", "-app", out);
        assertTrue(info, info.startsWith("0 Name: Demo\nBundle identifier: com.example.demo"));
        assertTrue(info.contains("Provisioning profile: " + UUID));
        assertTrue(keyle("entitlements", "-app", out).contains("<key>get-task-allow</key>"));
    }

    @Test
    public void instrumentBasicWithEntitlementsFile() throws Exception {
        String out = dir + "/instrumented.ipa";
        // The check requires aps-environment to be present and get-task-allow to be absent. That
        // means the given entitlements file replaces the profile's entitlements rather than being
        // merged with them.
        assertTrue(keyle("instrument", "-app", ipa, "-profile", UUID, "-outIPA", out, "-basic", "-entitlements", dir + "/ent.plist").startsWith("0 "));
        assertTrue(keyle("info", "-app", out).contains("Instrumentation: basic"));
        String entitlements = keyle("entitlements", "-app", out);
        assertTrue(entitlements.contains("aps-environment") && !entitlements.contains("get-task-allow"));
    }

    @Test
    public void compareListsDifferingKeys() throws Exception {
        Files.write(new File(dir, "a.plist").toPath(), plist("<key>same</key><string>x</string><key>k</key><string>1</string>").getBytes());
        Files.write(new File(dir, "b.plist").toPath(), plist("<key>same</key><string>x</string><key>k</key><string>2</string><key>n</key><true/>").getBytes());
        // Only keys whose values differ are listed, as "key: first | second". A key that one file
        // lacks shows "(missing)", and the equal key "same" is left out.
        assertEquals("0 compare result: \n\nk: 1 | 2\nn: (missing) | true\n", keyle("compare", "-plist1", "a.plist", "-plist2", "b.plist"));
    }

    @Test
    public void exitStatuses() throws Exception {
        // The expected statuses are 255 for an unknown or absent command, 254 for failures in
        // argument or input checks, and 252 when resign cannot use the named profile.
        assertTrue(keyle("bogus").startsWith("255 Error: invalid command."));
        assertTrue(keyle().startsWith("255 "));
        assertTrue(keyle("info").startsWith("254 -- Error: Failed to get app info"));
        assertTrue(keyle("info", "-app", "missing.ipa").contains("ipa file not exists"));
        assertTrue(keyle("entitlements", "-app", dir + "/ent.plist").contains("seems not a valid ipa file"));
        assertTrue(keyle("resign", "-app", ipa, "-profile", UUID, "-outIPA", dir + "/o.ipa", "-t", "0").startsWith("254 "));
        assertTrue(keyle("resign", "-app", ipa, "-profile", "unknown", "-outIPA", dir + "/o.ipa").startsWith("252 -- Error: Resign Failed !"));
    }

    @Test
    public void theOutputCheckKeepsAFileAlreadyThere() throws Exception {
        File kept = new File(dir, "kept.ipa");
        Files.write(kept.toPath(), "kept".getBytes());
        // The run fails with status 254, and the existing file at the output path must keep its
        // content rather than being overwritten.
        assertTrue(keyle("resign", "-app", ipa, "-profile", UUID, "-outIPA", kept.getPath(), "-t", "0").startsWith("254 "));
        assertEquals("kept", Files.readString(kept.toPath()));
    }

    @Test
    public void utf16EntitlementsAreRefused() throws Exception {
        // Writing the plist as UTF-16LE makes resign reject the entitlements with status 254 and a
        // message asking for UTF-8.
        Files.write(new File(dir, "utf16.plist").toPath(), plist("").getBytes(StandardCharsets.UTF_16LE));
        String result = keyle("resign", "-app", ipa, "-profile", UUID, "-outIPA", dir + "/o.ipa", "-entitlements", dir + "/utf16.plist");
        assertTrue(result, result.startsWith("254 ") && result.contains("must be UTF-8 encoded"));
    }
}

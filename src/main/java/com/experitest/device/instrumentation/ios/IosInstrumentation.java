package com.experitest.device.instrumentation.ios;

import com.dd.plist.NSArray;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.experitest.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * IPA, provisioning profile and plist work for iOS applications. The first argument names the
 * operation, the others are its positional arguments; a failure is thrown with its message.
 */
public class IosInstrumentation {
    private static Logger _log = Logger.getLogger(IosInstrumentation.class);

    /**
     * SneakyThrows lets the checked exceptions of the operations leave main without a throws
     * clause, so a failure ends the run with its message.
     */
    @SneakyThrows
    public static void main(String[] args) {
        switch (args[0]) {
            // For instrument, args[1] is the input ipa, args[2] the output ipa, args[3] the
            // profile UUID and args[6] the entitlements file; args[5] equal to "true" in any case
            // records the basic level, and anything else records full.
            case "instrument":
                resign(new File(args[1]), new File(args[2]), args[3], args[6], Boolean.parseBoolean(args[5]) ? "basic" : "full");
                break;
            // resign-app takes its entitlements file from args[5] and records no instrumentation
            // level.
            case "resign-app":
                resign(new File(args[1]), new File(args[2]), args[3], args[5], null);
                break;
            case "compare":
                compare(new File(args[1]), new File(args[2]));
                break;
            case "list-provisions":
                listProfiles();
                break;
            case "info":
                printInfo(new File(args[1]));
                break;
            case "entitlements":
                printEntitlements(new File(args[1]));
                break;
            default:
                throw new IllegalArgumentException("Unknown operation: " + args[0]);
        }
    }

    /**
     * The folder of the installed provisioning profiles: the setting "ios.profiles.dir", else
     * the one Xcode uses under the user's home.
     */
    public static File getProfilesDirectory() {
        String dir = AppConfig.getProperty("ios.profiles.dir");
        // An empty setting counts as unset, just as one absent from both the app properties and
        // the system properties does.
        if (dir == null || dir.isEmpty()) {
            dir = System.getProperty("user.home") + "/Library/MobileDevice/Provisioning Profiles";
        }
        return new File(dir);
    }

    /**
     * A profile is a signed envelope around an XML plist; the plist is read from between its
     * header and its closing tag.
     */
    public static NSDictionary readProfile(File file) throws Exception {
        // ISO-8859-1 maps each byte to one char and back unchanged, so the indexes below match
        // byte offsets and getBytes gives back the original plist bytes from inside the signed
        // envelope.
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        int start = content.indexOf("<?xml");
        int end = content.indexOf("</plist>");
        // Fails when either marker is missing or when the closing tag comes before the header.
        if (start < 0 || end < start) {
            throw new IOException("Not a provisioning profile: " + file);
        }
        // The end index is moved past the eight characters of "</plist>" so that the closing tag
        // is kept.
        return (NSDictionary) PropertyListParser.parse(content.substring(start, end + "</plist>".length()).getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String describeProfile(NSDictionary profile) {
        NSArray team = (NSArray) profile.get("TeamIdentifier");
        // A profile without an expiration date gets an empty expiry instead of failing.
        String expiry = profile.get("ExpirationDate") == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(((NSDate) profile.get("ExpirationDate")).getDate());
        // One tab-separated line: the UUID, the name, the team name with the first team identifier
        // in parentheses when there is one, and the expiry as yyyy-MM-dd.
        return profile.get("UUID") + "\t" + profile.get("Name") + "\t" + profile.get("TeamName")
                + (team == null || team.count() == 0 ? "" : " (" + team.objectAtIndex(0) + ")") + "\texpires " + expiry;
    }

    private static void listProfiles() throws Exception {
        File[] files = getProfilesDirectory().listFiles((dir, name) -> name.endsWith(".mobileprovision"));
        // listFiles gives null when the folder does not exist, so that case is reported in the
        // same way as an empty folder.
        if (files == null || files.length == 0) {
            System.out.println("No provisioning profiles in " + getProfilesDirectory());
            return;
        }
        // Sorting by path gives a stable listing order.
        Arrays.sort(files);
        for (File file : files) {
            System.out.println(describeProfile(readProfile(file)));
        }
    }

    private static File findProfile(String uuid) throws Exception {
        File[] files = getProfilesDirectory().listFiles((dir, name) -> name.endsWith(".mobileprovision"));
        // A missing folder is searched as if empty and so ends in the not-found error.
        for (File file : files == null ? new File[0] : files) {
            // The UUID match ignores case; a file that is not a valid profile makes readProfile
            // throw, which stops the search.
            if (uuid.equalsIgnoreCase(readProfile(file).get("UUID").toString())) {
                return file;
            }
        }
        throw new IOException("No provisioning profile with UUID " + uuid + " in " + getProfilesDirectory());
    }

    /**
     * Writes outIpa: the application with the profile embedded, the entitlements (the given
     * file, else the profile's) applied, the instrumentation level recorded when one is given,
     * and the bundle signed.
     */
    private static void resign(File ipa, File outIpa, String uuid, String entitlementsPath, String instrumentation) throws Exception {
        // The profile is found before a temporary folder is made, so an unknown UUID fails before
        // anything is unpacked.
        File profileFile = findProfile(uuid);
        NSDictionary profile = readProfile(profileFile);
        Path work = Files.createTempDirectory("ipa");
        try {
            unzip(ipa, work.toFile());
            File app = findApp(work.toFile());
            // The profile goes into the bundle as embedded.mobileprovision, replacing any earlier
            // one, before signing.
            Files.copy(profileFile.toPath(), new File(app, "embedded.mobileprovision").toPath(), StandardCopyOption.REPLACE_EXISTING);
            // An entitlements file given on the command line wins over the entitlements in the
            // profile.
            NSDictionary entitlements = entitlementsPath != null
                    ? (NSDictionary) PropertyListParser.parse(new File(entitlementsPath))
                    : (NSDictionary) profile.get("Entitlements");
            // Info.plist is rewritten as XML with the level before signing, so the change is
            // already in the bundle when CodeSign.sign runs.
            if (instrumentation != null) {
                File infoFile = new File(app, "Info.plist");
                NSDictionary info = (NSDictionary) PropertyListParser.parse(infoFile);
                info.put("InstrumentationLevel", instrumentation);
                PropertyListParser.saveAsXML(info, infoFile);
            }
            CodeSign.sign(app, entitlements);
            // The whole work folder is zipped, so the output keeps Payload and any other top-level
            // entries of the input.
            zip(work.toFile(), outIpa);
        } finally {
            // The temporary folder is removed whether or not signing succeeded; the messages below
            // appear only after a successful write.
            FileUtils.deleteQuietly(work.toFile());
        }
        _log.info("Signed " + ipa + " with profile " + profile.get("Name"));
        System.out.println(outIpa + " signed with profile " + profile.get("Name") + " (" + uuid + ")");
    }

    private static void compare(File file1, File file2) throws Exception {
        NSDictionary plist1 = (NSDictionary) PropertyListParser.parse(file1);
        NSDictionary plist2 = (NSDictionary) PropertyListParser.parse(file2);
        // The TreeSet joins both key sets in sorted order, so a key held by only one plist is
        // checked too.
        TreeSet<String> keys = new TreeSet<>(plist1.keySet());
        keys.addAll(plist2.keySet());
        for (String key : keys) {
            // Keys are compared with the plist objects' equals; only the keys that differ are
            // printed, as key: first | second.
            if (!Objects.equals(plist1.get(key), plist2.get(key))) {
                System.out.println(key + ": " + valueText(plist1.get(key)) + " | " + valueText(plist2.get(key)));
            }
        }
    }

    private static String valueText(NSObject value) {
        if (value == null) {
            return "(missing)";
        }
        Object object = value.toJavaObject();
        // toJavaObject turns a plist array into an Object array, and deepToString prints its
        // contents, nested arrays included.
        return object instanceof Object[] ? Arrays.deepToString((Object[]) object) : String.valueOf(object);
    }

    private static void printInfo(File ipa) throws Exception {
        withApp(ipa, app -> {
            NSDictionary info = (NSDictionary) PropertyListParser.parse(new File(app, "Info.plist"));
            // The display name is preferred, and CFBundleName is the fallback.
            NSObject name = info.containsKey("CFBundleDisplayName") ? info.get("CFBundleDisplayName") : info.get("CFBundleName");
            System.out.println("Name: " + name);
            System.out.println("Bundle identifier: " + info.get("CFBundleIdentifier"));
            System.out.println("Version: " + info.get("CFBundleShortVersionString") + " (" + info.get("CFBundleVersion") + ")");
            System.out.println("Minimum iOS version: " + info.get("MinimumOSVersion"));
            File profile = new File(app, "embedded.mobileprovision");
            // The profile and instrumentation lines are printed only when the bundle has them; the
            // level is the one resign records.
            if (profile.isFile()) {
                System.out.println("Provisioning profile: " + describeProfile(readProfile(profile)));
            }
            if (info.containsKey("InstrumentationLevel")) {
                System.out.println("Instrumentation: " + info.get("InstrumentationLevel"));
            }
        });
    }

    /**
     * The entitlements the bundle was signed with, else those of its embedded profile.
     */
    private static void printEntitlements(File ipa) throws Exception {
        withApp(ipa, app -> {
            NSDictionary entitlements = CodeSign.readEntitlements(app);
            File profile = new File(app, "embedded.mobileprovision");
            // A null result from readEntitlements is taken to mean that there are no signed
            // entitlements.
            if (entitlements == null && profile.isFile()) {
                entitlements = (NSDictionary) readProfile(profile).get("Entitlements");
            }
            if (entitlements == null) {
                throw new IOException("The application has no entitlements");
            }
            System.out.println(entitlements.toXMLPropertyList());
        });
    }

    /**
     * Unlike Consumer, this lets the task body throw checked exceptions, which withApp passes on.
     */
    private interface AppTask {
        void run(File app) throws Exception;
    }

    /**
     * Unpacks into a new temporary folder, runs the task on the bundle and deletes the folder even
     * when the task throws.
     */
    private static void withApp(File ipa, AppTask task) throws Exception {
        Path work = Files.createTempDirectory("ipa");
        try {
            unzip(ipa, work.toFile());
            task.run(findApp(work.toFile()));
        } finally {
            FileUtils.deleteQuietly(work.toFile());
        }
    }

    private static File findApp(File root) throws IOException {
        File[] apps = new File(root, "Payload").listFiles(f -> f.isDirectory() && f.getName().endsWith(".app"));
        if (apps == null || apps.length == 0) {
            throw new IOException("No Payload/*.app in the ipa");
        }
        // With several bundles, the first in listFiles order is used, and the platform does not
        // fix that order.
        return apps[0];
    }

    private static void unzip(File zip, File target) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are made for each file because an archive need not hold
                    // entries for its directories.
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void zip(File root, File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)); Stream<Path> paths = Files.walk(root.toPath())) {
            // Sorted order puts each folder before its contents, since a parent path is a prefix
            // of its children's paths.
            for (Path path : (Iterable<Path>) paths.sorted()::iterator) {
                // Entry names are relative to the root and use forward slashes, as zip names do;
                // the root itself gives an empty name and is skipped.
                String name = root.toPath().relativize(path).toString().replace(File.separatorChar, '/');
                if (name.isEmpty()) {
                    continue;
                }
                if (Files.isDirectory(path)) {
                    // A trailing slash marks a directory entry.
                    out.putNextEntry(new ZipEntry(name + "/"));
                } else {
                    out.putNextEntry(new ZipEntry(name));
                    try (InputStream in = Files.newInputStream(path)) {
                        in.transferTo(out);
                    }
                }
                out.closeEntry();
            }
        }
    }
}

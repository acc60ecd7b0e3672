package com.experitest.device.instrumentation.ios;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.stream.Stream;

/**
 * Stand-in for Apple's code-signing tool (codesign with a keychain identity), which only a Mac
 * has. It seals the bundle the way codesign lays it out: _CodeSignature/CodeResources with the
 * SHA-256 digest of every file, and the entitlements the bundle is signed with beside them.
 */
class CodeSign {
    private static final String ENTITLEMENTS = "archived-expanded-entitlements.xcent";

    static void sign(File app, NSDictionary entitlements) throws IOException, NoSuchAlgorithmException {
        if (entitlements != null) {
            PropertyListParser.saveAsXML(entitlements, new File(app, ENTITLEMENTS));
        }
        NSDictionary files = new NSDictionary();
        try (Stream<Path> paths = Files.walk(app.toPath())) {
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                String name = app.toPath().relativize(path).toString().replace(File.separatorChar, '/');
                if (!name.startsWith("_CodeSignature/")) {
                    files.put(name, new NSData(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(path))));
                }
            }
        }
        NSDictionary resources = new NSDictionary();
        resources.put("files2", files);
        File signature = new File(app, "_CodeSignature");
        signature.mkdirs();
        PropertyListParser.saveAsXML(resources, new File(signature, "CodeResources"));
    }

    static NSDictionary readEntitlements(File app) throws Exception {
        File file = new File(app, ENTITLEMENTS);
        return file.isFile() ? (NSDictionary) PropertyListParser.parse(file) : null;
    }
}

/*
 * Lists the capability names known to the code generators, each pairing the capability string with
 * the constant expression to emit for it in Java and in .NET code, and with an optional
 * explanatory comment. A flavor is null where no constant exists for it, and keys made with the
 * three-argument constructor carry an empty comment.
 */
package talberen.scriptbuilder.codegen;

import java.util.Optional;

public enum CapabilityKey {

    REPORT_DIRECTORY("reportDirectory", null, null),
    REPORT_FORMAT("reportFormat", null, null),
    TEST_NAME("testName", null, null),
    /**
     * USERNAME and ACCESS_KEY share the same text that gridServer writes into generated code when
     * no cloud server is connected.
     */
    USERNAME("username", null, null, "In order to use the grid code generation, you need to be connected to the cloud"),
    PASSWORD("password", null, null),
    PROJECT_NAME("projectName", null, null, "In case your user is assign to more then single project"),
    ACCESS_KEY("accessKey", null, null, "In order to use the grid code generation, you need to be connected to the cloud"),
    UDID("udid", "MobileCapabilityType.UDID", "MobileCapabilityType.Udid"),
    CHROME("chrome", "MobileBrowserType.CHROMIUM", "MobileBrowserType.Chrome"),
    SAFARI("safari", "MobileBrowserType.SAFARI", "MobileBrowserType.Safari"),
    APP("app", "MobileCapabilityType.APP", "MobileCapabilityType.App"),
    APP_PACKAGE("appPackage", "AndroidMobileCapabilityType.APP_PACKAGE", "AndroidMobileCapabilityType.AppPackage"),
    APP_ACTIVITY("appActivity", "AndroidMobileCapabilityType.APP_ACTIVITY", "AndroidMobileCapabilityType.AppActivity"),
    BUNDLE_ID("bundleId", "IOSMobileCapabilityType.BUNDLE_ID", "IOSMobileCapabilityType.BundleId"),
    APP_VERSION("appVersion", null, null),
    /**
     * This key has a Java constant but a null .NET flavor.
     */
    NO_REST("noReset", "MobileCapabilityType.NO_RESET", null),
    INSTRUMENT_APP("instrumentApp", null, null),
    PLATFORM_NAME("platformName", null, null),
    BROWSER_NAME("browserName", null, null);

    private String prop;

    private String javaFlavor;

    private String dotNetFlavor;

    /**
     * Held as an Optional so callers test for presence rather than null.
     */
    public final Optional<String> comment;

    CapabilityKey(String capPropertyName, String javaProperty, String dotNetProperty) {
        // The null comment passed here becomes Optional.empty() through ofNullable.
        this(capPropertyName, javaProperty, dotNetProperty, null);
    }

    CapabilityKey(String capPropertyName, String javaProperty, String dotNetProperty, String commentText) {
        this.prop = capPropertyName;
        this.javaFlavor = javaProperty;
        this.dotNetFlavor = dotNetProperty;
        this.comment = Optional.ofNullable(commentText);
    }

    public String getValue() {
        return this.prop;
    }

    /**
     * Both flavor getters can return null; for REPORT_DIRECTORY both are null, so callers must
     * check before emitting a constant.
     */
    public String getJavaFlavor() {
        return javaFlavor;
    }

    public String getDotNetFlavor() {
        return dotNetFlavor;
    }
}

package com.experitest.licenseutil;

import com.experitest.config.AppConfig;
import com.experitest.env.AppPaths;
import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.image.agent.cloudserver.CloudServerUtils;
import com.experitest.talberen.model.SettingKey;
import com.experitest.talberen.model.Settings;
import com.experitest.utils.Messages;

import talberen.license.wizard.LicenseWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Decides whether the program is licensed. The CURRENT_LICENSE setting names the licence type,
 * the type names the source to ask, and only a licence that source grants counts. The decision is
 * taken once per run; a changed setting takes effect through restart().
 */
public class LicenseManager {
    private static Logger _log = Logger.getLogger(LicenseManager.class);
    private static final LicenseManager instance = new LicenseManager();
    static final String FLOATING_HOST = "remote.license.manager";

    private LicenseType type;
    /** The details of the granted licence; null when the source refused. */
    private Properties license;
    private String status;

    public static LicenseManager getInstance() {
        return instance;
    }

    /**
     * Asks the source of the current licence type for a licence; a refusal becomes the status.
     */
    synchronized void decide() {
        String current = Settings.getInstance().getValue(SettingKey.CURRENT_LICENSE);
        type = Arrays.stream(LicenseType.values()).filter(t -> t.name().equalsIgnoreCase(current)).findFirst().orElse(LicenseType.NO_LICENSE);
        try {
            license = switch (type) {
                case FLOATING -> LicenseSources.floating(Settings.getInstance().getProperty(FLOATING_HOST));
                case SEAT -> LicenseSources.nodeLocked(getLicenseFile());
                case TRIAL -> LicenseSources.trial();
                case CLOUD -> CloudServerManager.getInstance().requestLicense(Integer.parseInt(Settings.getInstance().getValue(SettingKey.CLOUD_LICENSE_DEVELOPMENTS)));
                default -> throw new Exception(Messages.getString("license.none"));
            };
            status = Messages.getString("license.status.licensed", type.name());
        } catch (Exception e) {
            license = null;
            status = Messages.getString("license.status.notLicensed", e.getMessage());
        }
        _log.info("License " + type + ": " + status);
    }

    private synchronized Properties license() {
        if (status == null) {
            decide();
        }
        return license;
    }

    /**
     * The node-locked licence file, where the import of a .v2c file installs it.
     */
    static File getLicenseFile() {
        return new File(new File(AppPaths.getDataDirectory(), "license"), "license.lic");
    }

    public boolean isLicensed() {
        return license() != null;
    }

    public boolean isCloudLicense() {
        license();
        return type == LicenseType.CLOUD;
    }

    /**
     * An evaluation licence is the limited one.
     */
    public boolean isLimited() {
        return isLicensed() && type == LicenseType.TRIAL;
    }

    public Set<LicenseProduct> getLicensedProducts() {
        Set<LicenseProduct> products = EnumSet.noneOf(LicenseProduct.class);
        list("products").forEach(name -> products.add(LicenseProduct.valueOf(name)));
        return products;
    }

    public Set<String> getLicensedFeatures() {
        return new HashSet<>(list("features"));
    }

    public int getLicensedAgentCount() {
        Properties granted = license();
        return granted == null ? 0 : Integer.parseInt(granted.getProperty("agents", "0"));
    }

    /**
     * The products an agent slot may use: every licensed product, for slots within the agent count.
     */
    public Set<LicenseProduct> getLicenseTypes(int slot) {
        return slot < getLicensedAgentCount() ? getLicensedProducts() : EnumSet.noneOf(LicenseProduct.class);
    }

    /**
     * A fresh count per product of the licences held on this machine (node-locked or evaluation),
     * one for each licensed agent.
     */
    public Map<LicenseProduct, Integer> getLocalLicenses() {
        Map<LicenseProduct, Integer> local = new EnumMap<>(LicenseProduct.class);
        if (type == LicenseType.SEAT || type == LicenseType.TRIAL) {
            getLicensedProducts().forEach(product -> local.put(product, getLicensedAgentCount()));
        }
        return local;
    }

    private List<String> list(String key) {
        Properties granted = license();
        String value = granted == null ? "" : granted.getProperty(key, "");
        return value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split(","));
    }

    /**
     * Opens the licence wizard on the current licence: its details and the decision's status.
     */
    public void showLicenseInformation(boolean restart) {
        Properties prop = new Properties();
        Properties granted = license();
        if (granted != null) {
            prop.putAll(granted);
        }
        prop.setProperty(Messages.getString("licenseInformation.Type"), type.name());
        String source = switch (type) {
            case FLOATING -> Settings.getInstance().getProperty(FLOATING_HOST);
            case SEAT -> getLicenseFile().getPath();
            case CLOUD -> Objects.toString(new CloudServerUtils().getDefaultCloudServer(), null);
            default -> null;
        };
        if (source != null) {
            prop.setProperty(Messages.getString("licenseInformation.Source"), source);
        }
        prop.setProperty(Messages.getString("licenseInformation.Version"), AppConfig.getVersion());
        new LicenseWizard(prop, status, restart).showIt();
    }

    /**
     * The licence is decided once per run, so a new licence setting needs a new run: the same
     * command is started again and this JVM ends, taking any open wizard with it.
     */
    public void restart() {
        ProcessHandle.Info info = ProcessHandle.current().info();
        try {
            List<String> command = new ArrayList<>();
            command.add(info.command().orElseThrow());
            command.addAll(Arrays.asList(info.arguments().orElse(new String[0])));
            new ProcessBuilder(command).inheritIO().start();
        } catch (Exception e) {
            _log.error("Cannot start the program again", e);
        }
        System.exit(0);
    }

    /**
     * Whether the licence allows cloud servers other than the public one.
     */
    public boolean isPrivateCloudEnabled() {
        return getLicensedFeatures().contains("PRIVATE_CLOUD");
    }

    /**
     * The cloud login the start asked for has closed: with a session, the licence is decided again.
     */
    public synchronized void handleCloudLogin() {
        if (CloudServerManager.getInstance().isConnectedToCloudServer()) {
            decide();
        }
    }

    /**
     * A cloud licence holds only with a cloud login: once the user closes the login without one,
     * the status says so.
     */
    public synchronized void handleCloudLoginCancelled() {
        if (isCloudLicense()) {
            status = Messages.getString("license.cloud.loginCancelled");
            _log.warn(status);
        }
    }
}

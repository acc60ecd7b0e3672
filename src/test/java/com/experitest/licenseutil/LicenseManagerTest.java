/*
 * Sets up a temp data directory with a floating host, a licence file listing two products and a
 * saved cloud login. It then switches the current-licence setting through every LicenseType and
 * lets the manager decide each time, checking the result after every decision.
 */
package com.experitest.licenseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.talberen.CloudServerData;
import com.experitest.talberen.model.SettingKey;
import com.experitest.talberen.model.Settings;
import com.experitest.utils.EncryptUtils;

import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseManagerTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every licence type's source refuses, even with a server host, a licence file and a cloud
     * login in place, so the program is never licensed and gets no products, features or agents.
     */
    @Test
    public void neverLicensedWithTheStandIns() throws Exception {
        // Set before Settings.init and before the licence-file lookups that follow.
        System.setProperty("talberen.data.dir", tmp.getRoot().getPath());
        Settings.init("seetest");
        Settings.getInstance().setProperty(LicenseManager.FLOATING_HOST, "localhost");
        LicenseManager.getLicenseFile().getParentFile().mkdirs();
        Files.write(LicenseManager.getLicenseFile().toPath(), "products=ANDROID,IPHONE".getBytes());
        CloudServerData login = new CloudServerData();
        login.setHost("localhost");
        login.setPort(8090);
        login.setUserName("tester");
        // The auth is stored encrypted, in the same form the login tests decrypt later.
        login.setAuth(EncryptUtils.encrypt("test123", "<encryption-key>"));
        CloudServerManager.getInstance().saveCloudServer(login);

        LicenseManager manager = LicenseManager.getInstance();
        for (LicenseType type : LicenseType.values()) {
            // The setting holds the enum name in lower case; for example, CLOUD is stored as
            // cloud.
            Settings.getInstance().setValue(SettingKey.CURRENT_LICENSE, type.name().toLowerCase());
            manager.decide();
            assertFalse(type.name(), manager.isLicensed());
            // Only the CLOUD type reports a cloud licence, even though it grants nothing.
            assertEquals(type == LicenseType.CLOUD, manager.isCloudLicense());
            assertTrue(manager.getLicensedProducts().isEmpty() && manager.getLicensedFeatures().isEmpty());
            assertEquals(0, manager.getLicensedAgentCount());
        }
        // Deciding with the cloud type connected through the saved login, and the connection is
        // still open after the loop.
        assertTrue("the saved cloud login was used", CloudServerManager.getInstance().isConnectedToCloudServer());
        // The login is removed by its string form so it does not carry over to later tests.
        CloudServerManager.getInstance().removeCloudServer(login.toString());
    }
}

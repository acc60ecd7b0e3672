/*
 * Holds the single, lazily created registry of code exporters and the grid and cloud flags that
 * exporters read while generating. The constructor fills the list according to product
 * configuration, the first exporter added becoming the fallback default, and keeps a name index so
 * the project's "translator" property can select the active exporter. The static helpers
 * (sanitizeName, the two command lists and gridServer) are shared by exporters such as the C#
 * ones, for naming generated classes, choosing which commands to comment out in grid code and
 * finding the grid server.
 */
package talberen.scriptbuilder.codegen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.google.common.base.Strings;

import com.experitest.config.ProductConfig;
import com.experitest.image.agent.cloudserver.CloudServerUtils;
import com.experitest.licenseutil.TextConstants;
import com.experitest.talberen.CloudServerData;
import com.experitest.image.agent.appium.AppiumManager;
import com.experitest.talberen.model.StudioModel;
import com.experitest.talberen.model.Settings;

public class TranslatorRegistry {

    /**
     * Every non-word character becomes "_" and a leading digit gets "_" prepended, so "my test-1"
     * becomes "my_test_1" and "3d" becomes "_3d"; null or empty input gives "_", and any exception
     * is logged and gives "__".
     */
    public static String sanitizeName(String name) {
        if (Strings.isNullOrEmpty(name)) {
            return "_";
        }
        try {
            String result = name.replaceAll("[\\W]", "_");
            if (result.substring(0, 1).matches("[0-9]")) {
                result = "_" + result;
            }
            return result;
        } catch (Exception e) {
            Logger.getLogger(TranslatorRegistry.class).error(e);
            return "__";
        }
    }


    private static TranslatorRegistry instance;

    /**
     * Created on first call, so the exporter list and the capability listener registration in the
     * constructor run when the registry is first used.
     */
    public static TranslatorRegistry getInstance() {
        if (instance == null) {
            instance = new TranslatorRegistry();
        }
        return instance;
    }
    /**
     * Keeps registration order, which getTranslatorNames follows and which makes index 0 the
     * default exporter.
     */
    private ArrayList<CodeExporter> _translators = new ArrayList<CodeExporter>();

    /**
     * Keyed by name(); if two exporters share a name, the later one replaces the earlier here
     * while both stay in the list.
     */
    private HashMap<String, CodeExporter> _translatorsByName = new HashMap<String, CodeExporter>();

    private TranslatorRegistry() {
        // Each branch adds at least one exporter, so the list is never empty after construction;
        // optional exporters depend on the silk flag and on the Settings properties
        // "vbtrendic.visible" and "qtp.plugin" equalling "true" regardless of case.
        if (ProductConfig.appiumStudio) {
            addTranslator(JavaCodeExporter.forJUnit4Appium4());  // the first translator added is the default one
            addTranslator(JavaCodeExporter.forJUnit4Appium5());
            addTranslator(JavaCodeExporter.forTestNgAppium4());
            addTranslator(JavaCodeExporter.forTestNgAppium5());
            addTranslator(new JavaTranslator());
            addTranslator(new AndroidCodeExporter());
            addTranslator(new RubyScriptBuilder());

            // refresh the script builder when the capability manager notifies a change
            AppiumManager.MANAGER.registerCapabilityListener(new RegistryRefreshListener(this));

        } else if (!ProductConfig.limitedMode) {
            addTranslator(new JavaScriptTranslator());
            if (ProductConfig.silk) {
                addTranslator(new RobotTranslator());
                addTranslator(new KeywordTranslator());
            }
            addTranslator(new JUnit4ScriptGenerator());
            addTranslator(new JUnit3ScriptGenerator());
            addTranslator(new PerlTranslator());
            addTranslator(new CSharpNUnitTranslator());
            addTranslator(new CSharpMsTestTranslator());
            addTranslator(new ObjectiveCTranslator());
            addTranslator(new SwiftTranslator());
            if ("true".equalsIgnoreCase(Settings.getInstance().getProperty("vbtrendic.visible"))) {
                addTranslator(new VbTrendTranslator());
            }
            if ("true".equalsIgnoreCase(Settings.getInstance().getProperty("qtp.plugin"))) {
                addTranslator(new QtpTranslator());
            }
            addTranslator(new TclTranslator());
            addTranslator(new VbScriptTranslator());
            addTranslator(new GherkinTranslator());
            addTranslator(new AppleScriptTranslator());
            addTranslator(new RubyScriptWriter());
            addTranslator(new GroovyTranslator());
            addTranslator(new RecordingTranslator());
            addTranslator(new SeleniumTranslator());

          } else {
            addTranslator(new RecordingTranslator());
        }

    }

    public void setActiveTranslator(CodeExporter selectedTranslator) {
        // Only the name is stored; getActiveTranslator resolves it again on every call.
        StudioModel.getInstance().getProject().setProperty("translator", selectedTranslator.name());
    }

    /**
     * Falls back to the first registered exporter when the property is missing, names no
     * registered exporter, or reading it throws.
     */
    public CodeExporter getActiveTranslator() {
        try {
            String translatorName = StudioModel.getInstance().getProject().getProperty("translator");
            if ((translatorName != null) &&
                    (_translatorsByName.containsKey(translatorName))) {
                return _translatorsByName.get(translatorName);
            }
        } catch (Throwable t) {}

        return _translators.get(0);
    }

    public void addTranslator(CodeExporter translator) {
        _translators.add(translator);
        _translatorsByName.put(translator.name(), translator);
    }

    public List<CodeExporter> getTranslators() {
        return _translators;
    }

    /**
     * Names come out in registration order, at the same indices as getTranslators.
     */
    public String[] getTranslatorNames() {
        String[] names = new String[_translators.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = _translators.get(i).name();
        }
        return names;
    }

    /**
     * Returns null for a name that was never registered.
     */
    public CodeExporter findTranslator(String name) {
        return _translatorsByName.get(name);
    }

    // Flags that make the scenario code generators emit grid code.

    private boolean gridMode = false;
    /**
     * Both flags start false and live on the one shared instance, so they affect every exporter
     * until changed; in the C# exporters cloud mode only matters while grid mode is on.
     */
    private boolean cloudMode = false;

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public boolean isGridMode() {
        return gridMode;

    }

    public void setCloudMode(boolean cloudMode) {
        this.cloudMode = cloudMode;
    }

    public boolean isCloudMode() {
        return cloudMode;
    }


    // Commands expected at the start of a script, and commands not applicable for grid execution
    public static final List<String> preambleCommands = Arrays.asList("setDevice", "setApplicationTitle","waitForDevice");
    /**
     * Holds all the preamble commands plus addDevice and getDevicesInformation; in grid mode
     * appendCommands comments these out, while the preamble list only suppresses the SetDevice
     * hint.
     */
    public static final List<String> gridUnsupportedCommands = Arrays.asList("setDevice", "setApplicationTitle", "waitForDevice", "addDevice", "getDevicesInformation");

    /**
     * The cloud server that grid code connects to. When there is no connection, a comment (the
     * given line start) says that grid code needs one, and the server is an empty one.
     */
    static CloudServerData gridServer(StringBuffer code, String comment) {
        // The result is never null; without a connection the caller gets a fresh server whose host
        // and user name are empty strings, and the note is written after the given line start,
        // such as "            // ".
        CloudServerData server = new CloudServerUtils().getConnectedCloudServer();
        if (server == null) {
            code.append(comment + "In order to use the grid code generation, you need to be connected to the cloud" + TextConstants.NEW_LINE);
            server = new CloudServerData();
            server.setHost("");
            server.setUserName("");
        }
        return server;
    }
}

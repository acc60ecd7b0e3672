package talberen.keyle;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.experitest.config.AppConfig;
import com.experitest.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public abstract class Command {
    JCommander commander = new JCommander();
    @Parameter(names={"-v"}, description="Verbose")
    boolean verbose = false;
    private String[] args = null;

    public abstract void act();

    public abstract String getFailureString();

    public abstract void parseParams();

    static Command create(String name) throws InvalidCommandException {
        switch (name) {
            case "instrument": {
                return new CommandInstrument();
            }
            case "list-provisions": {
                return new CommandListProfiles();
            }
            case "info": {
                return new CommandInfoApp();
            }
            case "entitlements": {
                return new CommandEntitlements();
            }
            case "resign": {
                return new CommandResign();
            }
            case "compare": {
                return new CommandComparePlists();
            }
            case "help": {
                return new HelpCommand();
            }
            case "version": {
                return new VersionCommand();
            }
        }
        throw new InvalidCommandException();
    }

    public void setArgs(String[] args) {
        this.args = args;
    }

    public String[] getArgs() {
        return this.args;
    }

    public void performOperation() throws TimeoutException {
        boolean changed = false;
        String key = "log4j.appender.stdout.Threshold";
        String originalLevel = AppConfig.getProperty(key);
        if (this.verbose) {
            if (originalLevel != null && !originalLevel.equalsIgnoreCase("debug")) {
                changed = true;
                AppConfig.setProperty(key, "debug");
            }
        } else {
            if (originalLevel != null && !originalLevel.equalsIgnoreCase("error")) {
                changed = true;
                AppConfig.setProperty(key, "error");
            }
        }
        try {
            this.act();
        }
        finally {
            if (changed && originalLevel != null) {
                AppConfig.setProperty(key, originalLevel);
            }
        }
    }

    public void validateParams() {
    }

    public static void validateIpaFile(String path) {
        if (path == null || path.trim().isEmpty()) {
            throw new InvalidParameterException("Please provide path to an ipa file");
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new InvalidParameterException("ipa file not exists");
        }
        if (!file.isFile()) {
            throw new InvalidParameterException("ipa is not a file");
        }
        if (!file.toString().endsWith(".ipa")) {
            throw new InvalidParameterException("the file not ends with '.ipa' seems not a valid ipa file");
        }
    }

    public static void validateIpaOutFilePath(String path) {
        if (path == null || path.trim().isEmpty()) {
            throw new InvalidParameterException("Please provide a correct outIPA path");
        }
        File file = new File(path);
        if (!file.toString().endsWith(".ipa")) {
            throw new InvalidParameterException("the outIPA path not ends with '.ipa' seems not a valid outIPA file");
        }
        boolean created = false;
        try {
            created = file.createNewFile();
            if (!file.isFile()) {
                throw new InvalidParameterException("outIPA path is not a valid path");
            }
        }
        catch (IOException e) {
            InvalidParameterException exception = new InvalidParameterException("Failed to create outIPA file:" + e.getMessage());
            exception.initCause(e);
            throw exception;
        }
        finally {
            // remove the probe file if this check created it, retrying once after a short pause
            for (int attempt = 0; attempt < 2; ++attempt) {
                if (!created || !file.exists()) continue;
                if (attempt == 1) {
                    ThreadUtils.sleep(500L);
                }
                file.delete();
            }
        }
    }

    public static void validateTimeout(int timeout) {
        if (timeout <= 0) {
            throw new InvalidParameterException("Timeout is not a valid number: " + timeout);
        }
    }

    public static void validateEntitlementsFilePath(String path) {
        if (path != null && !path.trim().isEmpty()) {
            File file = new File(path);
            if (!file.exists()) {
                throw new InvalidParameterException("ENTITLEMENTS file not exists");
            }
            if (!file.isFile()) {
                throw new InvalidParameterException("ENTITLEMENTS is not a file");
            }
            try {
                String content = FileUtils.readFileToString(file, "UTF-8");
                // about half NUL characters indicates a UTF-16 encoded file
                if (Math.abs((double)StringUtils.countMatches(content, "\u0000") / content.length() - 0.5) <= 0.05) {
                    throw new InvalidParameterException("ENTITLEMENTS file must be UTF-8 encoded");
                }
            }
            catch (IOException e) {
                throw new InvalidParameterException("Failed to read ENTITLEMENTS file: " + e.getMessage());
            }
        }
    }
}

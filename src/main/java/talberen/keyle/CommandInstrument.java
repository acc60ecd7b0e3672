/*
 * The "instrument" command. parseParams fills the annotated fields from the arguments, and
 * validateParams checks the input file, output path, timeout and optional entitlements. act builds
 * an argument array, runs IosInstrumentation.main as a task on the shared TaskExecutor, and waits
 * for it up to the timeout.
 */
package talberen.keyle;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.experitest.device.instrumentation.ios.IosInstrumentation;
import com.experitest.utils.concurrent.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

@Parameters(commandDescription="Instruments iOS Application using specific provision profile")
public class CommandInstrument
extends Command {
    private static Logger _log = Logger.getLogger(CommandInstrument.class);
    @Parameter(names={"-app"}, description="Path to iOS app IPA File", required=true)
    public String ipa;
    @Parameter(names={"-profile"}, description="The UUID of the provision profile", required=true)
    public String profile;
    @Parameter(names={"-outIPA"}, description="Path to instrumented iOS IPA file", required=true)
    public String outIpa;
    @Parameter(names={"-t"}, description="Define the timeout for the operation in seconds")
    public int timeOutInSec = 5 * 60;
    @Parameter(names={"-basic"}, description="Instrument with basic capabilities.")
    public boolean includeBasicFrameworksOnly = false;
    @Parameter(names={"-entitlements"}, description="Path to entitlements file")
    public String entitlementFilePath;

    @Override
    @SneakyThrows
    public void act() {
        // Argument order: parsed command name, input IPA, output IPA, profile UUID, output IPA
        // again, the basic flag as "true" or "false", then the entitlements path, which is null
        // when the option is left out.
        String[] instrumentArgs = {this.commander.getParsedCommand(), this.ipa, this.outIpa, this.profile, this.outIpa, Boolean.toString(this.includeBasicFrameworksOnly), this.entitlementFilePath};
        Callable<Void> callable = new Callable<Void>(){

            @Override
            public Void call() throws Exception {
                IosInstrumentation.main(instrumentArgs);
                return null;
            }
        };
        // The wait ends with a TimeoutException after timeOutInSec seconds, and failures inside
        // the task arrive wrapped in an ExecutionException; SneakyThrows passes both on
        // undeclared.
        TaskExecutor.getInstance().submit("instrumentCallable", callable).get(this.timeOutInSec, TimeUnit.SECONDS);
    }

    @Override
    public String getFailureString() {
        return "Instrumentation Failed !";
    }

    @Override
    public void parseParams() {
        this.commander.addCommand("instrument", this);
        this.commander.parse(this.getArgs());
    }

    /**
     * Checking the output path creates and then deletes a probe file at that location, unless a
     * file is already there.
     */
    @Override
    public void validateParams() {
        // Validation runs in this order, so the first bad value reported is the input IPA.
        CommandInstrument.validateIpaFile(this.ipa);
        CommandInstrument.validateIpaOutFilePath(this.outIpa);
        // The timeout must be positive; 0 or a negative number is rejected.
        CommandInstrument.validateTimeout(this.timeOutInSec);
        // The entitlements path is optional: null or blank skips the check, and a file that is
        // about half NUL characters is rejected as not UTF-8.
        CommandInstrument.validateEntitlementsFilePath(this.entitlementFilePath);
    }

}

/*
 * The "resign" command. It follows the same parse, validate and timed-run flow as the instrument
 * command, without the basic-frameworks option. act passes a fixed "resign-app" operation name to
 * IosInstrumentation.main on the shared TaskExecutor.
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

@Parameters(commandDescription="Resign iOS Application using specific provision profile")
public class CommandResign
extends Command {
    private static Logger _log = Logger.getLogger(CommandResign.class);
    @Parameter(names={"-app"}, description="Path to iOS app IPA File", required=true)
    public String ipa;
    @Parameter(names={"-profile"}, description="The UUID of the provision profile", required=true)
    public String profile;
    @Parameter(names={"-outIPA"}, description="Path to instrumented iOS IPA file", required=true)
    public String outIpa;
    @Parameter(names={"-t"}, description="Define the timeout for the operation in seconds")
    public int timeOutInSec = 5 * 60;
    @Parameter(names={"-entitlements"}, description="Path to entitlements file")
    public String entitlementFilePath;

    @Override
    @SneakyThrows
    public void act() {
        // The first argument is the literal "resign-app" rather than the parsed command name, and
        // the output path appears twice, in second and fifth place.
        String[] resignArgs = {"resign-app", this.ipa, this.outIpa, this.profile, this.outIpa, this.entitlementFilePath};
        Callable<Void> callable = new Callable<Void>(){

            @Override
            public Void call() throws Exception {
                IosInstrumentation.main(resignArgs);
                return null;
            }
        };
        // This blocks for at most timeOutInSec seconds, then throws a TimeoutException; task
        // failures arrive as an ExecutionException.
        TaskExecutor.getInstance().submit("resignCallable", callable).get(this.timeOutInSec, TimeUnit.SECONDS);
    }

    @Override
    public String getFailureString() {
        return "Resign Failed !";
    }

    @Override
    public void parseParams() {
        this.commander.addCommand("resign", this);
        this.commander.parse(this.getArgs());
    }

    /**
     * Checking the output path creates and then deletes a probe file at that location, unless a
     * file is already there.
     */
    @Override
    public void validateParams() {
        CommandResign.validateIpaFile(this.ipa);
        CommandResign.validateIpaOutFilePath(this.outIpa);
        // A timeout of zero or below is rejected before any work starts.
        CommandResign.validateTimeout(this.timeOutInSec);
        CommandResign.validateEntitlementsFilePath(this.entitlementFilePath);
    }

}

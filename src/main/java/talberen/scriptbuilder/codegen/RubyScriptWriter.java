/*
 * Writes a standalone Ruby script that drives a client object command by command. generateScript
 * first builds a header that loads the client library and creates client, either through a grid
 * client (access key, or user name with placeholders for the rest) or as a local Mobile::Client on
 * the agent port, then sets the project directory and reporter. Each scenario command then becomes
 * one client.<method>(...) line. Comment commands pass through as comments, and disabled or
 * grid-unsupported commands are commented out. Result variables share one counter, and boolean
 * commands open an if block. A footer generates the report and releases the client.
 */
package talberen.scriptbuilder.codegen;

import com.experitest.image.agent.cloudserver.CloudServerManager;
import com.experitest.talberen.CloudServerData;
import com.experitest.talberen.command.Command;
import com.experitest.talberen.command.CommandParameter;
import com.experitest.talberen.model.StudioModel;
import com.experitest.talberen.model.FileUtils;
import com.experitest.licenseutil.TextConstants;

import talberen.scriptbuilder.Scenario;

import java.util.ArrayList;

public class RubyScriptWriter implements ScriptWriter {

    @Override
    public String generateScript(Scenario scenario) {
        String importStatement;
        // Grid mode loads a different client library file, and the same check later chooses how
        // client is constructed.
        if (TranslatorRegistry.getInstance().isGridMode()) {
            importStatement = "load 'grid_client.rb'";
        } else {
            importStatement = "load 'Client.rb'";
        }
        StringBuffer out = new StringBuffer();
        StringBuffer header = new StringBuffer();
        header.append(importStatement + TextConstants.NEW_LINE + TextConstants.NEW_LINE + "# Create client using defaults or using hostname and port number" + TextConstants.NEW_LINE);

        if (TranslatorRegistry.getInstance().isGridMode()) {
            // gridServer receives the header and the '# ' prefix; the returned server is
            // dereferenced directly below, so it must not be null.
            CloudServerData cloudServer = TranslatorRegistry.gridServer(header, "# ");
            if (TranslatorRegistry.getInstance().isCloudMode()) {
                header.append("access_key = \"" + CloudServerManager.getInstance().getAccessKey() + "\"" + TextConstants.NEW_LINE);
                header.append("grid_client = " + "Mobile::GridClient.new_client_access_key(access_key, \"" + cloudServer.getHost() + "\", "
                    + cloudServer.getPort() + ", " + String.valueOf(cloudServer.isSecure()) + ")" + TextConstants.NEW_LINE);
            } else {
                // {Password}, {Project Name} and {Device Query} are written as literal
                // placeholders for the user to replace before running.
                header.append("grid_client = " + "Mobile::GridClient.new_client(\"" + cloudServer.getUserName() + "\", {Password}, "
                    + "{Project Name}, \"" + cloudServer.getHost() + "\"," + cloudServer.getPort() + ", "
                    + String.valueOf(cloudServer.isSecure()) + ")" + TextConstants.NEW_LINE);
            }
            header.append("client = grid_client.lockDeviceForExecution(\"" + scenario.getName() + "\", \"{Device Query}\", "
                + "10, 50000)"
                + TextConstants.NEW_LINE);

        } else {
            header.append("client = " + "Mobile::Client.new('127.0.0.1', " + StudioModel.getInstance().getAgentPort() + ", true)" + TextConstants.NEW_LINE);
        }
        // Backslashes become forward slashes so that a Windows path needs no escaping inside the
        // Ruby double-quoted string; C:\proj becomes C:/proj.
        header.append("client.setProjectBaseDirectory(\"" 
            + StudioModel.getInstance().getProject().getBaseDirectory().getAbsolutePath().replaceAll("\\\\", "/") 
            + "\")" + TextConstants.NEW_LINE);
        header.append("client.setReporter2(\"html\", \"reports\", \"" + scenario.getName() + "\")" + TextConstants.NEW_LINE + TextConstants.NEW_LINE);
        // The footer is built here but appended only after every command line.
        String footer = TextConstants.NEW_LINE + "# Generates a report of the test case." + TextConstants.NEW_LINE + "# For more information - "
            + StudioModel.getInstance().getHelpLink("Report Of Executed Test", "SA")
            + TextConstants.NEW_LINE + "client.generateReport2(false);" + TextConstants.NEW_LINE
            + "# Releases the client so that other clients can approach the agent in the near future. " + TextConstants.NEW_LINE
            + "client.releaseClient();";
        out.append(header);

        // One counter numbers str, strArray and int variables alike, so a STRING command followed
        // by an INT command gives str0 and then int1.
        int strCount = 0;
        ArrayList<Command> commands = scenario.getCommands();

        for (Command command : commands) {
            // Commands without a method are skipped. Comment commands become eight-space-indented
            // Ruby comments taken from their first parameter and skip the disabled and grid
            // handling.
            if (command.getMethod() == null) {
                continue;
            }
            if ("comment".equals(command.getMethod())) {
                out.append("        ");
                out.append("# ");
                out.append(command.getParameters().get(0).getValue());
                out.append(TextConstants.NEW_LINE);
                continue;
            }

            if (TranslatorRegistry.getInstance().isGridMode()) {
                // Unsupported commands get an explanation line, and their statement starts with '#
                // ' to comment it out. A relative install path without the cloud: prefix adds
                // guidance comments but leaves the install line active.
                if (TranslatorRegistry.gridUnsupportedCommands.contains(command.getMethod())) {
                    out.append("# This command is not applicable for GRID execution:" + TextConstants.NEW_LINE);
                    out.append("# ");
                }
                if ("install".equals(command.getMethod())) {
                    String path = command.getParameter("Path").getValue();
                    if (!path.startsWith("cloud:") && (!FileUtils.isAbsolutePath(path))) {
                        out.append(
                            "# Grid cannot install local applications. please upload the application to cloud" + TextConstants.NEW_LINE);
                        out.append("# or provide the absolute path to the application package" + TextConstants.NEW_LINE);
                        out.append("# https://docs.mobiletesting.example/display/SC/Import+Applications" + TextConstants.NEW_LINE);
                    }
                }
            }

            // Disabled commands are commented out; combined with the grid prefix, a line can begin
            // with '# #'.
            if (!command.isEnabled()) {
                out.append("#");
            }

            boolean bool = false;
            switch (command.getReturnType()) {
                case STRING:
                    out.append("str" + strCount + " = ");
                    ++strCount;
                    break;
                case STRING_ARRAY:
                    out.append("strArray" + strCount + " = ");
                    ++strCount;
                    break;
                // Boolean commands become the condition of an if whose body is only a placeholder
                // comment; no variable is assigned and the counter does not advance.
                case BOOL:
                    out.append("if ");
                    bool = true;
                    break;
                case INT:
                    out.append("int" + strCount + " = ");
                    ++strCount;
                default:
                    break;
            }
            out.append("client.");
            out.append(command.getMethod());
            out.append("(");
            boolean firstParam = true;
            for (CommandParameter param : command.getParameters()) {
                if (!firstParam) {
                    out.append(", ");
                }
                firstParam = false;
                switch (param.getType()) {
                    case bool:
                        out.append(param.getValue());
                        break;
                    case integer:
                        // Percentage integers lose a trailing % and become client.p2cx or
                        // client.p2cy, so vertical 30% gives client.p2cy(30).
                        if (param.isPercentage()) {
                            String value = param.getValue();
                            if (value != null && value.endsWith("%")) {
                                value = value.substring(0, value.length() - 1);
                            }

                            if (param.isHorizontal()) {
                                out.append("client.p2cx(" + value + ")");
                            } else {
                                out.append("client.p2cy(" + value + ")");
                            }
                        } else {
                            out.append(param.getValue());
                        }
                        break;
                    // Strings and other types are backslash-escaped by getEscapedValue and wrapped
                    // in double quotes; escapeArgument returns its input unchanged.
                    default:
                        out.append("\"");
                        out.append(escapeArgument(param.getEscapedValue("\\")));
                        out.append("\"");
                        break;
                }
            }
            // The closing end is commented out whenever the if line was, that is, for disabled
            // commands and for grid-unsupported ones in grid mode, so the emitted blocks stay
            // balanced.
            if (bool) {
                out.append(")" + TextConstants.NEW_LINE);
                out.append("    # If statement" + TextConstants.NEW_LINE);
                if (command.isEnabled() && !(TranslatorRegistry.getInstance().isGridMode() && TranslatorRegistry.gridUnsupportedCommands.contains(command.getMethod()))) {
                    out.append("end" + TextConstants.NEW_LINE);
                } else {
                    out.append("#end" + TextConstants.NEW_LINE);
                }
            } else {
                // Every non-boolean call ends its line here.
                out.append(")" + TextConstants.NEW_LINE);
            }
        }
        out.append(footer);

        return out.toString();
    }

    private String escapeArgument(final String argument) {
        return argument;
    }

    @Override
    public String name() {
        return "Ruby";
    }

    @Override
    public String getLanguage() {
        return "Ruby";
    }

    @Override
    public String getMimeType() {
        return "text/ruby";
    }

    @Override
    public boolean isStandalone() {
        return true;
    }

    @Override
    public boolean isExecutable() {
        return true;
    }
}

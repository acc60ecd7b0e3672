package talberen.scriptbuilder.codegen;

/**
 * An exporter that writes a script to run on its own.
 */
public interface ScriptWriter extends CodeExporter {
}

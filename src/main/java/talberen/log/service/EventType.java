package talberen.log.service;

/**
 * The default event-log reporters; each name is the source name its callers pass.
 */
public enum EventType {
	Test_Executor
}

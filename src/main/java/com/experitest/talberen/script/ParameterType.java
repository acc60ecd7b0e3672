package com.experitest.talberen.script;

/**
 * The kinds of value a step's parameter takes. Integers and booleans are written as they are in
 * the exported code, the others as text.
 */
public enum ParameterType {
	string, integer, bool, zone, zone_no_ocr, dump_type, application
}

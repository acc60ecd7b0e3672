package com.experitest.lcmt.ui.form;

/**
 * What a listener answers to a field edit; the forms here expect no answer.
 */
public class FormResult {
}

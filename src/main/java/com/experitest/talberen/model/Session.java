package com.experitest.talberen.model;

import lombok.Setter;

/**
 * What happened in this run of the studio.
 */
@Setter
public class Session {
    /** True once the user set out to open a device. */
    private boolean deviceOpened;
}

package talberen.panels.ios.account;

/**
 * Kept by an ImportTypePanel for the choice of import type; the panel tells it nothing yet.
 */
public interface ImportTypeListener {
}

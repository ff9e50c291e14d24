/*
 * Stand-in for the host app's text-edit core, which the host ships and no registry serves.
 */
package com.miritix.camera.android.edit.text.core;

public enum TextStyle {
    NORMAL, BOLD, ITALIC
}

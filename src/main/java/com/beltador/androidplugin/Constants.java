/*
 * Declares one shared integer constant, Success, with the value zero.
 */
package com.beltador.androidplugin;

public class Constants {
    public static final int Success = 0;
}

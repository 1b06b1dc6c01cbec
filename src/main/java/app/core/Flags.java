/*
 * Process-wide mutable switch, false until some code assigns it.
 */
package app.core;

public class Flags {
    public static boolean enabled = false;
}

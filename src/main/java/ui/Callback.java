package ui;

/**
 * Listener with two callbacks, each receiving a pair of strings.
 */
public interface Callback {
    void onFirst(String first, String second);

    void onSecond(String first, String second);
}

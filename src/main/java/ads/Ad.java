/*
 * The load and destroy pair that the banner and fullscreen ad interfaces extend.
 */
package ads;

public interface Ad {

    void load();
    void destroy();
}

/*
 * Callbacks a shown banner sends back: resizes, clicks and views.
 */
package ads;

public interface BannerInteractionListener {

    public void onResize(int width, int height);
    public void onClick();
    public void onViewed();

}

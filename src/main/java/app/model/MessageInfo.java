/*
 * Immutable holder for six strings describing a message: text, title, id, image URL, link and
 * description.
 */
package app.model;

public class MessageInfo {

    private final String message;

    private final String title;

    private final String id;

    private final String imageUrl;

    private final String link;

    private final String description;

    /**
     * All six values are stored exactly as passed, with no null or format checks, so any getter
     * below can return null. They are final and cannot change after construction.
     */
    public MessageInfo(String message, String title, String id, String imageUrl, String link, String description) {
        this.message = message;
        this.title = title;
        this.id = id;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }
}

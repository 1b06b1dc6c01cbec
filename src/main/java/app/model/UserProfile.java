/*
 * Immutable profile record holding a photo Uri and a photo URL string, plus name, id, email and
 * location.
 */
package app.model;

import android.net.Uri;

public class UserProfile {

    private final Uri photoUri;

    private final String photoUrl;

    private final String name;

    private final String id;

    private final String email;

    private final String location;

    /**
     * Values are kept exactly as passed, with no validation. photoUri and photoUrl are separate
     * fields, and nothing here checks that they point to the same image.
     */
    public UserProfile(Uri photoUri, String photoUrl, String name, String id, String email, String location) {
        this.photoUri = photoUri;
        this.photoUrl = photoUrl;
        this.name = name;
        this.id = id;
        this.email = email;
        this.location = location;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return location;
    }
}

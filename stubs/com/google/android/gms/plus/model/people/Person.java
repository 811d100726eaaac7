// Stand-in for Google Play services' Google+ Person (com.google.android.gms.plus.model.people.Person).
package com.google.android.gms.plus.model.people;

/**
 * A plain class here, while in the library Person and its Image are interfaces.
 */
public class Person {

    private final String displayName;
    private final Image image;
    private final String url;

    public Person(String displayName, String imageUrl, String url) {
        this.displayName = displayName;
        this.image = new Image(imageUrl);
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public static class Image {
        private final String url;

        private Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}

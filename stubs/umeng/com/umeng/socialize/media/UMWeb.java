// Stand-in for UMeng share 6.x UMWeb (com.umeng.socialize.media): a web page with title, description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url, title, description;
    private final UMImage thumb;

    public UMWeb(String url, String title, String description, UMImage thumb) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public UMImage getThumbImage() {
        return thumb;
    }
}

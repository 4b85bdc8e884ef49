// Stand-in for ZBar's net.sourceforge.zbar.Image: an 8-bit grey ("Y800") frame, e.g. the Y plane of a camera preview,
// with an optional crop rectangle.
package net.sourceforge.zbar;

public class Image {
    final int width, height;
    final String format;
    byte[] data;
    int cropX, cropY, cropW, cropH;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        setCrop(0, 0, width, height);
    }

    public void setData(byte[] data) { this.data = data; }

    /** The crop is clipped to the image, as ZBar does. */
    public void setCrop(int x, int y, int w, int h) {
        cropX = Math.max(0, Math.min(x, width));
        cropY = Math.max(0, Math.min(y, height));
        cropW = Math.max(0, Math.min(w, width - cropX));
        cropH = Math.max(0, Math.min(h, height - cropY));
    }
}

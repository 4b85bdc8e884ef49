// Stand-in for ZBar's net.sourceforge.zbar.Image: an 8-bit grey ("Y800") frame, e.g. the Y plane of a camera preview,
// with an optional crop rectangle (given by its edges, top, left, bottom, right, as the scan screens pass it).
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
        setCrop(0, 0, height, width);
    }

    public void setData(byte[] data) { this.data = data; }

    /** The crop by its edges (the scan screens hand over a frame rectangle's top, left, bottom, right), clipped to the image. */
    public void setCrop(int top, int left, int bottom, int right) {
        cropX = Math.max(0, Math.min(left, width));
        cropY = Math.max(0, Math.min(top, height));
        cropW = Math.max(0, Math.min(right - left, width - cropX));
        cropH = Math.max(0, Math.min(bottom - top, height - cropY));
    }
}

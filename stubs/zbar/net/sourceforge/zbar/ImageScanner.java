// Stand-in for ZBar's net.sourceforge.zbar.ImageScanner, with no native library: frames are decoded with ZXing
// (com.google.zxing:core), all the formats it reads.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private List<Symbol> results = new ArrayList<Symbol>();

    /** ZXing picks its own sampling density, so density settings are accepted and not needed. */
    public int setConfig(int symbology, int config, int value) { return 0; }

    /** Each frame is decoded on its own, so there is no inter-frame cache to switch. */
    public void enableCache(boolean enable) {}

    /** Returns how many codes the frame holds (0 or 1). Only "Y800"/"GREY" frames are read. */
    public int scanImage(Image image) {
        results = new ArrayList<Symbol>();
        if (image.data == null || image.cropW == 0 || image.cropH == 0
                || !("Y800".equals(image.format) || "GREY".equals(image.format))
                || image.data.length < image.width * image.height) return 0;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                    image.cropX, image.cropY, image.cropW, image.cropH, false);
            results.add(new Symbol(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public SymbolSet getResults() { return new SymbolSet(results); }

    public void destroy() { results = new ArrayList<Symbol>(); }
}

/*
 * Checks that DataMatrixReader decodes a symbol drawn by ZXing's own DataMatrixWriter, taking a
 * known text round trip through an in-memory ARGB image.
 */
package app.datamatrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import java.util.Map;
import org.junit.Test;

public class DataMatrixReaderTest {
    @Test
    public void decodesSymbolFromZxingWriter() throws Exception {
        BitMatrix m = new DataMatrixWriter().encode("FHM-1001 taixin", BarcodeFormat.DATA_MATRIX, 0, 0);
        // A 2-pixel white border on every side gives the binarizer a quiet zone, which the
        // writer's matrix lacks; x - 2 and y - 2 map each pixel back into the matrix.
        int w = m.getWidth() + 4, h = m.getHeight() + 4;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                px[y * w + x] = x >= 2 && y >= 2 && x < w - 2 && y < h - 2 && m.get(x - 2, y - 2) ? 0xFF000000 : 0xFFFFFFFF;
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
        // PURE_BARCODE tells the reader that the image holds only the symbol on a plain
        // background.
        assertEquals("FHM-1001 taixin",
                new DataMatrixReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }
}

/*
 * Decodes a MaxiCode from a bitmap that holds only the code, upright and unskewed. The bounding
 * box of the set pixels is sampled into a 30 by 33 module grid, which ZXing's MaxiCode decoder
 * turns into text and raw bytes. The result has no points, and it carries the error correction
 * level when the decoder reports one.
 */
package app.barcode;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.maxicode.decoder.Decoder;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements Reader {

  /**
   * Shared zero-length array, so no result carries corner points.
   */
  public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

  public final Decoder decoder = new Decoder();

  /**
   * Locates and decodes a MaxiCode in an image.
   */
  @Override
  public Result decode(BinaryBitmap image)
      throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image,
                     Map<DecodeHintType,?> hints)     throws NotFoundException, ChecksumException, FormatException {
    // Locating the code consists only of sampling the bounding box; no finder pattern is searched
    // for.
    BitMatrix matrix = sampleBitMatrix(image.getBlackMatrix());
    DecoderResult decoderResult = decoder.decode(matrix, hints);
    Result result = new Result(
        decoderResult.getText(),
        decoderResult.getRawBytes(),
        EMPTY_POINTS,
        BarcodeFormat.MAXICODE);
    String errorCorrectionLevel = decoderResult.getECLevel();
    if (errorCorrectionLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, errorCorrectionLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // nothing to reset
  }

  /**
   * Samples the 30x33 module grid from the rectangle enclosing the set bits of an
   * unrotated, unskewed image of a code.
   */
  public static BitMatrix sampleBitMatrix(BitMatrix image) throws NotFoundException {

    int[] enclosingRectangle = image.getEnclosingRectangle();
    // Null means the image has no set pixel at all, which is reported as not found.
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    BitMatrix matrix = new BitMatrix(30, 33);
    for (int y = 0; y < 33; y++) {
      // Each module is sampled at the center of its band. For example, with height 330 and y 0, (0
      // + 165) / 33 gives 5. Math.min keeps the last row inside the box.
      int iy = top + Math.min((y * height + height / 2) / 33, height - 1);
      // For width 300, x 0 gives 150 / 30 = 5 on even rows and (150 + 150) / 30 = 10 on odd rows.
      // For x 29 on an odd row, the result of 300 is clamped to 299.
      for (int x = 0; x < 30; x++) {
        // odd rows are shifted by half a module
        int ix = left + Math.min((x * width + width / 2 + (y & 0x01) * width / 2) / 30, width - 1);
        if (image.get(ix, iy)) {
          matrix.set(x, y);
        }
      }
    }
    return matrix;
  }

}

package app.barcode;

import java.util.Map;

import k7.d_2;
import k7.e_2;
import k7.f_2;
import k7.j_2;
import k7.l_2;
import k7.n_2;
import k7.o_2;
import k7.p_2;

import q7.b_2;

import x7.c_2;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements l_2 {

  public static final p_2[] EMPTY_POINTS = new p_2[0];

  public final c_2 decoder = new c_2();

  /**
   * Locates and decodes a MaxiCode in an image.
   */
  @Override
  public n_2 a(k7.c_2 image)
      throws j_2, d_2, f_2 {
    return b(image, null);
  }

  @Override
  public n_2 b(k7.c_2 image,
                     Map<e_2,?> hints)     throws j_2, d_2, f_2 {
    b_2 matrix = sampleBitMatrix(image.a());
    q7.e_2 decoderResult = decoder.b(matrix, hints);
    n_2 result = new n_2(
        decoderResult.i(),
        decoderResult.e(),
        EMPTY_POINTS,
        k7.a_2.MAXICODE);
    String errorCorrectionLevel = decoderResult.b();
    if (errorCorrectionLevel != null) {
      result.h(o_2.ERROR_CORRECTION_LEVEL, errorCorrectionLevel);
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
  public static b_2 sampleBitMatrix(b_2 image) throws j_2 {

    int[] enclosingRectangle = image.g();
    // With no set bits there is no rectangle to sample, so decoding stops here.
    if (enclosingRectangle == null) {
      throw j_2.a();
    }
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    b_2 matrix = new b_2(30, 33);
    for (int y = 0; y < 33; y++) {
      // Samples the centre of each of the 33 rows. With height 66, y=0 reads row 1 and y=32 reads
      // row 65. The min keeps the index inside the rectangle.
      int iy = top + Math.min((y * height + height / 2) / 33, height - 1);
      for (int x = 0; x < 30; x++) {
        // odd rows are shifted by half a module
        int ix = left + Math.min((x * width + width / 2 + (y & 0x01) * width / 2) / 30, width - 1);
        if (image.e(ix, iy)) {
          matrix.o(x, y);
        }
      }
    }
    return matrix;
  }

}

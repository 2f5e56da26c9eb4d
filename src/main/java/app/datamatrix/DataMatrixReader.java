/*
 * Reads a Data Matrix symbol from a binarized image and wraps the decoded text, raw bytes, corner
 * points and metadata in a ZXing Result. With the PURE_BARCODE hint it skips detection and samples
 * the module grid straight from the image through extractPureBits, which relies on
 * calculateModuleSize to measure one module. Otherwise the ZXing Detector locates and samples the
 * symbol. Both paths hand a module grid to the shared Decoder, the only per-instance state the
 * reader holds.
 */
package app.datamatrix;

import java.util.List;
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
import com.google.zxing.common.DetectorResult;

import com.google.zxing.datamatrix.decoder.Decoder;

import com.google.zxing.datamatrix.detector.Detector;

public final class DataMatrixReader implements Reader {
    /**
     * Created once per reader and reused by every decode call, on both the pure and the detected
     * path.
     */
    public final Decoder decoder;
    /**
     * Shared empty array reported as the result points on the pure path, where no corners are
     * located.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public DataMatrixReader() {
        this.decoder = new Decoder();
    }

    /**
     * No per-scan state is kept in this class, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return this.decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the key matters: a PURE_BARCODE entry is honoured whatever its
        // value, and a null map always takes the detector path.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBits(image.getBlackMatrix());
            decoderResult = this.decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = (new Detector(image.getBlackMatrix())).detect();
            decoderResult = this.decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }

        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        // The identifier is "]d" followed by whatever modifier the decoder reports, e.g. "]d1" for
        // a modifier of 1.
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]d" + decoderResult.getSymbologyModifier());
        return result;
    }

    public static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
        // Each array holds x at index 0 and y at index 1. Null means the image has no dark pixel,
        // which ends in NotFoundException.
        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] rightBottomBlack = image.getBottomRightOnBit();
        if (leftTopBlack != null && rightBottomBlack != null) {
            int moduleSize = calculateModuleSize(leftTopBlack, image);
            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            int left = leftTopBlack[0];
            int right = rightBottomBlack[0];
            // The grid size is the dark area's extent divided by the module size, truncated. Dark
            // pixels from x=10 to x=89 with 4-pixel modules give (89-10+1)/4 = 20 columns.
            int matrixWidth = (right - left + 1) / moduleSize;
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth > 0 && matrixHeight > 0) {
                // Moving in by half a module puts each sample at a module's centre rather than on
                // its border. With size 4 the first column is read at 10+2 = 12, then 16, 20 and
                // so on.
                int nudge = moduleSize / 2;
                top += nudge;
                left += nudge;
                BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);

                for(int y = 0; y < matrixHeight; ++y) {
                    int iOffset = top + y * moduleSize;

                    for(int x = 0; x < matrixWidth; ++x) {
                        // Each module is set from the single pixel at its centre; no averaging
                        // over the module is done.
                        if (image.get(left + x * moduleSize, iOffset)) {
                            bits.set(x, y);
                        }
                    }
                }

                return bits;
            } else {
                throw NotFoundException.getNotFoundInstance();
            }
        } else {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    public static int calculateModuleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
        int width = image.getWidth();
        int x = leftTopBlack[0];

        int y;
        // Walks right along the top row from the top-left dark pixel until the first light pixel.
        // The length of that dark run is taken as one module's width.
        for(y = leftTopBlack[1]; x < width && image.get(x, y); ++x) {
        }

        // A run that reaches the right edge of the image has no light pixel to end it, so no size
        // can be measured.
        if (x == width) {
            throw NotFoundException.getNotFoundInstance();
        } else {
            int moduleSize = x - leftTopBlack[0];
            if (moduleSize == 0) {
                throw NotFoundException.getNotFoundInstance();
            } else {
                return moduleSize;
            }
        }
    }
}

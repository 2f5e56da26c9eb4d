/*
 * Turns raw audio payload values into 8-bit samples. analysePackage unpacks 10-bit values stored
 * in five-byte groups. anylyseData and anylyseData3 split each input byte into two 4-bit codes;
 * each code moves a running level by a step from STEP_TABLE, whose index INDEX_ADJUST_TABLE shifts
 * after every code. anylyseData keeps the level and index in static fields across calls, so
 * packets must be passed in order; anylyseData3 seeds both from the packet's tail. The hex helpers
 * only format values.
 */
package cn.garrerix.bluetooth.utils;

public class VoiceCodeUtils {
    /**
     * Number of input bytes read per call. Each byte makes two samples and both output arrays hold
     * 200, so a value above 100 would overflow them.
     */
    public static int SAMPLE_COUNT = 100;
    public static int predictor = 0;
    public static int stepIndex = 0;

    /**
     * Indexed by the whole nibble, and the sign bit does not change the result: magnitudes 0–3
     * lower the index by 1, and 4–7 raise it by 2, 4, 6 or 8.
     */
    public static int[] INDEX_ADJUST_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8,
            -1, -1, -1, -1, 2, 4, 6, 8};

    /**
     * Has 89 entries, index 0–88; anylyseData clamps its index to 88 and anylyseData3 clamps to
     * 52.
     */
    public static int[] STEP_TABLE = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19,
            21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97,
            107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337,
            371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166,
            1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327,
            3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493,
            10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385,
            24623, 27086, 29794, 32767};

    /**
     * Writes two lowercase hex digits per value, each preceded by a space, so {10, 255} → " 0a
     * ff".
     */
    public static String intsToHex(int[] ints) {
        String result = "";
        for (int i = 0; i < ints.length; i++) {
            String item = Integer.toHexString(ints[i] & 0xff);
            if (item.length() == 1)
                item = "0" + item;
            result += " " + item;
        }
        return result;
    }

    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (Integer.toHexString(b[n] & 0xFF));
            if (stmp.length() == 1)
                hs = hs + " 0" + stmp;
            else
                hs = hs + " " + stmp;

        }
        return hs;
    }

    /**
     * Bytes 0–3 are the low eight bits of four values, and byte 4 packs their two high bits with
     * the first value topmost. Because - binds before <<, minIndex runs 6, 4, 2, 0. For example,
     * {0xFF, 0, 0, 0, 0xC0} gives (255 + (3 << 8)) >> 2 = 255 for the first value.
     */
    public static int[] analyseByte(int[] data) {
        int[] value = new int[4];
        for (int index = 0, start = 0; index < 4; index++, start++) {
            int minIndex = 3 - start << 1;
            int low = data[4];
            low = low >> minIndex & 0x03;
            int high = data[index];
            value[start] = (high + (low << 8)) >> 2;
        }
        return value;
    }

    public static int[] anylyseData3(int[] content, double gain) {
        int[] sample = new int[200];
        // 起始步长索引和预测值取自包尾，解码状态只在本包内使用
        int temStepIndex = content[101] & 0xFF;
        // The starting level is little-endian: byte 102 is the low byte and byte 103 the high
        // byte.
        int level = ((content[103] & 0xFF) << 8) + (content[102] & 0xFF);
        if (temStepIndex < 0) {
            temStepIndex = 0;
        }

        if (temStepIndex > 52)
            temStepIndex = 52;
        int index = 0;
        int step = STEP_TABLE[temStepIndex];

        for (int kj = 0; kj < SAMPLE_COUNT; kj++) {
            int value = content[kj];
            for (int j = 0; j < 2; j++) {
                int nibble;
                if (j == 0)
                    nibble = value >> 4 & 0x0F;
                else
                    nibble = value & 0x0F;

                temStepIndex += INDEX_ADJUST_TABLE[nibble];
                if (temStepIndex < 0)
                    temStepIndex = 0;
                if (temStepIndex > 52)
                    temStepIndex = 52;

                int sign = nibble & 8;
                int delta = nibble & 7;

                // diff is step/8, plus step, step/2 and step/4 for delta bits 2, 1 and 0. For
                // example, step 16 with nibble 5 gives 2 + 16 + 4 = 22, which is added to the
                // level because bit 3 is clear.
                int diff = step >> 3;
                if ((delta & 4) != 0) {
                    diff += step;
                }
                if ((delta & 2) != 0) {
                    diff += step >> 1;
                }
                if ((delta & 1) != 0) {
                    diff += step >> 2;
                }
                if (sign != 0) {
                    level = level - diff;
                    if (level < 0)
                        level = 0;
                } else {
                    level = level + diff;
                    if (level > 1023)
                        level = 1023;
                }

                // The level stays within 0–1023, so the shift yields 0–255; the compound *=
                // multiplies as a double and truncates the result back to short.
                short shortV = (short) level;
                shortV = (short) (shortV >> 2);
                shortV *= gain;
                sample[index] = shortV;
                index += 1;

                // The next code uses the step for the index just adjusted, while the first code
                // uses the step for the seeded index.
                step = STEP_TABLE[temStepIndex];
            }
        }

        return sample;
    }

    /**
     * The input needs at least 320 values: 64 groups of five become 256 samples.
     */
    public static int[] analysePackage(int[] content) {

        int[] data = new int[64 * 4];
        int[] eachPack = new int[5];
        int[] value = null;
        for (int numberOfPakage = 0, offset = 0; numberOfPakage < 64; numberOfPakage++, offset += 4) {
            System.arraycopy(content, numberOfPakage * 5, eachPack, 0, 5);
            value = analyseByte(eachPack);
            System.arraycopy(value, 0, data, offset, 4);
        }
        return data;
    }

    public static int[] anylyseData(int[] content, double gain) {
        int[] sample = new int[200];
        int index = 0;
        int value;
        int delta, sign;

        // stepIndex 与 predictor 为静态字段，解码状态在各包之间延续
        int step = STEP_TABLE[stepIndex];
        int diff;

        for (int kj = 0; kj < SAMPLE_COUNT; kj++) {
            value = content[kj];
            for (int j = 0; j < 2; j++) {
                int nibble;
                if (j == 0)
                    nibble = value >> 4 & 0x0F;
                else
                    nibble = value & 0x0F;

                stepIndex += INDEX_ADJUST_TABLE[nibble];
                if (stepIndex < 0)
                    stepIndex = 0;
                if (stepIndex > 88)
                    stepIndex = 88;

                sign = nibble & 8;
                delta = nibble & 7;

                diff = step >> 3;
                if ((delta & 4) != 0) {
                    diff += step;
                }
                if ((delta & 2) != 0) {
                    diff += step >> 1;
                }
                if ((delta & 1) != 0) {
                    diff += step >> 2;
                }
                // The predictor is clamped to the 16-bit signed range.
                if (sign != 0) {
                    predictor = predictor - diff;
                    if (predictor < -32768)
                        predictor = -32768;
                } else {
                    predictor = predictor + diff;
                    if (predictor > 32767)
                        predictor = 32767;
                }

                step = STEP_TABLE[stepIndex];
                // Adding 512 centres predictor 0 on 512; the value is then clamped to 0–1023 and
                // shifted, so predictor -100 → 412 → 103.
                short shortV = (short) predictor;
                shortV += 512;
                if (shortV > 1023)
                    shortV = 1023;
                if (shortV < 0)
                    shortV = 0;
                shortV = (short) (shortV >> 2);
                shortV *= gain;
                sample[index++] = shortV;
            }
        }

        return sample;
    }

}

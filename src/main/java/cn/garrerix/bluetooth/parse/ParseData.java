/*
 * Reads one framed packet per pase call from a byte stream: sync byte 0x55, then 0xAA, then a type
 * byte, then a payload that depends on the type. Status frames (types 3 and 1) are decoded into a
 * new ByteEntity that replaces the static currentRate. Audio frames (types 9 and 8) are read as
 * raw values, decoded by VoiceCodeUtils and handed as bytes to the single registered listener. The
 * bit-string helpers serve the status decoding.
 */
package cn.garrerix.bluetooth.parse;

import android.content.Context;

import cn.garrerix.bluetooth.connect.BluetoothUtils;
import cn.garrerix.bluetooth.data.ByteEntity;
import cn.garrerix.bluetooth.utils.VoiceCodeUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解析胎压 胎音 宫缩Rate数据
 */

public class ParseData {

    /**
     * The first call creates and stores the instance; later calls return that same instance and
     * ignore their context argument.
     */
    public static ParseData getInstance(Context context) {
        if (instance == null) {
            instance = new ParseData(context);
        }
        return instance;
    }

    public Context context;
    public static ParseData instance;
    /**
     * Each status frame replaces this reference rather than changing the object, so a reference
     * read earlier keeps its old values. It starts as an all-zero entity.
     */
    public static ByteEntity currentRate = new ByteEntity();
    public static final int SYNC_HEAD_1 = 0x55;
    public static final int SYNC_HEAD_2 = 0xAA;
    public static final int TYPE_DATA_V2_1 = 0x01;
    public static final int TYPE_DATA_3 = 0x03;
    public static final int TYPE_TAIYIN_8 = 0x08;
    public static final int TYPE_TAIYIN_9 = 0x09;
    public static final int BYTE_MASK=0xFF;

    public ParseData(Context context) {
        this.context = context;
    }

    /**
     * Treats the last character as bit 0 and adds digit × 2^j for each position, so "101" gives 1
     * + 0 + 4 = 5. The double sum is narrowed back to byte at every step.
     */
    public static byte bit2byte(String bString) {
        byte result = 0;
        for (int i = bString.length() - 1, j = 0; i >= 0; i--, j++) {
            result += (Byte.parseByte(bString.charAt(i) + "") * (Math.pow(2, j)));
        }
        return result;
    }

    /**
     * For a non-negative byte, OR with 256 forces nine binary digits (5 → "100000101"); a negative
     * byte already yields 32 digits. The last eight digits are the byte's bits, so -1 →
     * "11111111".
     */
    public static String byte2bits(byte b) {
        String bits = Integer.toBinaryString(b | 256);
        int length = bits.length();
        return bits.substring(length - 8, length);
    }

    public String byteToBinary(byte b) {
        String zeroAppendStr = "00000000";
        String result = zeroAppendStr;
        String str;
        try {
            str = Integer.toBinaryString(b & 0xFF);
            if (str.length() < 8) {
                result = zeroAppendStr.substring(str.length()) + str;
            } else {
                result = str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A sync mismatch returns after consuming only the bytes read so far, and an unknown type
     * returns after three bytes, so callers can simply call again to resync. read() returns -1 at
     * end of stream, which matches no header value; readFully instead throws EOFException, which
     * sneakyThrow rethrows unchanged.
     */
    public void pase(InputStream data) {

        try {

            if (data.read() != SYNC_HEAD_1) {
                return;
            }

            if (data.read() != SYNC_HEAD_2) {
                return;
            }

            int dataType = data.read();

            if (dataType == TYPE_TAIYIN_9) {
                readSamples(data,3);
            } else if (dataType == TYPE_DATA_3) {
                byte[] array = new byte[7];
                new DataInputStream(data).readFully(array);
                paseData(array);


            } else if (dataType == TYPE_TAIYIN_8) {
                readSamples(data,2);

            } else if (dataType == TYPE_DATA_V2_1) {
                //新版胎心
                byte[] array = new byte[4];
                new DataInputStream(data).readFully(array);
                paseDataV2(array);
            }

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * Payload bytes 0–3 are unsigned fhr1, fhr2, toco and afm; bytes 4 and 5 carry packed flags.
     */
    public void paseData(byte[] data) {
        //胎心率1
        int fhr1 = data[0] & BYTE_MASK;

        //胎心率2
        int fhr2 = data[1] & BYTE_MASK;

        //宫缩
        int toco = data[2] & BYTE_MASK;

        int afm = data[3] & BYTE_MASK;

        //将字节转化为二进制字符串
        String bits4 = byte2bits(data[4]);
        String bits5 = byte2bits(data[5]);


        ByteEntity entity = new ByteEntity();
        entity.setStartTime(System.currentTimeMillis());

        entity.setFhr1(fhr1);
        entity.setFhr2(fhr2);
        entity.setToco(toco);
        entity.setAfm(afm);

        // The bit strings put the most significant bit first, so substring(6, 8) is the two lowest
        // bits, (5, 6) is bit 2, and bits5 (5, 8) is the three lowest bits. For example, data[4] =
        // 0x07 gives signal 3 and auto movement 1, and data[5] = 0x05 gives battery 5. The
        // one-digit auto-movement string parses to the same value without a radix.
        entity.setSignalStrength(Integer.valueOf(bits4.substring(6, 8), 2));//信号强度
        entity.setTaidong_auto(Integer.valueOf(bits4.substring(5, 6)));//自动胎动
        entity.setElectric(Integer.valueOf(bits5.substring(5, 8), 2));//电池电量

        currentRate = entity;
    }

    /**
     * Uses byte 0 as fhr1, byte 1 as afm and the low two bits of byte 2 as signal strength; fhr2,
     * toco and battery stay 0.
     */
    public void paseDataV2(byte[] data) {
        //胎心
        int fhr1 = data[0] & BYTE_MASK;
        ByteEntity entity = new ByteEntity();
        entity.setStartTime(System.currentTimeMillis());
        entity.setFhr1(fhr1);
        entity.setAfm(data[1] & BYTE_MASK);
        entity.setSignalStrength(data[2] & 0x03);

        currentRate = entity;
    }


    /**
     * Bytes widen with sign, so entries range from -128 to 127, whereas readSamples passes read()
     * values from 0 to 255. Type 2 needs at least 320 bytes, type 3 at least 100. Without a
     * listener the samples are dropped.
     */
    public void paseTaiYin(byte[] result, int type) {
        int[] _analyseData = new int[result.length];
        for (int j = 0; j < _analyseData.length; j++) {
            _analyseData[j] = result[j];
        }
        if (type == 2) {
            byte[] value = toBytes(VoiceCodeUtils.analysePackage(_analyseData));
            if (listener != null)
                listener.getTaiyinData(value);
        } else if (type == 3) {
            byte[] value = toBytes(VoiceCodeUtils.anylyseData(
                    _analyseData, 1.0));
            if (listener != null)
                listener.getTaiyinData(value);
        }
    }

    public TaiyinDataListener listener;

    public void setListener(TaiyinDataListener listener) {
        this.listener = listener;
    }

    /**
     * Type 2 reads 320 values (64 groups of five, which decode to 256 samples). Type 3 reads 100
     * values for a device whose name starts with IHB2 and decodes them with state carried across
     * packets; otherwise it reads 104 values whose tail seeds the decoder. If no device name is
     * set, the payload is left in the stream. A value whose read() throws stays 0, and end of
     * stream stores -1.
     */
    private void readSamples(InputStream data, int type) {
        if (type == 2) {
            int[] packet = new int[320];
            for (int i = 0; i < packet.length; i++) {
                try {
                    packet[i] = data.read();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            byte[] value = toBytes(VoiceCodeUtils.analysePackage(packet));
            if (listener != null)
                listener.getTaiyinData(value);

        } else if (type == 3) {
            if (BluetoothUtils.getConnectDeviceName() == null)
                return;

            if (BluetoothUtils.getConnectDeviceName().startsWith("IHB2")) {
                int[] packet = new int[100];
                for (int i = 0; i < packet.length; i++) {
                    try {
                        packet[i] = data.read();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                byte[] value = toBytes(VoiceCodeUtils.anylyseData(
                        packet, 1.0));
                if (listener != null)
                    listener.getTaiyinData(value);
            } else {
                int[] packet = new int[104];
                for (int i = 0; i < packet.length; i++) {
                    try {
                        packet[i] = data.read();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                byte[] value = toBytes(VoiceCodeUtils.anylyseData3(
                        packet, 1.0));
                if (listener != null)
                    listener.getTaiyinData(value);
            }
        }
    }

    /**
     * Keeps the low eight bits of each value, so 255 → -1 and 256 → 0.
     */
    public static byte[] toBytes(int[] array) {
        byte[] data = new byte[array.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) array[i];
        }
        return data;
    }

    // 原样抛出异常（包括受检异常），不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased type T is not checked, so the throwable propagates as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

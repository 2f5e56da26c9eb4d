/*
 * At 4000 one-byte samples a second, a 4000-byte chunk holds one second of sound.
 */
package cn.garrerix.bluetooth.parse;

/**
 * Receives the decoded fetal sound: unsigned 8-bit PCM, mono, 4000 Hz.
 */
public interface TaiyinDataListener {

    void getTaiyinData(byte[] data);
}

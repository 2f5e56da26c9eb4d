/*
 * Holds one decoded monitor reading. ParseData's paseData and paseDataV2 each build a fresh
 * instance, stamp startTime with the wall clock, fill only the fields their payload carries and
 * publish it as ParseData.currentRate, so any field they do not set stays 0. The fields are public
 * and are also reachable through plain getters and setters.
 */
package cn.garrerix.bluetooth.data;

public class ByteEntity implements Cloneable {

    /**
     * 胎心率1
     */
    public int fhr1;
    /**
     * 胎心率2
     */
    public int fhr2;
    /**
     * 宫缩
     */
    public int toco;
    /**
     * Unsigned 0–255, taken from payload byte 3 in paseData or from byte 1 in paseDataV2.
     */
    public int afm;
    /**
     * 信号强度
     */
    public int signalStrength;
    /**
     * 胎动
     */
    public int taidong;
    /**
     * 自动胎动
     */
    public int taidong_auto;

    /**
     * 电池电量
     */
    public int electric;
    /**
     * 时间
     */
    public long time;
    /**
     * Epoch milliseconds from System.currentTimeMillis at the moment the packet was parsed;
     * toString does not include it.
     */
    public long startTime;


    public int getAfm() {
        return afm;
    }

    public int getElectric() {
        return electric;
    }

    public int getFhr1() {
        return fhr1;
    }

    public int getFhr2() {
        return fhr2;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTaidong() {
        return taidong;
    }

    public int getTaidong_auto() {
        return taidong_auto;
    }

    public long getTime() {
        return time;
    }

    public int getToco() {
        return toco;
    }

    public void setAfm(int afm) {
        this.afm = afm;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public void setFhr1(int fhr1) {
        this.fhr1 = fhr1;
    }

    public void setFhr2(int fhr2) {
        this.fhr2 = fhr2;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTaidong(int taidong) {
        this.taidong = taidong;
    }

    public void setTaidong_auto(int taidong_auto) {
        this.taidong_auto = taidong_auto;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToco(int toco) {
        this.toco = toco;
    }

    @Override
    public String toString() {
        return "ByteEntity{" +
                "fhr1=" + fhr1 +
                ", fhr2=" + fhr2 +
                ", toco=" + toco +
                ", afm=" + afm +
                ", signalStrength=" + signalStrength +
                ", taidong=" + taidong +
                ", taidong_auto=" + taidong_auto +
                ", electric=" + electric +
                ", time=" + time +
                '}';
    }

    /**
     * Object.clone makes a field-by-field copy, and every field is a primitive, so the copy shares
     * no state with the original. The catch cannot run because the class implements Cloneable, so
     * in practice null is not returned.
     */
    @Override
    public Object clone() {
        ByteEntity o=null;
        try {
            o= (ByteEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}

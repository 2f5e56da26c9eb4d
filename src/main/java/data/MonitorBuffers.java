/*
 * Shared static lists that one side fills and another reads; the copy-on-write lists let readers
 * iterate while samples are appended, and each add copies the list.
 */
package data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The running session's samples, one entry a 500 ms tick: NSTService appends, MonitorActivity
 * redraws, marks and saves them.
 */
public class MonitorBuffers {
    /**
     * The same index means the same tick; index 120 is 60 seconds in.
     */
    public static final List<Integer> fhrValues = new CopyOnWriteArrayList<Integer>();
    public static final List<Integer> secondaryValues = new CopyOnWriteArrayList<Integer>();
    public static final List<Integer> tocoValues = new CopyOnWriteArrayList<Integer>();
    /** 0 a tick, 1 where the user marked a fetal movement. */
    public static final List<Integer> heartValues = new CopyOnWriteArrayList<Integer>();
    /** Sample index of each mark. */
    public static final List<Integer> positions = new CopyOnWriteArrayList<Integer>();
}

/*
 * Serializes the integer series of a MonitorData into JSON array text, with one object per sample
 * index. One method writes all four series and the other writes only the toco series.
 */
package app.common;

import java.util.List;

import org.json.JSONStringer;

import data.MonitorData;

public class ChartJsonBuilder {
	public static String buildFullJson(MonitorData data) {
		JSONStringer stringer = new JSONStringer();

		try {
			stringer.array();

			List<Integer> yList = data.getFhr1();
			List<Integer> aList = data.getAfm();
			List<Integer> tList = data.getFhr2();
			List<Integer> oList = data.getToco();

			// The loop length comes from the fhr1 list, and an empty list yields "[]". If any
			// other list is shorter, get throws, the catch logs it, and whatever text was already
			// written is returned.
			for (int i = 0; i < yList.size(); i++) {
				stringer.object();
				// Keys map to series this way: y is fhr1, t is fhr2, a is afm and o is toco.
				stringer.key("y").value(yList.get(i));
				stringer.key("t").value(tList.get(i));
				stringer.key("a").value(aList.get(i));
				stringer.key("o").value(oList.get(i));
				stringer.endObject();
			}

			stringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringer.toString();
	}

	public static String buildOJson(MonitorData data) {
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.array();
			List<Integer> oList = data.getToco();

			for (int i = 0; i < oList.size(); i++) {
				stringer.object();
				stringer.key("o").value(oList.get(i));
				stringer.endObject();
			}

			stringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stringer.toString();
	}
}

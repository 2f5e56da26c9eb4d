/*
 * A plain Gson-mapped record whose getters return the stored lists as they are; a list absent from
 * the JSON stays null.
 */
package data;

import java.util.List;

/**
 * One session's curves as stored in a record (Gson): fhr1 heart rate, fhr2 second heart rate,
 * toco contraction, afm movement marks; one value per 500 ms.
 */
public class MonitorData {

	/**
	 * All four lists share one index: entry i is i half-seconds in, so 240 samples cover two
	 * minutes.
	 */
	private List<Integer> fhr1;
	private List<Integer> fhr2;
	private List<Integer> toco;
	private List<Integer> afm;

	public List<Integer> getFhr1() {
		return fhr1;
	}

	public void setFhr1(List<Integer> fhr1) {
		this.fhr1 = fhr1;
	}

	public List<Integer> getFhr2() {
		return fhr2;
	}

	public void setFhr2(List<Integer> fhr2) {
		this.fhr2 = fhr2;
	}

	public List<Integer> getToco() {
		return toco;
	}

	public void setToco(List<Integer> toco) {
		this.toco = toco;
	}

	public List<Integer> getAfm() {
		return afm;
	}

	public void setAfm(List<Integer> afm) {
		this.afm = afm;
	}
}

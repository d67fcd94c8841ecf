/*
 * One transaction history row as four final strings, which adapter shows unchanged.
 */
package com.rallavel.lib;

public class HistoryItem {
	public final String point, name, time, id;

	public HistoryItem(String point, String name, String time, String id) {
		this.point = point;
		this.name = name;
		this.time = time;
		this.id = id;
	}
}

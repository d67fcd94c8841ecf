/*
 * One invited user's id and earned points as final strings, which adapterinvite formats for
 * display.
 */
package com.rallavel.lib;

public class InviteItem {
	public final String id, earn;

	public InviteItem(String id, String earn) {
		this.id = id;
		this.earn = earn;
	}
}

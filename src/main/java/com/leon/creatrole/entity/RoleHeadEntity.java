/*
 * A mutable holder for one role row in the role lists. Whoever builds a list fills it through the
 * setters, and the list adapters read it back. RolesTest reads isLeader and getRoleHead from the
 * launcher panel's first item.
 */
package com.leon.creatrole.entity;

import android.graphics.Bitmap;

/**
 * One saved role as the role lists show it: its head image, row id, name and lead flags.
 */
public class RoleHeadEntity {
	private Bitmap roleHead;
	private String roleID;
	private String roleName;
	/**
	 * True for the role whose row has islead 1. RolesTest expects the first role saved to lead.
	 */
	private boolean leader;
	private boolean halo;

	public Bitmap getRoleHead() {
		return roleHead;
	}

	public void setRoleHead(Bitmap roleHead) {
		this.roleHead = roleHead;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public boolean isLeader() {
		return leader;
	}

	public void setLeader(boolean leader) {
		this.leader = leader;
	}

	public void setHalo(boolean halo) {
		this.halo = halo;
	}
}

/*
 * Single callback that hands back the popup and the tapped entry's index.
 */
package com.bw.lib.action;

/**
 * Told which entry of an action popup was tapped; index counts from 0 in the order the entries
 * were added.
 */
public interface ItemActionListener {
	void onItemAction(ActionMenu source, int index);
}

/*
 * Builds a dialog without a title from dialog_defence_area, finds the eight item views in ITEM_IDS
 * order and gives each one its own click listener. It then enables or dims each view from the
 * status array. Item i reads status[i], so the order of ITEM_IDS ties each view to its area.
 */
package com.bw.jwkj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ipc.jsj.R;

import java.util.ArrayList;

/**
 * Lets the user pick one of the eight defence areas. defenceAreas.get(1) holds the state of each
 * area: areas in state 1 have no sensor and cannot be picked. A pick closes the dialog and hands
 * the clicked view to clickListener.
 */
public class DefenceAreaDialog extends Dialog {
	private static final int[] ITEM_IDS = {R.id.item_one, R.id.item_two, R.id.item_three,
			R.id.item_four, R.id.item_five, R.id.item_six, R.id.item_seven, R.id.item_eight};

	ArrayList defenceAreas;
	String callId;
	View.OnClickListener clickListener;

	public DefenceAreaDialog(Context context, ArrayList defenceAreas, String callId,
			View.OnClickListener clickListener) {
		super(context);
		this.defenceAreas = defenceAreas;
		this.callId = callId;
		this.clickListener = clickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_defence_area);
		View[] items = new View[ITEM_IDS.length];
		for (int i = 0; i < ITEM_IDS.length; i++) {
			items[i] = findViewById(ITEM_IDS[i]);
		}
		items[0].setOnClickListener(new DismissAndForwardClickA(this));
		items[1].setOnClickListener(new DismissAndForwardClickB(this));
		items[2].setOnClickListener(new DismissAndForwardClickC(this));
		items[3].setOnClickListener(new DismissAndForwardClickD(this));
		items[4].setOnClickListener(new DismissAndForwardClickE(this));
		items[5].setOnClickListener(new DismissAndForwardClickF(this));
		items[6].setOnClickListener(new DismissAndForwardClickG(this));
		items[7].setOnClickListener(new DismissAndForwardClickH(this));
		// Expects defenceAreas to hold at least two entries, the second an int[]; anything else
		// throws here.
		int[] status = (int[]) defenceAreas.get(1);
		for (int i = 0; i < items.length; i++) {
			// Example: status {0, 1, 0} leaves items one and three usable. It disables item two
			// and, being past the end of the array, items four to eight, all drawn at 40% opacity.
			boolean usable = i < status.length && status[i] != 1;
			items[i].setEnabled(usable);
			items[i].setAlpha(usable ? 1f : 0.4f);
		}
	}
}

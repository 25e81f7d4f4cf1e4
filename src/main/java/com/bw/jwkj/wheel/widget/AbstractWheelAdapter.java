/*
 * Keeps a lazily created list of DataSetObservers and calls each of them from notifyDataChanged,
 * which subclasses call after their items change.
 */
package com.bw.jwkj.wheel.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a WheelView: their count and the view of each. A wheel registers an observer so that
 * notifyDataChanged redraws it.
 */
public abstract class AbstractWheelAdapter {
	private List<DataSetObserver> observers;

	public abstract int getItemsCount();

	/**
	 * The view of item index; convertView is a view this adapter gave before, or null.
	 */
	public abstract View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * An observer added twice is notified twice, and unregister removes only one copy.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new ArrayList<DataSetObserver>();
		}
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	protected void notifyDataChanged() {
		if (observers != null) {
			// The list is walked directly, so observers must not register or unregister from
			// inside onChanged.
			for (DataSetObserver observer : observers) {
				observer.onChanged();
			}
		}
	}
}

/*
 * Shows a list of strings, taken from an array resource or a given array, with one TextView label
 * per row. getView reuses rows through a holder in the row tag and sets the label from _infoItems
 * at the row's position.
 */
package com.telrilor.android.openforum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.android.openforum.R;

/**
 * Adapter for info list views throughout OpenForum.  A single item layout defines the 
 * look of each individual item; the items come from a string array resource or a given array.
 */
public class InfoAdapter extends ArrayAdapter<String> {
	private String[] _infoItems = null;

	/**
	 * The resource array is read twice, once for the superclass and once for _infoItems, so both
	 * hold the same strings in the same order.
	 */
	public InfoAdapter(Context context, int listID) {
		super(context, R.layout.row_info_item, R.id.info_label, 
				context.getResources().getStringArray(listID));
		_infoItems = context.getResources().getStringArray(listID);
	}

	public InfoAdapter(Context context, String[] list) {
		super(context, R.layout.row_info_item, R.id.info_label, list);
		_infoItems = list;
	}

	private class ContentHolder{

		View row;
		TextView label;

		public  ContentHolder(View row) {
			super();
			this.row = row;
		}

		private TextView getLabel() {
			if(label == null){
				label = (TextView) row.findViewById(R.id.info_label);
			}
			return label;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ContentHolder cHolder = null;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.row_info_item, parent, false);
			cHolder = new ContentHolder(row);
			row.setTag(cHolder);
		}
		else {
			cHolder = (ContentHolder)row.getTag();
		}

		// The row count comes from the array given to the superclass, so positions stay within
		// _infoItems.
		cHolder.getLabel().setText(_infoItems[position]);

		return row;
	}
}

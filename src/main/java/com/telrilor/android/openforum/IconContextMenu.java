/*
 * Shows a list dialog of icon-and-title rows and reports the tapped row's action tag. addItem
 * fills one MenuAdapter, which every dialog from createMenu shares, so items added once appear
 * each time the menu is rebuilt. setOnClickListener may be called before or after createMenu,
 * because the click callback reads clickHandler only when a row is tapped. The dialog id given to
 * the constructor must be the id the activity uses for this dialog, since onDismiss passes it to
 * removeDialog.
 */
package com.telrilor.android.openforum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A dialog listing labelled icons. The chosen item's action tag goes to the click listener. The
 * dialog is removed from its activity once closed, so the next createMenu builds it anew.
 */
public class IconContextMenu implements DialogInterface.OnDismissListener {

	/**
	 * Receives the actionTag given to addItem, not the row's position, so callers can reorder
	 * items without changing their handlers.
	 */
	public interface IconContextMenuOnClickListener {
		public void onClick(int menuId);
	}

	private final Activity parentActivity;
	private final int dialogId;
	private final MenuAdapter menuAdapter;
	/**
	 * While null, tapping a row only closes the dialog.
	 */
	private IconContextMenuOnClickListener clickHandler = null;

	public IconContextMenu(Activity parent, int id) {
		this.parentActivity = parent;
		this.dialogId = id;
		this.menuAdapter = new MenuAdapter(parent);
	}

	/**
	 * The drawable is changed in place by setBounds, so a drawable shared with other views is
	 * resized there too; image must not be null.
	 */
	public void addItem(Resources res, CharSequence title, Drawable image, int actionTag) {
		// The icon is shown at 32dp beside its title.
		int size = (int) (32 * res.getDisplayMetrics().density);
		// At density 1.5 this gives 48 by 48 pixels. The bounds are needed because
		// setCompoundDrawables draws with the bounds the drawable already has.
		image.setBounds(0, 0, size, size);
		menuAdapter.add(new MenuItem(title, image, actionTag));
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	/**
	 * Call after the items are added. The rows come straight from menuAdapter, so any item added
	 * later also shows in a dialog that was already built.
	 */
	public Dialog createMenu(String menuTitle) {
		AlertDialog dialog = new AlertDialog.Builder(parentActivity)
				.setTitle(menuTitle)
				.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (clickHandler != null) {
							// which is the row's position in menuAdapter, and it is turned here
							// into that item's actionTag.
							clickHandler.onClick(menuAdapter.getItem(which).actionTag);
						}
					}
				}).create();
		// The dialog is removed from its activity whenever it closes, whether by a tap, back or
		// cancel.
		dialog.setOnDismissListener(this);
		return dialog;
	}

	public void onDismiss(DialogInterface dialog) {
		parentActivity.removeDialog(dialogId);
	}

	private static class MenuItem {
		final CharSequence title;
		final Drawable image;
		final int actionTag;

		MenuItem(CharSequence title, Drawable image, int actionTag) {
			this.title = title;
			this.image = image;
			this.actionTag = actionTag;
		}
	}

	/**
	 * Passes 0 as the layout resource because getView builds every row itself and never inflates
	 * one.
	 */
	private static class MenuAdapter extends ArrayAdapter<MenuItem> {
		MenuAdapter(Activity activity) {
			super(activity, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row can only be a TextView this method built, so the cast holds.
			TextView row = convertView != null ? (TextView) convertView : new TextView(getContext());
			MenuItem item = getItem(position);
			// The padding is 12dp: at density 2 that is 24 pixels on every side and between the
			// icon and the text.
			int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setCompoundDrawablePadding(padding);
			// The icon goes on the left only, drawn at the bounds that addItem set.
			row.setCompoundDrawables(item.image, null, null, null);
			row.setText(item.title);
			return row;
		}
	}
}

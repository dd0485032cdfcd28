/*
 * Lists the topic categories from BaseInfo in a single-choice dialog, with the current one
 * checked. The first tap closes the dialog and reports the chosen category's id and name.
 */
package com.elmetia.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.elmetia.model.BaseInfo;
import com.elmetia.model.BaseInfo.TopicCategory;

import java.util.ArrayList;

import mobi.zendanix.mzw.R;

/**
 * The topic category chooser, over the categories of the base info; the selected one is checked.
 */
public class CategoryMenu {

	public interface OnCategoryClickListener {
		void onCategoryClick(int categoryId, String name);
	}

	public static void show(Activity activity, View anchor, boolean fullScreen, boolean cancelable,
			int selectedCategoryId, final OnCategoryClickListener listener) {
		// A copy is taken so that the indices used by the click handler still match the names
		// shown, even if BaseInfo's list changes in the meantime.
		final ArrayList<TopicCategory> categories = new ArrayList<TopicCategory>(BaseInfo.topicCategories);
		String[] names = new String[categories.size()];
		// A value of -1 leaves nothing checked when no category has the selected id; if several
		// categories share that id, the last match wins.
		int checked = -1;
		for (int i = 0; i < names.length; i++) {
			names[i] = categories.get(i).categoryName;
			if (categories.get(i).categoryId == selectedCategoryId) {
				checked = i;
			}
		}
		new AlertDialog.Builder(activity).setTitle(R.string.y_choose_topic_category)
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TopicCategory category = categories.get(which);
						listener.onCategoryClick(category.categoryId, category.categoryName);
					}
				}).setCancelable(cancelable).show();
	}
}

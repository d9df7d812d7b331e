package com.privodex.fxfree;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.fxfree_filter_sub.Filter;
import com.privodex.fxfree_filter_sub.FilterAdapter;
import com.privodex.fxfree_sub.SQLlite;

import java.util.ArrayList;

/**
 * Filter list: a button for each filter group, then Favorites and History, over the list of
 * filter names. Picking a filter opens its preview in Activity_Filter.
 */
public class Activity_FX extends Activity {
	private FilterAdapter adapter;
	private ListView fx_list;
	private TextView fx_empty;
	private LinearLayout fx_groups;
	private String menu;				// null for a group, else "Favorites" or "History"
	private View bright;				// the open group's or list's button

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fx);

		fx_list = (ListView)findViewById(R.id.fx_list);
		fx_empty = (TextView)findViewById(R.id.fx_empty);
		fx_groups = (LinearLayout)findViewById(R.id.fx_groups);

		// This screen's context, so list rows take its theme
		adapter = new FilterAdapter(this);
		adapter.list = new ArrayList<Filter>();
		fx_list.setAdapter(adapter);
		fx_list.setOnItemClickListener(item_listener);

		// One button per group in the adapter's order; the tag is what show() takes
		for(Filter f : adapter.total) {
			if(fx_groups.findViewWithTag(f.groupName) == null)
				addButton(f.groupName, f.groupName);
		}
		addButton("Favorites", getString(R.string.fx_favorites));
		addButton("History", getString(R.string.fx_history));

		// "menu" names a list, else "filterID" names the group
		String key = getIntent().getStringExtra("menu");
		show(key != null ? key : getIntent().getStringExtra("filterID"));

		// Scroll the open button into view once laid out
		fx_groups.post(new Runnable() {
			@Override
			public void run() {
				((HorizontalScrollView)fx_groups.getParent()).scrollTo(bright.getLeft(), 0);
			}
		});
	}

	private void addButton(String key, String label) {
		Button button = new Button(this);
		button.setText(label);
		button.setAllCaps(false);
		button.setTag(key);
		button.setOnClickListener(button_listener);
		fx_groups.addView(button);
	}

	private OnClickListener button_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			show((String)v.getTag());
		}
	};

	// Lists a group, or the favourites or history table newest first
	private void show(String key) {
		ArrayList<Filter> shown = new ArrayList<Filter>();
		if(key != null && (key.equals("Favorites") || key.equals("History"))) {
			menu = key;
			SQLlite sql = new SQLlite(this);
			sql.setMenu(key.equals("Favorites") ? 100 : 200);
			if(sql.openDb()) {
				sql.createT();
				Cursor cursor = sql.db.rawQuery("SELECT FilterNumber FROM " + sql.TNAME + " ORDER BY _id DESC", null);
				while(cursor.moveToNext())
					shown.add(adapter.total.get(cursor.getInt(0)));
				cursor.close();
				sql.closeDb();
			}
			fx_empty.setText(key.equals("Favorites") ? R.string.fx_fav_empty : R.string.fx_his_empty);
		} else {
			menu = null;
			// No group or an unknown one: Basic
			if(key == null || fx_groups.findViewWithTag(key) == null)
				key = "Basic";
			for(Filter f : adapter.total) {
				if(f.groupName.equals(key))
					shown.add(f);
			}
		}
		adapter.list = shown;
		adapter.notifyDataSetChanged();
		if(!shown.isEmpty()) fx_list.setSelection(0);
		fx_empty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);

		// The open group or list keeps its button bright
		bright = fx_groups.findViewWithTag(key);
		for(int i = 0; i < fx_groups.getChildCount(); i++)
			fx_groups.getChildAt(i).setAlpha(fx_groups.getChildAt(i) == bright ? 1f : 0.5f);
	}

	private AdapterView.OnItemClickListener item_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getApplicationContext(), Activity_Filter.class);
			intent.putExtra("filterID", adapter.list.get(position).filterID);

			// From Favorites or History the filter screen flips through this list only
			if(menu != null) {
				int[] ids = new int[adapter.list.size()];
				for(int i = 0; i < ids.length; i++)
					ids[i] = adapter.list.get(i).filterID;
				intent.putExtra("menu", menu);
				intent.putExtra("list", ids);
			}
			open(intent);
		}
	};

	@Override
	public void onBackPressed() {
		open(new Intent(getApplicationContext(), Activity_Main.class));
	}

	private void open(Intent intent) {
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}

package com.privodex.fxfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privodex.fxfree_filter_sub.Filter;
import com.privodex.fxfree_filter_sub.FilterAdapter;

import java.util.Arrays;

/**
 * Time matrix: the filters of one group, or of a passed list, as cells four to a row. A tapped
 * cell opens the filter screen, which comes back here with the same list and the tapped row
 * marked. A row's y is its top in the matrix, in pixels.
 */
public class Activity_TimeMatrix extends Activity {
	private static final int COLUMNS = 4;
	private static final int MARK_COLOR = 0xFF3F7FBF;

	private int[] ids;				// filter IDs shown, in cell order
	private int row_height;			// px

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_matrix);

		LinearLayout matrix_rows = (LinearLayout)findViewById(R.id.matrix_rows);
		FilterAdapter adapter = new FilterAdapter(getApplicationContext());
		row_height = (int)(56 * getResources().getDisplayMetrics().density);

		// Back from the filter screen: its list, and the row at "line" marked
		ids = getIntent().getIntArrayExtra("list");
		int marked = -1;
		if(ids != null) {
			float line = getIntent().getFloatExtra("line", -1);
			if(line >= 0)
				marked = (int)(line / row_height);
		} else {
			// Otherwise the group of "filterID"
			String group = adapter.total.get(getIntent().getIntExtra("filterID", 0)).groupName;
			int n = 0;
			ids = new int[adapter.total.size()];
			for(Filter f : adapter.total) {
				if(f.groupName.equals(group))
					ids[n++] = f.filterID;
			}
			ids = Arrays.copyOf(ids, n);
		}

		LinearLayout row = null;
		for(int i = 0; i < ids.length; i++) {
			if(i % COLUMNS == 0) {
				row = new LinearLayout(this);
				row.setWeightSum(COLUMNS);
				if(i / COLUMNS == marked)
					row.setBackgroundColor(MARK_COLOR);
				matrix_rows.addView(row, LayoutParams.MATCH_PARENT, row_height);
			}
			TextView cell = new TextView(this);
			cell.setText(adapter.total.get(ids[i]).filterName);
			cell.setTextSize(12);
			cell.setGravity(Gravity.CENTER);
			cell.setTag(i);
			cell.setOnClickListener(cell_listener);
			row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	// Opens the tapped filter; the extras bring the filter screen back to this matrix
	private OnClickListener cell_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = (Integer)v.getTag();
			Intent intent = new Intent(getApplicationContext(), Activity_Filter.class);
			intent.putExtra("filterID", ids[i]);
			intent.putExtra("matrix", "matrix");
			intent.putExtra("list", ids);
			intent.putExtra("line_y", (float)(i / COLUMNS * row_height));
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

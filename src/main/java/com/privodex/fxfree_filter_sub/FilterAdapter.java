package com.privodex.fxfree_filter_sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * All 200 filters (total, index == filterID) and the list of filters a screen shows (list).
 */
public class FilterAdapter extends BaseAdapter
{
	// Ten groups of twenty, the first five free
	private static final String[] GROUPS	= {"Basic", "Vintage", "Color", "Lomo", "Film", "HDR", "Art", "Grunge", "Professional", "Black & White"};
	private static final String[] ART		= {"Sketch", "Cartoon"};
	// Grunge filters with a texture (Activity_Filter picks the picture by these names)
	private static final String[] TEXTURES	= {"Concrete", "Dirt", "Daguerreo", "Aged", "80s Video", "Overdue", "Sack", "Vertigo", "Scratching", "Slasher", "Old Paper", "Storm", "Bark"};
	
	public ArrayList<Filter>	total	= new ArrayList<Filter>();							// 전체 필터
	public ArrayList<Filter>	list;														// 보여줄 필터
	private Context				context;
	
	public FilterAdapter(Context context)
	{
		this.context = context;
		
		for(int id = 0; id < 200; id++) {
			int g = id / 20, n = id % 20;
			boolean isTexture = g == 7 && n < TEXTURES.length;
			String name = GROUPS[g] + " " + (n + 1);
			
			if(g == 6 && n < ART.length)
				name = ART[n];
			else if(isTexture)
				name = TEXTURES[n];
			
			total.add(new Filter(id, GROUPS[g], name, isTexture));
		}
		
		// A copy, so a screen changing list leaves total whole
		list = new ArrayList<Filter>(total);
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return list.get(position).filterID;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = (TextView)convertView;
		
		if(view == null)
			view = (TextView)LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		
		view.setText(list.get(position).filterName);
		return view;
	}
}

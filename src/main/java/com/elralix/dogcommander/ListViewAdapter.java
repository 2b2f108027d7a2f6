/*
 * Feeds a list of Raport rows to a ListView. For each row it inflates a mylist_row view or reuses
 * a recycled one, then fills it with the row's date, bark time, bark number, level and command
 * number. A ViewHolder stored in each view's tag saves repeating the view lookups.
 */
package com.elralix.dogcommander;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListViewAdapter extends BaseAdapter {
	/**
	 * Static, so each new adapter replaces the list that every existing adapter instance reads.
	 */
	private static ArrayList<Raport> raportArrayList;
	
	private LayoutInflater l_Inflater;
	
	public ListViewAdapter(Context context, ArrayList<Raport> results) {
		raportArrayList = results;
		l_Inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return raportArrayList.size();
	}

	@Override
	public Object getItem(int i) {
		return raportArrayList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Item ids are positions, so they change whenever the list is reordered.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.mylist_row, null);
			holder = new ViewHolder();
			holder.txtBarkNo = (TextView) convertView.findViewById(R.id.bark_no);
			holder.txtBarkLevel = (TextView) convertView.findViewById(R.id.bark_level);
			holder.txtBarkTime = (TextView) convertView.findViewById(R.id.bark_time);
			holder.txtBarkData = (TextView) convertView.findViewById(R.id.bark_data);
			holder.txtBarkPlayId = (TextView) convertView.findViewById(R.id.bark_play_id);
			
			convertView.setTag(holder);
			} else {
			holder = (ViewHolder) convertView.getTag();
			}
		
		final String sourceDate = raportArrayList.get(position)._data;
        final String pattern = "yyyy-MM-dd";
        // Parsing with yyyy-MM-dd reads only the leading date of _data and ignores any trailing
        // time, and reformatting keeps just that date part; the value must begin in that form.
        DateFormat newDateFormat = new SimpleDateFormat( pattern);
        Date newDate = null;
        try {
            newDate = newDateFormat.parse( sourceDate );
        } catch (ParseException e) {
            e.printStackTrace();
        }
 
        final SimpleDateFormat sdf = new SimpleDateFormat( pattern );
        final String ndat = sdf.format( newDate.getTime() );
		
		holder.txtBarkData.setText(ndat);
		
		// _bark_time must hold epoch milliseconds; for example, 3723004 is shown as 01:02:03:004
		// when the default time zone is UTC.
		Date newTime = new Date(Long.parseLong(raportArrayList.get(position)._bark_time));
		 
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
		final String formattedDate = formatter.format(newTime);
		holder.txtBarkTime.setText(formattedDate);
		
		// The ints are turned into strings because TextView.setText(int) would treat the number as
		// a string resource id.
		holder.txtBarkNo.setText(Integer.toString(raportArrayList.get(position)._bark_no));
		holder.txtBarkLevel.setText(Integer.toString(raportArrayList.get(position)._bark_level));
		holder.txtBarkPlayId.setText(Integer.toString(raportArrayList.get(position)._play_id));
		return convertView;
	}
	
	public class ViewHolder {
		TextView txtBarkNo;
		TextView txtBarkLevel;
		TextView txtBarkTime;
		TextView txtBarkData;
		TextView txtBarkPlayId;
	}
}

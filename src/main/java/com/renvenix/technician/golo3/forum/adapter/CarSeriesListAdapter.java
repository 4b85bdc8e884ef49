/*
 * Lists car series in a vertical list, one row per JSONObject, each showing its car_name value.
 * Rows are built in code rather than inflated: a vertical LinearLayout holds a single-line black
 * TextView over a divider image. Each row is cached in a ViewHolder tag for reuse. The adapter
 * holds the list reference directly, the list may be null, and update swaps it and redraws.
 */
package com.renvenix.technician.golo3.forum.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSeriesListAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<JSONObject> carSeriesList = new ArrayList<JSONObject>();
	public CarSeriesListAdapter(Context context, ArrayList<JSONObject> carType)
	{
		this.mContext = context;
		this.carSeriesList = carType;
	}
	
	/**
	 * Replaces the held list with the given one, which may be null, and tells the attached list to
	 * redraw.
	 */
	public void update(ArrayList<JSONObject> carType)
	{
		this.carSeriesList = carType;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return carSeriesList == null ? 0 : carSeriesList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null for a null or empty list; otherwise the position is used directly, so it
		// must be below getCount.
		return ((carSeriesList == null) || (carSeriesList.size() == 0)) ? null : carSeriesList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			holder.parentView = new LinearLayout(mContext);
			holder.parentView.setOrientation(LinearLayout.VERTICAL);
			holder.tv_text = new TextView(mContext);
			// Size is in scaled pixels, the unit that TextView.setTextSize(float) uses.
			holder.tv_text.setTextSize(16);
			holder.tv_text.setTextColor(mContext.getResources().getColor(android.R.color.black));
			holder.tv_text.setSingleLine(true);
			holder.line = new ImageView(mContext);
			holder.line.setImageResource(R.drawable.im_area_line);

			holder.parentView.addView(holder.tv_text);
			holder.parentView.addView(holder.line);

			// The cast works because addView above gave the TextView default LinearLayout params;
			// reading them before adding the view would return null. The margins are in pixels.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_text.getLayoutParams();
			params.gravity = Gravity.CENTER;
			params.setMargins(8, 0, 0, 5);
			convertView = holder.parentView;
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject temp = (JSONObject) getItem(position);
		if (temp != null)
		{
			try
			{
				// If car_name is absent, the exception is printed and the text is left as it was.
				holder.tv_text.setText(temp.getString("car_name"));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class ViewHolder
	{
		public TextView tv_text;
		public ImageView line;
		public LinearLayout parentView;
	}
}

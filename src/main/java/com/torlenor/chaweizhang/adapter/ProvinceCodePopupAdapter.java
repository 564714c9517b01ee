/*
 * Supplies a list of buttons for a popup picker, one for each entry of the province_code string
 * array. Tapping a button sends that code to WYApplication.setProCodeHandler in a message with
 * what 112, then toggles WYApplication.proPopupWindow, which closes it while it is showing. Rows
 * are recycled through a ViewHolder kept in each row view's tag.
 */
package com.torlenor.chaweizhang.adapter;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.torlenor.chaweizhang.R;
import com.torlenor.chaweizhang.WYApplication;

public class ProvinceCodePopupAdapter extends BaseAdapter {

	private Context context;
	String[] provinceCodes = null;

	public ProvinceCodePopupAdapter(Context context) {
		provinceCodes = context.getResources().getStringArray(R.array.province_code);
		this.context = context;
	}

	/**
	 * Held in the row view's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		Button button;
	}

	@Override
	public int getCount() {
		return provinceCodes.length;
	}

	@Override
	public Object getItem(int position) {
		return provinceCodes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Hides the shared popup if it is showing, otherwise shows it at the bottom of
	 * WYApplication.root.
	 */
	final void togglePopup() {
		if (WYApplication.proPopupWindow.isShowing()) {
			WYApplication.proPopupWindow.dismiss();
		} else {
			WYApplication.proPopupWindow.showAtLocation(WYApplication.root,
					Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		Button button;
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.province_pop_item, null);
			holder = new ViewHolder();
			button = (Button) convertView.findViewById(R.id.pro);
			holder.button = button;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			button = holder.button;
		}

		button.setText(provinceCodes[position]);
		// The listener is replaced on every bind so that a recycled button reports the code at its
		// current position, not the one it first showed.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 112;
				msg.obj = provinceCodes[position];
				WYApplication.setProCodeHandler.sendMessage(msg);
				togglePopup();
			}
		});

		return convertView;
	}
}

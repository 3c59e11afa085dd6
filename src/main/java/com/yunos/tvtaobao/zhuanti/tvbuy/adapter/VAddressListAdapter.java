/*
 * Adapts a list of delivery addresses to AddressView rows for an AbsGallery, filling name,
 * district, detail and phone text and giving each row MATCH_PARENT gallery layout params. The
 * constructor preselects the first address whose status is 1, and getSelectionItem and
 * getSelectionId read the address at that selected position.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.tvsdk.widget.AbsGallery;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.AddressView;

import java.util.List;

/** 
 * 地址列表
 */
public class VAddressListAdapter extends BaseAdapter {

	private List<Address> mAddresses;
	private int selectPosition = -1;
	private Context mContext;
	private boolean hasFocus = false;
	private String selectedAddress;

	public VAddressListAdapter(Context context, List<Address> addresses) {
		mContext = context;
		mAddresses = addresses;
		// The count is captured once here, so getCount keeps this size even if the passed list
		// changes later; the list must be non-null.
		mCount = mAddresses.size();

		for (int i = 0; i < mCount; i++) {
			Address address = addresses.get(i);
			// Status 1 marks the address to preselect and the loop stops at the first match, so
			// statuses [0, 1, 1] select position 1, and with no match the position stays -1.
			if (address.getStatus() == 1) {
				setSelectPosition(i);
				break;
			}
		}
	}

	public void setSelectedAddress(String str) {
		selectedAddress = str;
	}

	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
		// Triggers a redraw of every row.
		notifyDataSetChanged();
	}

	private int mCount = 0;

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Address getItem(int position) {
		return mAddresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public Integer getSelectPosition() {
		return Integer.valueOf(this.selectPosition);
	}

	public String getSelectionId() {
		return getSelectionItem().getDeliverId();
	}

	/**
	 * Expects a selected position of at least 0, as set by the constructor or setSelectPosition;
	 * getSelectionId goes through here too.
	 */
	public Address getSelectionItem() {
		return getItem(getSelectPosition());
	}

	public void setSelectPosition(Integer selectPosition) {
		this.selectPosition = selectPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressView v = null;
		if (convertView == null) {
			// Each AddressView caches its four TextViews once at inflation, so recycled rows skip
			// the findViewById lookups.
			v = (AddressView) LayoutInflater.from(mContext).inflate(R.layout.item_vertical_address, null);
			v.usernameTextView = (TextView) v.findViewById(R.id.name);
			v.addressDistrictTextView = (TextView) v.findViewById(R.id.district);
			v.addressDetailTextView = (TextView) v.findViewById(R.id.address);
			v.addressMobileTextView = (TextView) v.findViewById(R.id.phone);
			convertView = v;
		} else {
			v = (AddressView) convertView;
		}

		Address address = getItem(position);
		v.usernameTextView.setText(address.getFullName());
		// Missing parts become empty strings, so province P with a null city and area X formats as
		// "P    X" rather than containing the word null.
		String district = String.format("%s  %s  %s", nullToEmpty(address.getProvince()), nullToEmpty(address.getCity()),
				nullToEmpty(address.getArea()));
		v.addressDistrictTextView.setText(district);
		String detail = address.getAddressDetail();
		v.addressDetailTextView.setText(detail);
		v.addressMobileTextView.setText(address.getMobile());

		AbsGallery.LayoutParams params = new AbsGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		convertView.setLayoutParams(params);
		return convertView;
	}
}

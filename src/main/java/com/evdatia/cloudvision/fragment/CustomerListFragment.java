/*
 * Shows customers in a ListView. On creation it reads the local table at once through
 * CustomerInfoDBUtil, then starts GetDataTask, which asks ServerDataManager to refresh from the
 * server in the background, rereads the table and swaps in a new adapter on the UI thread.
 * customerList is the state the adapter reads; each reload replaces the list and attaches a fresh
 * CustomerAdapter instead of notifying the old one.
 */
package com.evdatia.cloudvision.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.data.ServerDataManager;
import com.evdatia.cloudvision.database.CustomerInfoDBUtil;
import com.evdatia.cloudvision.entity.CustomerInfo;

import java.util.List;

/**
 * 客户列表：显示本地客户表中的客户，打开时从服务器刷新
 */
public class CustomerListFragment extends Fragment {

	private ListView customers_listview;
	/**
	 * The adapter reads this field directly, so it must be assigned before any CustomerAdapter is
	 * attached.
	 */
	private List<CustomerInfo> customerList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_customerlist,
				container, false);
		customers_listview = (ListView) convertView
				.findViewById(R.id.customers_listview);
		// Local rows are shown first, so the list is not empty while the network refresh runs.
		initData();
		new GetDataTask().execute();
		return convertView;
	}

	/**
	 * 切回本页时重新读取，显示刷新后的客户
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initData();
		}
	}

	/**
	 * Reads the table on the calling UI thread, then rebuilds the adapter so the ListView draws
	 * the new list.
	 */
	private void initData() {
		customerList = CustomerInfoDBUtil.getInstance(getActivity())
				.getCustomerListInfo();
		customers_listview.setAdapter(new CustomerAdapter());
	}

	/**
	 * 从服务器刷新客户表后重新显示
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<CustomerInfo>> {
		/**
		 * Runs off the UI thread. The refresh call comes first so that the reread list reflects
		 * whatever it stored.
		 */
		protected List<CustomerInfo> doInBackground(Void... params) {
			ServerDataManager.getInstance(getActivity()).getRefreshServerBusinessData();
			return CustomerInfoDBUtil.getInstance(getActivity()).getCustomerListInfo();
		}

		@Override
		protected void onPostExecute(List<CustomerInfo> result) {
			// Assigned on the UI thread, so the list never changes while the adapter is drawing
			// rows.
			customerList = result;
			customers_listview.setAdapter(new CustomerAdapter());
		}
	}

	public class CustomerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return customerList.size();
		}

		@Override
		public Object getItem(int position) {
			return customerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			CustomerInfo info = customerList.get(position);
			Holder holder;
			// Inflates a row only when no recycled view is offered and caches its four TextViews
			// in the tag; recycled rows reuse that holder and just get new text.
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.adapter_list_customer, parent, false);
				holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
				holder.address_tv = (TextView) view
						.findViewById(R.id.address_tv);
				holder.linkman_tv = (TextView) view
						.findViewById(R.id.linkman_tv);
				holder.phone_tv = (TextView) view.findViewById(R.id.phone_tv);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			holder.name_tv.setText(info.getCustomerName());
			holder.address_tv.setText(info.getAddress());
			holder.linkman_tv.setText(info.getPrincipal());
			holder.phone_tv.setText(info.getPrincipalPhone());
			return view;
		}

		class Holder {
			TextView name_tv;
			TextView address_tv;
			TextView linkman_tv;
			TextView phone_tv;
		}
	}
}

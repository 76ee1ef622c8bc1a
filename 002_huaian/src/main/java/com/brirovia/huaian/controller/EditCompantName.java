/*
 * Shows a list of companies fetched from the server and returns the one the user taps to the
 * calling activity. onCreate inflates the layout, posts "GetUserByCompany" with an empty form and
 * the loading indicator on, then wires the list. The success callback strips HTML tags from the
 * reply, parses it as JSON into mList, moves leading entries whose name does not start with a
 * Chinese character to the end, and binds or refreshes the adapter. The adapter reads the
 * activity's mList field directly, so replacing that field changes its rows.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirovia.huaian.utils.CompanyUtils;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EditCompantName extends FragmentActivity implements  VolleryNetWorkUtils.OnNetworkListener,AdapterView.OnItemClickListener{
	private TextView titleText;
	private ImageButton backButton;
	private View mainView;
	private ListView mListview;
	private List<CompanyUtils> mList;
	private mBaseAdapter mAdapter;
	/**
	 * Builds the explicit intent callers use to open this screen; it carries no extras.
	 */
	public static Intent mGetInten(Context mContext)
	{
		return new Intent(mContext, EditCompantName.class);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edid_company_name);
		mainView = findViewById(R.id.register_layout);
		initActionBar();
		initNet(getPostUrl(), getPostMap(), getIsShowIndicator());
		initView();
	}
	private void initNet(String postUrl,Map<String, String> parmas,boolean showIndicator) {
		VolleryNetWorkUtils.getInstence().setIndicator(mainView, this)
		.registerListener(this)
		.getStringByPostRequest(postUrl, parmas, showIndicator);
	}
	private void initView() {
		mListview = (ListView) findViewById(R.id.company_listview);
		mListview.setOnItemClickListener(this);
	}
	private void initActionBar() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("选择企业");
		backButton.setImageResource(R.drawable.icon_action_bar_cancel);
		
	}
	@Override
	public void onSuccessListener(String data) {
		String datas = HTMLSpirit.delHTMLTag(data);
		Type listType = new TypeToken<LinkedList<CompanyUtils>>() {}.getType();
		Gson gson = new Gson(); 
		mList = gson.fromJson(datas, listType);
		// Move companies whose name does not start with a Chinese character to the end of the list
		for (int j=0,i=mList.size();j<i;j++)
		{
			// Each moved entry shrinks i so it is not visited again, and j-- re-reads the slot the
			// removal shifted into. For example, ["ABC", "DEF", "华"] becomes ["DEF", "华", "ABC"],
			// then ["华", "ABC", "DEF"], and the loop stops at "华". Only the leading run is
			// reordered, because the first null or Chinese-starting name ends the loop.
			CompanyUtils company = mList.get(j);
			if (company.getPracticeCompany()==null) break;
			if (!isChinese(company.getPracticeCompany().charAt(0)))
			{
				mList.remove(company);
				mList.add(company);
				j--;
				i--;
			}else {
				break;
			}
		}
		// The first reply creates the adapter; later replies only invalidate it, and since the
		// adapter reads mList it then shows the newly parsed list.
		if (mAdapter == null)
		{
			mAdapter = new mBaseAdapter<CompanyUtils>(mList);
			mListview.setAdapter(mAdapter);
		}else {
			mAdapter.notifyDataSetInvalidated();
		}
	}
	/**
	 * Treats a character as Chinese when it lies in one of the CJK, half/full-width or
	 * general-punctuation Unicode blocks and is neither one of the escaped punctuation marks
	 * listed below nor a space or ASCII digit.
	 */
	private static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
		return !"\u3002\uff0c\u3001\uff1b\uff1a\uff1f\uff01\u2026\u2014\u00b7\u02c9\u02c7\u00a8\u2018\u2019\u201c\u201d\u3005\uff5e\u2016\u2236\uff02\uff07\uff40\uff5c\u3003\uff0e\u300f\u300e\u300c\u300d\u300b\u300a\u3009\u3008\u3015\u3014\u3016\u3017\u3010\u3011\uff08\uff09\uff3b\uff3d\uff5b\uff5d"	
				.contains(String.valueOf(c))
				&& !" 0123456789".contains(String.valueOf(c));
		}
		return false;
	}
	@Override
	public void onFailerListener() {
		
	}
	public class mBaseAdapter<T> extends BaseAdapter{
			/**
			 * The list argument is not stored; every method reads the enclosing activity's mList,
			 * and getCount reports 0 while it is null.
			 */
			mBaseAdapter(List<T> mList){}
		@Override
		public int getCount() {
			return mList ==null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their TextView in the view tag, so findViewById runs only when a
			// row is first inflated.
			View view = convertView;
			TextView textView;
			if (view == null)
			{
				view = getLayoutInflater().inflate(R.layout.company_listview_layout, parent,false);
				textView = (TextView) view.findViewById(R.id.text_company_list_item);
				
			}else {
				textView = (TextView) view.getTag();
			}
			textView.setText(mList.get(position).getPracticeCompany());
			view.setTag(textView);
			return view;
		}
		
	}

	private boolean getIsShowIndicator() {
		return true;
	}
	private Map<String, String> getPostMap() {
		return new HashMap<String, String>();
	}
	private String getPostUrl() {
		return "GetUserByCompany";
	}
	/**
	 * Returns the tapped company's ID and name under "companyId" and "companyName" with result
	 * code 1, then closes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent();
		mIntent.putExtra("companyId", mList.get(position).getID());
		mIntent.putExtra("companyName", mList.get(position).getPracticeCompany());
		setResult(1, mIntent);
		finish();
	}
	/**
	 * Called from the layout; only the back button closes the screen, and it sets no result.
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back)
			finish();
		
	}
}

package com.brirovia.huaian.controller.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirovia.huaian.adapter.NelpAdapter;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.controller.views.MyProgressDialogNotic;
import com.brirovia.huaian.controller.views.NBListView;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.DownloadAppUtils;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.NelpUtils;
import com.brirovia.huaian.utils.NoticeUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class NelpFragment extends Fragment implements NBListView.OnNBListViewListener {
	// 整个页面
	private View view;
	private TextView tvNews;
	private static NelpFragment mFragment;
	// listview
	private NBListView mNBListView;
	// 适配器
	private NelpAdapter mNoticeAdapter;
	// Context
	private Activity mActivity;
	private Button noneButton;

	private static int maxNoticeID = 0;
	private static int minNoticeID = 0;

	public static NelpFragment newInstance() {
		if (mFragment == null) {
			synchronized (NelpFragment.class) {
				if (mFragment == null) {
					mFragment = new NelpFragment();
				}
			}
		}
		return mFragment;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.notice_fragment_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View  view) {
		tvNews = (TextView) view.findViewById(R.id.tv_news);
		noneButton = (Button) view.findViewById(R.id.none_button);
		if (MainApplication.nelpDatas.size() > 0) {
			noneButton.setVisibility(View.GONE);
		} else {
			noneButton.setVisibility(View.VISIBLE);
		}
		noneButton.setText("还没政策信息，点击刷新");
		noneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDisplay();
			}
		});
		mNBListView = (NBListView) view.findViewById(R.id.main_listView_notice);
		mNoticeAdapter = new NelpAdapter(mActivity, MainApplication.nelpDatas);
		mNBListView.setAdapter(mNoticeAdapter);
		mNBListView.registerNBListViewListener(this);
		mNBListView.setPullLoadEnable(false);
		mNBListView.setPullRefreshEnable(false);
		mNBListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				final long itemId = id;
				MyDialogFragment dialog = new MyDialogFragment().setTitle("提示").setDetail("查看政策文件").setSureButton("确定").setCancelButton("取消");
				dialog.onRegisterButtonClickListener(new MyDialogFragment.OnDialogClickListener() {
					@Override
					public void onSureButtonClick(String strOne, String strTwo) {
					
					}

					@Override
					public void onSureButtonClick() {
						if (MainApplication.newsCount > 0 && MainApplication.nelpDatas.get((int) itemId).isNoticeIsNew() == true && MainApplication.nelpDatas.get((int) itemId).isNoticeIsLooked() == false
								&& MainApplication.nelpDatas.get((int) itemId).getType() == 1) {
							MainApplication.nelpCount--;
							MainApplication.newsCount--;
							MainActivity.mTabViews.setMSG(FinalClass.NOTICE_INDEX, MainApplication.newsCount);
							if (MainApplication.nelpCount != 0) {// 还有新公告
								tvNews.setVisibility(View.VISIBLE);
								tvNews.setText(MainApplication.nelpCount + "条新政策");
							} else {
								tvNews.setVisibility(View.GONE);
							}
						}
						updateItemStatus(MainApplication.nelpDatas.get((int) itemId).getNoticeID());
						String name = MainApplication.nelpDatas.get((int) itemId).getFilePath().substring(MainApplication.nelpDatas.get((int) itemId).getFilePath().lastIndexOf("/") + 1);
						File file = new File(FinalClass.IMAGE_CACHE + "/" + name);
						if (file.exists()) {
							if (MainApplication.nelpDatas.get((int) itemId).getFilePath().contains(".pdf")) {
								DownloadAppUtils.openPdf(file, mActivity);
							} else {
								DownloadAppUtils.openWord(file, mActivity);
							}
						} else {
							new FileLoadTask(mActivity, name, MainApplication.nelpDatas.get((int) itemId).getFilePath()).execute(FinalClass.IP_POST + MainApplication.nelpDatas.get((int) itemId).getFilePath());
						}

					}

					@Override
					public void onCancelButtonClick() {

					}
				});
				dialog.show(getChildFragmentManager(), "NelpFragment");
			}
		});
	}

	private void getDatas(int status) {
		if (status == 0) {
			MainApplication.nelpDatas.clear();//重新读取本地缓存,不重复添加
			MainApplication.nelpDatas.addAll(DataSupport.where("UserID = ? AND Type=?",
					MainApplication.mCurrentUserInfoUtils.getID() + "", "1").order("noticeid desc").find(NelpUtils.class));
			if (MainApplication.nelpDatas.size() > 0) {
				noneButton.setVisibility(View.GONE);
			} else {
				noneButton.setVisibility(View.VISIBLE);

			}
		}
		if (MainApplication.nelpDatas.size() > 0 && status == 0) {
			for (NelpUtils  noticeUtils : MainApplication.nelpDatas) {
				if (maxNoticeID < noticeUtils.getNoticeID()) {
					maxNoticeID = noticeUtils.getNoticeID();
					if (minNoticeID == 0) {
						minNoticeID = maxNoticeID;
					}
				}
				if (minNoticeID > noticeUtils.getNoticeID()) {
					minNoticeID = noticeUtils.getNoticeID();
				}
			}
			mNBListView.setVisibility(View.VISIBLE);
			noneButton.setVisibility(View.GONE);
			mNoticeAdapter.notifyDataSetChanged();
			mNBListView.setPullRefreshEnable(true);
			if (MainApplication.nelpDatas.size() > 10) {
				mNBListView.setPullLoadEnable(true);
			}
		} else {
			// 参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("noticeCount", 20 + "");
			if (status == 2) {
				map.put("lastNoticeID", maxNoticeID + "");
			} else {
				map.put("lastNoticeID", minNoticeID + "");
			}
			map.put("State", status + ""); // 目的状态
			map.put("userID", MainApplication.mCurrentUserInfoUtils.getID() + "");
			map.put("type", "1");
			VolleryNetWorkUtils.getInstence().setIndicator(view, mActivity).getStringByPostRequest("GetNoticeTakeV2", map, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

				@Override
				public void onSuccessListener(String datas) {
					datas = HTMLSpirit.delHTMLTag(datas);
					ManagerLog.LogD("====datas===>" + datas);
					Log.i("===", datas);
					if (datas.contains("ID")) {
						Type listType = new TypeToken<LinkedList<NelpUtils>>() {
						}.getType();
						LinkedList<NelpUtils> listDats = new Gson().fromJson(datas, listType);
						for (Iterator<NelpUtils> iterator = listDats.iterator(); iterator.hasNext();) {
							NelpUtils mNoticeUtils = iterator.next();
							mNoticeUtils.setUserID(MainApplication.mCurrentUserInfoUtils.getID());
							mNoticeUtils.setNoticeID(mNoticeUtils.getID());
							mNoticeUtils.setNoticeIsLooked(false);
							mNoticeUtils.setNoticeIsNew(true);
							mNoticeUtils.setNoticeFrom("来自" + mNoticeUtils.getGroupName() + "\t" + mNoticeUtils.getUpLoadName());
							if (maxNoticeID < mNoticeUtils.getNoticeID()) {
								maxNoticeID = mNoticeUtils.getNoticeID();
								if (minNoticeID == 0) {
									minNoticeID = maxNoticeID;
								}
							}
							if (minNoticeID > mNoticeUtils.getNoticeID()) {
								minNoticeID = mNoticeUtils.getNoticeID();
							}
							if (DataSupport.where("noticeid = ? AND userid = ?", mNoticeUtils.getID() + "", MainApplication.mCurrentUserInfoUtils.getID() + "").find(NelpUtils.class).size() <= 0) {
								if (status == 2 || status == 0) {
									MainApplication.nelpDatas.add(0, mNoticeUtils);
								} else {
									MainApplication.nelpDatas.add(mNoticeUtils);
								}
								mNoticeUtils.save();
							}
							ManagerLog.LogD("得到的信息===》" + datas);
						}
						if (MainApplication.nelpDatas.size() > 0) {
							mNBListView.setPullRefreshEnable(true);
						}
						if (MainApplication.nelpDatas.size() > 10) {
							mNBListView.setPullLoadEnable(true);
						}
						mNoticeAdapter.notifyDataSetChanged();
					} else {
						ManagerLog.LogD("没有其他公告信息了===》" + datas);
					}
					if (status != 0) {
						onLoad();
					}
					if (MainApplication.nelpDatas.size() > 0) {
						mNBListView.setVisibility(View.VISIBLE);
						noneButton.setVisibility(View.GONE);
					} else {
						mNBListView.setVisibility(View.GONE);
						noneButton.setVisibility(View.VISIBLE);
					}
					news();
				}

				@Override
				public void onFailerListener() {
					if (status != 0) {
						onLoad();
					}
					if (MainApplication.nelpDatas.size() > 0) {
						mNBListView.setVisibility(View.VISIBLE);
						noneButton.setVisibility(View.GONE);
					} else {
						mNBListView.setVisibility(View.GONE);
						noneButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDisplay();
	}

	public void initDisplay() {
		getDatas(0);
		getDatas(2);
	}

	/**
	 * 消息数量
	 * 
	 */
	public void news() {
		MainApplication.nelpCount = 0;
		MainApplication.newsCount = 0;
		MainApplication.nelpCount = DataSupport.where("NoticeIsNew = ? AND NoticeIsLooked = ? AND Type=? AND UserID = ?", "1", "0", "1", MainApplication.mCurrentUserInfoUtils.getID() + "").find(NelpUtils.class).size();
		MainApplication.newsCount = DataSupport.where("NoticeIsNew = ? AND NoticeIsLooked = ? AND UserID = ?", "1", "0", MainApplication.mCurrentUserInfoUtils.getID() + "").find(NoticeUtils.class).size() + DataSupport.where("NoticeIsNew = ? AND NoticeIsLooked = ? AND UserID = ?", "1", "0", MainApplication.mCurrentUserInfoUtils.getID() + "")
				.find(NelpUtils.class).size();
		MainActivity.mTabViews.setMSG(FinalClass.NOTICE_INDEX, MainApplication.newsCount);
		if (MainApplication.nelpCount != 0) {// 还有新公告
			tvNews.setVisibility(View.VISIBLE);
			tvNews.setText(MainApplication.nelpCount + "条新政策");
		} else {
			tvNews.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void updateItemStatus(int noticeID) {
		if (noticeID >= 0) {
			for (NelpUtils  bean : MainApplication.nelpDatas) {
				if (bean.getNoticeID() == noticeID) {
					bean.setNoticeIsLooked(true);
					bean.setNoticeIsNew(false);
					mNoticeAdapter.notifyDataSetChanged();
					ContentValues cv = new ContentValues();
					cv.put("noticeislooked", true);// 更新新公告为已经读取
					cv.put("noticeisnew", false);
					DataSupport.updateAll(NelpUtils.class, cv, "noticeid = ? AND userid = ?", bean.getNoticeID() + "", MainApplication.mCurrentUserInfoUtils.getID() + "");
					break;
				}
			}
		}
	}

	private void onLoad() {
		mNBListView.stopRefresh();
		mNBListView.stopLoadMore();
		mNBListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		getDatas(2);
	}

	@Override
	public void onLoadMore() {
		getDatas(1); // 加载更多1
	}

	@Override
	public void onResume() {
		super.onResume();
		ManagerLog.LogD("onResume====>>>>>>>>>>>>>>>>>>>>>>");
	}

	@Override
	public void onPause() {
		super.onPause();
		ManagerLog.LogD("onPause====>>>>>>>>>>>>>>>>>>>>>>");
	}

	private class FileLoadTask extends AsyncTask<String, Void, File> {
		private Context mContext;
		private String name;
		private String path;
		private Dialog d;

		public FileLoadTask(Context mContext, String name, String path) {
			this.mContext = mContext;
			this.name = name;
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d = MyProgressDialogNotic.createLoadingDialog(mContext, "加载中……");
			d.show();
		}

		@Override
		protected File doInBackground(String... params) {
			return DownloadAppUtils.downLoadFile(params[0], name);
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null) {
				if (path.contains(".pdf")) {
					DownloadAppUtils.openPdf(result, mContext);
				} else {
					DownloadAppUtils.openWord(result, mContext);
				}
			}
			d.dismiss();
		}
	}
}

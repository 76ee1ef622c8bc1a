/*
 * Lists notices for the current user from MainApplication.noticeDatas; the LitePal database caches
 * them and the server adds more. getDatas either reloads the cache or posts a paged request keyed
 * on the highest or lowest notice ID seen so far, and stores only notices not yet saved.
 * countNoticeID keeps those two IDs. news recounts unread notices and NelpUtils rows from the
 * database to set the tab badge and the banner. The host activity reports publishing, reading and
 * deleting back through addItem, updateItemStatus and onDelete.
 */
package com.brirovia.huaian.controller.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirovia.huaian.adapter.NoticeAdapter;
import com.brirovia.huaian.controller.EditNoticeActivity;
import com.brirovia.huaian.controller.LookNoticeActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.views.NBListView;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.NelpUtils;
import com.brirovia.huaian.utils.NoticeUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 公告
 */
public class NoticeFragment extends Fragment implements NBListView.OnNBListViewListener {
	// 整个页面
	private View view;
	private TextView tvNews;
	private static NoticeFragment mFragment;
	// listview
	private NBListView mNBListView;
	// 适配器
	private NoticeAdapter mNoticeAdapter;
	// Context
	private Activity mActivity;
	private Button noneButton;

	/**
	 * Highest and lowest notice IDs seen since the last first load, where 0 means none yet.
	 * Refresh asks for notices after the highest; load-more asks from the lowest.
	 */
	private int maxNoticeID = 0;
	private int minNoticeID = 0;

	/**
	 * Lazily creates one shared fragment under a class lock; later calls return that same object.
	 */
	public static NoticeFragment newInstance() {
		if (mFragment == null) {
			synchronized (NoticeFragment.class) {
				if (mFragment == null) {
					mFragment = new NoticeFragment();
				}
			}
		}
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDisplay();
	}

	private void initViews(View view) {
		tvNews = (TextView) view.findViewById(R.id.tv_news);
		noneButton = (Button) view.findViewById(R.id.none_button);
		noneButton.setText("还没有公告信息，点击刷新");
		noneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDisplay();
			}
		});
		mNBListView = (NBListView) view.findViewById(R.id.main_listView_notice);
		// The adapter is bound to the shared list itself. Later clear, add and remove calls on
		// that list are what it shows after notifyDataSetChanged.
		mNoticeAdapter = new NoticeAdapter(mActivity, MainApplication.noticeDatas);
		mNBListView.setAdapter(mNoticeAdapter);
		mNBListView.registerNBListViewListener(this);
		mNBListView.setPullLoadEnable(false);
		mNBListView.setPullRefreshEnable(false);
		mNBListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The item id is used as the index into noticeDatas and is also passed on as the
				// position that onDelete later removes.
				NoticeUtils notice = MainApplication.noticeDatas.get((int) id);
				// 返回结果在MainActivity.onActivityResult(13)：updateItemStatus 或 onDelete
				LookNoticeActivity.startActivity(mActivity, notice.getNoticeID(), notice.getID(), notice.getNoticeContent(), 13, (int) id, notice.getUserID(), notice.getUpLoadName(), notice.getType());
			}
		});
		updateUI();
	}

	/**
	 * Loads the cache first, then always sends a refresh request for anything newer than the
	 * cached maximum.
	 */
	public void initDisplay() {
		getDatas(0);
		getDatas(2);
	}

	/**
	 * @param status 0 第一次加载（先读缓存） 2 刷新 1 加载更多
	 */
	public void getDatas(final int status) {
		if (status == 0) {
			MainApplication.noticeDatas.clear();
			maxNoticeID = 0;
			minNoticeID = 0;
			// Reads this user's cached notices with the highest noticeid first.
			MainApplication.noticeDatas.addAll(DataSupport.where("UserID = ?", MainApplication.mCurrentUserInfoUtils.getID() + "").order("noticeid desc").find(NoticeUtils.class));
		}
		// A non-empty cache ends the first load without any request. Only an empty cache falls
		// through to the network, sending lastNoticeID 0.
		if (MainApplication.noticeDatas.size() > 0 && status == 0) {
			for (NoticeUtils noticeUtils : MainApplication.noticeDatas) {
				countNoticeID(noticeUtils.getNoticeID());
			}
			mNBListView.setPullRefreshEnable(true);
			// Load-more is offered only when more than 10 notices are held, so 10 keeps it off and
			// 11 turns it on.
			if (MainApplication.noticeDatas.size() > 10) {
				mNBListView.setPullLoadEnable(true);
			}
			updateUI();
			news();
		} else {
			// 参数
			Map<String, String> map = new HashMap<String, String>();
			// Sends 20 as noticeCount on every request.
			map.put("noticeCount", 20 + "");
			// Refresh (2) sends the highest ID seen. First load (0) and load-more (1) send the
			// lowest.
			if (status == 2) {
				map.put("lastNoticeID", maxNoticeID + "");
			} else {
				map.put("lastNoticeID", minNoticeID + "");
			}
			map.put("State", status + ""); // 目的状态
			map.put("userID", MainApplication.mCurrentUserInfoUtils.getID() + "");
			map.put("type", "0");
			VolleryNetWorkUtils.getInstence().setIndicator(view, mActivity).getStringByPostRequest(FinalClass.NOTICE_LIST_PORT, map, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

				@Override
				public void onSuccessListener(String datas) {
					datas = HTMLSpirit.delHTMLTag(datas);
					ManagerLog.LogD("====公告===>" + datas);
					if (datas.contains("ID")) {
						Type listType = new TypeToken<LinkedList<NoticeUtils>>() {
						}.getType();
						LinkedList<NoticeUtils> listDats = new Gson().fromJson(datas, listType);
						for (NoticeUtils mNoticeUtils : listDats) {
							// Each downloaded notice is stamped with the current user, takes its
							// ID as noticeID, and starts as new and unread. news keeps counting it
							// until updateItemStatus marks it read.
							mNoticeUtils.setUserID(MainApplication.mCurrentUserInfoUtils.getID());
							mNoticeUtils.setNoticeID(mNoticeUtils.getID());
							mNoticeUtils.setNoticeIsLooked(false);
							mNoticeUtils.setNoticeIsNew(true);
							mNoticeUtils.setNoticeFrom("来自" + mNoticeUtils.getGroupName() + "\t" + mNoticeUtils.getUpLoadName());
							countNoticeID(mNoticeUtils.getNoticeID());
							// Only notices absent from the database for this user are shown and
							// saved, so repeating a request adds no duplicates.
							if (DataSupport.where("noticeid = ? AND userid = ?", mNoticeUtils.getNoticeID() + "", MainApplication.mCurrentUserInfoUtils.getID() + "").find(NoticeUtils.class).size() <= 0) {
								// Refresh and first load put new notices at the top; load-more
								// appends them at the bottom.
								if (status == 2 || status == 0) {
									MainApplication.noticeDatas.add(0, mNoticeUtils);
								} else {
									MainApplication.noticeDatas.add(mNoticeUtils);
								}
								mNoticeUtils.save();
							}
						}
						if (MainApplication.noticeDatas.size() > 0) {
							mNBListView.setPullRefreshEnable(true);
						}
						if (MainApplication.noticeDatas.size() > 10) {
							mNBListView.setPullLoadEnable(true);
						}
					} else {
						ManagerLog.LogD("没有其他公告信息了===》" + datas);
					}
					// The first load starts no refresh gesture, so the list's refresh state is
					// reset only for refresh and load-more.
					if (status != 0) {
						onLoad();
					}
					updateUI();
					news();
				}

				@Override
				public void onFailerListener() {
					onLoad();
					updateUI();
				}
			});
		}
	}

	/**
	 * Widens the tracked range to include noticeID. Starting from 0 and 0: ID 15 sets max to 15
	 * and, since min is still 0, min to 15. ID 12 then sets min to 12. ID 20 then sets max to 20
	 * and leaves min at 12. Without the min == 0 step, min would stay 0, because no positive ID is
	 * below it.
	 */
	private void countNoticeID(int noticeID) {
		if (maxNoticeID < noticeID) {
			maxNoticeID = noticeID;
			if (minNoticeID == 0) {
				minNoticeID = maxNoticeID;
			}
		}
		if (minNoticeID > noticeID) {
			minNoticeID = noticeID;
		}
	}

	private void updateUI() {
		if (MainApplication.noticeDatas.size() > 0) {
			mNBListView.setVisibility(View.VISIBLE);
			noneButton.setVisibility(View.GONE);
		} else {
			mNBListView.setVisibility(View.GONE);
			noneButton.setVisibility(View.VISIBLE);
		}
		mNoticeAdapter.notifyDataSetChanged();
	}

	/**
	 * 消息数量
	 */
	public void news() {
		// Counts rows that are new and not yet read for this user. The boolean columns are matched
		// as 1 and 0, the form they are stored in by SQLite.
		MainApplication.noticeCount = DataSupport.where("NoticeIsNew = ? AND NoticeIsLooked = ? AND UserID = ?", "1", "0", MainApplication.mCurrentUserInfoUtils.getID() + "").find(NoticeUtils.class).size();
		// The badge total adds unread NelpUtils rows to the notice count, while the banner below
		// shows the notice count alone.
		MainApplication.newsCount = MainApplication.noticeCount + DataSupport.where("NoticeIsNew = ? AND NoticeIsLooked = ? AND UserID = ?", "1", "0", MainApplication.mCurrentUserInfoUtils.getID() + "")
				.find(NelpUtils.class).size();
		MainActivity.mTabViews.setMSG(FinalClass.NOTICE_INDEX, MainApplication.newsCount);
		// With 3 unread notices the banner text begins with 3; with 0 the banner is hidden.
		if (MainApplication.noticeCount != 0) {// 还有新公告
			tvNews.setVisibility(View.VISIBLE);
			tvNews.setText(MainApplication.noticeCount + "条新公告");
		} else {
			tvNews.setVisibility(View.GONE);
		}
	}

	/**
	 * 发布公告
	 */
	public void toEditNotice() {
		EditNoticeActivity.startActivity(mActivity, 555);
	}

	/**
	 * 发布成功的公告
	 */
	public void addItem(NoticeUtils notice) {
		// Saved to the database before being inserted at the top, so news and later cache loads
		// include it.
		notice.save();
		MainApplication.noticeDatas.add(0, notice);
		updateUI();
	}

	/**
	 * 公告已删除（数据库中的记录已由调用方删除）
	 */
	public void onDelete(int position) {
		// position must be the index that was sent from the item click. The recount that follows
		// reads the database, not this list.
		MainApplication.noticeDatas.remove(position);
		updateUI();
		news();
	}

	/**
	 * 公告已查看
	 */
	public void updateItemStatus(int noticeID) {
		// Only the first notice with this ID is marked, first in memory and then in the database
		// for the current user.
		for (NoticeUtils bean : MainApplication.noticeDatas) {
			if (bean.getNoticeID() == noticeID) {
				bean.setNoticeIsLooked(true);
				bean.setNoticeIsNew(false);
				mNoticeAdapter.notifyDataSetChanged();
				ContentValues cv = new ContentValues();
				cv.put("noticeislooked", true);// 更新新公告为已经读取
				cv.put("noticeisnew", false);
				DataSupport.updateAll(NoticeUtils.class, cv, "noticeid = ? AND userid = ?", noticeID + "", MainApplication.mCurrentUserInfoUtils.getID() + "");
				break;
			}
		}
		// Runs even when no notice matched, so the badge always reflects the database.
		news();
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
}

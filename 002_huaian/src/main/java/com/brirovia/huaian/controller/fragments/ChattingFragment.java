/*
 * Shows the user's groups in a list backed by lists held in MainApplication, and every method here
 * reads and changes those lists in place. getDatas posts the user ID, refills chattingDatas,
 * groupDatas and the unread total, and pushes that total to the tab badge in MainActivity. The
 * radio group switches currentDatas between the two lists, and updateUI swaps between the list and
 * the empty-state buttons. Public methods let the host activity apply results from other screens.
 * The ones that clear unread numbers go through clearCount, so the badge stays in step with the
 * per-group numbers.
 */
package com.brirovia.huaian.controller.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirovia.huaian.adapter.ChattingGroupAdapter;
import com.brirovia.huaian.controller.ActiveGroupActivity;
import com.brirovia.huaian.controller.CreateGroupActivity;
import com.brirovia.huaian.controller.IMActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.ManagerApplyForActivity;
import com.brirovia.huaian.controller.ManagerNoticeActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.SelectChattingActivity;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.views.NBListView;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.GroupUtils;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 群组
 */
public class ChattingFragment extends Fragment implements NBListView.OnNBListViewListener {
	// 整个页面
	private View view;
	/**
	 * Held statically so every call to newInstance returns the same fragment object.
	 */
	private static ChattingFragment mFragment;
	private Activity mActivity;
	private Button noneButton, selectButton;
	private NBListView mNBListView;
	private ChattingGroupAdapter mAdapter;
	// 当前显示的列表：我的群组 chattingDatas 或 讨论组 groupDatas
	private List<GroupUtils> currentDatas;
	private PopupWindow mPopupWindow;

	/**
	 * Double-checked creation. The unlocked check skips the lock once the instance exists. The
	 * second check inside the lock stops two threads that both saw null from each creating an
	 * instance.
	 */
	public static ChattingFragment newInstance() {
		if (mFragment == null) {
			synchronized (ChattingFragment.class) {
				if (mFragment == null) {
					mFragment = new ChattingFragment();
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
		view = inflater.inflate(R.layout.chatting_fragment_layout, container, false);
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
		getDatas();
	}

	private void initViews(View view) {
		noneButton = (Button) view.findViewById(R.id.none_button);
		noneButton.setText("还没有群组信息，点击刷新");
		noneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDatas();
			}
		});
		selectButton = (Button) view.findViewById(R.id.select_button);
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectChattingActivity.startActivity(mActivity);
			}
		});
		mNBListView = (NBListView) view.findViewById(R.id.main_listView_chatting);
		// Starts on chattingDatas and keeps a reference to the shared list itself. Because of
		// that, the in-place clear and refill in getDatas reach the adapter without rebinding it.
		currentDatas = MainApplication.chattingDatas;
		mAdapter = new ChattingGroupAdapter(mActivity, currentDatas);
		mNBListView.setAdapter(mAdapter);
		mNBListView.registerNBListViewListener(this);
		mNBListView.setPullLoadEnable(false);
		mNBListView.setPullRefreshEnable(false);
		mNBListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The item id is used as the index into currentDatas, so it must match the list
				// the adapter is showing. The group type then picks the screen to open.
				GroupUtils group = currentDatas.get((int) id);
				switch (group.getGroupType()) {
				case FinalClass.GROUP_TYPE_ONE:
					// Passes 11 for this type and 12 for GROUP_TYPE_TWO. updateList later maps 11
					// to chattingDatas and any other code to groupDatas, which matches how
					// getDatas sorts the groups.
					IMActivity.startActivity(mActivity, group.getGroupID(), 11, group.getChattingNum(), group.getGroupName(), group.getGroupType());
					break;
				case FinalClass.GROUP_TYPE_TWO:
					IMActivity.startActivity(mActivity, group.getGroupID(), 12, group.getChattingNum(), group.getGroupName(), group.getGroupType());
					break;
				case FinalClass.GROUP_TYPE_APPLY:
					// Passes the unread number but never less than 10: 3 unread sends 10, 25
					// unread sends 25. The notice entry below follows the same rule.
					ManagerApplyForActivity.startActivity(mActivity, 1001, Math.max(group.getChattingNum(), 10));
					break;
				case FinalClass.GROUP_TYPE_NOTICE:
					ManagerNoticeActivity.startActivity(mActivity, 1002, Math.max(group.getChattingNum(), 10));
					break;
				default:
					break;
				}
			}
		});
		RadioGroup mRadioGroup = (RadioGroup) view.findViewById(R.id.main_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing my_group_radiobutton shows groupDatas, which holds the GROUP_TYPE_TWO
				// entries. Any other choice shows chattingDatas.
				if (checkedId == R.id.my_group_radiobutton) {
					currentDatas = MainApplication.groupDatas;
				} else {
					currentDatas = MainApplication.chattingDatas;
				}
				mAdapter.updateDatas(currentDatas);
				updateUI();
			}
		});
		// Sets the first visibility state from whatever the shared list already holds, before any
		// response arrives.
		updateUI();
	}

	/**
	 * 获取群组列表 GetGroups
	 */
	private void getDatas() {
		Map<String, String> map = new HashMap<String, String>();
		// The only parameter is the current user's ID as a string, so mCurrentUserInfoUtils must
		// already be set when this runs.
		map.put("UserId", MainApplication.mCurrentUserInfoUtils.getID() + "");
		VolleryNetWorkUtils.getInstence().setIndicator(view, mActivity).getStringByPostRequest(FinalClass.GROUP_LIST_PORT, map, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

			@Override
			public void onSuccessListener(String data) {
				String datas = HTMLSpirit.delHTMLTag(data);
				ManagerLog.LogD("群组列表===》" + datas);
				// 每次应答替换两个列表和未读总数（换账号登录、刷新）
				MainApplication.chattingDatas.clear();
				MainApplication.groupDatas.clear();
				MainApplication.chattingCount = 0;
				// A body without ID counts as an empty result. Both lists stay cleared and the
				// total stays 0, yet the badge and view are still updated below.
				if (datas.contains("ID")) {
					Type listType = new TypeToken<LinkedList<GroupUtils>>() {
					}.getType();
					LinkedList<GroupUtils> groups = new Gson().fromJson(datas, listType);
					for (GroupUtils group : groups) {
						// 讨论组放入groupDatas，其余（群组、新申请、群通知）放入chattingDatas
						(group.getGroupType() == FinalClass.GROUP_TYPE_TWO ? MainApplication.groupDatas : MainApplication.chattingDatas).add(group);
						// Sums unread numbers across all groups. Counts of 2, 0 and 5 give a total
						// of 7, which the badge then shows.
						MainApplication.chattingCount += group.getChattingNum();
					}
				}
				MainActivity.mTabViews.setMSG(FinalClass.CHATTING_INDEX, MainApplication.chattingCount);
				onLoad();
				updateUI();
			}

			@Override
			public void onFailerListener() {
				onLoad();
				updateUI();
			}
		});
	}

	/**
	 * 刷新列表，列表为空时显示none_button
	 */
	private void updateUI() {
		// Pull-to-refresh is switched on once the current list has entries.
		if (currentDatas.size() > 0) {
			mNBListView.setVisibility(View.VISIBLE);
			mNBListView.setPullRefreshEnable(true);
			noneButton.setVisibility(View.GONE);
			selectButton.setVisibility(View.GONE);
		} else {
			mNBListView.setVisibility(View.GONE);
			noneButton.setVisibility(View.VISIBLE);
			selectButton.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 右上角按钮：查找群组、创建讨论组、激活群
	 */
	public void onChattingRightButtonClick(ImageButton mRightButton) {
		// The popup is built on the first call and reused. Later calls only show it again under
		// the button.
		if (mPopupWindow == null) {
			View popView = LayoutInflater.from(mActivity).inflate(R.layout.chatting_popupwindow_create_group, null);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before opening the next screen. The last branch covers
					// activate_button, the third button wired to this listener.
					mPopupWindow.dismiss();
					if (v.getId() == R.id.find_group_button) {
						SelectChattingActivity.startActivity(mActivity);
					} else if (v.getId() == R.id.create_group_button) {
						CreateGroupActivity.startActivity(mActivity, 666);
					} else {
						ActiveGroupActivity.startActivity(mActivity, 888);
					}
				}
			};
			popView.findViewById(R.id.find_group_button).setOnClickListener(listener);
			popView.findViewById(R.id.create_group_button).setOnClickListener(listener);
			popView.findViewById(R.id.activate_button).setOnClickListener(listener);
			// A focusable popup with a transparent background. Together with outside-touchable,
			// this lets a tap outside the popup close it.
			mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopupWindow.setOutsideTouchable(true);
		}
		mPopupWindow.showAsDropDown(mRightButton);
	}

	/**
	 * 收到群消息：未读条数增加（总数和角标由MainActivity处理）
	 */
	public void updateListByCount(int groupID, int count) {
		// Both lists are searched because the ID may sit in either one. Every match gets count
		// added, and nothing stops early.
		for (GroupUtils group : MainApplication.chattingDatas) {
			if (group.getGroupID() == groupID) {
				group.setChattingNum(group.getChattingNum() + count);
			}
		}
		for (GroupUtils group : MainApplication.groupDatas) {
			if (group.getGroupID() == groupID) {
				group.setChattingNum(group.getChattingNum() + count);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 从聊天返回：清除未读条数，退出群组时删除
	 * 
	 * @param requestCode 11 群组 12 讨论组
	 */
	public void updateList(int groupID, int requestCode, boolean isDelete) {
		// Code 11 selects chattingDatas; any other code selects groupDatas.
		List<GroupUtils> list = requestCode == 11 ? MainApplication.chattingDatas : MainApplication.groupDatas;
		for (GroupUtils group : list) {
			if (group.getGroupID() == groupID) {
				clearCount(group);
				if (isDelete) {
					// The break right after this ends the loop before the iterator advances again.
					// That is why removing from the list being iterated does not raise
					// ConcurrentModificationException.
					list.remove(group);
				}
				break;
			}
		}
		updateUI();
	}

	/**
	 * Same as updateList without removal: the group's unread number is cleared and the view
	 * refreshed.
	 */
	public void updateList2(int groupID, int requestCode) {
		updateList(groupID, requestCode, false);
	}

	/**
	 * 新申请(2)、群通知(3)已查看
	 */
	public void updateListByType(int type) {
		// Clears every entry in chattingDatas whose type equals the given one. groupDatas is not
		// searched.
		for (GroupUtils group : MainApplication.chattingDatas) {
			if (group.getGroupType() == type) {
				clearCount(group);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void clearCount(GroupUtils group) {
		// Subtracts before zeroing so the total drops by exactly this group's share. A total of 7
		// with a group at 5 becomes 2, the group becomes 0, and the badge shows 2.
		MainApplication.chattingCount -= group.getChattingNum();
		group.setChattingNum(0);
		MainActivity.mTabViews.setMSG(FinalClass.CHATTING_INDEX, MainApplication.chattingCount);
	}

	/**
	 * 创建讨论组成功
	 */
	public void addGroup(GroupUtils group) {
		// Inserted at index 0 so the new discussion group appears first in groupDatas.
		MainApplication.groupDatas.add(0, group);
		updateUI();
	}

	/**
	 * 激活群成功
	 */
	public void updateUIForActiveGroup(GroupUtils group) {
		// Inserted at the top of chattingDatas. The list shows it only while chattingDatas is the
		// current list.
		MainApplication.chattingDatas.add(0, group);
		updateUI();
	}

	/**
	 * Stops both the refresh and load-more animations and resets the refresh time label. Called
	 * after both success and failure.
	 */
	private void onLoad() {
		mNBListView.stopRefresh();
		mNBListView.stopLoadMore();
		mNBListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		getDatas();
	}

	/**
	 * Nothing to load here, because pull-to-load is turned off in initViews and never turned back
	 * on in this class.
	 */
	@Override
	public void onLoadMore() {
	}
}

/*
 * Shows a category-tabbed news list for one module type, filled first from the local database and
 * then from the server. onCreate sets up the list, its footer and the search button, then a
 * delayed task builds category buttons from the database and asks the server for a fresh category
 * list. Choosing a category resets paging, fills the adapter from the database, and 200 ms later
 * requests page 1 from the server. Server pages are parsed by parseJSONData and passed to mHandle,
 * which saves them, refreshes the adapter and decides pageIndex and footer visibility. pageIndex,
 * hasMore and catagoryID are shared by all of these steps.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec600193.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListUI extends UI {

	/**
	 * Selected category ID kept as a string; clickCatagory and getNewsListFromServer run
	 * Integer.parseInt on it, so it must hold a decimal integer.
	 */
	private String catagoryID = "0";
	private TTListView nmListView;
	/**
	 * One page size for both database reads and server requests; a database read that returns at
	 * least this many rows shows the footer.
	 */
	private static final int NEWS_LIST_PAGE_SIZE = 10;
	private LinearLayout newsCatagoryButtonLayout;
	private ImageView ivSearch;
	private View footerLayout;
	private View loadProgressBar;
	/**
	 * Set from the response's "HasMore" by parseJSONData and read by mHandle to decide whether the
	 * footer stays visible.
	 */
	private boolean hasMore;
	/**
	 * Next page to request: reset to 1 on a category switch, set to 2 after a fresh first page
	 * that has more, and incremented after each appended page.
	 */
	private int pageIndex = 1;
	/**
	 * View ID of the selected category button, set by changeTab; clicking the button with this
	 * same ID does nothing.
	 */
	private int curCategoryId;

	private int startX;
	private int toX;
	/**
	 * Previously selected category button; while it is null, changeTab slides the banner from x =
	 * 0.
	 */
	private Button lastButton;

	private NewsListAdapter newsListAdapter;
	private PullToRefreshListView nmPullToRefresh;
	/**
	 * First page parsed from the server, handed to the HANDLER_NEWS_LIST_MESSAGE case of mHandle.
	 */
	List<NewsListBean> newsListResult;
	List<NewsCategoryBean> newsCatagoryButtonList;

	/**
	 * List last read from the database by setNewsList; updateReadInDB indexes into it.
	 */
	List<NewsListBean> beans = null;

	private ImageView ivBannerBg;
	private HorizontalScrollView scrollView;

	/** 关键字：新闻列表模块ID */
	private int moduleType;
	/**
	 * Page fetched by loadMore, consumed by the GET_MORE_NEWS_SUCCESS case of mHandle.
	 */
	protected List<NewsListBean> moreNewsList;
	private int currentMinMsgId;

	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_articlea_newslist);
		// Read before super.onCreate, so it is already set when the base class's onCreate runs;
		// defaults to 9 when the extra is absent.
		moduleType = getIntent().getIntExtra("module_type", 9);
		super.onCreate(savedInstanceState);
		DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
		// The news table for this module type must exist before any later database read or save.
		InfobDababase.createNewsTable(moduleType, dbHelper.getWritableDatabase());
		dbHelper.close();
		nmPullToRefresh = (PullToRefreshListView) findViewById(R.id.news_listV);
		// Pull-to-refresh is off, so the footer is the only way to load more items.
		nmPullToRefresh.setPullToRefreshEnabled(false);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		nmListView = nmPullToRefresh.getRefreshableView();
		nmListView.setVerticalScrollBarEnabled(false);
		nmListView.setDivider(null);

		
		tbSetButtonRightText("我的收藏");
		tbGetButtonRight().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsListUI.this,NewsFavoritesUI.class);
				intent.putExtra("module_type", moduleType);
				startActivity(intent);
			}
		});
		
		View footerView = LayoutInflater.from(this).inflate(R.layout.module_articlea_list_footer, null);
		// Passing false makes the footer unselectable as a list item; only its content view
		// reacts, through onClick and then loadMore.
		nmListView.addFooterView(footerView, null, false);
		footerLayout = footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footerView.findViewById(R.id.list_loading);

		newsCatagoryButtonLayout = (LinearLayout) findViewById(R.id.newsCatagoryButtonLayout);
		newsCatagoryButtonLayout.setGravity(Gravity.CENTER);
		ivBannerBg = (ImageView) findViewById(R.id.imageView_banner_bg);

		// 加载频道按钮
		mHandle.postDelayed(new Runnable() {
			@Override
			public void run() {
				initNewsCatagoryButton();
			}
		}, 10);

		ivSearch = (ImageView) findViewById(R.id.iv_search);
		ivSearch.setOnClickListener(this);
	}

	// 初始化列表上的内容，
	private void initNewsListFromDB() {
		try {
			String topTitle = "";
			if (!isFirstLevel()) {
				TextView tv = (TextView) findViewById(R.id.content_tv_title);
				if (tv != null) {
					topTitle = tv.getText().toString();
				}
			}
			// A new adapter is built on every category switch; it has to exist before setNewsList
			// runs, because setNewsList calls methods on it.
			newsListAdapter = new NewsListAdapter(NewsListUI.this, topTitle, moduleType);
			beans = setNewsList();
			newsListAdapter.setNewsList(beans);
			nmListView.setAdapter(newsListAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUpdateStats() {
		// The contains check keeps the key from being added twice when categories are refreshed
		// again.
		if (!Constants.hasUpdateModleList.contains(this.getClass().getCanonicalName() + "_" + moduleType)) {
			Constants.hasUpdateModleList.add(this.getClass().getCanonicalName() + "_" + moduleType);
		}
	}

	// 初始化列表上的频道。
	private void initNewsCatagoryButton() {
		try {
			// Local categories are shown and the first one is selected straight away, so the list
			// has content before the server answers.
			List<NewsCategoryBean> localCatagoryList = NewsCatagoryManager.getNewsCatagoryListFromDB(this, moduleType);
			addCatagoryButtonToLayout(localCatagoryList);

			if (localCatagoryList != null && localCatagoryList.size() > 0) {
				clickCatagory(localCatagoryList.get(0));// 默认初始化第一个
			}
			
			LogManager.d("need update");
			// 联网更新频道列表
			showLoading();
			JSONObject request = new JSONObject();
			try {
				request.put("ECID", "600193");
				new GetNewsCatagoryTask().execute(new CallBack() {
					@Override
					public void doCallBack(Object result) {
						// A true result leads to the categories being read again from the database
						// rather than taken from the callback result.
						if (((Boolean) result)) {
							newsCatagoryButtonList = NewsCatagoryManager.getNewsCatagoryListFromDB(NewsListUI.this, moduleType);
							if (newsCatagoryButtonList.size() > 0) {
								addCatagoryButtonToLayout(newsCatagoryButtonList);
								clickCatagory(newsCatagoryButtonList.get(0));
								// Marks this module as updated once, keyed like
								// "com.evdazo.f3.android.module.articlea.NewsListUI_9" for moduleType
								// 9.
								setUpdateStats();
							} else {
								showToast(getString(R.string.global_request_nodata));
							}
							hideLoading();
						} else {
							hideLoading();
							showToast(getString(R.string.global_failed_network));
						}

					}
				}, this, moduleType, request);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the category row from scratch. Each button's view ID is its category ID parsed as
	 * an int, which is how the click handler and changeTab match buttons to categories.
	 */
	private void addCatagoryButtonToLayout(List<NewsCategoryBean> localCatagoryList) {
		try {
			newsCatagoryButtonLayout.removeAllViews();
			List<Button> newsButtonList = new ArrayList<Button>();

			if (localCatagoryList != null && localCatagoryList.size() > 0) {
				// 仅单个频道的不显示。
				if (localCatagoryList.size() < 2) {
					scrollView.setVisibility(View.GONE);
				} else {
					scrollView.setVisibility(View.VISIBLE);
				}
				ivBannerBg.setVisibility(View.VISIBLE);
				for (int i = 0; i < localCatagoryList.size(); i++) {
					final NewsCategoryBean bean = localCatagoryList.get(i);
					final Button newsCatagoryButton = new Button(NewsListUI.this);
					newsCatagoryButton.setTextAppearance(getApplicationContext(), R.style.NewsTypeButton);
					newsCatagoryButton.setText(bean.getCategoryName());
					newsCatagoryButton.setTextColor(Color.WHITE);
					newsCatagoryButton.setBackgroundDrawable(null);
					newsCatagoryButton.setId(Integer.parseInt(bean.getCategoryID()));
					newsCatagoryButton.setGravity(Gravity.CENTER);
					// Width comes from the selected-tab drawable's minimum width and height from
					// the background drawable's minimum height minus 10.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDrawable(R.drawable.module_articlea_category_selected).getMinimumWidth(), getResources()
							.getDrawable(R.drawable.module_articlea_category_bg).getMinimumHeight() - 10);
					params.setMargins(5, 0, 5, 1);
					newsCatagoryButton.setLayoutParams(params);
					newsCatagoryButton.setPadding(0, 5, 0, 5);
					newsCatagoryButtonLayout.addView(newsCatagoryButton);

					newsCatagoryButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int id = v.getId();
							if (id != curCategoryId) {
								int[] location1 = new int[2];

								v.getLocationOnScreen(location1);
								int x1 = location1[0];
								int[] location2 = new int[2];
								scrollView.getLocationOnScreen(location2);
								int y2 = location2[1];
								// 让被点击的频道按钮完整显示在屏幕内
								if (v.getWidth() + x1 > (screenWidth - 10)) {
									scrollView.scrollTo(
											scrollView.getScrollX() 
											- (screenWidth - v.getWidth() - x1 - 10), 
											y2);
								} else if (x1 < 10) {
									scrollView.scrollTo(
											scrollView.getScrollX() - v.getWidth() , 
											y2);
								}
								clickCatagory(bean);
							}
						}
					});
				}

			} else {
				scrollView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 点击频道事件触发事件
	private void clickCatagory(NewsCategoryBean bean) {
		try {
			footerLayout.setVisibility(View.GONE);
			loadProgressBar.setVisibility(View.GONE);
			catagoryID = bean.getCategoryID();
			// 频道切换动画
			changeTab(Integer.parseInt(catagoryID));
			pageIndex = 1;
			initNewsListFromDB();

			// 请求更新本地频道下列表。
			mHandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					pageIndex = 1;
					getNewsListFromServer();
				}
			}, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.list_footer_content:
			loadMore();
			break;
		case R.id.iv_search:
			intent = new Intent(NewsListUI.this, NewsSearchUI.class);
			// The search screen receives the module type under the key "moduleType", while the
			// favorites screen gets "module_type".
			intent.putExtra("catagoryID", catagoryID);
			intent.putExtra("moduleType", moduleType);
			startActivity(intent);
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	private void loadMore() {
		try {
			loadProgressBar.setVisibility(View.VISIBLE);
			// The minimum MsgID is found by starting from the last item and scanning the others;
			// it is only logged and is not part of the request.
			List<NewsListBean> list = newsListAdapter.getNewsList();
			if (list.size() > 0) {
				currentMinMsgId = list.get(list.size() - 1).getMsgID();
				for (int i = 1; i < list.size(); i++) {
					if (currentMinMsgId > list.get(i).getMsgID()) {
						currentMinMsgId = list.get(i).getMsgID();
					}
				}
				Log.i("NewsListUI", "当前列表中最小的msgID" + currentMinMsgId);
			}

			JSONObject request = new JSONObject();
			try {
				request.put("ECID", "600193");
				// Here the category ID goes out as a string, whereas getNewsListFromServer sends
				// it as an int.
				request.put("CategoryID", catagoryID);
				request.put("Size", NEWS_LIST_PAGE_SIZE);
				request.put("PageIndex", pageIndex);
				request.put("OrderType", "Desc");
			} catch (Exception e) {
				e.printStackTrace();
			}
			new GetNewsListTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					// Success is judged by Engine.hasInternet, not by the result object.
					if (Engine.hasInternet(getApplicationContext())) {
						JSONObject jsonObject = (JSONObject) result;
						moreNewsList = parseJSONData(jsonObject);
						if (moreNewsList != null) {
							if (moreNewsList.size() <= 0) {
								showToast(getString(R.string.global_request_nodata));
							}
						} else {
							showToast(getString(R.string.global_request_nodata));
						}
					} else {
						showToast(getString(R.string.global_failed_network));
					}
					// Sent in every case so the handler always hides the progress bar, even after
					// a network failure.
					mHandle.sendEmptyMessage(GET_MORE_NEWS_SUCCESS);
				}

			}, this, request,moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for null input or on any parse error, such as a missing required key. When
	 * "Info" is not an array it returns an empty list and leaves hasMore unchanged. "Version" is
	 * optional and reads as 0 when absent. Each bean is created with its last constructor flag set
	 * to false.
	 */
	protected List<NewsListBean> parseJSONData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				List<NewsListBean> nmList = new ArrayList<NewsListBean>();
				if (jsonObject.get("Info") instanceof JSONArray) {
					JSONArray jsonArray = jsonObject.getJSONArray("Info");
					hasMore = jsonObject.getBoolean("HasMore");
					for (int i = 0; i < jsonArray.length(); i++) {
						// 循环解析数据
						JSONObject object = jsonArray.getJSONObject(i);
						int msgID = object.getInt("MsgID");
						int version = object.optInt("Version");
						int categoryID = object.getInt("CategoryID");
						int msgType = object.getInt("MsgType");
						String title = object.getString("Title");
						String description = object.getString("Description");
						int IConFileID = object.getInt("IConFileID");
						int orderNum = object.getInt("OrderNum");
						String source = object.getString("Source");
						String addTime = object.getString("AddTime");
						NewsListBean bean = new NewsListBean(msgID, version, categoryID, msgType, title, description,
								IConFileID, orderNum, source, addTime, false);
						nmList.add(bean);
					}
				}
				return nmList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void getNewsListFromServer() {
		// 请求服务器获取新的新闻列表数据。
		try {
			JSONObject request = new JSONObject();
			try {
				request.put("ECID", "600193");
				request.put("CategoryID", Integer.parseInt(catagoryID));
				request.put("Size", NEWS_LIST_PAGE_SIZE);
				request.put("PageIndex", pageIndex);
				request.put("OrderType", "Desc");
			} catch (Exception e) {
				e.printStackTrace();
			}
			new GetNewsListTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					try {
						if (result != null) {

							JSONObject jsonObject = (JSONObject) result;
							if (jsonObject != null) {
								// Only a response whose "Result" is true is parsed and sent to the
								// handler; any other answer shows the no-data toast.
								if (jsonObject.getBoolean("Result")) {
									newsListResult = parseJSONData(jsonObject);
									mHandle.sendEmptyMessage(HANDLER_NEWS_LIST_MESSAGE);
								} else {
									showToast(getString(R.string.global_request_nodata));
								}
							} else {
								showToast(getString(R.string.global_request_nodata));
							}
						} else {
							showToast(getString(R.string.global_failed_network));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, this, request, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 初始化列表上的内容，
	private List<NewsListBean> setNewsList() {
		try {
			// Reads the first page (offset 0) of the selected category from the database. Example:
			// 10 rows with page size 10 moves pageIndex from 1 to 2 and shows the footer.
			beans = NewsListManager.getNewsListFromDB(this, catagoryID, NEWS_LIST_PAGE_SIZE, 0, 0, false, moduleType);
			if (beans.size() > 0) {
				newsListAdapter.setNewsList(beans);
			}
			newsListAdapter.notifyDataSetChanged();
			if (beans.size() >= NEWS_LIST_PAGE_SIZE) {
				pageIndex++;
				footerLayout.setVisibility(View.VISIBLE);
			} else {
				footerLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}

	private static final int HANDLER_NEWS_LIST_MESSAGE = 1;

	public static final int GET_MORE_NEWS_SUCCESS = 4;
	public static final int HIDE_LOADING = 5;

	/**
	 * Created without a Looper, so it is bound to the thread that constructs the activity; server
	 * callbacks route list changes through it.
	 */
	public Handler mHandle = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_NEWS_LIST_MESSAGE:
				// 把新闻列表内容存入数据库
				NewsListManager.saveNewsListToDB(NewsListUI.this, newsListResult, moduleType, false);
				newsListAdapter.setNewsList(newsListResult);
				newsListAdapter.notifyDataSetChanged();
				if (hasMore) {
					pageIndex = 2;
					footerLayout.setVisibility(View.VISIBLE);
				} else {
					footerLayout.setVisibility(View.GONE);
				}
				loadProgressBar.setVisibility(View.GONE);
				break;

			case GET_MORE_NEWS_SUCCESS:
				if (moreNewsList != null && moreNewsList.size() > 0) {
					// 把新闻列表内容存入数据库
					if (NewsListManager.saveNewsListToDB(NewsListUI.this, moreNewsList, moduleType, true) != 0) {
						newsListAdapter.getNewsList().addAll(moreNewsList);
						newsListAdapter.notifyDataSetChanged();
						if (hasMore) {
							pageIndex++;
							footerLayout.setVisibility(View.VISIBLE);
						} else {
							footerLayout.setVisibility(View.GONE);
						}
					}
				} else {
					footerLayout.setVisibility(View.GONE);
				}
				loadProgressBar.setVisibility(View.GONE);
				break;

			case HIDE_LOADING:
				loadProgressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Slides the banner background from the previous button to the one whose ID matches. Adding
	 * scrollX turns window x positions into positions inside the scrolled row, and it returns
	 * after the first match. When no button matches, only curCategoryId changes.
	 */
	private void changeTab(int id) {
		try {
			curCategoryId = id;
			for (int i = 0; i < newsCatagoryButtonLayout.getChildCount(); i++) {
				Button button = (Button) newsCatagoryButtonLayout.getChildAt(i);
				if (button.getId() == id) {
					int[] location = new int[2];
					if (lastButton != null) {
						button.getLocationInWindow(location);
						toX = location[0];

						int[] lastLocation = new int[2];
						lastButton.getLocationInWindow(lastLocation);
						startX = lastLocation[0];

						Log.d("touch", "startX:" + startX + "   toX:" + toX);
						MoveBg.moveBackBg(ivBannerBg, startX + scrollView.getScrollX(), toX + scrollView.getScrollX() - 10, 0, 0);

					} else {
						button.getLocationInWindow(location);
						toX = location[0];
						MoveBg.moveBackBg(ivBannerBg, 0, toX - 5, 0, 0);
					}
					lastButton = button;
					scrollView.invalidate();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearMessage() {
		// The database clear for the current category and module runs on a new thread, so the
		// caller does not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NewsListManager.clearMsg(getApplicationContext(), catagoryID, 20, moduleType);
			}
		}).start();
	}

	public void updateReadInDB(int index) {
		// The index refers to beans, the list loaded from the database, not to the adapter's
		// current list.
		int msgId = beans.get(index).getMsgID();
		NewsListManager.updateMsgIsRead(msgId, this, moduleType);
	}
}

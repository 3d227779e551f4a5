/*
 * Shows a user's progress through server-defined levels as a segmented bar and lets them claim the
 * reward of the highest level they can reach. Each resume starts a chain through MyHandler.
 * initData loads the level table into djgzs, and the handler builds one GoldAndYuanAndTime view
 * per entry in djLinear. getHQLS then loads day and month claim counts, and getGuanKanRecords
 * loads the user's time record; with these the handler sizes the progress line, highlights reached
 * segments and picks the claimable level. A claim tap posts an encrypted request and re-runs the
 * chain from getHQLS. Network callbacks only fill lists or build a record and post a message
 * tagged in arg1, and the handler does the view work.
 */
package com.zalritix.istouch.client.screenmoving.window.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.istouch.client.screenmoving.entity.Djgz;
import com.zalritix.istouch.client.screenmoving.entity.Hqls;
import com.zalritix.istouch.client.screenmoving.entity.RemoteRecords;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.network.HttpJsonPostWithAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpPostAsync;
import com.zalritix.istouch.client.screenmoving.utils.AESOperator;
import com.zalritix.istouch.client.screenmoving.utils.BasePreferences;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;
import com.zalritix.istouch.client.screenmoving.utils.SharedPreferencesUtil;
import com.zalritix.istouch.client.screenmoving.window.view.GoldAndYuanAndTime;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiuLiangFragment extends Fragment {

	private static final String TAG = LiuLiangFragment.class.getSimpleName();
	/**
	 * Parsed from the stored "uid" preference; stays 0 when that preference is empty, so requests
	 * then carry "0".
	 */
	private long uid;
	private ImageButton lqllBtn;
	/**
	 * Created in onCreateView and nulled in onDestroy; every network callback checks it for null
	 * before posting, so replies that arrive after destruction are dropped.
	 */
	MyHandler myHandler;
	private RelativeLayout relativeLayout;
	/**
	 * Index 0 always holds the gold-0, time-0 entry added by initData, so server level entries
	 * start at index 1; GET_LS_SUCCESS relies on this when it indexes the list by a level number.
	 */
	public List<Djgz> djgzs = new ArrayList<Djgz>();
	/**
	 * Gold of the last server level, used as the denominator for segment weights; set only when
	 * the levels array is non-empty.
	 */
	private int sum = 0;
	private ImageView lvImage;
	private int eLevel = 0;
	/**
	 * Time value taken from RemoteRecords.getUnExchangeTime; it decides how far the progress line
	 * reaches and which levels qualify in dengJiAndBtn.
	 */
	private int uETime = 0;
	private TextView br70;
	private TextView br150;
	private TextView br500;
	private TextView by70;
	private TextView by150;
	private TextView by500;
	private RelativeLayout hbDh70;
	private RelativeLayout hbDh150;
	private RelativeLayout hbDh500;
	/**
	 * Replaced by fresh lists at the start of every getHQLS call, so counts never accumulate
	 * across refreshes.
	 */
	private ArrayList<Hqls> hqlsDays = null;
	private ArrayList<Hqls> hqlsMonths = null;
	private LinearLayout djLinear;
	/**
	 * Level sent by a claim; set by dengJiAndBtn and reset to 0 after a claim answered with code
	 * 0. Zero means a tap sends nothing.
	 */
	private int level = 0;

	private boolean isLingQu = false;				// 标记 是否已经领取
	/**
	 * Total of gold times count over today's claims, rebuilt on each GET_LS_SUCCESS; dengJiAndBtn
	 * uses it against the fixed budget of 500.
	 */
	private int sumLiuLiang = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent and returned as the fragment's root; all later
		// view lookups go through relativeLayout.
		relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.liuliang_layout, null);
		String uidString = new BasePreferences(getActivity())
				.getStringData("uid");
		if (!TextUtils.isEmpty(uidString)) {
			uid = new Long(uidString);
		}
		// Built here on the main thread, so its messages are handled on the main looper where
		// views may be changed.
		myHandler = new MyHandler(getActivity());
		initView();
		return relativeLayout;
	}

	/**
	 * Data loading is not started here; onResume calls initData after the views exist, because
	 * initData clears djLinear.
	 */
	private void initView() {
		Log.d(TAG, "initView() start");

		findViewById();

		Log.d(TAG, "initView() end");

	}

	private void findViewById() {
		Log.d(TAG, "findViewById() start");
		// Opens a fixed web page in whatever app handles ACTION_VIEW; shown unless the
		// "SHOW_BUTTON" preference is false, which defaults to true.
		View lookHere = relativeLayout.findViewById(R.id.look_here);
		lookHere.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://portal.example/redpacket/hitv/user4g.html");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		
		boolean booleanValue = SharedPreferencesUtil.getBooleanValue(getActivity(), "SHOW_BUTTON", true);
		if (booleanValue) {
			lookHere.setVisibility(View.VISIBLE);
		} else {
			lookHere.setVisibility(View.GONE);
		}
		
		djLinear = relativeLayout.findViewById(R.id.liuliang_dj);
		lvImage = relativeLayout.findViewById(R.id.lv_image_line);
		lqllBtn = relativeLayout.findViewById(R.id.lq_btn);
		// Only sends a claim; the button's image and the level it claims are set later by
		// dengJiAndBtn.
		lqllBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Log.i(TAG, "lqllBtn onclick");
					// A claim that goes out disables it until a GET_JB_* message re-enables it, so
					// a second tap cannot send a second claim. With level 0 nothing is sent.
					if (level != 0) {
						lqllBtn.setClickable(false);								// 标记 防止多次点击
					}
					getCoinOrLiuLiang();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// 按日统计
		br70 = relativeLayout.findViewById(R.id.br_70_m);
		br150 = relativeLayout.findViewById(R.id.br_150_m);
		br500 = relativeLayout.findViewById(R.id.br_500_m);
		// 按月统计
		by70 = relativeLayout.findViewById(R.id.by_70_m);
		by150 = relativeLayout.findViewById(R.id.by_150_m);
		by500 = relativeLayout.findViewById(R.id.by_500_m);

		hbDh70 = relativeLayout.findViewById(R.id.hb_ling_qu_70);
		hbDh150 = relativeLayout
				.findViewById(R.id.hb_ling_qu_150);
		hbDh500 = relativeLayout
				.findViewById(R.id.hb_ling_qu_500);
		
		// Each of the three rows and the three hbDh layouts starts the same explicit component in
		// another app. The catch covers the exception startActivity throws when that component is
		// not installed.
		relativeLayout.findViewById(R.id.rel1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "hbDh70 click");
				try {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName("com.jx.cmcc.ict.ibelieve", 
					"com.jx.cmcc.ict.ibelieve.activity.mine.MyFlowJuanActivity");
					intent.setComponent(cn);
					startActivity(intent);	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		relativeLayout.findViewById(R.id.rel2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "hbDh70 click");
				try {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName("com.jx.cmcc.ict.ibelieve", 
					"com.jx.cmcc.ict.ibelieve.activity.mine.MyFlowJuanActivity");
					intent.setComponent(cn);
					startActivity(intent);	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		relativeLayout.findViewById(R.id.rel3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "hbDh70 click");
				try {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName("com.jx.cmcc.ict.ibelieve", 
					"com.jx.cmcc.ict.ibelieve.activity.mine.MyFlowJuanActivity");
					intent.setComponent(cn);
					startActivity(intent);	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		

		hbDh70.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.i(TAG, "hbDh70 click");
				try {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName("com.jx.cmcc.ict.ibelieve", 
					"com.jx.cmcc.ict.ibelieve.activity.mine.MyFlowJuanActivity");
					intent.setComponent(cn);
					startActivity(intent);	
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		hbDh150.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "hbDh150 click");
				try {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName("com.jx.cmcc.ict.ibelieve", 
					"com.jx.cmcc.ict.ibelieve.activity.mine.MyFlowJuanActivity");
					intent.setComponent(cn);
					startActivity(intent);	
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		hbDh500.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "hbDh500 click");
				try {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName("com.jx.cmcc.ict.ibelieve", 
					"com.jx.cmcc.ict.ibelieve.activity.mine.MyFlowJuanActivity");
					intent.setComponent(cn);
					startActivity(intent);	
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		Log.d(TAG, "findViewById() end");

	}

	/**
	 * Codes carried in Message.arg1, not Message.what; MyHandler dispatches on arg1 alone.
	 */
	private class MessageID {
		public static final int GET_GZ_SUCCESS = 0x01;
		public static final int GET_SC_SUCCESS = 0x02;
		public static final int GET_JB_SUCCESS = 0x03;
		public static final int GET_LS_SUCCESS = 0x04;
		public static final int GET_GZ_ERROR = 0x05;
		public static final int GET_JB_ERROR = 0x06;
	}

	/**
	 * Holds the activity weakly so a queued message does not keep it alive; when it has been
	 * collected the message is only logged.
	 */
	class MyHandler extends Handler {

		WeakReference<Activity> mActivityReference;

		public MyHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Activity activity = mActivityReference.get();
			if (activity != null) {
				int djYmHeight = activity.getResources().getDimensionPixelSize(
						R.dimen.dj_quan_height); // 等级 - 圆点

				// Each entry becomes one child of djLinear, so child i matches djgzs index i. All
				// but the last share the row by weight, the gold gap to the next entry over sum.
				// With golds 0, 70, 150, 500 and sum 500, the weights are 0.14, 0.16 and 0.7, and
				// the last child gets a fixed 80 px.
				if (msg.arg1 == MessageID.GET_GZ_SUCCESS) {
					for (int i = 0; i < djgzs.size(); i++) {
						LinearLayout.LayoutParams layout;
						GoldAndYuanAndTime gt;
						// 权重 = 相邻等级的流量差 / 总流量
						if (i < djgzs.size() - 1) {
							float weight = (float) (djgzs.get(i + 1).getGold() - djgzs
									.get(i).getGold())
									/ (float) sum;
							Log.i(TAG, "djgzs.get(i+1).getTime() / sum = "
									+ weight);

							gt = new GoldAndYuanAndTime(activity);
							layout = new LinearLayout.LayoutParams(0,
									djYmHeight, weight);
							gt.setText(djgzs.get(i));
							gt.setOrientation(LinearLayout.VERTICAL);
							gt.setLayoutParams(layout);
							djLinear.addView(gt);
						} else {
							gt = new GoldAndYuanAndTime(activity);
							layout = new LinearLayout.LayoutParams(80,
									djYmHeight);
							gt.setText(djgzs.get(i));
							gt.setOrientation(LinearLayout.VERTICAL);
							gt.setLayoutParams(layout);
							djLinear.addView(gt);
						}
					}
					// Continues the chain; the day and month counts are loaded only after the
					// level views exist.
					getHQLS();
				} else if (msg.arg1 == MessageID.GET_SC_SUCCESS) {
					RemoteRecords rr = (RemoteRecords) msg.obj;
					uETime = (int) rr.getUnExchangeTime();
					Log.i(TAG, "GET_SC_SUCCESS uETime=" + uETime);
					eLevel = rr.getExchangeLevel();
					long time = 0;
					int position = 0;
					int countOther = 0;
					long preTime = 0;
					// Finds the first entry whose time is above uETime. position becomes that
					// entry's level minus 1, time its time and preTime the previous entry's time.
					// With times 0, 10, 30, 60 and uETime 20, it stops at index 2 with time 30 and
					// preTime 10. If no entry is above uETime, all three stay 0.
					for (int i = 0; i < djgzs.size(); i++) {
						Djgz djgz = djgzs.get(i);
						// uETime >= 该等级的时间，说明该等级已达到；否则停在当前等级内
						if (uETime >= djgz.getTime()) {
							continue;
						} else {
							// 当前完成的的花括号数量
							position = djgz.getLevel() - 1;
							time = djgz.getTime();
							if (i == 0) {
								preTime = djgzs.get(0).getTime();
							} else {
								preTime = djgzs.get(i - 1).getTime();
							}
							break;
						}
					}

					// Fraction of the current segment already covered; in the example above (20 -
					// 10) / (30 - 10) gives 0.5.
					float percent = ((float) (uETime - preTime))
							/ ((float) (time - preTime)) * 1f;
					Log.i(TAG, "percent=" + percent + "uETime=" + uETime);
					int childWidthQuan = 0;
					for (int i = 0; i < position; i++) {
						childWidthQuan += ((GoldAndYuanAndTime) djLinear
								.getChildAt(i)).getWidth();
					}
					// Children are read by index and their measured widths are used, so this
					// assumes the views built on GET_GZ_SUCCESS have already been laid out.
					int percentWidth = ((GoldAndYuanAndTime) djLinear
							.getChildAt(position)).getWidth();
					int widthYuan = ((GoldAndYuanAndTime) djLinear
							.getChildAt(0)).getYuanDianWidth();
					// Line end in pixels: covered part of the current child (its width minus the
					// dot width of child 0), plus widths of the earlier children, the left padding
					// and one dot. With an earlier width of 70, current width 80, dot 10, padding
					// 20 and percent 0.5: 35 + 70 + 20 + 10 = 135.
					int width = (int) ((percentWidth - widthYuan) * percent)
							+ childWidthQuan
							+ activity.getResources().getDimensionPixelOffset(
									R.dimen.dj_left_padding) + widthYuan;
					Log.i(TAG, " width=" + width);
					// When the last level's time is reached the computed width is not used and the
					// line fills its parent; when uETime is 0 or less the line gets width 0.
					if (uETime >= djgzs.get(djgzs.size() - 1).getTime()) {
						int height = lvImage.getHeight();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, height);
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						lvImage.setLayoutParams(params);
					} else {
						if (uETime <= 0) {
							width = 0;
							int height = lvImage.getHeight();
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									width, height);
							params.addRule(RelativeLayout.CENTER_VERTICAL);
							lvImage.setLayoutParams(params);
						} else {
							int height = lvImage.getHeight();
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									width, height);
							params.addRule(RelativeLayout.CENTER_VERTICAL);
							lvImage.setLayoutParams(params);
						}
					}

					countOther = djLinear.getChildCount();
					
					// Children are not rebuilt between refreshes, so after a successful claim the
					// earlier highlights are removed before huaLanSe paints the new state.
					if (isLingQu) {
						// 领取之后 用来清除之前用来换成功的百兆流量的蓝色背景
						for (int i = 0; i < countOther; i++) {
							if (djLinear.getChildAt(i) instanceof GoldAndYuanAndTime) {
								((GoldAndYuanAndTime) djLinear
										.getChildAt(i)).removeLanSe();
								}
						}
						isLingQu = false;
					}
					
					huaLanSe(position, percent, percentWidth, widthYuan,
							countOther);
					dengJiAndBtn();
				} else if (msg.arg1 == MessageID.GET_JB_SUCCESS
						|| msg.arg1 == MessageID.GET_JB_ERROR) {
					// Re-enables the button disabled by the tap, whether the claim succeeded or
					// failed, then reloads counts, which in turn reloads the record and recomputes
					// the button.
					lqllBtn.setClickable(true);
					getHQLS();
				} else if (msg.arg1 == MessageID.GET_LS_SUCCESS) {

					// Only levels 1 to 3 are counted and shown; the gold is read at djgzs[level],
					// which works because index 0 is the placeholder. For example, level 2 with
					// count 3 and djgzs[2] gold 150 adds 450.
					sumLiuLiang = 0;
					for (int i = 0; i < hqlsDays.size(); i++) {
						int level = hqlsDays.get(i).getLevel();
						int count = hqlsDays.get(i).getCount();
						if (level == 1) {
							sumLiuLiang += djgzs.get(level).getGold() * count;
							br70.setText(count + "");
						} else if (level == 2) {
							sumLiuLiang += djgzs.get(level).getGold()
									* count;
							br150.setText(count + "");
						} else if (level == 3) {
							sumLiuLiang += djgzs.get(level).getGold()
									* count;
							br500.setText(count + "");
						}
						
					}
					
					// Month counts only fill the three labels; they do not enter sumLiuLiang.
					for (int i = 0; i < hqlsMonths.size(); i++) {
						int level = hqlsMonths.get(i).getLevel();
						int count = hqlsMonths.get(i).getCount();
						if (level == 1) {
							by70.setText(count + "");
						} else if (level == 2) {
							by150.setText(count + "");
						} else if (level == 3) {
							by500.setText(count + "");
						}
					}
					// The record request comes last so that dengJiAndBtn sees the sumLiuLiang just
					// computed.
					getGuanKanRecords();
				} else if (msg.arg1 == MessageID.GET_GZ_ERROR) {
					if (activity != null) {
						Toast.makeText(activity, "暂时无法获取数据，请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Log.i(TAG, "activity is null");
			}
		}

	}

	/**
	 * Sends a claim for the current level. Nothing is sent when level is 0, and then no GET_JB_*
	 * message re-enables the button; the click handler only disables it when level is non-zero.
	 */
	private void getCoinOrLiuLiang() {
		Log.i(TAG, "getCoinOrLiuLiang start uETime=" + uETime + "uETime= "
				+ uETime);

		// 判断网址
		String url = ConstantValues.USER_CENTER + ConstantValues.DSXW_METHOD_HQJB;
		Log.i(TAG, "getCoinOrLiuLiang level = " + level);
		if (level != 0) {
			JSONObject object = new JSONObject();
			try {
				object.put("uid", uid + "");
				object.put("level", level + "");
				// Token joins the uid and the current time in milliseconds; the whole JSON body is
				// encrypted by AESOperator before posting.
				object.put("token", uid + "_" + System.currentTimeMillis());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpJsonPostWithAsync getJBorLiuLiang = new HttpJsonPostWithAsync();
			getJBorLiuLiang.start(new HttpGetAsyncCallback() {
				@Override
				public void onData(String data) {
					if (!TextUtils.isEmpty(data)) {
						try {
							JSONObject json = new JSONObject(data);
							int code = json.optInt("code");
							// Only code 0 clears level and sets isLingQu. Any other parsed code
							// still posts GET_JB_SUCCESS, so the view refreshes either way.
							if (code == 0) {
								level = 0;
								isLingQu = true;
						}
							Message msg = new Message();
							msg.arg1 = MessageID.GET_JB_SUCCESS;
							if (myHandler != null) {
								myHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.arg1 = MessageID.GET_JB_ERROR;
							if (myHandler != null) {
								myHandler.sendMessage(msg);
							}
						}
					} else {
						Message msg = new Message();
						msg.arg1 = MessageID.GET_JB_ERROR;
						if (myHandler != null) {
							myHandler.sendMessage(msg);
						}
					}
				}

				@Override
				public void onError(Exception error) {
					error.printStackTrace();
					Message msg = new Message();
					msg.arg1 = MessageID.GET_JB_ERROR;
					if (myHandler != null) {
						myHandler.sendMessage(msg);
					}
				}

			}, url, AESOperator.getInstance().encrypt(object.toString()));

		}
		Log.i(TAG, "getCoinOrLiuLiang end");
	}

	/**
	 * Starts the whole chain from scratch on every resume. The list and the views are cleared
	 * before the request, so a failed load leaves only the placeholder entry and an empty row.
	 */
	private void initData() {
		Log.i(TAG, "initData start");
		// 判断网址
		String url = ConstantValues.USER_CENTER + ConstantValues.DSXW_METHOD_DJ;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("uid", uid + ""));
		HttpPostAsync getDj = new HttpPostAsync();

		djgzs.clear();							// 清除数据 重新获取    并重新加载

		djLinear.removeAllViews();
		// 等级0表示初始位置
		Djgz dj0 = new Djgz();
		// Start point of the bar: gold 0 and time 0 mean progress is measured from zero.
		dj0.setGold(0);
		dj0.setTime(0);
		djgzs.add(dj0);

		getDj.start(new HttpGetAsyncCallback() {

			@Override
			public void onData(String data) {
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject json = new JSONObject(data);
						int code = json.optInt("code");
						if (code == 0) {
							JSONArray array = json.getJSONArray("levels");
							for (int i = 0; i < array.length(); i++) {
								Djgz gz = new Djgz(array.optJSONObject(i));
								// Only the last array entry is marked last and sets sum, so an
								// empty levels array leaves sum at its previous value.
								if (i + 1 == array.length()) {
									gz.setLast(true);
									sum = gz.getGold();
								}
								djgzs.add(gz);
							}
							Message msg = new Message();
							msg.arg1 = MessageID.GET_GZ_SUCCESS;
							if (myHandler != null) {
								myHandler.sendMessage(msg);
							}
						} else {
							// A non-zero code, bad JSON or a network error all post GET_GZ_ERROR,
							// which only shows a toast; the rest of the chain does not run.
							Message msg = new Message();
							msg.arg1 = MessageID.GET_GZ_ERROR;
							if (myHandler != null) {
								myHandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();

						Message msg = new Message();
						msg.arg1 = MessageID.GET_GZ_ERROR;
						if (myHandler != null) {
							myHandler.sendMessage(msg);
						}
					}
				}
			}

			@Override
			public void onError(Exception error) {
				error.printStackTrace();
				Message msg = new Message();
				msg.arg1 = MessageID.GET_GZ_ERROR;
				if (myHandler != null) {
					myHandler.sendMessage(msg);
				}
			}

		}, url, param);

		Log.i(TAG, "initData end");
	}

	/**
	 * Scans from the highest entry down and takes the first one whose time uETime has reached and
	 * whose gold fits in what is left of 500 after today's total. With sumLiuLiang 220, only
	 * entries with gold up to 280 qualify. If none qualifies, level keeps its previous value.
	 */
	private void dengJiAndBtn() {
		for (int i = djgzs.size() - 1; i >= 0; i--) {
			Djgz djgz = djgzs.get(i);
			long time = djgz.getTime();
			int liuLiangLevel = djgz.getGold();
			if (uETime >= time) {
				if (500 - sumLiuLiang >= liuLiangLevel) {
					level = djgzs.get(i).getLevel();
					break;
				}
			}
		}

		// The button image follows the chosen level; any level other than 1 to 3, including 0,
		// shows the nothing-to-claim image.
		switch (level) {
		case 1:
			lqllBtn.setImageResource(R.drawable.ling_qu_btn_70);
			break;
		case 2:
			lqllBtn.setImageResource(R.drawable.ling_qu_btn_150);
			break;
		case 3:
			lqllBtn.setImageResource(R.drawable.ling_qu_btn_500);
			break;

		default:
			lqllBtn.setImageResource(R.drawable.wu_ling_qu);
			break;
		}
	}

	/**
	 * Marks progress on the children: dots and full lines for every child before count, and a
	 * partial line for child count of (percentWidth minus widthYuan) times percent. Later children
	 * are left as they are. Nothing is painted when uETime is 0 or less.
	 */
	private void huaLanSe(int count, float percent, int percentWidth,
			int widthYuan, int countChild) {
		if (uETime > 0) {
			// Once the last level's time is reached, every child is fully marked, and -1 is passed
			// as the line width for full.
			if (uETime >= djgzs.get(djgzs.size() - 1).getTime()) {
				for (int i = 0; i < countChild; i++) {
					if (djLinear.getChildAt(i) instanceof GoldAndYuanAndTime) {
						((GoldAndYuanAndTime) djLinear.getChildAt(i))
								.setYuanImage();
						((GoldAndYuanAndTime) djLinear.getChildAt(i))
								.setLineImageAndWidth(-1);
					}
				}
			} else {
				for (int i = 0; i < countChild; i++) {
					if (djLinear.getChildAt(i) instanceof GoldAndYuanAndTime) {
						if (i < count) {
							((GoldAndYuanAndTime) djLinear.getChildAt(i))
									.setYuanImage();
							((GoldAndYuanAndTime) djLinear.getChildAt(i))
									.setLineImageAndWidth(-1);
						} else if (i == count) {
							Log.i(TAG, "yuan widthYuan = " + widthYuan);
							((GoldAndYuanAndTime) djLinear.getChildAt(i))
									.setYuanImage();
							((GoldAndYuanAndTime) djLinear.getChildAt(i))
									.setLineImageAndWidth((int) ((percentWidth - widthYuan) * percent));
						}
					}
				}
			}
		}

	}

	/**
	 * Last step of the chain. It posts GET_SC_SUCCESS only on code 0; other codes, parse errors
	 * and network errors post nothing, so the bar and button keep their previous state.
	 */
	private void getGuanKanRecords() {

		String url = ConstantValues.USER_CENTER + ConstantValues.DSXW_METHOD_LQGK;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("uid", uid + ""));
		HttpPostAsync getSC = new HttpPostAsync();
		getSC.start(new HttpGetAsyncCallback() {

			@Override
			public void onData(String data) {
				if (!TextUtils.isEmpty(data)) {

					try {
						JSONObject json = new JSONObject(data);
						int code = json.optInt("code");
						if (code == 0) {
							JSONObject object = json.optJSONObject("info");
							RemoteRecords rr;
							// A missing "info" object still yields a default RemoteRecords, so the
							// bar is redrawn from its default values.
							if (object != null) {
								rr = new RemoteRecords(object);
							} else {
								rr = new RemoteRecords();
							}
							Message msg = new Message();
							msg.arg1 = MessageID.GET_SC_SUCCESS;
							msg.obj = rr;
							if (myHandler != null) {
								myHandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Exception error) {
				error.printStackTrace();
			}
		}, url, param);
	}
	
	/**
	 * Loads the day ("datas") and month ("monthDatas") claim counts. On code 0 it posts
	 * GET_LS_SUCCESS, which then requests the record.
	 */
	private void getHQLS() {
		hqlsDays = new ArrayList<Hqls>();
		hqlsMonths = new ArrayList<Hqls>();
		String url = ConstantValues.USER_CENTER + ConstantValues.DSXW_METHOD_HQLS;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("uid", uid + ""));
		HttpPostAsync getLS = new HttpPostAsync();
		getLS.start(new HttpGetAsyncCallback() {

			@Override
			public void onData(String data) {
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject json = new JSONObject(data);
						int code = json.optInt("code");
						if (code == 0) {
							JSONArray arrayDay = json.optJSONArray("datas");
							for (int i = 0; i < arrayDay.length(); i++) {
								Hqls hs = new Hqls(arrayDay.optJSONObject(i));
								hqlsDays.add(hs);
							}
							JSONArray arrayMonth = json
									.optJSONArray("monthDatas");
							for (int i = 0; i < arrayMonth.length(); i++) {
								Hqls hs = new Hqls(arrayMonth.optJSONObject(i));
								hqlsMonths.add(hs);
							}
							Message msg = new Message();
							msg.arg1 = MessageID.GET_LS_SUCCESS;
							if (myHandler != null) {
								myHandler.sendMessage(msg);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// An empty reply skips the counts and goes straight to the record request, so
					// the bar and button still refresh with the previous sumLiuLiang.
					getGuanKanRecords();
				}
			}

			@Override
			public void onError(Exception error) {
				error.printStackTrace();
			}
		}, url, param);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets late network callbacks see null and skip posting.
		myHandler = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Reloading here means that every return to the fragment rebuilds the level row and
		// refetches all three data sets.
		initData();
	}
}

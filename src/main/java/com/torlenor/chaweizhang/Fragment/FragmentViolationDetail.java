/*
 * Shows the stored traffic violations of the currently selected car in a pull-to-refresh
 * expandable list, one group per violation with a single share-panel child under it. onStart loads
 * violations from WYApplication.violationHelper into the violations list and binds a fresh
 * adapter. A pull refresh sends one ApiClient.submitViolations request per city of the car, and
 * every reply arrives as a Message on handler, which reloads the list, updates the empty prompt
 * and ends the refresh spinner. Sharing runs requestShare, then ShareTextCallback, then
 * shareToPlatform, which configures the static mController and calls postShare; Sina first
 * shortens its link through ShortUrlCallback.
 */
package com.torlenor.chaweizhang.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.torlenor.chaweizhang.PullToRefreshExpandableListView;
import com.torlenor.chaweizhang.R;
import com.torlenor.chaweizhang.WYApplication;
import com.torlenor.chaweizhang.dao.CarInfo;
import com.torlenor.chaweizhang.dao.CityInfo;
import com.torlenor.chaweizhang.dao.TrafficViolation;
import com.torlenor.chaweizhang.utils.ApiClient;
import com.torlenor.chaweizhang.utils.CommonUtils;
import com.torlenor.chaweizhang.utils.IntConf;
import com.torlenor.chaweizhang.utils.WYConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class FragmentViolationDetail extends Fragment {

	/**
	 * Static, so it holds the view of the most recently created instance; click() flips this view
	 * out when leaving.
	 */
	public static View rootView;

	@ViewInject(R.id.pull_refresh_expandable_list)
	PullToRefreshExpandableListView expandableListView;

	@ViewInject(R.id.empty_prompt)
	TextView emptyPrompt;

	int sdkVersion;

	ViolationExpandableListAdapter adapter;

	/**
	 * Static and shared: each share path sets its config, content and media just before postShare,
	 * so settings from an earlier share remain until overwritten. The static nested
	 * ShortUrlCallback reaches it directly.
	 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	Context context;

	List<TrafficViolation> violations;

	/**
	 * Filled by ShortUrlCallback with the shortened Sina link.
	 */
	String shortUrl = "";

	/**
	 * Receives the replies posted by ApiClient.submitViolations; after any message, including
	 * codes not matched below, it refreshes the empty prompt and stops the refresh spinner.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == WYConstant.CAR_DATA.VIOLATION_CODE) {

				// msg.obj is read through its string form, so a non-numeric value would throw
				// NumberFormatException here.
				int violationCount = Integer.valueOf(msg.obj.toString());
				
				CommonUtils.showToast(
						getActivity(), "更新违章" + violationCount + "条");

				// A count of 0 keeps the list as it is; only new violations trigger a reload from
				// the store.
				if (violationCount >= 1) {
					List<TrafficViolation> trafficViolations = WYApplication.violationHelper
							.findViolations(WYApplication.carInfo.getCarCode());
					// Refilled in place and then notified, because the adapter reads this list on
					// every call.
					violations.clear();
					for (TrafficViolation trafficViolation : trafficViolations) {
						violations.add(trafficViolation);
					}
					adapter.notifyDataSetChanged();
				}

			}

			if (msg.what == WYConstant.CAR_DATA.LOADING_ERROR) {

				Bundle bundle = msg.getData();

				// A toast appears only for a non-null, non-empty reason; otherwise the error
				// passes silently.
				if (bundle.getString("reason") != null
						&& !"".equals(bundle.getString("reason"))) {

					CommonUtils.showToast(
							getActivity(), bundle.getString("reason"));

				}

			}

			if (msg.what == WYConstant.CAR_DATA.VISIT_ERROR) {

				Bundle bundle = msg.getData();

				if (bundle.getString("reason") != null
						&& !"".equals(bundle.getString("reason"))) {

					CommonUtils.showToast(
							getActivity(), bundle.getString("reason"));

				}

			}

			// Here the prompt text comes from the car's stored error info alone; if that info is
			// empty, the prompt keeps whatever text it showed before.
			if (violations.size() == 0) {
				CarInfo carInfo = WYApplication.carHelper.findCar(WYApplication.carInfo.getCarCode());
				emptyPrompt.setVisibility(View.VISIBLE);
				if (carInfo.getCarErrorInfo() != null && !"".equals(carInfo.getCarErrorInfo())) {
					emptyPrompt.setText(carInfo.getCarErrorInfo());
				}
			} else {
				emptyPrompt.setVisibility(View.GONE);
			}

			// Runs once per message, so with several cities the spinner stops at the first reply.
			expandableListView.onRefreshComplete();
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_violation_detail, null);
		// Fills the @ViewInject fields and binds click() to the back view, so the fields above are
		// null until this runs.
		ViewUtils.inject(this, rootView);
		CommonUtils.flipCardBack(getActivity(), rootView);

		context = this.getActivity();
		// Cached for the API-level branch in onGroupExpand.
		sdkVersion = Build.VERSION.SDK_INT;

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics counts time on this page.
		MobclickAgent.onPageStart("FragmentViolationDetail");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentViolationDetail");
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new list on every start, so the adapter created below reads fresh data from the store.
		violations = new LinkedList<TrafficViolation>();
		List<TrafficViolation> trafficViolations = WYApplication.violationHelper.findViolations(WYApplication.carInfo.getCarCode());
		for (TrafficViolation trafficViolation : trafficViolations) {
			violations.add(trafficViolation);
		}

		LogUtils.d("trafficViolations.size()--->" + violations.size());
		
		if (violations.size() == 0) {
			CarInfo carInfo = WYApplication.carHelper.findCar(WYApplication.carInfo.getCarCode());
			emptyPrompt.setVisibility(View.VISIBLE);
			// Error text is shown only when the car has both a non-empty error code and non-empty
			// error info; otherwise the prompt keeps its layout text.
			if (carInfo.getCarErrorCode() != null && !"".equals(carInfo.getCarErrorCode())) {
				if (carInfo.getCarErrorInfo() != null && !"".equals(carInfo.getCarErrorInfo())) {
					emptyPrompt.setText(carInfo.getCarErrorInfo());
				}
			}
		} else {
			emptyPrompt.setVisibility(View.GONE);
		}

		// Recreated on each start, and the listeners below are set again with it.
		adapter = new ViolationExpandableListAdapter();
		expandableListView.setAdapter(adapter);

		expandableListView
				.setOnGroupExpandListener(new OnGroupExpandListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGroupExpand(int groupPosition) {
						// smoothScrollToPositionFromTop needs API level 11 (HONEYCOMB); older
						// devices jump with setSelection. Group 2, for example, scrolls to list
						// position 3, 30 pixels below the top.
						if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
							expandableListView.smoothScrollToPositionFromTop(
									groupPosition + 1, 30);

						} else {
							expandableListView
									.setSelection(groupPosition + 1);
						}
					}
				});

		expandableListView
				.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// While a load is already running, no requests are sent and the spinner is
						// simply stopped.
						if (!WYApplication.loading) {
							
							try {
								// 更新违章信息
								CarInfo carInfo = WYApplication.carInfo;

								List<String> trafficViolationCitys = WYApplication.carCityHelper
										.findCityCodes(carInfo.getCarCode());
								// With no cities no request is sent and no message would reach
								// handler, so the spinner must be stopped here.
								if (trafficViolationCitys.isEmpty()) {
									expandableListView.onRefreshComplete();
								}

								for (String trafficViolationCity : trafficViolationCitys) {

									// One GET per city: the common parameters, then city, car
									// code, type, engine, VIN and registration under the names in
									// IntConf.apiparams[4].
									String requestUrl = "http://api.service.example/" + IntConf.apibodys[4];
									RequestParams params = new RequestParams();
									CommonUtils.addRequestParams(params, getActivity());
									params.addQueryStringParameter(IntConf.apiparams[4][0], trafficViolationCity);
									params.addQueryStringParameter(IntConf.apiparams[4][1], carInfo.getCarCode());
									params.addQueryStringParameter(IntConf.apiparams[4][2], carInfo.getCarType());
									params.addQueryStringParameter(IntConf.apiparams[4][3], carInfo.getCarEngine());
									params.addQueryStringParameter(IntConf.apiparams[4][4], carInfo.getCarVin());
									params.addQueryStringParameter(IntConf.apiparams[4][5], carInfo.getCarRegist());

									// The reply for this city comes back later as a message on
									// handler.
									ApiClient.submitViolations(requestUrl,
											carInfo.getCarCode(),
											trafficViolationCity,
											params,
											handler);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Runs right after the requests are queued, so it shows the data
							// already stored; handler reloads again once replies report new
							// violations.
							violations.clear();
							List<TrafficViolation> trafficViolations = WYApplication.violationHelper
									.findViolations(WYApplication.carInfo.getCarCode());
							for (TrafficViolation trafficViolation : trafficViolations) {
								violations.add(trafficViolation);
							}

							adapter.notifyDataSetChanged();

						} else {
							expandableListView.onRefreshComplete();
						}

					}
				});
	}

	@OnClick(R.id.back)
	public void click(View v) {

		// Cleared before switching back to FragmentViolation.
		WYApplication.detailBack = false;
		CommonUtils.flipOutAndSwitchFragment(getActivity(),
				rootView, new FragmentViolation(), getFragmentManager(), null);

	}

	/**
	 * Each group is one violation and always has exactly one child, the share panel; getChild
	 * returns null because that panel has no data object behind it.
	 */
	class ViolationExpandableListAdapter extends BaseExpandableListAdapter {

		final FragmentViolationDetail detail = FragmentViolationDetail.this;

		@Override
		public int getGroupCount() {
			return violations.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return violations.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// Views are inflated once and then recycled; the ViewHolder in the tag saves the
			// findViewById lookups on later binds.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.violation_detail_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.v_date);
				viewHolder.areaText = (TextView) convertView
						.findViewById(R.id.v_area);
				viewHolder.actText = (TextView) convertView
						.findViewById(R.id.v_act);
				viewHolder.moneyText = (TextView) convertView
						.findViewById(R.id.v_money);
				viewHolder.fenText = (TextView) convertView
						.findViewById(R.id.v_fen);
				viewHolder.shareButton = (ImageButton) convertView
						.findViewById(R.id.v_share);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			TrafficViolation trafficViolation = violations.get(groupPosition);
			// The violation's city code is looked up so its name can prefix the area, as
			// "[cityName]area".
			CityInfo cityInfo = WYApplication.cityHelper.findCityByCode(trafficViolation.getCityCode());

			viewHolder.dateText.setText(trafficViolation.getDate());

			viewHolder.areaText.setText("[" + cityInfo.getCityName() + "]"
					+ trafficViolation.getArea());

			viewHolder.actText.setText(trafficViolation.getAct());
			// Concatenating with "" makes a String, so setText never receives a bare int, which it
			// would treat as a resource id.
			viewHolder.moneyText.setText(trafficViolation.getMoney() + "");
			viewHolder.fenText.setText(trafficViolation.getFen() + "");

			// Set on every bind because a recycled view may have served another group; the final
			// groupPosition ties the button to this row.
			viewHolder.shareButton
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Collapses every other group first, so a tap leaves only this group's
							// share panel open, or none if it was already open.
							for (int i = 0; i < violations.size(); i++) {
								if (i != groupPosition) {
									expandableListView.collapseGroup(i);
								}
							}

							if (expandableListView.isGroupExpanded(groupPosition)) {
								expandableListView.collapseGroup(groupPosition);
							} else {
								expandableListView.expandGroup(groupPosition);
							}

						}
					});

			return convertView;

		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.violation_share, null);
				ShareHolder shareHolder = new ShareHolder();
				shareHolder.weixinLayout = (LinearLayout) convertView
						.findViewById(R.id.v_weixin_layout);
				shareHolder.weiFriendLayout = (LinearLayout) convertView
						.findViewById(R.id.v_wei_friend_layout);
				shareHolder.qqLayout = (LinearLayout) convertView
						.findViewById(R.id.v_qq_layout);
				shareHolder.sinaLayout = (LinearLayout) convertView
						.findViewById(R.id.v_sina_layout);
				convertView.setTag(shareHolder);
			}

			ShareHolder shareHolder = (ShareHolder) convertView.getTag();
			// Codes passed to requestShare: 0 WeChat friend, 1 WeChat moments, 2 QQ, 3 Sina, as
			// handled in shareToPlatform's switch.
			shareHolder.weixinLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					requestShare(
							0,
							violations.get(groupPosition).getAct(),
							violations.get(groupPosition).getArea(),
							violations.get(groupPosition).getDate());
				}
			});

			shareHolder.weiFriendLayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							requestShare(
									1,
									violations.get(groupPosition).getAct(),
									violations.get(groupPosition).getArea(),
									violations.get(groupPosition).getDate());
						}
					});

			shareHolder.qqLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					requestShare(
							2,
							violations.get(groupPosition).getAct(),
							violations.get(groupPosition).getArea(),
							violations.get(groupPosition).getDate());
				}
			});
			shareHolder.sinaLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					requestShare(
							3,
							violations.get(groupPosition).getAct(),
							violations.get(groupPosition).getArea(),
							violations.get(groupPosition).getDate());
				}
			});

			return convertView;
		}

		protected void requestShare(final int share, final String act,
				final String area, final String date) {
			
			// Query built by hand: the common query string, then act, area and date each
			// Uri-encoded; the t timestamp makes every URL distinct.
			String url = "http://api.service.example/" + IntConf.apibodys[9] + CommonUtils.buildQueryString(getActivity())
					+ "&" + IntConf.apiparams[9][0] + "=" + Uri.encode(act) + "&" + IntConf.apiparams[9][1] + "=" + Uri.encode(area)
					+ "&" + IntConf.apiparams[9][2] + "=" + Uri.encode(date)
					+ "&t=" + System.currentTimeMillis();

			HttpUtils httpUtils = new HttpUtils();
			// Asynchronous; ShareTextCallback carries the platform code and violation fields until
			// the reply arrives.
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new ShareTextCallback(this, share, act, area, date));

		}

		protected void shareToPlatform(int share, String title, String act,
				String area, String date, String shareBg) {
				
			// title and shareBg come from the server's share text, or are an empty title and a
			// default image when that request fails.
			switch (share) {

			// 微信好友
			case 0:
				// For date "D", act "A" and area "X" the text is "D A @X#无忧查违章".
				String shareContent = date + " " + act + " @" + area
						+ "#无忧查违章";
				
				// Landing page for the shared card, carrying the text, image and title as encoded
				// query values.
				String weixinShareUrl = "http://share.service.example/m_share?content=" + Uri.encode(shareContent)
						+ "&pic_url=" + Uri.encode(shareBg) + "&title=" + Uri.encode(title);
				
				mController.getConfig().supportWXPlatform(getActivity(), "YOUR_WECHAT_APP_ID", weixinShareUrl).setWXTitle(title);
				
				UMImage weChatImg = new UMImage(getActivity(), shareBg);
				WeiXinShareContent weixinContent =  new WeiXinShareContent(weChatImg);
				weixinContent.setShareContent(shareContent);
				mController.setShareMedia(weixinContent);
				postShare(SHARE_MEDIA.WEIXIN);
				break;

			// 朋友圈
			case 1:
				shareContent = date + " " + act + " @" + area + "#无忧查违章";
				String weixinCircleShareUrl = "http://share.service.example/m_share?content="+ Uri.encode(shareContent)
								+ "&pic_url=" + Uri.encode(shareBg) + "&title=" + Uri.encode(title);

				mController.getConfig().supportWXCirclePlatform(getActivity(), "YOUR_WECHAT_APP_ID", weixinCircleShareUrl).setCircleTitle(title);
				
				UMImage wechatCirclePic = new UMImage(getActivity(), shareBg);
				CircleShareContent circleMedia = new CircleShareContent(wechatCirclePic);
				circleMedia.setShareContent(shareContent);
				mController.setShareMedia(circleMedia);
				postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;

			// 腾讯QQ
			case 2:
				// The QQ landing text uses "#" separators, e.g. "D#A##X##来自无忧查违章".
				String qqShareUrl = "http://share.service.example/m_share?content=" + Uri.encode(date + "#" + act + "##"
						+ area + "##来自无忧查违章") + "&pic_url=" + Uri.encode(shareBg)
						+ "&title=" + Uri.encode(title);
				
				mController.getConfig().setSsoHandler(
						new QZoneSsoHandler(getActivity()));
				mController.getConfig().supportQQPlatform(getActivity(), qqShareUrl);
				
				shareContent = "#" + title + "#" + date + "#" + act + "##" + area + "##" + "来自无忧查违章";
				mController.setShareContent(shareContent);
				mController.setShareMedia(new UMImage(getActivity(), shareBg));
				
				postShare(SHARE_MEDIA.QQ);
				break;

			// 新浪微博
			case 3:
				// Stays empty only if UTF-8 encoding failed, which cannot happen since every Java
				// runtime supports UTF-8.
				String sinaShareUrl = "";
				
				String sinaContent = date + "#" + act + "##" + "无忧查违章#" + "";
				
				try {
					sinaShareUrl = "http://share.service.example/m_share?content="
							+ URLEncoder.encode(sinaContent, "UTF-8")
							+ "&pic_url=" + URLEncoder.encode(shareBg, "UTF-8")
							+ "&title=" + URLEncoder.encode(title, "UTF-8");
					
				} catch (UnsupportedEncodingException e) { }
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				mController.setShareMedia(new UMImage(getActivity(), shareBg));
				
				// The Sina post is deferred: ShortUrlCallback sets the content and calls postShare
				// once the link is shortened.
				shortenUrl(sinaShareUrl, title, date, act);
				
				break;
			default:
				break;
			}

		}

		private void shortenUrl(String longUrl, String title, String date,
				String act) {

			RequestParams params = new RequestParams();
			// The Weibo short_url API takes the long URL and the app key; its reply holds the
			// result in a "urls" array.
			params.addQueryStringParameter("url_long", longUrl);
			params.addQueryStringParameter("source", "YOUR_WEIBO_APP_KEY");

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,
					"https://api.weibo.com/2/short_url/shorten.json", params,
					new ShortUrlCallback(this, title, date, act));

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			public TextView dateText;
			public TextView areaText;
			public TextView actText;
			public TextView moneyText;
			public TextView fenText;

			public ImageButton shareButton;
		}

		class ShareHolder {
			public LinearLayout weixinLayout;
			public LinearLayout weiFriendLayout;
			public LinearLayout qqLayout;
			public LinearLayout sinaLayout;

		}

	}

	/**
	 * Posts whatever mController currently holds to the given platform; eCode 200 shows success,
	 * -101 adds a no-authorization note, and any other code is shown as a number.
	 */
	public void postShare(SHARE_MEDIA platform) {
		mController.postShare(context, platform,
				new SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(context, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(context, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(
									context,
									"分享失败[" + eCode + "] " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Static nested class holding the adapter explicitly; on resultcode "10000" it uses the
	 * server's share_content as title and pic_url as image, otherwise an empty title and the
	 * default image.
	 */
	static class ShareTextCallback extends RequestCallBack<String> {
		final ViolationExpandableListAdapter adapter;

		ShareTextCallback(ViolationExpandableListAdapter violationExpandableListAdapter, int position, String act, String area, String date) {
			this.adapter = violationExpandableListAdapter;
			this.position = position;
			this.act = act;
			this.area = area;
			this.date = date;

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// Read before resultcode is checked, so a reply without "result" throws
				// JSONException and takes the fallback below.
				JSONObject resultJson = json.getJSONObject("result");
				if ("10000".equals(json.getString("resultcode"))) {
					this.adapter.shareToPlatform(this.position, resultJson.getString("share_content"), this.act, this.area, this.date, resultJson.getString("pic_url"));
					return;
				}
				this.adapter.shareToPlatform(this.position, "", this.act, this.area, this.date, "http://cdn.example/share/default.jpg");
			} catch (JSONException e) {
				this.adapter.shareToPlatform(this.position, "", this.act, this.area, this.date, "http://cdn.example/share/default.jpg");
			}
		}

		@Override
		public void onFailure(HttpException httpException, String msg) {
			this.adapter.shareToPlatform(this.position, "", this.act, this.area, this.date, "http://cdn.example/share/default.jpg");
		}

		final private int position;
		final private String act;
		final private String area;
		final private String date;

	}

	/**
	 * Takes the first entry of "urls"; on a parse error or HTTP failure the text is posted without
	 * a link. Either way it ends by posting to Sina.
	 */
	static class ShortUrlCallback extends RequestCallBack<String> {
		final ViolationExpandableListAdapter adapter;

		ShortUrlCallback(ViolationExpandableListAdapter violationExpandableListAdapter, String title, String date, String act) {
			this.adapter = violationExpandableListAdapter;
			this.title = title;
			this.date = date;
			this.act = act;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				JSONArray urls = json.getJSONArray("urls");
				JSONObject urlJson = urls.getJSONObject(0);
				// Kept on the fragment and appended after the title, date and act in the posted
				// text.
				this.adapter.detail.shortUrl = urlJson.getString("url_short");
				mController.setShareContent("#" + this.title + "#" + this.date + "#" + this.act + "##示例应用#" + this.adapter.detail.shortUrl);
			} catch (JSONException e) {
				mController.setShareContent("#" + this.title + "#" + this.date + "#" + this.act + "##示例应用#");
			}
			this.adapter.detail.postShare(SHARE_MEDIA.SINA);
		}

		@Override
		public void onFailure(HttpException httpException, String msg) {
			mController.setShareContent("#" + this.title + "#" + this.date + "#" + this.act + "##示例应用#");
			this.adapter.detail.postShare(SHARE_MEDIA.SINA);
		}

		final private String title;
		final private String date;
		final private String act;
	}
}

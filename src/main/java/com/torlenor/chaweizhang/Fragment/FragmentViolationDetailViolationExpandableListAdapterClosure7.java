package com.torlenor.chaweizhang.Fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FragmentViolationDetailViolationExpandableListAdapterClosure7 extends RequestCallBack<String> {
    final FragmentViolationDetail.ViolationExpandableListAdapter adapter;

    FragmentViolationDetailViolationExpandableListAdapterClosure7(FragmentViolationDetail.ViolationExpandableListAdapter violationExpandableListAdapter, String firstTag, String secondTag, String thirdTag) {
        this.adapter = violationExpandableListAdapter;
        this.firstTag = firstTag;
        this.secondTag = secondTag;
        this.thirdTag = thirdTag;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            JSONArray urls = json.getJSONArray("urls");
            JSONObject urlJson = urls.getJSONObject(0);
            this.adapter.detail.placeholder = urlJson.getString("url_short");
            FragmentViolationDetail.mController.setShareContent("#" + this.firstTag + "#" + this.secondTag + "#" + this.thirdTag + "##示例应用#" + this.adapter.detail.placeholder);
        } catch (JSONException e) {
            FragmentViolationDetail.mController.setShareContent("#" + this.firstTag + "#" + this.secondTag + "#" + this.thirdTag + "##示例应用#");
        }
        this.adapter.detail.postShare(SHARE_MEDIA.SINA);
    }

    @Override
    public void onFailure(HttpException httpException, String msg) {
        FragmentViolationDetail.mController.setShareContent("#" + this.firstTag + "#" + this.secondTag + "#" + this.thirdTag + "##示例应用#");
        this.adapter.detail.postShare(SHARE_MEDIA.SINA);
    }

    final private String firstTag;
    final private String secondTag;
    final private String thirdTag;
}

package com.torlenor.chaweizhang.Fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class FragmentViolationDetailViolationExpandableListAdapterClosure6 extends RequestCallBack<String> {
    final FragmentViolationDetail.ViolationExpandableListAdapter adapter;

    FragmentViolationDetailViolationExpandableListAdapterClosure6(FragmentViolationDetail.ViolationExpandableListAdapter violationExpandableListAdapter, int position, String firstDetail, String secondDetail, String thirdDetail) {
        this.adapter = violationExpandableListAdapter;
        this.position = position;
        this.firstDetail = firstDetail;
        this.secondDetail = secondDetail;
        this.thirdDetail = thirdDetail;

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            JSONObject resultJson = json.getJSONObject("result");
            if ("10000".equals(json.getString("resultcode"))) {
                this.adapter.shareToPlatform(this.position, resultJson.getString("share_content"), this.firstDetail, this.secondDetail, this.thirdDetail, resultJson.getString("pic_url"));
                return;
            }
            this.adapter.shareToPlatform(this.position, "", this.firstDetail, this.secondDetail, this.thirdDetail, "http://cdn.example/share/default.jpg");
            return;
        } catch (JSONException e) {
            this.adapter.shareToPlatform(this.position, "", this.firstDetail, this.secondDetail, this.thirdDetail, "http://cdn.example/share/default.jpg");
            return;
        }
    }

    @Override
    public void onFailure(HttpException httpException, String msg) {
        this.adapter.shareToPlatform(this.position, "", this.firstDetail, this.secondDetail, this.thirdDetail, "http://cdn.example/share/default.jpg");
    }

    final private int position;
    final private String firstDetail;
    final private String secondDetail;
    final private String thirdDetail;

}

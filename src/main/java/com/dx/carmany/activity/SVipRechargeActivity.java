/*
 * Runs the membership recharge screen. It shows the user's stored VIP text and the configured
 * warning, loads the plan list from the server into the adapter, and opens a payment dialog when a
 * plan is tapped. The chosen payment type and plan id go to requestVipUpgrade, and the response
 * string is handed to the matching payment SDK call. Results from either SDK come back through the
 * shared payResultListner, which only shows a toast for each outcome.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.adapter.SvipRechargeAdapter;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.SVipModel;
import com.dx.carmany.model.SVipModelList;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.dialog.PaymentDialog;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.common.payment.CommonOpenSDK;
import com.dx.carmany.module.common.payment.PayResultListner;
import com.dx.carmany.module.common.payment.model.WxappModel;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;

/**
 * 会员充值
 */
public class SVipRechargeActivity extends BaseActivity implements OnItemClickCallback<SVipModel> {

    private FTitle view_title;
    private ListView lv_content;
    private TextView tv_tip;
    private TextView tv_tip_bottom;

    /**
     * Item clicks come back to onItemClick because onCreate registers this activity as the
     * adapter's click callback.
     */
    private SvipRechargeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svip_order);

        view_title = findViewById(R.id.view_title);
        view_title.getItemMiddle().textTop().setText(getString(R.string.me_svip_title));

        lv_content = findViewById(R.id.lv_content);
        tv_tip = findViewById(R.id.tv_tip);
        tv_tip_bottom = findViewById(R.id.tv_tip_bottom);

        mAdapter = new SvipRechargeAdapter();
        mAdapter.getCallbackHolder().setOnItemClickCallback(this);
        lv_content.setAdapter(mAdapter);

        // Both lookups read locally stored data. When either is absent, its tip view keeps
        // whatever the layout gives it.
        UserModel userModel = UserModelDao.query();
        if (userModel != null){
            String vipStr = userModel.getVipString();
            tv_tip.setText(vipStr);
        }


        SystemConfigModel configModel = SystemConfigModelDao.query();
        if (configModel != null){
            // Binds the configured VIP warning into the bottom tip view.
            FViewBinder.setTextViewVisibleOrGone(tv_tip_bottom, configModel.getVipWarn());
        }
        requestData();
    }

    private void requestData(){
        AppInterface.requestVipConfig(new AppRequestCallback<SVipModelList>() {
            @Override
            public void onSuccess() {
                // A rejected response shows the server's message. A transport error only runs the
                // base handling in onError.
                if (getBaseResponse().isOk()){
                    SVipModelList data = getData();
                    // Replaces the whole adapter list with the server's plans each time.
                    mAdapter.getDataHolder().setData(data.getList());
                }else{
                    FToast.show(getBaseResponse().getMsg());
                }
            }

            @Override
            public void onError(Exception exception) {
                super.onError(exception);
            }
        });
    }

    @Override
    public void onItemClick(final SVipModel item, View v) {
        // A new dialog is built on each tap. The item parameter is final so the nested callbacks
        // can use the tapped plan's id.
        final PaymentDialog paymentDialog = new PaymentDialog(getActivity());
        paymentDialog.setPaymentCallback(new PaymentDialog.PaymentCallback() {
            @Override
            public void onClickPayment(final int paymentType) {
                // The progress dialog is dismissed in onFinish whichever branch the response
                // takes.
                showProgressDialog("");
                AppInterface.requestVipUpgrade(paymentType, item.getId(), new AppRequestCallback<String>() {
                    @Override
                    public void onSuccess() {
                        if (getBaseResponse().isOk()){
                            // The same response data is used differently for each type. For type 0
                            // it is passed straight to the Alipay call; for type 1 it is first
                            // parsed as JSON into a WxappModel. Any other type, or a non-OK
                            // response, starts no payment.
                            if (paymentType == 0){ //支付宝支付
                                CommonOpenSDK.payAlipay(getData(),SVipRechargeActivity.this, payResultListner);
                            }else if (paymentType == 1){ //微信支付
                                // A parse or SDK failure is only printed, so the user sees the
                                // progress dialog close and no payment starts.
                                try {
                                    WxappModel wxappModel = FJson.jsonToObject(getData(), WxappModel.class);
                                    CommonOpenSDK.payWxPay(wxappModel, SVipRechargeActivity.this, payResultListner);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
            }
        });
        paymentDialog.show();
    }

    /**
     * Shared by both payment paths. Each outcome maps to one toast, and nothing on the screen is
     * refreshed.
     */
    private  PayResultListner payResultListner = new PayResultListner() {
        @Override
        public void onSuccess() {
            FToast.show(getString(R.string.pay_success));
        }

        @Override
        public void onDealing() {
            FToast.show(getString(R.string.pay_on));
        }

        @Override
        public void onFail() {
            FToast.show(getString(R.string.pay_fail));
        }

        @Override
        public void onCancel() {
            FToast.show(getString(R.string.pay_cancel));
        }

        @Override
        public void onNetWork() {
            FToast.show(getString(R.string.network_error));
        }

        @Override
        public void onOther() {
            FToast.show(getString(R.string.pay_fail_code));
        }
    };
}

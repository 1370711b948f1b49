package com.dx.carmany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dx.carmany.R;
import com.dx.carmany.adapter.VinHistoryListAdapter;
import com.dx.carmany.appview.VinCarInfoView;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.VinCarModel;
import com.dx.carmany.model.resp_data.VinCarListResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.dialog.PaymentDialog;
import com.dx.carmany.module.common.payment.CommonOpenSDK;
import com.dx.carmany.module.common.payment.PayResultListner;
import com.dx.carmany.module.common.payment.model.WxappModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FKeyboardUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;
import com.sd.lib.views.FRecyclerView;

/**
 * VIN车架号查询：车辆信息、查询记录、按次付费
 */
public class VinCarInfoActivity extends BaseActivity
{
    private FTitle view_title;
    private EditText et_vin;
    private View tv_query;
    private VinCarInfoView view_vin_info;
    private FRecyclerView rv_history;

    private VinHistoryListAdapter mAdapter;
    private String mVin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_car_info);
        view_title = findViewById(R.id.view_title);
        et_vin = findViewById(R.id.et_vin);
        tv_query = findViewById(R.id.tv_query);
        view_vin_info = findViewById(R.id.view_vin_info);
        rv_history = findViewById(R.id.rv_history);

        view_title.getItemMiddle().textTop().setText(getString(R.string.vin_query));
        tv_query.setOnClickListener(this);

        mAdapter = new VinHistoryListAdapter();
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<VinCarModel>()
        {
            @Override
            public void onItemClick(VinCarModel model, View v)
            {
                showInfo(model);
            }
        });
        rv_history.setAdapter(mAdapter);

        requestHistory();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_query)
        {
            FKeyboardUtil.hide(et_vin);
            final String vin = et_vin.getText().toString();
            if (TextUtils.isEmpty(vin))
            {
                FToast.show(getString(R.string.input_vin));
                return;
            }
            mVin = vin;
            requestInfo();
        }
    }

    private void showInfo(VinCarModel model)
    {
        view_vin_info.setData(model);
        view_vin_info.setVisibility(View.VISIBLE);
    }

    private void requestInfo()
    {
        showProgressDialog("");
        AppInterface.requestVinInfo(mVin, new AppRequestCallback<VinCarModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    showInfo(getData());
                    requestHistory();
                } else if (getBaseResponse().getCode() == 7001)
                {
                    // 按次付费，先支付再查询
                    showPaymentDialog();
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    private void requestHistory()
    {
        AppInterface.requestVinHistory(1, new AppRequestCallback<VinCarListResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    mAdapter.getDataHolder().setData(getData().getList());
                }
            }
        });
    }

    private void showPaymentDialog()
    {
        final PaymentDialog dialog = new PaymentDialog(getActivity());
        dialog.setPaymentCallback(new PaymentDialog.PaymentCallback()
        {
            @Override
            public void onClickPayment(final int payType)
            {
                showProgressDialog("");
                AppInterface.requestVinPayment(payType, mVin, new AppRequestCallback<String>()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (getBaseResponse().isOk())
                        {
                            if (payType == 0)
                            {
                                CommonOpenSDK.payAlipay(getData(), getActivity(), mPayResultListner);
                            } else if (payType == 1)
                            {
                                try
                                {
                                    CommonOpenSDK.payWxPay(FJson.jsonToObject(getData(), WxappModel.class), getActivity(), mPayResultListner);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 支付成功后重新查询
     */
    private final PayResultListner mPayResultListner = new PayResultListner()
    {
        @Override
        public void onSuccess()
        {
            FToast.show(getString(R.string.pay_success));
            requestInfo();
        }

        @Override
        public void onDealing()
        {
            FToast.show(getString(R.string.pay_on));
        }

        @Override
        public void onFail()
        {
            FToast.show(getString(R.string.pay_fail));
        }

        @Override
        public void onCancel()
        {
            FToast.show(getString(R.string.pay_cancel));
        }

        @Override
        public void onNetWork()
        {
            FToast.show(getString(R.string.network_error));
        }

        @Override
        public void onOther()
        {
            FToast.show(getString(R.string.pay_fail_code));
        }
    };
}

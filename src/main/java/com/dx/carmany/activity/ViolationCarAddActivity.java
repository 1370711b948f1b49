/*
 * Collects a vehicle's plate, engine and frame numbers plus a type and a registration category
 * chosen from pickers, then sends a violation query. An ok result opens the detail screen and
 * closes this one. Response code 7001 leads to a payment dialog, optionally after sharing the app.
 * Successful Alipay or WeChat payment re-runs the same submit path. Picker selections, the
 * submitted values in mViolationModel and the share data loaded at startup are shared between
 * these steps.
 */
package com.dx.carmany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dx.carmany.R;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.dialog.DiagramDialog;
import com.dx.carmany.model.CarBelongModel;
import com.dx.carmany.model.CarTypeModel;
import com.dx.carmany.model.ViolationCarModel;
import com.dx.carmany.model.resp_data.ViolationDataResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.activity.RichTextActivity;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.common.dialog.PaymentDialog;
import com.dx.carmany.module.common.event.EWxPayResultCodeComplete;
import com.dx.carmany.module.common.model.ShareBean;
import com.dx.carmany.module.common.model.ShareModel;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.common.payment.CommonOpenSDK;
import com.dx.carmany.module.common.payment.PayResultListner;
import com.dx.carmany.module.common.payment.model.WxappModel;
import com.dx.carmany.module.common.utils.AppPreferencesUtil;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.share.umeng.action.FShareActionUrl;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FKeyboardUtil;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;
import com.sd.libcore.utils.FActivityStack;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import wang.relish.widget.vehicleedittext.VehicleKeyboardHelper;

public class ViolationCarAddActivity extends BaseActivity
{

    /**
     * Snapshot of the last input that passed validation, built in onClickSubmit; showPaymentDialog
     * reads its fields, so the payment dialog can only work after at least one validated submit.
     */
    private ViolationCarModel mViolationModel;

    private ImageView iv_background;
    private CardView card_content;

    private EditText et_no;
    private EditText et_engine;
    private EditText et_frame;

    private TextView tv_type;
    private TextView tv_belong;

    private TextView tv_submit;
    private TextView tv_agreement;

    private LinearLayout ll_prompt_type;
    private LinearLayout ll_prompt_engine;

    /**
     * Stays null until requestAppShare returns an ok response; while null, shareApp does nothing.
     */
    private ShareBean mShareBean;

    /**
     * Set only by the picker callbacks and never cleared; onClickSubmit refuses to send while
     * either selection is still null.
     */
    private CarTypeModel mCarTypeModel;
    private CarBelongModel mCarBelongModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_car_add);

        FTitle title = findViewById(R.id.view_title);
        title.getItemMiddle().textTop().setText(getString(R.string.card_add));

        iv_background = findViewById(R.id.iv_background);
        card_content = findViewById(R.id.card_content);

        et_no = findViewById(R.id.et_no);
        et_engine = findViewById(R.id.et_engine);
        et_frame = findViewById(R.id.et_frame);

        tv_type = findViewById(R.id.tv_type);
        tv_belong = findViewById(R.id.tv_belong);

        tv_submit = findViewById(R.id.tv_submit);
        tv_agreement = findViewById(R.id.tv_agreement);

        ll_prompt_type = findViewById(R.id.ll_prompt_type);
        ll_prompt_engine = findViewById(R.id.ll_prompt_engine);

        tv_submit.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_belong.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        ll_prompt_engine.setOnClickListener(this);
        ll_prompt_type.setOnClickListener(this);

        final int width = FResUtil.getScreenWidth();
        // Banner height is half the screen width minus 12dp. For example, at 1080px width and a
        // density of 3: 540 - 36 = 504px.
        final int height = width / 2 - FResUtil.dp2px(12);
        FViewUtil.setSize(iv_background, width, height);
        // Integer division runs before the multiply, so 504 / 3 * 2 gives 168 * 2 = 336px, making
        // the card overlap the lower third of the banner.
        FViewUtil.setMarginTop(card_content, height / 3 * 2);

        // Gives the plate field its own vehicle-plate keyboard, which hideKeyboard later closes
        // through the view's tag.
        VehicleKeyboardHelper.bind(et_no);

        // Loads share content in the background at startup; a non-ok response leaves mShareBean
        // null.
        AppInterface.requestAppShare(new AppRequestCallback<ShareModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    mShareBean = getData().getShare();
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.tv_submit)
        {
            onClickSubmit();

        } else if (v.getId() == R.id.tv_type)
        {
            onClickType();

        } else if (v.getId() == R.id.tv_belong)
        {
            onClickBelong();

        } else if (v.getId() == R.id.ll_prompt_type)
        {
            // Both prompt rows open the same diagram dialog.
            DiagramDialog dialog = new DiagramDialog(getActivity());
            dialog.show();

        } else if (v.getId() == R.id.ll_prompt_engine)
        {
            DiagramDialog dialog = new DiagramDialog(getActivity());
            dialog.show();

        } else if (v.getId() == R.id.tv_agreement)
        {
            // The agreement text comes from locally cached system config; if nothing is cached,
            // the click has no effect.
            SystemConfigModel model = SystemConfigModelDao.query();
            if (model != null)
            {
                RichTextActivity.launch(getString(R.string.car_agreement), model.getVinAuthRule(), this);
            }

        }
    }

    private void onClickBelong()
    {
        // Both keyboards are closed first so the picker is not opened under an input keyboard.
        hideKeyboard();
        getBelongPickerView().show();
    }

    private void onClickType()
    {
        hideKeyboard();
        getTypePickerView().show();
    }

    /**
     * Closes the system keyboard through et_engine, drops focus from the plate field and dismisses
     * the plate keyboard popup if one is stored on it and showing.
     */
    private void hideKeyboard()
    {
        FKeyboardUtil.hide(et_engine);

        et_no.clearFocus();
        // The plate-number keyboard popup is kept as a tag on the input view
        Object tag = et_no.getTag(R.id.keyboard);
        if (tag == null)
        {
            return;
        }

        if (tag instanceof PopupWindow)
        {
            PopupWindow window = (PopupWindow) tag;
            if (window.isShowing())
            {
                window.dismiss();
            }
        }

    }

    /**
     * Validates in a fixed order: plate, type, engine, registration category, frame. The first
     * missing value shows its toast and stops the submit. Only emptiness is checked, so
     * whitespace-only text passes.
     */
    private void onClickSubmit()
    {
        String no = et_no.getText().toString();
        final String engine = et_engine.getText().toString();
        final String frame = et_frame.getText().toString();

        final String type;
        final String belong;

        if (TextUtils.isEmpty(no))
        {
            FToast.show(getString(R.string.input_car_no));
            return;
        }

        if (mCarTypeModel == null)
        {
            FToast.show(getString(R.string.input_car_type));
            return;
        } else
        {
            // Type and category are sent as the string form of the chosen model's getType value,
            // not its display name.
            type = String.valueOf(mCarTypeModel.getType());
        }

        if (TextUtils.isEmpty(engine))
        {
            FToast.show(getString(R.string.input_car_engine));
            return;
        }

        if (mCarBelongModel == null)
        {
            FToast.show(getString(R.string.input_car_belong));
            return;
        } else
        {
            belong = String.valueOf(mCarBelongModel.getType());
        }

        if (TextUtils.isEmpty(frame))
        {
            FToast.show(getString(R.string.input_car_frame));
            return;
        }

        // The values are stored before the request so a later payment sends exactly what was
        // queried, even if the fields are edited meanwhile.
        mViolationModel = new ViolationCarModel();
        mViolationModel.setCarNo(no);
        mViolationModel.setCarType(type);
        mViolationModel.setEngineNo(engine);
        mViolationModel.setType(belong);
        mViolationModel.setFrameNo(frame);

        // The progress dialog is always closed in onFinish, whichever of success or error ran.
        showProgressDialog("");

        AppInterface.requestViolationCarQuery(no, type, engine, belong, frame, new AppRequestCallback<ViolationDataResponseData>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    // The response data is handed straight to the detail screen, and this screen
                    // is finished so Back does not return to the form.
                    ViolationCarDetailActivity.launchDetail(getActivity(), getData());
                    finish();
                } else
                {
                    // Non-ok responses and request errors both take the same path.
                    handlePaymentError();
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                handlePaymentError();
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }

            private void handlePaymentError(){
                // Only code 7001 is handled here; any other failing code gets no further handling
                // in this method.
                if (getBaseResponse().getCode() == 7001){
                    // The stored share flag decides the path: a user who has already shared goes
                    // straight to payment, and anyone else is first offered a half-price discount
                    // for sharing.
                    boolean isShare = AppPreferencesUtil.isShareApp();
                    if (isShare){
                        showPaymentDialog();
                    }else {
                        AppTextDialog appTextDialog = new AppTextDialog(getActivity());
                        appTextDialog.setTextContent("分享" + getString(R.string.app_name) + "后查询费用全部半价，是否分享？");
                        appTextDialog.setCallback(new DialogConfirmView.Callback() {
                            @Override
                            public void onClickConfirm(View view, DialogConfirmView dialogView) {
                                super.onClickConfirm(view, dialogView);
                                // Confirming starts sharing; the payment dialog follows only if
                                // the share succeeds. Because shareApp returns quietly when
                                // mShareBean is null, confirming can then leave nothing on screen.
                                shareApp();
                            }

                            @Override
                            public void onClickCancel(View view, DialogConfirmView dialogView) {
                                super.onClickCancel(view, dialogView);
                                // Declining the share offer still leads to payment, without the
                                // discount prompt again.
                                showPaymentDialog();
                            }
                        });
                        appTextDialog.getDialoger().show();
                    }
                }
            }

        });
    }

    /**
     * Shows the payment method dialog. The chosen payType is sent with the stored query values to
     * create an order. The response data is then used by the matching payment SDK.
     */
    private void showPaymentDialog() {
        PaymentDialog paymentDialog = new PaymentDialog(getActivity());
        paymentDialog.setPaymentCallback(new PaymentDialog.PaymentCallback() {
            @Override
            public void onClickPayment(final int payType) {
                showProgressDialog("");
                AppInterface.requestViolationPayment(payType, mViolationModel.getCarNo(),
                        mViolationModel.getCarType(),
                        mViolationModel.getEngineNo(),
                        mViolationModel.getType(),
                        mViolationModel.getFrameNo(), new AppRequestCallback<String>() {
                            @Override
                            public void onSuccess() {
                                if (getBaseResponse().isOk()){
                                    // payType 0 passes the response string directly to Alipay;
                                    // payType 1 parses it as JSON into a WxappModel for WeChat
                                    // Pay. Any other value creates the order but starts no
                                    // payment.
                                    if (payType == 0){
                                        CommonOpenSDK.payAlipay(getData(), getActivity(),
                                                payResultListner);
                                    }else if (payType == 1){
                                        try {
                                            WxappModel model = FJson.jsonToObject(getData(),WxappModel.class);
                                            CommonOpenSDK.payWxPay(model, getActivity(), payResultListner);
                                        } catch (Exception e) {
                                            // A parse or SDK failure is only printed; the progress
                                            // dialog is still closed by onFinish, and the user
                                            // sees no payment screen.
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
     * Shares a link built from the loaded share bean, anchored on the activity at the top of the
     * activity stack. The share only starts once startup loading has produced mShareBean.
     */
    private void shareApp(){
        if (mShareBean !=null){
            String title = mShareBean.getTitle();
            String content = mShareBean.getContent();
            String image = mShareBean.getIcon();
            String url =mShareBean.getLink();

            FShareActionUrl.Builder builder = new FShareActionUrl.Builder(
                    FActivityStack.getInstance().getLastActivity());
            builder.setTitle(title)
                    .setDescription(content)
                    .setThumb(image)
                    .setUrl(url)
                    .build()
                    .openShare(null, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // The flag is stored only on a successful share, so after an error or
                            // cancel the next 7001 response offers sharing again.
                            AppPreferencesUtil.setShareApp(true);
                            FToast.show(
                                    share_media + FResUtil.getResources().getString(R.string.share_success));
                            // A successful share leads straight into payment, continuing the flow
                            // started by the 7001 response.
                            showPaymentDialog();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // Error and cancel only show a toast that starts with the platform
                            // name; the user must submit again to reach payment.
                            FToast.show(
                                    share_media + FResUtil.getResources().getString(R.string.share_fail));
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            FToast.show(
                                    share_media + FResUtil.getResources().getString(R.string.share_cancel));
                        }
                    });
        }

    }

    /**
     * Builds a new picker on every call from a freshly created default list, so the picker does
     * not remember an earlier selection. Only the first column index is used, and it indexes that
     * same list.
     */
    private OptionsPickerView<CarTypeModel> getTypePickerView()
    {
        final List<CarTypeModel> list = CarTypeModel.createDefaultList();

        OptionsPickerView<CarTypeModel> view = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                mCarTypeModel = list.get(options1);
                tv_type.setText(mCarTypeModel.getName());
            }
        })
                .setTitleText(getString(R.string.input_car_type))
                .setSubCalSize(14)
                .setCancelColor(getResources().getColor(R.color.res_color_text_gray_s))
                .setSubmitColor(getResources().getColor(R.color.res_color_main))
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2) //设置行间距
                .build();

        // Back and taps outside both dismiss the picker without changing the current selection.
        view.setKeyBackCancelable(true);
        view.setPicker(list);
        return view;
    }

    /**
     * Same construction as the type picker, but it fills mCarBelongModel and the category label.
     */
    private OptionsPickerView<CarBelongModel> getBelongPickerView()
    {
        final List<CarBelongModel> list = CarBelongModel.createDefaultList();

        OptionsPickerView<CarBelongModel> view = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                mCarBelongModel = list.get(options1);
                tv_belong.setText(mCarBelongModel.getName());
            }
        })
                .setTitleText(getString(R.string.input_car_belong))
                .setSubCalSize(14)
                .setCancelColor(getResources().getColor(R.color.res_color_text_gray_s))
                .setSubmitColor(getResources().getColor(R.color.res_color_main))
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2) //设置行间距
                .build();

        view.setKeyBackCancelable(true);
        view.setPicker(list);
        return view;
    }

    /**
     * Receives results from both payment SDK calls. Only onSuccess continues the flow; every other
     * outcome just shows a toast, and the user must pay again.
     */
    private PayResultListner payResultListner = new PayResultListner() {
        @Override
        public void onSuccess() {
            FToast.show(getString(R.string.pay_success));
            paymentSuccess();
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

    /**
     * WeChat Pay results also arrive as an event bus message; only result code 0 counts as
     * success. setLifecycle(this) ties the observer to this activity.
     */
    private FEventObserver<EWxPayResultCodeComplete> mEWxPayResultCodeCompleteFEventObserver
            = new FEventObserver<EWxPayResultCodeComplete>()
    {
        @Override
        public void onEvent(EWxPayResultCodeComplete data)
        {
            if (data.WxPayResultCode==0){
                paymentSuccess();
            }
        }
    }.setLifecycle(this);

    /**
     * Re-runs the whole submit path, reading the current field values and picker selections again,
     * so the query is repeated once payment succeeds.
     */
    private void paymentSuccess(){
        onClickSubmit();
    }

}

/*
 * Runs a form for creating or editing a vehicle auction listing and submitting it through a
 * publish helper. onCreate reads the mode and id extras. In edit mode it marks the shared release
 * model as an edit and loads the listing, and setData fills both the views and the model. Pickers
 * write coded values straight into the model. onRelease validates the form, copies the typed text
 * into the model, separates kept server images from newly picked local paths, and calls
 * startPublish. The helper reports back through the Callback methods. A successful deposit payment
 * calls onRelease again, so the publish is retried.
 */
package com.dx.carmany.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dx.carmany.R;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.dialog.TextDialog;
import com.dx.carmany.module.bbs.activity.BbsTopActivity;
import com.dx.carmany.module.bbs.business.BbsPublishBusinessRelease;
import com.dx.carmany.module.bbs.model.BbsRelease;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.appview.SelectLocalImageView;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.common.dialog.PaymentDialog;
import com.dx.carmany.module.common.payment.CommonOpenSDK;
import com.dx.carmany.module.common.payment.PayResultListner;
import com.dx.carmany.module.common.payment.model.WxappModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.impl.FDialogConfirmView;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.ImageMultipleWrapper;
import com.yanzhenjie.album.api.widget.Widget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the helper's callback in initGrid, so each overridden Callback method below
 * is driven by mBusiness.
 */
public class AuctionReleaseActivity extends BaseActivity implements BbsPublishBusinessRelease.Callback{
    /**
     * id
     */
    public static final String CODE_ID = "id";
    /**
     * 编辑
     */
    public static final String TYPE_EDIT = "edit";
    /**
     * 类型
     */
    public static final String CODE_AUCTION = "auction";

    private EditText et_title,et_start_price,et_raise_price,et_expec_price,et_content,et_other_fee,
            et_platform_fee,et_rate;

    private TextView tv_start_time,tv_end_time,tv_type,
            tv_transfer_deposit;

    private EditText et_brand,et_displacement,et_transmission_type,et_domicile,et_fuel_type,et_skylight,    et_accident_type,et_vin_no,et_engine_no
            ,et_owner,et_use_type,et_distance;

    private TextView tv_initial_registration,tv_inspection_validity_period,tv_insurance_validity_period,
            tv_manufacture_date;

    private EditText et_certification,et_driving_license,et_license_plate_num
    ,et_key_num,et_purchase_tax_certificate,et_mobile,et_parking_place;

    private SelectLocalImageView view_select_image;

    /**
     * Single model shared by the pickers, setData and onRelease. Auction type, transfer deposit
     * and the start and end times are stored here as codes or unformatted strings rather than read
     * back from their TextViews. The time TextViews show a reformatted copy, so onRelease
     * validates these values here and not from the screen.
     */
    private BbsRelease release = new BbsRelease();
    /**
     * Created in initGrid; every image, agreement and publish step goes through this object.
     */
    private BbsPublishBusinessRelease mBusiness;

    /**
     * getStringExtra returns null for a missing extra, so after onCreate this may be null as well
     * as empty; the checks below use TextUtils.isEmpty, which accepts both.
     */
    private String mType = "";
    private String mId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_release);
        initStatusBar(false);

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getStringExtra(CODE_AUCTION);
            mId = intent.getStringExtra(CODE_ID);
        }

        // Both init steps must run before requestData, because setData writes into these views and
        // calls mBusiness.setInitialImgs.
        initView();
        initGrid();

        // 编辑
        if (!TextUtils.isEmpty(mType)  && TYPE_EDIT.equals(mType)) {
            // With edit mode but no id it returns before setEdit, so the screen behaves as an
            // empty create form.
            if (TextUtils.isEmpty(mId)) {
                return;
            }
            // The edit flag and id go into the model before loading, so the later publish carries
            // them even though setData never sets them.
            release.setEdit(true);
            release.setId(mId);
            requestData(mId);
        }
    }

    private void initView() {
        tv_type = findViewById(R.id.tv_type);

        et_title = findViewById(R.id.et_title);
        et_start_price = findViewById(R.id.et_start_price);
        et_raise_price = findViewById(R.id.et_raise_price);
        et_expec_price = findViewById(R.id.et_expec_price);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);

        et_content = findViewById(R.id.et_content);

        et_platform_fee = findViewById(R.id.et_platform_fee);
        et_rate = findViewById(R.id.et_rate);
        et_other_fee = findViewById(R.id.et_other_fee);
        et_parking_place = findViewById(R.id.et_parking_place);

        et_brand = findViewById(R.id.et_brand);
        et_displacement = findViewById(R.id.et_displacement);
        et_transmission_type = findViewById(R.id.et_transmission_type);
        et_domicile = findViewById(R.id.et_domicile);
        et_fuel_type = findViewById(R.id.et_fuel_type);
        et_skylight = findViewById(R.id.et_skylight);
        et_accident_type = findViewById(R.id.et_accident_type);
        et_vin_no = findViewById(R.id.et_vin_no);
        et_engine_no = findViewById(R.id.et_engine_no);
        et_owner = findViewById(R.id.et_owner);
        et_use_type = findViewById(R.id.et_use_type);
        et_distance = findViewById(R.id.et_distance);

        et_certification = findViewById(R.id.et_certification);
        et_driving_license = findViewById(R.id.et_driving_license);
        et_license_plate_num = findViewById(R.id.et_license_plate_num);
        et_key_num = findViewById(R.id.et_key_num);
        et_purchase_tax_certificate = findViewById(R.id.et_purchase_tax_certificate);
        et_mobile = findViewById(R.id.et_mobile);

        tv_transfer_deposit = findViewById(R.id.tv_transfer_deposit);
        tv_initial_registration = findViewById(R.id.tv_initial_registration);
        tv_inspection_validity_period = findViewById(R.id.tv_inspection_validity_period);
        tv_insurance_validity_period = findViewById(R.id.tv_insurance_validity_period);
        tv_manufacture_date = findViewById(R.id.tv_manufacture_date);
    }

    /**
     * Creates the helper with this screen's stream tag and wires the image grid's callbacks to it.
     */
    private void initGrid() {
        mBusiness = new BbsPublishBusinessRelease(getStreamTag());
        mBusiness.setCallback(this);

        view_select_image = findViewById(R.id.view_select_image);
        view_select_image.setCallback(new SelectLocalImageView.Callback()
        {
            @Override
            public void onClickAdd()
            {
                // Passes how many more images the grid can take, so the picker's selection limit
                // matches the free slots.
                mBusiness.onClickAdd(view_select_image.getLeftCount());
            }

            @Override
            public void onClickImage(int index, String path) {
                // Only the index is passed; the helper comes back through onBusinessBbsImage with
                // isReplaceImage set, and the new path is put at that index.
                mBusiness.replaceImage(index);

            }

            @Override
            public void onImageRemove(int position, String path)
            {
                // If images are still left after a removal, the helper is switched back to image
                // mode.
                if (view_select_image.getListImages().size() > 0)
                    mBusiness.setImageMode();

                // Removing the image at position 0 also asks the helper to reset its publish
                // state, whatever the remaining count.
                if (position == 0)
                {
                    mBusiness.notifyResetPublish();
                }

            }
        });
    }

    public void onCancel(final View view)
    {
        onBackPressed();
    }

    /**
     * 发布
     * @param view
     */
    public void onRelease(View view){

        if(TextUtils.isEmpty(release.getAutoStatus())){
           FToast.show("请选择拍卖类型");
            return;
        }

        if(TextUtils.isEmpty(et_title.getText().toString())){
            FToast.show("请输入拍卖标题");
            return;
        }

        if(TextUtils.isEmpty(et_start_price.getText().toString())){
            FToast.show("请输入起拍价");
            return;
        }

        if(TextUtils.isEmpty(et_raise_price.getText().toString())){
            FToast.show("请输入加价幅度");
            return;
        }

        if(TextUtils.isEmpty(et_expec_price.getText().toString())){
            FToast.show("请输入合同价格");
            return;
        }

        if(TextUtils.isEmpty(release.getTransferDeposit())){
            FToast.show("请选择过户保证金");
            return;
        }

        if(TextUtils.isEmpty(et_platform_fee.getText().toString())){
            FToast.show("请输入平台使用费");
            return;
        }

        if(TextUtils.isEmpty(et_rate.getText().toString())){
            FToast.show("请输入佣金");
            return;
        }

        if(TextUtils.isEmpty(et_other_fee.getText().toString())){
            FToast.show("请输入其他费用");
            return;
        }

        // Only a value in the form produced by getTime or loaded by setData passes. A value such
        // as yyyy-MM-dd HH:mm:ss always contains '-', while empty or null fails.
        if(TextUtils.isEmpty(release.getStartTime()) || !release.getStartTime().contains("-")){
            FToast.show("请选择起始时间");
            return;
        }

        if(TextUtils.isEmpty(release.getEndTime()) || !release.getEndTime().contains("-")){
            FToast.show("请选择结束时间");
            return;
        }


        // Content and all vehicle detail fields below are optional; they are copied as typed,
        // empty text included.
        release.setTitle(et_title.getText().toString());
        release.setContent(et_content.getText().toString());
        release.setStartPrice(et_start_price.getText().toString());
        release.setRaisePrice(et_raise_price.getText().toString());
        release.setExpectPrice(et_expec_price.getText().toString());
        release.setPlatformFee(et_platform_fee.getText().toString());
        release.setRate(et_rate.getText().toString());
        release.setOtherFee(et_other_fee.getText().toString());

        release.setBrand(et_brand.getText().toString());
        release.setDisplacement(et_displacement.getText().toString());
        release.setTransmissionType(et_transmission_type.getText().toString());
        release.setDomicile(et_domicile.getText().toString());
        release.setFuelType(et_fuel_type.getText().toString());
        release.setSkylight(et_skylight.getText().toString());
        release.setAccidentType(et_accident_type.getText().toString());
        release.setVinNo(et_vin_no.getText().toString());
        release.setEngineNo(et_engine_no.getText().toString());
        release.setOwner(et_owner.getText().toString());
        release.setUseType(et_use_type.getText().toString());
        release.setDistance(et_distance.getText().toString());

        // These overwrite the values the date pickers already stored. getDate's yyyy-MM-dd has no
        // space, so the newline replacement in onChoiceTime changed nothing, and the view text
        // equals the stored value.
        release.setInitialRegistration(tv_initial_registration.getText().toString());
        release.setInspectionValidityPeriod(tv_inspection_validity_period.getText().toString());
        release.setInsuranceValidityPeriod(tv_insurance_validity_period.getText().toString());
        release.setManufactureDate(tv_manufacture_date.getText().toString());

        release.setCertification(et_certification.getText().toString());
        release.setDrivingLicense(et_driving_license.getText().toString());
        release.setLicensePlateNum(et_license_plate_num.getText().toString());
        release.setKeyNum(et_key_num.getText().toString());
        release.setPurchaseTaxCertificate(et_purchase_tax_certificate.getText().toString());
        release.setMobile(et_mobile.getText().toString());
        release.setParkingPlace(et_parking_place.getText().toString());

        // The helper holds initial images once setData has loaded an existing listing's images. In
        // that case only the new paths are uploaded.
        if (mBusiness.getInitialImgs() != null)
        {
            // Keeps the initial images that are still in the grid. Example: initial [a, b] and
            // grid [a, c, d] give listRemain [a], so b counts as removed.
            List<String> listRemain = new ArrayList<>();

            for (int i = 0; i < mBusiness.getInitialImgs().size(); i++)
            {
                String initialImg = mBusiness.getInitialImgs().get(i);
                for (String selectImg : view_select_image.getListImages())
                {
                    if (initialImg.equals(selectImg))
                        listRemain.add(initialImg);
                }
            }
            // Narrows the helper's initial list to the images kept, so it matches what is still
            // selected.
            mBusiness.setInitialImgs(listRemain);

            // Starts from a copy, so the grid's own list is not changed by the removals.
            // Continuing the example, [a, c, d] minus [a] leaves [c, d] as the local paths to
            // publish.
            List<String> list = new ArrayList<>();
            list.addAll(view_select_image.getListImages());

            for (String remained : listRemain)
                list.remove(remained);

            mBusiness.startPublish(getApplicationContext(), release, list);
        } else
        {
            // With no initial images, every selected path is treated as new.
            mBusiness.startPublish(getApplicationContext(), release, view_select_image.getListImages());
        }




    }

    /**
     * 拍卖类型
     * @param view
     */
    public void onType(View view){
        // Hides the soft keyboard first so it does not cover the picker.
        hideInput();
        final List<String> list = new ArrayList<>();
        list.add("\u660E\u62CD");
        list.add("\u6697\u62CD");

        // Single-column picker, so only options1 is used. The first entry maps to auto status "1"
        // and the second to "2". The label shown is the list text, and the model gets the code
        // that setData maps back to a label.
        OptionsPickerView picker = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                final String value = list.get(options1);
                tv_type.setText(value);
                switch (value){
                    case "\u660E\u62CD":
                        release.setAutoStatus("1");
                        break;
                    case "\u6697\u62CD":
                        release.setAutoStatus("2");
                        break;
                }
            }
        }).build();

        picker.setPicker(list);
        picker.show();

    }

    /**
     * 过户保证金
     * @param view
     */
    public void transferDeposit(View view){
        // Same picker pattern: the first entry stores transfer deposit "1" and the second stores
        // "0", the two codes setData turns back into labels.
        hideInput();
        final List<String> list = new ArrayList<>();
        list.add("\u6709");
        list.add("\u65E0");

        OptionsPickerView picker = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                final String value = list.get(options1);
                tv_transfer_deposit.setText(value);
                switch (value){
                    case "\u6709":
                        release.setTransferDeposit("1");
                        break;
                    case "\u65E0":
                        release.setTransferDeposit("0");
                        break;
                }
            }
        }).build();
        picker.setPicker(list);
        picker.show();
    }

    /**
     * 起始时间
     */
    public void onStartTime(View view){
        hideInput();
        // All six flags enable the year, month, day, hour, minute and second columns. The model
        // keeps the single-line getTime string. The view swaps the space for a newline, so the
        // date and the time show on two lines.
        final TimePickerView picker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                final String time = getTime(date);
                tv_start_time.setText(time.replace(" ","\n"));
                release.setStartTime(time);
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).build();
        picker.show();
    }

    /**
     * 结束时间
     */
    public void onEndTime(View view){
        hideInput();
        // Mirrors onStartTime for the end time; neither method compares the two times.
        final TimePickerView picker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                final String time = getTime(date);
                tv_end_time.setText(time.replace(" ","\n"));
                release.setEndTime(time);
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).build();
        picker.show();
    }

    /**
     * 选择时间
     * @param view
     */
    public void onChoiceTime(View view){
        // One handler serves four date rows. The id of the clicked row picks which TextView and
        // model field receive the value, and a click from any other view id is ignored. The picker
        // is built without setType, so the library's default columns apply.
        hideInput();
        final TimePickerView picker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                final String time = getDate(date);
                switch (view.getId()){
                    case R.id.ll_initial_registration:
                        tv_initial_registration.setText(time.replace(" ","\n"));
                        release.setInitialRegistration(time);
                        break;
                    case R.id.ll_inspection_validity_period:
                        tv_inspection_validity_period.setText(time.replace(" ","\n"));
                        release.setInspectionValidityPeriod(time);
                        break;
                    case R.id.ll_insurance_validity_period:
                        tv_insurance_validity_period.setText(time.replace(" ","\n"));
                        release.setInsuranceValidityPeriod(time);
                        break;
                    case R.id.ll_manufacture_date:
                        tv_manufacture_date.setText(time.replace(" ","\n"));
                        release.setManufactureDate(time);
                        break;
                }
            }
        }).build();
        picker.show();
    }

    /**
     * Date only, using the default locale and time zone; a new formatter is made on each call.
     */
    private String getDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Full date and time; its space is what onStartTime and onEndTime replace with a newline for
     * display.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field has focus.
     */
    private void hideInput() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Shows the helper's agreement text in a dialog that the back key and outside touches cannot
     * close, forcing a choice. Confirm tells the helper the agreement is accepted; the reject
     * button closes this screen.
     */
    @Override
    public void onBusinessBbsAgreement(String content)
    {
        FDialogConfirmView dialogConfirmView = new FDialogConfirmView(this);
        dialogConfirmView.getDialoger().setCancelable(false);
        dialogConfirmView.getDialoger().setCanceledOnTouchOutside(false);
        dialogConfirmView.setTextTitle(getString(R.string.bbs_rule));
        dialogConfirmView.setTextCancel(getString(R.string.reject));
        dialogConfirmView.setTextContent(content);
        dialogConfirmView.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickConfirm(View v, DialogConfirmView dialogConfirmView)
            {
                super.onClickConfirm(v, dialogConfirmView);
                mBusiness.acceptBbsAgreement();
            }

            @Override
            public void onClickCancel(View v, DialogConfirmView dialogConfirmView)
            {
                super.onClickCancel(v, dialogConfirmView);
                finish();
            }
        });
        dialogConfirmView.setTextColorCancel(getResources().getColor(R.color.res_color_main));
        dialogConfirmView.setTextColorConfirm(getResources().getColor(R.color.res_color_main));
        dialogConfirmView.getDialoger().show();
    }

    /**
     * Asks the helper to choose the publish mode, passing 0 and the grid's free slot count.
     */
    @Override
    public void onBusinessChooseMode()
    {
        mBusiness.choosePublishMode(0, view_select_image.getLeftCount());
    }

    /**
     * Opens the album in multiple choice mode, without the camera, limited to leftCount images. An
     * empty result changes nothing. In replace mode only the first picked file is used, at
     * replaceImgIndex. Otherwise every picked path is appended to the grid. resetImageData runs
     * after either change.
     */
    @Override
    public void onBusinessBbsImage(final boolean isReplaceImage, int leftCount, final int replaceImgIndex)
    {
        ImageMultipleWrapper multipleWrapper = Album.image(getActivity())
                .multipleChoice()
                .camera(false)
                .columnCount(3)
                .selectCount(leftCount)
                .afterFilterVisibility(false)
                .widget(
                        Widget.newDarkBuilder(getApplicationContext())
                                .title(getString(R.string.select_image)).build())
                .onResult(new Action<ArrayList<AlbumFile>>()
                {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result)
                    {
                        if (result.isEmpty())
                            return;

                        if (isReplaceImage)
                        {
                            mBusiness.setImageMode();//切换为图片模式
                            view_select_image.replaceImage(replaceImgIndex, result.get(0).getPath());
                        } else
                        {
                            List<String> strings = new ArrayList<>(result.size());
                            for (AlbumFile albumFile : result)
                            {
                                strings.add(albumFile.getPath());
                            }
                            view_select_image.addImages(strings);

                        }

                        mBusiness.resetImageData();
                    }
                });

        // If the album is cancelled while the grid is still empty, the helper is told to reset its
        // publish state.
        multipleWrapper.onCancel(new Action<String>()
        {
            @Override
            public void onAction(String result)
            {
                if (FCollectionUtil.isEmpty(view_select_image.getListImages()))
                {
                    mBusiness.notifyResetPublish();
                }
            }
        });

        multipleWrapper.start();
    }

    @Override
    public void onBusinessBbsVideo()
    {

    }

    /**
     * Makes the image grid visible.
     */
    @Override
    public void onBusinessBbsNone() {
        view_select_image.setVisibility(View.VISIBLE);

    }

    /**
     * The returned id is not used; the screen shows a toast and closes.
     */
    @Override
    public void onBusinessPublishSuccess(String id) {
        FToast.show(getString(R.string.publish_success));
        finish();

    }

    /**
     * 无保证金
     * @param message
     */
    @Override
    public void noDeposit(String message) {

        TextDialog textDialog = new TextDialog(AuctionReleaseActivity.this);
        textDialog.setContent(message+"\n立即去充值?");
        textDialog.setListener(new TextDialog.OnClickListener() {
            @Override
            public void ok() {
                PaymentDialog paymentDialog = new PaymentDialog(getActivity());
                paymentDialog.setPaymentCallback(new PaymentDialog.PaymentCallback() {
                    @Override
                    public void onClickPayment(int paymentType) {
                        AppInterface.requestAuctionDeposit(release.getDepositPrice(),paymentType, new AppRequestCallback<String>() {
                            @Override
                            public void onSuccess() {
                                if (getBaseResponse().isOk()) {
                                    final String data = getData();
                                    if (paymentType == 0) {//支付宝
                                        CommonOpenSDK.payAlipay(data,getActivity(),payResultListner);
                                    } else if (paymentType == 1) {//微信
                                        try {
                                            WxappModel wxappModel = FJson.jsonToObject(data, WxappModel.class);
                                            CommonOpenSDK.payWxPay(wxappModel,getActivity(),payResultListner);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });

                    }
                });
                paymentDialog.show();
            }
        });
        textDialog.show();



    }

    /**
     * After a successful payment it calls onRelease again, which validates the form as it now
     * stands and publishes. Every other outcome only shows a toast.
     */
    private PayResultListner payResultListner = new PayResultListner() {
        @Override
        public void onSuccess() {
            FToast.show(getBaseContext().getString(R.string.pay_success));
            onRelease(null);
        }

        @Override
        public void onDealing() {
            FToast.show(getBaseContext().getString(R.string.pay_on));
        }

        @Override
        public void onFail() {
            FToast.show(getBaseContext().getString(R.string.pay_fail));
        }

        @Override
        public void onCancel() {
            FToast.show(getBaseContext().getString(R.string.pay_cancel));
        }

        @Override
        public void onNetWork() {
            FToast.show(getBaseContext().getString(R.string.network_error));
        }

        @Override
        public void onOther() {
            FToast.show(getBaseContext().getString(R.string.pay_fail_code));
        }
    };

    /**
     * Shows a success dialog for the given post id. Cancel closes the screen. Confirm closes it
     * and opens BbsTopActivity for that id.
     */
    private void showBbsTopDialog(final String bbsId)
    {
        AppTextDialog dialog = new AppTextDialog(this);
        dialog.setTextContent(getString(R.string.publish_success_tip));
        dialog.showIcon();
        dialog.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickCancel(View v, DialogConfirmView dialogConfirmView)
            {
                super.onClickCancel(v, dialogConfirmView);
                finish();
            }

            @Override
            public void onClickConfirm(View v, DialogConfirmView dialogConfirmView)
            {
                super.onClickConfirm(v, dialogConfirmView);
                finish();
                BbsTopActivity.launch(bbsId, AuctionReleaseActivity.this);
            }
        });
        dialog.getDialoger().show();
    }

    /**
     * Loads the caller's own auction by id. setData runs only when the response is ok. onFinish
     * dismisses the progress dialog whether the request succeeded or not.
     */
    public void requestData(String id){
        AppInterface.querySelfAuctionCallback(id, new AppRequestCallback<BbsRelease>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
                    setData(getData());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Fills the model and the views from a loaded listing. The switch codes mirror the pickers,
     * and an unmatched code leaves the label unchanged. Times and dates are always stored in the
     * model, but a view is set only when the value is non-empty, so an empty value keeps the
     * existing text.
     */
    private void setData(BbsRelease data){
        release.setAutoStatus(data.getAutoStatus());

        String autoStatus = data.getAutoStatus();
        switch (autoStatus){
            case "1":
                tv_type.setText("明拍");
                break;
            case "2":
                tv_type.setText("暗拍");
                break;
        }

        et_title.setText(data.getTitle());
        et_start_price.setText(data.getStartPrice());
        et_raise_price.setText(data.getRaisePrice());
        et_expec_price.setText(data.getExpectPrice());
        release.setTransferDeposit(data.getTransferDeposit());
        String transferDeposit = data.getTransferDeposit();
        switch (transferDeposit){
            case "1":
                tv_transfer_deposit.setText("有");
                break;
            case "0":
                tv_transfer_deposit.setText("无");
                break;
        }
        et_platform_fee.setText(data.getPlatformFee());
        et_rate.setText(data.getRate());
        et_other_fee.setText(data.getOtherFee());

        et_content.setText(data.getContent());

        release.setStartTime(data.getStartTime());
        if(!TextUtils.isEmpty(data.getStartTime())){
            tv_start_time.setText(data.getStartTime());
        }

        release.setEndTime(data.getEndTime());

        if(!TextUtils.isEmpty(data.getEndTime())){
            tv_end_time.setText(data.getEndTime());
        }

        // 图片
        List<String> images = data.getImages();
        // Loaded images go into the grid and are also recorded as the helper's initial images.
        // This is what lets onRelease tell kept server images apart from newly added ones.
        if(!(images == null || images.size() <= 0)){
            view_select_image.addImages(images);
            mBusiness.setInitialImgs(images);
        }

        release.setInitialRegistration(data.getInitialRegistration());

        if(!TextUtils.isEmpty(data.getInitialRegistration())){
            tv_initial_registration.setText(data.getInitialRegistration());
        }

        release.setInspectionValidityPeriod(data.getInspectionValidityPeriod());

        if(!TextUtils.isEmpty(data.getInspectionValidityPeriod())){
            tv_inspection_validity_period.setText(data.getInspectionValidityPeriod());
        }

        release.setInsuranceValidityPeriod(data.getInsuranceValidityPeriod());

        if(!TextUtils.isEmpty(data.getInsuranceValidityPeriod())){
            tv_insurance_validity_period.setText(data.getInsuranceValidityPeriod());
        }

        release.setManufactureDate(data.getManufactureDate());

        if(!TextUtils.isEmpty(data.getManufactureDate())){
            tv_manufacture_date.setText(data.getManufactureDate());
        }

        // Vehicle and document fields are written straight into the EditTexts; onRelease copies
        // them back into the model.
        et_brand.setText(data.getBrand());
        et_displacement.setText(data.getDisplacement());
        et_transmission_type.setText(data.getTransmissionType());
        et_domicile.setText(data.getDomicile());
        et_fuel_type.setText(data.getFuelType());
        et_skylight.setText(data.getSkylight());
        et_accident_type.setText(data.getAccidentType());
        et_vin_no.setText(data.getVinNo());
        et_engine_no.setText(data.getEngineNo());
        et_owner.setText(data.getOwner());
        et_use_type.setText(data.getUseType());
        et_distance.setText(data.getDistance());

        et_certification.setText(data.getCertification());
        et_driving_license.setText(data.getDrivingLicense());
        et_license_plate_num.setText(data.getLicensePlateNum());
        et_key_num.setText(data.getKeyNum());
        et_purchase_tax_certificate.setText(data.getPurchaseTaxCertificate());
        et_mobile.setText(data.getMobile());
        et_parking_place.setText(data.getParkingPlace());

    }

}

/*
 * Shows one car's traffic violations on three tabbed pages (all, unprocessed, processed) with
 * totals for count, score and fine above them. The screen opens either with a car model, which it
 * queries from the server, or with a ready result, which it binds directly. A failed query with
 * response code 7001 starts a flow that may ask the user to share the app and then opens a payment
 * dialog. A successful payment, reported by the payment listener or by the WeChat result event,
 * queries the car again. Tabs and pager stay in sync both ways through mSelectManager and the
 * pager's page listener.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dx.carmany.R;
import com.dx.carmany.appview.ViolationDetailView;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.ViolationCarModel;
import com.dx.carmany.model.ViolationDataModel;
import com.dx.carmany.model.resp_data.ViolationDataResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.common.dialog.PaymentDialog;
import com.dx.carmany.module.common.event.EWxPayResultCodeComplete;
import com.dx.carmany.module.common.model.ShareBean;
import com.dx.carmany.module.common.model.ShareModel;
import com.dx.carmany.module.common.payment.CommonOpenSDK;
import com.dx.carmany.module.common.payment.PayResultListner;
import com.dx.carmany.module.common.payment.model.WxappModel;
import com.dx.carmany.module.common.utils.AppPreferencesUtil;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.share.umeng.action.FShareActionUrl;
import com.sd.lib.adapter.FPagerAdapter;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.selection.config.FViewSelection;
import com.sd.lib.selection.config.PropertiesConfig;
import com.sd.lib.selection.properties.TextViewProperties;
import com.sd.lib.selection.properties.ViewProperties;
import com.sd.lib.selection.views.FTabUnderline;
import com.sd.lib.selectmanager.FSelectViewManager;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.utils.json.FJson;
import com.sd.lib.viewpager.FViewPager;
import com.sd.libcore.utils.FActivityStack;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ViolationCarDetailActivity extends BaseActivity
{
    /**
     * Intent keys: EXTRA_CARD_INFO carries a ViolationCarModel that still has to be queried, and
     * EXTRA_CARD_DETAIL carries a ViolationDataResponseData that is already fetched; onCreate
     * accepts either one and finishes when neither is present.
     */
    public static final String EXTRA_CARD_INFO = "extra_card_info";
    public static final String EXTRA_CARD_DETAIL = "extra_card_detail";

    //车辆信息
    private ViolationCarModel mViolationModel;
    //违章数据
    private ViolationDataResponseData mData;

    private FTabUnderline tab_all;
    private FTabUnderline tab_unprocessed;
    private FTabUnderline tab_processed;
    private FViewPager vpg_content;
    /**
     * Holds the three tabs as one single-selection group; its item order (all, unprocessed,
     * processed) must match the pager's page order, because a selection index and a page position
     * are used interchangeably.
     */
    private FSelectViewManager<FTabUnderline> mSelectManager = new FSelectViewManager<>();
    private TabPagerAdapter mPagerAdapter;

    /**
     * Created lazily by the getters below; the pager and bindData share these instances, so data
     * set later lands on the pages already on screen.
     */
    private ViolationDetailView view_all;
    private ViolationDetailView view_unprocessed;
    private ViolationDetailView view_processed;
    private TextView tv_total, tv_score, tv_fine;
    /**
     * Filled asynchronously by the share-config request in onCreate; it stays null until that
     * request returns an ok response.
     */
    private ShareBean mShareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_car_detail);
        FTitle view_title = findViewById(R.id.view_title);

        tv_total = findViewById(R.id.tv_total);
        tv_score = findViewById(R.id.tv_score);
        tv_fine = findViewById(R.id.tv_fine);
        // initTabs must run first because it looks up vpg_content, which initViewPager uses at
        // once.
        initTabs();
        initViewPager();
        mViolationModel = (ViolationCarModel) getIntent().getSerializableExtra(EXTRA_CARD_INFO);
        mData = (ViolationDataResponseData) getIntent().getSerializableExtra(EXTRA_CARD_DETAIL);
        // Past this check at least one extra is set; requestData is called only when mData is
        // null, so the car model is present whenever the server is queried.
        if (mViolationModel == null && mData == null)
        {
            finish();
            return;
        }
        if (mViolationModel != null)
        {
            view_title.getItemMiddle().textTop().setText(mViolationModel.getCarNo());
        }
        // Runs alongside the violation query; its result is used only if the user later agrees to
        // share.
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
        // A passed-in result is shown as it is, and only a car with no result yet triggers a
        // network query.
        if (mData == null)
        {
            requestData();
        } else
        {
            bindData(mData);
        }
    }

    /**
     * 获取当前车辆的违章信息
     */
    private void requestData()
    {
        showProgressDialog("");
        // Sends the car's identifying fields; an ok response fills the pages, while a non-ok
        // response or a request error goes to handlePaymentError.
        AppInterface.requestViolationCarQuery(
                mViolationModel.getCarNo(),
                mViolationModel.getCarType(),
                mViolationModel.getEngineNo(),
                mViolationModel.getType(),
                mViolationModel.getFrameNo(),
                new AppRequestCallback<ViolationDataResponseData>()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (getBaseResponse().isOk())
                        {
                            ViolationDataResponseData data = getData();
                            bindData(data);
                        } else
                        {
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
                        // onFinish runs after both success and error, so the progress dialog
                        // opened above is always closed.
                        dismissProgressDialog();
                    }

                    private void handlePaymentError()
                    {
                        // Only response code 7001 leads into the payment flow; any other failure
                        // leaves the pages empty and shows no dialog.
                        if (getBaseResponse().getCode() == 7001)
                        {
                            // Once a share has succeeded the stored flag skips the share prompt,
                            // so later 7001 responses go straight to payment.
                            if (AppPreferencesUtil.isShareApp())
                            {
                                showPaymentDialog();
                            } else
                            {
                                final AppTextDialog dialog = new AppTextDialog(ViolationCarDetailActivity.this.getActivity());
                                dialog.setTextContent("分享" + getString(R.string.app_name) + "后查询费用全部半价，是否分享？");
                                dialog.setCallback(new DialogConfirmView.Callback()
                                {
                                    @Override
                                    public void onClickConfirm(View v, DialogConfirmView dialogView)
                                    {
                                        super.onClickConfirm(v, dialogView);
                                        // The payment dialog follows a successful share inside
                                        // shareApp's onResult, not here; a failed or cancelled
                                        // share shows only a toast.
                                        shareApp();
                                    }

                                    @Override
                                    public void onClickCancel(View v, DialogConfirmView dialogView)
                                    {
                                        super.onClickCancel(v, dialogView);
                                        // Declining to share still opens the payment dialog.
                                        showPaymentDialog();
                                    }
                                });
                                dialog.getDialoger().show();
                            }
                        }
                    }
                }
        );
    }

    /**
     * 填充车辆违章信息
     *
     * @param data
     */
    private void bindData(ViolationDataResponseData data)
    {
        // Each total is inserted into its string resource template with String.format, so each
        // template needs a matching placeholder.
        tv_total.setText(String.format(getString(R.string.car_violation_total), data.getVioTotal()));
        tv_score.setText(String.format(getString(R.string.car_violation_score), data.getScoreTotal()));
        tv_fine.setText(String.format(getString(R.string.car_violation_fine), data.getFindTotal()));
        //处理违章数据
        //未处理的违章列表
        List<ViolationDataModel> noProcessList = data.getNoProcessList();
        //已经处理的违章列表
        List<ViolationDataModel> processList = data.getProcessList();
        // The all page lists unprocessed entries before processed ones; for example, 2 unprocessed
        // and 3 processed give 5 rows, and the first 2 are the unprocessed ones. Both lists must
        // be non-null, because addAll throws on null.
        List<ViolationDataModel> list = new ArrayList<>();
        list.addAll(noProcessList);
        list.addAll(processList);

        getViewAll().setData(list);
        getViewUnprocessed().setData(noProcessList);
        getViewProcessed().setData(processList);
    }

    /**
     * 显示付款dialog
     */
    private void showPaymentDialog()
    {
        PaymentDialog dialog = new PaymentDialog(getActivity());
        // The chosen type drives both the server order request and the SDK call that pays it.
        dialog.setPaymentCallback(new PaymentDialog.PaymentCallback()
        {
            @Override
            public void onClickPayment(final int paymentType)
            {
                showProgressDialog("");
                AppInterface.requestViolationPayment(
                        paymentType,
                        mViolationModel.getCarNo(),
                        mViolationModel.getCarType(),
                        mViolationModel.getEngineNo(),
                        mViolationModel.getType(),
                        mViolationModel.getFrameNo(),
                        new AppRequestCallback<String>()
                        {
                            @Override
                            public void onSuccess()
                            {
                                if (getBaseResponse().isOk())
                                {
                                    // Type 0 hands the raw response string to payAlipay, and type
                                    // 1 parses it into a WxappModel for payWxPay; any other type
                                    // creates the order but starts no payment.
                                    if (paymentType == 0)
                                    {
                                        CommonOpenSDK.payAlipay(getData(), ViolationCarDetailActivity.this.getActivity(), payResultListner);
                                    } else if (paymentType == 1)
                                    {
                                        try
                                        {
                                            // If the string cannot be parsed, the exception is
                                            // only printed and no payment starts; the progress
                                            // dialog still closes in onFinish.
                                            CommonOpenSDK.payWxPay(FJson.jsonToObject(getData(), WxappModel.class), ViolationCarDetailActivity.this.getActivity(), payResultListner);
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
                        }
                );
            }
        });
        dialog.show();
    }

    /**
     * 分享应用
     */
    private void shareApp()
    {
        // When the share config has not arrived, confirming the share prompt does nothing further.
        if (mShareBean != null)
        {
            String mTitle = mShareBean.getTitle();
            String mContent = mShareBean.getContent();
            String mImageUrl = mShareBean.getIcon();
            String mUrl = mShareBean.getLink();
            // The topmost activity on the stack serves as the share context.
            FShareActionUrl.Builder builder = new FShareActionUrl.Builder(FActivityStack.getInstance().getLastActivity())
                    .setTitle(mTitle)
                    .setDescription(mContent)
                    .setThumb(mImageUrl)
                    .setUrl(mUrl);
            FShareActionUrl action = builder.build();
            action.openShare(null, new UMShareListener()
            {
                /**
                 * 分享开始的回调
                 *
                 * @param platform 平台类型
                 */
                @Override
                public void onStart(SHARE_MEDIA platform)
                {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media)
                {
                    // Storing the flag makes every later 7001 response skip the share prompt; the
                    // payment dialog then opens right away.
                    AppPreferencesUtil.setShareApp(true);
                    FToast.show(share_media + FResUtil.getResources().getString(R.string.share_success));
                    showPaymentDialog();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable)
                {
                    FToast.show(share_media + FResUtil.getResources().getString(R.string.share_fail));
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media)
                {
                    FToast.show(share_media + FResUtil.getResources().getString(R.string.share_cancel));
                }
            });
        }
    }

    /**
     * 启动Activity
     *
     * @param activity
     * @param model
     */
    public static void launch(Activity activity, ViolationCarModel model)
    {
        // launch starts the query path, while launchDetail below shows a result that was fetched
        // elsewhere and skips the query.
        final Intent intent = new Intent(activity, ViolationCarDetailActivity.class);
        intent.putExtra(ViolationCarDetailActivity.EXTRA_CARD_INFO, model);
        activity.startActivity(intent);
    }

    /**
     * 启动Activity
     *
     * @param activity
     * @param violationDataResponseData
     */
    public static void launchDetail(Activity activity, ViolationDataResponseData violationDataResponseData)
    {
        final Intent intent = new Intent(activity, ViolationCarDetailActivity.class);
        intent.putExtra(ViolationCarDetailActivity.EXTRA_CARD_DETAIL, violationDataResponseData);
        activity.startActivity(intent);
    }

    /**
     * 标题栏分页控件初始化
     */
    private void initTabs()
    {
        vpg_content = findViewById(R.id.vpg_content);
        tab_all = findViewById(R.id.tab_all);
        tab_unprocessed = findViewById(R.id.tab_unprocessed);
        tab_processed = findViewById(R.id.tab_processed);

        // Selected tab text takes the main color and unselected text takes the gray one.
        PropertiesConfig<TextViewProperties> tvConfig = new PropertiesConfig<TextViewProperties>()
        {
            @Override
            public void config(TextViewProperties normal, TextViewProperties selected)
            {
                normal.setTextColor(getResources().getColor(R.color.res_color_text_gray_m));
                selected.setTextColor(getResources().getColor(R.color.res_color_main));
            }
        };

        // Only the selected tab's underline is 58dp wide and colored, and the others are
        // transparent, so the underline seems to move with the selection.
        PropertiesConfig<ViewProperties> vConfig = new PropertiesConfig<ViewProperties>()
        {
            @Override
            public void config(ViewProperties normal, ViewProperties selected)
            {
                selected.setWidth(FResUtil.dp2px(58));
                normal.setBackgroundColor(Color.TRANSPARENT);
                selected.setBackgroundColor(getResources().getColor(R.color.res_color_main));
            }
        };

        tab_all.tv_text.setText("全部");
        // Every tab starts unselected; performClick below then selects the first one.
        FViewSelection.ofTextView(tab_all.tv_text).setConfig(tvConfig).setSelected(false);
        FViewSelection.ofView(tab_all.view_underline).setConfig(vConfig).setSelected(false);

        tab_unprocessed.tv_text.setText("待处理");
        FViewSelection.ofTextView(tab_unprocessed.tv_text).setConfig(tvConfig).setSelected(false);
        FViewSelection.ofView(tab_unprocessed.view_underline).setConfig(vConfig).setSelected(false);

        tab_processed.tv_text.setText("已处理");
        FViewSelection.ofTextView(tab_processed.tv_text).setConfig(tvConfig).setSelected(false);
        FViewSelection.ofView(tab_processed.view_underline).setConfig(vConfig).setSelected(false);

        // Tab-to-page direction of the sync: selecting tab 0, 1 or 2 moves the pager to the page
        // with the same index.
        mSelectManager.addCallback(new SelectManager.Callback<FTabUnderline>()
        {
            @Override
            public void onSelectedChanged(boolean selected, FTabUnderline item)
            {
                if (selected)
                {
                    if (item == tab_all)
                    {
                        vpg_content.setCurrentItem(0);
                    } else if (item == tab_unprocessed)
                    {
                        vpg_content.setCurrentItem(1);
                    } else if (item == tab_processed)
                    {
                        vpg_content.setCurrentItem(2);
                    }
                }
            }
        });
        mSelectManager.setItems(tab_all, tab_unprocessed, tab_processed);
        // Makes the all tab the initial selection.
        mSelectManager.performClick(tab_all);
    }

    private void initViewPager()
    {
        // A limit of 2 keeps all three pages attached, so none is rebuilt and each keeps the data
        // bindData gave it.
        vpg_content.setOffscreenPageLimit(2);

        List<View> list = new ArrayList<>();
        list.add(getViewAll());
        list.add(getViewUnprocessed());
        list.add(getViewProcessed());

        vpg_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Page-to-tab direction: swiping to position 1 selects the unprocessed tab, which
                // relies on the order passed to setItems.
                mSelectManager.setSelected(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        mPagerAdapter = new TabPagerAdapter(getActivity());
        mPagerAdapter.getDataHolder().setData(list);
        vpg_content.setAdapter(mPagerAdapter);
    }

    /**
     * Serves prebuilt views: getView returns the view stored at the position instead of inflating
     * a new one.
     */
    private static class TabPagerAdapter extends FPagerAdapter<View>
    {
        private TabPagerAdapter(Activity activity)
        {
            super(activity);
        }

        @Override
        public View getView(ViewGroup parent, int position)
        {
            return getDataHolder().get(position);
        }
    }

    /**
     * 全部违章
     *
     * @return
     */
    private ViolationDetailView getViewAll()
    {
        // Each call returns the same instance once it is created.
        if (view_all == null)
        {
            view_all = new ViolationDetailView(getActivity(), null);
        }
        return view_all;
    }

    /**
     * 待处理违章
     *
     * @return
     */
    private ViolationDetailView getViewUnprocessed()
    {
        if (view_unprocessed == null)
        {
            view_unprocessed = new ViolationDetailView(getActivity(), null);
        }
        return view_unprocessed;
    }

    /**
     * 已处理违章
     *
     * @return
     */
    private ViolationDetailView getViewProcessed()
    {
        if (view_processed == null)
        {
            view_processed = new ViolationDetailView(getActivity(), null);
        }
        return view_processed;
    }

    /**
     * Receives the outcome of either SDK payment; only onSuccess refreshes the data, and every
     * other outcome just shows a toast.
     */
    private PayResultListner payResultListner = new PayResultListner()
    {
        @Override
        public void onSuccess()
        {
            FToast.show(getString(R.string.pay_success));
            paymentSuccess();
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

    /**
     * A second route for the payWxPay outcome: result code 0 counts as success and triggers a
     * refresh, and other codes are ignored here. setLifecycle ties the observer to this activity.
     */
    private FEventObserver<EWxPayResultCodeComplete> mEWxPayResultCodeCompleteFEventObserver = new FEventObserver<EWxPayResultCodeComplete>()
    {
        @Override
        public void onEvent(EWxPayResultCodeComplete event)
        {
            if (event.WxPayResultCode == 0)
            {
                paymentSuccess();
            }
        }
    }.setLifecycle(this);

    /**
     * 操作成功后刷新车辆违章信息
     */
    private void paymentSuccess()
    {
        // Opened with a fetched result only, the screen has no car to query again.
        if (mViolationModel != null)
        {
            // The refresh reuses requestData, so the same progress dialog and 7001 handling apply
            // after payment.
            requestData();
        }
    }
}

/*
 * Shows the details of one auction listing: a parking-place text, a content text, and two lists of
 * label/value rows. Each list has its own FRecyclerView and BaseInfoAdapter. The constructor hands
 * each adapter its backing list once. setData then clears and refills those same list objects from
 * the BbsAuctionModel and calls notifyDataSetChanged, without passing the lists to the data
 * holders again. Each setData call replaces the earlier rows rather than adding to them.
 */
package com.dx.carmany.module.bbs.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.BaseInfoAdapter;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.bbs.model.ItemBaseInfo;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseInfoView extends FViewGroup {
    private TextView tv_parking_place;
    private TextView tv_content;
    private FRecyclerView rv_base_info;
    private FRecyclerView rv_formalities_info;

    private   BaseInfoAdapter mBaseAdapter;
    /**
     * Backing list for the vehicle rows; the object stays the same for the view's lifetime and
     * only its contents change.
     */
    private  List<ItemBaseInfo> mBaseDatas=new ArrayList<ItemBaseInfo>();

    private BaseInfoAdapter mFormalitiesAdapter;
    /**
     * Backing list for the formalities rows, kept and refilled the same way as mBaseDatas.
     */
    private List<ItemBaseInfo> mFormalitiesDatas=new ArrayList<ItemBaseInfo>();

    public BaseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_base_info);

        tv_parking_place              = (TextView) findViewById(R.id.tv_parking_place);
        tv_content                = (TextView) findViewById(R.id.tv_content);
        rv_base_info              = (FRecyclerView) findViewById(R.id.rv_base_info);
        rv_formalities_info                = (FRecyclerView) findViewById(R.id.rv_formalities_info);
        mBaseAdapter=new BaseInfoAdapter();
        rv_base_info.setAdapter(mBaseAdapter);
        mFormalitiesAdapter=new BaseInfoAdapter();
        rv_formalities_info.setAdapter(mFormalitiesAdapter);
        // Binding the lists here, before any setData, makes both recycler views start empty, so a
        // later refill only needs a notify.
        mBaseAdapter.getDataHolder().setData(mBaseDatas);
        mFormalitiesAdapter.getDataHolder().setData(mFormalitiesDatas);
    }
    /**
     * The model must be non-null, because the first line already calls a getter on it.
     */
    public void setData(BbsAuctionModel bbsAuctionModel){
        tv_parking_place.setText(bbsAuctionModel.getParkingPlace());
        tv_content.setText(bbsAuctionModel.getContent());
        // Clearing first keeps the list at twelve rows on every call instead of growing by twelve
        // each time.
        mBaseDatas.clear();
        mBaseDatas.add(new ItemBaseInfo("品牌型号",bbsAuctionModel.getBrand()));
        mBaseDatas.add(new ItemBaseInfo("排量",bbsAuctionModel.getDisplacement()));
        mBaseDatas.add(new ItemBaseInfo("传动类型",bbsAuctionModel.getTransmissionType()));
        mBaseDatas.add(new ItemBaseInfo("户籍地",bbsAuctionModel.getDomicile()));
        mBaseDatas.add(new ItemBaseInfo("燃油类型",bbsAuctionModel.getFuelType()));
        mBaseDatas.add(new ItemBaseInfo("是否有天窗",bbsAuctionModel.getSkylight()));
        mBaseDatas.add(new ItemBaseInfo(" 事故类型",bbsAuctionModel.getAccidentType()));
        mBaseDatas.add(new ItemBaseInfo("车架号",bbsAuctionModel.getVinNo()));
        mBaseDatas.add(new ItemBaseInfo("发动机号",bbsAuctionModel.getEngineNo()));
        mBaseDatas.add(new ItemBaseInfo("车辆所有人",bbsAuctionModel.getOwner()));
        mBaseDatas.add(new ItemBaseInfo("使用性质",bbsAuctionModel.getUseType()));
        mBaseDatas.add(new ItemBaseInfo("行驶里程",bbsAuctionModel.getDistance()));
        // Notifying once after the whole refill redraws the list a single time rather than once
        // per row.
        mBaseAdapter.notifyDataSetChanged();

        // The formalities list is rebuilt in the same clear-then-fill order, with ten rows ending
        // in the contact phone.
        mFormalitiesDatas.clear();
        mFormalitiesDatas.add(new ItemBaseInfo("初次登记",bbsAuctionModel.getInitialRegistration()));
        mFormalitiesDatas.add(new ItemBaseInfo("车检有效期",bbsAuctionModel.getInspectionValidityPeriod()));
        mFormalitiesDatas.add(new ItemBaseInfo("交强险有效期",bbsAuctionModel.getInsuranceValidityPeriod()));
        mFormalitiesDatas.add(new ItemBaseInfo("出厂日期",bbsAuctionModel.getManufactureDate()));
        mFormalitiesDatas.add(new ItemBaseInfo("登记证书",bbsAuctionModel.getCertification()));
        mFormalitiesDatas.add(new ItemBaseInfo("行驶证",bbsAuctionModel.getDrivingLicense()));
        mFormalitiesDatas.add(new ItemBaseInfo("车牌数量",bbsAuctionModel.getLicensePlateNum()));
        mFormalitiesDatas.add(new ItemBaseInfo("钥匙数量",bbsAuctionModel.getKeyNum()));
        mFormalitiesDatas.add(new ItemBaseInfo("购置税凭证",bbsAuctionModel.getPurchaseTaxCertificate()));
        mFormalitiesDatas.add(new ItemBaseInfo("联系电话",bbsAuctionModel.getMobile()));
        mFormalitiesAdapter.notifyDataSetChanged();
    }
}

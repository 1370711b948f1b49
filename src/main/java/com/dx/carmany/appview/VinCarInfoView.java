/*
 * Shows a vehicle's VIN-decoded specification as a fixed sheet of labelled text fields. The
 * constructor inflates the layout and binds every TextView once. After that, setData copies each
 * string from a VinCarModel into its matching view. The view holds no state beyond those view
 * references. Each call to setData overwrites the text of all 21 fields.
 */
package com.dx.carmany.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.VinCarModel;
import com.sd.libcore.view.FControlView;

/**
 * VIN车架车辆信息
 */
public class VinCarInfoView extends FControlView {
    /**
     * Binding happens here in the constructor, so every TextView field is non-null before any
     * caller can reach setData.
     */
    public VinCarInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each field maps one-to-one to a view id in view_vin_info and to one getter on VinCarModel.
     * Adding a field means touching the layout, init and setData together.
     */
    private TextView tv_brand_name;//品牌名称
    private TextView tv_vehicle_model;//车辆型号
    private TextView tv_vehicle_type;//车辆类型
    private TextView tv_pps_date;//生产日期
    private TextView tv_body_color;//车身颜色
    private TextView tv_engine_no;//发动机号
    private TextView tv_displacement;//排量
    private TextView tv_rated_power;//额定功率
    private TextView tv_long;//长
    private TextView tv_wide;//宽
    private TextView tv_high;//高
    private TextView tv_cross_weight;//总质量
    private TextView tv_curb_weight;//整备质量
    private TextView tv_load_weight;//核定载质量
    private TextView tv_passengers;//核定载人数
    private TextView tv_tyre_number;//轮胎数
    private TextView tv_tyre_size;//轮胎规格
    private TextView tv_axle_weight;//轴荷
    private TextView tv_traction_mass;//牵引质量
    private TextView tv_effluent_standard;//排放标准
    private TextView tv_fuel_type;//燃料种类

    /**
     * Inflates the layout and looks up every field by id. If an id is missing from the layout,
     * findViewById returns null and the matching setText in setData throws.
     */
    private void init() {
        setContentView(R.layout.view_vin_info);
        tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
        tv_vehicle_model = (TextView) findViewById(R.id.tv_vehicle_model);
        tv_vehicle_type = (TextView) findViewById(R.id.tv_vehicle_type);
        tv_pps_date = (TextView) findViewById(R.id.tv_pps_date);
        tv_body_color = (TextView) findViewById(R.id.tv_body_color);
        tv_engine_no = (TextView) findViewById(R.id.tv_engine_no);
        tv_displacement = (TextView) findViewById(R.id.tv_displacement);
        tv_rated_power = (TextView) findViewById(R.id.tv_rated_power);

        tv_long = (TextView) findViewById(R.id.tv_long);
        tv_wide = (TextView) findViewById(R.id.tv_wide);
        tv_high = (TextView) findViewById(R.id.tv_high);
        tv_cross_weight = (TextView) findViewById(R.id.tv_cross_weight);
        tv_curb_weight = (TextView) findViewById(R.id.tv_curb_weight);
        tv_load_weight = (TextView) findViewById(R.id.tv_load_weight);
        tv_passengers = (TextView) findViewById(R.id.tv_passengers);
        tv_tyre_number = (TextView) findViewById(R.id.tv_tyre_number);
        tv_tyre_size = (TextView) findViewById(R.id.tv_tyre_size);
        tv_axle_weight = (TextView) findViewById(R.id.tv_axle_weight);
        tv_traction_mass = (TextView) findViewById(R.id.tv_traction_mass);
        tv_effluent_standard = (TextView) findViewById(R.id.tv_effluent_standard);
        tv_fuel_type = (TextView) findViewById(R.id.tv_fuel_type);
    }

    public void setData(VinCarModel data) {
        // A null model is ignored rather than clearing the views, so any text from the previous
        // call stays on screen.
        if (data == null) {
            return;
        }

        // Each value is passed straight to setText, so the model's strings are shown unformatted.
        // Units or labels must come from the layout or be built into the model's values.
        tv_brand_name.setText(data.getBrandName());
        tv_vehicle_model.setText(data.getVehicleModel());
        tv_vehicle_type.setText(data.getVehicleType());
        tv_pps_date.setText(data.getPpsDate());
        tv_body_color.setText(data.getBodyColorDes());
        tv_engine_no.setText(data.getEngineNo());
        tv_displacement.setText(data.getDisplacement());
        tv_rated_power.setText(data.getRatedPower());
        // The model's getter for length is named getWlong, not getLong.
        tv_long.setText(data.getWlong());
        tv_wide.setText(data.getWide());
        tv_high.setText(data.getHigh());
        tv_cross_weight.setText(data.getCrossWeight());
        tv_curb_weight.setText(data.getCurbWeight());
        tv_load_weight.setText(data.getLoadWeight());
        tv_passengers.setText(data.getPassengers());
        tv_tyre_number.setText(data.getTyreNumber());
        tv_tyre_size.setText(data.getTyreSize());
        tv_axle_weight.setText(data.getAxleWeight());
        tv_traction_mass.setText(data.getTractionMass());
        tv_effluent_standard.setText(data.getEffluentStandard());
        tv_fuel_type.setText(data.getFuelType());
    }
}

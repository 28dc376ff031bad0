/*
 * Fills a container view with label–value rows for one place, choosing the set of rows by the
 * "type" string passed in the launching intent. initView caches the container and the intent
 * extras, and bindDetail then clears the container and appends rows through addItem or
 * addClickableItem. Each of those two helpers inflates the item_title_content layout and appends
 * it to the container. initView has to run before bindDetail, because bindDetail uses the
 * container field at once and it stays null until initView sets it. For type "99" the screen also
 * renames three header rows of the base layout and adds two rows that open a map screen when
 * tapped.
 */
package com.elrerel.grid.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.PlaceDetail;
import com.elrerel.grid.util.StringUtils;

/**
 * Place details: adds the rows that belong to the place's type.
 */
public class PlaceDetailActivity extends PlaceDetailActivity2 {

    /**
     * Parent of every type-specific row; bindDetail empties it before adding rows, so it only ever
     * holds the rows from the latest bind.
     */
    private ViewGroup container;
    /**
     * Compared as a string against "1"–"15" and "99"; a null or unlisted value matches no branch,
     * so only the trailing equipment row is shown.
     */
    private String type;
    private String placeType2;

    @Override
    protected void initView() {
        // Runs the base setup first, then treats the view from getCustomLayout as the row
        // container; that view must be a ViewGroup or the cast throws ClassCastException.
        super.initView();
        container = (ViewGroup) getCustomLayout();
        // getStringExtra yields null when the extra is absent, which the null-safe
        // TextUtils.equals checks in bindDetail handle by falling through every branch.
        type = getIntent().getStringExtra("type");
        placeType2 = getIntent().getStringExtra("placeType");
    }

    @Override
    public void bindDetail(PlaceDetail detail) {
        // Lets the base class bind its common fields first; the type-99 header changes below run
        // afterwards, so for that type they replace whatever the base wrote into those three
        // views.
        super.bindDetail(detail);
        // The place must be non-null, since every branch calls its getters directly; the click
        // listeners below also capture this local.
        PlaceDetail.PlaceBean place = detail.getPlace();
        // Clearing first means a second call to bindDetail replaces the rows instead of appending
        // a duplicate set.
        container.removeAllViews();
        // Exactly one branch runs, keyed by the string type; for example type "5" adds four rows
        // and then the equipment row.
        if (TextUtils.equals("1", type)) {
            addItem("超市类型", place.getSupermarketType());
            // Concatenating with "" turns the value into a String; when the getter returns null
            // the row shows the text "null", while rows passed without concatenation reach
            // safeText as a real null.
            addItem("超市规模", place.getSupermarketScale() + "");
            addItem("营业时间", place.getBusinessHours() + "");
            addItem("经营范围", place.getBusinessScope() + "");
            addItem("证照情况", place.getLicensestatusName() + "");
            addItem("备注", place.getRemark() + "");
            addItem("属性", place.getPlaceAttributeName());
            addItem("是否收费", place.getIsChargeName());
            // Counts go through withUnit with the matching unit, here 人, instead of plain
            // concatenation.
            addItem("环卫工人数量", StringUtils.withUnit(place.getOtherPeopleNum(), "人"));
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("2", type)) {
            addItem("登记管理机关", place.getRegisterManagerUnit());
            addItem("属性", place.getPlaceAttributeName());
            addItem("是否对外开放", place.getIsOpenOutsideName());
            addItem("开放时间", place.getOpenTime());
            addItem("是否收费", place.getIsChargeName());
            addItem("管理人员数量", StringUtils.withUnit(place.getOtherPeopleNum(), "人"));
            addItem("场所级别", place.getTheaterPlaceLevelName() + "");
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("3", type)) {
            // Type "3" is the longest list: school identity, contacts, staff and student counts,
            // areas, qualifications and the security-contact pair.
            addItem("学校标识码", place.getSchoolIdentificationCode() + "");
            addItem("学校官网", place.getSchoolWebsite() + "");
            addItem("办学类型", place.getSchoolTypeName() + "");
            addItem("学校级别", place.getScenicLevelName() + "");
            addItem("传真", place.getOfficeFax() + "");
            addItem("行政负责人姓名", place.getAdministrativeName() + "");
            addItem("行政负责人联系方式", place.getAdministrativePhone() + "");
            addItem("党政负责人姓名", place.getGovernmentName() + "");
            addItem("党政负责人联系方式", place.getGovernmentPhone() + "");
            addItem("学生数", StringUtils.withUnit(place.getStudentNum(), "人"));
            addItem("教职工人数", StringUtils.withUnit(place.getTeacherNum(), "人"));
            addItem("电子邮箱", place.getEmail() + "");
            addItem("学区范围", place.getSchoolRange() + "");
            addItem("工作时间", place.getWorkTime() + "");
            addItem("监督投诉电话", place.getComplaintTel() + "");
            addItem("性质", place.getPlacenatureName() + "");
            addItem("办公电话", place.getOfficeTelephone() + "");
            addItem("场所级别", place.getPlaceLevelName() + "");
            addItem("是否收费", place.getIsChargeName() + "");
            addItem("流动舞台车数量", StringUtils.withUnit(place.getStageCarNumber(), "个"));
            addItem("评估定级情况", place.getAssessRatingSituation() + "");
            addItem("实际使用房屋面积（m²）", place.getActualUseArea() + "");
            addItem("实际拥有产权面积（m²）", place.getActualPropertyArea() + "");
            addItem("邮政编码", place.getPostalCode() + "");
            addItem("登记管理机关", place.getRegisterManagerUnit() + "");
            addItem("是否对外开放", place.getIsOpenOutsideName() + "");
            addItem("开放时间", place.getOpenTime() + "");
            addItem("管理人员数量", StringUtils.withUnit(place.getOtherPeopleNum(), "人"));
            addItem("办学内容", place.getSchoolContent() + "");
            addItem("教育资质证书编号", place.getQualificationsNum() + "");
            addItem("教育资质发证机关", place.getQualificationsUnit() + "");
            addItem("教育资质发证日期", place.getQualificationsDate() + "");
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("4", type)) {
            // Type "4" covers hospital grade and nature, staff counts per role, licence status,
            // registered capital and the security-contact pair.
            addItem("医院等级", place.getHospitalLevelName() + "");
            addItem("医院性质", place.getHospitalNatureName() + "");
            addItem("办公电话", place.getOfficeTelephone() + "");
            addItem("传真", place.getOfficeFax() + "");
            addItem("行政负责人姓名", place.getAdministrativeName() + "");
            addItem("行政负责人联系方式", place.getAdministrativePhone() + "");
            addItem("党政负责人姓名", place.getGovernmentName() + "");
            addItem("党政负责人联系方式", place.getGovernmentPhone() + "");
            addItem("医务人员数", StringUtils.withUnit(place.getOtherPeopleNum(), "人"));
            addItem("证照情况", place.getLicensestatusName() + "");
            addItem("药师数", StringUtils.withUnit(place.getPharmacistNum(), "人"));
            addItem("仓库地址", place.getWareAddress() + "");
            addItem("联系电话", place.getContactNumber() + "");
            addItem("诊疗科目", place.getMedicalTreatmentSubjects() + "");
            addItem("医生数", StringUtils.withUnit(place.getDoctorsNumber(), "人"));
            addItem("护士数", StringUtils.withUnit(place.getNursesNumber(), "人"));
            addItem("申请人姓名", place.getApplicantName() + "");
            addItem("申请人职称", place.getClinicDoctortitleName() + "");
            addItem("注册资金（万）", place.getRegisterCapital() + "");
            addItem("经营范围", place.getBusinessScope() + "");
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("5", type)) {
            // Type "5" adds only four rows and no security-contact pair; the values go in without
            // concatenation, so nulls reach safeText as null.
            addItem("营业时间", place.getOpenTime());
            addItem("餐饮范围", place.getBusinessScope());
            addItem("应体检人数", StringUtils.withUnit(place.getPhysicalNum(), "人"));
            addItem("日常监督管理人员", StringUtils.withUnit(place.getSupervisionNum(), "人"));
        } else if (TextUtils.equals("6", type)) {
            // Type "6" holds station, parking, water-supply and fuel rows in one list; getOtherNum
            // feeds both the parking-space row and the gas-dispenser row.
            addItem("车站等级", place.getStationLevelName() + "");
            addItem("车站性质", place.getStationNatureName() + "");
            addItem("车站类型", place.getStationTypeName() + "");
            addItem("停车位数量（个）", place.getOtherNum() + "");
            addItem("收费（元/小时）", place.getParkingFreeHour() + "");
            addItem("收费封顶（元）", place.getParkingFreeCapped() + "");
            addItem("铺设管网长度（米）", place.getWebsiteLength() + "");
            addItem("受益区域", place.getBenefitRegion() + "");
            addItem("受益人数（人）", place.getBenefitNum() + "");
            addItem("水源类型", place.getWaterType() + "");
            addItem("所在水资源", place.getWaterPlace() + "");
            addItem("供水区域", place.getWaterRegion() + "");
            addItem("年取水量", StringUtils.withUnit(place.getWaterYearNum(), "m3"));
            addItem("售水量居民", StringUtils.withUnit(place.getWaterScalePeople(), "人"));
            addItem("售水量其他", place.getWaterScaleOther() + "");
            addItem("等级", place.getRefuelingGasLevelName() + "");
            addItem("业务范围", place.getBusinessScope() + "");
            addItem("加汽机数量", StringUtils.withUnit(place.getOtherNum(), "个"));
            addItem("场所性质", place.getFillingNature() + "");
            addItem("加油桩数量", StringUtils.withUnit(place.getFillingNum(), "个"));
            addItem("供应方式", place.getSupplyType() + "");
            addItem("有无视频监控", place.getIsVideo() + "");
            addItem("气体日供量（吨/m3)", place.getGasNum() + "");
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("7", type)) {
            // Type "7" rows describe the hotel: contact, star rating, category, room count, hours
            // and hygiene licence level.
            addItem("酒店联系方式", place.getContactNumber() + "");
            // falls back to the raw star value when no star name is set
            addItem("酒店星级", StringUtils.isEmpty(place.getHotelStarName()) ? (place.getHotelStar() + "") : (place.getHotelStarName() + ""));
            addItem("上星时间", place.getStarDate() + "");
            addItem("酒店类别", place.getHotelType() + "");
            addItem("酒店性质", place.getHoutelNature() + "");
            addItem("房间数量", place.getHouseNum() + "");
            addItem("营业时间", place.getBusinessHours() + "");
            addItem("卫生许可证等级", place.getHygienicLicensLevelName());
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("8", type)) {
            // Type "8" shows the rating body, recognition time, charging, ticket price and level,
            // then the security-contact pair.
            addItem("评定单位", place.getEvaluationUnit() + "");
            addItem("认定时间", place.getIdentifyTime() + "");
            addItem("是否收费", place.getIsChargeName() + "");
            addItem("门票价格", place.getTicketPrice() + "");
            addItem("景区级别", place.getScenicLevelName() + "");
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("9", type)) {
            // Type "9" adds only the bank type and the security-contact pair.
            addItem("银行类型", place.getBankTypeName() + "");
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("10", type)) {
            // Type "10" rows cover registration, camera and X-ray machine counts, the three
            // compliance flags, licence details and vehicle count.
            addItem("登记注册类型", place.getRegisterType() + "");
            addItem("服务品牌", place.getBrand() + "");
            addItem("监控摄像机数量", StringUtils.withUnit(place.getCameraNum(), "个"));
            addItem("X光安检机数量", StringUtils.withUnit(place.getCheckXnum(), "个"));
            addItem("是否落实100%先验视后封箱", place.getIsCheck() + "");
            addItem("是否落实100%寄递实名制", place.getIsReal() + "");
            addItem("是否落实100%X光安检机安检", place.getIsCheckX() + "");
            addItem("经营许可证号", place.getLicenceNum() + "");
            addItem("有效期止", place.getValidityDate() + "");
            addItem("经营范围", place.getBusinessScope());
            addItem("经营状态", place.getBusinessType());
            addItem("拥有/普货客运车辆数", StringUtils.withUnit(place.getCarNum(), "辆"));
            addItem("类型", place.getTypological() + "");
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("11", type)) {
            // Type "11" lists the line's own name and category, then its subordinate and managing
            // units, with the security-contact rows placed at separate positions.
            addItem("线路名称", place.getPlaceName() + "");
            addItem("线路类别", place.getPlaceTypeName() + "");
            addItem("隶属单位名称", place.getSubordinateName());
            addItem("隶属单位联系方式", place.getSubordinatTel());
            addItem("隶属单位负责人联系方式", place.getSubordinatChargeTel());
            addItem("管辖的单位详址", place.getSubordinatAddress());
            addItem("分管治保负责人姓名", place.getSecurityName() + "");
            addItem("治安隐患情况", place.getDangerSituation());
            addItem("线路类型", place.getLineType());
            addItem("隶属单位详址", place.getUnitAddress());
            addItem("隶属单位负责人姓名", place.getUnitChargeName());
            addItem("管辖单位名称", place.getTubeUnitName());
            addItem("管辖单位联系方式", place.getTubeUnitTel() + "");
            addItem("分管治保负责人联系方式", place.getSecurityPhone());
            addItem("治安隐患等级", place.getSecurityLevelName());
        } else if (TextUtils.equals("12", type)) {
            // Type "12" shows the safety licence number, its range and validity window, then the
            // security-contact pair.
            addItem("安全生产许可证编号", place.getLicenceNum() + "");
            addItem("许可范围", place.getLicenseRange());
            addItem("有效期限起", place.getStartDate());
            addItem("有效期限止", place.getValidityDate());
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("13", type)) {
            // no type-specific rows
        } else if (TextUtils.equals("14", type)) {
            // Type "14" adds just the security-contact pair; type "13" above adds nothing beyond
            // the common equipment row.
            addItem("治保负责人姓名", place.getSecurityName());
            addItem("治保负责人联系方式", place.getSecurityPhone());
        } else if (TextUtils.equals("15", type)) {
            // Type "15" rows give the hazardous-chemicals licence code, level, validity dates and
            // business scope.
            addItem("危险化学品经营许可证编号", place.getDangerousLicenseCode() + "");
            addItem("危险化学品经营许可证等级", place.getDangerousLicenseLevelName() + "");
            addItem("证照有效期起始日期", place.getLicenseValidStart() + "");
            addItem("证照有效期截止日期", place.getLicenseValidDeadline() + "");
            addItem("经营范围", place.getBusinessScope() + "");
        } else if (TextUtils.equals("99", type)) {
            // Type "99" uses clickable start and end rows plus the flow region, then renames
            // header rows of the base layout.
            addItem("场所类型", StringUtils.safeText(place.getPlaceTypeName()));
            // The row text comes from name + "", but the handler re-checks the raw getter, so
            // tapping does nothing when the start name is null or empty.
            addClickableItem("起点名称", place.getStartPointName() + "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(place.getStartPointName())) {
                        // Coordinates are converted to strings and passed with the point name to
                        // MapActivity.startLocation, which opens the map at that point.
                        MapActivity.startLocation(context, place.getStartLongitude() + "", place.getStartLatitude() + "", place.getStartPointName());
                    }
                }
            });
            // Mirrors the start row, using the end point's name and coordinates.
            addClickableItem("终点名称", place.getEndPointName() + "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(place.getEndPointName())) {
                        MapActivity.startLocation(context, place.getEndLongitude() + "", place.getEndLatitude() + "", place.getEndPointName());
                    }
                }
            });
            // Last row added for type "99" before the header views are relabeled.
            addItem("流经区域", place.getFlowRegion() + "");

            // reuse the common header rows for this type's own fields
            ((TextView) findViewById(R.id.tv_fzr)).setText("河长姓名:");
            ((TextView) findViewById(R.id.tv_placeChargeperson)).setText(StringUtils.safeText(place.getRiverName()));
            ((TextView) findViewById(R.id.tv_csbq)).setText("联系方式:");
            ((TextView) findViewById(R.id.tv_placeKeyAttribute)).setText(StringUtils.safeText(place.getTel()));
            ((TextView) findViewById(R.id.tv_clsj)).setText("河道长度:");
            ((TextView) findViewById(R.id.tv_registerdate)).setText(StringUtils.safeText(place.getRiverLength()));
        }
        // Every type except "99" ends with the special-equipment row, including a null or
        // unmatched type, for which it is the only row.
        if (!TextUtils.equals("99", type)) {
            addItem("特种设备", place.getEquipmentName() + "");
        }
    }

    /**
     * Builds one plain label–value row and appends it to the container after any rows already
     * added, so calls in bindDetail set the on-screen order.
     */
    private void addItem(String title, String content) {
        // Inflating with a null parent and attachToRoot false means the root's XML layout params
        // are ignored and addView applies the container's defaults; the layout's root must be a
        // ViewGroup for the cast.
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.item_title_content, null, false);
        TextView descView = (TextView) view.findViewById(R.id.tv_desc);
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);

        // Both title and value go through safeText, so a null content argument is handled there
        // rather than passed straight to setText.
        descView.setText(StringUtils.safeText(title));
        contentView.setText(StringUtils.safeText(content));

        container.addView(view);
    }

    /**
     * Same row as addItem, plus a click listener on the whole row; the value text turns blue_click
     * whenever the content string is non-empty.
     */
    private void addClickableItem(String title, String content, View.OnClickListener listener) {
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.item_title_content, null, false);
        TextView descView = (TextView) view.findViewById(R.id.tv_desc);
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);
        // The color test looks at the passed content only, so a "null" string built by
        // concatenation counts as non-empty here.
        if (!TextUtils.isEmpty(content)) {
            contentView.setTextColor(context.getResources().getColor(R.color.blue_click));
        }

        descView.setText(StringUtils.safeText(title));
        contentView.setText(StringUtils.safeText(content));

        // The listener sits on the row's root view, so tapping the label or the value triggers it.
        view.setOnClickListener(listener);

        container.addView(view);
    }
}

/*
 * Maps each spot type to a code, a display label and an icon resource. getServiceTypeByCode turns
 * a code back into a constant. getServiceTypeListWithoutView builds WheelViewPicker entries whose
 * value is the code, so a picked value can go back through getServiceTypeByCode.
 */
package com.melnorio.scenic.bean;

import com.melnorio.common.widget.wheelview.model.WheelItem;
import com.melnorio.scenic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：景点/设施类型，VIEW 为景点，其余为设施
 */
public enum ScenicSpotTypeEnum {

    VIEW("view", "景点", R.mipmap.icon_type_view),
    TOILET("toilet", "厕所", R.mipmap.icon_type_toilet),
    PARKING("parking", "停车场", R.mipmap.icon_type_parking),
    TICKET_OFFICE("ticket_office", "售票处", R.mipmap.icon_type_ticket_office),
    VISITOR_CENTER("visitor_center", "游客中心", R.mipmap.icon_type_visitor_center);

    private final String code;
    /**
     * This is a label field. Enum.name() still returns the constant's identifier, such as TOILET.
     */
    private final String name;
    private final int iconId;

    ScenicSpotTypeEnum(String code, String name, int iconId) {
        this.code = code;
        this.name = name;
        this.iconId = iconId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * 按编码查找类型，没有对应类型时返回 null
     */
    public static ScenicSpotTypeEnum getServiceTypeByCode(String code) {
        for (ScenicSpotTypeEnum type : values()) {
            // A null code never matches, since code.equals(null) is false, so null input returns
            // null like an unknown code does.
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    /**
     * 设施类型（除景点外）列表，供类型选择器使用：text 为名称，value 为编码
     */
    public static List<WheelItem> getServiceTypeListWithoutView() {
        List<WheelItem> items = new ArrayList<>();
        for (ScenicSpotTypeEnum type : values()) {
            if (type != VIEW) {
                // Follows declaration order and leaves out VIEW: toilet, parking, ticket office,
                // visitor center.
                items.add(new WheelItem(type.name, type.code));
            }
        }
        return items;
    }
}

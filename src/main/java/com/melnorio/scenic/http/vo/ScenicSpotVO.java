/*
 * One page of spot and facility records, plus a flag that marks the final page. Only the nested
 * ContentBean is Parcelable, so single records, not whole pages, can be put in an Intent or
 * Bundle. Its parcel constructor and writeToParcel must list the nine fields in the same order.
 */
package com.melnorio.scenic.http.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 用途：景点/设施分页列表，last 表示是否最后一页
 */
public class ScenicSpotVO {

    /**
     * Read through getContent only; the outer page is never parcelled.
     */
    private List<ContentBean> content;
    private boolean last;

    public List<ContentBean> getContent() {
        return content;
    }

    public boolean isLast() {
        return last;
    }

    public static class ContentBean implements Parcelable {

        /**
         * id and typeName have no setters, so they keep whatever they were given when the object
         * was built.
         */
        private int id;
        private String name;
        private boolean enabled;
        /**
         * Can be resolved with ScenicSpotTypeEnum.getServiceTypeByCode, which gives null for codes
         * it doesn't know.
         */
        private String typeCode;
        private String typeName;
        private int order;
        /**
         * "经度,纬度"
         */
        private String mapPoint;
        private String address;
        private String intro;

        public ContentBean() {
        }

        protected ContentBean(Parcel in) {
            // Same order as writeToParcel: id, name, enabled, typeCode, typeName, order, mapPoint,
            // address, intro. Adding a field means adding it at the same position in both places.
            id = in.readInt();
            name = in.readString();
            // enabled travels as one byte; any nonzero byte reads back as true.
            enabled = in.readByte() != 0;
            typeCode = in.readString();
            typeName = in.readString();
            order = in.readInt();
            mapPoint = in.readString();
            address = in.readString();
            intro = in.readString();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getMapPoint() {
            return mapPoint;
        }

        public void setMapPoint(String mapPoint) {
            this.mapPoint = mapPoint;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Ints and strings are written in the sequence the Parcel constructor reads them.
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeString(typeCode);
            dest.writeString(typeName);
            dest.writeInt(order);
            dest.writeString(mapPoint);
            dest.writeString(address);
            dest.writeString(intro);
        }

        /**
         * Android finds this field by its name CREATOR to rebuild ContentBean objects and arrays
         * from a Parcel.
         */
        public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel in) {
                return new ContentBean(in);
            }

            @Override
            public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };
    }
}

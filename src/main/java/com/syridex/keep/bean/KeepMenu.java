/*
 * Plan record that Gson fills from server JSON and that passes between components as a Parcelable.
 * Only the recommend flag can change after creation.
 */
package com.syridex.keep.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plan: status 1 is finished (rewards received), 2 passed, others not passed yet.
 */
public class KeepMenu implements Parcelable {
    private int id;
    private String name;
    private int status;
    /**
     * Reward amounts and the item reward as the server sends them; the strings are null when their
     * keys are absent.
     */
    private int star_reward;
    private int diamond_reward;
    private String goods_reward;
    private String goods_reward_name;
    /**
     * Can come from JSON or be set later through setRecommend.
     */
    private boolean recommend;

    /**
     * Gson uses this constructor. The fields keep their defaults until filled: zero ints, null
     * strings and recommend false.
     */
    public KeepMenu() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same place in both, or every later field is read wrongly.
     */
    protected KeepMenu(Parcel in) {
        id = in.readInt();
        name = in.readString();
        status = in.readInt();
        star_reward = in.readInt();
        diamond_reward = in.readInt();
        goods_reward = in.readString();
        goods_reward_name = in.readString();
        // The boolean travels as a byte: 1 for true, 0 for false.
        recommend = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeInt(star_reward);
        dest.writeInt(diamond_reward);
        dest.writeString(goods_reward);
        dest.writeString(goods_reward_name);
        dest.writeByte((byte) (recommend ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel rebuilds instances through CREATOR, and newArray makes arrays of plans.
     */
    public static final Creator<KeepMenu> CREATOR = new Creator<KeepMenu>() {
        @Override
        public KeepMenu createFromParcel(Parcel in) {
            return new KeepMenu(in);
        }

        @Override
        public KeepMenu[] newArray(int size) {
            return new KeepMenu[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getStar_reward() {
        return star_reward;
    }

    public int getDiamond_reward() {
        return diamond_reward;
    }

    public String getGoods_reward() {
        return goods_reward;
    }

    public String getGoods_reward_name() {
        return goods_reward_name;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}

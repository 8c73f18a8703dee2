/*
 * Holds one history record: the phepToan, ketQua and time strings are fixed at construction, while
 * id stays mutable through id(int), which returns this so the setter can be chained.
 */
package com.calnera.calc.model;

public class HistoryStand {
    private final String mPhepToan;
    private final String mKetQua;
    private int id;
    private final String mTime;

    public HistoryStand(int id, String phepToan, String ketQua, String time) {
        mPhepToan = phepToan;
        mKetQua = ketQua;
        this.id = id;
        mTime = time;
    }

    public String time() {
        return mTime;
    }

    public int id() {
        return id;
    }

    public HistoryStand id(int id) {
        this.id = id;
        return this;
    }

    public String phepToan() {
        return mPhepToan;
    }

    public String ketQua() {
        return mKetQua;
    }
}

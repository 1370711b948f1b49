/*
 * Plain data holder for one car in a violation query: its identifying numbers, the owner kind and
 * two totals. Every value is a string that starts as null and is read and written only through its
 * getter and setter pair.
 */
package com.dx.carmany.model;

import java.io.Serializable;

/**
 * A car whose violations the user queries (/query/violationList). Serializable: it travels in an Intent.
 * The totals are strings, as setText needs them.
 */
public class ViolationCarModel implements Serializable {
    /**
     * Null until its setter runs; nothing in this class checks or defaults any field, so every
     * reader has to allow for null.
     */
    private String orderNo;
    private String carNo;
    private String carType;
    private String engineNo;
    private String frameNo;
    /**
     * 车辆所有人：1 单位，2 个人
     */
    private String type;
    /**
     * Kept as text; a caller that needs to do arithmetic must parse it first, and parsing a null
     * or non-numeric value throws.
     */
    private String processTotal;
    private String noProcessTotal;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(String frameNo) {
        this.frameNo = frameNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProcessTotal() {
        return processTotal;
    }

    public void setProcessTotal(String processTotal) {
        this.processTotal = processTotal;
    }

    public String getNoProcessTotal() {
        return noProcessTotal;
    }

    public void setNoProcessTotal(String noProcessTotal) {
        this.noProcessTotal = noProcessTotal;
    }
}

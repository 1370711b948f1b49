/*
 * Carries a violation summary: an order number, a car number, three totals kept as strings, and
 * ViolationDataModel entries split into two lists, processList and noProcessList. Every field is a
 * plain getter and setter pair with no checks, so any field may be null.
 */
package com.dx.carmany.model.resp_data;

import com.dx.carmany.model.ViolationDataModel;

import java.io.Serializable;
import java.util.List;

/**
 * Because it is Serializable, serializing it also writes both lists, which works only if their
 * elements are serializable as well.
 */
public class ViolationDataResponseData implements Serializable {
    private String orderNo;
    private String carNo;
    /**
     * The totals are strings, so callers must parse them before doing any arithmetic.
     */
    private String vioTotal;
    private String findTotal;
    private String scoreTotal;
    private List<ViolationDataModel> processList;
    private List<ViolationDataModel> noProcessList;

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

    public String getVioTotal() {
        return vioTotal;
    }

    public void setVioTotal(String vioTotal) {
        this.vioTotal = vioTotal;
    }

    public String getFindTotal() {
        return findTotal;
    }

    public void setFindTotal(String findTotal) {
        this.findTotal = findTotal;
    }

    public String getScoreTotal() {
        return scoreTotal;
    }

    public void setScoreTotal(String scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    public List<ViolationDataModel> getProcessList() {
        return processList;
    }

    public void setProcessList(List<ViolationDataModel> processList) {
        this.processList = processList;
    }

    public List<ViolationDataModel> getNoProcessList() {
        return noProcessList;
    }

    public void setNoProcessList(List<ViolationDataModel> noProcessList) {
        this.noProcessList = noProcessList;
    }
}

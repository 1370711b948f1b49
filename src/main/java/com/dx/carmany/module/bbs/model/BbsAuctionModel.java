/*
 * Data holder for an auction post: vehicle details, prices, times, the poster's name and portrait,
 * comments and bid records. Nearly every member is a plain getter and setter that stores and
 * returns values as given. Only three accessors derive anything: getWinContent reads winStatus,
 * getAuction reads status, and getImages splits imgs. Fields are declared between methods in
 * several places, which in Java changes nothing, since none has an initializer.
 */
package com.dx.carmany.module.bbs.model;

import android.text.TextUtils;

import com.dx.carmany.module.bbs.R;
import com.sd.lib.utils.context.FResUtil;

import java.util.Arrays;
import java.util.List;

public class BbsAuctionModel {
    /**
     * autoStatus and the vehicle-detail strings below are pass-through values that no derived
     * accessor reads.
     */
    private int autoStatus;
    private String timeLimit;
    private String priceRules;
    private long createTimeStamp;
    private String coverImg;
    private String brand;
    private String displacement;
    private String transmissionType;
    private String domicile;
    private String fuelType;
    private String skylight;
    private String accidentType;
    private String vinNo;
    private String engineNo;
    private String owner;
    private String useType;
    private String distance;
    private String initialRegistration;
    private String inspectionValidityPeriod;
    private String insuranceValidityPeriod;
    private String manufactureDate;
    private String certification;
    private String purchaseTaxCertificate;
    private String drivingLicense;
    private String licensePlateNum;
    private String keyNum;
    private String parkingPlace;
    private String mobile;
    /**
     * Read by getWinContent, which has messages only for 1 and 0.
     */
    private int winStatus;

    /**
     * Maps winStatus to a result message: 1 gives the win text, 0 the not-won text, and any other
     * value returns null, so callers must check for null before showing it. An int left unset is
     * 0, so a model filled in without winStatus reads as not won.
     */
    public String getWinContent() {
        if (winStatus == 1) {
            return "恭喜中标";
        } else if (winStatus == 0) {
            return "您未中标";
        }
        return null;
    }

    public String getNewAuctionTime() {
        return newAuctionTime;
    }

    public void setNewAuctionTime(String newAuctionTime) {
        this.newAuctionTime = newAuctionTime;
    }

    /**
     * Declared after its accessors; with no initializer, where it sits in the class body has no
     * effect.
     */
    private String newAuctionTime;

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getAutoStatus() {
        return autoStatus;
    }

    public void setAutoStatus(int autoStatus) {
        this.autoStatus = autoStatus;
    }

    public String getPriceRules() {
        return priceRules;
    }

    public void setPriceRules(String priceRules) {
        this.priceRules = priceRules;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * Reads status, declared further down, and returns a string resource: 0 gives R.string.down, 1
     * R.string.up, 2 R.string.bidding and 3 R.string.auction_ends. Any other value returns null.
     * An unset status is 0, so it yields the R.string.down label. The text is looked up fresh
     * through FResUtil on every call, so it follows the current resources.
     */
    public String getAuction() {
        if (status == 0) {
            return FResUtil.getResources().getString(R.string.down);
        } else if (status == 1) {
            return FResUtil.getResources().getString(R.string.up);
        } else if (status == 2) {
            return FResUtil.getResources().getString(R.string.bidding);
        } else if (status == 3) {
            return FResUtil.getResources().getString(R.string.auction_ends);
        }
        return null;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    /**
     * cmsId, isPay and isTop are pass-through fields that no derived accessor reads.
     */
    private String cmsId;
    private int isPay;

    public String getCmsId() {
        return cmsId;
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    private int isTop;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Splits imgs on the separator into a list, so "a.jpg::b.jpg" gives [a.jpg, b.jpg]. Null or
     * empty imgs returns null. "::" alone also returns null, because split drops trailing empty
     * strings and leaves a zero-length array. A leading separator keeps an empty first entry, so
     * "::a" gives ["", a]. Arrays.asList makes a fixed-size list: set works, but add or remove
     * throws.
     */
    public List<String> getImages() {
        if (TextUtils.isEmpty(imgs)) {
            return null;
        }
        // 图片地址以 "::" 分隔
        String[] images = imgs.split("::");
        // The length check is what sends input made only of separators, which splits to an empty
        // array, to the null result.
        if (images != null && images.length > 0) {
            return Arrays.asList(images);
        }
        return null;
    }

    /**
     * Prices, fees and times are kept as raw strings. Nothing here parses or checks them, so
     * formatting and arithmetic are left to the caller.
     */
    private String content;
    private String userId;
    private String imgs;
    private String id;
    /**
     * createTime, a string, and createTimeStamp, a long, are set separately, and nothing here
     * keeps them in agreement.
     */
    private String createTime;
    private String currentPrice;
    private String startPrice;
    private String depositPrice;
    private String raisePrice;
    private String startTime;
    private String endTime;
    private String userName;
    private String portrait;
    /**
     * Read by getAuction, which has labels only for 0 through 3.
     */
    private int status;
    private String myPrice;
    private String topEndTime;
    private String rate;
    private String transferDeposit;
    private String platformFee;
    private String otherFee;
    /**
     * The comment list and the bid-record list stay null unless set. They are stored and returned
     * by reference, so changes made through a getter's result also change this model.
     */
    private List<BbsCommentModel> listTCarAuctionCommentVO;
    private String title;
    /**
     * Bid records are held under this generic name, so their accessors are getList and setList.
     */
    private List<BbsBidRecordModel> list;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the raw joined string; getImages returns the split list.
     */
    public String getImgs() {
        return imgs;
    }

    /**
     * getImages re-splits on every call, so a new value here shows up at once, with no cached list
     * to clear.
     */
    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    public String getDepositPrice() {
        return depositPrice;
    }

    public void setDepositPrice(String depositPrice) {
        this.depositPrice = depositPrice;
    }

    public String getRaisePrice() {
        return raisePrice;
    }

    public void setRaisePrice(String raisePrice) {
        this.raisePrice = raisePrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * Raw code; getAuction turns it into a label.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Takes effect on getAuction's next call, and values outside 0 to 3 make it return null.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getMyPrice() {
        return myPrice;
    }

    public void setMyPrice(String myPrice) {
        this.myPrice = myPrice;
    }

    public String getTopEndTime() {
        return topEndTime;
    }

    public void setTopEndTime(String topEndTime) {
        this.topEndTime = topEndTime;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getTransferDeposit() {
        return transferDeposit;
    }

    public void setTransferDeposit(String transferDeposit) {
        this.transferDeposit = transferDeposit;
    }

    public String getPlatformFee() {
        return platformFee;
    }

    public void setPlatformFee(String platformFee) {
        this.platformFee = platformFee;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public List<BbsCommentModel> getListTCarAuctionCommentVO() {
        return listTCarAuctionCommentVO;
    }

    public void setListTCarAuctionCommentVO(List<BbsCommentModel> listTCarAuctionCommentVO) {
        this.listTCarAuctionCommentVO = listTCarAuctionCommentVO;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same reference that setList stored, or null if it was never set.
     */
    public List<BbsBidRecordModel> getList() {
        return list;
    }

    public void setList(List<BbsBidRecordModel> list) {
        this.list = list;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getTransmissionType() {
        return transmissionType;
    }

    public void setTransmissionType(String transmissionType) {
        this.transmissionType = transmissionType;
    }

    public String getDomicile() {
        return domicile;
    }

    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getSkylight() {
        return skylight;
    }

    public void setSkylight(String skylight) {
        this.skylight = skylight;
    }

    public String getAccidentType() {
        return accidentType;
    }

    public void setAccidentType(String accidentType) {
        this.accidentType = accidentType;
    }

    public String getVinNo() {
        return vinNo;
    }

    public void setVinNo(String vinNo) {
        this.vinNo = vinNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getInitialRegistration() {
        return initialRegistration;
    }

    public void setInitialRegistration(String initialRegistration) {
        this.initialRegistration = initialRegistration;
    }

    public String getInspectionValidityPeriod() {
        return inspectionValidityPeriod;
    }

    public void setInspectionValidityPeriod(String inspectionValidityPeriod) {
        this.inspectionValidityPeriod = inspectionValidityPeriod;
    }

    public String getInsuranceValidityPeriod() {
        return insuranceValidityPeriod;
    }

    public void setInsuranceValidityPeriod(String insuranceValidityPeriod) {
        this.insuranceValidityPeriod = insuranceValidityPeriod;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    public String getLicensePlateNum() {
        return licensePlateNum;
    }

    public void setLicensePlateNum(String licensePlateNum) {
        this.licensePlateNum = licensePlateNum;
    }

    public String getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(String keyNum) {
        this.keyNum = keyNum;
    }

    public String getPurchaseTaxCertificate() {
        return purchaseTaxCertificate;
    }

    public void setPurchaseTaxCertificate(String purchaseTaxCertificate) {
        this.purchaseTaxCertificate = purchaseTaxCertificate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getParkingPlace() {
        return parkingPlace;
    }

    public void setParkingPlace(String parkingPlace) {
        this.parkingPlace = parkingPlace;
    }

    public int getWinStatus() {
        return winStatus;
    }

    /**
     * Takes effect on getWinContent's next call, and values other than 0 or 1 make it return null.
     */
    public void setWinStatus(int winStatus) {
        this.winStatus = winStatus;
    }
}

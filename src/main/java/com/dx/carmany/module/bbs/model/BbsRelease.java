/*
 * A plain data holder for one release listing whose values are all kept as strings: price and
 * auction terms, vehicle details, a seller mobile and parking place, plus an edit flag held only
 * in memory. No field is parsed or validated here. The one derived value is the image list, which
 * getImages builds by splitting the single imgs string on "::" each time it is called.
 */
package com.dx.carmany.module.bbs.model;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class BbsRelease {
    private String id;
    private String title;
    private String content;
    /**
     * Price, deposit, raise, fee and rate values are plain text, so any numeric checks or
     * arithmetic must be done by the caller after parsing.
     */
    private String startPrice;
    private String depositPrice;
    private String raisePrice;
    /**
     * Start and end times are stored as given, with no format enforced, so ordering or comparison
     * depends on the caller.
     */
    private String startTime;
    private String endTime;
    private String autoStatus;
    private String expectPrice;
    private String transferDeposit;
    private String platformFee;
    private String rate;
    private String otherFee;
    /**
     * All image references packed into one string separated by "::", for example "a.jpg::b.jpg".
     * Read it as a list through getImages.
     */
    private String imgs;

    /**
     * Vehicle description fields, also free text. None is cross-checked against another.
     */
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
    private String drivingLicense;
    private String licensePlateNum;
    private String keyNum;
    private String purchaseTaxCertificate;
    private String mobile;
    private String parkingPlace;

    /**
     * UI-side editing flag. It defaults to false and changes only through setEdit, never from the
     * listing data.
     */
    private boolean isEdit = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getAutoStatus() {
        return autoStatus;
    }

    public void setAutoStatus(String autoStatus) {
        this.autoStatus = autoStatus;
    }

    public String getExpectPrice() {
        return expectPrice;
    }

    public void setExpectPrice(String expectPrice) {
        this.expectPrice = expectPrice;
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

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * Returns null, not an empty list, when imgs is null or "", so callers must null-check. The
     * list comes from Arrays.asList, so it is fixed-size: add or remove throws
     * UnsupportedOperationException, while set writes through to the split array.
     */
    public List<String> getImages() {
        if (TextUtils.isEmpty(imgs))
            return null;

        // split treats "::" as a regex with no special characters and drops trailing empty pieces.
        // "a::b::" gives [a, b], "::a" gives ["", a], and "::" alone gives an empty array.
        final String[] array = imgs.split("::");
        // Only a string made entirely of separators, such as "::" or "::::", yields length 0 and
        // reaches the null branch below.
        if (array != null && array.length > 0) {
            return Arrays.asList(array);
        } else {
            return null;
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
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
}

package com.raldalio.cargo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every element in pictures and prices must be serializable too, or writing a
 * Cloth fails.
 */
public class Cloth implements Serializable {
    /**
     * Changing this value makes Cloth objects serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Primitive fields read 0 until set, so an unset clothId or supId cannot be told apart from a
     * real 0.
     */
    private int clothId;
    private String clothName;
    private String clothGeneralType;
    private String clothDetailsType;
    /**
     * List setters keep the caller's list itself, not a copy, so later changes to that list show
     * through this object.
     */
    private List<Picture> pictures;
    private String clothDescribe;
    private String clothItemNumber;
    private int clothState;
    private int supId;
    private List<Price> prices;
    /**
     * The dates here are long values, while Supplier keeps postDate and lastModifyDate as Strings.
     * Converting between the two is left to callers.
     */
    private long lastModifyDate;
    private long postDate;
    private int beClickedNum;
    private int collectedNum;
    private int reviewState;
    private long reviewDate;

    /**
     * @return pictures
     */
    public List<Picture> getPictures() {
        return pictures;
    }

    /**
     * @param pictures 要设置的 pictures
     */
    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    /**
     * @return clothId
     */
    public int getClothId() {
        return clothId;
    }

    /**
     * @param clothId 要设置的 clothId
     */
    public void setClothId(int clothId) {
        this.clothId = clothId;
    }

    /**
     * @return clothName
     */
    public String getClothName() {
        return clothName;
    }

    /**
     * @param clothName 要设置的 clothName
     */
    public void setClothName(String clothName) {
        this.clothName = clothName;
    }

    /**
     * @return clothGeneralType
     */
    public String getClothGeneralType() {
        return clothGeneralType;
    }

    /**
     * @param clothGeneralType 要设置的 clothGeneralType
     */
    public void setClothGeneralType(String clothGeneralType) {
        this.clothGeneralType = clothGeneralType;
    }

    /**
     * @return clothDetailsType
     */
    public String getClothDetailsType() {
        return clothDetailsType;
    }

    /**
     * @param clothDetailsType 要设置的 clothDetailsType
     */
    public void setClothDetailsType(String clothDetailsType) {
        this.clothDetailsType = clothDetailsType;
    }

    /**
     * @return clothDescribe
     */
    public String getClothDescribe() {
        return clothDescribe;
    }

    /**
     * @param clothDescribe 要设置的 clothDescribe
     */
    public void setClothDescribe(String clothDescribe) {
        this.clothDescribe = clothDescribe;
    }

    /**
     * @return clothItemNumber
     */
    public String getClothItemNumber() {
        return clothItemNumber;
    }

    /**
     * @param clothItemNumber 要设置的 clothItemNumber
     */
    public void setClothItemNumber(String clothItemNumber) {
        this.clothItemNumber = clothItemNumber;
    }

    /**
     * @return clothState
     */
    public int getClothState() {
        return clothState;
    }

    /**
     * @param clothState 要设置的 clothState
     */
    public void setClothState(int clothState) {
        this.clothState = clothState;
    }

    /**
     * @return supId
     */
    public int getSupId() {
        return supId;
    }

    /**
     * @param supId 要设置的 supId
     */
    public void setSupId(int supId) {
        this.supId = supId;
    }

    /**
     * @return prices
     */
    public List<Price> getPrices() {
        return prices;
    }

    /**
     * @param prices 要设置的 prices
     */
    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    /**
     * @return lastModifyDate
     */
    public long getLastModifyDate() {
        return lastModifyDate;
    }

    /**
     * @param lastModifyDate 要设置的 lastModifyDate
     */
    public void setLastModifyDate(long lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    /**
     * @return postDate
     */
    public long getPostDate() {
        return postDate;
    }

    /**
     * @param postDate 要设置的 postDate
     */
    public void setPostDate(long postDate) {
        this.postDate = postDate;
    }

    /**
     * @return beClickedNum
     */
    public int getBeClickedNum() {
        return beClickedNum;
    }

    /**
     * @param beClickedNum 要设置的 beClickedNum
     */
    public void setBeClickedNum(int beClickedNum) {
        this.beClickedNum = beClickedNum;
    }

    /**
     * @return collectedNum
     */
    public int getCollectedNum() {
        return collectedNum;
    }

    /**
     * @param collectedNum 要设置的 collectedNum
     */
    public void setCollectedNum(int collectedNum) {
        this.collectedNum = collectedNum;
    }

    /**
     * @return reviewState
     */
    public int getReviewState() {
        return reviewState;
    }

    /**
     * @param reviewState 要设置的 reviewState
     */
    public void setReviewState(int reviewState) {
        this.reviewState = reviewState;
    }

    /**
     * @return reviewDate
     */
    public long getReviewDate() {
        return reviewDate;
    }

    /**
     * @param reviewDate 要设置的 reviewDate
     */
    public void setReviewDate(long reviewDate) {
        this.reviewDate = reviewDate;
    }
}

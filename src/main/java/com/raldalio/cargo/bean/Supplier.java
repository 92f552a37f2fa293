/*
 * Holds one supplier's account, contact, store-location, certification and picture data as a
 * serializable bean. It is filled either field by field through setters or in bulk by two
 * constructors, and both constructors route every value through those same setters. Times are kept
 * in two independent forms, Strings and longs, and nothing here converts between them. Market and
 * stall each have two pairs of accessors that differ only in case, and both pairs read and write
 * the same field. toString reports a fixed subset of the fields as comma-separated name:value
 * pairs.
 */
package com.raldalio.cargo.bean;

import java.io.Serializable;
import java.util.List;

public class Supplier implements Serializable {
	/**
	 * Fixed at 1, so serialized suppliers stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String supCount;
	private String supPassword;
	private int supId;
	/**
	 * Only the full constructor or setCerState sets this; the registration constructor leaves it
	 * at 0.
	 */
	private int cerState;

	/**
	 * String form of the last message-check time; the long field LongLastCheckSystemMesaageTime is
	 * kept separately and is never synchronised with it here.
	 */
	private String lastCheckSystemMesaageTime;
	private String supPhone;
	private String supEmail;
	private String supCompanyFullName;
	private String supCity;
	private String supMarket;
	private String supStall;
	private String storeName;
	/**
	 * The picture and banner lists start as null, not empty, and the full constructor fills only
	 * supLogo, so callers must null-check the others before iterating.
	 */
	private List<Picture> supCompanyPicture;
	private String postDate;
	private String lastModifyDate;
	private List<Picture> certificationPicture;
	private List<Banner> bannerPicture;
	/**
	 * Whole-number coordinates that are set only through setLongitude and setLatitude, either
	 * directly or via the full constructor; a supplier built any other way reports 0 for both.
	 */
	private int longitude;
	private int latitude;

	/**
	 * These capitalised long fields back getLongLastModifyDate and
	 * getLongLastCheckSystemMesaageTime and are independent of the String lastModifyDate and
	 * lastCheckSystemMesaageTime, so updating one form leaves the other unchanged.
	 */
	private long LongLastModifyDate;
	private long LongLastCheckSystemMesaageTime;

	private List<Picture> supLogo;

	/**
	 * Neither constructor sets hotLevel, lastPostTime, clothNum, supState or saveTime, and
	 * toString omits them, so they are filled only by their own setters and otherwise stay 0, 0L
	 * or null.
	 */
	private int hotLevel;
	private long lastPostTime;
	
	private int clothNum;
	private int supState;
	
	private String saveTime;

	/**
	 * Leaves every field at its default of null, 0 or 0L.
	 */
	public Supplier() {

	}

	/**
	 * 添加供应商时用的构造函数
	 */
	public Supplier(String supCount, String supPassword, String supPhone,
			String supEmail, String supStoreName, String supCity,
			String supMarket, String supStall) {
		super();
		// Sets the eight registration values through their setters; supId, cerState, the
		// coordinates, all pictures and all timestamps keep their defaults, so getSupId returns 0
		// until setSupId is called.
		this.setSupCity(supCity);
		this.setStoreName(supStoreName);
		this.setSupEmail(supEmail);
		this.setsupMarket(supMarket);
		this.setsupStall(supStall);
		this.setSupPhone(supPhone);
		this.setSupCount(supCount);
		this.setSupPassword(supPassword);

	}

	public Supplier(int supId, String supPhone, String supEmail,
			String supCity, String supMarket, String supStall,
			String storeName, String licencePicture,
			List<Picture> supLogo, String supCompanyFullName,
			int cerState, int longitude, int latitude, String supCount,
			String supPassword) {
		super();
		// Routes fourteen values through their setters; pictures other than supLogo, all
		// timestamps, hotLevel, clothNum, supState and saveTime keep their defaults.
		this.setSupLogo(supLogo);
		// setSupLogo assigns the list reference directly, so later changes the caller makes to
		// that list are visible through getSupLogo.
		this.setCerState(cerState);
		this.setSupCompanyFullName(supCompanyFullName);
		this.setSupId(supId);
		this.setSupCity(supCity);
		this.setStoreName(storeName);
		this.setSupEmail(supEmail);
		this.setsupMarket(supMarket);
		this.setsupStall(supStall);
		this.setSupPhone(supPhone);
		this.setLongitude(longitude);
		this.setLatitude(latitude);
		this.setSupCount(supCount);
		this.setSupPassword(supPassword);
	}

	/**
	 * @return supCompanyPicture
	 */
	public List<Picture> getSupCompanyPicture() {
		return supCompanyPicture;
	}

	/**
	 * @param supCompanyPicture
	 *            要设置的 supCompanyPicture
	 */
	public void setSupCompanyPicture(List<Picture> supCompanyPicture) {
		this.supCompanyPicture = supCompanyPicture;
	}

	/**
	 * @return certificationPicture
	 */
	public List<Picture> getCertificationPicture() {
		return certificationPicture;
	}

	/**
	 * @param certificationPicture
	 *            要设置的 certificationPicture
	 */
	public void setCertificationPicture(List<Picture> certificationPicture) {
		this.certificationPicture = certificationPicture;
	}

	/**
	 * @return storeName
	 */
	public String getStoreName() {
		return storeName;
	}

	/**
	 * @param storeName
	 *            要设置的 storeName
	 */
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * @return supPhone
	 */
	public String getSupPhone() {
		return supPhone;
	}

	/**
	 * @param supPhone
	 *            要设置的 supPhone
	 */
	public void setSupPhone(String supPhone) {
		this.supPhone = supPhone;
	}

	/**
	 * @return supEmail
	 */
	public String getSupEmail() {
		return supEmail;
	}

	/**
	 * @param supEmail
	 *            要设置的 supEmail
	 */
	public void setSupEmail(String supEmail) {
		this.supEmail = supEmail;
	}

	/**
	 * @return supMarket
	 */
	public String getsupMarket() {
		// Lower-case accessors such as getsupMarket and setsupMarket share their field with the
		// upper-case ones further down, so either name can be used for the same value.
		return supMarket;
	}

	/**
	 * @param supMarket
	 *            要设置的 supMarket
	 */
	public void setsupMarket(String supMarket) {
		this.supMarket = supMarket;
	}

	/**
	 * @return supCity
	 */
	public String getSupCity() {
		return supCity;
	}

	/**
	 * @param supCity
	 *            要设置的 supCity
	 */
	public void setSupCity(String supCity) {
		this.supCity = supCity;
	}

	/**
	 * @return supStall
	 */
	public String getsupStall() {
		return supStall;
	}

	/**
	 * @param supStall
	 *            要设置的 supStall
	 */
	public void setsupStall(String supStall) {
		this.supStall = supStall;
	}

	/**
	 * @return supId
	 */
	public int getSupId() {
		return supId;
	}

	/**
	 * @param supId
	 *            要设置的 supId
	 */
	public void setSupId(int supId) {
		this.supId = supId;
	}

	/**
	 * @return supCompanyFullName
	 */
	public String getSupCompanyFullName() {
		return supCompanyFullName;
	}

	/**
	 * @param supCompanyFullName
	 *            要设置的 supCompanyFullName
	 */
	public void setSupCompanyFullName(String supCompanyFullName) {
		this.supCompanyFullName = supCompanyFullName;
	}

	/**
	 * @return lastModifyDate
	 */
	public String getLastModifyDate() {
		return lastModifyDate;
	}

	/**
	 * @param lastModifyDate
	 *            要设置的 lastModifyDate
	 */
	public void setLastModifyDate(String lastModifyDate) {
		this.lastModifyDate = lastModifyDate;
	}

	/**
	 * @return postDate
	 */
	public String getPostDate() {
		return postDate;
	}

	/**
	 * @param postDate
	 *            要设置的 postDate
	 */
	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	/**
	 * @return longitude
	 */
	public int getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 *            要设置的 longitude
	 */
	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return latitude
	 */
	public int getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 *            要设置的 latitude
	 */
	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return cerState
	 */
	public int getCerState() {
		return cerState;
	}

	/**
	 * @param cerState
	 *            要设置的 cerState
	 */
	public void setCerState(int cerState) {
		this.cerState = cerState;
	}

	/**
	 * @return lastCheckSystemMesaageTime
	 */
	public String getLastCheckSystemMesaageTime() {
		return lastCheckSystemMesaageTime;
	}

	/**
	 * @param lastCheckSystemMesaageTime
	 *            要设置的 lastCheckSystemMesaageTime
	 */
	public void setLastCheckSystemMesaageTime(
			String lastCheckSystemMesaageTime) {
		this.lastCheckSystemMesaageTime = lastCheckSystemMesaageTime;
	}

	/**
	 * @return supCount
	 */
	public String getSupCount() {
		return supCount;
	}

	/**
	 * @param supCount
	 *            要设置的 supCount
	 */
	public void setSupCount(String supCount) {
		this.supCount = supCount;
	}

	/**
	 * @return supPassword
	 */
	public String getSupPassword() {
		return supPassword;
	}

	/**
	 * @param supPassword
	 *            要设置的 supPassword
	 */
	public void setSupPassword(String supPassword) {
		this.supPassword = supPassword;
	}

	@Override
	public String toString() {
		// Joins eighteen fields as name:value pairs separated by commas; lists are rendered
		// through their own toString and null values print as "null". It leaves out the long
		// timestamps, supLogo, hotLevel, lastPostTime, clothNum, supState and saveTime.
		return "supId:" + supId + "," + "supPhone:" + supPhone + ","
				+ "supEmail:" + supEmail + "," + "supCity:" + supCity + ","
				+ "supMarket:" + supMarket + "," + "supStall:" + supStall
				+ "," + "storeName:" + storeName + "," + "supCompanyPicture:"
				+ supCompanyPicture + "," + "supCompanyFullName:"
				+ supCompanyFullName + "," + "cerState:" + cerState + ","
				+ "postDate:" + postDate + "," + "lastModifyDate:"
				+ lastModifyDate + "," + "longitude:" + longitude + ","
				+ "latitude:" + latitude + "," + "certificationPicture:"
				+ certificationPicture + "," + "bannerPicture:"
				+ bannerPicture + "," + "supCount:" + supCount + ","
				+ "supPassword:" + supPassword;
	}

	/**
	 * @return longLastModifyDate
	 */
	public long getLongLastModifyDate() {
		return LongLastModifyDate;
	}

	/**
	 * @param longLastModifyDate
	 *            要设置的 longLastModifyDate
	 */
	public void setLongLastModifyDate(long longLastModifyDate) {
		// The parameter differs from the capitalised field only in case, so the assignment needs
		// no "this." prefix, and the String lastModifyDate is left unchanged.
		LongLastModifyDate = longLastModifyDate;
	}

	/**
	 * @return longLastCheckSystemMesaageTime
	 */
	public long getLongLastCheckSystemMesaageTime() {
		return LongLastCheckSystemMesaageTime;
	}

	/**
	 * @param longLastCheckSystemMesaageTime
	 *            要设置的 longLastCheckSystemMesaageTime
	 */
	public void setLongLastCheckSystemMesaageTime(
			long longLastCheckSystemMesaageTime) {
		// Updates only the long form of the check time; getLastCheckSystemMesaageTime still
		// returns whatever String was last set.
		LongLastCheckSystemMesaageTime = longLastCheckSystemMesaageTime;
	}

	/**
	 * @return supLogo
	 */
	public List<Picture> getSupLogo() {
		return supLogo;
	}

	/**
	 * @param supLogo
	 *            要设置的 supLogo
	 */
	public void setSupLogo(List<Picture> supLogo) {
		this.supLogo = supLogo;
	}

	/**
	 * @return hotLevel
	 */
	public int getHotLevel() {
		return hotLevel;
	}

	/**
	 * @param hotLevel
	 *            要设置的 hotLevel
	 */
	public void setHotLevel(int hotLevel) {
		this.hotLevel = hotLevel;
	}

	/**
	 * @return lastPostTime
	 */
	public long getLastPostTime() {
		return lastPostTime;
	}

	/**
	 * @param lastPostTime
	 *            要设置的 lastPostTime
	 */
	public void setLastPostTime(long lastPostTime) {
		this.lastPostTime = lastPostTime;
	}

	/**
	 * @return bannerPicture
	 */
	public List<Banner> getBannerPicture() {
		return bannerPicture;
	}

	/**
	 * @param bannerPicture
	 *            要设置的 bannerPicture
	 */
	public void setBannerPicture(List<Banner> bannerPicture) {
		// The banner list is stored by reference, not copied.
		this.bannerPicture = bannerPicture;
	}

	/**
	 * @return clothNum
	 */
	public int getClothNum() {
		return clothNum;
	}

	/**
	 * @param clothNum 要设置的 clothNum
	 */
	public void setClothNum(int clothNum) {
		this.clothNum = clothNum;
	}

	/**
	 * @return supState
	 */
	public int getSupState() {
		return supState;
	}

	/**
	 * @param supState 要设置的 supState
	 */
	public void setSupState(int supState) {
		this.supState = supState;
	}

	/**
	 * @return saveTime
	 */
	public String getSaveTime() {
		return saveTime;
	}

	/**
	 * @param saveTime 要设置的 saveTime
	 */
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	/**
	 * Upper-case duplicates of getsupMarket, setsupMarket, getsupStall and setsupStall. Each pair
	 * shares one field, so setSupMarket("A") makes getsupMarket() return "A" as well.
	 */
	public String getSupMarket() {
		return supMarket;
	}

	public void setSupMarket(String supMarket) {
		this.supMarket = supMarket;
	}

	public String getSupStall() {
		return supStall;
	}

	public void setSupStall(String supStall) {
		this.supStall = supStall;
	}

}

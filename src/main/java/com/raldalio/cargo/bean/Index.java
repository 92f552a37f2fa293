package com.raldalio.cargo.bean;

/**
 * Not Serializable, although the Supplier it carries is. The three counts read 0 and supplier is
 * null until their setters run.
 */
public class Index {
	
	private int newSystemMessageNum;
	private int cerCompanyNumber;
	private int goodsNumber;
	private Supplier supplier;
	/**
	 * @return newSystemMessageNum
	 */
	public int getNewSystemMessageNum() {
		return newSystemMessageNum;
	}
	/**
	 * @param newSystemMessageNum 要设置的 newSystemMessageNum
	 */
	public void setNewSystemMessageNum(int newSystemMessageNum) {
		this.newSystemMessageNum = newSystemMessageNum;
	}
	/**
	 * @return cerCompanyNumber
	 */
	public int getCerCompanyNumber() {
		return cerCompanyNumber;
	}
	/**
	 * @param cerCompanyNumber 要设置的 cerCompanyNumber
	 */
	public void setCerCompanyNumber(int cerCompanyNumber) {
		this.cerCompanyNumber = cerCompanyNumber;
	}
	/**
	 * @return goodsNumber
	 */
	public int getGoodsNumber() {
		return goodsNumber;
	}
	/**
	 * @param goodsNumber 要设置的 goodsNumber
	 */
	public void setGoodsNumber(int goodsNumber) {
		this.goodsNumber = goodsNumber;
	}
	
	/**
	 * @return supplier
	 */
	public Supplier getSupplier() {
		return supplier;
	}
	/**
	 * @param supplier 要设置的 supplier
	 */
	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}
	
	
	
}

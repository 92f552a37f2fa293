/*
 * Records one phone call between suppliers as a serializable bean. It holds who dialled, from
 * which number and app version, which number and supplier were called, how long the call lasted,
 * when it was made and its result code. Every field starts at an empty string or zero rather than
 * null, so a freshly built record reads back blank values until its setters fill it.
 */
package com.raldalio.cargo.bean;

import java.io.Serializable;

public class RecordDial implements Serializable {
	/**
	 * Fixed at 1, so stored records stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	// ID
	private int id = 0;

	// 用户手机序列号
	private String imei = "";

	// 供应商名称
	private String providerName = "";

	// 供应商手机号 - 主动拨打的手机号
	private String fromPhone = "";

	// 被拨打的手机号 = 原供应商手机号
	private String toPhone = "";
	
	/**
	 * Id of the supplier who was called; like the other fields it reads 0 until setToSupId is
	 * used.
	 */
	private int toSupId = 0;

	// 供应商软件版本
	private String fromVersion = "";

	// 被拨打商铺的联系人/商家名称
	private String contactName = "";

	// 拨打时长
	private int callTime = 0;

	// 拨打时间
	private long dialDate = 0;

	// 拨打结果
	private int status = 0;

	/**
	 * The setters store the given value as is, so passing null replaces the empty-string default
	 * and the matching getter then returns null.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImei() {
		return this.imei;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderName() {
		return this.providerName;
	}

	public void setFromPhone(String fromPhone) {
		this.fromPhone = fromPhone;
	}

	public String getFromPhone() {
		return this.fromPhone;
	}

	public void setToPhone(String toPhone) {
		this.toPhone = toPhone;
	}

	public String getToPhone() {
		return this.toPhone;
	}

	public void setFromVersion(String fromVersion) {
		this.fromVersion = fromVersion;
	}

	public String getFromVersion() {
		return this.fromVersion;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactName() {
		return this.contactName;
	}

	public void setCallTime(int callTime) {
		this.callTime = callTime;
	}

	public int getCallTime() {
		return this.callTime;
	}

	public void setDialDate(long dialDate) {
		this.dialDate = dialDate;
	}

	public long getDialDate() {
		return this.dialDate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	/**
	 * @return toSupId
	 */
	public int getToSupId() {
		return toSupId;
	}

	/**
	 * @param toSupId 要设置的 toSupId
	 */
	public void setToSupId(int toSupId) {
		this.toSupId = toSupId;
	}

}

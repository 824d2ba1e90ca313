package com.lorretra.xysdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the game sells in one payment (amount in fen) and the role that buys it; parcelled to the pay
 * plugin through {@link IXYPayService}.
 */
public class PaymentInfo implements Parcelable {
	/**
	 * The amount is in fen, so 6 yuan is 600. The levels are kept as text and are set from ints by
	 * SuperPlatform.
	 */
	private int amount;
	private int balance;
	private String productName;
	private String productBody;
	private String customInfo;
	private String tradeno;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverId;
	private String serverName;
	private String vipLevel;

	public PaymentInfo() {
	}

	/**
	 * The read order must match writeToParcel field for field. A new field has to go in at the
	 * same place in both, or every later field is misread.
	 */
	protected PaymentInfo(Parcel in) {
		amount = in.readInt();
		balance = in.readInt();
		productName = in.readString();
		productBody = in.readString();
		customInfo = in.readString();
		tradeno = in.readString();
		roleId = in.readString();
		roleName = in.readString();
		roleLevel = in.readString();
		serverId = in.readString();
		serverName = in.readString();
		vipLevel = in.readString();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductBody() {
		return productBody;
	}

	public void setProductBody(String productBody) {
		this.productBody = productBody;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public String getTradeno() {
		return tradeno;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * The parcel holds no file descriptors, so this returns 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(amount);
		dest.writeInt(balance);
		dest.writeString(productName);
		dest.writeString(productBody);
		dest.writeString(customInfo);
		dest.writeString(tradeno);
		dest.writeString(roleId);
		dest.writeString(roleName);
		dest.writeString(roleLevel);
		dest.writeString(serverId);
		dest.writeString(serverName);
		dest.writeString(vipLevel);
	}

	/**
	 * Parcelable requires this. IXYPayService.Stub rebuilds incoming payments through it.
	 */
	public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
		@Override
		public PaymentInfo createFromParcel(Parcel in) {
			return new PaymentInfo(in);
		}

		@Override
		public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];
		}
	};
}

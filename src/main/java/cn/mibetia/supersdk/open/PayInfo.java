package cn.mibetia.supersdk.open;

/**
 * One purchase from the game: price in yuan, the product and its count, the game's order number
 * and server.
 */
public class PayInfo {
	/**
	 * The price is in whole yuan. pay multiplies it by 100 for XY's amount in fen, so 6 becomes
	 * 600.
	 */
	private int price;
	private String productName;
	private String serverId;
	private String order;
	/**
	 * pay puts this count in front of the product name to make XY's product body, so 60 and "gems"
	 * give "60gems".
	 */
	private long productNumber;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public long getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(long productNumber) {
		this.productNumber = productNumber;
	}
}

package tea1.mobile.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news item or announcement. NewsDate reads "dd-MM-yyyy hh:mm:ss a". type (1 news, 2
 * announcement) is not sent by the server: the news screen sets it from the list it asked for.
 */
public class NewsResult {

	@Expose
	@SerializedName("NewsId")
	private String newsId;
	@Expose
	@SerializedName("Subject")
	private String subject;
	@Expose
	@SerializedName("Body")
	private String body;
	@Expose
	@SerializedName("NewsDate")
	private String newsDate;
	@Expose
	@SerializedName("StockCode")
	private String stockCode;

	/**
	 * Not annotated and not sent by the server. It stays 0 until setType stores 1 or 2.
	 */
	private int type;

	public String getNewsId() {
		return newsId;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public String getStockCode() {
		return stockCode;
	}

	public int getType() {
		return type;
	}

	/**
	 * Called by the news screen with 1 for news and 2 for announcements.
	 */
	public void setType(int type) {
		this.type = type;
	}
}

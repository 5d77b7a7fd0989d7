/*
 * A record for one article or video. Besides Java serialization, it flattens to a String array of
 * alternating numeric key and value entries and reads that array back, using the private key
 * constants. setDisplayDate rewrites incoming dates as M/d/yyyy, and getUrl turns a relative path
 * into a full address.
 */
package com.telrilor.android.openforum.value;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContentItem implements Serializable {
	
	/**
	 * Each key is written as its decimal string just before the field value; changing a number
	 * makes arrays written with the old number load into the wrong field or into none.
	 */
	private static final int CONTENT_TYPE = 1;
	private static final int CONTENT_ID = 2;
	private static final int CONTENT_DESCRIPTION = 3;
	private static final int CONTENT_TOPIC = 4;
	private static final int CONTENT_URL = 5;
	private static final int CONTENT_AUTHOR = 6;
	private static final int CONTENT_DETAIL_IMAGE_URL = 7;
	private static final int CONTENT_TN_IMAGE_URL = 8;
	private static final int CONTENT_VIDEO_3GP_URL = 9;
	private static final int CONTENT_VIDEO_MP4_URL = 10;
	private static final int CONTENT_DISPLAY_DATE = 11;
	private static final int CONTENT_SOURCE = 12;
	private static final int CONTENT_TITLE = 13;
	
	/**
	 * Parses only the date part; any time part after "T" is cut off in setDisplayDate first.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String id;
	private String description;
	private String topic;
	private String url;
	private String author;
	private String detailImageUrl;
	private String tnImageUrl;
	private String video3gpUrl;
	private String videoMp4Url;
	private String title;
	private String displayDate;
	/**
	 * Must be set before serializeContent, which calls toString on it.
	 */
	private ContentType contentType;
	private String source;

	/**
	 * @return the contentType
	 */
	public ContentType getContentType() {
		return contentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the video3gpUrl
	 */
	public String getVideo3gpUrl() {
		return video3gpUrl;
	}

	/**
	 * @param video3gpUrl the video3gpUrl to set
	 */
	public void setVideo3gpUrl(String video3gpUrl) {
		this.video3gpUrl = video3gpUrl;
	}

	/**
	 * @return the videoMp4Url
	 */
	public String getVideoMp4Url() {
		return videoMp4Url;
	}

	/**
	 * @param videoMp4Url the videoMp4Url to set
	 */
	public void setVideoMp4Url(String videoMp4Url) {
		this.videoMp4Url = videoMp4Url;
	}

	/**
	 * @return the detailImageUrl
	 */
	public String getDetailImageUrl() {
		return detailImageUrl;
	}

	/**
	 * @param detailImageUrl the detailImageUrl to set
	 */
	public void setDetailImageUrl(String detailImageUrl) {
		this.detailImageUrl = detailImageUrl;
	}

	/**
	 * @return the tnImageUrl
	 */
	public String getTnImageUrl() {
		return tnImageUrl;
	}

	/**
	 * @param tnImageUrl the tnImageUrl to set
	 */
	public void setTnImageUrl(String tnImageUrl) {
		this.tnImageUrl = tnImageUrl;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the topic
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * @param topic the topic to set
	 */
	public void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url.startsWith("http") ? url : "http://www.openforum.com" + url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}
	
	/**
	 * @return the displayDate
	 */
	public String getDisplayDate() {
		return displayDate;
	}

	/**
	 * @param displayDate the displayDate to set
	 */
	public void setDisplayDate(String displayDate) {
		// Expects a non-null value. For example, "2011-03-05T10:00:00" is cut to "2011-03-05" and
		// stored as "3/5/2011". If parsing fails, the trimmed input is stored unchanged.
		try {
			if (displayDate.indexOf("T") >= 0) {
				displayDate = displayDate.split("T")[0];
			}
			Date date = sdf.parse(displayDate);
			SimpleDateFormat sdf2 = new SimpleDateFormat("M/d/yyyy");
			this.displayDate = sdf2.format(date);
		} catch (ParseException e) {
			this.displayDate = displayDate;
		}
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	public String getSource() {
		return source;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append("\nType: ").append(this.contentType);
		sb.append("\nId: ").append(this.id);
		sb.append("\nTitle: ").append(this.title);
		sb.append("\nDescription: ");
		// Only the first 50 characters of a longer description are shown, followed by "...".
		if (this.description != null && this.description.length() > 50) {
			sb.append(this.description.substring(0,50)).append("...");
		} else {
			sb.append(this.description);
		}
		sb.append("\nTopic: ").append(this.topic);
		sb.append("\nURL: ").append(this.url);
		sb.append("\nAuthor: ").append(this.author);
		sb.append("\nDetailImageURL: ").append(this.detailImageUrl);
		sb.append("\nTnImageURL: ").append(this.tnImageUrl);
		sb.append("\nVideo3gpURL: ").append(this.video3gpUrl);
		sb.append("\nVideoMp4URL: ").append(this.videoMp4Url);
		sb.append("\nDisplayDate: ").append(this.displayDate);
		sb.append("\nSource: ").append(this.source);
		
		return sb.toString();
	}
	
	/**
	 * Reads the array in key/value pairs, so its length must be even. Unknown keys are ignored,
	 * and the type value must name a ContentType constant or valueOf throws. The display date is
	 * stored without reformatting, so a date already rewritten by setDisplayDate survives a round
	 * trip unchanged.
	 */
	public void deSerializeContent(String[] cStrings) {
		for (int i = 0; i < cStrings.length; i+=2) {
			int key = Integer.parseInt(cStrings[i]);
			String val = cStrings[i+1];
			switch (key) {
				case(CONTENT_TYPE): this.contentType = ContentType.valueOf(val); break;
				case(CONTENT_ID): this.id = val; break;
				case(CONTENT_DESCRIPTION): this.description = val; break;
				case(CONTENT_TOPIC): this.topic = val; break;
				case(CONTENT_URL): this.url = val; break;
				case(CONTENT_AUTHOR): this.author = val; break;
				case(CONTENT_DETAIL_IMAGE_URL): this.detailImageUrl = val; break;
				case(CONTENT_TN_IMAGE_URL): this.tnImageUrl = val; break;
				case(CONTENT_VIDEO_3GP_URL): this.video3gpUrl = val; break;
				case(CONTENT_VIDEO_MP4_URL): this.videoMp4Url = val; break;
				case(CONTENT_DISPLAY_DATE): this.displayDate = val; break;
				case(CONTENT_SOURCE): this.source = val; break;
				case(CONTENT_TITLE): this.title = val; break;
			}
		}
	}
	
	public String[] serializeContent() {
		// The length is 26 because there are 13 keys and each takes two entries; a new field needs
		// a new key and a larger array. Null fields are written as null entries.
		String[] contentStrings = new String[26];
		int i = 0;
		contentStrings[i++] = String.valueOf(CONTENT_TYPE);
		contentStrings[i++] = this.contentType.toString();
		contentStrings[i++] = String.valueOf(CONTENT_ID);
		contentStrings[i++] = this.id;
		contentStrings[i++] = String.valueOf(CONTENT_DESCRIPTION);
		contentStrings[i++] = this.description;
		contentStrings[i++] = String.valueOf(CONTENT_TOPIC);
		contentStrings[i++] = this.topic;
		contentStrings[i++] = String.valueOf(CONTENT_URL);
		contentStrings[i++] = this.url;
		contentStrings[i++] = String.valueOf(CONTENT_AUTHOR);
		contentStrings[i++] = this.author;
		contentStrings[i++] = String.valueOf(CONTENT_DETAIL_IMAGE_URL);
		contentStrings[i++] = this.detailImageUrl;
		contentStrings[i++] = String.valueOf(CONTENT_TN_IMAGE_URL);
		contentStrings[i++] = this.tnImageUrl;
		contentStrings[i++] = String.valueOf(CONTENT_VIDEO_3GP_URL);
		contentStrings[i++] = this.video3gpUrl;
		contentStrings[i++] = String.valueOf(CONTENT_VIDEO_MP4_URL);
		contentStrings[i++] = this.videoMp4Url;
		contentStrings[i++] = String.valueOf(CONTENT_DISPLAY_DATE);
		contentStrings[i++] = this.displayDate;
		contentStrings[i++] = String.valueOf(CONTENT_SOURCE);
		contentStrings[i++] = this.source;
		contentStrings[i++] = String.valueOf(CONTENT_TITLE);
		contentStrings[i++] = this.title;
 		return contentStrings;
	}
}

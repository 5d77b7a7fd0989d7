/*
 * Value object for one contributor, kept in LocalCache as part of the cached contributors list.
 * Besides plain getters and setters it offers getFullName, which joins the two name parts with a
 * space.
 */
package com.telrilor.android.openforum.value;

import java.io.Serializable;

/**
 * A featured contributor. Serializable because LocalCache stores lists of them.
 */
public class Contributor implements Serializable {

	/**
	 * Fixed, so lists serialized earlier still match this class's declared version after
	 * compatible changes, such as adding a field.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String firstName;
	private String lastName;
	private String title;
	private String companyId;
	private String companyName;
	private String tnImageURL;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return first and last name, separated by a space
	 */
	public String getFullName() {
		// A missing part shows up as "null": a first name of Ann with no last name gives "Ann
		// null".
		return firstName + " " + lastName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTnImageURL() {
		return tnImageURL;
	}

	public void setTnImageURL(String tnImageURL) {
		this.tnImageURL = tnImageURL;
	}
}

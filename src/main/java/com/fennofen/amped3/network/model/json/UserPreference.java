/*
 * Plain holder for a user's preference values: a message, a newsletter flag, a description,
 * privacy, province, URL and city. Each value has a getter and a setter that read and write the
 * matching field directly. Field names keep their capitalised spelling, which matters to any code
 * that binds by field name.
 */
package com.fennofen.amped3.network.model.json;

public class UserPreference {
	private String Message;
	/**
	 * Primitive boolean, so it reads false until it is set.
	 */
	private boolean Newsletter;
	private String Description;
	private String Privacy;
	private String Province;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public boolean isNewsletter() {
		return Newsletter;
	}

	public void setNewsletter(boolean newsletter) {
		Newsletter = newsletter;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getPrivacy() {
		return Privacy;
	}

	public void setPrivacy(String privacy) {
		Privacy = privacy;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	/**
	 * Declared after the accessors but used by getURL, setURL, getCity and setCity above, like the
	 * other fields.
	 */
	private String URL;
	private String City;

}

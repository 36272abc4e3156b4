/*
 * Holds the contact-us email address, subject and message text for section
 * "sports.ContactSettings", filled by the settings provider from matching entry names.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "sports.ContactSettings")
public class ContactSettings {

	public String ContactUsEmailAddress;
	public String ContactUsMessageText;
	public String ContactUsSubjectText;

	public ContactSettings() {
		ContactUsEmailAddress = "";
		ContactUsMessageText = "";
		ContactUsSubjectText = "";
	}


	public String getContactUsEmailAddress() {
		return ContactUsEmailAddress;
	}

	public String getContactUsMessageText() {
		return ContactUsMessageText;
	}

	public String getContactUsSubjectText() {
		return ContactUsSubjectText;
	}


	public void setContactUsEmailAddress(String contactUsEmailAddress) {
		this.ContactUsEmailAddress = contactUsEmailAddress;
	}

	public void setContactUsMessageText(String contactUsMessageText) {
		this.ContactUsMessageText = contactUsMessageText;
	}

	public void setContactUsSubjectText(String contactUsSubjectText) {
		this.ContactUsSubjectText = contactUsSubjectText;
	}
}
